package com.garbenor.laidianxiu

import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import cn.sinata.xldutils.xldUtils
import com.garbenor.laidianxiu.network.RRetrofit
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.Collections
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

/**
 * Test-side front of the stub server: answers a path itself where [answer] gives a body for it (the billing strategy
 * "subscribed", the one case where a test may make the billing answer paid, or an error envelope that the stub server
 * never gives), passes every other request on to [target], and keeps the paths asked for.
 */
class FrontServer(private val target: String, private val answer: (path: String) -> String?) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val asked: MutableList<String> = Collections.synchronizedList(ArrayList())

    init {
        http.createContext("/") { ex ->
            val request = ex.requestBody.readBytes()
            asked.add(ex.requestURI.path)
            val (code, body) = answer(ex.requestURI.path)?.let { 200 to it.toByteArray() } ?: run {
                val conn = URL(target.trimEnd('/') + ex.requestURI.toString()).openConnection() as HttpURLConnection
                conn.requestMethod = ex.requestMethod
                ex.requestHeaders.forEach { (k, v) -> if (k != null && k != "Host") conn.setRequestProperty(k, v.first()) }
                if (request.isNotEmpty()) {
                    conn.doOutput = true
                    conn.outputStream.use { it.write(request) }
                }
                conn.responseCode to ((if (conn.responseCode < 400) conn.inputStream else conn.errorStream)?.readBytes() ?: ByteArray(0))
            }
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
    }

    /** Runs [block] with the app pointed at this front, then points it back at [target] and stops. */
    fun <T> use(block: (FrontServer) -> T): T {
        System.setProperty(RRetrofit.SERVER_PROPERTY, "http://127.0.0.1:${http.address.port}/")
        try {
            return block(this)
        } finally {
            System.setProperty(RRetrofit.SERVER_PROPERTY, target)
            http.stop(0)
        }
    }
}
