package com.garbenor.laidianxiu.utils

import android.os.Handler
import android.os.Looper
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.laidianxiu.callback.ImageCallback
import com.garbenor.laidianxiu.callback.UpdateLoadingProgressCallback
import com.garbenor.laidianxiu.network.ApiService
import com.garbenor.laidianxiu.network.RRetrofit
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

/**
 * Uploads a picture to the server's file storage (ApiService.upload) and hands back its URL,
 * reporting the upload's progress in percent on the main thread.
 */
object OBSImageLoaderUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadImage(path: String, callback: ImageCallback, progress: UpdateLoadingProgressCallback?) {
        val file = File(path)
        if (!file.isFile) {
            callback.onError("图片不存在")
            return
        }
        progress?.onStartProgress()
        val body = object : RequestBody() {
            override fun contentType() = MediaType.parse("application/octet-stream")
            override fun contentLength() = file.length()
            override fun writeTo(sink: BufferedSink) {
                val buffer = ByteArray(8192)
                var sent = 0L
                file.inputStream().use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        sink.write(buffer, 0, n)
                        sent += n
                        val percent = (sent * 100 / maxOf(file.length(), 1)).toInt()
                        mainHandler.post { progress?.onProgressLoading(percent) }
                    }
                }
            }
        }
        RRetrofit.instance().create(ApiService::class.java).upload(file.name, body).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>() {
                override fun onSuccess(msg: String?, data: String?) {
                    progress?.onDismissProgress()
                    if (data.isNullOrEmpty()) callback.onError(msg ?: "上传失败") else callback.getImageHttpUrl(data)
                }

                override fun onError(code: Int, msg: String) {
                    progress?.onErrorProgress(msg)
                    callback.onError(msg)
                }
            })
    }
}
