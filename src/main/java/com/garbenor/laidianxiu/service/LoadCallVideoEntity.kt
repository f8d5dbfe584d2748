package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.db.LaiDianDatabase
import kotlin.jvm.internal.Ref

/**
 * Copies the call-video row stored for one phone number into three references held by the caller.
 */
suspend fun CallService.loadCallVideoEntity(
    laidianDatabase: LaiDianDatabase,
    phoneNum: String,
    incomeVideoUrl: Ref.ObjectRef<String?>,
    avatarUrl: Ref.ObjectRef<String?>,
    nickname: Ref.ObjectRef<String?>
) {
    val callVideo = laidianDatabase.callVideoDao.queryCallVideo(phoneNum)
    // When a row exists, both URLs are overwritten even if they are null, but the nickname only
    // when it is non-empty.
    callVideo?.let {
        incomeVideoUrl.element = callVideo.videoUrl
        avatarUrl.element = callVideo.avatarUrl
        if (!callVideo.nickname.isNullOrEmpty()) nickname.element = callVideo.nickname
    }
}
