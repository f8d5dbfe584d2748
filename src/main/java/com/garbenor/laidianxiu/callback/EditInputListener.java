package com.garbenor.laidianxiu.callback;

/**
 * Hands back entered text together with a caller-chosen type code.
 */
public interface EditInputListener {
    void onEditText(String input, int type);
}
