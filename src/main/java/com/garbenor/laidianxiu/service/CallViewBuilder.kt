package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.R
import kotlin.jvm.internal.Ref

/**
 * 来电视窗：以默认布局显示服务已准备好的视频、来电号码和头像
 */
class CallViewBuilder(service: CallService) {
    suspend fun showCallView(ringCount: Int, ringStep: Int, videoUrl: String, service: CallService) {
        val none = Ref.ObjectRef<String?>()
        service.showFlowCallVideoDefault(
            Ref.IntRef().apply { element = R.layout.show_call_layout }, service.phoneNum,
            Ref.IntRef().apply { element = 1 }, none, Ref.ObjectRef<String?>().apply { element = videoUrl },
            none, none, none
        )
    }
}
