/*
 * Shows a month calendar in which the days with leave reports are highlighted, plus a sliding
 * panel listing the leave messages for one chosen day; tapping a message opens it in a read
 * fragment. Two server calls drive the screen: getDatenow fetches the days to highlight for a
 * month, and getLeaveReportMessageOnDate fetches one day's messages into a list that the adapter
 * shares. Before each call the host window is made untouchable and a progress view is shown; each
 * success or failure callback hides that view and clears the flag. The host activity,
 * ReportActivity or MainActivity, is told the connectivity state before loading and on resume.
 */
package school.dranolix.jabjaiapp.report.leavereport;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.leavereport.adapter.CalendarLeaveReportMessageListViewAdapter;
import school.dranolix.jabjaiapp.report.leavereport.callapi.CallGetDateLeaveReportCalendarAPI;
import school.dranolix.jabjaiapp.report.leavereport.callapi.CallGetLeaveReportMessageOnDateAPI;
import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportDateMessageModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class LeaveReportCarendaFragment extends Fragment {

    /**
     * Log tag string; it is not passed to any log call in this class.
     */
    private final String TAG = "TopupReportFragment";
    private DXCalendarView dxCalendarView;
    /**
     * Bounds handed to the calendar view, set in onCreate: one year back and twelve months ahead
     * of creation time.
     */
    private Calendar minCalendar, maxCalendar;
    /**
     * Backing list shared with the adapter; callbacks change it in place and then notify the
     * adapter, so it must not be replaced with a new list.
     */
    private List<LeaveReportDateMessageModel> leaveReportMessageDataModels;
    /**
     * Created lazily on the first day lookup and reused for every later day, along with its
     * listener.
     */
    private CallGetLeaveReportMessageOnDateAPI mCallGetLeaveReportMessageOnDateAPI;
    private CalendarLeaveReportMessageListViewAdapter adapter;
    /**
     * Month-highlight listener, built once and then attached to each new month API object.
     */
    private CallGetDateLeaveReportCalendarAPI.CallAPIEventListener getCallGetDateLeaveDateAPIListener;
    private CallGetDateLeaveReportCalendarAPI mcallGetDateLeaveReportAPI;
    private ImageView imgScroll;
    private TextView dateTextView;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Formats the month's first day as the date string sent to the month-highlight call, for
     * example 03/01/2024 for March 2024.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    private SlidingUpPanelLayout mLayout;
    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private ListView listView;
    /**
     * Progress view for the month-highlight call; Prloading below covers the day-message call.
     */
    private View loading;
    private ProgressBar Prloading;


    public LeaveReportCarendaFragment() {
        // Required empty public constructor
    }

    /**
     * Both language loaders are empty, so this has no effect on the screen yet.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }

    }


    private void loadStringEN() {

    }

    private void loadStringTH() {
    }


    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static LeaveReportCarendaFragment newInstance() {

        LeaveReportCarendaFragment fragment = new LeaveReportCarendaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // If the fragment is created on 10 March 2024, max is 10 March 2025 and min is 10 March
        // 2023, each keeping the current time of day.
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.MONTH, 12);
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);
        leaveReportMessageDataModels = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_homework_recipient_carenda, container, false);
        // Must run before the view is returned, because it wires listeners and may start the first
        // network calls.
        initInstances(view);

        return view;
    }


    /**
     * Binds views, sets up the sliding panel and calendar callbacks, attaches the list adapter,
     * and then starts the first load for the current month and today.
     */
    private void initInstances(final View rootView) {
        contentLayout = (FrameLayout) rootView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) rootView.findViewById(R.id.dragView);
        mLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        dxCalendarView = (DXCalendarView) rootView.findViewById(R.id.dxCalendar);
        listView = (ListView) rootView.findViewById(R.id.list);
        dateTextView = (TextView) rootView.findViewById(R.id.dateTV);
        imgScroll = (ImageView) rootView.findViewById(R.id.imgScroll);
        loading = rootView.findViewById(R.id.loading);
        Prloading = (ProgressBar) rootView.findViewById(R.id.Prloading);


        // The panel height can only be computed once views are measured, so it waits for the first
        // global layout of contentLayout.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure you call it only once :
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removed at once so that later layout passes do not reset the panel height.
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Here you can get the size :)
                mLayout.setPanelHeight(dragView.getHeight() - contentLayout.getHeight());

            }
        });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The arrow flips at the halfway point: above half open it points up, at or below
                // half it points down.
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
            public void onClick(View v) {
                // Tapping the faded area over the content collapses the panel.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);
        // Selecting a day empties the current list at once, shows the day spinner, blocks touches
        // and requests that day's messages; the callbacks in getLeaveReportMessageOnDate undo the
        // block.
        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                leaveReportMessageDataModels.clear();
                adapter.notifyDataSetChanged();
                Prloading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getLeaveReportMessageOnDate(date);
            }
        });

        // Any language other than Thai falls back to English month names in the calendar.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }


        //initiate adapter
        adapter = new CalendarLeaveReportMessageListViewAdapter(getContext(), leaveReportMessageDataModels);
        //set adapter to listview
        listView.setAdapter(adapter);

        // On a tap, the host is told whether the device is online; only when it is online is the
        // tapped leave opened by its id, with the origin code "6". A host that is neither activity
        // type does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, final long l) {
                boolean checkInternet = ConnectivityReceiver.isConnected();

                if (getActivity() instanceof ReportActivity) {
                    if (checkInternet == false) {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                    } else {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(true);

                        LeaveReportDateMessageModel item = (LeaveReportDateMessageModel) adapter.getItem(i);
                        LeaveReportReadMessageFragment fragment = new LeaveReportReadMessageFragment();
                        fragment.setIdMeassage(String.valueOf(item.getIdLeave()));
                        fragment.setFrom("6");
                        replaceFragment(fragment);
                    }
                } else {
                    if (getActivity() instanceof MainActivity) {
                        if (checkInternet == false) {
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                        } else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);

                            LeaveReportDateMessageModel item = (LeaveReportDateMessageModel) adapter.getItem(i);
                            LeaveReportReadMessageFragment fragment = new LeaveReportReadMessageFragment();
                            fragment.setIdMeassage(String.valueOf(item.getIdLeave()));
                            fragment.setFrom("6");
                            replaceFragment(fragment);
                        }
                    }
                }


            }


        });

        // Called with the list of dates the calendar shows; it triggers a highlight fetch for the
        // month on screen.
        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> dx) {
                // Takes the 16th date of the list and moves it to day 1 of its month, so 12 March
                // becomes 1 March, sent as 03/01/yyyy. Date is mutable, so this also changes the
                // object held in the list.
                Date monthDate = dx.get(15);
                monthDate.setDate(1);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getDatenow(sdf.format(monthDate));


            }
        });
        // Start of the current month, used for the first highlight request; the time of day is
        // kept.
        Date myDate = new Date();
        myDate.setDate(1);

        // The first load runs only for the two known host types and only when online; offline,
        // both progress views are hidden and nothing is fetched.
        boolean checkInternet = ConnectivityReceiver.isConnected();
        if (getActivity() instanceof ReportActivity) {
            if (checkInternet == false) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                Prloading.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                Prloading.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
                // Both calls run together: month highlights for the current month and messages for
                // today, each clearing its own progress view when it ends.
                getDatenow(sdf.format(myDate));
                getLeaveReportMessageOnDate(new Date());
            }
        } else {

            if (getActivity() instanceof MainActivity) {
                if (checkInternet == false) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                    Prloading.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    Prloading.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    getDatenow(sdf.format(myDate));
                    getLeaveReportMessageOnDate(new Date());
                }
            }
        }

    }

    /**
     * Requests the messages for one day and shows that day as a formatted label; the list itself
     * is filled later by the callback.
     */
    private void getLeaveReportMessageOnDate(Date selectedDate) {
        if (mCallGetLeaveReportMessageOnDateAPI == null) {
            mCallGetLeaveReportMessageOnDateAPI = new CallGetLeaveReportMessageOnDateAPI(getActivity());
            // Success replaces the whole list with the server result, so an empty result leaves an
            // empty list.
            mCallGetLeaveReportMessageOnDateAPI.setCallAPIEventListener(new CallGetLeaveReportMessageOnDateAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<LeaveReportDateMessageModel> dataModels) {
                    Prloading.setVisibility(View.GONE);
                    leaveReportMessageDataModels.clear();
                    leaveReportMessageDataModels.addAll(dataModels);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

                @Override
                public void onCallFailed() {
                    // On failure only the spinner and the touch block are removed; the list was
                    // emptied when the day was picked.
                    Prloading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }
            });
        }

        // The stored user id must be a numeric string, because Long.parseLong throws on anything
        // else.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        mCallGetLeaveReportMessageOnDateAPI.call(userId, selectedDate, schoolID);
        // The label is set as soon as the request is sent, before any reply, so it always names
        // the chosen day even if the call fails.
        String strDate = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based (0 = January), and that index is passed to the
            // month-name helpers as it is.
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            // Thai Buddhist era year
            strDate = String.format("%02d %s %d", day, Utils.getThaiMonth(month), (year + 543));
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            // The same layout with an English month name and the Gregorian year, e.g. day 5 shows
            // as "05".
            strDate = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
        }

        dateTextView.setText(strDate);


    }

    /**
     * Requests the days to highlight for the month whose first day is given in MM/dd/yyyy form;
     * unlike the day call, it builds a new API object each time but reuses one listener.
     */
    private void getDatenow(String date) {
        if (getCallGetDateLeaveDateAPIListener == null) {
            getCallGetDateLeaveDateAPIListener = new CallGetDateLeaveReportCalendarAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<DateShopMode> dataModels) {

                    List<List<Integer>> date = new ArrayList<>();

                    // With an empty result, setHilight is not called, and only the progress view
                    // and touch block are cleared.
                    if (dataModels.size() > 0) {
                        for (int x = 0; x < dataModels.size(); x++) {


                            String dateText = dataModels.get(x).getDate();
                            // Each date is read as year-month-day split on "-", so index 0 is the
                            // year, 1 the month and 2 the day.
                            String[] separated = dateText.split("-");
                            String DD = separated[2];
                            String MM = separated[1];
                            String YYYY = separated[0];
                            Log.d("DateMOnth555", DD);

                            // Each highlight entry holds day, zero-based month, year, a constant 1
                            // and the green highlight drawable; "2024-03-05" gives [5, 2, 2024, 1,
                            // green].
                            List<Integer> theDay = Arrays.asList(Integer.parseInt(DD), Integer.parseInt(MM) - 1, Integer.parseInt(YYYY), 1, R.drawable.calendar_highlight_green);
                            date.add(theDay);

                        }
                        dxCalendarView.setHilight(date);

                    }

                    // Runs whether or not any dates came back, so the month spinner and touch
                    // block always end on success.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }

                @Override
                public void onCallFailed(String errorMessage) {
                    // On failure no highlights are changed; only the spinner and touch block are
                    // cleared.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }
            };
        }
        long schoolID = UserData.getSchoolID(getActivity());
        mcallGetDateLeaveReportAPI = new CallGetDateLeaveReportCalendarAPI(getActivity());
        mcallGetDateLeaveReportAPI.setCallAPIEventListener(getCallGetDateLeaveDateAPIListener);
        mcallGetDateLeaveReportAPI.call(Long.parseLong(UserData.getUserID(getActivity())), date, schoolID);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Tells the host again whether the device is online each time the fragment resumes; it does
     * not reload any data.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean checkInternet = ConnectivityReceiver.isConnected();
        if (checkInternet == false) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                }
            }
        } else if (getActivity() instanceof ReportActivity) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        } else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Records the new fragment as current on the host, then swaps it into the main container with
     * no back-stack entry; this needs the fragment to be attached, since getActivity() is used
     * without a null check.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof ReportActivity) {
            ((ReportActivity) getActivity()).setCurrentFragment(fragment);
        } else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setCurrentFragment(fragment);
            }
        }
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }
}
