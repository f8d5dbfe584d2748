/*
 * Writes the head image of the stored avatar style into a reference held by the caller.
 */
package com.garbenor.laidianxiu.service

import com.garbenor.laidianxiu.db.LaiDianDatabase
import kotlin.jvm.internal.Ref

/*
加载头像框
 */
suspend fun loadAvatarStyle(laidianDatabase: LaiDianDatabase, avatarBoxUrl: Ref.ObjectRef<String?>) {
    val individuationAvatarStyleEntity =
        laidianDatabase.individuationAvatarStyleDao.queryIndividuationAvatar()

    // If no row is stored, the holder keeps any default already set.
    individuationAvatarStyleEntity?.let {
        avatarBoxUrl.element = individuationAvatarStyleEntity.headImg
    }
}
