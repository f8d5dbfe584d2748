/*
 * Shows the user's messages in a list that fetches one page of 20 each time it is scrolled to its
 * end, and opens a message in a dialog. The page, hasMore and loading fields are shared between
 * the scroll callback and loadPage. loading blocks a second request while one is running, and a
 * short page ends the paging. onLoadMore, also used by MyLikeActivity, turns a list's scroll
 * callback into that load trigger.
 */
package com.garbenor.laidianxiu.ui.mine

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.MessageBean

/**
 * 我的消息: the user's messages, 20 a page; opening an unread one marks it read on the server.
 */
class MessageActivity : TitleActivity() {
    private val messages = ArrayList<MessageBean>()
    private lateinit var adapter: ArrayAdapter<MessageBean>
    /**
     * Next page to request, starting at 1; raised only after a page arrives.
     */
    private var page = 1
    private var hasMore = true
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        title = "我的消息"
        // Uses the stock two-line row. text1 is handed to the base adapter for its default text
        // and then overwritten with the title.
        adapter = object : ArrayAdapter<MessageBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val bean = messages[position]
                view.findViewById<TextView>(android.R.id.text1).apply {
                    text = bean.title
                    // Unread messages (isRead 0) are bold and get 未读 after the time.
                    setTypeface(null, if (bean.isRead == 0) Typeface.BOLD else Typeface.NORMAL)
                }
                view.findViewById<TextView>(android.R.id.text2).text =
                    if (bean.isRead == 0) bean.createTime + "  未读" else bean.createTime
                return view
            }
        }
        val listView = findViewById<ListView>(R.id.lv_list)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> read(messages[position]) }
        // The guard matters because onScroll fires on every scroll step while the last row is
        // visible.
        listView.onLoadMore { if (hasMore && !loading) loadPage() }
        // The first page loads here; later pages load only through the scroll callback.
        loadPage()
    }

    private fun loadPage() {
        loading = true
        HttpManager.userMessageList(PAGE_SIZE, page).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<MessageBean>>(this) {
                override fun onSuccess(msg: String?, data: List<MessageBean>?) {
                    loading = false
                    val list = data ?: emptyList()
                    // A full page means there may be more: 20 items keep paging, 7 stop it. A null
                    // result becomes an empty list and also stops it.
                    hasMore = list.size >= PAGE_SIZE
                    // Advanced even for an empty page; with hasMore false no further request
                    // follows.
                    page++
                    messages.addAll(list)
                    adapter.notifyDataSetChanged()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // page is left as it was, so the next scroll to the end asks for the same page
                    // again.
                    loading = false
                }
            })
    }

    /** Shows the message; an unread one is reported read first. */
    private fun read(bean: MessageBean) {
        // The dialog opens at once either way. The bold style and the 未读 mark clear only after the
        // server confirms, and a failed report leaves the message unread.
        if (bean.isRead == 0) {
            HttpManager.unMessageRead(bean.id).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<String>(this) {
                    override fun onSuccess(msg: String?, data: String?) {
                        bean.isRead = 1
                        adapter.notifyDataSetChanged()
                    }
                })
        }
        android.app.AlertDialog.Builder(this).setTitle(bean.title).setMessage(bean.content)
            .setPositiveButton("知道了", null).show()
    }

    companion object {
        /**
         * MyLikeActivity reads this as its page size too.
         */
        const val PAGE_SIZE = 20
    }
}

/** Calls [load] when the list is scrolled to its last item (the next page of a paged list). */
internal fun AbsListView.onLoadMore(load: () -> Unit) {
    setOnScrollListener(object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
        override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
            // first + visible >= total means the last row is on screen: with 15 rows, first 8 and
            // 7 visible, the sum is 15. total > 0 stops an empty list from asking on every layout
            // pass.
            if (total > 0 && first + visible >= total) load()
        }
    })
}
