/*
 * Shows a month calendar whose event days are highlighted from the server, plus a sliding panel
 * that lists the entries of one picked day and opens a detail dialog for an entry. Each resume
 * runs a chain: connectivity check, then server status, then an authentication check, and only
 * then, on a success result, the first load of today's entries and the current month's highlights.
 * Before a request it blocks touches on the whole window with FLAG_NOT_TOUCHABLE, and each success
 * or failure callback clears that flag again. The list field is shared with the list adapter and
 * is refilled in place, never replaced.
 */
package school.dranolix.jabjaiapp.calendarschool;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.CalendarSchoolMessageListViewAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.calendarschool.CallGetCalendarSchoolOnDateAPI;
import school.dranolix.jabjaiapp.callapi.calendarschool.CallGetDateCalendarAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CalendarDetailDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * The host activity must be a MainActivity, because onCreate, onResume and replaceFragment cast or
 * call it as one.
 */
public class CalendarSchoolFragment extends Fragment {
    private final String TAG = "CalendarSchoolFragment";

    /**
     * UI Components
     */
    private com.sothree.slidinguppanel.SlidingUpPanelLayout mLayout;
    private View mView;
    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private DXCalendarView dxCalendarView;
    private TextView dateTextView;
    private ListView listview;
    private View loading;
    private ProgressBar Prloading;
    private ImageView imgScroll;

    /**
     * Model
     */
    private List<calendarModel> calendarModel;
    /**
     * Set in onCreate to one year before and two years after the moment of creation, then passed
     * to the calendar view in init to limit how far it can move.
     */
    private Calendar minCalendar, maxCalendar;


    /**
     * Api
     */
    private CallGetDateCalendarAPI.CallAPIEventListener callAPIEventListener;
    /**
     * A new instance is made on every getDatenow call, while the listener it gets is built once
     * and reused.
     */
    private CallGetDateCalendarAPI callGetDateCalendarAPI;
    /**
     * Created on the first getCalendarOnDate call and reused for every later day request.
     */
    private CallGetCalendarSchoolOnDateAPI callGetCalendarSchoolOnDateAPI;


    /**
     * Dialog
     */
    private CalendarDetailDialog calendarDetailDialog;

    /**
     * Adapter
     */
    private CalendarSchoolMessageListViewAdapter adapter;
    /**
     * Formats the first day of a month for the month request: day 1 of the 3rd month gives
     * "03/01/" followed by the four-digit year.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    private String calendarSchoolTitle ;

    /**
     * Security Layer
     */
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    /**
     * Each non-null authentication result is appended here; it is not read in this class.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private String alertTitlePassword;
    private MainActivity activity;
    private ExitAppDialog exitAppDialog;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    /**
     * The last day the user picked, null until the first pick; stateAuthenModel loads today's data
     * only while it is still null, so resuming after a pick does not reset the panel.
     */
    private Date detailDate;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private String connectionFailed;

