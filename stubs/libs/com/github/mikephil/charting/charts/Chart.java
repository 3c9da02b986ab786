// Stand-in for MPAndroidChart's Chart: the base of PieChart and BarChart. It holds the data, the description
// and legend, the extra offsets, the Y animation and the selection: a tap on a value highlights it and tells
// the OnChartValueSelectedListener, a tap beside any value (or on the selected one) clears the selection.
// Everything is drawn with a Canvas from the data given; no resources are used.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;

    private final Description description = new Description();
    private final Legend legend = new Legend();

    private float extraLeft, extraTop, extraRight, extraBottom;

    /** Progress of the Y animation, 0..1; values are drawn scaled by it. */
    protected float phaseY = 1f;
    private ValueAnimator animator;

    private OnChartValueSelectedListener selectionListener;
    protected Highlight[] highlighted;

    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    /**
     * The coefficient is clamped to 0..0.999 as in MPAndroidChart, but no touch or drawing code
     * here reads it. A drag therefore stops the moment the finger lifts, with no fling that slows
     * down by this factor.
     */
    private float dragDecelerationFrictionCoef = 0.9f;

    /**
     * The no-data message is fixed in this stub. MPAndroidChart lets setNoDataText replace it.
     */
    private final String noDataText = "No chart data available.";

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private final int touchSlop;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fillPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    // ---- data ----

    public void setData(T data) {
        mData = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Call after the entries of the data changed. */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    // ---- components ----

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra space (dp) around the drawn chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        if (coef < 0f) coef = 0f;
        if (coef >= 1f) coef = 0.999f;
        dragDecelerationFrictionCoef = coef;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    // ---- selection ----

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Sets the highlighted values without telling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        highlighted = (highs == null || highs.length == 0) ? null : highs;
        invalidate();
    }

    protected boolean isHighlighted(float x, int dataSetIndex) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) {
            if (h != null && h.getX() == x && h.getDataSetIndex() == dataSetIndex) return true;
        }
        return false;
    }

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight stands for, or null. */
    protected abstract Entry getEntryForHighlight(Highlight h);

    private void performTap(float x, float y) {
        if (!hasData() || !highlightPerTap) return;
        Highlight h = getHighlightByTouchPoint(x, y);
        Entry e = h == null ? null : getEntryForHighlight(h);
        boolean same = h != null && highlighted != null && highlighted.length == 1
                && highlighted[0].getX() == h.getX() && highlighted[0].getDataSetIndex() == h.getDataSetIndex();
        if (h == null || e == null || same) {
            highlighted = null;
            invalidate();
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = new Highlight[]{h};
            invalidate();
            if (selectionListener != null) selectionListener.onValueSelected(e, h);
        }
    }

    /** A drag (beyond the touch slop) moved from (fromX, fromY) to (x, y). Return true if used. */
    protected boolean onDrag(float fromX, float fromY, float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    if (onDrag(lastX, lastY, event.getX(), event.getY()) && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performTap(event.getX(), event.getY());
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- animation ----

    public void animateY(int durationMillis) {
        startAnimation(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        startAnimation(durationMillis, easing);
    }

    private void startAnimation(int durationMillis, final Easing.EasingOption easing) {
        if (animator != null) animator.cancel();
        phaseY = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMillis));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                phaseY = easing == null ? t : easing.ease(t);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.end();
            animator = null;
        }
        phaseY = 1f;
    }

    // ---- drawing ----

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The legend items: labels.get(i) is drawn beside a box of colors.get(i). */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Draws the chart itself inside the given area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The no-data message is always drawn in dark grey, 12 dp, with the default typeface.
        // MPAndroidChart takes its colour from setNoDataTextColor and its typeface from
        // setNoDataTextTypeface.
        if (!hasData()) {
            textPaint.setTypeface(null);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));

        // The legend always goes in left-aligned rows under the chart with square boxes. Only its
        // enabled flag, typeface, size and colour are read here, unlike MPAndroidChart's Legend,
        // whose alignment, orientation and form settings place and shape it.
        if (legend.isEnabled()) {
            float used = drawLegend(canvas, area);
            area.bottom -= used;
        }
        // The description is always right-aligned at the bottom of the area, and the area then
        // shrinks so the chart sits above it. MPAndroidChart draws it over the chart at its
        // offsets, or at a position given with setPosition, without taking space from the chart.
        if (description.isEnabled() && description.getText().length() > 0) {
            textPaint.setTypeface(description.getTypeface());
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right, area.bottom - textPaint.descent(), textPaint);
            area.bottom -= textPaint.descent() - textPaint.ascent();
        }
        if (area.width() > 0 && area.height() > 0) drawChart(canvas, area);
    }

    /** Draws the legend items in rows along the bottom of the area; returns the height used. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) return 0f;

        textPaint.setTypeface(legend.getTypeface());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = textPaint.descent() - textPaint.ascent();
        float box = lineHeight * 0.7f;
        float gap = dp(6f);

        // first pass: how many rows
        List<Integer> rowStarts = new ArrayList<>();
        float x = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float w = box + gap / 2 + textPaint.measureText(labels.get(i)) + gap;
            if (i == 0 || x + w > area.width()) {
                rowStarts.add(i);
                x = 0f;
            }
            x += w;
        }
        float height = rowStarts.size() * lineHeight + gap;
        float top = area.bottom - height + gap;
        int row = -1;
        x = area.left;
        for (int i = 0; i < labels.size(); i++) {
            if (rowStarts.contains(i)) {
                row++;
                x = area.left;
            }
            float baseline = top + row * lineHeight - textPaint.ascent();
            fillPaint.setColor(colors.get(i));
            float boxTop = baseline + (textPaint.ascent() + textPaint.descent()) / 2f - box / 2f;
            canvas.drawRect(x, boxTop, x + box, boxTop + box, fillPaint);
            x += box + gap / 2;
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(labels.get(i), x, baseline, textPaint);
            x += textPaint.measureText(labels.get(i)) + gap;
        }
        return height;
    }
}
