// Stand-in for xldutils' ResultDataSubscriber: unwraps ResultData into onSuccess / onError(code, msg).
package cn.sinata.xldutils.rxutils

import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.utils.ToastUtils
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

abstract class ResultDataSubscriber<T>(private val helper: RequestHelper? = null) : Subscriber<ResultData<T>> {

    abstract fun onSuccess(msg: String?, data: T?)

    open fun onError(code: Int, msg: String) {
        if (isShowToast() && msg.isNotEmpty()) ToastUtils.show(msg)
    }

    open fun isShowToast(): Boolean = true

    override fun onSubscribe(s: Subscription) {
        s.request(Long.MAX_VALUE)
    }

    override fun onNext(t: ResultData<T>) {
        helper?.onRequestFinish()
        if (t.code == 0) onSuccess(t.msg, t.data) else onError(t.code, t.msg ?: "")
    }

    override fun onError(t: Throwable) {
        t.printStackTrace()
        helper?.onRequestFinish()
        onError(-1, "网络连接失败，请检查网络")
    }

    override fun onComplete() {}
}
