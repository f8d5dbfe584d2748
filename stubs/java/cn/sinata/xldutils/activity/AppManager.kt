// Stand-in for xldutils' AppManager: the stack of open activities, closed on demand.
package cn.sinata.xldutils.activity

import android.app.Activity

class AppManager private constructor() {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every open activity except those of the given classes. */
    fun killAll(vararg except: Class<*>) {
        for (a in ArrayList(activities)) {
            if (except.none { it == a.javaClass }) {
                a.finish()
                activities.remove(a)
            }
        }
    }

    fun killActivity(cls: Class<*>) {
        for (a in ArrayList(activities)) {
            if (a.javaClass == cls) {
                a.finish()
                activities.remove(a)
            }
        }
    }

    companion object {
        private val manager = AppManager()

        fun getInstance(): AppManager = manager

        val instance: AppManager
            @JvmName("instance") get() = manager
    }
}
