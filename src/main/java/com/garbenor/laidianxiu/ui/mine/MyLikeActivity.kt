/*
 * Shows the videos the user collected in a grid and pages them in by scrolling. It reuses
 * MessageActivity's page size and its onLoadMore trigger. Each return to the screen reloads from
 * page 1, and the page 1 result replaces the list instead of adding to it. A tap hands the whole
 * list and the tapped position to VideoListActivity.
 */
package com.garbenor.laidianxiu.ui.mine

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.sinata.xldutils.activity.TitleActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.repository.mine.MineRequest
import com.garbenor.laidianxiu.ui.video.VideoListActivity
import com.garbenor.laidianxiu.utils.ZhunHua

/**
 * 我的喜欢: the videos the user collected, 20 a page; a tap opens them in the video list (page
 * type 4, my collection) at that video.
 */
class MyLikeActivity : TitleActivity() {
    private val videos = ArrayList<VideoBean>()
    private var page = 1
    private var hasMore = true
    private var loading = false
    /**
     * Reuses convertView when one is given; the cover URL goes through ZhunHua.getUrlFromPrivate
     * before loading, and is set only when img is non-null.
     */
    private val adapter = object : BaseAdapter() {
        override fun getCount() = videos.size
        override fun getItem(position: Int) = videos[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.item_my_like, parent, false)
            val bean = videos[position]
            view.findViewById<TextView>(R.id.tv_name).text = bean.name
            bean.img?.let { view.findViewById<SimpleDraweeView>(R.id.sdv_cover).setImageURI(ZhunHua.getUrlFromPrivate(it)) }
            return view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_like)
        title = "我的喜欢"
        val gridView = findViewById<GridView>(R.id.gv_like)
        gridView.adapter = adapter
        gridView.setOnItemClickListener { _, _, position, _ ->
            VideoListActivity.startActivity(this, videos, "", position, 4)
        }
        // No first load here: onResume runs after onCreate and makes it.
        gridView.onLoadMore { if (hasMore && !loading) loadPage() }
    }

    /** Reloads from the first page, so a video un-liked in the list is gone on return. */
    override fun onResume() {
        super.onResume()
        page = 1
        loadPage()
    }

    private fun loadPage() {
        loading = true
        // The requested page is captured, so the callback stores results for the page it asked for
        // and sets page to that page plus one.
        val current = page
        MineRequest.videoCollectList(this, MessageActivity.PAGE_SIZE, current).observe(this, Observer {
            loading = false
            // A null result ends the load with page unchanged, so the next scroll to the end
            // retries it.
            val list = it ?: return@Observer
            // 20 items keep hasMore true; 12 end the paging.
            hasMore = list.size >= MessageActivity.PAGE_SIZE
            page = current + 1
            // Page 1 replaces the list, so each onResume reload doesn't duplicate the videos
            // already shown.
            if (current == 1) videos.clear()
            videos.addAll(list)
            adapter.notifyDataSetChanged()
        })
    }
}
