/*
 * Looks up the lowercased Build.MANUFACTURER in a table of autostart-manager activities and starts
 * the match in a new task. An unknown maker, or any exception from startActivity (such as
 * ActivityNotFoundException when that firmware lacks the activity), falls back to the app's
 * details page in system settings.
 */
package com.garbenor.laidianxiu.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** Opens the phone maker's autostart manager for this app, or the app's system details page. */
object MobileInfoUtils {

    /**
     * Keys are lowercase because the lookup lowercases the manufacturer; huawei and honor share
     * one component.
     */
    private val AUTOSTART = mapOf(
        "xiaomi" to ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        "huawei" to ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        "honor" to ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        "oppo" to ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        "vivo" to ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
        "meizu" to ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
    )

    @JvmStatic
    fun jumpStartInterface(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // For example "Xiaomi" becomes "xiaomi" and matches, while a maker missing from the table
        // gives null.
        val component = AUTOSTART[Build.MANUFACTURER.lowercase()]
        try {
            // Throwing here sends the unknown-maker case into the same fallback as a failed
            // launch.
            if (component == null) throw IllegalStateException("no autostart manager")
            context.startActivity(intent.setComponent(component))
        } catch (e: Exception) {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
