// Stand-in for xldutils' initialisation: keeps the application context SPUtils and ToastUtils use.
package cn.sinata.xldutils

import android.content.Context

@Suppress("ClassName")
object xldUtils {
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
