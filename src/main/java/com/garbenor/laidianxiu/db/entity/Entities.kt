package com.garbenor.laidianxiu.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored setting of the call screen: `param` names it (or is a phone number for that contact's avatar box). */
@Entity(tableName = "box")
data class BoxEntity(@PrimaryKey val param: String, val value: String?)

/** Avatar and video that one caller's number shows, and whether that number is shielded. */
@Entity(tableName = "to_telegram")
data class ToTelegramEntity(
    @PrimaryKey val phone: String,
    val avatarUrl: String?,
    val videoUrl: String?,
    val isShied: Boolean
)

/** Video, avatar and nickname set for one contact's number. */
@Entity(tableName = "call_video")
data class CallVideoEntity(
    @PrimaryKey val phone: String,
    val videoUrl: String?,
    val avatarUrl: String?,
    val nickname: String?
)

/** The call-show video set for all contacts (row 1). */
@Entity(tableName = "all_call_video")
data class AllCallVideoEntity(val videoUrl: String?, @PrimaryKey val id: Int)

/** The lock-screen wallpaper video (row 1). */
@Entity(tableName = "wall_paper")
data class WallPaperEntity(val path: String?, @PrimaryKey val id: Int)

@Entity(tableName = "individuation_avatar_style")
data class IndividuationAvatarStyleEntity(@PrimaryKey val id: Int, val headImg: String?)

@Entity(tableName = "individuation_button_style")
data class IndividuationButtonStyleEntity(@PrimaryKey val id: Int, val hangUpImg: String?, val hangDownImg: String?)

/** hangUpOrDownMode: "1" default buttons, "2" slide up/down, "3" slide left/right. */
@Entity(tableName = "individuation_hang_mode_style")
data class IndividuationHangModeStyleEntity(@PrimaryKey val id: Int, val hangUpOrDownMode: String?)
