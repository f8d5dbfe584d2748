/*
 * Displays one guide page. newInstance stores the picture, text and background drawable IDs in the
 * fragment's arguments. onFirstVisibleToUser reads them back into the three image views.
 */
package com.garbenor.laidianxiu.ui.account

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.fragment.BaseFragment
import com.garbenor.laidianxiu.R
import kotlinx.android.synthetic.main.fragment_guide_img.*

class GuideFragment : BaseFragment() {
    override fun onFirstVisibleToUser() {
        // Each missing argument falls back to 0. The keys must match those written in newInstance,
        // and the background key is "bgResIDs".
        val textImgResID = arguments?.getInt("textImgResID")?:0
        val picResId = arguments?.getInt("picResId")?:0
        val bgResId = arguments?.getInt("bgResIDs")?:0
        iv_guide_text.setImageResource(textImgResID)
        iv_guide_pic.setImageResource(picResId)
        iv_guide_bg.setImageResource(bgResId)
    }
    
    override fun contentViewId(): Int {
        return R.layout.fragment_guide_img
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is marked user-visible as soon as it is created.
        setUserVisibleHint(true)
    }
    
    companion object {
        fun newInstance(picResId: Int, textImgResID: Int, bgResId: Int): Fragment {
            val fragment = GuideFragment()
            val bundle = Bundle()
            bundle.putInt("picResId", picResId)
            bundle.putInt("textImgResID", textImgResID)
            bundle.putInt("bgResIDs", bgResId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
