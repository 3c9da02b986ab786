/*
 * Shows a teacher's subjects for one day picked on a month calendar, and expands a tapped row to
 * show that subject's detail for the same day. Each resume checks connectivity, blocks touches,
 * asks for the server status, then checks the login state, and only then loads the list for the
 * date held in datenowString. The list call and the detail call both read datenowString, which the
 * calendar listener updates. subjectModelList is the same list object the adapter wraps. Touches
 * are blocked with FLAG_NOT_TOUCHABLE before a request and unblocked in its callback. onStop
 * cancels the list and detail requests.
 */
package school.dranolix.jabjaiapp.timetable;

import android.content.Intent;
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
import androidx.fragment.app.FragmentManager;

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
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.report.classroomtimetable.manager.CTSubjectModel;
import school.dranolix.jabjaiapp.timetable.adapter.TimeTableTeacherAdapter;
import school.dranolix.jabjaiapp.timetable.callapi.CallGetTimeTableTeacherDetailAPI;
import school.dranolix.jabjaiapp.timetable.callapi.CallGetTimeTableTeacherOnDateAPI;
import school.dranolix.jabjaiapp.timetable.model.TeacherTimeTableModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

//ตารางสอน
public class TimeTableTeacherFragment extends Fragment {
    //Main
    private MainActivity activity;

    /**
     * Used only by checkServer, which runs from onResume each time the fragment comes back with a
     * connection.
     */
    private CallGetServerStatusAPI callGetServerStatusAPI;
    /**
     * Replaced by a new instance on every checkStatus call; the listener handed to it is built
     * once and reused.
     */
    private CallGetAuthenticationAPI callGetAuthenticationAPI;

    //Calendar
    private Calendar now;
    /**
     * Built with a 1-based month: Calendar.MONTH is 0-based, so for the third month it gives 2,
     * and the +1 in initInstances turns that into 3.
     */
    private CalendarDay today;

    /**
     * Month, day, then four-digit year, so day 5 of month 3 is formatted as 03/05 followed by the
     * year; both server calls get dates in this form.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * Each non-null authentication result is appended here before it is acted on.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    //List
    private CallGetTimeTableTeacherOnDateAPI callGetTimeTableTeacherOnDateAPI;
    /**
     * One instance serves every row; each tap that expands a row sets a new listener on it before
     * calling.
     */
    private CallGetTimeTableTeacherDetailAPI callGetTimeTableTeacherDetailAPI;

    //View
    private TextView monthTextView;
    private TextView noDataTextView;
    private ListView dataListView;
    private View loading;
    /**
     * first and second are the summary and detail layouts of the row tapped most recently; each
     * tap reassigns them, so the detail callback writes into the last tapped row.
     */
    private LinearLayout first;
    private LinearLayout second;
    /**
     * These text views also belong to the tapped row and are looked up again on every tap.
     */
    private TextView subjectTextView;
    private TextView codeTextView;
    private TextView classroomTextView;
    private TextView classTextView;
    private TextView teacherTextView;
    private TextView teachTextView;
    private TextView recordTextView;

    //Calendar
    private MaterialCalendarView calendarView;

    //List
    private List<CTSubjectModel> subjectModelList;

    //Adapter
    private TimeTableTeacherAdapter adapter;

    //Alert
    private AlertChangePasswordDialog alertChangePasswordDialog;

    //Dialog
    private ExitAppDialog exitAppDialog;

    //Date
    private String datenowString;

    //String
    private String noDataString;
    /**
     * Shown when a detail field is null, while an empty string is shown as "-".
     */
    private String undefinedText;
    /**
     * Joins a start value and an end value in the teaching-time text, e.g. "08:00 To 09:00".
     */
    private String toTiltle;
    /**
     * Added after each time only on the Thai path; the English branches never use it.
     */
    private String timeUnit;
    /**
     * These status texts are chosen by getStatusString from the numeric clock-in status.
     */
    private String statusAttendText;
    private String statusLateText;
    private String statusAbsenceText;
    private String statusOnLeaveText;
    private String statusHolidayText;
    private String statusPersonalLeaveText;
    private String statusSickLeaveText;
    private String statusEventText;
    private String statusUncheckText;
    /**
     * Title of the change-password dialog that stateAuthenModel shows for state 1.
     */
    private String alertTitlePassword;
    /**
     * Message of the exit dialog shown when the server status call fails.
     */
    private String connectionFailed;
    private String classroomtimetableText;

    //CallAPIEventListener

    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;

