// Stands in for DecoView: a ring chart that draws each added series as an arc, clockwise from the top, over its
// range, and animates a series to the value an event gives (a hidden series shows when its first event starts).
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private static class Series {
        final SeriesItem item;
        float value;
        boolean visible;

        Series(SeriesItem item) {
            this.item = item;
            value = item.getInitialValue();
            visible = item.getInitialVisibility();
        }
    }

    private final List<Series> series = new ArrayList<Series>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    // returns the index events use for the series
    public int addSeries(SeriesItem item) {
        series.add(new Series(item));
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(DecoEvent event) {
        if (event.getIndex() < 0 || event.getIndex() >= series.size()) {
            return;
        }
        final Series target = series.get(event.getIndex());
        final float end = event.getEndPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(event.getDelay());
        animator.setDuration(event.getEffectDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float from = Float.NaN;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (Float.isNaN(from)) {
                    from = target.value;
                }
                target.visible = true;
                target.value = from + (end - from) * animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        for (Series s : series) {
            SeriesItem item = s.item;
            float range = item.getMaxValue() - item.getMinValue();
            if (!s.visible || range <= 0) {
                continue;
            }
            float half = item.getLineWidth() / 2;
            float left = getPaddingLeft() + (width - size) / 2;
            float top = getPaddingTop() + (height - size) / 2;
            arcBounds.set(left + half, top + half, left + size - half, top + size - half);
            float fraction = Math.max(0, Math.min(1, (s.value - item.getMinValue()) / range));
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            paint.setStrokeCap(item.getRoundCap() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(arcBounds, -90, 360 * fraction, false, paint);
        }
    }
}
