/*
 * Shows two server lists on one screen: tasks in a list and withdrawal amounts in a grid. Each
 * list is loaded once in onCreate by its own request, which fills its own list and refreshes its
 * own adapter, so either may arrive first. The grid keeps a single selection: every option's
 * isIsxz flag is cleared before the tapped one is set. Options whose isCanApply is false ignore
 * taps.
 */
package com.garbenor.laidianxiu.ui.mission

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.mission.bean.TaskBean

/**
 * 任务: the server's tasks (title, description, gold, done or not) and its withdrawal amounts; a tap
 * selects an amount that can be applied for, one at a time.
 */
class TaskActivity : TitleActivity() {
    private val tasks = ArrayList<TaskBean>()
    private val options = ArrayList<TiXianBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        title = "任务"
        // Uses the stock two-line row: the first line shows the task title and its gold, the
        // second the description and the state.
        val taskAdapter = object : ArrayAdapter<TaskBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, tasks) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val task = tasks[position]
                view.findViewById<TextView>(android.R.id.text1).text = "${task.taskTitle}  +${task.goldAmount}金币"
                view.findViewById<TextView>(android.R.id.text2).text =
                    "${task.taskDesc}  " + if (task.state == 1) "已完成 ${task.lastCompleteTime ?: ""}" else "未完成"
                return view
            }
        }
        val optionAdapter = object : ArrayAdapter<TiXianBean>(this, android.R.layout.simple_list_item_1, options) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // The cast holds because simple_list_item_1 is a single TextView.
                val view = super.getView(position, convertView, parent) as TextView
                val option = options[position]
                view.text = "${option.amount}元"
                view.gravity = Gravity.CENTER
                // The selected option gets the highlight background and white text. The others get
                // no background (0), with black text when they can be applied for and grey when
                // not.
                view.setBackgroundResource(if (option.isIsxz) R.drawable.biaoqian_task_lijilingqu else 0)
                view.setTextColor(if (option.isIsxz) Color.WHITE else if (option.isCanApply) Color.BLACK else Color.GRAY)
                return view
            }
        }
        findViewById<ListView>(R.id.lv_task).adapter = taskAdapter
        val gridView = findViewById<GridView>(R.id.gv_tixian)
        gridView.adapter = optionAdapter
        // Tapping option 2 after option 0 clears 0 and sets 2. A tap on an option that can't be
        // applied for leaves the selection unchanged.
        gridView.setOnItemClickListener { _, _, position, _ ->
            if (options[position].isCanApply) {
                options.forEach { it.isIsxz = false }
                options[position].isIsxz = true
                optionAdapter.notifyDataSetChanged()
            }
        }
        HttpManager.taskList().defaultScheduler().subscribe(object : ResultDataSubscriber<List<TaskBean>>(this) {
            override fun onSuccess(msg: String?, data: List<TaskBean>?) {
                // A null list adds nothing; items are appended to the list created with the
                // screen.
                tasks.addAll(data ?: emptyList())
                taskAdapter.notifyDataSetChanged()
            }
        })
        HttpManager.taskWithdrawConfigList().defaultScheduler().subscribe(object : ResultDataSubscriber<List<TiXianBean>>(this) {
            override fun onSuccess(msg: String?, data: List<TiXianBean>?) {
                // As with tasks, a null result leaves the grid empty.
                options.addAll(data ?: emptyList())
                optionAdapter.notifyDataSetChanged()
            }
        })
    }
}