    /**
     * Fills every display string in the user's language; for a language other than TH or EN, no
     * branch runs and all these fields stay null. Must run before anything reads the strings, so
     * onCreate calls it first.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * English texts: some are literals, the rest come from the _eng string resources.
     */
    private void loadStringEN() {
        classroomtimetableText = "Timetable";
        noDataString = "Not found subject for teach.";
        undefinedText = getString(R.string.undefined_eng);
        toTiltle = "To";
        timeUnit = "";

        statusAttendText = getString(R.string.status_attend_eng);
        statusLateText = getString(R.string.status_late_eng);
        statusAbsenceText = getString(R.string.status_absence_eng);
        statusOnLeaveText = getString(R.string.status_onleave_eng);
        statusHolidayText = getString(R.string.status_holiday_eng);
        statusPersonalLeaveText = getString(R.string.status_personal_leave_eng);
        statusSickLeaveText = getString(R.string.status_sick_leave_eng);
        statusEventText = getString(R.string.status_event_eng);
        // Same "-" in both languages; getStatusString returns it for code 99.
        statusUncheckText = "-";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * Thai counterpart of loadStringEN; it fills the same fields from the non-_eng resources.
     */
    private void loadStringTH() {
        classroomtimetableText = getString(R.string.class_room_time_table);
        noDataString = "ไม่พบวิชาที่สอน";
        undefinedText = getString(R.string.undefined);
        toTiltle = "ถึง";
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
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * Sets an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static TimeTableTeacherFragment newInstance() {
        TimeTableTeacherFragment fragment = new TimeTableTeacherFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads strings before touching the toolbar, since the title text comes from
     * loadStringResource. The cast assumes the host is MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        //Set Main
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        // Would pass null if loadStringResource had not run first.
        activity.updateTitleBarText(classroomtimetableText);
        //Init API
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
        // The list and detail clients are created once per fragment instance, and onStop cancels
        // their pending requests.
        callGetTimeTableTeacherOnDateAPI = new CallGetTimeTableTeacherOnDateAPI(getActivity());
        callGetTimeTableTeacherDetailAPI = new CallGetTimeTableTeacherDetailAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        final View rootView = inflater.inflate(R.layout.fragment_time_table_teacher, container, false);
        //Init View
        initInstances(rootView);
        return rootView;
    }

    /**
     * Sets the calendar to today, binds the list to its adapter and installs the date and row
     * listeners. It loads no data itself: the loading view stays visible until the chain started
     * in onResume finishes.
     */
    private void initInstances(View view) {
        //Calendar
        now = Calendar.getInstance();
        today = CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        //View
        monthTextView = view.findViewById(R.id.month_text);
        noDataTextView = view.findViewById(R.id.notFoundText);
        dataListView = view.findViewById(R.id.listData);
        //Loading
        loading = view.findViewById(R.id.loading);
        //Calendar
        calendarView = view.findViewById(R.id.calendar_view);
        // Flips the top bar to the opposite of its current visibility. With paging off the user
        // cannot swipe to another month, so the month header set once below stays correct.
        calendarView.setTopbarVisible(!calendarView.getTopbarVisible());
        calendarView.setPagingEnabled(false);
        calendarView.setCurrentDate(today);
        calendarView.setSelectedDate(today);
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            calendarView.setWeekDayLabels(R.array.dayweeksData);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            calendarView.setWeekDayLabels(R.array.dayweeksData_eng);
        }
        //Loading
        loading.setVisibility(View.VISIBLE);
        // The loading view was made visible just above and is hidden only by the API callbacks.
        monthTextView.setTypeface(monthTextView.getTypeface(), Typeface.BOLD);
        //Set Header Month
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // Passes the 0-based Calendar.MONTH directly, unlike the +1 used when building today.
            monthTextView.setText(Utils.getThaiMonthString(now.get(Calendar.MONTH)));
        } else {
            monthTextView.setText(Utils.getEngMonthString(now.get(Calendar.MONTH)));
        }
        //Get Today Date
        datenowString = dateTimeFormatter.format(today.getDate());
        // datenowString now holds today's date, which stateAuthenModel uses for the first list
        // load.
        noDataTextView.setTypeface(noDataTextView.getTypeface(), Typeface.BOLD);
        noDataTextView.setText(noDataString);
        //Create List
        subjectModelList = new ArrayList<>();
        //Init Adapter
        adapter = new TimeTableTeacherAdapter(getActivity(), subjectModelList);
        // The adapter shares subjectModelList, so later updates clear and refill that same list
        // instead of assigning a new one.
        dataListView.setAdapter(adapter);
        //Calendar Date Change Listener
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            // Stores the picked date, then shows loading, scrolls to the top, blocks touches and
            // requests that date's subjects. The list callbacks undo the loading view and the
            // touch block.
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                datenowString = dateTimeFormatter.format(date.getDate());
                loading.setVisibility(View.VISIBLE);
                // Puts the first row at the top so the new day's list does not open scrolled down.
                dataListView.setSelection(0);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The window ignores touches until a callback clears this flag; the check
                    // avoids touching a missing or finishing activity.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getSubjectForTeacherOnDate(datenowString);
            }
        });
        //Create Click Subject Item Listener
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Toggles the tapped row. If it is collapsed (summary visible, detail gone), it
            // fetches the detail and expands the row when the call returns. In any other state it
            // collapses the row at once.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes subjectModelList directly because the adapter is built on that
                // same list.
                CTSubjectModel ctSubjectModel = subjectModelList.get(position);
                //Select object by id from View
                first = (LinearLayout) view.findViewById(R.id.firstLayout);
                second = (LinearLayout) view.findViewById(R.id.secondLayout);
                subjectTextView = (TextView) view.findViewById(R.id.nameSubject);
                codeTextView = (TextView) view.findViewById(R.id.nameSubjectCode);
                classroomTextView = (TextView) view.findViewById(R.id.nameClass);
                classTextView = (TextView) view.findViewById(R.id.nameRoom);
                teacherTextView = (TextView) view.findViewById(R.id.nameLecturer);
                teachTextView = (TextView) view.findViewById(R.id.nameCourseTimeLabel);
                recordTextView = (TextView) view.findViewById(R.id.nameClockInLabel);
                subjectTextView.setTypeface(subjectTextView.getTypeface(), Typeface.BOLD);
                codeTextView.setTypeface(codeTextView.getTypeface(), Typeface.BOLD);
                classroomTextView.setTypeface(classroomTextView.getTypeface(), Typeface.BOLD);
                classTextView.setTypeface(classTextView.getTypeface(), Typeface.BOLD);
                teacherTextView.setTypeface(teacherTextView.getTypeface(), Typeface.BOLD);
                teachTextView.setTypeface(teachTextView.getTypeface(), Typeface.BOLD);
                recordTextView.setTypeface(recordTextView.getTypeface(), Typeface.BOLD);
                // Only the collapsed state starts a request; an expanded row is folded without any
                // network call.
                if (first.getVisibility() == View.VISIBLE && second.getVisibility() == View.GONE) {
                    //Loading
                    loading.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    callGetTimeTableTeacherDetailAPI.setCallAPIEventListener(new CallGetTimeTableTeacherDetailAPI.CallAPIEventListener() {
                        @Override
                        public void onCallSuccess(TeacherTimeTableModel teacherTimeTableModel) {
                            loading.setVisibility(View.GONE);
                            //Unlocked UI
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            //Data
                            if (teacherTimeTableModel.getSubjectName() != null) {
                                if (teacherTimeTableModel.getSubjectName().length() > 0) {
                                    subjectTextView.setText(teacherTimeTableModel.getSubjectName());
                                } else {
                                    subjectTextView.setText("-");
                                }
                            } else {
                                subjectTextView.setText(undefinedText);
                            }

                            if (teacherTimeTableModel.getSubjectCode() != null) {
                                if (teacherTimeTableModel.getSubjectCode().length() > 0) {
                                    codeTextView.setText(teacherTimeTableModel.getSubjectCode());
                                } else {
                                    codeTextView.setText("-");
                                }
                            } else {
                                codeTextView.setText(undefinedText);
                            }

                            // The lecturer value is written into classroomTextView, the view with
                            // id nameClass.
                            if (teacherTimeTableModel.getLecturer() != null) {
                                if (teacherTimeTableModel.getLecturer().length() > 0) {
                                    classroomTextView.setText(teacherTimeTableModel.getLecturer());
                                } else {
                                    classroomTextView.setText("-");
                                }
                            } else {
                                classroomTextView.setText(undefinedText);
                            }

                            if (teacherTimeTableModel.getRoomNumber() != null) {
                                if (teacherTimeTableModel.getRoomNumber().length() > 0) {
                                    classTextView.setText(teacherTimeTableModel.getRoomNumber());
                                } else {
                                    classTextView.setText("-");
                                }
                            } else {
                                classTextView.setText(undefinedText);
                            }

                            if (teacherTimeTableModel.getTeacherName() != null) {
                                if (teacherTimeTableModel.getTeacherName().length() > 0) {
                                    teacherTextView.setText(teacherTimeTableModel.getTeacherName());
                                } else {
                                    teacherTextView.setText("-");
                                }
                            } else {
                                teacherTextView.setText(undefinedText);
                            }

                            // Both times must be present. In English, start "08:00" and end
                            // "09:00" give "08:00 To 09:00"; the Thai branch also adds timeUnit
                            // after each time.
                            if (teacherTimeTableModel.getCourseStartTime() != null && teacherTimeTableModel.getCourseEndTime() != null) {
                                if (teacherTimeTableModel.getCourseStartTime().length() > 0 && teacherTimeTableModel.getCourseEndTime().length() > 0) {
                                    if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                                        teachTextView.setText(teacherTimeTableModel.getCourseStartTime() + " " + timeUnit + " " + toTiltle + " " + teacherTimeTableModel.getCourseEndTime() + " " + timeUnit);
                                    } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
                                        teachTextView.setText(teacherTimeTableModel.getCourseStartTime() + " " + toTiltle + " " + teacherTimeTableModel.getCourseEndTime());
                                    }
                                } else {
                                    // Reached when either time is empty, even if the other has a
                                    // value.
                                    teachTextView.setText("- " + toTiltle + " -");
                                }

                            } else {
                                // Reached when either time is null.
                                teachTextView.setText(undefinedText + " " + toTiltle + " " + undefinedText);
                            }

                            // The status text is appended in every branch, even when the clock-in
                            // time is null or empty.
                            if (teacherTimeTableModel.getClockInTime() != null) {
                                if (teacherTimeTableModel.getClockInTime().length() > 0) {
                                    if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                                        recordTextView.setText(teacherTimeTableModel.getClockInTime() + " " + timeUnit + "/ " + getStatusString(teacherTimeTableModel.getClockInStatus()));
                                    } else {
                                        recordTextView.setText(teacherTimeTableModel.getClockInTime() + " / " + getStatusString(teacherTimeTableModel.getClockInStatus()));
                                    }
                                } else {
                                    recordTextView.setText("- / " + getStatusString(teacherTimeTableModel.getClockInStatus()));
                                }
                            } else {
                                recordTextView.setText(undefinedText + " / " + getStatusString(teacherTimeTableModel.getClockInStatus()));
                            }

                            // Expands the row only after its views have been filled.
                            first.setVisibility(View.GONE);
                            second.setVisibility(View.VISIBLE);
                        }

                        // On failure the row still expands, so its detail views show whatever text
                        // they held before.
                        @Override
                        public void onCallFailed() {
                            loading.setVisibility(View.GONE);
                            //Unlocked UI
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }

                            first.setVisibility(View.GONE);
                            second.setVisibility(View.VISIBLE);
                        }
                    });

                    // The stored user ID is a string; Long.parseLong throws NumberFormatException
                    // if it is not numeric.
                    long userID = Long.parseLong(UserData.getUserID(getActivity()));
                    long schoolID = UserData.getSchoolID(getActivity());
                    // Asks for the tapped subject on the date currently picked in the calendar.
                    callGetTimeTableTeacherDetailAPI.call(userID, datenowString, ctSubjectModel.getSubjectID(), schoolID);
                } else {
                    // Collapse path: it also hides loading and clears the touch block, although
                    // this branch never set them.
                    loading.setVisibility(View.GONE);
                    //Unlocked UI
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
     * Maps a clock-in status code to its text. Codes not listed, such as 2, leave result null, and
     * string concatenation shows that as "null".
     */
    private String getStatusString(int status) {
        String result = null;
        switch (status) {
            case 0:
                result = statusAttendText;
                break;
            case 1:
                result = statusLateText;
                break;
            case 3:
                result = statusAbsenceText;
                break;
            case 4:
                result = statusPersonalLeaveText;
                break;
            case 5:
                result = statusSickLeaveText;
                break;
            case 6:
                result = statusEventText;
                break;
            case 7:
                result = statusOnLeaveText;
                break;
            case 8:
                result = statusHolidayText;
                break;
            case 99:
                result = statusUncheckText;
                break;
        }
        return result;

    }


    /**
     * Replaces the list with the subjects for dateString (in MM/dd/yyyy form). The listener is set
     * before the call on each use so that the callbacks refer to this fragment's views.
     */
    private void getSubjectForTeacherOnDate(String dateString) {
        //Create
        callGetTimeTableTeacherOnDateAPI.setCallAPIEventListener(new CallGetTimeTableTeacherOnDateAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<CTSubjectModel> ctSubjectModelList) {
                loading.setVisibility(View.GONE);
                // A null result shows the no-data text and leaves the previous rows in the list.
                if (ctSubjectModelList != null) {
                    dataListView.setVisibility(View.VISIBLE);
                    noDataTextView.setVisibility(View.GONE);
                    //Set List
                    subjectModelList.clear();
                    // Refills the list object the adapter shares, then notifies the adapter so it
                    // redraws.
                    subjectModelList.addAll(ctSubjectModelList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // An empty but non-null result is handled here, after the clear, so no rows
                    // from the previous day remain.
                    if (subjectModelList.size() < 1) {
                        dataListView.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    dataListView.setVisibility(View.GONE);
                    noDataTextView.setVisibility(View.VISIBLE);
                }
                //Unlocked UI
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                // Clears the old rows on failure so the previous date's subjects are not left on
                // screen.
                subjectModelList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dataListView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                //Unlocked UI
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // Same user and school lookup as the detail call; a non-numeric stored user ID throws here
        // too.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        //Call
        callGetTimeTableTeacherOnDateAPI.call(userID, dateString, schoolID);
    }

    /**
     * Checks whether the stored login is still valid. The listener is built only on the first call
     * and reused, but a new API client is made every time. A success result is passed to
     * stateAuthenModel, which decides whether to load subjects.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    loading.setVisibility(View.GONE);
                    //Set Var
                    if (authenicationModel != null) {
                        // Only non-null results are recorded and acted on; with a null result no
                        // list load starts.
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }
                    //Unlocked UI
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    //Unlocked UI
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        //Get ID
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        //Get Token
        String getToken = UserData.getToken(getActivity());
        //Get SchoolID
        long schoolID = UserData.getSchoolID(getActivity());
        //Call
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        // The listener is set before call so the response can be handled.
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, getToken, schoolID);
    }

    /**
     * Turns the server's description text into a state number and acts on it. The text must match
     * exactly; any other text gives -1, and since no case handles -1 nothing further happens.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        String data = authenicationModel.getRequestDataDescribe();
        int state;
        // A switch on a String throws NullPointerException if the description is null.
        switch (data) {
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
            default:
                state = -1;
        }

        switch (state) {
            case 0:
                // Valid login: loads the subjects for the date in datenowString, which is today on
                // the first run.
                getSubjectForTeacherOnDate(datenowString);
                break;
            // The password is flagged as not yet changed: the dialog appears only for teachers,
            // but the subjects load for every user type.
            case 1:
                //Check Type User Teacher or Guardian
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }
                getSubjectForTeacherOnDate(datenowString);
                break;
            // Token mismatch, user not found and deleted user all end the session.
            case 2:
            case 3:
            case 4:
                logout();
                break;
        }
    }

    //Logout
    private void logout() {
        // Reads the host again because the fragment may be detached by then, in which case nothing
        // happens.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Dismisses any earlier dialog first so that only one change-password prompt is open at a
     * time.
     */
    private void showAlertPasswordDialog(String title) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), title);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                // Closes the prompt, then opens the change-password screen on top of the current
                // activity.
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

    /**
     * Only the list and detail requests are cancelled here.
     */
    @Override
    public void onStop() {
        super.onStop();
        //Cancel API
        callGetTimeTableTeacherOnDateAPI.cancelRequest();
        callGetTimeTableTeacherDetailAPI.cancelRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume, so the server check, the login check and the list load repeat each
     * time the fragment comes back. Touches are blocked only on the connected path, before the
     * server check starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is MainActivity; the result is passed to the host in either
        // case.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Stays blocked until a callback in checkServer, checkStatus or
                // getSubjectForTeacherOnDate clears it.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            //Check Server
            checkServer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Status code 200 continues to checkStatus. Any other code replaces this screen with a notice
     * that shows the server's message. A failed call offers to exit the app.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int code = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();
                if (code == 200) {
                    //Check Status User
                    checkStatus();
                } else {
                    // The notice fragment receives the server message before it is swapped in.
                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(message);
                    replaceFragment(fragment);
                    //Unlocked UI
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // The dialog is shown first, then touches are unblocked so the user can press OK.
                showExitApp(connectionFailed);
                //Unlocked UI
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Pressing OK ends the whole process through System.exit(0).
     */
    private void showExitApp(String text) {
        exitAppDialog = new ExitAppDialog(getActivity(), text);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    /**
     * Uses the activity stored in onCreate (or in logout) to reach the fragment manager.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // After state is saved the swap is skipped; onResume repeats the server check.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // The host records the new fragment before the transaction that shows it in mainContent is
        // committed.
        activity.setCurrentFragment(fragment);
        fragmentManager.beginTransaction().replace(R.id.mainContent, fragment).commit();
    }
}
