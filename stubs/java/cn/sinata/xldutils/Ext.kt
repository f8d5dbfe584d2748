// Stand-in for xldutils' top-level helpers: schedulers, JSON request bodies, device info, view visibility.
package cn.sinata.xldutils

import android.content.Context
import android.os.Build
import android.view.View
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

fun <T> Flowable<T>.defaultScheduler(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("defaultSchedulerOf")
fun <T> defaultScheduler(f: Flowable<T>): Flowable<T> = f.defaultScheduler()

fun createRequestBody(block: JSONObject.() -> Unit): RequestBody =
    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject().apply(block).toString())

fun getDeviceBrand(): String = Build.BRAND

fun getDeviceModel(): String = Build.MODEL

fun getDeviceBrand(context: Context?): String = getDeviceBrand()

fun getDeviceModel(context: Context?): String = getDeviceModel()

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}
