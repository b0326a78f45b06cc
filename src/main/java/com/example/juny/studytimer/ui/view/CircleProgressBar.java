/*
 * A custom view that draws a full background ring and, over it, a round-capped arc sweeping
 * progress / max of 360 degrees. setMax changes the scale and redraws at once.
 * setProgressWithAnimation eases progress from its current value to the new one over one second,
 * invalidating on every frame so onDraw repaints with the interpolated value. No arc is drawn
 * until max is positive.
 */
package com.example.juny.studytimer.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring with an arc for progress / max, drawn clockwise from the top.
 */
public class CircleProgressBar extends View {
    /**
     * Stroke width in pixels, shared by both paints and also used to inset the drawing bounds.
     */
    private static final float STROKE_WIDTH = 24;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max;
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_WIDTH);
        ringPaint.setColor(Color.parseColor("#FFE0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE_WIDTH);
        // Only the arc gets round caps; the background ring is a closed oval, so it has no ends to
        // cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF46AEE1"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // Starts from this.progress as it stands, so a call made mid-animation continues from the
        // value already reached.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.addUpdateListener(animation -> {
            this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half the width keeps the outer edge
        // inside the view.
        float inset = STROKE_WIDTH / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // Skips the arc while max is 0 or negative, which also avoids dividing by zero before
        // setMax is called.
        if (max > 0) {
            // -90 degrees starts at twelve o'clock. For example, progress 30 with max 120 sweeps
            // 360 * 30 / 120 = 90 degrees, a quarter of the ring.
            canvas.drawArc(bounds, -90, 360 * progress / max, false, progressPaint);
        }
    }
}
