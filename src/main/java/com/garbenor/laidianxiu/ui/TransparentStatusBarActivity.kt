package com.garbenor.laidianxiu.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.utils.SPUtils

/**
 * Screen drawn under a transparent status bar: subclasses give their layout (setContentView()),
 * then initView() and initClick() run. A title bar above the layout stays hidden unless shown.
 */
abstract class TransparentStatusBarActivity : BaseActivity() {
    private var titleBar: TextView? = null

    abstract fun setContentView(): Int

    abstract fun initView()

    abstract fun initClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val bar = TextView(this)
        bar.gravity = Gravity.CENTER
        bar.textSize = 18f
        bar.text = title
        bar.visibility = View.GONE
        root.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt())
        titleBar = bar
        layoutInflater.inflate(setContentView(), root, true)
        setContentView(root)
        initView()
        initClick()
    }

    fun getTitleBar(): View = titleBar!!

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        titleBar?.text = title
    }

    /** The logged-in user's id, -1 when none is stored. */
    fun getUserID(): Int = SPUtils.instance().getInt("userId")
}
