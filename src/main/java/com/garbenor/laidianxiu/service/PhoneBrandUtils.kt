package com.garbenor.laidianxiu.service

import android.app.Activity
import android.os.Build
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.manager.Constant

/** Phone maker checks and the autostart step of the permission walk-through. */
object PhoneBrandUtils {

    @JvmStatic
    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)

    @JvmStatic
    fun isMeizu(): Boolean = Build.MANUFACTURER.equals("meizu", ignoreCase = true)

    /** Autostart can't be read back, so it counts as asked once the user was sent there. */
    @JvmStatic
    fun startBroadSetting(activity: Activity) {
        MobileInfoUtils.jumpStartInterface(activity)
        SPUtils.instance().put(Constant.AUTO_PERMISSION, true).apply()
    }
}
