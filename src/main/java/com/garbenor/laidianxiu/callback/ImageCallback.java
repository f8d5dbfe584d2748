package com.garbenor.laidianxiu.callback;

import java.util.List;

/**
 * Delivers one image URL, a list of URLs, or an error message.
 */
public interface ImageCallback {
    void getImageHttpUrl(String url);

    void getImagesHttpUrls(List<String> urls);

    void onError(String msg);
}
