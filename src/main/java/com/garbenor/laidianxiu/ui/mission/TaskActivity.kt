package com.garbenor.laidianxiu.ui.mission

import android.os.Bundle
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.laidianxiu.R

/**
 * The tasks screen opened from the feed's task icon; the code gives it no data of its own.
 */
class TaskActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        title = "任务"
    }
}
