/*
 * Inflates dialog_rule and wires its four views: the two link texts fetch page content through
 * HttpManager.getH5 and open H5Activity with it, while the agree and disagree texts each close the
 * dialog. The host registers its OnClickCallback through setCallback before showing; without one,
 * agreeing only stores the flag.
 */
package com.garbenor.laidianxiu.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.H5Activity
import com.google.gson.JsonObject
import org.jetbrains.anko.support.v4.startActivity

/**
 * Consent on first start: the user agreement and privacy policy with their links. Agreeing
 * stores "isAgree" and calls onOk; disagreeing closes the app's screen.
 */
class RuleDialog : DialogFragment() {
    interface OnClickCallback {
        fun onOk()
    }

    private var callback: OnClickCallback? = null

    fun setCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps cannot dismiss it, so only the two buttons close the
        // dialog.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_rule, container, false)
        view.findViewById<View>(R.id.tv_user_agreement).setOnClickListener { toH5(1, "用户协议") }
        view.findViewById<View>(R.id.tv_privacy_policy).setOnClickListener { toH5(2, "隐私政策") }
        view.findViewById<View>(R.id.tv_agree).setOnClickListener {
            // The flag is written before onOk runs, so code started from the callback already sees
            // it set.
            SPUtils.instance().put("isAgree", true).apply()
            dismiss()
            callback?.onOk()
        }
        view.findViewById<View>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            // Finishes the host activity, if still attached, after dismissing.
            activity?.finish()
        }
        return view
    }

    /**
     * Type 1 asks for the agreement page and type 2 for the privacy policy, matching the two link
     * views.
     */
    private fun toH5(type: Int, title: String) {
        HttpManager.getH5(type).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(activity as? RequestHelper) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    // No screen opens when data is null; the "content" field of the answer becomes
                    // the url extra and the given title the title extra.
                    data?.let { startActivity<H5Activity>("title" to title, "url" to it.optString("content")) }
                }
            })
    }
}
