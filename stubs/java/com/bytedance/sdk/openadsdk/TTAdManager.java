// Stand-in for the ByteDance ad SDK's ad manager: hands out ad loaders that never get an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in loads no ads, so it asks for no permissions. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
