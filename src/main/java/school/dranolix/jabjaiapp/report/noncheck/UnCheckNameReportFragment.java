/*
 * onCreate sets the title, the allowed day range and a default day of today. onActivityCreated
 * then binds the views, and init wires up the panel, calendar and list. When online, init fetches
 * both the month's marked days and the selected day's class list. Picking a different day
 * refetches only the list, and a month change refetches only the marks. Each fetch calls
 * cancelRequest on the earlier request of its own kind before starting a new one. onDestroy
 * cancels both kinds.
 */
package school.dranolix.jabjaiapp.report.noncheck;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.noncheck.adapter.UncheckNameAdapter;
import school.dranolix.jabjaiapp.report.noncheck.callapi.CallGetDateUncheckAPI;
import school.dranolix.jabjaiapp.report.noncheck.callapi.CallGetUncheckOnDateAPI;
import school.dranolix.jabjaiapp.report.noncheck.model.UncheckClassListModel;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Executive report of the classes whose attendance was not taken: a calendar marks the days of the
 * shown month that have such classes, and the panel below lists the classes and their homeroom
 * teachers for the chosen day (today at first). Hosted by ReportActivity.
 */
public class UnCheckNameReportFragment extends Fragment {

    private final String TAG = "UnCheckNameReport";

    private View mView;
    private ReportActivity reportActivity;

    private SlidingUpPanelLayout mLayout;
    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private TextView dateTextView;
    private TextView notFoundTextView;
    private DXCalendarView dxCalendarView;
    private ListView dataListView;
    private ImageView imgScroll;
    private View loading;
    private ProgressBar Prloading;

    private Calendar maxCalendar, minCalendar;
    private Date selectedDate;
    /**
     * Format of the month start sent to getDateUncheck: two-digit month, two-digit day, four-digit
     * year. For example, day 1 of month 3 formats as "03/01/" followed by the year.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * One list object is kept for the fragment's whole life and handed to the adapter. It is
     * cleared and refilled in place and never replaced, so the adapter always sees the current
     * rows.
     */
    private List<UncheckClassListModel> uncheckClassList = new ArrayList<>();
    private UncheckNameAdapter adapter;

    /**
     * The latest request of each kind is kept here so that a new fetch, or onDestroy, can cancel
     * it.
     */
    private CallGetDateUncheckAPI callGetDateUncheckAPI;
    private CallGetUncheckOnDateAPI callGetUncheckOnDateAPI;

