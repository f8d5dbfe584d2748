/*
 * Lists the user's produced videos with pull-to-refresh and load-more, 20 a page. initView wires
 * the list and starts the first load, and loadVideos fetches the page held in page and merges it
 * into videos. deleteVideo removes one video on the server and then from the list. The empty-state
 * view is updated after each successful load and each delete. A tap opens VideoListActivity with
 * the whole list at the tapped position.
 */
package com.garbenor.laidianxiu.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.repository.mine.MineRequest
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity
import com.garbenor.laidianxiu.ui.video.VideoListActivity
import com.garbenor.laidianxiu.utils.ImageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/** My creations: the user's produced videos, page by page; a tap plays them, a delete removes one. */
class MyProduceActivity : TransparentStatusBarActivity() {
    private val videos = ArrayList<VideoBean>()
    private val adapter = ProduceAdapter()
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Next page to fetch. Refresh sets it back to 1, and each successful load sets it to the
     * loaded page plus one.
     */
    private var page = 1

    override fun setContentView(): Int = R.layout.activity_my_produce

    override fun initView() {
        refreshLayout = findViewById(R.id.refresh_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_produce)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadVideos()
            }

            // Load-more keeps page as it is, since it already points past the last loaded page.
            override fun onLoadMore(refreshLayout: RefreshLayout) = loadVideos()
        })
        loadVideos()
    }

    override fun initClick() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun loadVideos() {
        // Captured so the choice between replacing and appending depends on the page actually
        // requested.
        val current = page
        MineRequest.userVideoList(this, PAGE_SIZE, current, 0).observe(this) { list ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (list == null) return@observe
            if (current == 1) videos.clear()
            videos.addAll(list)
            adapter.notifyDataSetChanged()
            page = current + 1
            // A short page tells the layout to stop offering load-more: 20 items keep it, 5 stop
            // it. A refresh that returns a full page turns it back on.
            refreshLayout.setNoMoreData(list.size < PAGE_SIZE)
            // Shown only when the list is empty after the merge.
            findViewById<View>(R.id.tv_empty).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun deleteVideo(video: VideoBean) {
        // The numeric id is sent as text.
        HttpManager.userVideoDelete(video.id.toString()).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    // Removed from the list only after the server confirms; nothing is reloaded.
                    videos.remove(video)
                    adapter.notifyDataSetChanged()
                    findViewById<View>(R.id.tv_empty).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    private inner class ProduceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_produce, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The video object is taken at bind time, so the delete handler removes that object
            // from the list even after positions shift.
            val video = videos[position]
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = video.name
            ImageUtils.loadUri(holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover), video.img)
            holder.itemView.setOnClickListener {
                // adapterPosition is read at click time, so it matches the list after earlier
                // deletions. Page type 3 is passed here, where MyLikeActivity passes 4.
                VideoListActivity.startActivity(this@MyProduceActivity, videos, "", holder.adapterPosition, 3)
            }
            holder.itemView.findViewById<View>(R.id.tv_delete).setOnClickListener { deleteVideo(video) }
        }

        override fun getItemCount(): Int = videos.size
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