    /**
     * Any language other than TH or EN leaves the title and both alert strings null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        calendarSchoolTitle = "ปฏิทินโรงเรียน";
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        calendarSchoolTitle = "School Calendar";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateTitleBarText, which reads calendarSchoolTitle set here.
        loadStringResource();

        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateTitleBarText(calendarSchoolTitle);
        activity.updateExpandableNavbar();
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 2);
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);
        calendarModel = new ArrayList<>();
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container; the fragment system adds the returned view, and mView is
        // kept for the lookups in assignUIElements.
        mView = inflater.inflate(R.layout.fragment_calendar_school, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first because init uses every one of them.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        contentLayout = (FrameLayout) mView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) mView.findViewById(R.id.dragView);
        mLayout = (com.sothree.slidinguppanel.SlidingUpPanelLayout) mView.findViewById(R.id.sliding_layout);
        dxCalendarView = (DXCalendarView) mView.findViewById(R.id.dxCalendar);
        dateTextView = (TextView) mView.findViewById(R.id.dateTV);
        listview = (ListView) mView.findViewById(R.id.list);
        loading = mView.findViewById(R.id.loading);
        Prloading = (ProgressBar) mView.findViewById(R.id.Prloading);
        imgScroll = (ImageView) mView.findViewById(R.id.imgScroll);
    }

    private void init() {
        // Sliding Layout
        ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        // Heights are only known after layout, so this listener runs once, removes itself, then
        // sets the collapsed panel height to the part of dragView taller than contentLayout: with
        // dragView 900px and contentLayout 700px the panel peeks 200px.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // removeOnGlobalLayoutListener exists from API 16 on; older versions only have the
                // other name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                mLayout.setPanelHeight(dragView.getHeight() - contentLayout.getHeight());
            }
        });

        mLayout.addPanelSlideListener(new com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The arrow flips once the panel is more than half open: an offset of 0.6 shows
                // the up arrow, 0.5 still shows the down arrow.
                if (slideOffset > 1f / 2) {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                } else {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState previousState, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState newState) {

            }
        });

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);

        // Clears the old entries and refreshes the list before the request, so the previous day's
        // items are not shown while the new ones load.
        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date clickDate) {
                // Block touches until the request finishes
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                Prloading.setVisibility(View.VISIBLE);
                calendarModel.clear();
                adapter.notifyDataSetChanged();
                getCalendarOnDate(clickDate);
                detailDate = clickDate;
            }
        });

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }

        adapter = new CalendarSchoolMessageListViewAdapter(getActivity(),calendarModel);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog shows the last picked day, or today before any day is picked, not a
                // date stored in the entry.
                Date date = detailDate != null ? detailDate : new Date();
                // The position indexes calendarModel, the same list the adapter displays.
                String detail = calendarModel.get(position).getDetail();
                showCalendarMessageDialog(detail,date);
            }
        });

        // Called with the dates of the grid when the shown month changes.
        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> tempDate) {
                // Takes the entry at index 15 and moves it to day 1 of its month; setDate changes
                // that Date object itself, so the list entry now holds day 1 too.
                Date appDate = tempDate.get(15);
                appDate.setDate(1);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                loading.setVisibility(View.VISIBLE);
                getDatenow(sdf.format(appDate));
            }
        });
        Date date = new Date();
        date.setDate(1);
        // This overlay stays up until the server, authentication or month request callbacks hide
        // it.
        loading.setVisibility(View.VISIBLE);
    }

    private void showCalendarMessageDialog(String detail, Date date) {
        // Dismisses a dialog that is still showing, so at most one detail dialog is open.
        if(calendarDetailDialog != null && calendarDetailDialog.isShowing()){
            calendarDetailDialog.dismiss();
        }
        calendarDetailDialog = new CalendarDetailDialog(getActivity(),date,detail);
        calendarDetailDialog.show();
    }

    private void getCalendarOnDate(Date date) {
        // The API object and its listener are set up once; later calls only start a new request on
        // the same object.
        if (callGetCalendarSchoolOnDateAPI == null) {
            callGetCalendarSchoolOnDateAPI = new CallGetCalendarSchoolOnDateAPI(getActivity());
            callGetCalendarSchoolOnDateAPI.setCallAPIEventListener(new CallGetCalendarSchoolOnDateAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<calendarModel> calendars) {
                    // Replaces the list contents with the result, so an empty result leaves the
                    // panel empty.
                    calendarModel.clear();
                    calendarModel.addAll(calendars);
                    Prloading.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    Prloading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            });
        }
        // The stored user ID is a string; Long.parseLong throws NumberFormatException if it is not
        // a whole number.
        long id = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetCalendarSchoolOnDateAPI.call(id, date,schoolID);
        // The heading is set right away, before the response arrives, from the date that was
        // requested.
        String dateDisplay;
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so the month helpers receive 0 for the first month.
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // Thai Buddhist year
            dateDisplay = String.format("%02d %s %d", day, Utils.getThaiMonth(month), year + 543);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            dateDisplay = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
        }

        dateTextView.setText(dateDisplay);
    }

    private void getDatenow(String format) {
        // The listener is built once and reused by every new CallGetDateCalendarAPI made below.
        if(callAPIEventListener == null){
            callAPIEventListener = new CallGetDateCalendarAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<DateShopMode> dateShop) {
                    List<List<Integer>> hilightList = new ArrayList<>();
                    if (dateShop.size() >0 ){
                        for (int i = 0; i <dateShop.size(); i++) {
                            // Each date string is split on "-" as year, month, day, so fewer than
                            // three parts throws ArrayIndexOutOfBoundsException.
                            String[] data_arr = dateShop.get(i).getDate().split("-");
                            String day  =  data_arr[2];
                            String month  =  data_arr[1];
                            String year  =  data_arr[0];
                            int color = 0;
                            try {
                                // A color that does not parse as an integer leaves color at 0 and
                                // the day is still highlighted.
                                color = Integer.parseInt(dateShop.get(i).getColor().toString());
                            } catch (NumberFormatException nfe) {
                                System.out.println("Could not parse " + nfe);
                            }

                            // Month is stored zero-based by subtracting 1: parts year, "03", "15"
                            // give the entry [15, 2, year, 1, green highlight drawable, color].
                            hilightList.add(Arrays.asList(Integer.parseInt(day), Integer.parseInt(month) - 1, Integer.parseInt(year), 1, R.drawable.calendar_highlight_green, color));
                        }
                        // Only reached when the result is non-empty, so an empty result keeps the
                        // highlights already on the calendar.
                        dxCalendarView.setHilight(hilightList);
                    }
                    // Runs for empty and non-empty results alike, so the overlay and touch block
                    // are always released on success.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed(String errorMessage) {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        long id = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetDateCalendarAPI = new CallGetDateCalendarAPI(getActivity());
        callGetDateCalendarAPI.setCallAPIEventListener(callAPIEventListener);
        callGetDateCalendarAPI.call(id, format,schoolID);
    }

    private void checkStatus() {
        // Built once and reused; a new CallGetAuthenticationAPI is made on every call below.
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authen) {
                    // Both loaders are hidden here before stateAuthenModel may start new requests,
                    // which use their own loaders.
                    loading.setVisibility(View.GONE);
                    Prloading.setVisibility(View.GONE);
                    if (authen != null) {
                        authenicationModels.add(authen);
                        stateAuthenModel(authen);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    Prloading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        // Sends the stored user ID, token and school ID; the ID parse throws if the stored string
        // is not a number.
        long id = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());

        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(id, token,schoolID);

    }

    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        // Maps the server's describe text to a code; text matching none of the five cases keeps -1
        // and nothing happens.
        int state = -1;
        switch (authenicationModel.getRequestDataDescribe()) {
            case "Success":
                state = 0;
                break;
            case "User Not Update PassWord":
                state = 1;
                break;
            case "Token Not Match":
                state = 2;
                break;
            case "User Not Found":
                state = 3;
                break;
            case "User Delete":
                state = 4;
                break;
        }

        switch (state) {
            case 0:
                // First load only: today's entries plus highlights for the month, whose start is
                // formatted with sdf.
                if(detailDate == null){
                    Date date = new Date();
                    date.setDate(1);
                    // Passes the current moment, not the day-1 date built above, so the panel
                    // shows today's entries.
                    getCalendarOnDate(new Date());
                    getDatenow(sdf.format(date));
                }else {
                    Log.i("Date","Not null Date");
                }
                break;
            case -1:
                break;
            case 1:
                // A teacher who has not updated the password gets the change-password alert and no
                // data load; a student loads as in state 0; other user types get neither.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }else if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    if(detailDate == null){
                        Date date = new Date();
                        date.setDate(1);
                        getCalendarOnDate(new Date());
                        getDatenow(sdf.format(date));
                    }else {
                        Log.i("Date","Not null Date");
                    }
                }
                break;
            // A token mismatch, unknown user or deleted user all end the session through the
            // activity.
            case 2:
                logout();
                break;
            case 3:
                logout();
                break;
            case 4:
                logout();
                break;
        }

    }

    private void logout() {
        // Reads the activity again because the fragment may have been detached since onCreate;
        // when detached, nothing happens.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    private void showAlertPasswordDialog(String msg) {
        // Drops any earlier alert so that only one is open.
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), msg);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }

        });
        alertChangePasswordDialog.show();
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

    /**
     * Runs on every resume, so the whole server and authentication chain repeats each time the
     * fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Offline: the activity is told there is no connection, the overlay is hidden and no touch
        // block is set.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loading.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            // Online: touches are blocked and both loaders shown until a callback in the
            // checkServer chain clears them.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            loading.setVisibility(View.VISIBLE);
            Prloading.setVisibility(View.VISIBLE);
            checkServer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener is attached right after call() starts the request.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int serverStatusCode = serverModel.getServerStatusCode();
                String serverStatusMessage = serverModel.getServerMessage();
                // Status 200 continues to the authentication check; any other code swaps this
                // screen for a notice showing the server's message.
                if(serverStatusCode ==200){
                    checkStatus();
                }else {
                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(serverStatusMessage);
                    replaceFragment(fragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // When the status request fails, the user can only leave the app through the exit
                // dialog.
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    private void showExitApp(String msg) {
        exitAppDialog = new ExitAppDialog(getActivity(), msg);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                // Ends the whole process, not just this screen.
                System.exit(0);
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        // The activity records the new fragment before the swap; commitAllowingStateLoss lets the
        // swap happen even after the activity has saved its state, at the cost of losing it on
        // restore.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commitAllowingStateLoss();
    }
}
