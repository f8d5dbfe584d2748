/*
 * The GestureDetector is built on the first touch from the touched view's context and then fed
 * every event; its single-tap, double-tap and long-press callbacks forward to the
 * SingleOrDoubleCallback.
 */
package com.garbenor.laidianxiu.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener telling a single tap, a double tap and a long press apart. It never consumes the
 * touch, so the view's own touch handling still runs.
 */
public class SingleOrDoubleClickListener implements View.OnTouchListener {
    private final SingleOrDoubleCallback mCallback;
    private GestureDetector mGestureDetector;

    public SingleOrDoubleClickListener(SingleOrDoubleCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    mCallback.onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap suppresses onSingleTapConfirmed for that gesture.
                    mCallback.onDoubleClick();
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    mCallback.onlongclick();
                }
            });
        }
        mGestureDetector.onTouchEvent(event);
        // If the view itself does not consume ACTION_DOWN (for example, it is not clickable), no
        // later events reach this listener and no tap is detected.
        return false;
    }

    public interface SingleOrDoubleCallback {
        void onSingleClick();

        void onDoubleClick();

        void onlongclick();
    }
}
