package com.garbenor.laidianxiu.callback;

/**
 * Single callback of a login dialog, carrying a type code.
 */
public interface OnDialogloginClickListener {
    void oncanclelogin(int type);
}
