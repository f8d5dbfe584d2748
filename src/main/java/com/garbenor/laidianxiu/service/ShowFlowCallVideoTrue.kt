package com.garbenor.laidianxiu.service

import kotlin.jvm.internal.Ref

/**
 * Same as showFlowCallVideoDefault except it passes true as the final argument; each Ref value is
 * read once, at call time.
 */
suspend fun CallService.showFlowCallVideoTrue(
    layoutId: Ref.IntRef,
    phoneNum: String,
    callType: Ref.IntRef,
    avatarBoxUrl: Ref.ObjectRef<String?>,
    avatarUrl: Ref.ObjectRef<String?>,
    hangUpUrl: Ref.ObjectRef<String?>,
    hangDownUrl: Ref.ObjectRef<String?>,
    nickname: Ref.ObjectRef<String?>
) {
    showFlowCallVideo(layoutId.element,phoneNum,callType.element,
        avatarBoxUrl.element,avatarUrl.element,hangUpUrl.element,hangDownUrl.element,nickname.element, true)
}
