package com.garbenor.laidianxiu.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.activity.BaseActivity
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.service.CallService
import com.garbenor.laidianxiu.ui.mine.MineFragment
import com.garbenor.laidianxiu.ui.video.MainFragment

/**
 * The root screen: the home tab (MainFragment) and the mine tab (MineFragment) in a ViewPager
 * whose adapter sets the fragments' visibility hints, with a bottom tab bar.
 */
class MainActivity : BaseActivity() {
    private val mainFragment = MainFragment()
    private val fragments = listOf(mainFragment, MineFragment())
    private lateinit var viewPager: ViewPager
    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // the call show listens for incoming calls while the app runs
        ContextCompat.startForegroundService(this, Intent(this, CallService::class.java))
        viewPager = findViewById(R.id.vp_main)
        tabs = listOf(findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_mine))
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { viewPager.currentItem = i } }
        selectTab(0)
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
        changeStatus(position == 1)
    }

    /** Light bars with dark status text on the category page and the mine tab, dark bars on the video feeds. */
    fun changeStatus(isCategoryPage: Boolean) {
        setStatusBarDark(isCategoryPage)
        findViewById<android.view.View>(R.id.ll_tab_bar).setBackgroundColor(if (isCategoryPage) Color.WHITE else Color.BLACK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mainFragment.onActivityResult(requestCode, resultCode, data)
    }
}
