// Stand-in for MPAndroidChart's Legend: the row of colour boxes and labels drawn under a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public Legend() {
        setTextSize(11f);
    }
}
