/*
 * Shows a three-page onboarding pager. Three parallel drawable arrays go to GuideAdapter, which
 * builds one GuideFragment per index. A page-change listener moves the highlight among three
 * indicator images and shows the try-now button only on the last page. That button opens
 * MainActivity and closes the guide. Back is ignored, so the button is the only way out.
 */
package com.garbenor.laidianxiu.ui.account

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.account.adapter.GuideAdapter
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class GuideActivity : BaseActivity() {
    /**
     * The three arrays are read in parallel by page position, so they must stay the same length;
     * the page count comes from mPicResIDs alone.
     */
    private val mPicResIDs = intArrayOf(R.drawable.guide_activity_pic_one, R.drawable.guide_activity_pic_two, R.drawable.guide_activity_pic_three)
    private val mTextImgResIDs = intArrayOf(R.drawable.guide_activity_text_one, R.drawable.guide_activity_text_two, R.drawable.guide_activity_text_three)
    private val mBackResIDs = intArrayOf(R.drawable.guide_activity_bg_one, R.drawable.guide_activity_bg_two, R.drawable.guide_activity_bg_three)
    
    /**
     * The empty override means Back does nothing on this screen.
     */
    override fun onBackPressed() {}
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        
        vp_hang_mode.adapter = GuideAdapter(supportFragmentManager, mPicResIDs, mTextImgResIDs, mBackResIDs)
        vp_hang_mode.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // With three pictures lastIndex is 2, so only the third page shows the button.
                ib_try_now.visibility = if (position == mPicResIDs.lastIndex) View.VISIBLE else View.GONE
                changeIndicator(position)
            }
            
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            
            override fun onPageScrollStateChanged(state: Int) {}
            
            /**
             * 控制当前页面对应的小圆点
             */
            private fun changeIndicator(position: Int) {
                
                // Positions 0 and 1 highlight their own dot; every other position, including 2,
                // highlights the third dot.
                when (position) {
                    0 -> {
                        iv_guide_dot1.setImageResource(R.drawable.guide_activity_music)
                        iv_guide_dot2.setImageResource(R.drawable.guide_activity_dot)
                        iv_guide_dot3.setImageResource(R.drawable.guide_activity_dot)
                    }
                    1 -> {
                        iv_guide_dot1.setImageResource(R.drawable.guide_activity_dot)
                        iv_guide_dot2.setImageResource(R.drawable.guide_activity_music)
                        iv_guide_dot3.setImageResource(R.drawable.guide_activity_dot)
                    }
                    else -> {
                        iv_guide_dot1.setImageResource(R.drawable.guide_activity_dot)
                        iv_guide_dot2.setImageResource(R.drawable.guide_activity_dot)
                        iv_guide_dot3.setImageResource(R.drawable.guide_activity_music)
                    }
                }
               
            }
            
        })
        
        // This sets the button's starting state; with three pictures it starts GONE and becomes
        // visible only when the listener sees the last page.
        ib_try_now.visibility = if (mPicResIDs.size == 1) View.VISIBLE else View.GONE
        ib_try_now.onClick {
            startActivity<MainActivity>()
            // Finishing drops the guide from the back stack, so Back in MainActivity does not
            // return here.
            finish()
        }
        // The flag is saved as soon as the guide opens, before the user reaches the last page.
        SPUtils.instance().put("has_view_guide", true).apply()
        
    }
}
