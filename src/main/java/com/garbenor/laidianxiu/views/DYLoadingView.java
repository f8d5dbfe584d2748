/*
 * start() runs a 500 ms animator that sweeps mFraction from 0 to 1 and back forever, invalidating
 * on each frame, and onDraw places the two dots from that fraction. stop() cancels it and redraws
 * the dots at their resting places, and detaching from the window stops it too.
 */
package com.garbenor.laidianxiu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: two dots (red and cyan) that swap places while running.
 */
public class DYLoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public DYLoadingView(Context context) {
        this(context, null);
    }

    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Cancels any running animator first, so repeated start calls never leave two driving the
        // view.
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200x40 view gives a radius of min(50, 20) * 0.8 = 16, and the dots travel
        // between x 84 and 116.
        float radius = Math.min(getWidth() / 4f, getHeight() / 2f) * 0.8f;
        float left = getWidth() / 2f - radius;
        float right = getWidth() / 2f + radius;
        float cy = getHeight() / 2f;
        // The dots cross at fraction 0.5, both at the centre, where cyan is drawn over red.
        float x1 = left + (right - left) * mFraction;
        float x2 = right - (right - left) * mFraction;
        mPaint.setColor(Color.parseColor("#FF355E"));
        canvas.drawCircle(x1, cy, radius, mPaint);
        mPaint.setColor(Color.parseColor("#00EEEE"));
        canvas.drawCircle(x2, cy, radius, mPaint);
    }
}
