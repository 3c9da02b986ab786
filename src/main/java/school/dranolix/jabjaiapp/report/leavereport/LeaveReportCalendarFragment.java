/*
 * Shows a leave report screen inside ReportActivity: a calendar inside a sliding-up panel, plus a
 * text label for the chosen day. onCreate picks the title text by user language, sets the host
 * toolbar and fixes a selectable range from one year back to twelve months ahead.
 * onActivityCreated binds the views from rootView and then wires them in init. Selecting a day
 * writes a formatted date into dateTextView. Changing the calendar page formats the first day of
 * the shown month and passes it to getDatenow. The loading overlay and progress bar are shared
 * state that several callbacks show and hide.
 */
package school.dranolix.jabjaiapp.report.leavereport;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class LeaveReportCalendarFragment extends Fragment {

    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private SlidingUpPanelLayout mLayout;
    private DXCalendarView dxCalendarView;
    private ListView listView;
    private ImageView imgScroll;
    private TextView dateTextView;
    private View loading;
    private ProgressBar Prloading;

    private Calendar maxCalendar;
    private Calendar minCalendar;
    private View rootView;
    private ReportActivity reportActivity;

    private String leaveReportText;

    /**
     * Month first, then two-digit day, then four-digit year, separated by slashes; used for the
     * strings handed to getDatenow.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * If the language is neither TH nor EN, neither branch runs and leaveReportText stays null, so
     * the toolbar title is set to null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        leaveReportText = getString(R.string.leave_report_text);
    }

    private void loadStringEN() {
        leaveReportText = getString(R.string.leave_report_text_eng);
    }

    public static LeaveReportCalendarFragment newInstance() {
        Bundle args = new Bundle();

        LeaveReportCalendarFragment fragment = new LeaveReportCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateTitleBarText below, since it is what fills leaveReportText.
        loadStringResource();

        // The cast assumes the host is ReportActivity; any other host throws ClassCastException
        // here.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(leaveReportText);


        // Both bounds start from the current moment: the upper bound is moved twelve months
        // forward and the lower bound one year back, giving a range of about two years.
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.MONTH, 12);

        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView because assignUIElements looks up every child view
        // through it.
        rootView = inflater.inflate(R.layout.fragment_homework_recipient_carenda, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before init runs, since init dereferences every one of these fields.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        contentLayout = (FrameLayout) rootView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) rootView.findViewById(R.id.dragView);
        mLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        dxCalendarView = (DXCalendarView) rootView.findViewById(R.id.dxCalendar);
        listView = (ListView) rootView.findViewById(R.id.list);
        dateTextView = (TextView) rootView.findViewById(R.id.dateTV);
        imgScroll = (ImageView) rootView.findViewById(R.id.imgScroll);
        loading = rootView.findViewById(R.id.loading);
        Prloading = (ProgressBar) rootView.findViewById(R.id.Prloading);
    }

    private void init() {

        // Runs once after the first layout pass, when real heights are known, and removes itself
        // so later layouts do not reset the panel. The collapsed height is dragView height minus
        // contentLayout height, e.g. 900 px minus 600 px gives a 300 px panel.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older
                        // devices need the older method name.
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
                // The comparison is strict, so an offset of 0.5 still shows the down arrow and 0.6
                // shows the up arrow.
                if (slideOffset > 0.5f) imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                else imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
            }
        });

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        }else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }

        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date dateSelect) {
                Prloading.setVisibility(View.VISIBLE);
                getLeaveReportMessageOnDate(dateSelect);
            }
        });


        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> datelist) {
                // The day list must hold at least 16 entries, or get(15) throws
                // IndexOutOfBoundsException. setDate(1) changes that Date object in place to the
                // first of its month before it is formatted.
                Date date = datelist.get(15);
                date.setDate(1);

                loading.setVisibility(View.VISIBLE);

                getDatenow(sdf.format(date));
            }

        });

        // Initial state: the first of the current month is sent to getDatenow and today's date is
        // written to the label, matching what the two calendar handlers do.
        Date date = new Date();
        date.setDate(1);
        boolean Connect = ConnectivityReceiver.isConnected();
        if (getActivity() instanceof ReportActivity) {

            // When offline, the host is told and both indicators are hidden. When online, both are
            // shown. In either case the two calls below still run and hide them again.
            if (!Connect) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);

                Prloading.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                Prloading.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
            }
            getDatenow(sdf.format(date));

            getLeaveReportMessageOnDate(new Date());
        }


    }

    /**
     * Builds a "day Month year" label with the day zero-padded, e.g. day 5 becomes "05".
     * Calendar.MONTH is zero-based (0 for January) and is passed to the month-name helper as is.
     * The progress bar and overlay are hidden once the text is set.
     */
    private void getLeaveReportMessageOnDate(Date dateSelect){
        String date = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateSelect);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            // The Thai label adds 543 to the year, e.g. 2000 becomes 2543.
            date = String.format("%02d %s %d", day, Utils.getThaiMonth(month), (year+543));
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateSelect);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            date = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
        }

        dateTextView.setText(date);
        Prloading.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    private void getDatenow(final String Timedate) {
        loading.setVisibility(View.GONE);
    }
}
