/*
 * Supplies a ViewPager with one ready-made fragment per position and titles each page from the
 * video class at the same index. The two lists are held as passed in and paired by index, so the
 * fragment at position 2 gets the name of class 2 as its tab title.
 */
package com.garbenor.laidianxiu.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garbenor.laidianxiu.network.entity.VideoClassListBean;

import java.util.List;

/** One page per video class, titled with the class name. */
public class HomeTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<VideoClassListBean> mClasses;

    public HomeTabAdapter(List<Fragment> fragments, List<VideoClassListBean> classes, FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the mode where pages receive setUserVisibleHint
        // calls as they come into view instead of being capped at STARTED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mClasses = classes;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mClasses needs at least as many entries as mFragments, because getCount counts only the
        // fragments.
        return mClasses.get(position).getName();
    }
}
