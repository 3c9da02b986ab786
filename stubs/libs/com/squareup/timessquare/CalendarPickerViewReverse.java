// Stand-in for a times-square CalendarPickerView variant, built on the served CalendarPickerView 1.6.5: the
// months are listed newest first (the last month of the range at the top), and init(...) returns an initializer
// that can also mark dates in colours - red, yellow, green, pink, gray, blue (a filled cell with the day in
// white, dark on yellow) - and mark "inactive" dates (day number greyed). Days in several lists take the
// first colour in that order. Everything else (selection mode, display only, typeface, custom day view,
// decorators) is the served view's.
package com.squareup.timessquare;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class CalendarPickerViewReverse extends CalendarPickerView {

    private static final int RED = 0xFFE53935;
    private static final int YELLOW = 0xFFFDD835;
    private static final int GREEN = 0xFF43A047;
    private static final int PINK = 0xFFEC407A;
    private static final int GRAY = 0xFF9E9E9E;
    private static final int BLUE = 0xFF1E88E5;
    private static final int INACTIVE_TEXT = 0xFFBDBDBD;

    /** colour -> days (as yyyymmdd) marked in it, in the order colours win */
    private final int[] colours = {RED, YELLOW, GREEN, PINK, GRAY, BLUE};
    private final List<Set<Integer>> colourDays = new ArrayList<>();
    private final Set<Integer> inactiveDays = new HashSet<>();

    private List<CalendarCellDecorator> appDecorators = Collections.emptyList();
    private final Map<CalendarCellView, Object[]> cellDefaults = new WeakHashMap<>();

    private final CalendarCellDecorator colourDecorator = new CalendarCellDecorator() {
        @Override
        public void decorate(CalendarCellView cellView, Date date) {
            colourCell(cellView, date);
        }
    };

    public CalendarPickerViewReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < colours.length; i++) colourDays.add(new HashSet<Integer>());
        super.setDecorators(combinedDecorators());
    }

    // ---- decorators: the app's, then the colours ----

    @Override
    public void setDecorators(List<CalendarCellDecorator> decorators) {
        appDecorators = decorators == null ? Collections.<CalendarCellDecorator>emptyList() : new ArrayList<>(decorators);
        super.setDecorators(combinedDecorators());
    }

    private List<CalendarCellDecorator> combinedDecorators() {
        List<CalendarCellDecorator> all = new ArrayList<>(appDecorators);
        all.add(colourDecorator);
        return all;
    }

    private static int dayKey(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private void colourCell(CalendarCellView cell, Date date) {
        TextView text = cell.getDayOfMonthTextView();
        Object[] defaults = cellDefaults.get(cell);
        if (defaults == null) {
            defaults = new Object[]{cell.getBackground(), text == null ? null : text.getTextColors()};
            cellDefaults.put(cell, defaults);
        }
        int key = dayKey(date);
        int colour = 0;
        for (int i = 0; i < colours.length; i++) {
            if (colourDays.get(i).contains(key)) {
                colour = colours[i];
                break;
            }
        }
        if (colour != 0 && cell.isCurrentMonth()) {
            cell.setBackground(new ColorDrawable(colour));
            if (text != null) text.setTextColor(colour == YELLOW ? Color.DKGRAY : Color.WHITE);
        } else {
            cell.setBackground((Drawable) defaults[0]);
            if (text != null && defaults[1] != null) text.setTextColor((ColorStateList) defaults[1]);
            if (text != null && cell.isCurrentMonth() && inactiveDays.contains(key)) text.setTextColor(INACTIVE_TEXT);
        }
    }

    private void mark(int colourIndex, Collection<Date> dates) {
        Set<Integer> days = colourIndex < 0 ? inactiveDays : colourDays.get(colourIndex);
        if (dates != null) {
            for (Date d : dates) {
                if (d != null) days.add(dayKey(d));
            }
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) ((BaseAdapter) adapter).notifyDataSetChanged();
    }

    // ---- set-up ----

    @Override
    public ReverseInitializer init(Date minDate, Date maxDate, Locale locale) {
        for (Set<Integer> days : colourDays) days.clear();
        inactiveDays.clear();
        super.init(minDate, maxDate, locale);
        return new ReverseInitializer();
    }

    /** The served initializer plus the colour marks. */
    public class ReverseInitializer extends FluentInitializer {

        @Override
        public ReverseInitializer inMode(SelectionMode mode) {
            super.inMode(mode);
            return this;
        }

        @Override
        public ReverseInitializer displayOnly() {
            super.displayOnly();
            return this;
        }

        public ReverseInitializer withHighlightedDatesRed(Collection<Date> dates) {
            mark(0, dates);
            return this;
        }

        public ReverseInitializer withHighlightedDatesYellow(Collection<Date> dates) {
            mark(1, dates);
            return this;
        }

        public ReverseInitializer withHighlightedDatesGreen(Collection<Date> dates) {
            mark(2, dates);
            return this;
        }

        public ReverseInitializer withHighlightedDatesPink(Collection<Date> dates) {
            mark(3, dates);
            return this;
        }

        public ReverseInitializer withHighlightedDatesGray(Collection<Date> dates) {
            mark(4, dates);
            return this;
        }

        public ReverseInitializer withHighlightedDatesBlue(Collection<Date> dates) {
            mark(5, dates);
            return this;
        }

        public ReverseInitializer withHighlightedDatesInactive(Collection<Date> dates) {
            mark(-1, dates);
            return this;
        }
    }

    // ---- newest month first ----

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null && !(adapter instanceof ReversedAdapter)) adapter = new ReversedAdapter(adapter);
        super.setAdapter(adapter);
    }

    private int reversed(int position) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof ReversedAdapter) || position < 0) return position;
        return Math.max(0, adapter.getCount() - 1 - position);
    }

    // The served view scrolls to a month by its index in date order.
    @Override
    public void setSelection(int position) {
        super.setSelection(reversed(position));
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(reversed(position));
    }

    /** The served month list read backwards. */
    private static final class ReversedAdapter extends BaseAdapter {

        private final ListAdapter inner;

        ReversedAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int map(int position) {
            return inner.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(map(position));
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(map(position));
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return inner.getView(map(position), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(map(position));
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(map(position));
        }
    }
}
