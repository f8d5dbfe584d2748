/*
 * Fills two references held by the caller with the hang-up and hang-down images of the stored
 * button style.
 */
package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.db.LaiDianDatabase
import kotlin.jvm.internal.Ref

/*
加载挂断和接通按钮样式
 */
suspend fun loadButtonStyle(laidianDatabase: LaiDianDatabase, hangUpUrl: Ref.ObjectRef<String?>, hangDownUrl: Ref.ObjectRef<String?>) {
    val individuationButtonStyleEntity =
        laidianDatabase.individuationButtonStyleDao.queryIndividuationButton()
    // Both references are written together, or neither changes when no style row exists.
    individuationButtonStyleEntity?.let {
        hangUpUrl.element = individuationButtonStyleEntity.hangUpImg
        hangDownUrl.element = individuationButtonStyleEntity.hangDownImg
    }
}
