/*
 * Draws a filled bar whose width is progress percent of the view width. Direct updates through
 * setNormalProgress cancel any finishing animation, while finishProgress animates from the current
 * value to 100 and calls the listener only if the animation runs out uncancelled. Detaching from
 * the window also cancels the animation, so no completion is reported for a bar that has left the
 * screen.
 */
package com.dalveren.hxhapp.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page-loading bar: setNormalProgress follows the load (0-100); finishProgress runs the bar
 * to the end over the given time and then reports through the listener.
 */
public class ProgressBarView extends View {

    public interface ProgressCompleteListener {
        void onComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator finishAnimator;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2469B0"));
    }

    public void setNormalProgress(int newProgress) {
        // A direct progress value overrides a running finish animation; cancelling it also
        // suppresses that animation's completion callback.
        if (finishAnimator != null) {
            finishAnimator.cancel();
            finishAnimator = null;
        }
        // Out-of-range values are clamped, e.g. 130 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, newProgress));
        invalidate();
    }

    public void finishProgress(long duration, final ProgressCompleteListener listener) {
        // A second call replaces the first animation; the cancelled one never calls its listener.
        if (finishAnimator != null) {
            finishAnimator.cancel();
        }
        // The animation starts from the current value, so a bar at 40 given a duration of 300
        // moves the remaining 60 points in 300 ms.
        finishAnimator = ValueAnimator.ofInt(progress, 100);
        finishAnimator.setDuration(duration);
        finishAnimator.addUpdateListener(animation -> {
            progress = (int) animation.getAnimatedValue();
            invalidate();
        });
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator still calls onAnimationEnd after a cancel, so this flag is what
                // keeps a cancelled run from reporting completion.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onComplete();
                }
            }
        });
        finishAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the bar is 3 dp tall.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (finishAnimator != null) {
            finishAnimator.cancel();
            finishAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
