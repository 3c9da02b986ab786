// Stand-in for thaidatetimepicker's DatePickerDialog: a date picker dialog (framework DialogFragment) in Thai -
// Thai month names and Buddhist Era years (Gregorian + 543) - with three wheels for day, month and year (the
// year first when asked). "ตกลง" hands the date to the OnDateSetListener as a Gregorian year, a month from 0
// and the day of month; "ยกเลิก" closes it. Dates after the maximum date cannot be picked.
package com.layernet.thaidatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Number wheels take the place of the library's month grid and year list, so showYearPickerFirst
 * only puts the year wheel first instead of opening on the year list, and setThemeDark only
 * chooses between the platform's dark and light alert dialog themes. Years always start at 1900
 * and no minimum date can be set. The dialog title repeats the chosen date in place of the
 * library's date header.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] THAI_MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม", "มิถุนายน",
            "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};
    private static final int BUDDHIST_OFFSET = 543;
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private static final String KEY_YEAR = "thaidatetimepicker.year";
    private static final String KEY_MONTH = "thaidatetimepicker.month";
    private static final String KEY_DAY = "thaidatetimepicker.day";

    private OnDateSetListener callback;
    private int year, month, day;
    private boolean themeDark = false;
    private boolean vibrate = true;
    private boolean dismissOnPause = false;
    private boolean yearFirst = false;
    private Calendar maxDate;

    private NumberPicker dayPicker, monthPicker, yearPicker;

    public DatePickerDialog() {
    }

    /** A dialog starting at the given date (Gregorian year, month from 0). */
    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean dark) {
        themeDark = dark;
    }

    /** Whether turning a wheel gives a short haptic tick. */
    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void dismissOnPause(boolean dismiss) {
        dismissOnPause = dismiss;
    }

    public void showYearPickerFirst(boolean yearFirst) {
        this.yearFirst = yearFirst;
    }

    public void setMaxDate(Calendar calendar) {
        maxDate = calendar == null ? null : (Calendar) calendar.clone();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR, year);
            month = savedInstanceState.getInt(KEY_MONTH, month);
            day = savedInstanceState.getInt(KEY_DAY, day);
        }
        clampToMax();

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);

        dayPicker = new NumberPicker(getActivity());
        monthPicker = new NumberPicker(getActivity());
        yearPicker = new NumberPicker(getActivity());
        for (NumberPicker picker : new NumberPicker[]{dayPicker, monthPicker, yearPicker}) {
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldValue, newValue) -> onWheelChanged(p));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        if (yearFirst) {
            wheels.addView(yearPicker, lp);
            wheels.addView(monthPicker, new LinearLayout.LayoutParams(lp));
            wheels.addView(dayPicker, new LinearLayout.LayoutParams(lp));
        } else {
            wheels.addView(dayPicker, lp);
            wheels.addView(monthPicker, new LinearLayout.LayoutParams(lp));
            wheels.addView(yearPicker, new LinearLayout.LayoutParams(lp));
        }
        updateWheels();

        int theme = themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        return new AlertDialog.Builder(getActivity(), theme)
                .setTitle(title())
                .setView(wheels)
                .setPositiveButton("ตกลง", (dialog, which) -> {
                    if (callback != null) callback.onDateSet(DatePickerDialog.this, year, month, day);
                })
                .setNegativeButton("ยกเลิก", null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, day);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) dismiss();
    }

    private String title() {
        return day + " " + THAI_MONTHS[month] + " " + (year + BUDDHIST_OFFSET);
    }

    private int maxYear() {
        return maxDate == null ? MAX_YEAR : maxDate.get(Calendar.YEAR);
    }

    private int maxMonth(int forYear) {
        return maxDate != null && forYear == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : 11;
    }

    private int maxDay(int forYear, int forMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(forYear, forMonth, 1);
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (maxDate != null && forYear == maxDate.get(Calendar.YEAR) && forMonth == maxDate.get(Calendar.MONTH)) {
            length = Math.min(length, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        return length;
    }

    private void clampToMax() {
        year = Math.max(MIN_YEAR, Math.min(year, maxYear()));
        month = Math.max(0, Math.min(month, maxMonth(year)));
        day = Math.max(1, Math.min(day, maxDay(year, month)));
    }

    private void onWheelChanged(NumberPicker picker) {
        if (vibrate) picker.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        year = yearPicker.getValue();
        month = monthPicker.getValue();
        day = dayPicker.getValue();
        clampToMax();
        updateWheels();
        Dialog dialog = getDialog();
        if (dialog != null) dialog.setTitle(title());
    }

    private void updateWheels() {
        int minYear = MIN_YEAR, maxYear = maxYear();
        String[] years = new String[maxYear - minYear + 1];
        for (int y = minYear; y <= maxYear; y++) years[y - minYear] = String.valueOf(y + BUDDHIST_OFFSET);
        setRange(yearPicker, minYear, maxYear, years);
        yearPicker.setValue(year);

        int lastMonth = maxMonth(year);
        String[] months = new String[lastMonth + 1];
        System.arraycopy(THAI_MONTHS, 0, months, 0, lastMonth + 1);
        setRange(monthPicker, 0, lastMonth, months);
        monthPicker.setValue(month);

        setRange(dayPicker, 1, maxDay(year, month), null);
        dayPicker.setValue(day);
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] labels) {
        // the labels must be cleared before a range that is larger than the old labels
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
    }
}
