/*
 * Runs the app's start-up under Robolectric with a TestServer rule serving the backend. For five
 * seconds, it creates each activity the app starts while moving the main looper on in 100 ms
 * steps. The last activity created is treated as the screen. Its visible texts and those of any
 * showing dialog are printed, and both are drawn into one PNG.
 */
package com.garbenor.laidianxiu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README): `mvn -q test -Dtest=AppStart`. Starts stubs/server, launches the launcher activity
 * through the manifest's MAIN/LAUNCHER intent, lets the main looper run (starting the activities the app starts, as
 * the host would), then prints the activity on screen with its visible texts and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val server = TestServer()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        val end = System.currentTimeMillis() + 5000
        // Each round overwrites activity with the newest one started, so an activity started late
        // in the five seconds wins. The 20 ms sleep gives answers from other threads time to be
        // posted.
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, intent).setup().get()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            // This is null when nothing new was started, so nothing is created in the next round.
            intent = shadowOf(app).nextStartedActivity
        }
        // This fails if the package has no launch intent, because then no activity was ever
        // created.
        val screen = activity!!
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("On screen: ${screen.javaClass.name}")
        println("Texts: " + texts(screen.window.decorView))
        if (dialog != null) println("Dialog texts: " + texts(dialog.window!!.decorView))
        val root = screen.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing on a view with zero size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        dialog?.window?.decorView?.let { d ->
            val c = Canvas(bitmap)
            // The dialog is centred on the screen. For example, a 1080x1920 root and a 900x600
            // dialog give an offset of (90, 660).
            c.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(c)
        }
        val png = File("target/app-start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and all their children are skipped, and blank TextViews are dropped.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
