package com.garbenor.laidianxiu

import android.app.Application
import cn.sinata.xldutils.xldUtils
import com.android.download.DownloadLibrary
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import org.litepal.LitePal

/**
 * The application: sets up what the code relies on before any screen opens (the xldutils
 * context for SPUtils/ToastUtils, LitePal for the search history, the download folders, Fresco for SimpleDraweeView).
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        xldUtils.init(this)
        LitePal.initialize(this)
        DownloadLibrary.init(this)
        // Java-heap buffers and transcoder: the build ships Fresco without its native modules.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .build())
    }
}
