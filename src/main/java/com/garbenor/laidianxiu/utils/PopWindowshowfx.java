package com.garbenor.laidianxiu.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a video's link through the system share sheet (no share SDK in this app).
 */
public class PopWindowshowfx {

    public static void show(Activity activity, String url, String title, String description, String coverImage) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (description == null ? "" : description + "\n") + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
