/*
 * Shows a list of video durations, labelled in seconds when durationType is 1 and in minutes
 * otherwise. Tapping an item makes it the only selected one, redraws the whole list, and then
 * forwards the click to onItemClickListener. That listener must be set before any tap.
 */
package com.garbenor.laidianxiu.adapter;

import android.content.Context;

import cn.sinata.xldutils.abs.adapter.AbsRecyclerAdapter;
import cn.sinata.xldutils.abs.adapter.ListToAdapter;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.databinding.ItemVideoTimeBinding;
import com.garbenor.laidianxiu.network.entity.VideoConfig;

import java.util.List;

public class VideoTimeAdapter extends ListToAdapter<VideoConfig.VideoDuration,List<VideoConfig.VideoDuration>> {

    public VideoTimeAdapter(Context mContext, List<VideoConfig.VideoDuration> mData) {
        super(mContext, mData);
    }

    @Override
    protected void onBindViewHolderHF(AbsRecyclerAdapter.BaseViewHolder holder, int position, VideoConfig.VideoDuration item) {
        ItemVideoTimeBinding mDataBinding = (ItemVideoTimeBinding) holder.getDataBinding();
        // For example, a duration of 30 with durationType 1 shows "30秒", and any other type shows
        // "30分钟".
        if (item.durationType==1){//秒
            mDataBinding.text.setText(String.format("%d秒",item.duration));
        }else {//分
            mDataBinding.text.setText(String.format("%d分钟",item.duration));
        }
        mDataBinding.text.setSelected(item.isSelect);
        mDataBinding.text.setOnClickListener(v -> {
            singleSelect(item);
            onItemClickListener.onItemClick(holder,v,position);
        });
    }

    /**
     * Matches items by reference, so two items with equal values still stay separate; only the
     * tapped object ends up selected.
     */
    private void singleSelect(VideoConfig.VideoDuration videoDuration){
        for (VideoConfig.VideoDuration duration : getData()) {
            if (duration==videoDuration){
                duration.isSelect=true;
            }else {
                duration.isSelect=false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_video_time;
    }
}
