// Stand-in for material-calendarview 2.x's MaterialCalendarView: a month calendar. A top bar shows the month
// and year with arrows to the previous and next month (the arrows only while paging is enabled); below are the
// week day labels (Sunday first) and the days of the month in weeks. A tap on a day selects it (a filled
// circle) and tells the OnDateSelectedListener; today is shown in bold. Built in code, no resources needed.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Months change here only through the arrows, not by swiping as in the library's pager. Weeks
 * always start on Sunday, whereas the library by default follows the locale's first day of the
 * week. The attributes passed in go only to LinearLayout, so mcv_ layout attributes have no
 * effect, and the selection circle always takes the theme's accent colour. A sixth week that holds
 * no day of the month is hidden, so the view's height can change from month to month.
 */
public class MaterialCalendarView extends LinearLayout {

    private final LinearLayout topBar;
    private final TextView previous;
    private final TextView next;
    private final TextView title;
    private final TextView[] weekDayViews = new TextView[7];
    private final TextView[][] dayViews = new TextView[6][7];
    private final int accentColor;

    private LocalDate shownMonth;
    private CalendarDay selected;
    private boolean topbarVisible = true;
    private boolean pagingEnabled = true;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int accent = 0xFF009688;
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            accent = a.getColor(0, accent);
        } finally {
            a.recycle();
        }
        accentColor = accent;

        topBar = new LinearLayout(context);
        topBar.setOrientation(HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        previous = arrow("\u2039");
        next = arrow("\u203A");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        topBar.addView(previous, new LayoutParams(dp(48), dp(48)));
        topBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(next, new LayoutParams(dp(48), dp(48)));
        previous.setOnClickListener(v -> showMonth(shownMonth.minusMonths(1)));
        next.setOnClickListener(v -> showMonth(shownMonth.plusMonths(1)));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        String[] shortDays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(Color.GRAY);
            label.setText(shortDays[Calendar.SUNDAY + i]);
            weekDayViews[i] = label;
            weekRow.addView(label, new LayoutParams(0, dp(32), 1f));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < 6; w++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < 7; d++) {
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                day.setOnClickListener(this::onDayClicked);
                dayViews[w][d] = day;
                row.addView(day, new LayoutParams(0, dp(40), 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        showMonth(LocalDate.now());
    }

    private TextView arrow(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- public API ----

    public void setTopbarVisible(boolean visible) {
        topbarVisible = visible;
        topBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getTopbarVisible() {
        return topbarVisible;
    }

    /** Whether the arrows may move to other months. */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
        previous.setVisibility(enabled ? VISIBLE : INVISIBLE);
        next.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay day) {
        if (day != null) showMonth(day.getDate());
    }

    /** Selects a day (without telling the listener); null clears the selection. */
    public void setSelectedDate(CalendarDay day) {
        selected = day;
        refreshDays();
    }

    /** Week day labels from a string array resource: seven labels, Sunday first. */
    public void setWeekDayLabels(int arrayRes) {
        CharSequence[] labels = getResources().getTextArray(arrayRes);
        for (int i = 0; i < 7 && i < labels.length; i++) weekDayViews[i].setText(labels[i]);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    // ---- drawing the month ----

    private void showMonth(LocalDate anyDayOfMonth) {
        shownMonth = anyDayOfMonth.withDayOfMonth(1);
        String month = shownMonth.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        title.setText(month + " " + shownMonth.getYear());
        refreshDays();
    }

    private void refreshDays() {
        // Sunday-first column of the 1st of the month
        int firstColumn = shownMonth.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : shownMonth.getDayOfWeek().getValue();
        int length = shownMonth.lengthOfMonth();
        LocalDate today = LocalDate.now();
        for (int w = 0; w < 6; w++) {
            for (int d = 0; d < 7; d++) {
                TextView view = dayViews[w][d];
                int dayOfMonth = w * 7 + d - firstColumn + 1;
                if (dayOfMonth < 1 || dayOfMonth > length) {
                    view.setText("");
                    view.setTag(null);
                    view.setClickable(false);
                    view.setBackground(null);
                    continue;
                }
                LocalDate date = shownMonth.withDayOfMonth(dayOfMonth);
                view.setText(String.valueOf(dayOfMonth));
                view.setTag(date);
                view.setClickable(true);
                view.setTypeface(date.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                boolean isSelected = selected != null && selected.getDate().equals(date);
                if (isSelected) {
                    view.setBackground(new CircleDrawable(accentColor, dp(2)));
                    view.setTextColor(Color.WHITE);
                } else {
                    view.setBackground(null);
                    view.setTextColor(date.equals(today) ? accentColor : Color.DKGRAY);
                }
            }
            // hide a sixth week that holds no day of this month
            ((View) dayViews[w][0].getParent()).setVisibility(w * 7 - firstColumn + 1 > length ? GONE : VISIBLE);
        }
    }

    private void onDayClicked(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof LocalDate)) return;
        CalendarDay day = CalendarDay.from((LocalDate) tag);
        setSelectedDate(day);
        if (listener != null) listener.onDateSelected(this, day, true);
    }

    /** The filled circle behind the selected day, as large as the cell allows. */
    private static final class CircleDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int inset;

        CircleDrawable(int color, int inset) {
            paint.setColor(color);
            this.inset = inset;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f - inset;
            if (r > 0) canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
