/*
 * Shows hot search entries as numbered rows, or a single row holding a caller-supplied empty view
 * while the list is empty. getItemCount and getItemViewType choose between the two states,
 * onCreateViewHolder either inflates a row layout or reuses the one empty view, and
 * onBindViewHolder fills rank and keyword and forwards row taps to the listener. The list is kept
 * as the same reference the caller passed, so callers change it in place and then notify the
 * adapter.
 */
package com.garbenor.laidianxiu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.network.entity.HotSearchRankRespBean;

import java.util.List;

/**
 * The hot search ranking: rank and keyword per row; the empty view, once set, stands alone while the list is empty.
 */
public class HotSearchRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(HotSearchRankAdapter adapter, View view, int position);
    }

    /**
     * Row holders use view type 0, so any non-zero value marks the empty row.
     */
    private static final int TYPE_EMPTY = 1;
    private final List<HotSearchRankRespBean> mData;
    private OnItemClickListener mOnItemClickListener;
    private View mEmptyView;

    public HotSearchRankAdapter(List<HotSearchRankRespBean> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Refreshes at once so an already empty list switches from 0 rows to the 1 empty row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Examples: empty list with an empty view gives 1, empty list without one gives 0, five
        // entries give 5.
        return mData.isEmpty() && mEmptyView != null ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_EMPTY while the list is empty, which only happens when the
        // count is the single empty row.
        return mData.isEmpty() ? TYPE_EMPTY : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            // The empty view may still sit in an earlier parent; a view can have only one parent,
            // so addView would throw unless it is detached first.
            if (mEmptyView.getParent() != null) {
                ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            }
            view = mEmptyView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search_rank, parent, false);
        }
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_hot_rank)).setText(String.valueOf(position + 1));
        ((TextView) holder.itemView.findViewById(R.id.tv_hot_name)).setText(mData.get(position).contentName);
        // Rank text is position plus one, so row 0 shows 1; the click reads getAdapterPosition at
        // tap time, so a row that has since moved reports its current index.
        holder.itemView.setOnClickListener(v -> {
            // Taps are dropped while no listener is set.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }
}