    private String titleText, notFoundText;

    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            titleText = getString(R.string.uncheck_name_report);
            notFoundText = getString(R.string.every_class_has_been_checked);
        } else {
            titleText = getString(R.string.uncheck_name_report_eng);
            notFoundText = getString(R.string.every_class_has_been_checked_eng);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();

        // This cast is unchecked, so the fragment must be hosted by ReportActivity. Any other host
        // throws ClassCastException here.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(titleText);

        // Days can be picked up to a year back; attendance not yet taken can't be reported ahead.
        maxCalendar = Calendar.getInstance();
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

        // selectedDate is null only on this instance's first create. If it already holds a day,
        // that day is kept.
        if (selectedDate == null) {
            selectedDate = new Date();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_uncheck_name_report, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The views are looked up here, after onCreateView. init needs both these views and the
        // calendars and date set in onCreate.
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        mLayout = (SlidingUpPanelLayout) mView.findViewById(R.id.sliding_layout);
        contentLayout = (FrameLayout) mView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) mView.findViewById(R.id.dragView);
        dateTextView = (TextView) mView.findViewById(R.id.dateTV);
        notFoundTextView = (TextView) mView.findViewById(R.id.text_not_found);
        dxCalendarView = (DXCalendarView) mView.findViewById(R.id.dxCalendar);
        dataListView = (ListView) mView.findViewById(R.id.list);
        imgScroll = (ImageView) mView.findViewById(R.id.imgScroll);
        loading = mView.findViewById(R.id.loading);
        Prloading = (ProgressBar) mView.findViewById(R.id.Prloading);
    }

    private void init() {
        // View heights are known only after layout, so the panel height is computed in this
        // callback. The listener removes itself on the first call so the height is set once. For
        // example, a dragView of 900 px and a contentLayout of 600 px give a collapsed panel of
        // 300 px.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16 onward; older versions use
                // the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                mLayout.setPanelHeight(dragView.getHeight() - contentLayout.getHeight());
            }
        });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The arrow flips at half open: above 0.5 it points down to show the panel can be
                // closed, and otherwise it points up.
                if (slideOffset > 0.5f) {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                } else {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
        // Tapping the faded area above an open panel collapses the panel.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }
        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);

        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date day) {
                // When CalendarUtils.sameDate matches the tapped day to the selected one, nothing
                // changes and nothing is refetched.
                if (!CalendarUtils.sameDate(day, selectedDate)) {
                    selectedDate = day;
                    updateDateTextView();
                    getUncheckOnDate();
                }
            }
        });

        // The calendar reports the days it shows when the month changes; the middle one belongs to
        // the shown month, whose marked days are then asked for.
        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> days) {
                // Reading index 15 needs at least 16 days, so a null or shorter list is ignored
                // and the current marks stay.
                if (days == null || days.size() <= 15) {
                    return;
                }
                // The date is cloned so that setting day 1 does not change the Date inside the
                // calendar's list. setDate(1) keeps the month and year, so a 16th cell showing day
                // 14 becomes the 1st of that same month.
                Date date = (Date) days.get(15).clone();
                date.setDate(1);
                getDateUncheck(sdf.format(date));
            }
        });

        notFoundTextView.setText(notFoundText);
        notFoundTextView.setVisibility(View.GONE);

        adapter = new UncheckNameAdapter(getActivity(), uncheckClassList);
        dataListView.setAdapter(adapter);

        updateDateTextView();

        // When offline, the host is told and nothing is fetched. A later day pick reaches
        // getUncheckOnDate, which runs its own check.
        if (!ConnectivityReceiver.isConnected()) {
            reportActivity.checkInternetConnectData2(false);
        } else {
            reportActivity.checkInternetConnectData2(true);
            // new Date() is the current moment, and setDate(1) moves it to the first day of the
            // current month.
            Date firstOfMonth = new Date();
            firstOfMonth.setDate(1);
            getDateUncheck(sdf.format(firstOfMonth));
            getUncheckOnDate();
        }
    }

    /**
     * Marks the days of the month starting at the given date (MM/dd/yyyy) that have classes left
     * unchecked.
     */
    private void getDateUncheck(String monthStart) {
        // Both callbacks hide this loading view again.
        loading.setVisibility(View.VISIBLE);

        // Calls cancelRequest on the previous month request before starting a new one, so repeated
        // month changes never keep more than one call referenced.
        if (callGetDateUncheckAPI != null) {
            callGetDateUncheckAPI.cancelRequest();
        }
        callGetDateUncheckAPI = new CallGetDateUncheckAPI(getActivity());
        callGetDateUncheckAPI.setCallAPIEventListener(new CallGetDateUncheckAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<DateShopMode> dateShopModes) {
                List<List<Integer>> hilight = new ArrayList<>();
                for (DateShopMode dateShopMode : dateShopModes) {
                    // yyyy-MM-dd
                    String[] parts = dateShopMode.getDate().split("-");
                    // An entry is skipped when it has fewer than three parts or when
                    // Utils.isInteger rejects any part, so parseInt is never given text it
                    // refused.
                    if (parts.length < 3 || !Utils.isInteger(parts[0]) || !Utils.isInteger(parts[1]) || !Utils.isInteger(parts[2])) {
                        continue;
                    }
                    // Each mark is day, zero-based month, year, then 1 and a drawable. For
                    // example, parts "Y", "03" and "07" give day 7, month index 2 and year Y; the
                    // month is lowered by one to match Calendar months.
                    hilight.add(Arrays.asList(
                            Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]), 1, R.drawable.calendar_highlight_red
                    ));
                }
                // The whole list is passed even when it is empty, for instance when every entry
                // was skipped.
                dxCalendarView.setHilight(hilight);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onCallFailed(String errorDesc) {
                // On failure, no new marks are set, so the calendar keeps the marks it had.
                loading.setVisibility(View.GONE);
            }
        });
        callGetDateUncheckAPI.call(UserData.getSchoolID(getActivity()), monthStart);
    }

    /**
     * Lists the classes left unchecked on the selected day.
     */
    private void getUncheckOnDate() {
        // When offline, the list is emptied and the not-found text is hidden, so the rows of the
        // previous day are not left under the newly shown date.
        if (!ConnectivityReceiver.isConnected()) {
            reportActivity.checkInternetConnectData2(false);
            uncheckClassList.clear();
            adapter.notifyDataSetChanged();
            notFoundTextView.setVisibility(View.GONE);
            return;
        }
        reportActivity.checkInternetConnectData2(true);

        // The list is cleared before the call so the old day's rows disappear while loading. The
        // not-found text stays hidden until a reply actually comes back empty.
        uncheckClassList.clear();
        adapter.notifyDataSetChanged();
        notFoundTextView.setVisibility(View.GONE);
        Prloading.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE stops the window from taking touches while the list loads, so no
        // other day can be picked in the meantime. Both callbacks clear it. The null and
        // isFinishing checks skip a missing or closing activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        if (callGetUncheckOnDateAPI != null) {
            callGetUncheckOnDateAPI.cancelRequest();
        }
        callGetUncheckOnDateAPI = new CallGetUncheckOnDateAPI(getActivity());
        callGetUncheckOnDateAPI.setCallAPIEventListener(new CallGetUncheckOnDateAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<UncheckClassListModel> uncheckClassListModels) {
                // Contents are replaced in place, keeping the list reference that the adapter
                // holds.
                uncheckClassList.clear();
                uncheckClassList.addAll(uncheckClassListModels);
                adapter.notifyDataSetChanged();
                // The not-found text appears only after a successful empty reply, never after a
                // failure.
                notFoundTextView.setVisibility(uncheckClassList.size() == 0 ? View.VISIBLE : View.GONE);

                Prloading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // On failure, the list stays empty and no not-found text is shown; only the
                // spinner and the touch block are removed.
                Prloading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetUncheckOnDateAPI.call(UserData.getSchoolID(getActivity()), selectedDate);
    }

    /**
     * Shows selectedDate as a two-digit day, the month name and the year. In Thai the year is
     * raised by 543, so a year of 2000 prints as 2543.
     */
    private void updateDateTextView() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, and this index is passed unchanged to Utils.getThaiMonth
        // or Utils.getEngMonth.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            dateTextView.setText(String.format("%02d %s %d", day, Utils.getThaiMonth(month), year + 543));
        } else {
            dateTextView.setText(String.format("%02d %s %d", day, Utils.getEngMonth(month), year));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes only the host's connectivity state; no data is reloaded.
        if (!ConnectivityReceiver.isConnected()) {
            reportActivity.checkInternetConnectData2(false);
        } else {
            reportActivity.checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both held requests are cancelled here because their callbacks use this fragment's views
        // and activity.
        if (callGetDateUncheckAPI != null) {
            callGetDateUncheckAPI.cancelRequest();
        }
        if (callGetUncheckOnDateAPI != null) {
            callGetUncheckOnDateAPI.cancelRequest();
        }
    }
}
