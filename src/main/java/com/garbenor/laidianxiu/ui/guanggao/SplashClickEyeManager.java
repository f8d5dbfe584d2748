package com.garbenor.laidianxiu.ui.guanggao;

/**
 * Holds whether the splash ad may shrink into a "click eye" window after it closes.
 */
public class SplashClickEyeManager {
    private static volatile SplashClickEyeManager instance;
    private boolean mIsSupportSplashClickEye = false;

    public static SplashClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (instance == null) {
                    instance = new SplashClickEyeManager();
                }
            }
        }
        return instance;
    }

    public void setSupportSplashClickEye(boolean isSupportSplashClickEye) {
        mIsSupportSplashClickEye = isSupportSplashClickEye;
    }
}
