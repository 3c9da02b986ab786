/*
 * Shows one day's attendance for a subject and classroom. The host passes the subject context,
 * date, class label and optional starting counts through the setters before the view is created,
 * and initInstance paints those values and then, when online, fetches the student status list. The
 * fetch callback refills studentStatusModelList in place, recounts the statuses of active students
 * and repaints the eight tiles. Tapping a tile either refetches the full list (mode 0) or filters
 * it into studentStatusModelListForSearch (mode 1), and mode tells the row click handler which
 * list a position indexes. The window blocks touches from the start of a fetch until its callback
 * clears the flag.
 */
package school.dranolix.jabjaiapp.report.checkname;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.TAReportStudentStatusListAdapter;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetTAHistoryStudentStatusListAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Implements View.OnClickListener itself, so all eight tiles share one onClick that switches on
 * the tapped view's id.
 */
public class TAReportDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Tile containers and click targets. The selected tile's background switches to picton_blue
     * and every other tile's background goes back to white.
     */
    private RelativeLayout allRelative;
    private RelativeLayout ontimeRelative;
    private RelativeLayout lateRelative;
    private RelativeLayout absenceRelative;
    private RelativeLayout sickRelative;
    private RelativeLayout personRelative;
    private RelativeLayout eventRelative;
    private RelativeLayout uncheckRelative;
    /**
     * Tile icons. The selected tile shows a white variant and the others show their own colored
     * icon; the all tile uses all and all_white instead of a clock.
     */
    private ImageView allImageView;
    private ImageView ontimeImageView;
    private ImageView lateImageView;
    private ImageView absenceImageView;
    private ImageView sickImageView;
    private ImageView personImageView;
    private ImageView eventImageView;
    private ImageView uncheckImageView;
    /**
     * Header lines for subject, date and class, all drawn bold in initInstance.
     */
    private TextView subjectTextView;
    private TextView dateTextView;
    private TextView classTextView;
    /**
     * Tile labels, each on two lines: the status text, a newline, then the count followed by the
     * people word.
     */
    private TextView allTextView;
    private TextView ontimeTextView;
    private TextView lateTextView;
    private TextView absenceTextView;
    private TextView sickTextView;
    private TextView personTextView;
    private TextView eventTextView;
    private TextView uncheckTextView;

    /**
     * Shown in place of the list when a fetch returns nothing, fails, or a tapped tile has a zero
     * count.
     */
    private TextView notFoundTextView;
    private ListView studentListView;
    /**
     * Wraps studentStatusModelList. It is rebuilt when the all tile is tapped, but both
     * assignments wrap that same list object.
     */
    private TAReportStudentStatusListAdapter adapter;
    /**
     * Created once over studentStatusModelListForSearch, so that list must be changed in place,
     * never reassigned, for this adapter to see new rows.
     */
    private TAReportStudentStatusListAdapter adapterForSearch;
    /**
     * Holds the result of the last successful fetch and is the only input for counting and for
     * tile filtering. It starts empty, so the list view shows no rows until a fetch succeeds.
     */
    private List<TAReportStudentStatusModel> studentStatusModelList = new ArrayList<>();
    /**
     * Filtered subset rebuilt by updateListViewForShow each time a tile with a non-zero count is
     * tapped.
     */
    private List<TAReportStudentStatusModel> studentStatusModelListForSearch = new ArrayList<>();
    /**
     * Kept so that onStop and onCallFailed can cancel the pending request; it stays null until the
     * first fetch starts.
     */
    private CallGetTAHistoryStudentStatusListAPI callGetTAHistoryStudentStatusListAPI;
    /**
     * Loading overlay shown while a fetch runs and hidden in every callback path.
     */
    private View loading;
    private ReportActivity reportActivity;
    /**
     * Day of the report, used for the header, the request and the detail screen. It must be set
     * before the view is created, because getDateTimeLanguage passes it to Calendar.setTime.
     */
    private Date selectDate;
    /**
     * Class label used only as display text here and passed unchanged to the detail screen.
     */
    private String classroomData;
    /**
     * Supplies the subject list, the selected subject index and the current classroom and subject
     * ids. Without it no fetch is made and the subject line is not set.
     */
    private TAReportHoldingData holdingData;
    /**
     * Per-tile counts, taken only from students whose alive status is 0. Setters may seed them for
     * the first paint, and each successful fetch resets and recomputes them.
     */
    private int status_OnTime = 0;
    private int status_late = 0;
    private int status_absence = 0;
    private int status_personalLeave = 0;
    private int status_sickLeave = 0;
    private int status_event = 0;
    private int status_uncheck = 0;
    /**
     * Holiday, term-end and unknown have no tile of their own; they only feed status_unknown and,
     * through it, total.
     */
    private int status_holiday = 0;
    private int status_term_end = 0;
    private int status_unknown = 0;
    /**
     * Shown on the all tile and in the class header. After a fetch it equals the six status tile
     * counts plus uncheck, holiday and term-end.
     */
    private int total = 0;

    /**
     * In mode 1, row positions index studentStatusModelListForSearch; in mode 0 they index
     * studentStatusModelList.
     */
    private int mode = 0; // 0 = all_case 1 = filter

    /**
     * Labels filled by loadStringResource in onCreate, which runs before initInstance and the
     * callbacks read them.
     */
    private String allText;
    private String onTimeText;
    private String attendText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventText;
    private String undefinedStatusText;
    private String people;
    private String classTitle;
    private String numberTitle;
    private String notFoundTitle;
    private String taReport;
    /**
     * Dialog messages for inactive students, chosen by alive status values 1 to 6 in the row click
     * handler.
     */
    private String distributeText;
    private String resignText;
    private String abroadText;
    private String graduateText;
    private String lostConnectText;
    private String deprived;
    /**
     * Scrolled back to its left edge when the all tile is tapped.
     */
    private HorizontalScrollView horizontalSelectedScrollView;
    /**
     * At most one dialog is kept at a time; showAlertDialog dismisses any previous one.
     */
    private CustomAlertDialog customAlertDialog;

    /**
     * Picks the Thai or English label set from the stored user language. getString needs the
     * fragment to be attached, which is why this runs from onCreate.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Mixes literal Thai text with string resources. loadStringEN fills exactly the same fields,
     * so later code reads them without checking the language.
     */
    private void loadStringTH() {
        allText = "ทั้งหมด";
        onTimeText = getString(R.string.status_ontime);
        attendText = getString(R.string.status_attend);
        lateText = getString(R.string.status_late);
        absenceText = getString(R.string.status_absence);
        personalLeaveText = getString(R.string.status_personal_leave);
        sickLeaveText = getString(R.string.status_sick_leave);
        eventText = getString(R.string.status_event);
        undefinedStatusText = getString(R.string.undefined_status);
        people = "คน";
        classTitle = getString(R.string.class_text);
        numberTitle = "จำนวนนักเรียน";
        notFoundTitle = "ไม่พบนักเรียน";
        taReport = "รายงานเช็คชื่อรายวิชา";
        distributeText = getString(R.string.distribute_status);
        resignText = getString(R.string.resign_status);
        abroadText = getString(R.string.study_abroad_status);
        graduateText = getString(R.string.graduation_status);
        lostConnectText = getString(R.string.lost_connect_status);
        deprived = getString(R.string.deprived_status);
    }

    /**
     * Same fields as loadStringTH, filled from the _eng resources and English literals.
     */
    private void loadStringEN() {
        allText = "All";
        onTimeText = getString(R.string.status_ontime_eng);
        attendText = getString(R.string.status_attend_eng);
        lateText = getString(R.string.status_late_eng);
        absenceText = getString(R.string.status_absence_eng);
        personalLeaveText = getString(R.string.status_personal_leave_eng);
        sickLeaveText = getString(R.string.status_sick_leave_eng);
        eventText = getString(R.string.status_event_eng);
        undefinedStatusText = getString(R.string.undefined_status_eng);
        people = "people";
        classTitle = getString(R.string.class_text_eng);
        numberTitle = "have";
        notFoundTitle = "Not Found Student";
        taReport = "Subject Attendance Report";
        distributeText = getString(R.string.distribute_status_eng);
        resignText = getString(R.string.resign_status_eng);
        abroadText = getString(R.string.study_abroad_status_eng);
        graduateText = getString(R.string.graduation_status_eng);
        lostConnectText = getString(R.string.lost_connect_status_eng);
        deprived = getString(R.string.deprived_status_eng);
    }

    /**
     * Empty public constructor, which the fragment framework needs to create the fragment again.
     */
    public TAReportDetailFragment() {
    }

    /**
     * Attaches an empty Bundle. All real data arrives through the setters, not through the
     * arguments.
     */
    public static TAReportDetailFragment newInstance() {
        TAReportDetailFragment fragment = new TAReportDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels must load first, because the title update at the end of this method reads
        // taReport.
        loadStringResource();
        // The host must be a ReportActivity, otherwise this cast throws ClassCastException. The
        // reference is kept for the title, the toolbar and fragment replacement.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();

        String subject = "";
        if (holdingData != null && holdingData.getSubjectList() != null) {
            subject = holdingData.getSubjectList().get(holdingData.getSubjectIndex()).getSubjectName();
        }

        // Sets the activity's title bar to the localized report heading.
        reportActivity.updateTitleBarText(taReport);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, because the fragment manager adds the view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_tareport_detail, container, false);

        // Binds the views and may start the first fetch, so holdingData, selectDate and
        // classroomData must already be set.
        initInstance(view);

        return view;
    }

    private void initInstance(View rootView) {
        // Setting new layout
        allRelative = (RelativeLayout) rootView.findViewById(R.id.all_click);
        ontimeRelative = (RelativeLayout) rootView.findViewById(R.id.attend_click);
        lateRelative = (RelativeLayout) rootView.findViewById(R.id.late_click);
        absenceRelative = (RelativeLayout) rootView.findViewById(R.id.absence_click);
        sickRelative = (RelativeLayout) rootView.findViewById(R.id.sick_click);
        personRelative = (RelativeLayout) rootView.findViewById(R.id.personal_click);
        eventRelative = (RelativeLayout) rootView.findViewById(R.id.event_click);
        uncheckRelative = (RelativeLayout) rootView.findViewById(R.id.uncheck_click);

        allImageView = (ImageView) rootView.findViewById(R.id.all_image);
        ontimeImageView = (ImageView) rootView.findViewById(R.id.attend_image);
        lateImageView = (ImageView) rootView.findViewById(R.id.late_image);
        absenceImageView = (ImageView) rootView.findViewById(R.id.absence_image);
        sickImageView = (ImageView) rootView.findViewById(R.id.sick_image);
        personImageView = (ImageView) rootView.findViewById(R.id.personal_image);
        eventImageView = (ImageView) rootView.findViewById(R.id.event_image);
        uncheckImageView = (ImageView) rootView.findViewById(R.id.uncheck_image);

        subjectTextView = (TextView) rootView.findViewById(R.id.data_subject);
        dateTextView = (TextView) rootView.findViewById(R.id.data_date);
        classTextView = (TextView) rootView.findViewById(R.id.data_class);
        allTextView = (TextView) rootView.findViewById(R.id.all_text);
        ontimeTextView = (TextView) rootView.findViewById(R.id.attend_text);
        lateTextView = (TextView) rootView.findViewById(R.id.late_text);
        absenceTextView = (TextView) rootView.findViewById(R.id.absence_text);
        sickTextView = (TextView) rootView.findViewById(R.id.sick_text);
        personTextView = (TextView) rootView.findViewById(R.id.personal_text);
        eventTextView = (TextView) rootView.findViewById(R.id.event_text);
        uncheckTextView = (TextView) rootView.findViewById(R.id.uncheck_text);

        notFoundTextView = (TextView) rootView.findViewById(R.id.text_not_found);
        loading = rootView.findViewById(R.id.loading);
        studentListView = (ListView) rootView.findViewById(R.id.studentList);
        horizontalSelectedScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScroll);


        // Keeps each view's current typeface and only adds the bold style.
        subjectTextView.setTypeface(subjectTextView.getTypeface(), Typeface.BOLD);
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        classTextView.setTypeface(classTextView.getTypeface(), Typeface.BOLD);
        allTextView.setTypeface(allTextView.getTypeface(), Typeface.BOLD);
        ontimeTextView.setTypeface(ontimeTextView.getTypeface(), Typeface.BOLD);
        lateTextView.setTypeface(lateTextView.getTypeface(), Typeface.BOLD);
        absenceTextView.setTypeface(absenceTextView.getTypeface(), Typeface.BOLD);
        sickTextView.setTypeface(sickTextView.getTypeface(), Typeface.BOLD);
        personTextView.setTypeface(personTextView.getTypeface(), Typeface.BOLD);
        eventTextView.setTypeface(eventTextView.getTypeface(), Typeface.BOLD);
        uncheckTextView.setTypeface(uncheckTextView.getTypeface(), Typeface.BOLD);
        notFoundTextView.setTypeface(notFoundTextView.getTypeface(), Typeface.BOLD);

        // All tiles route to this fragment's onClick, which tells them apart by view id.
        allRelative.setOnClickListener(this);
        ontimeRelative.setOnClickListener(this);
        lateRelative.setOnClickListener(this);
        absenceRelative.setOnClickListener(this);
        sickRelative.setOnClickListener(this);
        personRelative.setOnClickListener(this);
        eventRelative.setOnClickListener(this);
        uncheckRelative.setOnClickListener(this);

        String subject = "";
        // The subject index must lie within the subject list, or get throws
        // IndexOutOfBoundsException. With no holding data or no list, the subject line keeps its
        // layout text.
        if (holdingData != null && holdingData.getSubjectList() != null) {
            subject = holdingData.getSubjectList().get(holdingData.getSubjectIndex()).getSubjectName();
            subjectTextView.setText("วิชา " + subject);
        }
        // Formats the header date in the user's language; see getDateTimeLanguage.
        dateTextView.setText(getDateTimeLanguage(selectDate));
        // First paint uses the seeded counters and total. For example, a seeded total of 30 gives
        // the class label, the class data, numberTitle, 30 and people joined by single spaces.
        // onCallSuccess later repaints these same texts.
        classTextView.setText(classTitle+" "+classroomData+" "+numberTitle+" "+String.valueOf(total)+" "+people);
        allTextView.setText(allText+"\n"+String.valueOf(total)+" "+people);
        ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+people);
        lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+people);
        absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+people);
        sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+people);
        personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+people);
        eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+people);
        uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_uncheck)+" "+people);
        notFoundTextView.setText(notFoundTitle);

        // Each adapter wraps the list object held in its field, so a later clear and addAll on
        // that list appears after notifyDataSetChanged.
        adapter = new TAReportStudentStatusListAdapter(getActivity(), studentStatusModelList);
        adapterForSearch = new TAReportStudentStatusListAdapter(getActivity(), studentStatusModelListForSearch);

        // Starts on the full list, matching the initial mode 0.
        studentListView.setAdapter(adapter);

        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When offline, a tap only reports the state to the activity and opens nothing.
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                    TAReportStudentStatusModel statusModel;

                    // mode picks the list that a position indexes. Reading the other list would
                    // open a different student or throw IndexOutOfBoundsException.
                    if(mode == 0) { // all case
                        statusModel = studentStatusModelList.get(position);
                        // Each alive status from 1 to 6 shows its dialog; any other non-zero value
                        // does nothing on tap.
                        if(statusModel.getAliveStatus() != 0) { // if student is not 0 = active student
                            // Show student status alert dialog
                            if(statusModel.getAliveStatus() == 1) { // distributed classroom
                                showAlertDialog(distributeText);
                            } else if(statusModel.getAliveStatus() == 2) { // resign
                                showAlertDialog(resignText);
                            } else if(statusModel.getAliveStatus() == 3) { // study abroad
                                showAlertDialog(abroadText);
                            } else if(statusModel.getAliveStatus() == 4) { // graduate
                                showAlertDialog(graduateText);
                            } else if(statusModel.getAliveStatus() == 5) { // lost contact
                                showAlertDialog(lostConnectText);
                            } else if(statusModel.getAliveStatus() == 6) { // deprived of
                                showAlertDialog(deprived);
                            }
                        } else { // go to student detail
                            // The detail screen gets everything it needs through setters before it
                            // is shown.
                            TAReportStudentDetailFragment studentDetailFragment = new TAReportStudentDetailFragment();
                            String nameString = "";
                            // The preferred name is English for EN users and Thai otherwise. It
                            // falls back to the other field when the preferred one is empty or a
                            // single space; for example, an EN user whose English name is " " sees
                            // the Thai name. Both getters must return non-null text, because
                            // equals is called on them.
                            if (UserData.getUserLanguage(getActivity() ) == UserData.Language.EN) {
                                nameString = !statusModel.getStudentNameEN().equals("") && !statusModel.getStudentNameEN().isEmpty() &&
                                        !statusModel.getStudentNameEN().equals(" ") ? statusModel.getStudentNameEN() : statusModel.getStudentName();
                            } else {
                                nameString = !statusModel.getStudentName().equals("") && !statusModel.getStudentName().isEmpty() &&
                                        !statusModel.getStudentName().equals(" ") ? statusModel.getStudentName() : statusModel.getStudentNameEN();
                            }
                            studentDetailFragment.setNameString(nameString);
                            studentDetailFragment.setUrlImageString(statusModel.getImage());
                            studentDetailFragment.setSexString(statusModel.getSex());
                            studentDetailFragment.setVersionImage(statusModel.getImageversion());
                            studentDetailFragment.setStudentID(statusModel.getStudentId());
                            studentDetailFragment.setHoldingData(holdingData);
                            studentDetailFragment.setSelectDate(selectDate);
                            studentDetailFragment.setClassroomData(classroomData);
                            // Replaces this fragment in place. The detail screen gets the same
                            // holdingData, date and class label, so it can query the same context.
                            replaceFragment(studentDetailFragment);
                        }

                    } else { // filter case
                        // Every call in onClick fills the search list with alive status "0", so
                        // each row here is an active student and no dialog check is made.
                        statusModel = studentStatusModelListForSearch.get(position);
                        TAReportStudentDetailFragment studentDetailFragment = new TAReportStudentDetailFragment();
                        String nameString = "";
                        if (UserData.getUserLanguage(getActivity() ) == UserData.Language.EN) {
                            nameString = !statusModel.getStudentNameEN().equals("") && !statusModel.getStudentNameEN().isEmpty() &&
                                    !statusModel.getStudentNameEN().equals(" ") ? statusModel.getStudentNameEN() : statusModel.getStudentName();
                        } else {
                            nameString = !statusModel.getStudentName().equals("") && !statusModel.getStudentName().isEmpty() &&
                                    !statusModel.getStudentName().equals(" ") ? statusModel.getStudentName() : statusModel.getStudentNameEN();
                        }
                        studentDetailFragment.setNameString(nameString);
                        studentDetailFragment.setUrlImageString(statusModel.getImage());
                        studentDetailFragment.setSexString(statusModel.getSex());
                        studentDetailFragment.setVersionImage(statusModel.getImageversion());
                        studentDetailFragment.setStudentID(statusModel.getStudentId());
                        studentDetailFragment.setHoldingData(holdingData);
                        studentDetailFragment.setSelectDate(selectDate);
                        studentDetailFragment.setClassroomData(classroomData);
                        replaceFragment(studentDetailFragment);
                    }

                }
            }
        });

        // When offline, the loading view is hidden and nothing is fetched, so the tiles keep their
        // seeded counts.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            // The loading view and the touch block stay in place until a fetch callback hides and
            // clears them.
            loading.setVisibility(View.VISIBLE);

            // Skipped when the activity is gone or finishing, so no window flag is set on a
            // closing screen.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            getStudentStatusList();
        }
    }

    /**
     * Thai users get the Buddhist Era year, which is the Gregorian year plus 543, so a year value
     * of 2000 becomes 2543. Any other language takes the English branch. Calendar.MONTH is
     * zero-based and is passed on unchanged, so Utils receives 0 for January.
     */
    private String getDateTimeLanguage(Date date) {
        String dateText = "";
        if (UserData.getUserLanguage(getActivity() ) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            dateText = Utils.getThaiDateString(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) + 543);

        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            dateText = Utils.getEngDateString(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
        return dateText;
    }


    /**
     * Requests the statuses for the stored school id, the current classroom and subject, and
     * selectDate, then recounts and repaints in the callback. It returns at once when holdingData
     * is null.
     */
    private void getStudentStatusList() {
        if (holdingData == null) {
            return;
        }

        // A new request object is made on every call, and the field keeps only the latest one,
        // which is the one onStop cancels.
        callGetTAHistoryStudentStatusListAPI = new CallGetTAHistoryStudentStatusListAPI(getActivity());

        callGetTAHistoryStudentStatusListAPI.setCallAPIEventListener(new CallGetTAHistoryStudentStatusListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<TAReportStudentStatusModel> statusModelList) {
                loading.setVisibility(View.GONE);
                if (statusModelList != null) {
                    // Cleared and refilled in place instead of replaced, so the adapter bound to
                    // this list object sees the new rows.
                    studentStatusModelList.clear();
                    studentStatusModelList.addAll(statusModelList);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // An empty result hides the list and shows the not-found text. The counters
                    // below are still reset, so the tiles read 0.
                    if (studentStatusModelList.size() < 1) {
                        studentListView.setVisibility(View.GONE);
                        notFoundTextView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    } else {
                        studentListView.setVisibility(View.VISIBLE);
                        notFoundTextView.setVisibility(View.GONE);
                    }

                    // Counters restart from zero so that a refetch from the all tile never adds
                    // onto old counts.
                    status_OnTime = 0;
                    status_late = 0;
                    status_absence = 0;
                    status_personalLeave = 0;
                    status_sickLeave = 0;
                    status_event = 0;
                    status_uncheck = 0;

                    status_holiday = 0;
                    status_term_end = 0;
                    status_unknown = 0;

                    total = 0;

                    // Rows with a non-zero alive status are skipped. Codes outside the cases
                    // below, such as 2, add to no counter and are therefore missing from total.
                    for (TAReportStudentStatusModel model : studentStatusModelList) {
                        if(model.getAliveStatus() == 0) { // count only active students
                            switch (model.getStatus()) {
                                // Most tiles count a pair of codes: -1 and 99, 0 and 7, 5 and 11,
                                // 4 and 10, 6 and 12. tileStatus maps each alternate code onto the
                                // code that the tile passes to the filter.
                                case -1: // no student check name
                                case 99:
                                    status_uncheck++;
                                    break;
                                case 0: // student check name ontime
                                case 7:
                                    status_OnTime++;
                                    break;
                                case 1: // student check name late
                                    status_late++;
                                    break;
                                case 3: // absence
                                    status_absence++;
                                    break;
                                case 5: // sick leave
                                case 11:
                                    status_sickLeave++;
                                    break;
                                case 4: // personal leave
                                case 10:
                                    status_personalLeave++;
                                    break;
                                case 6: // event
                                case 12:
                                    status_event++;
                                    break;
                                case 8: // holiday status
                                    status_holiday++;
                                    break;
                                case 9: // end term status
                                    status_term_end++;
                                    break;
                            }
                        }
                    }
                    // Set unknown status
                    status_unknown = status_uncheck + status_holiday + status_term_end;
                    // Set total
                    total = status_OnTime + status_late + status_absence + status_sickLeave + status_personalLeave + status_event + status_unknown;

                    // Worked example: five active rows with codes 0, 7, 1, 8 and -1 give on time
                    // 2, late 1, holiday 1 and uncheck 1. Then status_unknown = 1 + 1 + 0 = 2 and
                    // total = 2 + 1 + 0 + 0 + 0 + 0 + 2 = 5, while the uncheck tile shows only 1.
                    // A sixth row with alive status 2 changes none of these counts.
                    classTextView.setText(classTitle+" "+classroomData+" "+numberTitle+" "+String.valueOf(total)+" "+people);
                    allTextView.setText(allText+"\n"+String.valueOf(total)+" "+people);
                    ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+people);
                    lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+people);
                    absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+people);
                    sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+people);
                    personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+people);
                    eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+people);
                    uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_uncheck)+" "+people);

                    // The touch block is lifted only after every text has been repainted.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                } else {
                    // A null list leaves the previous rows and counts in place and only switches
                    // to the not-found view.
                    studentListView.setVisibility(View.GONE);
                    notFoundTextView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // On failure the list is hidden but the old rows and counts are kept, and the
                // touch block is still cleared below.
                studentListView.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                // Cancels whichever request the field holds at this moment.
                callGetTAHistoryStudentStatusListAPI.cancelRequest();

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // The school id comes from stored user data, and the classroom and subject ids come from
        // holdingData.
        callGetTAHistoryStudentStatusListAPI.call(
                UserData.getSchoolID(getActivity()),
                holdingData.getCurrentClassroomId(),
                holdingData.getCurrentSubjectId(),
                selectDate);
    }

    @Override
    public void onClick(View view) {
        // Each case repaints all eight tiles: the tapped tile becomes white on picton_blue, and
        // the others return to their own color on white.
        switch(view.getId()) {
            // Instead of reusing the current rows, this case refetches, so the counts are
            // recomputed from a fresh response.
            case R.id.all_click: // click all
                allImageView.setImageResource(R.mipmap.all_white);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                // A new adapter over the same list object. Rebinding it removes the filtered
                // adapter from the list view.
                adapter = new TAReportStudentStatusListAdapter(getActivity(), studentStatusModelList);
                studentListView.setAdapter(adapter);

                // Blocks touches the same way as the first load in initInstance; the fetch
                // callback lifts the block.
                loading.setVisibility(View.VISIBLE);
                horizontalSelectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getStudentStatusList();

                // mode returns to 0 right away, before the fetch answers, so row taps use the full
                // list again.
                mode = 0;

                break;

            // click on time
            case R.id.attend_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_white);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                // With a zero count the list is hidden and mode keeps its previous value. No rows
                // are visible, so no position is read.
                if(status_OnTime == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    // Tile code "0" matches status 0 and 7 through tileStatus, limited to alive
                    // status "0", which mirrors how status_OnTime is counted.
                    updateListViewForShow("0", "0");
                    mode = 1;
                }

                break;

            // click late
            case R.id.late_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_white);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if(status_late == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    // Late uses the single code 1, which tileStatus leaves unchanged.
                    updateListViewForShow("1", "0");
                    mode = 1;
                }

                break;

            // click absence
            case R.id.absence_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_white);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if(status_absence == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    // Absence uses the single code 3, which tileStatus leaves unchanged.
                    updateListViewForShow("3", "0");
                    mode = 1;
                }

                break;

            // click sick leave
            case R.id.sick_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_white);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if(status_sickLeave == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    // Code 5 also picks up rows with status 11, matching the sick leave count.
                    updateListViewForShow("5", "0");
                    mode = 1;
                }

                break;

            // click personal leave
            case R.id.personal_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_white);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if(status_personalLeave == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    // Code 4 also picks up rows with status 10, matching the personal leave count.
                    updateListViewForShow("4", "0");
                    mode = 1;
                }
                break;

            // click event
            case R.id.event_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_white);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if(status_event == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    // Code 6 also picks up rows with status 12, matching the event count.
                    updateListViewForShow("6", "0");
                    mode = 1;
                }
                break;
            // click uncheck
            case R.id.uncheck_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                uncheckImageView.setImageResource(R.mipmap.clock_white);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                // This tile is enabled by status_uncheck, the count it shows. The list it opens
                // holds rows with status 99 or -1.
                if(status_uncheck == 0){ // not found
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                } else {
                    updateListViewForShow("99", "0");
                    mode = 1;
                }

                break;
        }
    }

    /**
     * Filters on the raw status text only, with no alternate-code mapping and no alive-status
     * check. So "0" matches status 0 but not 7, and inactive students are included.
     */
    private void updateListViewForShow(String status) {
        studentStatusModelListForSearch.clear();

        if (studentStatusModelList != null) {
            for (TAReportStudentStatusModel statusModel : studentStatusModelList) {
                String studentStatus = String.valueOf(statusModel.getStatus());
                if (studentStatus.equals(status)) {
                    studentStatusModelListForSearch.add(statusModel);
                }
            }
        }

        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);

        // Swapping in adapterForSearch is what makes row positions refer to the search list; the
        // caller sets mode to 1 to match.
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Compares the tile code of the status and the alive status as decimal text. Alternate codes
     * map to their tile's code, so "0" matches status 0 and 7. The search list is cleared
     * and refilled in place, because adapterForSearch holds that same list object.
     */
    private void updateListViewForShow(String status, String aliveStatus) {
        studentStatusModelListForSearch.clear();

        if (studentStatusModelList != null) {
            for (TAReportStudentStatusModel statusModel : studentStatusModelList) {
                String studentStatus = tileStatus(statusModel.getStatus());
                String studentAliveStatus = String.valueOf(statusModel.getAliveStatus());
                // Both parts must match as text. For example, a row with status 11 and alive
                // status 0 yields "5" and "0" and is kept for the sick tile, while the same row
                // with alive status 3 is dropped.
                if (studentStatus.equals(status) && studentAliveStatus.equals(aliveStatus)) {
                    studentStatusModelListForSearch.add(statusModel);
                }
            }
        }

        // The list is shown even if no row matched. After a fetch, callers check a tile count
        // built from the same codes and alive rule, so at least one row matches whenever this is
        // reached.
        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);

        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Maps a status code to the code of the tile that counts it.
     */
    private String tileStatus(int status) {
        switch (status) {
            case 7: return "0";
            case 11: return "5";
            case 10: return "4";
            case 12: return "6";
            // -1 is mapped onto 99, so the uncheck tile's "99" filter matches both codes.
            case -1: return "99";
            // Holiday (8) and term end (9) fall through to the default and keep their own text,
            // and no tile filters on them.
            default: return String.valueOf(status);
        }
    }

    /**
     * Records the new fragment on the activity, then replaces the mainContent container. The
     * transaction is not added to the back stack here.
     */
    private void replaceFragment(Fragment fragment) {
        reportActivity.setCurrentFragment(fragment);
        reportActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    public Date getSelectDate() {
        return selectDate;
    }

    /**
     * Read when the view is built, on every fetch and on every detail screen, so it must be set
     * before the view is created.
     */
    public void setSelectDate(Date selectDate) {
        this.selectDate = selectDate;
    }

    public String getClassroomData() {
        return classroomData;
    }

    /**
     * Only joined into header text and passed on, so no format is required here.
     */
    public void setClassroomData(String classroomData) {
        this.classroomData = classroomData;
    }

    public TAReportHoldingData getHoldingData() {
        return holdingData;
    }

    /**
     * Without it getStudentStatusList does nothing and the subject line is left unset.
     */
    public void setHoldingData(TAReportHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    /**
     * Seed counters for the first paint. A successful fetch overwrites them with its own recount.
     */
    public void setStatus_OnTime(int status_OnTime) {
        this.status_OnTime = status_OnTime;
    }

    public void setStatus_late(int status_late) {
        this.status_late = status_late;
    }

    public void setStatus_absence(int status_absence) {
        this.status_absence = status_absence;
    }

    public void setStatus_personalLeave(int status_personalLeave) {
        this.status_personalLeave = status_personalLeave;
    }

    public void setStatus_sickLeave(int status_sickLeave) {
        this.status_sickLeave = status_sickLeave;
    }

    public void setStatus_event(int status_event) {
        this.status_event = status_event;
    }

    public void setStatus_uncheck(int status_uncheck) {
        this.status_uncheck = status_uncheck;
    }

    /**
     * Seed value for the all tile and class header, replaced by the recomputed sum after a
     * successful fetch.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The request is only created when a load was started
        if (callGetTAHistoryStudentStatusListAPI != null) {
            callGetTAHistoryStudentStatusListAPI.cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports connectivity to the activity each time the fragment resumes. It does not
        // refetch, so the counts stay as last loaded.
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Keeps at most one dialog: a dialog that is showing is dismissed and dropped before a new one
     * is built with the given message.
     */
    private void showAlertDialog(String msg) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }

        String okText = "";

        customAlertDialog = new CustomAlertDialog(getActivity(), okText, msg);

        customAlertDialog.show();
    }
}
