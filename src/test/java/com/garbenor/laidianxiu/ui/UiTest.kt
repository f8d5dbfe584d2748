package com.garbenor.laidianxiu.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

const val PHONE = "13812345678"

/**
 * Grants what the screens ask for, as a user tapping "allow" would, and gives the device its ANDROID_ID (read through
 * Settings.System, which Android forwards to Settings.Secure). No location fix can be had here, so location stays
 * refused: the screens then send an empty location.
 */
fun grantPermissions() {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
        Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)
}

/** A device registered and logged in with PHONE on the server, its session stored as the login screens store it. */
fun TestServer.login(phone: String = PHONE) {
    val device = HttpManager.loginByAppStart("brand-model", "test-device", "").blockingFirst().data!!
    HttpManager.getCode(phone, 1).blockingFirst()
    val user = HttpManager.captchaLogin(phone, lastCode(phone)!!, device.get("id").asInt, "m", "i", "").blockingFirst().data!!
    SPUtils.instance().put("token", user.get("token").asString).put("phone", phone)
        .put("userId", user.get("id").asInt).put("isAgree", true).apply()
}

/** The user refuses the location permission the screen asks for (through the RxPermissions stand-in's fragment). */
@Suppress("DEPRECATION")
fun refuseLocation(screen: Activity) = screen.fragmentManager.findFragmentByTag("RxPermissionsStub").onRequestPermissionsResult(
    42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))

/** Runs the main looper (timers included) until the activity starts another one, and returns its intent. */
fun TestServer.nextStarted(from: Activity): Intent {
    var started: Intent? = null
    await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // permission requests are started as intents too: only a screen of the app counts
        started = shadowOf(from).nextStartedActivity?.takeIf { it.component != null } ?: started
        started != null
    }
    return started!!
}
