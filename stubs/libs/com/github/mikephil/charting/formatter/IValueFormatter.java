// Stand-in for MPAndroidChart's IValueFormatter: turns a drawn value (on a bar or slice) into text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry);
}
