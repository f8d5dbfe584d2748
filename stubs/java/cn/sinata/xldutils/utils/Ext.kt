// Stand-in for xldutils' util extensions: toasts, Gson JsonObject reads, phone check.
package cn.sinata.xldutils.utils

import android.content.Context
import android.widget.Toast
import com.google.gson.JsonObject

fun Context.myToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun JsonObject.optInt(key: String, def: Int = 0): Int {
    val e = get(key)
    if (e == null || e.isJsonNull) return def
    return try { e.asInt } catch (ex: Exception) { def }
}

fun JsonObject.optString(key: String, def: String = ""): String {
    val e = get(key)
    if (e == null || e.isJsonNull) return def
    return if (e.isJsonPrimitive) e.asString else e.toString()
}

fun String.isValidPhone(): Boolean = matches(Regex("^1\\d{10}$"))
