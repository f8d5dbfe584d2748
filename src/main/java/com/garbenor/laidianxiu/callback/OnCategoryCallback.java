package com.garbenor.laidianxiu.callback;

import com.garbenor.laidianxiu.network.entity.VideoClassListBean;

import java.util.List;

/**
 * Delivers the loaded list of video classes and, separately, a chosen category position.
 */
public interface OnCategoryCallback {
    void onCategoryData(List<VideoClassListBean> videoClassListBeans);

    void onCategoryPosition(int position);
}
