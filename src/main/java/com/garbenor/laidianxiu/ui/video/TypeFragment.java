/*
 * Tabbed category screen: a TabLayout and ViewPager show one CategoryListFragment per video
 * category. When the fragment first becomes visible it creates a HomeCategoryPopupWindow, asks it
 * to fetch the category list, and registers itself as its callback. onCategoryData then builds the
 * pages, and onCategoryPosition follows picks made in the popup. currentPosition tracks the
 * selected page so refreshData and setOnRefreshFinished can forward to that page's fragment. The
 * sort icon opens the popup, which exists only after onFirstVisibleToUser has run.
 */
package com.garbenor.laidianxiu.ui.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.sinata.xldutils.fragment.BaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.adapter.HomeTabAdapter;
import com.garbenor.laidianxiu.callback.HomeRefreshCallback;
import com.garbenor.laidianxiu.callback.OnCategoryCallback;
import com.garbenor.laidianxiu.network.entity.VideoClassListBean;
import com.garbenor.laidianxiu.views.dialog.HomeCategoryPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class TypeFragment extends BaseFragment implements OnCategoryCallback {

    TabLayout mHomeTypeTabLayout;
    ViewPager mHomeViewPager;
    ImageView mSortIv;
    private List<VideoClassListBean> mVideoClassListBeans = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();
    private HomeTabAdapter mHomeTabAdapter;
    private HomeCategoryPopupWindow homeCategoryPopupWindow;
    /**
     * Index of the selected page, kept in step by the page listener; it starts at 0, matching
     * setCurrentItem(0).
     */
    private int currentPosition=0;

    @Override
    public int contentViewId() {
        return R.layout.fragment_type;
    }

    @Override
    public void onFirstVisibleToUser() {
        homeCategoryPopupWindow = new HomeCategoryPopupWindow(requireActivity());
        homeCategoryPopupWindow.getVideoClassListData(this);
        homeCategoryPopupWindow.setOnCategoryCallback(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeTypeTabLayout = view.findViewById(R.id.mHomeTypeTabLayout);
        mHomeViewPager = view.findViewById(R.id.mHomeViewPager);
        mSortIv = view.findViewById(R.id.mSortIv);
        mSortIv.setOnClickListener(v -> {
            homeCategoryPopupWindow.showPopupWindow();
        });
    }

    @Override
    public void onCategoryData(List<VideoClassListBean> videoClassListBeans) {
        // A null or empty category list is ignored, so the existing pages stay as they are.
        if (videoClassListBeans != null && videoClassListBeans.size() > 0) {
            mVideoClassListBeans.clear();
            fragments.clear();
            mVideoClassListBeans.addAll(videoClassListBeans);
            for (int i = 0; i < videoClassListBeans.size(); i++) {
                // Each page's fragment is keyed by its category id as a string, for example id 7
                // gives "7".
                fragments.add(CategoryListFragment.getNewInstance(String.valueOf(videoClassListBeans.get(i).getId())));
            }
            mHomeTabAdapter = new HomeTabAdapter(fragments, mVideoClassListBeans, getChildFragmentManager());
            mHomeViewPager.setAdapter(mHomeTabAdapter);
            // A limit equal to the page count keeps every category page alive instead of
            // recreating it when swiped away.
            mHomeViewPager.setOffscreenPageLimit(fragments.size());
            mHomeViewPager.setCurrentItem(0);
            mHomeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    if (homeCategoryPopupWindow != null) {
                        // Keeps the popup's highlighted tab matching the page the user swiped to.
                        homeCategoryPopupWindow.setTabBackgroundUI(position);
                    }
                    currentPosition=position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Linking the tabs after the adapter is set lets the tab titles come from that
            // adapter.
            mHomeTypeTabLayout.setupWithViewPager(mHomeViewPager);


        }
    }

    @Override
    public void onCategoryPosition(int position) {
        // Moving the pager also fires onPageSelected, which updates currentPosition and the popup
        // highlight.
        mHomeViewPager.setCurrentItem(position);
    }


    public void refreshData() {
        try {
            // The size check skips the call before any categories have loaded; other failures,
            // such as the cast, are swallowed.
            if(fragments.size()>currentPosition){
                CategoryListFragment currentCategoryFragment=(CategoryListFragment)fragments.get(currentPosition);
                currentCategoryFragment.refreshData();
            }
        } catch (Exception e) {
        }
    }

    public void setOnRefreshFinished(HomeRefreshCallback refreshCallback) {
        try {
            // There is no size check here: with no pages yet, get(0) throws
            // IndexOutOfBoundsException, which is caught, and the callback is simply not set.
            CategoryListFragment currentCategoryFragment=(CategoryListFragment)fragments.get(currentPosition);
            currentCategoryFragment.setRefreshFinished(refreshCallback);
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
