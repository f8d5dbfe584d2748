package com.garbenor.laidianxiu.ui.video

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.io.File
import java.net.URL

/** The address book: 张三 13800000001 (contact 1), 李四 138 0000 0002 (contact 2). */
class FakeContacts : ContentProvider() {
    /** Contact id to the custom ringtone written to it. */
    val ringtones = HashMap<String, String>()
    private val rows = listOf(Triple(1, "张三", "13800000001"), Triple(2, "李四", "138 0000 0002"))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        if (uri.pathSegments.first() == "phone_lookup") {
            val number = uri.lastPathSegment!!
            return MatrixCursor(arrayOf("_id")).apply {
                rows.filter { it.third.replace(" ", "") == number }.forEach { addRow(arrayOf(it.first)) }
            }
        }
        return MatrixCursor(arrayOf("display_name", "data1")).apply { rows.forEach { addRow(arrayOf(it.second, it.third)) } }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        ringtones[uri.lastPathSegment!!] = values!!.getAsString("custom_ringtone")
        return 1
    }
}

/**
 * Test-only front of the stub server that answers the billing strategy "subscribed" (the one case
 * where a test may make the billing answer paid) and passes every other request on to the stub server.
 */
class PaidBilling(private val target: String) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { ex ->
            val request = ex.requestBody.readBytes()
            val (code, body) = if (ex.requestURI.path == "/billing/strategy") {
                200 to """{"code":1,"msg":"成功","data":{"userStatus":{"nowStatus":1},"strategy":{"method":2,"methodImpl":""}}}""".toByteArray()
            } else {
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

    fun stop() = http.stop(0)
}

/** The media store of a device that takes file paths (_data): each insert gets the next row id. */
class LegacyMediaStore : ContentProvider() {
    val rows = ArrayList<ContentValues>()

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(values!!)
        return Uri.withAppendedPath(uri, rows.size.toString())
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(rows[uri.lastPathSegment!!.toInt() - 1].getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
