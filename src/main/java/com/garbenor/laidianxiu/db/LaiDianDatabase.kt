/*
 * Room database over nine entity tables at schema version 1, with no exported schema and no
 * migrations, exposing one DAO per table group whose implementation Room generates. getInstance
 * builds it lazily the first time and then hands every caller the same object.
 */
package com.garbenor.laidianxiu.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.garbenor.laidianxiu.db.entity.AllCallVideoEntity
import com.garbenor.laidianxiu.db.entity.BoxEntity
import com.garbenor.laidianxiu.db.entity.CallVideoEntity
import com.garbenor.laidianxiu.db.entity.IndividuationAvatarStyleEntity
import com.garbenor.laidianxiu.db.entity.IndividuationButtonStyleEntity
import com.garbenor.laidianxiu.db.entity.IndividuationHangModeStyleEntity
import com.garbenor.laidianxiu.db.entity.ToTelegramEntity
import com.garbenor.laidianxiu.db.entity.WallPaperEntity
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean

/** The app's local database: call-show settings, per-contact videos, wallpaper, cached contacts. */
@Database(
    entities = [BoxEntity::class, ToTelegramEntity::class, CallVideoEntity::class, AllCallVideoEntity::class,
        WallPaperEntity::class, IndividuationAvatarStyleEntity::class, IndividuationButtonStyleEntity::class,
        IndividuationHangModeStyleEntity::class, SubmitAddressbookBean::class],
    version = 1,
    exportSchema = false
)
abstract class LaiDianDatabase : RoomDatabase() {
    abstract val boxDao: BoxDao
    abstract val toTelegramDao: ToTelegramDao
    abstract val callVideoDao: CallVideoDao
    abstract val allCallVideoDao: AllCallVideoDao
    abstract val wallPaperDao: WallPaperDao
    abstract val individuationAvatarStyleDao: IndividuationAvatarStyleDao
    abstract val individuationButtonStyleDao: IndividuationButtonStyleDao
    abstract val individuationHangModeStyleDao: IndividuationHangModeStyleDao
    abstract val contactPhoneDao: ContactPhoneDao

    companion object {
        /**
         * Volatile lets a thread reading without the lock see the fully built instance another
         * thread stored.
         */
        @Volatile
        private var instance: LaiDianDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): LaiDianDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, LaiDianDatabase::class.java, "laidian.db")
                .build().also { instance = it }
        }
    }
}
