/*
 * Copies the first call-video row's URL, if there is one, into a reference held by the caller.
 */
package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.db.LaiDianDatabase
import kotlin.jvm.internal.Ref

suspend fun loadAllIncomeVideoUrl(
    laidianDatabase: LaiDianDatabase,
    allIncomeVideoUrl: Ref.ObjectRef<String?>
) {
    val itemCallVideo = laidianDatabase.allCallVideoDao.getItemCallVideo(1)
    // A null or empty result leaves the holder's earlier value in place.
    if (!itemCallVideo.isNullOrEmpty()) {
        allIncomeVideoUrl.element = itemCallVideo[0].videoUrl
    }
}
