// Stand-in for xldutils' SPUtils: chained SharedPreferences writes and defaulted reads.
package cn.sinata.xldutils.utils

import android.content.Context
import android.content.SharedPreferences
import cn.sinata.xldutils.xldUtils

class SPUtils private constructor(private val context: Context) {
    private val sp: SharedPreferences = context.getSharedPreferences("xld_sp", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = null

    private fun edit(): SharedPreferences.Editor = editor ?: sp.edit().also { editor = it }

    fun put(key: String, value: String?): SPUtils = apply { edit().putString(key, value) }
    fun put(key: String, value: Int): SPUtils = apply { edit().putInt(key, value) }
    fun put(key: String, value: Boolean): SPUtils = apply { edit().putBoolean(key, value) }
    fun remove(key: String): SPUtils = apply { edit().remove(key) }

    fun apply() {
        editor?.apply()
        editor = null
    }

    fun getString(key: String, def: String? = ""): String = sp.getString(key, def) ?: def ?: ""
    fun getInt(key: String, def: Int = -1): Int = sp.getInt(key, def)
    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    companion object {
        private var instance: SPUtils? = null

        @Synchronized
        fun instance(): SPUtils = instance?.takeIf { it.context === xldUtils.context }
            ?: SPUtils(xldUtils.context).also { instance = it }
    }
}
