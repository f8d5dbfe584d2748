/*
 * Asks the service to show its call window with the default layout, call type 1, the service's
 * current phoneNum and the given videoUrl.
 */
package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.R

/**
 * 来电视窗：以默认布局显示服务已准备好的视频、来电号码和头像
 */
class CallViewBuilder(service: CallService) {
    suspend fun showCallView(ringCount: Int, ringStep: Int, videoUrl: String, service: CallService) {
        service.showFlowCallVideoDefault(
            R.layout.show_call_layout, service.phoneNum, 1, null, videoUrl, null, null, null
        )
    }
}
