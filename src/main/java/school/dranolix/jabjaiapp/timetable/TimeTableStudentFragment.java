/*
 * Shows a student's timetable for one day, chosen on a month calendar, and lets each listed
 * subject expand into a detail row. Opening the view blocks touches and runs an authentication
 * check, and only an accepted result loads the subjects for today. Picking another date reloads
 * the list, and tapping a collapsed row fetches that subject's detail for the selected date.
 * datenowString, the shared loading view and the window's FLAG_NOT_TOUCHABLE tie the steps
 * together. Each request sets the flag before it starts and its callbacks clear it. Resuming
 * checks the server status first and then repeats the authentication check.
 */
package school.dranolix.jabjaiapp.timetable;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.threeten.bp.format.DateTimeFormatter;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.SSubjectModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.timetable.adapter.TimeTableStudentAdapter;
import school.dranolix.jabjaiapp.timetable.callapi.CallGetTimeTableStudentDetailAPI;
import school.dranolix.jabjaiapp.timetable.callapi.CallGetTimeTableStudentOnDateAPI;
import school.dranolix.jabjaiapp.timetable.model.StudentTimeTableModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TimeTableStudentFragment extends Fragment {
    /**
     * Host activity, cast from getActivity() in onCreate and again in logout; later calls to
     * setCurrentFragment and getSupportFragmentManager go through it.
     */
    private MainActivity activity;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private CallGetTimeTableStudentOnDateAPI callGetTimeTableStudentOnDateAPI;
    /**
     * Every non-null authentication result is appended here on each check, so the list grows with
     * each resume and is never read back.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Produces the date string sent to both timetable requests: two-digit month, two-digit day and
     * four-digit year, separated by slashes.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * Today's date as the calendar widget's CalendarDay, used to position and preselect the
     * calendar.
     */
    private CalendarDay today;
    /**
     * The row-level TextViews after monthTextView and noDataTextView are rebound from the tapped
     * row on every click, so they always point at the most recently tapped list item.
     */
    private TextView monthTextView, noDataTextView, subjectTextView, codeTextView, classroomTextView,
            classTextView, teacherTextView, teachTextView, recordTextView;
    private ListView dataListView;
    private MaterialCalendarView calendarView;
    private TimeTableStudentAdapter adapter;
    /**
     * Backing list handed to the adapter; it is refilled in place on each successful date load
     * instead of being replaced.
     */
    private List<SSubjectModel> subjectModelList;
    private String noDataString, alertTitlePassword, datenowString, timeTableText, undefinedText, timeUnit,
    toTiltle, statusAttendText, statusLateText, statusAbsenceText, statusOnLeaveText, statusHolidayText,
            statusPersonalLeaveText, statusSickLeaveText, statusEventText, statusUncheckText, connectionFailed;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private ExitAppDialog exitAppDialog;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    /**
     * The collapsed and expanded layouts of the most recently tapped row; their visibility pair
     * decides whether a tap expands or collapses.
     */
    private LinearLayout first, second;
    private CallGetTimeTableStudentDetailAPI callGetTimeTableStudentDetailAPI;
    private View loading;
    /**
     * Calendar snapshot taken once in initInstances; the month label and today both come from it.
     */
    private Calendar now;

    /**
     * Picks the Thai or English texts from the stored user language; if the language is neither,
     * every text field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringEN() {
        timeTableText = getString(R.string.time_table_eng);
        noDataString = "Not found subject for teach.";
        undefinedText = getString(R.string.undefined_eng);
        toTiltle = "To";
        // English time strings carry no unit, so timeUnit is empty and the English format branches
        // leave it out entirely.
        timeUnit = "";
        statusAttendText = getString(R.string.status_attend_eng);
        statusLateText = getString(R.string.status_late_eng);
        statusAbsenceText = getString(R.string.status_absence_eng);
        statusOnLeaveText = getString(R.string.status_onleave_eng);
        statusHolidayText = getString(R.string.status_holiday_eng);
        statusPersonalLeaveText = getString(R.string.status_personal_leave_eng);
        statusSickLeaveText = getString(R.string.status_sick_leave_eng);
        statusEventText = getString(R.string.status_event_eng);
        // Shown for the unchecked attendance code 99 in getStatusString.
        statusUncheckText = "-";
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    private void loadStringTH() {
        timeTableText = getString(R.string.time_table);
        noDataString = "ไม่พบวิชาที่สอน";
        undefinedText = getString(R.string.undefined);
        toTiltle = "ถึง";
        // Thai times append this unit after both the start and end time, and after the clock-in
        // time.
        timeUnit = getString(R.string.time_unit);
        statusAttendText = getString(R.string.status_attend);
        statusLateText = getString(R.string.status_late);
        statusAbsenceText = getString(R.string.status_absence);
        statusOnLeaveText = getString(R.string.status_onleave);
        statusHolidayText = getString(R.string.status_holiday);
        statusPersonalLeaveText = getString(R.string.status_personal_leave);
        statusSickLeaveText = getString(R.string.status_sick_leave);
        statusEventText = getString(R.string.status_event);
        statusUncheckText = "-";
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read back anywhere in
     * this class.
     */
    public static TimeTableStudentFragment newInstance(){
        TimeTableStudentFragment fragment = new TimeTableStudentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded before the title bar is updated, because updateTitleBarText reads
        // timeTableText.
        loadStringResource();
        // The host must be a MainActivity, otherwise this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateTitleBarText(timeTableText);
        activity.updateExpandableNavbar();

        // The API helpers are created here, once per fragment instance, so onStop and later
        // callbacks can rely on them being non-null.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
        callGetTimeTableStudentDetailAPI = new CallGetTimeTableStudentDetailAPI(getActivity());
        callGetTimeTableStudentOnDateAPI = new CallGetTimeTableStudentOnDateAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table_student, container, false);
        // All view lookups, listeners and the first data request start from initInstances before
        // the view is returned.
        initInstances(view);

        return view;
    }

    private void initInstances(View rootView) {
        // Init 'View' instance(s) with rootView.findViewById here
        now = Calendar.getInstance();
        // Calendar.MONTH is zero-based while CalendarDay.from takes a one-based month, hence the
        // plus one: January gives 0 and is passed as 1.
        today = CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));

        monthTextView = rootView.findViewById(R.id.month_text);
        noDataTextView = rootView.findViewById(R.id.notFoundText);
        dataListView = rootView.findViewById(R.id.listData);
        loading = rootView.findViewById(R.id.loading);

        calendarView = rootView.findViewById(R.id.calendar_view);
        // Inverts the widget's current top bar visibility; the month name is shown in
        // monthTextView instead.
        calendarView.setTopbarVisible(!calendarView.getTopbarVisible());
        // Paging is off, so the widget stays on the current month and the month label set below
        // never needs updating.
        calendarView.setPagingEnabled(false);
        calendarView.setCurrentDate(today);
        calendarView.setSelectedDate(today);
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            calendarView.setWeekDayLabels(R.array.dayweeksData);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            calendarView.setWeekDayLabels(R.array.dayweeksData_eng);
        }
        // The spinner is shown up front and hidden again straight away in the offline branch
        // below.
        loading.setVisibility(View.VISIBLE);
        monthTextView.setTypeface(monthTextView.getTypeface(), Typeface.BOLD);
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // Utils receives the zero-based month index from Calendar, so the +1 used for
            // CalendarDay is not applied here.
            monthTextView.setText(Utils.getThaiMonthString(now.get(Calendar.MONTH)));
        } else {
            monthTextView.setText(Utils.getEngMonthString(now.get(Calendar.MONTH)));
        }
        // Seeds the selected-date string with today so that the first subject load and any detail
        // request made before a date is picked use today's date.
        datenowString = dateTimeFormatter.format(today.getDate());
        // Offline, no request is made and touches stay enabled. Online, touches are blocked until
        // the authentication callback clears the flag.
        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loading.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkStatus();
        }
        noDataTextView.setTypeface(noDataTextView.getTypeface(), Typeface.BOLD);
        // The no-data text is set once here, so it must come after loadStringResource has filled
        // noDataString.
        noDataTextView.setText(noDataString);

        subjectModelList = new ArrayList<>();
        adapter = new TimeTableStudentAdapter(getActivity(), subjectModelList);
        dataListView.setAdapter(adapter);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Stores the new date in the shared field first, so that later detail requests
                // also use the date the user picked.
                datenowString = dateTimeFormatter.format(date.getDate());
                // Scrolls the list back to the top before it is refilled for the new date.
                dataListView.setSelection(0);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // Loading and touch blocking are switched on just before the request; both are
                // switched off in either callback of getSubjectForStudentOnDate.
                getSubjectForStudentOnDate(datenowString);
            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes subjectModelList directly, so the list must match what the
                // adapter is showing.
                final SSubjectModel item = subjectModelList.get(position);
                // The row views are looked up from the tapped row each time and stored in fields.
                // The detail callback reads those fields when it runs, so it fills whichever row
                // was tapped last.
                first = view.findViewById(R.id.firstLayout);
                second = view.findViewById(R.id.secondLayout);
                subjectTextView = view.findViewById(R.id.nameSubject);
                codeTextView = view.findViewById(R.id.nameSubjectCode);
                classroomTextView = view.findViewById(R.id.nameClass);
                classTextView = view.findViewById(R.id.nameRoom);
                teacherTextView = view.findViewById(R.id.nameLecturer);
                teachTextView = view.findViewById(R.id.nameCourseTimeLabel);
                recordTextView = view.findViewById(R.id.nameClockInLabel);
                subjectTextView.setTypeface(subjectTextView.getTypeface(), Typeface.BOLD);
                codeTextView.setTypeface(codeTextView.getTypeface(), Typeface.BOLD);
                classTextView.setTypeface(classTextView.getTypeface(), Typeface.BOLD);
                classroomTextView.setTypeface(classroomTextView.getTypeface(), Typeface.BOLD);
                teacherTextView.setTypeface(teacherTextView.getTypeface(), Typeface.BOLD);
                teachTextView.setTypeface(teachTextView.getTypeface(), Typeface.BOLD);
                recordTextView.setTypeface(recordTextView.getTypeface(), Typeface.BOLD);
                // A row showing its collapsed layout triggers a detail fetch. Any other visibility
                // combination collapses the row back without a request.
                if (first.getVisibility() == View.VISIBLE && second.getVisibility() == View.GONE) {
                    loading.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    callGetTimeTableStudentDetailAPI.setCallAPIEventListener(new CallGetTimeTableStudentDetailAPI.CallAPIEventListener() {
                        @Override
                        public void onCallSuccess(StudentTimeTableModel student) {
                            loading.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            // Each text field follows the same rule: a null value shows
                            // undefinedText, an empty string shows "-", and anything else is shown
                            // as received.
                            if (student.getSubjectName() != null) {
                                if (student.getSubjectName().length() > 0) {
                                    subjectTextView.setText(student.getSubjectName());
                                } else {
                                    subjectTextView.setText("-");
                                }
                            } else {
                                subjectTextView.setText(undefinedText);
                            }
                            if (student.getSubjectCode() != null) {
                                if (student.getSubjectCode().length() > 0) {
                                    codeTextView.setText(student.getSubjectCode());
                                } else {
                                    codeTextView.setText("-");
                                }
                            } else {
                                codeTextView.setText(undefinedText);
                            }
                            // The lecturer value is written into classroomTextView. A literal text
                            // "null" is treated like a missing value and shows undefinedText.
                            if (student.getLecturer() != null) {
                                if (student.getLecturer().length() > 0) {
                                    if (student.getLecturer().equals("null")) {
                                        classroomTextView.setText(undefinedText);
                                    } else {
                                        classroomTextView.setText(student.getLecturer());
                                    }
                                } else {
                                    classroomTextView.setText("-");
                                }
                            } else {
                                classroomTextView.setText(undefinedText);
                            }
                            if (student.getRoomNumber() != null) {
                                if (student.getRoomNumber().length() > 0) {
                                    classTextView.setText(student.getRoomNumber());
                                } else {
                                    classTextView.setText("-");
                                }
                            } else {
                                classTextView.setText(undefinedText);
                            }
                            if (student.getTeacherName() != null) {
                                if (student.getTeacherName().length() > 0) {
                                    teacherTextView.setText(student.getTeacherName());
                                } else {
                                    teacherTextView.setText("-");
                                }
                            } else {
                                teacherTextView.setText(undefinedText);
                            }
                            // The time range needs both ends. If either is null the label reads
                            // undefined to undefined, and if either is empty it reads - to -.
                            if (student.getCourseStartTime() != null && student.getCourseEndTime() != null) {
                                if (student.getCourseStartTime().length() > 0 && student.getCourseEndTime().length() > 0) {
                                    // In Thai each time is followed by timeUnit. In English it is
                                    // only start To end. For a language that is neither, the label
                                    // is left unchanged.
                                    if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                                        teachTextView.setText(student.getCourseStartTime() + " " + timeUnit + " " + toTiltle + " " + student.getCourseEndTime() + " " + timeUnit);
                                    } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
                                        teachTextView.setText(student.getCourseStartTime() + " " + toTiltle + " " + student.getCourseEndTime());
                                    }
                                } else {
                                    teachTextView.setText("- " +  toTiltle + " -");
                                }
                            } else {
                                teachTextView.setText(undefinedText + " " +  toTiltle + " " + undefinedText);
                            }
                            // The clock-in label always ends with the attendance status text. Only
                            // the time part falls back to "-" when empty or to undefinedText when
                            // null.
                            if (student.getClockInTime() != null) {
                                if (student.getClockInTime().length() > 0) {
                                    if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                                        recordTextView.setText(student.getClockInTime() + " " + timeUnit + "/ " + getStatusString(student.getClockInStatus()));
                                    } else {
                                        recordTextView.setText(student.getClockInTime() + " / " + getStatusString(student.getClockInStatus()));
                                    }
                                } else {
                                    recordTextView.setText("- / " + getStatusString(student.getClockInStatus()));
                                }
                            } else {
                                recordTextView.setText(undefinedText + " / " + getStatusString(student.getClockInStatus()));
                            }
                            // After a success the row swaps to its expanded layout, and the next
                            // tap on it takes the collapse branch.
                            first.setVisibility(View.GONE);
                            second.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCallFailed() {
                            loading.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            // On failure the row still expands, showing whatever text the detail
                            // views already held.
                            first.setVisibility(View.GONE);
                            second.setVisibility(View.VISIBLE);
                        }
                    });
                    // The stored user ID must be a decimal number, otherwise Long.parseLong throws
                    // NumberFormatException.
                    long userID = Long.parseLong(UserData.getUserID(getActivity()));
                    long schoolID = UserData.getSchoolID(getActivity());
                    // The detail is requested for the currently selected date in datenowString,
                    // not necessarily today.
                    callGetTimeTableStudentDetailAPI.call(userID, datenowString, item.getSubjectID(), schoolID);
                } else {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Converts the server's numeric attendance code into localized text. Code 2, and any code not
     * listed, returns null, which string concatenation in the callers renders as the text null.
     */
    private String getStatusString(int status) {
        String state = null;
        switch (status) {
            case 0:
                state = statusAttendText;
                break;
            case 1:
                state = statusLateText;
                break;
            case 3:
                state = statusAbsenceText;
                break;
            case 4:
                state = statusPersonalLeaveText;
                break;
            case 5:
                state = statusSickLeaveText;
                break;
            case 6:
                state = statusEventText;
                break;
            case 7:
                state = statusOnLeaveText;
                break;
            case 8:
                state = statusHolidayText;
                break;
            case 99:
                state = statusUncheckText;
                break;
        }
        return state;
    }

    /**
     * Loads the subject list for one date string in the formatter's pattern. Both callbacks hide
     * the spinner and clear the touch block, so the caller is expected to have set them first.
     */
    private void getSubjectForStudentOnDate(String date) {
        callGetTimeTableStudentOnDateAPI.setCallAPIEventListener(new CallGetTimeTableStudentOnDateAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SSubjectModel> subjects) {
                loading.setVisibility(View.GONE);
                // A null result and an empty list both end with the list hidden and the no-data
                // text shown. A non-empty list shows the list.
                if (subjects != null) {
                    dataListView.setVisibility(View.VISIBLE);
                    noDataTextView.setVisibility(View.GONE);
                    // The list is cleared and refilled in place, then the adapter is notified so
                    // the rows redraw.
                    subjectModelList.clear();
                    subjectModelList.addAll(subjects);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (subjectModelList.size() < 1) {
                        dataListView.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    dataListView.setVisibility(View.GONE);
                    noDataTextView.setVisibility(View.VISIBLE);
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // A failure empties the list too, so rows from a previous date are not left on
                // screen.
                subjectModelList.clear();
                loading.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dataListView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        // The user ID must parse as a long, otherwise Long.parseLong throws before the request is
        // made.
        callGetTimeTableStudentOnDateAPI.call(userID, date, schoolID);
    }

    /**
     * Checks the stored user ID and token with the server. The listener object is built once and
     * reused, while a new API helper is created on every call.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenication) {
                    loading.setVisibility(View.GONE);
                    if (authenication != null) {
                        authenicationModels.add(authenication);
                        // stateAuthenModel runs before the touch block is cleared below, so any
                        // subject load it starts begins with touches already allowed again.
                        stateAuthenModel(authenication);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schoolId);
    }

    /**
     * Turns the server's description text into an action. Exact text matches only, and a null
     * description makes the String switch throw NullPointerException.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        int actionAPI;

        // Map the server's description to an action code
        switch (authenicationModel.getRequestDataDescribe()) {
            case "User Not Update PassWord":
                actionAPI = 1;
                break;
            case "Success":
                actionAPI = 0;
                break;
            case "User Delete":
                actionAPI = 4;
                break;
            case "Token Not Match":
                actionAPI = 2;
                break;
            case "User Not Found":
                actionAPI = 3;
                break;
            default:
                // Any unrecognised description maps to -1, which matches no case below, so nothing
                // is loaded and the user stays signed in.
                actionAPI = -1;
                break;
        }

        switch (actionAPI) {
            case 0:
                getSubjectForStudentOnDate(datenowString);
                break;

            case 1:
                // When the password has not been updated, the subjects still load, but only if the
                // stored user type is STUDENT.
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    getSubjectForStudentOnDate(datenowString);
                }
                break;

            // A token mismatch, unknown user or deleted user all end the session through the host
            // activity.
            case 2:
            case 3:
            case 4:
                logout();
                break;
        }
    }

    /**
     * Re-reads the host activity, because this can run from a callback after the fragment has been
     * detached, when getActivity() returns null.
     */
    private void logout() {
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels the two timetable requests so their callbacks do not touch this fragment's views
        // after it stops. The authentication and server-status requests are not cancelled here.
        super.onStop();
        callGetTimeTableStudentOnDateAPI.cancelRequest();
        callGetTimeTableStudentDetailAPI.cancelRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, including the first one after onCreateView, a connected device blocks
        // touches and starts the server check. Offline only updates the activity's connection
        // indicator.
        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Queries server status. Code 200 continues into the authentication check, which keeps touches
     * blocked until its own callback. Any other code replaces this screen with a notice showing
     * the server's message.
     */
    private void checkServer() {
        // The listener is registered after call() starts the request, and the callbacks below are
        // the only place the touch block from onResume is cleared.
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel server) {
                int code = server.getServerStatusCode();
                String message = server.getServerMessage();
                if (code == 200) {
                    checkStatus();
                } else {
                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(message);
                    replaceFragment(fragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // Failing to reach the server offers only the exit dialog, with the localized
                // connection-failed text.
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Shows a dialog whose OK ends the whole process through System.exit(0), rather than just
     * closing the activity.
     */
    private void showExitApp(String msg) {
        exitAppDialog = new ExitAppDialog(getActivity(), msg);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    /**
     * Records the new fragment in the activity and swaps it into mainContent.
     * commitAllowingStateLoss lets this run from a network callback even after the activity state
     * has been saved, at the cost that the change can be lost if that state is later restored.
     */
    private void replaceFragment(Fragment fragment){
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }
}
