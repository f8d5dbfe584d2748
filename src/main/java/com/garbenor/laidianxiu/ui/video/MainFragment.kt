/*
 * Hosts a three-page swipe view: a TypeFragment at page 0 and two VideoFragment instances, created
 * with 1 and 2, at pages 1 and 2, opening on page 1. The pages, adapter, click handlers and
 * EventBus registration are all set up the first time the fragment becomes visible, so the public
 * entry points below must cope with an empty page list. Page changes from swiping, tab clicks or
 * events go through changeTab to restyle the header, and through the page listener to release list
 * players, notify MainActivity and record the index in Constants.vp_currentItem. changeTab also
 * sets Constant.IS_VOLUME_RESUME, which onResume later reads to decide whether to resume playback.
 */
package com.garbenor.laidianxiu.ui.video

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import xyz.doikki.videoplayer.player.VideoViewManager
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.callback.HomeRefreshCallback
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.manager.VideoPlayerManager
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.entity.event.EventBusSubscribe
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.utils.Appmaidian
import com.garbenor.laidianxiu.utils.Constants
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.setTextColorResource

class MainFragment : BaseFragment() {

    /**
     * Filled once in onFirstVisibleToUser; index order is the page order that refreshData,
     * setRefreshFinished and onActivityResult rely on when casting.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Last selected page; starts at 1 to match the initial currentItem, so the first move to
     * another page counts as a change.
     */
    private var currentPosition = 1

    override fun contentViewId() = R.layout.fragment_main

    override fun onFirstVisibleToUser() {
        EventBus.getDefault().register(this)
        fragments.add(TypeFragment())
        fragments.add(VideoFragment.newInstance(1))
        fragments.add(VideoFragment.newInstance(2))

        // getItem returns the same fragment objects held in the list, so the casts by index
        // elsewhere reach the pages actually shown.
        vp_hang_mode.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
        }

        vp_hang_mode.currentItem = 1
        // A limit of 3 keeps both neighbours of any page alive, so no page is torn down when the
        // user swipes away from it.
        vp_hang_mode.offscreenPageLimit = fragments.size

        initClick()

        vp_hang_mode.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                changeTab(position)
                // Players are released only on a real change; for example, moving from page 1 to
                // page 2 releases both tagged players and passes false to MainActivity, while
                // moving to page 0 passes true.
                if (currentPosition != position) {
                    VideoViewManager.instance().releaseByTag("list")
                    VideoViewManager.instance().releaseByTag("seamless")
                    (activity as MainActivity).changeStatus(position == 0)
                }
                currentPosition = position
                Constants.vp_currentItem = position

                // Page 0 holds no video feed, so playback is paused on arriving there.
                if (position == 0) {
                    VideoPlayerManager.onPause()
                }
            }
        })

        tv_search.setOnClickListener {
            Appmaidian.applogmaidian(mActivity, "点击搜索", "sosuo", "")
            SearchCallbackVideoActivity.startActivity(requireContext())
        }
    }

    private fun initClick() {
        // Each tab acts only when its page is not already shown; setting currentItem then also
        // fires onPageSelected above.
        tv_type.onClick {
            if (vp_hang_mode.currentItem != 0) {
                changeTab(0)
                vp_hang_mode.currentItem = 0
                Constants.vp_currentItem = 0
            }
        }
        tv_perfect.onClick {
            if (vp_hang_mode.currentItem != 1) {
                changeTab(1)
                vp_hang_mode.currentItem = 1
                Constants.vp_currentItem = 1
            }
        }
        tv_push.onClick {
            if (vp_hang_mode.currentItem != 2) {
                changeTab(2)
                vp_hang_mode.currentItem = 2
                Constants.vp_currentItem = 2
            }
        }
    }

    /**
     * 点击tab切换
     */
    private fun changeTab(position: Int) {
        // Read back in onResume: if the user leaves while on page 0 this is false, so playback is
        // not resumed on return.
        Constant.IS_VOLUME_RESUME = position != 0
        tv_search.isChecked = position != 0
        when (position) {
            0 -> {
                tv_type.setTextColorResource(R.color.white)
                tv_perfect.setTextColorResource(R.color.alpha_55_white)
                tv_push.setTextColorResource(R.color.alpha_55_white)
                indicator_type.visible()
                indicator_perfect.gone()
                indicator_push.gone()
            }
            1 -> {
                tv_type.setTextColorResource(R.color.alpha_55_white)
                tv_perfect.setTextColorResource(R.color.white)
                tv_push.setTextColorResource(R.color.alpha_55_white)
                indicator_type.gone()
                indicator_perfect.visible()
                indicator_push.gone()
            }
            2 -> {
                tv_type.setTextColorResource(R.color.alpha_55_white)
                tv_perfect.setTextColorResource(R.color.alpha_55_white)
                tv_push.setTextColorResource(R.color.white)
                indicator_type.gone()
                indicator_perfect.gone()
                indicator_push.visible()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun refreshData() {
        // Before first visibility the list is empty and no page is refreshed.
        if (fragments.size > 0) {
            when (currentPosition) {
                0 -> (fragments[0] as TypeFragment).refreshData()
                1 -> (fragments[1] as VideoFragment).refreshData()
                2 -> (fragments[2] as VideoFragment).refreshData()
            }
        }
    }

    fun addVideoData(videoBean: VideoBean) {
        // Safe call because the synthetic view is null before the layout exists; this only
        // switches to page 1.
        vp_hang_mode?.currentItem = 1
    }

    fun setRefreshFinished(homeRefreshCallback: HomeRefreshCallback) {
        // Indexing the empty list before first visibility throws IndexOutOfBoundsException, which
        // is caught, so no callback is attached.
        try {
            when (currentPosition) {
                0 -> (fragments[0] as TypeFragment).setOnRefreshFinished(homeRefreshCallback)
                1 -> (fragments[1] as VideoFragment).setOnRefreshFinished(homeRefreshCallback)
                2 -> (fragments[2] as VideoFragment).setOnRefreshFinished(homeRefreshCallback)
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Both checks must pass: the current page is not page 0 and the flag set by the last
        // changeTab call is true.
        if (currentPosition != 0) {
            if (Constant.IS_VOLUME_RESUME) {
                VideoPlayerManager.onResume()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(eventBusSubscribe: EventBusSubscribe) {
        // Only configType 2 is handled; it selects the page 1 feed, styling the tabs before
        // switching.
        if (eventBusSubscribe.configType == 2) {
            changeTab(1)
            vp_hang_mode.currentItem = 1
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the page 1 VideoFragment; any exception, such as from the list still
        // being empty, is swallowed.
        try {
            (fragments[1] as VideoFragment).onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
        }
    }
}
