/*
 * Shows come-to-school records as colour-highlighted days on a display-only reversed calendar
 * picker. onCreateView registers on the bus, blocks touches, creates a Come2SchoolSharedData for
 * the past month and draws the calendar. When a Come2SchoolTriggerEvent with this class's request
 * code arrives, the models are sorted into per-colour date lists and the calendar is initialised
 * again with them. A Come2SchoolReportFilterEvent replaces the range and status and repeats the
 * load, and onDestroyView unregisters and lifts any touch block.
 */
package school.dranolix.jabjaiapp.report.come2school;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;
import com.squareup.timessquare.CalendarPickerViewReverse;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.mainbus.Come2SchoolReportFilterEvent;
import school.dranolix.jabjaiapp.mainbus.Come2SchoolTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.Come2SchoolDataModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shareddata.Come2SchoolSharedData;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class Come2SchoolCalendarFragment extends Fragment{

    public static final String TAG = "C2SCalendarFragment";
    /**
     * Class name as request code, so triggers meant for the agenda fragment, whose class name
     * differs, are ignored here.
     */
    private final String REQUEST_CODE = getClass().getName();
    private View mView, loading;
    private List<Come2SchoolDataModel> come2SchoolDataModels = new ArrayList<>();
    /**
     * Seven lists, each handed to one highlight method in setupCalendar; calendar.init reads them
     * when called, so they must be refilled before each setupCalendar call.
     */
    private ArrayList<Date> eventGreenDate = new ArrayList<>();
    private ArrayList<Date> eventYellowDate = new ArrayList<>();
    private ArrayList<Date> eventRedDate = new ArrayList<>();
    private ArrayList<Date> eventPinkDate = new ArrayList<>();
    private ArrayList<Date> eventHoliday = new ArrayList<>();
    private ArrayList<Date> eventBlueday = new ArrayList<>();
    private ArrayList<Date> eventWeekend = new ArrayList<>();
    private Typeface tf;
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * minCal is moved back one month in onCreate; maxCal is reset on every setupCalendar call.
     */
    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();
    private Locale locale;
    private CalendarPickerViewReverse calendar;
    private Come2SchoolSharedData come2SchoolSharedData;
    private Come2SchoolReportFilterEvent filter;

    public Come2SchoolCalendarFragment() {
    }

    public static Come2SchoolCalendarFragment newInstance() {
        Come2SchoolCalendarFragment fragment = new Come2SchoolCalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with -1 values and null dates, so the first setupCalendar falls back to the
        // defaults.
        filter = new Come2SchoolReportFilterEvent(-1, -1, -1, null, null);

        minCal.add(Calendar.MONTH, -1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each new view registers once; clearing
        // the flag keeps the window from staying untouchable once this view is gone.
        MainBus.getInstance().unregister(this);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering before the request below is created lets its trigger reach this fragment.
        MainBus.getInstance().register(this);
        mView = inflater.inflate(R.layout.fragment_come2_school_calendar, container, false);
        loading = mView.findViewById(R.id.loading);
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
        }else{
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            loading.setVisibility(View.VISIBLE);
            // Block touches until the data has been loaded
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
            // This request starts in onCreateView, after the bus is registered above.
            come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, minCal.getTime(), maxCal.getTime(), -1);
        }
        // Runs even offline, drawing the default range with whatever the lists hold, empty on
        // first creation.
        setupCalendar();
        return mView;
    }

    private boolean inEventDay(Date date){
        for(Date dateCheck : eventGreenDate){
            if(CalendarUtils.sameDate(date, dateCheck)){
                return true;
            }
        }
        for(Date dateCheck : eventYellowDate){
            if(CalendarUtils.sameDate(date, dateCheck)){
                return true;
            }
        }
        for(Date dateCheck : eventRedDate){
            if(CalendarUtils.sameDate(date, dateCheck)){
                return true;
            }
        }
        return false;
    }


    /**
     * With no start or end date in the filter, the range runs from one month before onCreate to
     * tomorrow. minCal only moves when a start date is set, so otherwise it keeps its previous
     * value. maxCal is set with setTime before the one-day add, so repeated calls never push it
     * further.
     */
    private void setupCalendar()
    {
        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew.ttf");

        // maxCal is set to the day after endDate, or the day after today when no endDate is set.
        if(filter.startDate != null) {
            minCal.setTime(filter.startDate);
        }
        if(filter.endDate != null) {
            maxCal.setTime(filter.endDate);
        } else {
            maxCal.setTime(new Date());
        }
        maxCal.add(Calendar.DATE, 1);
        calendar = (CalendarPickerViewReverse) mView.findViewById(R.id.calendar_view);
        calendar.setCustomDayView(new DefaultDayViewAdapter());
        calendar.setTypeface(tf);
        calendar.setDecorators(Collections.emptyList());

        // Thai labels for the TH setting; every other language falls back to English.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            locale = new Locale("th");
        }else{
            locale = new Locale("en", "EN");
        }

        // Each call initialises the same view again with the current list contents, one colour per
        // list, in display-only mode.
        calendar.init(minCal.getTime(), maxCal.getTime(), locale)
                .inMode(CalendarPickerViewReverse.SelectionMode.SINGLE)
                .withHighlightedDatesRed(eventRedDate)
                .withHighlightedDatesYellow(eventYellowDate)
                .withHighlightedDatesGreen(eventGreenDate)
                .withHighlightedDatesPink(eventPinkDate)
                .withHighlightedDatesGray(eventHoliday)
                .withHighlightedDatesBlue(eventBlueday)
                .withHighlightedDatesInactive(eventWeekend)
                .displayOnly();

    }

    /**
     * Sorts each model's date by status: 0 green, 1 yellow, 3 red, 8 and 99 gray holiday, 7, 10
     * and 11 pink, 9 the inactive weekend list, 12 blue; other codes are not highlighted. Lists
     * are cleared first so dates from an earlier range drop out.
     */
    private void updateDateEvent(){

        // Hidden here, right after the trigger handler shows it.
        loading.setVisibility(View.GONE);
        eventGreenDate.clear();
        eventYellowDate.clear();
        eventRedDate.clear();
        eventPinkDate.clear();
        eventHoliday.clear();
        eventWeekend.clear();
        eventBlueday.clear();

        for (Come2SchoolDataModel data : come2SchoolDataModels) {
            int status = data.getStatus();
            Date date = data.getScanDate();

            if(status == 0){
                eventGreenDate.add(date);
            } else if (status == 1) {
                eventYellowDate.add(date);
            } else if (status == 3) {
                eventRedDate.add(date);
            }else if (status == 8 || status == 99) {
                eventHoliday.add(date);
            }
            else if (status == 7) {
                eventPinkDate.add(date);
            } else if (status == 9) {
                eventWeekend.add(date);
            }else if (status == 10) {
                eventPinkDate.add(date);
            }
            else if (status == 11) {
                eventPinkDate.add(date);
            }
            else if (status == 12) {
                eventBlueday.add(date);
            }
        }
    }


    /**
     * The calendar's range is not redrawn here; setupCalendar reads the new filter dates only when
     * the matching trigger arrives.
     */
    @Subscribe
    public void recieveCalendarFilter(Come2SchoolReportFilterEvent event) {
        filter.year = event.year;
        filter.term = event.term;
        filter.status = event.status;
        filter.startDate = event.startDate;
        filter.endDate = event.endDate;

        // Both dates are checked because sdf.format needs a non-null Date.
        if(event.startDate != null && event.endDate != null){
            Log.d(TAG, "Year : " + filter.year + ", Term : " + filter.term + ", Status : " +
                    filter.status + ", startDate : "+ sdf.format(event.startDate) + ", endDate : " + sdf.format(event.endDate));
        }else{
            Log.d(TAG, "Year : " + filter.year + ", Term : " + filter.term + ", Status : " +
                    filter.status);
        }

        loading.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        // Null dates and the status from the event are passed on unchanged.
        this.come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, filter.startDate, filter.endDate, filter.status);
    }

    @Subscribe
    public void receiveCome2SchoolSharedDataTrigger(Come2SchoolTriggerEvent event) {
        // The null check covers a trigger arriving before this fragment made any request, as when
        // it started offline.
        if (event.getRequestCode().equals(REQUEST_CODE) && come2SchoolSharedData != null) {
            come2SchoolDataModels = this.come2SchoolSharedData.getDataModels();
            loading.setVisibility(View.VISIBLE);
            // updateDateEvent must run before setupCalendar so init receives the refilled lists.
            updateDateEvent();
            setupCalendar();
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports connectivity on each resume to whichever of the two host types is present; no
        // load starts here.
        if(!ConnectivityReceiver.isConnected()){
            if(getActivity() instanceof ReportActivity){
                ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).checkInternetConnectData(false);
            }
        } else {
            if(getActivity() instanceof ReportActivity){
                ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).checkInternetConnectData(true);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
