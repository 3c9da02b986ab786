/*
 * Shows a month calendar of behavior-score records for one classroom, with a sliding panel that
 * lists the records of the selected day. On start it makes two requests. One asks for the days
 * that have records, and the calendar highlights them. The other asks for every record in the
 * current month and groups them by day into a map keyed by dd/MM/yyyy text. Picking a day in the
 * same month only refilters that map into the list the adapter shows; picking a day in another
 * month clears the map and fetches that month. While requests run, the window ignores touches and
 * a progress view shows, and each callback undoes both.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.behaviorscore.BehaviorScoreNameListAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetDateBehaviorscoreAPI;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetBehaviorScoreHistoryInDateRangeAPI;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetNewBehaviorScoreHistoryInDateRangeAPI;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.model.behaviorscore.BSReportHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.behaviorscore.adapter.BehaviorNewScoreAdapter;
import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class BSReportCalendarNewFragment extends Fragment {

    private final String TAG = "BSReportCalendar";

    private View mView;
    private ReportActivity reportActivity;
    private SlidingUpPanelLayout mLayout;
    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private TextView dateTextView;
    private DXCalendarView dxCalendarView;
    private CallGetDateBehaviorscoreAPI mcallGetDateBehaviorscoreAPI;
    private ListView dataListView;

    /**
     * Score type sent with every history request; it starts at 2 and setHoldingData replaces it
     * with the holding data's status id.
     */
    private int behaviorScoreType = 2;
    private BehaviorScoreNameListAdapter adapter;

    private Calendar maxCalendar, minCalendar;
    private Date selectedDate;
    /**
     * Month/day/year format used only for the date string sent to the highlighted-days request,
     * unlike the day/month/year keys used for grouping.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    private View loading;
    private ProgressBar Prloading;
    private ImageView imgScroll;

    /**
     * Formats both the keys used to group records and the key looked up for the selected day, so
     * the two sides must keep this same pattern or lookups find nothing.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private HashMap<String, List<BehaviorScoreHistoryModel>> bsHistoryModelDateMap = new HashMap<>();
    /**
     * Records of the last fetched month grouped by day key; it is the map the shown list is filled
     * from.
     */
    private HashMap<String, List<BehaviorScoreHistoryNewModel>> bsNewHistoryModelDateMap = new HashMap<>();
    private List<BehaviorScoreHistoryModel> bsHistoryModelList = new ArrayList<>();
    /**
     * Backing list of newScoreAdapter; it is cleared and refilled in place, so the adapter keeps
     * pointing at the same list object.
     */
    private List<BehaviorScoreHistoryNewModel> bsHistoryNewModelList = new ArrayList<>();

    /**
     * Classroom id copied from the holding data in setHoldingData and sent with the
     * highlighted-days request.
     */
    private int behaviorRoom;
    private BehaviorNewScoreAdapter newScoreAdapter;

    private CallGetBehaviorScoreHistoryInDateRangeAPI callGetBehaviorScoreHistoryInDateRangeAPI;
    /**
     * Always the most recently started month request; success callbacks compare against it to drop
     * responses from earlier calls.
     */
    private CallGetNewBehaviorScoreHistoryInDateRangeAPI callGetNewBehaviorScoreHistoryInDateRangeAPI;

    // remember data and pass to bsReportDetailFragment
    private BSReportHoldingData holdingData;

    // api listener
    private CallGetDateBehaviorscoreAPI.CallAPIEventListener getCallGetDateBehaviorscoreAPIListener;
    private CallGetBehaviorScoreHistoryInDateRangeAPI.CallAPIEventListener getBehaviorScoreHistoryInDateRangeListener;

    public BSReportCalendarNewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a ReportActivity, otherwise this cast throws.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();

        // generate calendar
        maxCalendar = Calendar.getInstance();
        // The calendar allows navigation from one year before to one year after the moment the
        // fragment is created.
        maxCalendar.add(Calendar.YEAR, 1);

        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

        // Starting on today makes the first load in init fetch the current month.
        selectedDate = new Date();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bsreport_calendar, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be looked up before init attaches listeners and adapters to them.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        mLayout = (SlidingUpPanelLayout) mView.findViewById(R.id.sliding_layout);
        contentLayout = (FrameLayout) mView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) mView.findViewById(R.id.dragView);
        dateTextView = (TextView) mView.findViewById(R.id.dateTV);
        dxCalendarView = (DXCalendarView) mView.findViewById(R.id.dxCalendar);
        dataListView = (ListView) mView.findViewById(R.id.list);
        loading = mView.findViewById(R.id.loading);
        Prloading = (ProgressBar) mView.findViewById(R.id.Prloading);
        imgScroll = (ImageView) mView.findViewById(R.id.imgScroll);
    }

    private void init() {
        // adjust sliding up panel
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on the first layout pass, so the panel height is
                    // computed once, after the views have measured sizes.
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int contentHeight =  contentLayout.getHeight();
                int dragViewHeight = dragView.getHeight();
                // The collapsed panel shows the part of dragView the content does not cover; e.g.
                // dragView 1200 px and content 900 px give a 300 px panel.
                int panelHeight = dragViewHeight-contentHeight;
                mLayout.setPanelHeight(panelHeight);
            }
        });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The arrow flips once the panel is more than half open: offset 0.6 shows the up
                // arrow, 0.4 the down arrow.
                if (slideOffset > 0.5f) {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                } else {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the faded area behind an open panel collapses it again.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // set language
        if (getActivity() != null) {
            // Calendar labels follow the stored user language, with English for anything that is
            // not Thai.
            if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
            } else {
                dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
            }
        }
        // event listener
        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);
        // Day taps decide between a network fetch and a local refilter, based on whether the month
        // changed.
        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                // For a day outside the current month, the map is cleared and the list refreshed
                // first, so the old month's records disappear while the new request runs.
                if (!CalendarUtils.sameMonth(date, selectedDate)) {
                    selectedDate = date;
                    bsNewHistoryModelDateMap.clear();
                    updateNewListData();

                    Date startDate = CalendarUtils.getFirstDayOfMonthDate(date);
                    Date endDate = CalendarUtils.getEndDayOfMonthDate(date);
                    Prloading.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    // Requests the whole month of the tapped day, from its first to its last day.
                    getNewBehaviorScoreHistoryInRange(startDate, endDate);
                } else {
                    // Same month: the records are already in the map, so only the shown list is
                    // refilled.
                    selectedDate = date;
                    updateNewListData();
                }
                updateDateTextView();
            }
        });




        // The adapter reads bsHistoryNewModelList directly, which is why every refresh edits that
        // list rather than replacing it.
        newScoreAdapter = new BehaviorNewScoreAdapter(getActivity(), bsHistoryNewModelList);
        dataListView.setAdapter(newScoreAdapter);
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Offline, the tap only reports the connection state to the activity and opens
                // nothing.
                if (!ConnectivityReceiver.isConnected() ){
                    ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                }else {
                    ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                    // The position indexes the same list the adapter shows, so it matches the
                    // tapped row.
                    BehaviorScoreHistoryNewModel temp = bsHistoryNewModelList.get(position);
                    BSReportDetailNewFragment reportDetailFragment = new BSReportDetailNewFragment();
                    reportDetailFragment.setHoldingData(holdingData);
                    reportDetailFragment.setBehaviorScoreHistoryNewModel(temp);
                    // The detail fragment gets the same holding data, so it sees the classroom and
                    // status this screen used.
                    replaceFragment(reportDetailFragment);
                }
            }
        });

        // first load
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        // The initial history request covers the whole month of selectedDate.
        Date startDate = CalendarUtils.getFirstDayOfMonthDate(selectedDate);
        Date endDate = CalendarUtils.getEndDayOfMonthDate(selectedDate);

        // Runs when the calendar hands over a list of days. The date at index 15 is moved to the
        // first of its month and sent, formatted MM/dd/yyyy, to the highlighted-days request. The
        // list needs at least 16 entries, and setDate changes that Date object inside the passed
        // list.
        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> day) {
                Date d = day.get(15);
                d.setDate(1);

                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getDatenow(sdf.format(d), behaviorRoom);
            }
        });

        // Day 1 of the current month is the date sent with the first highlighted-days request.
        Date now = new Date();
        now.setDate(1);
        // Offline, both progress views are hidden and neither request is made.
        if (!ConnectivityReceiver.isConnected() ){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);
            Prloading.setVisibility(View.GONE);
        }else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            loading.setVisibility(View.VISIBLE);
            // Both requests run together, and each callback clears the untouchable flag, so
            // touches come back as soon as either one finishes.
            getDatenow(sdf.format(now), behaviorRoom);

            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            Prloading.setVisibility(View.VISIBLE);
            getNewBehaviorScoreHistoryInRange(startDate, endDate);
        }
        updateDateTextView();
    }

    /**
     * Fetches records of the older model for a range and groups them into bsHistoryModelDateMap by
     * day, then refreshes the older list. The listener is created once and reused, while a new API
     * object is made for each call.
     */
    private void getBehaviorScoreHistoryInRange(Date startDate, Date endDate) {

        if (getBehaviorScoreHistoryInDateRangeListener == null) {
            getBehaviorScoreHistoryInDateRangeListener = new CallGetBehaviorScoreHistoryInDateRangeAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BehaviorScoreHistoryModel> list) {
                    // The map is cleared on every success, so it only ever holds the latest range.
                    bsHistoryModelDateMap.clear();

                    if (list != null && list.size() > 0) {
                        for (BehaviorScoreHistoryModel bsHistoryModel: list) {
                            String date = simpleDateFormat.format(bsHistoryModel.getDateTime());
                            if (bsHistoryModelDateMap.containsKey(date)) {
                                List<BehaviorScoreHistoryModel> tempList = bsHistoryModelDateMap.get(date);
                                tempList.add(bsHistoryModel);
                            } else {
                                List<BehaviorScoreHistoryModel> tempList = new ArrayList<>();
                                tempList.add(bsHistoryModel);
                                bsHistoryModelDateMap.put(date, tempList);
                            }
                        }
                    }

                    // Progress and touch blocking end on both success and failure.
                    Prloading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    // add to current date
                    updateListViewData();
                }

                @Override
                public void onCallFailed() {
                    Prloading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        callGetBehaviorScoreHistoryInDateRangeAPI = null;
        callGetBehaviorScoreHistoryInDateRangeAPI = new CallGetBehaviorScoreHistoryInDateRangeAPI(getActivity());
        callGetBehaviorScoreHistoryInDateRangeAPI.setCallAPIEventListener(getBehaviorScoreHistoryInDateRangeListener);

        // holdingData must already be set, since the classroom id is read from it here.
        callGetBehaviorScoreHistoryInDateRangeAPI.call(UserData.getSchoolID(getActivity()), holdingData.getCurrentClassroomId(), behaviorScoreType, startDate, endDate);
    }

    /**
     * Refills bsHistoryModelList with the selected day's entries from the older map, and notifies
     * `adapter` only when one exists.
     */
    private void updateListViewData() {
        if (selectedDate != null) {
            bsHistoryModelList.clear();

            String date = simpleDateFormat.format(selectedDate);
            if (bsHistoryModelDateMap.containsKey(date)) {
                // current date have data
                bsHistoryModelList.addAll(bsHistoryModelDateMap.get(date));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Starts a month request with a new API object and records it as the current call. The
     * listener captures this call, so its success handler can tell whether a newer request has
     * replaced it.
     */
    private void getNewBehaviorScoreHistoryInRange(Date startDate, Date endDate) {
        long schoolId = UserData.getSchoolID(getActivity());
        final CallGetNewBehaviorScoreHistoryInDateRangeAPI thisCall = new CallGetNewBehaviorScoreHistoryInDateRangeAPI(getActivity());
        callGetNewBehaviorScoreHistoryInDateRangeAPI = thisCall;
        callGetNewBehaviorScoreHistoryInDateRangeAPI.call(schoolId,  holdingData.getCurrentClassroomId(), behaviorScoreType, startDate, endDate);
        callGetNewBehaviorScoreHistoryInDateRangeAPI.setCallAPIEventListener(new CallGetNewBehaviorScoreHistoryInDateRangeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<BehaviorScoreHistoryNewModel> list) {
                // If the month changes twice quickly, the first call's reply arrives after the
                // field points at the second call and is ignored here, so it cannot overwrite the
                // newer month.
                if (thisCall != callGetNewBehaviorScoreHistoryInDateRangeAPI) {
                    return;
                }
                Prloading.setVisibility(View.GONE);
                bsNewHistoryModelDateMap.clear();
                // A null or empty result leaves the map empty, so the list below shows nothing.
                if (list != null && list.size() > 0) {
                    for (BehaviorScoreHistoryNewModel bsHistoryNewModel: list) {
                        String date = simpleDateFormat.format(bsHistoryNewModel.getDateTime());
                        if (bsNewHistoryModelDateMap.containsKey(date)) {
                            List<BehaviorScoreHistoryNewModel> tempList = bsNewHistoryModelDateMap.get(date);
                            tempList.add(bsHistoryNewModel);
                        } else {
                            List<BehaviorScoreHistoryNewModel> tempList = new ArrayList<>();
                            tempList.add(bsHistoryNewModel);
                            bsNewHistoryModelDateMap.put(date, tempList);
                        }
                    }
                }
                // The list is refilled for the selected day only after all records have been
                // grouped.
                updateNewListData();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // The failure path has no current-call check, so a failure from an earlier call
                // also hides the progress bar and restores touches.
                Prloading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }
    /**
     * Copies the selected day's group into the adapter's list. A day with no key leaves the list
     * empty, and a null selectedDate leaves it unchanged.
     */
    private void updateNewListData() {
        if (selectedDate != null) {
            bsHistoryNewModelList.clear();

            String date = simpleDateFormat.format(selectedDate);
            if (bsNewHistoryModelDateMap.containsKey(date)) {
                // current date have data
                bsHistoryNewModelList.addAll(bsNewHistoryModelDateMap.get(date));
            }
            if (newScoreAdapter != null) {
                newScoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the header text as padded day, month name and year. The month name comes from the
     * Thai or English helper, chosen by the user language.
     */
    private void updateDateTextView() {
        String dateString;
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR) + 543; // Thai year
            // %02d pads the day, so day 5 prints as 05; the month is passed as Calendar's
            // zero-based index.
            dateString = String.format("%02d %s %d", day, Utils.getThaiMonth(month), year);
        } else {

            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            dateString = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
        }
        dateTextView.setText(dateString);
    }

    /**
     * Tells the activity which fragment is now current, then swaps it into the main content
     * container.
     */
    private void replaceFragment(Fragment fragment) {
        reportActivity.setCurrentFragment(fragment);
        reportActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();
    }

    /**
     * Must be called before the views are set up, because init's first request and later ones read
     * the classroom id and status from this object.
     */
    public void setHoldingData(BSReportHoldingData holdingData) {
        this.holdingData = holdingData;
        behaviorRoom = holdingData.getCurrentClassroomId();
        behaviorScoreType = holdingData.getCurrentStatusId();
    }

    public BSReportHoldingData getHoldingData() {
        return holdingData;
    }

    /**
     * Asks for the days that have records in the month of the given MM/dd/yyyy date and highlights
     * them on the calendar. The listener is built once and reused, and a new API object is made
     * for each call.
     */
    private void getDatenow(String date, int classID) {

        if (getCallGetDateBehaviorscoreAPIListener == null) {
            getCallGetDateBehaviorscoreAPIListener = new CallGetDateBehaviorscoreAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<DateShopMode> dateList) {
                    List<List<Integer>> list = new ArrayList<>();

                    // An empty result leaves any existing highlights in place and only ends the
                    // loading state.
                    if (dateList.size() > 0) {

                        for(int i = 0; i < dateList.size(); i++) {
                            String d = dateList.get(i).getDate();
                            // Each date string is split on "-" and read as year, month, day, in
                            // that order; anything with fewer than three parts would throw here.
                            String[]separatedDate = d.split("-");
                            String day = separatedDate[2];
                            String month = separatedDate[1];
                            String year = separatedDate[0];
                            // The month is decreased by one to match Calendar's zero-based months,
                            // so a month part of 3 becomes index 2; each entry is day, month,
                            // year, 1 and the green highlight drawable.
                            list.add(Arrays.asList(Integer.parseInt(day), Integer.parseInt(month)-1, Integer.parseInt(year), 1, R.drawable.calendar_highlight_green));
                        }
                        dxCalendarView.setHilight(list);
                    }
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed(String message) {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        long school_id = UserData.getSchoolID(getActivity());
        mcallGetDateBehaviorscoreAPI = new CallGetDateBehaviorscoreAPI(getActivity());
        mcallGetDateBehaviorscoreAPI.setCallAPIEventListener(getCallGetDateBehaviorscoreAPIListener);
        // The stored user id is parsed as a long, which throws if it is not numeric.
        mcallGetDateBehaviorscoreAPI.call(Long.parseLong(UserData.getUserID(getActivity())), date, classID, school_id);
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connection state is reported to the activity again each time the fragment resumes,
        // without refetching data.
        if (!ConnectivityReceiver.isConnected() ){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
        }else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
