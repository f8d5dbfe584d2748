/*
 * Chooses the call layout and call type from the stored hang mode and writes them through
 * references held by the caller.
 */
package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.db.LaiDianDatabase
import kotlin.jvm.internal.Ref

suspend fun resolveHangModeStyle(
    laidianDatabase: LaiDianDatabase,
    hangUpOrDownMode: Ref.ObjectRef<String?>,
    layoutId: Ref.IntRef,
    callType: Ref.IntRef
) {
    val individationHangMode =
        laidianDatabase.individuationHangModeStyleDao.queryIndividuationHangMode()

    // With no stored row, the caller's own mode value decides the choice below.
    individationHangMode?.let {
        hangUpOrDownMode.element = individationHangMode.hangUpOrDownMode
    }

    // Any mode other than "1", "2" or "3", including null, leaves layoutId and callType unchanged;
    // for example, "2" selects show_call_layout1 and type 2.
    when (hangUpOrDownMode.element) {
        "1" -> {
            layoutId.element = R.layout.show_call_layout
            callType.element = 1
        }
        "2" -> {
            layoutId.element = R.layout.show_call_layout1
            callType.element = 2
        }
        "3" -> {
            layoutId.element = R.layout.show_call_layout2
            callType.element = 3
        }
    }
}
