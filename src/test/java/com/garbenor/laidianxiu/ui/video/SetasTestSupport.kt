/*
 * Two content providers that the set-as tests install for the contacts and media authorities.
 * FakeContacts serves a fixed two-person address book, answers phone_lookup by number and records
 * custom ringtone updates per contact id. LegacyMediaStore keeps inserted rows in a list, refuses
 * a second row with the same _data path and opens a row's file by its id. Tests read the public
 * ringtones and rows fields to see what the app wrote.
 */
package com.garbenor.laidianxiu.ui.video

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/** The address book: 张三 13800000001 (contact 1), 李四 138 0000 0002 (contact 2). */
class FakeContacts : ContentProvider() {
    /** Contact id to the custom ringtone written to it. */
    val ringtones = HashMap<String, String>()
    /**
     * The second number carries spaces, so a lookup must match it after removing them.
     */
    private val rows = listOf(Triple(1, "张三", "13800000001"), Triple(2, "李四", "138 0000 0002"))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // phone_lookup returns the ids of the rows whose number, spaces removed, equals the last
        // path segment, so 13800000002 finds id 2. Any other uri gets every row's name and number.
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
        // The last uri segment is taken as the contact id. Its ringtone is recorded, and one
        // updated row is reported whatever the selection.
        ringtones[uri.lastPathSegment!!] = values!!.getAsString("custom_ringtone")
        return 1
    }
}

/** The media store of a device that takes file paths (_data): each new file gets the next row id. */
class LegacyMediaStore : ContentProvider() {
    /**
     * The row with id n is rows[n-1].
     */
    val rows = ArrayList<ContentValues>()

    /** A file already registered is refused (null), as a device's media store does. */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (rows.any { it.getAsString("_data") == values!!.getAsString("_data") }) return null
        rows.add(values!!)
        // Ids start at 1, so the first insert returns the uri with /1 appended.
        return Uri.withAppendedPath(uri, rows.size.toString())
    }

    /**
     * Opens the file of id n from rows[n-1], read-only. A non-numeric or out-of-range id throws.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(rows[uri.lastPathSegment!!.toInt() - 1].getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
