/*
 * Screen for searching call videos by keyword. On creation it loads saved search history from the
 * LitePal store into tag chips, wires the keyword box, search button, hot-ranking list and history
 * chips, and fetches the hot-search ranking. Searches come from the button, the keyboard's search
 * action or a ranking tap, and all go through getSearchVideoData. That method opens
 * VideoListActivity when results exist, then clears the box and reloads the ranking. History lives
 * in two places: the database table and the in-memory tagList that backs the chips, and the delete
 * button clears both.
 */
package com.garbenor.laidianxiu.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.activity.TitleActivity;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.adapter.HotSearchRankAdapter;
import com.garbenor.laidianxiu.network.entity.History_sousuo;
import com.garbenor.laidianxiu.network.entity.HotSearchRankRespBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.tencent.qcloud.ugckit.utils.NetworkUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.anko.ToastsKt;
import org.litepal.LitePal;

public class SearchCallbackVideoActivity extends TitleActivity {
    private EditText mSearchKeywordEtn;
    private ImageView mClearIv;
    private Button mSearchBtn;
    private RecyclerView mHotSearchRankingRv;

    /**
     * Backing list shared with mHotSearchRankAdapter, so it is refilled in place rather than
     * replaced.
     */
    private List<HotSearchRankRespBean> hotSearchRanks = new ArrayList<>();

    private HotSearchRankAdapter mHotSearchRankAdapter;
    private TagFlowLayout tag_history;
    private ImageView delete_his;
    /**
     * In-memory copy of the stored history messages, shown as chips by tagAdapter.
     */
    private List<String> tagList = new ArrayList<>();
    private TagAdapter<String> tagAdapter;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchCallbackVideoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(true);
        setContentView(R.layout.activity_search_callback_video);
        setTitle("搜索来电视频");

        // Reads every stored history row once per creation; later saves are not read back while
        // the screen is open.
        List<History_sousuo> data = LitePal.findAll(History_sousuo.class);
        tagList.clear();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                tagList.add(data.get(i).getMsg());
            }
        }


        mSearchKeywordEtn = getRootLayout().findViewById(R.id.mSearchKeywordEtn);
        mClearIv = getRootLayout().findViewById(R.id.mClearIv);
        mSearchBtn = getRootLayout().findViewById(R.id.mSearchBtn);
        mHotSearchRankingRv = getRootLayout().findViewById(R.id.mHotSearchRankingRv);
        tag_history = getRootLayout().findViewById(R.id.tag_history);
        delete_his = getRootLayout().findViewById(R.id.delete_his);

        mHotSearchRankAdapter = new HotSearchRankAdapter(hotSearchRanks);
        mHotSearchRankingRv.setLayoutManager(new LinearLayoutManager(this));
        mHotSearchRankingRv.setAdapter(mHotSearchRankAdapter);

        // The keyboard's search action runs the same empty check as the button but stores no
        // history entry.
        mSearchKeywordEtn.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH: {
                    String keyWordText=mSearchKeywordEtn.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWordText)){
                        ToastsKt.toast(this,"请输入搜索内容");
                        // Returning true on an empty keyword consumes the action, so the keyboard
                        // stays open for input.
                        return true;
                    }
                    getSearchVideoData(keyWordText);
                    hideInputMethod();
                    return true;
                }
            }

            return false;
        });

        mSearchKeywordEtn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "  " keeps the clear icon hidden.
                if (charSequence.toString().trim().length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mClearIv.setOnClickListener(view -> mSearchKeywordEtn.setText(""));

        mSearchBtn.setOnClickListener(view -> {
            String keyWordText=mSearchKeywordEtn.getText().toString().trim();
            if (TextUtils.isEmpty(keyWordText)){
                ToastsKt.toast(this,"请输入搜索内容");
                return;
            }
            // Only the button path saves the keyword; tagList is not updated here, so the new chip
            // shows only after the activity is created again.
            History_sousuo history = new History_sousuo(keyWordText);
            history.save();
            getSearchVideoData(keyWordText);
            hideInputMethod();
        });

        // A ranking tap searches the entry's contentName directly, without saving history or
        // filling the box.
        mHotSearchRankAdapter.setOnItemClickListener((adapter, view, position) -> {
            HotSearchRankRespBean respBean = hotSearchRanks.get(position);
            getSearchVideoData(respBean.contentName);
            hideInputMethod();
        });

        // Starts the ranking request before the chip adapter exists; the request only touches the
        // ranking list, so the order does not matter for the chips.
        initData();
        tagAdapter = new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchCallbackVideoActivity.this).inflate(R.layout.item_history,
                        tag_history, false);
                tv.setText(s);
                return tv;
            }
        };

        tag_history.setAdapter(tagAdapter);

        tag_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a chip only fills the box with that text; the user still has to start
                // the search.
                mSearchKeywordEtn.setText(tagList.get(position));
                return false;
            }
        });


         /*
        点击清除搜索历史
         */
        delete_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the table and the in-memory list together so the chips and the store stay
                // in step.
                LitePal.deleteAll(History_sousuo.class);
                tagList.clear();
                tagAdapter.notifyDataChanged();
            }
        });

    }

    @Override
    public String getLoggerTag() {
        // Returning null gives the base class no tag for this screen.
        return null;
    }

    private void initData() {
        // Records an operation-log event for opening the screen, then loads the hot ranking.
        LoggerEventUtils.getInstance().operationLog(this,"搜索视频","搜索视频结果页");
        getHotSearchHistory();
    }

    private void getSearchVideoData(String keyWordText) {
        showDialog(false);
        // With no network the dialog shown just above is dismissed at once and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastsKt.toast(this, "当网络不可用,换个网络试试!");
            dismissDialog();
            return;
        }
        HomeRequest.INSTANCE.searchVideoList(this, 20, 1, keyWordText).observe(this, list -> {
            // A null result leaves the dialog up and the keyword in place; only a non-null list
            // clears the box, reloads the ranking and dismisses the dialog.
            if (list != null) {
                if (list.size() > 0) {
                    // The result list is passed to VideoListActivity as a raw ArrayList together
                    // with the keyword.
                    ArrayList videos = (ArrayList) list;
                    VideoListActivity.startActivity(this, keyWordText, videos, 2);

                } else {
                    ToastsKt.toast(this, "暂无相关内容");
                }
                mSearchKeywordEtn.setText("");
                getHotSearchHistory();
                dismissDialog();
            }
        });
    }

    private void getHotSearchHistory() {
        showDialog(true);

        // The LiveData observer is bound to this activity, so it stops delivering once the screen
        // is destroyed.
        HomeRequest.INSTANCE.hotSearchRank(this).observe(this, list -> {
            if (list != null) {
                if (list != null && list.size() > 0) {
                    // Clear-then-addAll keeps the same list instance the adapter holds; assigning
                    // a new list would leave the adapter showing stale rows.
                    hotSearchRanks.clear();
                    hotSearchRanks.addAll(list);
                    mHotSearchRankAdapter.notifyDataSetChanged();
                } else {
                    // An empty ranking keeps the previous rows and shows a placeholder view
                    // through the adapter.
                    View emptyView = LayoutInflater.from(SearchCallbackVideoActivity.this).inflate(R.layout.layout_hot_search_no_data, null);
                    mHotSearchRankAdapter.setEmptyView(emptyView);
                }
                dismissDialog();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
