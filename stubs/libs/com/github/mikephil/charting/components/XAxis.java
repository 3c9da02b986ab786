// Stand-in for MPAndroidChart's XAxis: the labels under (or over) the bars, optionally rotated.
package com.github.mikephil.charting.components;

/**
 * Just TOP and BOTTOM; MPAndroidChart also has BOTH_SIDED and inside positions.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle = 0f;

    public void setPosition(XAxisPosition position) {
        this.position = position == null ? XAxisPosition.TOP : position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setLabelRotationAngle(float angle) {
        this.labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
