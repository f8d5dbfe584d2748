/*
 * Passes its arguments unchanged to showFlowCallVideo, without the extra true argument that
 * showFlowCallVideoTrue adds.
 */
package com.garbenor.laidianxiu.service

suspend fun CallService.showFlowCallVideoDefault(
    layoutId: Int,
    phoneNum: String,
    callType: Int,
    avatarBoxUrl: String?,
    avatarUrl: String?,
    hangUpUrl: String?,
    hangDownUrl: String?,
    nickname: String?
) {
    showFlowCallVideo(layoutId,phoneNum,callType,
        avatarBoxUrl,avatarUrl,hangUpUrl,hangDownUrl,nickname)
}
