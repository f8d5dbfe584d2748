/*
 * Lets the user pick music for a video. The server's music list is shown in pages of 20 with
 * refresh, load-more and a keyword search, and a tap on a row's use button sends the change to the
 * server. Only after the server accepts does the video get the new music name and
 * ProduceVideoActivity open with the chosen music id, and then this screen closes. mPage and
 * mContent are shared by every load, so refresh and load-more keep the last searched keyword.
 */
package com.garbenor.laidianxiu.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.network.entity.MusicListRespBean;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Music for a video: lists the server's music (search, paging); a choice changes the video's
 * music on the server and opens the produced video to publish.
 */
public class ChangeMusicActivity extends TransparentStatusBarActivity {
    /**
     * Intent key for the Parcelable video, written by startActivity and read in initView.
     */
    private static final String VIDEO_BEAN = "video_bean";
    private static final int PAGE_SIZE = 20;

    private final List<MusicListRespBean> mMusicList = new ArrayList<>();
    private final MusicAdapter mAdapter = new MusicAdapter();
    private SmartRefreshLayout mRefreshLayout;
    private EditText mSearchEt;
    private VideoBean mVideoBean;
    private int mPage = 1;
    /**
     * Current search keyword; empty until a search is made, and sent with every page request.
     */
    private String mContent = "";

    /**
     * onMusicChosen dereferences the video read back in initView, so callers must pass a non-null
     * VideoBean.
     */
    public static void startActivity(Activity activity, VideoBean videoBean) {
        Intent intent = new Intent(activity, ChangeMusicActivity.class);
        intent.putExtra(VIDEO_BEAN, videoBean);
        activity.startActivity(intent);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_change_music;
    }

    @Override
    public void initView() {
        mVideoBean = getIntent().getParcelableExtra(VIDEO_BEAN);
        mSearchEt = findViewById(R.id.et_search);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.rv_music);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                loadMusic();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMusic();
            }
        });
        // Loads the first page with an empty keyword.
        loadMusic();
    }

    @Override
    public void initClick() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        // Only the keyboard's search action is consumed; other actions return false and keep their
        // default handling.
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        // Trimmed, so "  rock " searches as "rock", and a field of spaces searches with an empty
        // keyword, as at start.
        mContent = mSearchEt.getText().toString().trim();
        mPage = 1;
        loadMusic();
    }

    private void loadMusic() {
        // Captured so a page-1 response still clears the list even if mPage has changed since the
        // request.
        final int page = mPage;
        HomeRequest.INSTANCE.musicList(this, PAGE_SIZE, page, mContent).observe(this, list -> {
            // Both spinners end before the null check, so a failed load leaves neither running.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            if (list == null) {
                return;
            }
            if (page == 1) {
                mMusicList.clear();
            }
            mMusicList.addAll(list);
            mAdapter.notifyDataSetChanged();
            // Raised only after data arrives, so a failed load-more asks for the same page again.
            mPage = page + 1;
            // 20 rows keep load-more on and 13 turn it off. A later search or refresh that returns
            // a full page turns it back on.
            mRefreshLayout.setNoMoreData(list.size() < PAGE_SIZE);
        });
    }

    private void onMusicChosen(MusicListRespBean music) {
        // Nothing changes locally before the server answers; a null result leaves the video and
        // the screen as they were.
        HomeRequest.INSTANCE.changeMusic(this, mVideoBean.getId(), music.id).observe(this, result -> {
            if (result != null) {
                mVideoBean.setMusicName(music.name);
                ProduceVideoActivity.startActivity(this, mVideoBean, music.id);
                // Closed after ProduceVideoActivity starts, so going back from it skips the music
                // list.
                finish();
            }
        });
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MusicListRespBean music = mMusicList.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_music_name)).setText(music.name);
            // Only the use view reacts; the row itself has no click handler.
            holder.itemView.findViewById(R.id.tv_use).setOnClickListener(v -> onMusicChosen(music));
        }

        @Override
        public int getItemCount() {
            return mMusicList.size();
        }
    }
}
