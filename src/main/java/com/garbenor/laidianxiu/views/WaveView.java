/*
 * start() drives mFraction from 0 to 1 every 2000 ms, and onDraw turns that single value into
 * three rings a third of a cycle apart, each growing from the centre and fading out. Touch
 * handling records the down Y, tracks velocity and decides on ACTION_UP whether the gesture was a
 * swipe and in which direction. The animator is dropped when the view detaches, and a later
 * start() builds a new one.
 */
package com.garbenor.laidianxiu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Rings spreading from the centre, drawn around the answer/hang-up button. A vertical swipe on it
 * calls the listener: up answers (onHangUp), down hangs up (onHangDown). In fling mode a fast
 * swipe counts; otherwise the finger must travel a quarter of the view's height.
 */
public class WaveView extends View {
    private static final int WAVES = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;
    private boolean mFlingMode;
    private HangUpOrDownListener mListener;
    private VelocityTracker mVelocityTracker;
    private float mDownY;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        // 3 dp in pixels, for example 6 px at density 2.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setFill(boolean fill) {
        mPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    public void setFlingMode(boolean flingMode) {
        mFlingMode = flingMode;
    }

    public void setOnHangUpOrDownListener(HangUpOrDownListener listener) {
        mListener = listener;
    }

    public void start() {
        // Guard so a second start() does not stack animators.
        if (mAnimator != null) return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVES; i++) {
            // Example at mFraction 0.5: the rings sit at 0.5, 0.83 and 0.17 of maxRadius with
            // alpha 127, 42 and 212, so each fades as it grows.
            float f = (mFraction + (float) i / WAVES) % 1f;
            mPaint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Consuming the down keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                boolean swiped;
                if (mFlingMode) {
                    // Velocity is in pixels per second and is compared with the system minimum
                    // fling speed; the direction still comes from dy.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    swiped = Math.abs(mVelocityTracker.getYVelocity())
                            > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                } else {
                    // Example: a 400 px tall view needs more than 100 px of travel.
                    swiped = Math.abs(dy) > getHeight() / 4f;
                }
                if (swiped && mListener != null) {
                    // A dy of exactly 0, a fast flick that returns to its start, falls to
                    // onHangDown.
                    if (dy < 0) mListener.onHangUp();
                    else mListener.onHangDown();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here, so the tracker is recycled after every gesture and the
                // next event obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    public interface HangUpOrDownListener {
        void onHangDown();

        void onHangUp();
    }
}
