package com.garbenor.laidianxiu.utils;

import android.content.Context;

import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * The WeChat-like look of the picture selector (PictureSelector's own "new" style).
 */
public class WeixinStyle {
    public static PictureParameterStyle getWeChatStyle(Context context) {
        return PictureParameterStyle.ofNewStyle();
    }
}
