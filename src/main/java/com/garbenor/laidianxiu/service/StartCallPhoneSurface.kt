/*
 * Creates the call's video surface, then hands the layout and style arguments to
 * showFlowCallVideo.
 */
package com.garbenor.laidianxiu.service

/*
播放视频和显示界面
 */
suspend fun CallService.startCallPhoneSurface(
    incomeVideoUrl: String?,
    phoneNum: String,
    layoutId: Int,
    callType: Int,
    avatarBoxUrl: String?,
    avatarUrl: String?,
    hangUpUrl: String?,
    hangDownUrl: String?,
    nickname: String?
) {
    // A null video URL throws here, so nothing is shown.
    mCallPhoneSurfaceView = CallPhoneSurfaceView(incomeVideoUrl!!, this, null)
    showFlowCallVideo(layoutId, phoneNum, callType,
        avatarBoxUrl,avatarUrl,hangUpUrl,hangDownUrl,nickname)
}
