package com.garbenor.laidianxiu.service

import android.util.Log
import com.garbenor.laidianxiu.db.LaiDianDatabase
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示来电视窗
 */
suspend fun CallService.showCallView(
    phoneNum: String,
    avatarUrl: Ref.ObjectRef<String>,
    avatarBoxUrl: Ref.ObjectRef<String>,
    hangUpUrl: Ref.ObjectRef<String>,
    hangDownUrl: Ref.ObjectRef<String>
) {
    // Defaults used when the stored settings are empty: zero rings and a step of 1.
    val ringCount = Ref.IntRef().apply {
        element = 0
    }
    val flag = Ref.ObjectRef<String>().apply { element = "1" }

    val ringStep = Ref.IntRef().apply {
        element = 1
    }
    val video = Ref.ObjectRef<String>().apply { element = "" }
    val laidianDatabase = Ref.ObjectRef<LaiDianDatabase>()

    laidianDatabase.element =
        LaiDianDatabase.getInstance(applicationContext)

    withContext(Dispatchers.IO) {
        var cameraUrl = laidianDatabase.element.boxDao.getCameraUrl()
        if (cameraUrl.isNullOrEmpty())
            cameraUrl = ""

        video.element = cameraUrl

        var hangUp = laidianDatabase.element.boxDao.getHangUp()
        if (hangUp.isNullOrEmpty())
            hangUp = ""

        hangUpUrl.element = hangUp
    }

    withContext(Dispatchers.IO) {
        var endCallRing = laidianDatabase.element.boxDao.getEndCallRing()
        if (endCallRing.isNullOrEmpty()) endCallRing = "1"

        flag.element = endCallRing

        var endCallRingCount = laidianDatabase.element.boxDao.getEndCallRingCount()
        if (endCallRingCount.isNullOrEmpty()) endCallRingCount = "0"

        // An empty setting counts as 0. A non-numeric stored value throws NumberFormatException
        // here.
        ringCount.element = endCallRingCount.toInt()

        var endCallAyk = laidianDatabase.element.boxDao.getEndCallAyk()
        if (endCallAyk.isNullOrEmpty()) endCallAyk = "1"

        // The step follows the same rule: empty becomes 1, and non-numeric throws.
        ringStep.element = endCallAyk.toInt()
    }

    Log.e("来电秀弹窗", "${ringCount.element}            ${ringStep.element}")

    val avatar = Ref.ObjectRef<String>().apply { element = "" }

    withContext(Dispatchers.IO) {
        // If there is no record for this number, avatar stays empty and avatarUrl is left
        // untouched, so the default video path runs.
        val toTelegram = laidianDatabase.element.toTelegramDao.getToTelegram(phoneNum)
            ?: return@withContext

        // When the record has no avatar, the camera URL is used in its place.
        if (toTelegram.avatarUrl.isNullOrEmpty())
            avatar.element = video.element
        else {
            avatar.element = toTelegram.avatarUrl
        }
        avatarUrl.element = avatar.element
    }

    // These out-refs are always set, to "" when the stored value is empty, before any early return
    // below.
    withContext(Dispatchers.IO) {
        var avatarBox = laidianDatabase.element.boxDao.getAvatarBoxByParam(phoneNum)
        if (avatarBox.isNullOrEmpty()) {
            avatarBox = ""
        }

        avatarBoxUrl.element = avatarBox
    }

    withContext(Dispatchers.IO) {
        var hangDown = laidianDatabase.element.boxDao.getHangDown()
        if (hangDown.isNullOrEmpty())
            hangDown = ""

        hangDownUrl.element = hangDown
    }

    // Source priority is the avatar (or camera URL), then the default video, then this number's
    // own video. The first non-empty source is shown, and the function returns.
    if (!avatar.element.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            mCallPhoneSurfaceView = CallPhoneSurfaceView(avatar.element, this@showCallView, null)
            callViewBuilder = CallViewBuilder(this@showCallView)
            callViewBuilder?.showCallView(
                ringCount.element,
                ringStep.element,
                video.element,
                this@showCallView
            )
        }
        return
    }

    val defaultVideoUrl = Ref.ObjectRef<String>().apply { element = "" }

    withContext(Dispatchers.IO) {
        var defaultVideo = laidianDatabase.element.boxDao.getDefaultVideoUrl()
        if (defaultVideo.isNullOrEmpty())
            defaultVideo = ""

        defaultVideoUrl.element = defaultVideo
    }

    try {
        if (!defaultVideoUrl.element.isNullOrEmpty()) {
            try {
                // A failure while building the surface view is ignored, and the call view is still
                // shown.
                mCallPhoneSurfaceView = CallPhoneSurfaceView(defaultVideoUrl.element!!, this, null)
            } catch (e: Exception) {
            }

            withContext(Dispatchers.Main) {
                callViewBuilder = CallViewBuilder(this@showCallView)
                callViewBuilder?.showCallView(
                    ringCount.element,
                    ringStep.element,
                    video.element,
                    this@showCallView
                )
            }
            return
        }
    } catch (e: FileNotFoundException) {
    }

    // Fall back to the video set for this number, unless the number is shielded
    val toTelegramVideoUrl = Ref.ObjectRef<String>().apply { element = "" }
    val isShield = Ref.BooleanRef().apply { element = false }

    withContext(Dispatchers.IO) {
        // The record is read again because the earlier lookup kept only the avatar.
        val toTelegram = laidianDatabase.element.toTelegramDao.getToTelegram(phoneNum)
        if (toTelegram != null) {
            toTelegramVideoUrl.element = toTelegram.videoUrl
            isShield.element = toTelegram.isShied
        }
    }

    // Nothing is shown when this number has no video or is shielded.
    if (toTelegramVideoUrl.element.isNullOrEmpty() || isShield.element) {
        return
    }

    mCallPhoneSurfaceView = CallPhoneSurfaceView(toTelegramVideoUrl.element!!, this, null)

    withContext(Dispatchers.Main) {
        callViewBuilder = CallViewBuilder(this@showCallView)
        callViewBuilder?.showCallView(
            ringCount.element,
            ringStep.element,
            video.element,
            this@showCallView
        )
    }
}
