// Stand-in for xldutils' TitleActivity: puts the screen's layout under a title bar with a back button.
package cn.sinata.xldutils.activity

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

open class TitleActivity : BaseActivity() {
    private var rootLayout: LinearLayout? = null
    private lateinit var titleBar: FrameLayout
    private lateinit var titleText: TextView
    private lateinit var content: FrameLayout

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun buildRoot(): LinearLayout {
        rootLayout?.let { return it }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        titleBar = FrameLayout(this).apply { setBackgroundColor(Color.WHITE) }
        val back = TextView(this).apply {
            text = "‹ 返回"
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), 0, dp(12), 0)
            setOnClickListener { onBackPressed() }
        }
        titleText = TextView(this).apply {
            text = title
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            gravity = Gravity.CENTER
        }
        titleBar.addView(back, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        titleBar.addView(titleText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        content = FrameLayout(this)
        root.addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        rootLayout = root
        return root
    }

    override fun setContentView(layoutResID: Int) {
        val root = buildRoot()
        content.removeAllViews()
        layoutInflater.inflate(layoutResID, content, true)
        super.setContentView(root)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        if (rootLayout != null) titleText.text = title
    }

    fun getTitleBar(): View {
        buildRoot()
        return titleBar
    }

    fun getRootLayout(): ViewGroup = buildRoot()

    fun hideInputMethod() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = (currentFocus ?: window.decorView).windowToken
        imm.hideSoftInputFromWindow(token, 0)
    }
}
