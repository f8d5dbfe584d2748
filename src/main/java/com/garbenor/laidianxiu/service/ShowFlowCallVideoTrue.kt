package com.garbenor.laidianxiu.service

/**
 * Same as showFlowCallVideoDefault except it passes true as the final argument.
 */
suspend fun CallService.showFlowCallVideoTrue(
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
        avatarBoxUrl,avatarUrl,hangUpUrl,hangDownUrl,nickname, true)
}
