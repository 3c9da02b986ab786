// Stand-in for MPAndroidChart's BarChart: draws one bar per BarEntry (x = position, y = height, in the data
// set's colours, bar width in x units), the values above (or inside the top of) the bars, the X axis labels
// from its formatter (optionally rotated), the left/right value axes with grid lines when enabled, and the
// legend. Bars grow from zero (or from the left axis minimum). A tap on a bar selects it (drawn darker) and
// tells the listener. Zooming is not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;
import java.util.TreeSet;

public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom = false;
    /**
     * The grid background starts on here. In the library it starts off until
     * setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private boolean drawBorders = false;
    private boolean autoScaleMinMax = false;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // mapping of the last drawing, used to find the tapped bar
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(0.7f));
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Recorded only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    /** Recorded only: the value range always follows all the data. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Each labelled data set gives one legend entry, shown in its first colour only. The library
     * lists every colour of a multi-coloured set and puts the set's label on the last one.
     */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        if (mData == null) return;
        for (BarDataSet set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) continue;
            labels.add(label);
            colors.add(set.getColor(0));
        }
    }

    /**
     * A formatter that throws gives an empty label here, which drawXLabels then skips. The library
     * calls the formatter without catching, so the exception reaches the caller.
     */
    private String xLabel(float x) {
        try {
            String s = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
            return s == null ? "" : s;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String yLabel(YAxis axis, float value) {
        String s = axis.getValueFormatter().getFormattedValue(value, axis);
        return s == null ? "" : s;
    }

    private float mapX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float mapY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float barWidth = mData.getBarWidth();
        TreeSet<Float> xs = new TreeSet<>();
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xs.add(e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        if (xs.isEmpty()) return;
        // half a step of room beside the outer bars, like the gaps between bars
        float pad = Math.max(barWidth, 1f) / 2f;
        xMin = xs.first() - pad;
        xMax = xs.last() + pad;
        if (xMax <= xMin) xMax = xMin + 1f;
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, dataYMin);
        // The range ends exactly at the largest value here. By default, the library's Y axes add
        // room above the top value equal to 10% of the range.
        yMax = Math.max(dataYMax, yMin);
        if (yMax <= yMin) yMax = yMin + 1f;

        content.set(area);

        // room for the value texts above the highest bar
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        float valueHeight = textPaint.descent() - textPaint.ascent();
        if (mData.isDrawValuesEnabled() && drawValueAboveBar) content.top += valueHeight + dp(2f);

        // room for the value axes
        float axisGap = dp(4f);
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(dp(axisLeft.getTextSize()));
            textPaint.setTypeface(axisLeft.getTypeface());
            content.left += Math.max(textPaint.measureText(yLabel(axisLeft, yMax)), textPaint.measureText(yLabel(axisLeft, yMin))) + axisGap;
        }
        if (axisRight.isEnabled()) {
            textPaint.setTextSize(dp(axisRight.getTextSize()));
            textPaint.setTypeface(axisRight.getTypeface());
            content.right -= Math.max(textPaint.measureText(yLabel(axisRight, yMax)), textPaint.measureText(yLabel(axisRight, yMin))) + axisGap;
        }

        // room for the X labels
        double rad = Math.toRadians(xAxis.getLabelRotationAngle());
        float labelRoom = 0f;
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setTypeface(xAxis.getTypeface());
            float h = textPaint.descent() - textPaint.ascent();
            for (float x : xs) {
                float w = textPaint.measureText(xLabel(x));
                labelRoom = Math.max(labelRoom, (float) (Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad))));
            }
            labelRoom += axisGap;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= labelRoom;
            else content.top += labelRoom;
        }
        if (content.width() <= 0 || content.height() <= 0) return;

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }

        drawValueAxis(canvas, axisLeft, true);
        drawValueAxis(canvas, axisRight, false);

        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(Color.rgb(200, 200, 200));
            for (float x : xs) canvas.drawLine(mapX(x), content.top, mapX(x), content.bottom, linePaint);
        }

        // bars
        float base = Math.max(yMin, Math.min(0f, yMax));
        int setIndex = 0;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = mapX(e.getX() - barWidth / 2f);
                float right = mapX(e.getX() + barWidth / 2f);
                if (drawBarShadow) {
                    fillPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, fillPaint);
                }
                float value = base + (e.getY() - base) * phaseY;
                float top = mapY(Math.max(value, base));
                float bottom = mapY(Math.min(value, base));
                fillPaint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, fillPaint);
                if (isHighlighted(e.getX(), setIndex)) {
                    fillPaint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(left, top, right, bottom, fillPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    String text = mData.getValueFormatter().getFormattedValue(e.getY(), e);
                    textPaint.setTypeface(mData.getValueTypeface());
                    textPaint.setTextSize(dp(mData.getValueTextSize()));
                    textPaint.setColor(mData.getValueTextColor());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float y = drawValueAboveBar
                            ? top - dp(2f) - textPaint.descent()
                            : top + dp(2f) - textPaint.ascent();
                    canvas.drawText(text, (left + right) / 2f, y, textPaint);
                }
            }
            setIndex++;
        }

        if (drawBorders) {
            linePaint.setColor(Color.BLACK);
            canvas.drawRect(content, linePaint);
        }

        if (xAxis.isEnabled()) drawXLabels(canvas, xs, rad, axisGap);
    }

    private void drawValueAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        linePaint.setColor(Color.rgb(200, 200, 200));
        // Labels and grid lines fall on five equal steps of the raw range, with no rounding. The
        // library picks its label count (six by default) and rounds the interval to tidy values.
        int steps = 5;
        for (int i = 0; i <= steps; i++) {
            float v = yMin + (yMax - yMin) * i / steps;
            float y = mapY(v);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(content.left, y, content.right, y, linePaint);
            float x = left ? content.left - dp(4f) : content.right + dp(4f);
            canvas.drawText(yLabel(axis, v), x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }

    private void drawXLabels(Canvas canvas, TreeSet<Float> xs, double rad, float gap) {
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        textPaint.setTypeface(xAxis.getTypeface());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        float angle = xAxis.getLabelRotationAngle() % 360f;
        if (angle < 0) angle += 360f;
        double sin = Math.sin(rad);
        for (float x : xs) {
            String label = xLabel(x);
            if (label.length() == 0) continue;
            float anchorX = mapX(x);
            float anchorY = bottom ? content.bottom + gap / 2f : content.top - gap / 2f;
            if (angle == 0f) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = bottom ? anchorY - textPaint.ascent() : anchorY - textPaint.descent();
                canvas.drawText(label, anchorX, y, textPaint);
                continue;
            }
            canvas.save();
            canvas.translate(anchorX, anchorY);
            canvas.rotate(angle);
            // the text runs away from the axis: it ends at the anchor when it points towards the chart
            boolean pointsUp = sin < 0;
            textPaint.setTextAlign(pointsUp == bottom ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(label, 0f, -(textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            canvas.restore();
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // A tap counts only inside a bar's width and within the plot height, and the first
        // matching set wins. The library's highlighter instead selects the bar whose x is closest
        // to the tap.
        if (mData == null || content.width() <= 0 || y < content.top || y > content.bottom) return null;
        float barWidth = mData.getBarWidth();
        int setIndex = 0;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                if (x >= mapX(e.getX() - barWidth / 2f) && x <= mapX(e.getX() + barWidth / 2f)) {
                    return new Highlight(e.getX(), e.getY(), setIndex);
                }
            }
            setIndex++;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) return null;
        for (BarEntry e : mData.getDataSets().get(h.getDataSetIndex()).getEntries()) {
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }
}
