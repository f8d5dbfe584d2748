/*
 * initView builds a four-column grid whose adapter reads mCategories and mSelected on each bind.
 * getVideoClassListData fills that list from HomeRequest and forwards it to the callback, and a
 * tap moves the highlight, closes the popup, then reports the tapped index. The popup is shown
 * anchored to the top of the host's content root over a half-dimmed window.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.activity.BaseActivity;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnCategoryCallback;
import com.garbenor.laidianxiu.network.entity.VideoClassListBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of all video categories. Loads them for the host (onCategoryData); tapping one selects it
 * (onCategoryPosition) and closes the popup.
 */
public class HomeCategoryPopupWindow extends BasePopupWindow {
    /**
     * Replaced wholesale on each load; the positions passed to the callback index into this list.
     */
    private final List<VideoClassListBean> mCategories = new ArrayList<>();
    /**
     * No initialiser, so the adapter that initView assigns during the superclass constructor is
     * not reset afterwards.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private OnCategoryCallback mOnCategoryCallback;
    /**
     * Index of the highlighted category; it starts at 0, so the first item is highlighted before
     * any tap.
     */
    private int mSelected;

    public HomeCategoryPopupWindow(Context context) {
        super(context, true);
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_category);
        // Example: 10 categories fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setGravity(Gravity.CENTER);
                // Raw pixels, not dp.
                item.setPadding(0, 24, 0, 24);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView item = (TextView) holder.itemView;
                item.setText(mCategories.get(position).getName());
                boolean selected = position == mSelected;
                item.setBackgroundResource(selected ? R.drawable.biaoqian_task_lijilingqu : R.drawable.base_btn_cancel_bg);
                item.setTextColor(mActivity.getResources().getColor(selected ? R.color.white : R.color.base_text));
                item.setOnClickListener(v -> {
                    // The holder's current adapter position, not the bound one, so the index stays
                    // right if items move after binding.
                    int pos = holder.getAdapterPosition();
                    setTabBackgroundUI(pos);
                    dismiss();
                    if (mOnCategoryCallback != null) mOnCategoryCallback.onCategoryPosition(pos);
                });
            }

            @Override
            public int getItemCount() {
                return mCategories.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /** Loads the categories while the fragment lives; a failed load (null) keeps the old ones. */
    public void getVideoClassListData(Fragment fragment) {
        // The cast requires the host activity to be a BaseActivity; the observer is tied to the
        // fragment's lifecycle, so it stops with the fragment.
        HomeRequest.INSTANCE.getVideoClassList((BaseActivity) mActivity).observe(fragment, list -> {
            if (list == null) return;
            mCategories.clear();
            mCategories.addAll(list);
            mAdapter.notifyDataSetChanged();
            // mSelected is not reset here, so after a reload the highlight stays on the same
            // index.
            if (mOnCategoryCallback != null) mOnCategoryCallback.onCategoryData(list);
        });
    }

    public void setOnCategoryCallback(OnCategoryCallback callback) {
        mOnCategoryCallback = callback;
    }

    public void setTabBackgroundUI(int position) {
        mSelected = position;
        mAdapter.notifyDataSetChanged();
    }

    public void showPopupWindow() {
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.TOP, 0, 0);
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_home_category;
    }
}
