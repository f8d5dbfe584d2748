package com.garbenor.laidianxiu.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

/**
 * Polling clock while the user subscribes on the billing page: broadcasts [action] every few
 * seconds until it is stopped; the screens then ask the billing status again.
 */
open class DaojishiService : Service() {
    protected open val action = "daojishi"
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            sendBroadcast(Intent(action).setPackage(packageName))
            handler.postDelayed(this, INTERVAL)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        handler.postDelayed(tick, INTERVAL)
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    companion object {
        const val INTERVAL = 3000L
    }
}
