// Stand-in for MPAndroidChart's PieChart: draws one slice per PieEntry (its share of the sum, in the data
// set's colours, starting at the rotation angle and going clockwise), with an optional hole and a translucent
// circle round it, slice labels and values (as percent when asked), and the legend. A tap on a slice selects
// it (it is drawn pushed out by the selection shift) and tells the listener with a Highlight whose x is the
// slice index; dragging round the centre rotates the pie when rotation is enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;

    // geometry of the last drawing, used to find the tapped slice
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    /** Radius of the translucent circle round the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    /** The pie has no centre text of its own; this only records the wish. */
    public void setDrawCenterText(boolean enabled) {
        // MPAndroidChart draws the text given to setCenterText inside the hole when this flag is
        // on, but nothing in this stub draws it.
        drawCenterText = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = normalize(angle);
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label == null || label.length() == 0) continue;
            labels.add(label);
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        if (set == null) return;
        float shift = dp(set.getSelectionShift());
        centerX = area.centerX();
        centerY = area.centerY();
        radius = Math.max(0f, Math.min(area.width(), area.height()) / 2f - shift);
        if (radius <= 0f) return;
        float holeR = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        float total = set.getYValueSum();
        int count = set.getEntryCount();

        float angle = rotationAngle;
        for (int i = 0; i < count && total > 0f; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
            if (sweep <= 0f) continue;
            float outer = radius + (isHighlighted(i, 0) ? shift : 0f);
            float space = (set.getSliceSpace() > 0f && count > 1)
                    ? (float) Math.toDegrees(dp(set.getSliceSpace()) / outer) : 0f;
            float drawSweep = Math.max(0f, sweep - space);
            fillPaint.setColor(set.getColor(i));
            canvas.drawPath(slicePath(angle + space / 2f, drawSweep, outer, holeR), fillPaint);
            angle += sweep;
        }

        if (drawHole && holeR > 0f) {
            if (Color.alpha(holeColor) > 0) {
                fillPaint.setColor(holeColor);
                canvas.drawCircle(centerX, centerY, holeR, fillPaint);
            }
            float transR = radius * transparentCircleRadiusPercent / 100f;
            if (transR > holeR && transparentCircleAlpha > 0) {
                fillPaint.setColor(transparentCircleColor);
                fillPaint.setAlpha(transparentCircleAlpha);
                Path ring = new Path();
                ring.setFillType(Path.FillType.EVEN_ODD);
                ring.addCircle(centerX, centerY, transR, Path.Direction.CW);
                ring.addCircle(centerX, centerY, holeR, Path.Direction.CW);
                canvas.drawPath(ring, fillPaint);
                fillPaint.setAlpha(255);
            }
        }

        drawTexts(canvas, set, total, holeR);
    }

    private Path slicePath(float start, float sweep, float outer, float inner) {
        Path path = new Path();
        RectF outerBox = new RectF(centerX - outer, centerY - outer, centerX + outer, centerY + outer);
        if (sweep >= 359.99f) {
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(centerX, centerY, outer, Path.Direction.CW);
            if (inner > 0f) path.addCircle(centerX, centerY, inner, Path.Direction.CW);
            return path;
        }
        if (inner > 0f) {
            RectF innerBox = new RectF(centerX - inner, centerY - inner, centerX + inner, centerY + inner);
            path.arcTo(outerBox, start, sweep, true);
            path.arcTo(innerBox, start + sweep, -sweep, false);
        } else {
            path.moveTo(centerX, centerY);
            path.arcTo(outerBox, start, sweep, false);
        }
        path.close();
        return path;
    }

    private void drawTexts(Canvas canvas, PieDataSet set, float total, float holeR) {
        boolean values = mData.isDrawValuesEnabled();
        if ((!values && !drawEntryLabels) || total <= 0f) return;
        float textRadius = holeR > 0f ? (holeR + radius) / 2f : radius * 0.65f;
        float angle = rotationAngle;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
            if (sweep <= 0f) continue;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) (textRadius * Math.cos(mid));
            float y = centerY + (float) (textRadius * Math.sin(mid));
            angle += sweep;

            String label = drawEntryLabels ? e.getLabel() : null;
            boolean hasLabel = label != null && label.length() > 0;
            String value = null;
            if (values) {
                float v = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                value = mData.getValueFormatter().getFormattedValue(v, e);
            }

            textPaint.setTextSize(dp(mData.getValueTextSize()));
            float valueHeight = textPaint.descent() - textPaint.ascent();
            // When both are drawn, the label goes above the value here. MPAndroidChart draws the
            // value at the slice point and the entry label one line below it.
            if (hasLabel) {
                // Entry labels have a fixed white colour, 10 dp size and default typeface in this
                // stub. MPAndroidChart lets setEntryLabelColor, setEntryLabelTextSize and
                // setEntryLabelTypeface change them.
                textPaint.setTypeface(null);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(dp(10f));
                float labelY = value != null ? y - valueHeight / 2f : y - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(label, x, labelY, textPaint);
            }
            if (value != null) {
                textPaint.setTypeface(mData.getValueTypeface());
                textPaint.setColor(mData.getValueTextColor());
                textPaint.setTextSize(dp(mData.getValueTextSize()));
                float valueY = hasLabel ? y + valueHeight / 2f : y - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(value, x, valueY, textPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || radius <= 0f) return null;
        float dx = x - centerX, dy = y - centerY;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist > radius + dp(set.getSelectionShift())) return null;
        if (drawHole && dist < radius * holeRadiusPercent / 100f) return null;
        float total = set.getYValueSum();
        if (total <= 0f) return null;
        float touchAngle = normalize((float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle);
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            if (touchAngle < acc) return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int index = (int) h.getX();
        if (set == null || index < 0 || index >= set.getEntryCount()) return null;
        return set.getEntryForIndex(index);
    }

    /**
     * Rotation only follows the finger here and stops on release, unlike MPAndroidChart, whose pie
     * keeps turning and slows down when drag deceleration is enabled.
     */
    @Override
    protected boolean onDrag(float fromX, float fromY, float x, float y) {
        if (!rotationEnabled || radius <= 0f) return false;
        double from = Math.toDegrees(Math.atan2(fromY - centerY, fromX - centerX));
        double to = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        setRotationAngle(rotationAngle + (float) (to - from));
        return true;
    }
}
