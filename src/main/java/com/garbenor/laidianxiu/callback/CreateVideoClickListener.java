/*
 * Callbacks for one VideoBean: publishing it, or saving it to the system.
 */
package com.garbenor.laidianxiu.callback;

import com.garbenor.laidianxiu.network.entity.VideoBean;

public interface CreateVideoClickListener {
    void onPublishClick(VideoBean videoBean);

    void onToSystemSave(VideoBean videoBean);
}
