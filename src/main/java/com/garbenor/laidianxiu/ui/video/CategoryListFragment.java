/*
 * Shows the videos of one class in a three-column grid, filled page by page from
 * HomeRequest.getVideoList, with pull-to-refresh and load-more. The class id comes from the
 * arguments that getNewInstance sets. The first load waits for onFirstVisibleToUser, and refresh,
 * load-more and refreshData all end up in getVideoListData. That method captures the requested
 * page, replaces the list on page 1 and appends otherwise, then ends the matching spinner. A host
 * can register a HomeRefreshCallback through setRefreshFinished to hear when a page-1 load
 * finishes.
 */
package com.garbenor.laidianxiu.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.activity.BaseActivity;
import cn.sinata.xldutils.fragment.BaseFragment;

import com.bumptech.glide.Glide;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.HomeRefreshCallback;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.utils.ZhunHua;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

/**
 * The videos of one class as a grid, 20 a page, with refresh and load-more; a tap opens the vertical list at that video.
 */
public class CategoryListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Argument key shared by getNewInstance and onViewCreated.
     */
    private static final String KEY_CLASS_ID = "key_class_id";
    private static final int PAGE_SIZE = 20;

    private final ArrayList<VideoBean> mVideoList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * Empty until onViewCreated reads the argument; a missing key also yields an empty id.
     */
    private String mClassId = "";
    /**
     * Next page to request; reset to 1 on first show and on refresh, raised after each successful
     * load.
     */
    private int mCurrentPage = 1;
    private HomeRefreshCallback mRefreshCallback;

    /**
     * This factory is where the class id is stored. A fragment built without arguments fails in
     * onViewCreated, because requireArguments throws when there are none.
     */
    public static CategoryListFragment getNewInstance(String classId) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS_ID, classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int contentViewId() {
        return R.layout.fragment_category_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClassId = requireArguments().getString(KEY_CLASS_ID, "");
        mRefreshLayout = view.findViewById(R.id.mCategoryRefreshLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.mCategoryRv);
        // Three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_video, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                VideoBean bean = mVideoList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_category_title)).setText(bean.getName());
                // The cover URL goes through ZhunHua.getUrlFromPrivate before Glide loads it.
                Glide.with(holder.itemView).load(ZhunHua.getUrlFromPrivate(bean.getImg()))
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_category_cover));
                // The list is copied at tap time, so later loads or refreshes don't change what
                // VideoListActivity was given. The position is read at click time and sent with
                // the class id and page type 1.
                holder.itemView.setOnClickListener(v -> VideoListActivity.startActivity(requireContext(),
                        new ArrayList<>(mVideoList), mClassId, holder.getAdapterPosition(), 1));
            }

            @Override
            public int getItemCount() {
                return mVideoList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onFirstVisibleToUser() {
        // The first load starts from this callback, not from onViewCreated.
        mCurrentPage = 1;
        getVideoListData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mCurrentPage = 1;
        getVideoListData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getVideoListData();
    }

    private void getVideoListData() {
        // Captured so the callback handles the result as the page it asked for, even if
        // mCurrentPage changes before the result arrives.
        final int page = mCurrentPage;
        HomeRequest.INSTANCE.getVideoList((BaseActivity) requireActivity(), PAGE_SIZE, page, mClassId, "3")
                .observe(getViewLifecycleOwner(), data -> {
                    if (data != null) {
                        if (page == 1) {
                            mVideoList.clear();
                        }
                        mVideoList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // Raised only on success, so a failed load-more requests the same page
                        // again.
                        mCurrentPage = page + 1;
                    }
                    // True for a null result or a short page; the layout only sees it combined
                    // with data != null below.
                    boolean noMore = data == null || data.size() < PAGE_SIZE;
                    // The request's page, not the gesture, picks the spinner. The first load from
                    // onFirstVisibleToUser therefore also calls finishRefresh and the callback.
                    if (page == 1) {
                        mRefreshLayout.finishRefresh();
                        if (mRefreshCallback != null) {
                            mRefreshCallback.onRefreshFinished();
                        }
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    // Only a real short page turns load-more off: 20 items leave it on, 8 turn it
                    // off. A null result sets it back on, so a failed load can be retried.
                    mRefreshLayout.setNoMoreData(data != null && noMore);
                });
    }

    /**
     * Does nothing before the view exists. Otherwise autoRefresh shows the refresh header and
     * reaches onRefresh, which reloads page 1.
     */
    public void refreshData() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Holds one listener; a later call replaces it and null clears it.
     */
    public void setRefreshFinished(HomeRefreshCallback refreshCallback) {
        mRefreshCallback = refreshCallback;
    }
}
