/*
 * Launches SetRingTransparentActivity with the audio path and the set-default type, then reports
 * through the callback whether the launch happened; true means only that the activity was started.
 * The callback must be non-null, since both branches call it.
 */
package com.garbenor.laidianxiu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garbenor.laidianxiu.ui.video.SetRingTransparentActivity;

/**
 * Makes the sound of a call-show video the default ringtone, through SetRingTransparentActivity.
 */
public class SettingCallToneVolumeUtils {

    public interface RingCallBack {
        void onResult(boolean started);
    }

    public static void setDefaultRing(Context context, String path, RingCallBack callBack) {
        if (context == null || path == null) {
            callBack.onResult(false);
            return;
        }
        Intent intent = new Intent(context, SetRingTransparentActivity.class);
        intent.putExtra(SetRingTransparentActivity.AUDIO_PATH, path);
        intent.putExtra(SetRingTransparentActivity.TYPE_CONTACT_SET, SetRingTransparentActivity.TYPE_SET_DEFAULT);
        // Starting an activity from a non-Activity context, such as an application or service,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callBack.onResult(true);
    }
}
