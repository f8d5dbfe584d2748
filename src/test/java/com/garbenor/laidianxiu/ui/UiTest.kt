package com.garbenor.laidianxiu.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val PHONE = "13812345678"

/**
 * Grants what the screens ask for, as a user tapping "allow" would. No location fix can be had here, so location
 * stays refused: the screens then send an empty location.
 */
fun grantPermissions() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
        Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)
}

/** A device registered on the server without a login, its session stored as the launch stores it; the server's answer. */
fun registerDevice(): JsonObject = HttpManager.loginByAppStart("brand-model", "test-device", "").blockingFirst().data!!.also {
    SPUtils.instance().put("userId", it.get("id").asInt).put("token", it.get("token").asString).apply()
}

/** Starts the app through the launcher intent, on a device with an ANDROID_ID. */
fun launchApp(): SplashActivity {
    val app = RuntimeEnvironment.getApplication()
    val controller = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
    controller.get().withDeviceId()
    return controller.setup().get()
}

/** A device registered and logged in with PHONE on the server, its session stored as the login screens store it. */
fun TestServer.login(phone: String = PHONE) {
    val device = registerDevice()
    HttpManager.getCode(phone, 1).blockingFirst()
    val user = HttpManager.captchaLogin(phone, lastCode(phone)!!, device.get("id").asInt, "m", "i", "").blockingFirst().data!!
    SPUtils.instance().put("token", user.get("token").asString).put("phone", phone)
        .put("userId", user.get("id").asInt).put("isAgree", true).apply()
}

/** The device's ANDROID_ID as the screen's own content resolver reads it (Robolectric keeps settings per resolver). */
fun <T : Activity> T.withDeviceId(): T = apply {
    Settings.System.putString(contentResolver, Settings.Secure.ANDROID_ID, "test-device")
}

/** The user refuses the location permission the screen asks for (through the RxPermissions stand-in's fragment). */
@Suppress("DEPRECATION")
fun refuseLocation(screen: Activity) = screen.fragmentManager.findFragmentByTag("RxPermissionsStub").onRequestPermissionsResult(
    42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))

/** Runs the main looper (timers included) until the activity starts another one, and returns its intent. */
fun TestServer.nextStarted(from: Activity): Intent {
    var started: Intent? = null
    awaitTimed {
        // permission requests are started as intents too: only a screen of the app counts
        started = shadowOf(from).nextStartedActivity?.takeIf { it.component != null } ?: started
        started != null
    }
    return started!!
}
