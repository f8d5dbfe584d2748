// Stand-in for xldutils' BaseFragment: inflates contentViewId() and calls onFirstVisibleToUser() once it is first seen.
package cn.sinata.xldutils.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper

abstract class BaseFragment : Fragment(), RequestHelper {
    protected lateinit var mActivity: Activity
    private var firstVisibleDone = false

    abstract fun contentViewId(): Int

    /** Called once, when the fragment's view exists, it is resumed and its user-visible hint is true. */
    open fun onFirstVisibleToUser() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(contentViewId(), container, false)

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        @Suppress("DEPRECATION")
        super.setUserVisibleHint(isVisibleToUser)
        checkFirstVisible()
    }

    private fun checkFirstVisible() {
        @Suppress("DEPRECATION")
        if (!firstVisibleDone && view != null && isResumed && userVisibleHint) {
            firstVisibleDone = true
            onFirstVisibleToUser()
        }
    }

    @JvmOverloads
    fun showDialog(canCancel: Boolean = true) = showDialog("", canCancel)

    fun showDialog(msg: String, canCancel: Boolean) {
        (activity as? BaseActivity)?.showDialog(msg, canCancel)
    }

    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
    }

    override fun onRequestFinish() {
        dismissDialog()
    }
}
