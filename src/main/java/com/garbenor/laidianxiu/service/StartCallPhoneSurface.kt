package com.garbenor.laidianxiu.service

import kotlin.jvm.internal.Ref

/*
播放视频和显示界面
 */
suspend fun CallService.startCallPhoneSurface(
    incomeVideoUrl: Ref.ObjectRef<String?>,
    phoneNum: String,
    layoutId: Ref.IntRef,
    callType: Ref.IntRef,
    avatarBoxUrl: Ref.ObjectRef<String?>,
    avatarUrl: Ref.ObjectRef<String?>,
    hangUpUrl: Ref.ObjectRef<String?>,
    hangDownUrl: Ref.ObjectRef<String?>,
    nickname: Ref.ObjectRef<String?>
) {
    // incomeVideoUrl must be non-null here: a null throws NullPointerException before any layout
    // is shown.
    mCallPhoneSurfaceView = CallPhoneSurfaceView(incomeVideoUrl.element!!, this, null)
    showFlowCallVideo(layoutId.element, phoneNum, callType.element,
        avatarBoxUrl.element,avatarUrl.element,hangUpUrl.element,hangDownUrl.element,nickname.element)
}
