/*
 * Reads call-screen settings and per-number media from the local database on the IO dispatcher. It
 * fills the caller's Ref holders with avatar, avatar-box and hang-up/hang-down URLs. It then picks
 * one media source and shows the call view on the main dispatcher. Sources are tried in order: the
 * number's avatar (or the camera URL when that avatar is blank), then the default video, then the
 * number's own video. Each branch that shows the view returns at once, so at most one view is
 * built per call. When no source applies, nothing is shown, but the hang-up, hang-down and
 * avatar-box holders are still filled.
 */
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
    // Fallbacks used when the stored ring settings are blank: count 0 and step 1.
    var ringCount = 0
    var flag = "1"

    var ringStep = 1
    var video = ""
    val laidianDatabase = LaiDianDatabase.getInstance(applicationContext)

    withContext(Dispatchers.IO) {
        var cameraUrl = laidianDatabase.boxDao.getCameraUrl()
        if (cameraUrl.isNullOrEmpty())
            cameraUrl = ""

        video = cameraUrl

        var hangUp = laidianDatabase.boxDao.getHangUp()
        if (hangUp.isNullOrEmpty())
            hangUp = ""

        hangUpUrl.element = hangUp
    }

    withContext(Dispatchers.IO) {
        var endCallRing = laidianDatabase.boxDao.getEndCallRing()
        if (endCallRing.isNullOrEmpty()) endCallRing = "1"

        flag = endCallRing

        var endCallRingCount = laidianDatabase.boxDao.getEndCallRingCount()
        if (endCallRingCount.isNullOrEmpty()) endCallRingCount = "0"

        // A blank stored count becomes "0" first and gives 0, while a non-numeric value makes
        // toInt throw NumberFormatException.
        ringCount = endCallRingCount.toInt()

        var endCallAyk = laidianDatabase.boxDao.getEndCallAyk()
        if (endCallAyk.isNullOrEmpty()) endCallAyk = "1"

        // A blank stored step gives 1; ringCount and ringStep go unchanged to every showCallView
        // call below.
        ringStep = endCallAyk.toInt()
    }

    Log.e("来电秀弹窗", "$ringCount            $ringStep")

    var avatar = ""

    withContext(Dispatchers.IO) {
        // With no record for this number the block exits early, leaving avatar empty and avatarUrl
        // untouched, so control moves on to the default-video branch.
        val toTelegram = laidianDatabase.toTelegramDao.getToTelegram(phoneNum)
            ?: return@withContext

        // A record with a blank avatar falls back to the camera URL read earlier, so avatar can
        // still end up empty if that is blank too.
        if (toTelegram.avatarUrl.isNullOrEmpty())
            avatar = video
        else {
            avatar = toTelegram.avatarUrl
        }
        avatarUrl.element = avatar
    }

    withContext(Dispatchers.IO) {
        var avatarBox = laidianDatabase.boxDao.getAvatarBoxByParam(phoneNum)
        if (avatarBox.isNullOrEmpty()) {
            avatarBox = ""
        }

        avatarBoxUrl.element = avatarBox
    }

    withContext(Dispatchers.IO) {
        var hangDown = laidianDatabase.boxDao.getHangDown()
        if (hangDown.isNullOrEmpty())
            hangDown = ""

        hangDownUrl.element = hangDown
    }

    // A non-empty avatar wins: for example, a record avatar "a.mp4" builds the surface view from
    // "a.mp4" and skips the default and per-number videos.
    if (!avatar.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            mCallPhoneSurfaceView = CallPhoneSurfaceView(avatar, this@showCallView, null)
            callViewBuilder = CallViewBuilder(this@showCallView)
            callViewBuilder?.showCallView(
                ringCount,
                ringStep,
                video,
                this@showCallView
            )
        }
        return
    }

    var defaultVideoUrl = ""

    withContext(Dispatchers.IO) {
        var defaultVideo = laidianDatabase.boxDao.getDefaultVideoUrl()
        if (defaultVideo.isNullOrEmpty())
            defaultVideo = ""

        defaultVideoUrl = defaultVideo
    }

    try {
        if (!defaultVideoUrl.isNullOrEmpty()) {
            try {
                // Errors from building the surface view are caught here, so the call view below is
                // still shown with whatever surface view was set before.
                mCallPhoneSurfaceView = CallPhoneSurfaceView(defaultVideoUrl, this, null)
            } catch (e: Exception) {
            }

            withContext(Dispatchers.Main) {
                callViewBuilder = CallViewBuilder(this@showCallView)
                callViewBuilder?.showCallView(
                    ringCount,
                    ringStep,
                    video,
                    this@showCallView
                )
            }
            return
        }
    } catch (e: FileNotFoundException) {
    }

    // Fall back to the video set for this number, unless the number is shielded
    var toTelegramVideoUrl: String? = ""
    var isShield = false

    withContext(Dispatchers.IO) {
        val toTelegram = laidianDatabase.toTelegramDao.getToTelegram(phoneNum)
        if (toTelegram != null) {
            toTelegramVideoUrl = toTelegram.videoUrl
            isShield = toTelegram.isShied
        }
    }

    // Execution stops here without showing anything when the number has no record, its video is
    // blank or its shield flag is set.
    if (toTelegramVideoUrl.isNullOrEmpty() || isShield) {
        return
    }

    // The check above ensures the value is non-empty, so the !! cannot fail here.
    mCallPhoneSurfaceView = CallPhoneSurfaceView(toTelegramVideoUrl!!, this, null)

    withContext(Dispatchers.Main) {
        callViewBuilder = CallViewBuilder(this@showCallView)
        callViewBuilder?.showCallView(
            ringCount,
            ringStep,
            video,
            this@showCallView
        )
    }
}
