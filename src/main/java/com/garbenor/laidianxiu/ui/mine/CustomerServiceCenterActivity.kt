/*
 * Pages through HttpManager.questionList, MessageActivity.PAGE_SIZE items per request, and appends
 * each page to questions. That list backs an ArrayAdapter drawing title and content in a two-line
 * row. page, hasMore and loading guard the list's load-more callback, so one request runs at a
 * time and loading stops after a short page. The service phone comes from a separate request and,
 * when present, is shown and opens the dialer on tap.
 */
package com.garbenor.laidianxiu.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.CustomUserInfoBean
import com.garbenor.laidianxiu.network.entity.QuestionListBean

/**
 * 客服中心: the common questions with their answers (20 a page) and the service phone, which
 * opens the dialer.
 */
class CustomerServiceCenterActivity : TitleActivity() {
    /**
     * The adapter reads this same list, so addAll plus notifyDataSetChanged shows the new rows.
     */
    private val questions = ArrayList<QuestionListBean>()
    private lateinit var adapter: ArrayAdapter<QuestionListBean>
    /**
     * Next page to request, starting at 1 and advanced only on success, so a failed page is asked
     * for again.
     */
    private var page = 1
    /**
     * Turns false once a page comes back short, ending further loads.
     */
    private var hasMore = true
    /**
     * True while a request is in flight, so the load-more callback doesn't start a second one.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service_center)
        title = "客服中心"
        adapter = object : ArrayAdapter<QuestionListBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, questions) {
            // super.getView binds text1 with the item's toString; both lines are then overwritten
            // with the question fields.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                view.findViewById<TextView>(android.R.id.text1).text = questions[position].title
                view.findViewById<TextView>(android.R.id.text2).text = questions[position].content
                return view
            }
        }
        val listView = findViewById<ListView>(R.id.lv_list)
        listView.adapter = adapter
        listView.onLoadMore { if (hasMore && !loading) loadPage() }
        // The first page loads right away; later pages come only from load-more.
        loadPage()
        HttpManager.getCustomServicePhoneInfo(1).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<CustomUserInfoBean>(this) {
                override fun onSuccess(msg: String?, data: CustomUserInfoBean?) {
                    // Null data or a null phone leaves the phone view as the layout defines it.
                    val phone = data?.phone ?: return
                    findViewById<TextView>(R.id.tv_service_phone).apply {
                        text = "客服电话：$phone"
                        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                        setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
                    }
                }
            })
    }

    private fun loadPage() {
        loading = true
        HttpManager.questionList(MessageActivity.PAGE_SIZE, page).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<QuestionListBean>>(this) {
                override fun onSuccess(msg: String?, data: List<QuestionListBean>?) {
                    loading = false
                    // Null data counts as an empty page.
                    val list = data ?: emptyList()
                    // If PAGE_SIZE is 20, a page of 20 keeps hasMore true and a page of 7 ends it;
                    // a full last page costs one more request, which comes back short and ends it.
                    hasMore = list.size >= MessageActivity.PAGE_SIZE
                    page++
                    questions.addAll(list)
                    adapter.notifyDataSetChanged()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Resetting the flag lets the next load-more retry the same page.
                    loading = false
                }
            })
    }
}
