package com.garbenor.laidianxiu.service

import kotlin.jvm.internal.Ref

suspend fun CallService.showFlowCallVideoDefault(
    layoutId: Ref.IntRef,
    phoneNum: String,
    callType: Ref.IntRef,
    avatarBoxUrl: Ref.ObjectRef<String?>,
    avatarUrl: Ref.ObjectRef<String?>,
    hangUpUrl: Ref.ObjectRef<String?>,
    hangDownUrl: Ref.ObjectRef<String?>,
    nickname: Ref.ObjectRef<String?>
) {
    // Omits the final argument, so showFlowCallVideo uses its default; showFlowCallVideoTrue
    // passes true instead.
    showFlowCallVideo(layoutId.element,phoneNum,callType.element,
        avatarBoxUrl.element,avatarUrl.element,hangUpUrl.element,hangDownUrl.element,nickname.element)
}
