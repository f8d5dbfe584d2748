package com.garbenor.laidianxiu.utils;

/**
 * Turns a media URL of the server's storage into one the app can load. The server here hands out
 * loadable URLs, so there is nothing to translate and the URL comes back unchanged.
 */
public class ZhunHua {
    public static String getUrlFromPrivate(String url) {
        return url;
    }
}
