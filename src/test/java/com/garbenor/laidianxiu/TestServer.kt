package com.garbenor.laidianxiu

import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import cn.sinata.xldutils.xldUtils
import com.garbenor.laidianxiu.network.RRetrofit
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/**
 * JUnit rule for Robolectric tests: starts stubs/server on a free port, points the app at it
 * (property laidianxiu.server), runs RxJava's io work in place, gives the device an ANDROID_ID and
 * initialises xldutils. [editData] may change stubs/server/data.json for the test. Results
 * observed on the main thread arrive after [idle] / [await] / [awaitTimed].
 */
class TestServer(private val editData: (String) -> String = { it }) : ExternalResource() {
    lateinit var server: StubServer
        private set

    val url: String get() = server.url()

    public override fun before() {
        server = startStub(editData)
        System.setProperty(RRetrofit.SERVER_PROPERTY, server.url())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        // Android reads System "android_id" from Secure; Robolectric keeps the two apart
        Settings.System.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        xldUtils.init(context)
    }

    public override fun after() {
        RxJavaPlugins.reset()
        System.clearProperty(RRetrofit.SERVER_PROPERTY)
        server.stop()
    }

    /** The SMS code the server last "sent" to the phone. */
    fun lastCode(phone: String): String? = server.lastCode(phone)

    /** Runs what is queued on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (answers from other threads, e.g. Retrofit's enqueue). */
    fun await(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** As [await], with the main looper's clock moving on 100 ms each round (timers, delayed popups). */
    fun awaitTimed(timeoutMs: Long = 5000, condition: () -> Boolean) = await(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    companion object {
        /** Starts a stub server on a free port with stubs/server/data.json as changed by [editData]. */
        fun startStub(editData: (String) -> String): StubServer {
            val data = File.createTempFile("data", ".json").apply { writeText(editData(File("stubs/server/data.json").readText())) }
            System.setProperty("laidianxiu.server.data", data.path)
            try {
                return StubServer.start(0)
            } finally {
                System.clearProperty("laidianxiu.server.data")
            }
        }
    }
}
