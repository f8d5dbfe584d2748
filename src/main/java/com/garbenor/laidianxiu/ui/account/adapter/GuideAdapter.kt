/*
 * Pages the guide. The page count is the picture array's length, and each position builds a
 * GuideFragment from the same index of all three arrays. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * keeps only the page on screen resumed.
 */
package com.garbenor.laidianxiu.ui.account.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garbenor.laidianxiu.ui.account.GuideFragment

class GuideAdapter(fragmentManager: FragmentManager, picResIDs: IntArray, textImgResIDs: IntArray,
                   bgResIDs: IntArray ): FragmentPagerAdapter(fragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    
    var mPicResIDs: IntArray = picResIDs
    private var mTextImgResIDs: IntArray = textImgResIDs
    var mBgResIDs: IntArray = bgResIDs

    override fun getItem(position: Int): Fragment {
        // If the text or background array is shorter than the picture array, a later position
        // throws an index error here.
        return GuideFragment.newInstance(mPicResIDs[position], mTextImgResIDs[position],
                mBgResIDs[position])
    }
    
    override fun getCount(): Int {
        return mPicResIDs.size
    }
    
}
