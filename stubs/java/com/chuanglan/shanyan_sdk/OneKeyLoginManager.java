// Stand-in for the Shanyan one-key sign-in SDK: one-key login is not available, so the app falls back to SMS-code login.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

public class OneKeyLoginManager {
    /** Failure code: neither 1022 (number pre-fetched) nor 1000 (token obtained). */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String RESULT_UNAVAILABLE = "{\"innerCode\":-1,\"innerDesc\":\"一键登录不可用\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getPhoneInfoStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE));
    }

    public void loginAuth(OneKeyLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getOneKeyLoginStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE));
    }
}
