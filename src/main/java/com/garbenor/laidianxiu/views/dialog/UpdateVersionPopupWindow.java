/*
 * Offers an update through the base confirm popup and passes its confirm and cancel hooks on to an
 * UpdateVersionListener that the caller sets beforehand.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

import com.garbenor.laidianxiu.callback.UpdateVersionListener;

/**
 * Offers a new version: its number and release notes; state 1 is a forced update (no cancel).
 */
public class UpdateVersionPopupWindow extends BaseConfirmPop {
    private UpdateVersionListener mUpdateVersionListener;

    public UpdateVersionPopupWindow(Context context) {
        super(context);
    }

    public void setUpdateVersionListener(UpdateVersionListener listener) {
        mUpdateVersionListener = listener;
    }

    public void showPopupWindow(String versions, String mark, int state) {
        // For example, versions "2.3" and state 0 give the title "发现新版本 V2.3" with both buttons.
        // Any state other than 1 keeps the cancel text.
        show("发现新版本 V" + versions, mark, "立即更新", state == 1 ? null : "以后再说");
    }

    @Override
    protected void onOk() {
        // The null check lets the popup be shown before a listener is set. A click then reports to
        // nobody.
        if (mUpdateVersionListener != null) mUpdateVersionListener.onUpdateVersion();
    }

    @Override
    protected void onCancelClick() {
        if (mUpdateVersionListener != null) mUpdateVersionListener.onCancel();
    }
}
