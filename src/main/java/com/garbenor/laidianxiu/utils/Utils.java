/*
 * Detaches a view from its ViewGroup parent so it can be re-added; views without one are ignored.
 */
package com.garbenor.laidianxiu.utils;

import android.view.View;
import android.view.ViewGroup;

public class Utils {

    public static void removeViewFormParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
