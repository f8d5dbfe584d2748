/*
 * Room DAOs over the local tables: BoxDao reads single setting values by key, the call-video and
 * wallpaper DAOs read and write rows keyed by phone or id, the three style DAOs each read one row
 * of their table, and ContactPhoneDao stores contacts in bulk. Every method is a plain blocking
 * call, with no suspend, LiveData or Rx return type, and LaiDianDatabase builds without
 * allowMainThreadQueries, so Room makes each call fail on the main thread; callers run them on a
 * background thread.
 */
package com.garbenor.laidianxiu.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garbenor.laidianxiu.db.entity.AllCallVideoEntity
import com.garbenor.laidianxiu.db.entity.CallVideoEntity
import com.garbenor.laidianxiu.db.entity.IndividuationAvatarStyleEntity
import com.garbenor.laidianxiu.db.entity.IndividuationButtonStyleEntity
import com.garbenor.laidianxiu.db.entity.IndividuationHangModeStyleEntity
import com.garbenor.laidianxiu.db.entity.ToTelegramEntity
import com.garbenor.laidianxiu.db.entity.WallPaperEntity
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean

/** Settings of the incoming-call screen, one row per setting name. */
@Dao
interface BoxDao {
    /**
     * Each fixed getter returns null when its row is missing or its value column is null;
     * getAvatarBoxByParam runs the same lookup for any key the caller gives.
     */
    @Query("SELECT value FROM box WHERE param = 'cameraUrl'")
    fun getCameraUrl(): String?

    @Query("SELECT value FROM box WHERE param = 'hangUp'")
    fun getHangUp(): String?

    @Query("SELECT value FROM box WHERE param = 'hangDown'")
    fun getHangDown(): String?

    @Query("SELECT value FROM box WHERE param = 'endCallRing'")
    fun getEndCallRing(): String?

    @Query("SELECT value FROM box WHERE param = 'endCallRingCount'")
    fun getEndCallRingCount(): String?

    @Query("SELECT value FROM box WHERE param = 'endCallAyk'")
    fun getEndCallAyk(): String?

    @Query("SELECT value FROM box WHERE param = 'defaultVideoUrl'")
    fun getDefaultVideoUrl(): String?

    @Query("SELECT value FROM box WHERE param = :param")
    fun getAvatarBoxByParam(param: String): String?
}

@Dao
interface ToTelegramDao {
    /**
     * Null when no row has that number; the number is matched as exact text, so differently
     * formatted numbers do not match.
     */
    @Query("SELECT * FROM to_telegram WHERE phone = :phone")
    fun getToTelegram(phone: String): ToTelegramEntity?
}

@Dao
interface CallVideoDao {
    /**
     * Insert with REPLACE overwrites the row of the same phone, so insertCallVideo also serves as
     * the update.
     */
    @Query("SELECT * FROM call_video WHERE phone = :phone")
    fun queryCallVideo(phone: String): CallVideoEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCallVideo(entity: CallVideoEntity)
}

@Dao
interface AllCallVideoDao {
    /**
     * Both queries filter on the primary key, so the list variant holds at most one row.
     */
    @Query("SELECT * FROM all_call_video WHERE id = :id")
    fun getAllCallVideo(id: Int): AllCallVideoEntity?

    @Query("SELECT * FROM all_call_video WHERE id = :id")
    fun getItemCallVideo(id: Int): List<AllCallVideoEntity>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllCallVideo(entity: AllCallVideoEntity)

    /**
     * Changes only an existing row; with no row of that id nothing happens, so insertAllCallVideo
     * must have created the row before.
     */
    @Query("UPDATE all_call_video SET videoUrl = :videoUrl WHERE id = :id")
    fun updateAllCallVideo(videoUrl: String, id: Int)
}

@Dao
interface WallPaperDao {
    @Query("SELECT * FROM wall_paper WHERE id = :id")
    fun queryWallPaperData(id: Int): WallPaperEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWallPaper(entity: WallPaperEntity)

    /**
     * Like updateAllCallVideo: a missing row stays missing.
     */
    @Query("UPDATE wall_paper SET path = :path WHERE id = :id")
    fun updateWallPaper(path: String, id: Int)
}

@Dao
interface IndividuationAvatarStyleDao {
    /**
     * LIMIT 1 without ORDER BY returns an unspecified row when several exist, and null on an empty
     * table.
     */
    @Query("SELECT * FROM individuation_avatar_style LIMIT 1")
    fun queryIndividuationAvatar(): IndividuationAvatarStyleEntity?
}

@Dao
interface IndividuationButtonStyleDao {
    @Query("SELECT * FROM individuation_button_style LIMIT 1")
    fun queryIndividuationButton(): IndividuationButtonStyleEntity?
}

@Dao
interface IndividuationHangModeStyleDao {
    @Query("SELECT * FROM individuation_hang_mode_style LIMIT 1")
    fun queryIndividuationHangMode(): IndividuationHangModeStyleEntity?
}

/** Caches the address book's contacts. */
@Dao
interface ContactPhoneDao {
    /**
     * Inserts the whole list in one call; entries whose primary key already exists replace the
     * stored rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContact(contacts: List<SubmitAddressbookBean>)
}
