package com.garbenor.laidianxiu.callback;

/**
 * Confirm and cancel callbacks of a dialog, each carrying a type code.
 */
public interface OnDialogClickListener {
    void onConfirm(int type);

    void onCancel(int type);
}
