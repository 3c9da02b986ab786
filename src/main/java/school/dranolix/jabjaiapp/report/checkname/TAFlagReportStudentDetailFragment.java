/*
 * Shows one student's flag-attendance record for a selected date, fetched from the server, above a
 * strip of eight status tabs that each show a day count and can filter the list. Inputs arrive
 * through the setters before the fragment is shown. onCreate restores them after recreation and
 * loads Thai or English labels, then initInstance binds the views, draws the photo and starts
 * getHistoryData when online. A successful response goes to stateDetailModel, which copies the
 * rows, tallies them by status code into the counter fields, rewrites the tab labels and installs
 * the full-list adapter. onClick repaints the tabs and either refetches everything or calls
 * updateListViewForShow, which fills a second list through mergedStatus so merged codes land under
 * the right tab; while a request runs the window ignores touches.
 */
package school.dranolix.jabjaiapp.report.checkname;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.checkname.adapter.DatePersonFlagStatusAdapter;
import school.dranolix.jabjaiapp.report.checkname.callapi.CallGetDetailPersonalFlagAPI;
import school.dranolix.jabjaiapp.report.checkname.model.PersonalDataFlagModel;
import school.dranolix.jabjaiapp.report.checkname.model.PersonalTimeFlagModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * The fragment is its own click listener for the eight status tabs, and onClick dispatches on the
 * clicked view's id. The host must be a ReportActivity, because onCreate, initInstance and
 * onResume cast getActivity() to that type.
 */
public class TAFlagReportStudentDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached in onCreate and used only there, to switch the toolbar to back mode and set the
     * title.
     */
    private ReportActivity reportActivity;

    // Language Data
    private String titleReportFlagAttendance;
    /**
     * These label fields are filled by loadStringTH or loadStringEN during onCreate. If the user
     * language is neither TH nor EN, they are never assigned and stay null.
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
    /**
     * Unit word placed after each count in the tab labels. In English the late tab reads "Late", a
     * line break, then "3 day" for three late days.
     */
    private String day;
    /**
     * Text for notFoundTextView, which shows when a fetch fails or a chosen tab has a zero count.
     */
    private String notFoundTitle;

    // Variable
    private String urlImageString;
    /**
     * Shown as given in nameTextView. It is one of the five values kept in saved state.
     */
    private String nameString;
    /**
     * Read only when the photo URL is "0": "0" picks the male placeholder, and any other value
     * picks the female one.
     */
    private String sexString;
    private String classroomData;
    /**
     * Sent with every request together with the school ID and studentID. It is written to saved
     * state as a Serializable and read back in onCreate.
     */
    private Date selectDate;
    private String studentID;
    /**
     * Replaced by each getHistoryData call, so onStop always cancels the latest request. It stays
     * null if the screen opened while offline, because no fetch starts then.
     */
    private CallGetDetailPersonalFlagAPI callGetDetailPersonalFlagAPI;
    /**
     * Set by onStop when a request was cut off while the loading view was visible. onStart reads
     * it once, clears it and starts a new fetch.
     */
    private boolean reloadOnStart = false;
    /**
     * The counters are reset and recounted from scratch for each response. They start at 0, so
     * before the first response every filter tab takes its not-found branch.
     */
    private int status_OnTime = 0;
    private int status_late = 0;
    private int status_absence = 0;
    private int status_personalLeave = 0;
    private int status_sickLeave = 0;
    private int status_event = 0;
    private int status_uncheck = 0;

    // Class
    private DatePersonFlagStatusAdapter adapter;
    /**
     * Created in stateDetailModel over personalTimeFlagModelListForSearch. That list object is
     * never replaced, so updateListViewForShow can refill it in place and this adapter sees the
     * change.
     */
    private DatePersonFlagStatusAdapter adapterForSearch;
    /**
     * Each successful response is appended here, so the list grows by one entry per completed
     * fetch.
     */
    private List<PersonalDataFlagModel> personalDataFlagModels = new ArrayList<>();
    /**
     * Holds copies of the current response's rows and backs the All view. stateDetailModel swaps
     * in a new list for each response.
     */
    private List<PersonalTimeFlagModel> personalTimeFlagModelList = new ArrayList<>();
    /**
     * Filled only by updateListViewForShow. It is cleared in place, never reassigned.
     */
    private List<PersonalTimeFlagModel> personalTimeFlagModelListForSearch = new ArrayList<>();
    /**
     * Set to 0 by the All tab and to 1 by a filter tab that found rows. It is left unchanged when
     * a filter tab shows not-found.
     */
    private int mode = 0;

    private TAReportHoldingData holdingData;
    private int versionImage;
    /**
     * Holiday and term-end counts have no tab of their own. They feed status_unknown and are not
     * part of the All total.
     */
    private int status_holiday = 0;
    private int status_term_end = 0;
    private int status_unknown = 0;
    /**
     * Sum shown on the All tab. It covers the seven tab statuses, so rows with codes outside the
     * counted set add nothing to it.
     */
    private int totalPerson = 0;

    //General
    private RelativeLayout allRelative;
    /**
     * Eight tab containers. The attend_click one drives the on-time counter and filter, and each
     * container is also the tap target handled in onClick.
     */
    private RelativeLayout ontimeRelative;
    private RelativeLayout lateRelative;
    private RelativeLayout absenceRelative;
    private RelativeLayout sickRelative;
    private RelativeLayout personRelative;
    private RelativeLayout eventRelative;
    private RelativeLayout uncheckRelative;

    /**
     * Gets the Glide-loaded photo, or a placeholder icon when the URL is "0".
     */
    private ImageView profileImageView;
    private ImageView allImageView;
    private ImageView ontimeImageView;
    private ImageView lateImageView;
    private ImageView absenceImageView;
    private ImageView sickImageView;
    private ImageView personImageView;
    private ImageView eventImageView;
    private ImageView uncheckImageView;

    private TextView nameTextView;
    private TextView allTextView;
    private TextView ontimeTextView;
    private TextView lateTextView;
    private TextView absenceTextView;
    private TextView sickTextView;
    private TextView personTextView;
    private TextView eventTextView;
    private TextView uncheckTextView;
    private TextView notFoundTextView;

    /**
     * Shows either the full-list adapter or the filtered one. Its visibility alternates with
     * notFoundTextView.
     */
    private ListView studentListView;
    /**
     * Besides its visual role, its visibility serves onStop as the sign that a request is still in
     * flight.
     */
    private View loading;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The tab strip. It is scrolled back to its start when the All tab is chosen.
     */
    private HorizontalScrollView horizontalSelectedScrollView;

    /**
     * The bundle is left empty. All inputs arrive through the setters, so they must be set before
     * the fragment is shown; the image, name, sex, date and student ID are kept in saved state.
     */
    public static TAFlagReportStudentDetailFragment newInstance() {
        // An empty bundle is attached so that getArguments() is non-null, though nothing in this
        // class reads arguments.
        TAFlagReportStudentDetailFragment fragment = new TAFlagReportStudentDetailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the stored language twice, once per branch. Any value other than TH or EN loads
     * nothing. It must run before onCreate sets the title and before initInstance builds the
     * labels.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * The All label, the day unit and the not-found text are Thai literals here. The remaining
     * labels come from string resources.
     */
    private void loadStringTH() {
        titleReportFlagAttendance = getString(R.string.take_flag_report_text);
        allText = "ทั้งหมด";
        onTimeText = getString(R.string.status_ontime);
        attendText = getString(R.string.status_attend);
        lateText = getString(R.string.status_late);
        absenceText = getString(R.string.status_absence);
        personalLeaveText = getString(R.string.status_personal_leave);
        sickLeaveText = getString(R.string.status_sick_leave);
        eventText = getString(R.string.status_event);
        undefinedStatusText = getString(R.string.undefined_status);
        day = "วัน";
        notFoundTitle = "ไม่พบข้อมูล";
    }

    /**
     * Uses the _eng string resources whatever the device locale is, because the choice comes from
     * the app's stored language.
     */
    private void loadStringEN() {
        titleReportFlagAttendance = getString(R.string.take_flag_report_text_eng);
        allText = "All";
        onTimeText = getString(R.string.status_ontime_eng);
        attendText = getString(R.string.status_attend_eng);
        lateText = getString(R.string.status_late_eng);
        absenceText = getString(R.string.status_absence_eng);
        personalLeaveText = getString(R.string.status_personal_leave_eng);
        sickLeaveText = getString(R.string.status_sick_leave_eng);
        eventText = getString(R.string.status_event_eng);
        undefinedStatusText = getString(R.string.undefined_status_eng);

        day = "day";
        notFoundTitle = "Not Found Data";
    }

    /**
     * A recreated fragment restores the five inputs from saved state. On a first creation, the
     * values already given through the setters are kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            urlImageString = savedInstanceState.getString("urlImageString");
            nameString = savedInstanceState.getString("nameString");
            sexString = savedInstanceState.getString("sexString");
            selectDate = (Date) savedInstanceState.getSerializable("selectDate");
            studentID = savedInstanceState.getString("studentID");
        }

        // Must come before updateTitleBarText, which reads titleReportFlagAttendance set here.
        loadStringResource();

        // A host that is not a ReportActivity makes this cast throw ClassCastException.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(titleReportFlagAttendance);
    }

    /**
     * Saves only image URL, name, sex, date and student ID. Counters, lists, holdingData,
     * classroomData and versionImage are not saved, and the counts come back from the fetch in
     * initInstance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("urlImageString", urlImageString);
        outState.putString("nameString", nameString);
        outState.putString("sexString", sexString);
        outState.putSerializable("selectDate", selectDate);
        outState.putString("studentID", studentID);
    }

    /**
     * initInstance runs every time the view is created, so a return from the back stack rebinds
     * the views and starts a new fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taflag_report_student_detail, container, false);
        initInstance(view);

        return view;
    }

    /**
     * Binds and styles the views, draws the profile, writes the tab labels from the current
     * counters and starts the first fetch when online. It relies on urlImageString and, for a "0"
     * URL, sexString being set, since equals is called on them.
     */
    private void initInstance(View rootView) {

        // Init Layout Button
        allRelative = (RelativeLayout) rootView.findViewById(R.id.all_click);
        ontimeRelative = (RelativeLayout) rootView.findViewById(R.id.attend_click);
        lateRelative = (RelativeLayout) rootView.findViewById(R.id.late_click);
        absenceRelative = (RelativeLayout) rootView.findViewById(R.id.absence_click);
        sickRelative = (RelativeLayout) rootView.findViewById(R.id.sick_click);
        personRelative = (RelativeLayout) rootView.findViewById(R.id.personal_click);
        eventRelative = (RelativeLayout) rootView.findViewById(R.id.event_click);
        uncheckRelative = (RelativeLayout) rootView.findViewById(R.id.uncheck_click);

        // Init Image
        profileImageView = (ImageView) rootView.findViewById(R.id.student_image);
        allImageView = (ImageView) rootView.findViewById(R.id.all_image);
        ontimeImageView = (ImageView) rootView.findViewById(R.id.attend_image);
        lateImageView = (ImageView) rootView.findViewById(R.id.late_image);
        absenceImageView = (ImageView) rootView.findViewById(R.id.absence_image);
        sickImageView = (ImageView) rootView.findViewById(R.id.sick_image);
        personImageView = (ImageView) rootView.findViewById(R.id.personal_image);
        eventImageView = (ImageView) rootView.findViewById(R.id.event_image);
        uncheckImageView = (ImageView) rootView.findViewById(R.id.uncheck_image);


        // Init Text
        nameTextView = (TextView) rootView.findViewById(R.id.student_text);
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

        // Bold is applied on top of each view's layout typeface, so the font family from the
        // layout is kept.
        nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
        allTextView.setTypeface(allTextView.getTypeface(), Typeface.BOLD);
        ontimeTextView.setTypeface(ontimeTextView.getTypeface(), Typeface.BOLD);
        lateTextView.setTypeface(lateTextView.getTypeface(), Typeface.BOLD);
        absenceTextView.setTypeface(absenceTextView.getTypeface(), Typeface.BOLD);
        sickTextView.setTypeface(sickTextView.getTypeface(), Typeface.BOLD);
        personTextView.setTypeface(personTextView.getTypeface(), Typeface.BOLD);
        eventTextView.setTypeface(eventTextView.getTypeface(), Typeface.BOLD);
        uncheckTextView.setTypeface(uncheckTextView.getTypeface(), Typeface.BOLD);
        notFoundTextView.setTypeface(notFoundTextView.getTypeface(), Typeface.BOLD);

        // All eight tabs share this fragment's onClick, which tells them apart by view id.
        allRelative.setOnClickListener(this);
        ontimeRelative.setOnClickListener(this);
        lateRelative.setOnClickListener(this);
        absenceRelative.setOnClickListener(this);
        sickRelative.setOnClickListener(this);
        personRelative.setOnClickListener(this);
        eventRelative.setOnClickListener(this);
        uncheckRelative.setOnClickListener(this);

        // "0" means the student has no photo; any other string is treated as an image URL.
        if (!urlImageString.equals("0")) {
            // A signature built from the current time gives each load a fresh cache key. Glide
            // therefore fetches the photo anew instead of reusing a cached copy.
            Glide
                    .with(getActivity())
                    .load(urlImageString)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(profileImageView);
        } else {
            // Clearing cancels any pending Glide load into this view, so a late image cannot
            // replace the placeholder set next.
            Glide
                    .with(getActivity())
                    .clear(profileImageView);

            if (sexString.equals("0")) {
                profileImageView.setImageResource(R.mipmap.man_user);
            } else {
                // Any sex value other than "0", including an empty string, shows the female
                // placeholder.
                profileImageView.setImageResource(R.mipmap.women_user);
            }
        }

        nameTextView.setText(nameString);
        // On a first creation every counter is 0. After the view is recreated, the labels show the
        // last counts until the new response rewrites them.
        allTextView.setText(allText + "\n" + String.valueOf(totalPerson) + " " +day);
        ontimeTextView.setText(onTimeText + "\n" + String.valueOf(status_OnTime) + " " +day);
        lateTextView.setText(lateText + "\n" + String.valueOf(status_late) + " " +day);
        absenceTextView.setText(absenceText + "\n" + String.valueOf(status_absence) + " " +day);
        sickTextView.setText(sickLeaveText + "\n" + String.valueOf(status_sickLeave) + " " +day);
        personTextView.setText(personalLeaveText + "\n" + String.valueOf(status_personalLeave) + " " +day);
        eventTextView.setText(eventText + "\n" + String.valueOf(status_event) + " " +day);
        uncheckTextView.setText(undefinedStatusText + "\n" + String.valueOf(status_uncheck) + " " +day);
        notFoundTextView.setText(notFoundTitle);

        // Offline, the host is told and the loading view is hidden. No request is made, so
        // callGetDetailPersonalFlagAPI keeps its previous value.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            // Shown so the user sees progress, and read by onStop to decide whether a reload is
            // needed.
            loading.setVisibility(View.VISIBLE);
            // Skips the window flag when the activity is gone or finishing. FLAG_NOT_TOUCHABLE
            // makes the window ignore touches until stateDetailModel or onCallFailed clears it.
            if(getActivity() != null && !getActivity().isFinishing()){
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getHistoryData();
        }


    }

    /**
     * Each case repaints all eight tabs. The chosen tab gets a picton_blue background with a white
     * icon and text, and the others get a white background with their own coloured icon. All
     * refetches from the server, while every other tab filters the rows already loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_click:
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

                // Rebinds the current full list at once, so rows stay visible while the refetch
                // runs. stateDetailModel then replaces list, counts and adapter.
                adapter = new DatePersonFlagStatusAdapter(getActivity(), personalTimeFlagModelList);
                studentListView.setAdapter(adapter);
                loading.setVisibility(View.VISIBLE);
                // Returns the tab strip to its start so the All tab is in view.
                horizontalSelectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // Touches are blocked before the fetch, as in initInstance. The response handler
                // lifts the block.
                getHistoryData();
                // Set right after the call returns; the fetch itself completes later through its
                // listener.
                mode = 0;
                break;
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

                // A zero count shows not-found without calling the filter. Before the first
                // response all counters are 0, so this path also avoids filtering while
                // adapterForSearch is still unset.
                if (status_OnTime == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // Filter "0" matches status codes 0 and 7, because mergedStatus maps 7 to 0.
                    updateListViewForShow("0");
                    mode = 1;
                }

                break;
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

                if (status_late == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // Filter "1" matches late rows only; no other code is merged into it.
                    updateListViewForShow("1");
                    mode = 1;
                }
                break;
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

                if (status_absence == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // Filter "3" matches absence rows only.
                    updateListViewForShow("3");
                    mode = 1;
                }
                break;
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

                if (status_sickLeave == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // Filter "11" matches codes 11 and 5, because mergedStatus maps 5 to 11.
                    updateListViewForShow("11");
                    mode = 1;
                }
                break;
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

                if (status_personalLeave == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // Filter "10" matches codes 10 and 4, because mergedStatus maps 4 to 10.
                    updateListViewForShow("10");
                    mode = 1;
                }
                break;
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

                if (status_event == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // Filter "12" matches codes 12 and 6, because mergedStatus maps 6 to 12.
                    updateListViewForShow("12");
                    mode = 1;
                }
                break;
            case R.id.uncheck_click:
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.caldroid_black));

                uncheckImageView.setImageResource(R.mipmap.clock_white);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                // This check uses status_uncheck, which counts code 99, the same code the filter
                // below matches.
                if (status_uncheck == 0) {
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    updateListViewForShow("99");
                    mode = 1;
                }
                break;
        }
    }

    /**
     * Creates a new caller per fetch and stores it for onStop. It then sends the school ID,
     * selected date and student ID. Success fills the screen through stateDetailModel, while
     * failure shows not-found and leaves the counters and labels as they were.
     */
    private void getHistoryData() {
        callGetDetailPersonalFlagAPI = new CallGetDetailPersonalFlagAPI(getActivity());
        callGetDetailPersonalFlagAPI.setCallAPIEventListener(new CallGetDetailPersonalFlagAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(PersonalDataFlagModel personalDataFlagModel) {
                // The list is made visible before stateDetailModel sets the new adapter.
                loading.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.GONE);
                studentListView.setVisibility(View.VISIBLE);

                // Kept alongside the copied rows. Each success appends another model.
                personalDataFlagModels.add(personalDataFlagModel);

                // Rebuilds rows, counters, labels and adapters. It also lifts the touch block at
                // its end.
                stateDetailModel(personalDataFlagModel);
            }

            @Override
            public void onCallFailed() {
                // On failure the old adapter stays bound but the list is hidden. Touch input is
                // restored here because stateDetailModel does not run.
                loading.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // The school ID comes from UserData, not from the fragment's inputs.
        long schoolID = UserData.getSchoolID(getActivity());
        // The result arrives later through the listener set above, not as a return value.
        callGetDetailPersonalFlagAPI.call(schoolID, selectDate, studentID);
    }

    /**
     * Turns one response into the screen state. It copies rows, recounts, rewrites labels and
     * installs fresh adapters. The debug log prints the response's flag name.
     */
    private void stateDetailModel(PersonalDataFlagModel personalDataFlagModel) {
        Log.d("TAGDETAIL", personalDataFlagModel.getFlagName());
        // Starts a fresh list, so the adapter built for the previous response keeps its own rows
        // until it is replaced below.
        personalTimeFlagModelList= new ArrayList<>();
        personalTimeFlagModelList.clear();

        for (int i = 0; i < personalDataFlagModel.getPersonalTimeFlagModelList().size(); i++) {
            PersonalTimeFlagModel temp = personalDataFlagModel.getPersonalTimeFlagModelList().get(i);
            // Each row is rebuilt from date, status and time, so the list here holds new objects
            // rather than the response's own.
            PersonalTimeFlagModel tempModel = new PersonalTimeFlagModel(temp.getFlagDate(),temp.getFlagStatus(),temp.getFlagTime());
            personalTimeFlagModelList.add(tempModel);
        }
        // All counters are zeroed so that a refetch, for example from the All tab, does not add to
        // the previous totals.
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
        totalPerson = 0;

        for (PersonalTimeFlagModel personalTimeFlagModel : personalTimeFlagModelList) {
            // The status must be an integer string, since parseInt throws NumberFormatException
            // otherwise. A code with no case, such as 2, is counted nowhere but stays in the full
            // list.
            int flagStatus = Integer.parseInt(personalTimeFlagModel.getFlagStatus());

            // Codes 7, 4, 5 and 6 are counted under on time, personal leave, sick leave and event.
            // This is the same grouping mergedStatus applies when filtering, so a tab's count
            // equals its filtered row count.
            switch (flagStatus) {
                case 0:
                    status_OnTime++;
                    break;
                case 1:
                    status_late++;
                    break;
                case 3:
                    status_absence++;
                    break;
                case 10:
                    status_personalLeave++;
                    break;
                case 11:
                    status_sickLeave++;
                    break;
                case 12:
                    status_event++;
                    break;
                case 99:
                    status_uncheck++;
                    break;
                case 8:
                    status_holiday++;
                    break;
                case 9:
                    status_term_end++;
                    break;
                case 7:
                    status_OnTime++;
                    break;
                case 4:
                    status_personalLeave++;
                    break;
                case 5:
                    status_sickLeave++;
                    break;
                case 6:
                    status_event++;
                    break;
            }
        }

        // status_unknown groups the unchecked, holiday and term-end days. totalPerson leaves
        // holiday and term-end days out. For statuses 0, 7,
        // 1, 8, 99 and 4, on time is 2, late 1, personal 1, unchecked 1 and holiday 1. That gives
        // status_unknown = 1 + 1 + 0 = 2 and totalPerson = 2 + 1 + 1 + 1 = 5.
        status_unknown = status_uncheck + status_holiday + status_term_end;
        totalPerson = status_OnTime + status_late + status_absence + status_sickLeave + status_personalLeave + status_event + status_uncheck;

        // Labels are rewritten in the same format initInstance used, now with the new counts.
        allTextView.setText(allText + "\n" + String.valueOf(totalPerson) + " " +day);
        ontimeTextView.setText(onTimeText + "\n" + String.valueOf(status_OnTime) + " " +day);
        lateTextView.setText(lateText + "\n" + String.valueOf(status_late) + " " +day);
        absenceTextView.setText(absenceText + "\n" + String.valueOf(status_absence) + " " +day);
        sickTextView.setText(sickLeaveText + "\n" + String.valueOf(status_sickLeave) + " " +day);
        personTextView.setText(personalLeaveText + "\n" + String.valueOf(status_personalLeave) + " " +day);
        eventTextView.setText(eventText + "\n" + String.valueOf(status_event) + " " +day);
        uncheckTextView.setText(undefinedStatusText + "\n" + String.valueOf(status_uncheck) + " " +day);

        // Both adapters are rebuilt for the new context and lists. adapterForSearch wraps the same
        // search list object that updateListViewForShow refills.
        adapter = new DatePersonFlagStatusAdapter(getActivity(), personalTimeFlagModelList);
        adapterForSearch = new DatePersonFlagStatusAdapter(getActivity(), personalTimeFlagModelListForSearch);
        // The full list is shown after every load, whichever tab was highlighted before.
        studentListView.setAdapter(adapter);
        // Lifts the touch block set before the fetch, but only if the activity is still present
        // and not finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Shows only the rows whose status text, after merging, equals status_filter. A code that
     * stateDetailModel merges into a counter, such as "7" under on time, is matched by that
     * counter's code. The callers pass "0", "1", "3", "11", "10", "12" and "99", which must stay in line
     * with the codes in stateDetailModel.
     */
    private void updateListViewForShow(String status_filter) {
        String flagStatus = status_filter;
        // Cleared in place because adapterForSearch holds this exact list object; assigning a new
        // list would leave the adapter on the old one.
        personalTimeFlagModelListForSearch.clear();

        // For rows with statuses "0", "7" and "1" and filter "0", the loop keeps the first two,
        // because "7" merges to "0".
        if (personalTimeFlagModelList != null) {

            for (PersonalTimeFlagModel personal : personalTimeFlagModelList) {
                String studentFlagStatus = personal.getFlagStatus();

                // The row status must be non-null, since switching on a null String in
                // mergedStatus throws NullPointerException.
                if (mergedStatus(studentFlagStatus).equals(flagStatus)) {
                    personalTimeFlagModelListForSearch.add(personal);
                }
            }

        }

        // Callers reach here only with a non-zero counter, so the list is shown and not-found is
        // hidden.
        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        // Swaps the list to the filtered adapter. Tapping All later puts the full list back.
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Maps codes 7, 4, 5 and 6 to 0, 10, 11 and 12 and returns any other code unchanged, so "5"
     * becomes "11" and "3" stays "3". Keep it in step with the switch in stateDetailModel.
     */
    private String mergedStatus(String status) {
        switch (status) {
            case "7": return "0";
            case "4": return "10";
            case "5": return "11";
            case "6": return "12";
            default: return status;
        }
    }

    /**
     * Returns whatever setHoldingData stored. It is not kept in saved state.
     */
    public TAReportHoldingData getHoldingData() {
        return holdingData;
    }

    public void setHoldingData(TAReportHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    /**
     * Must be non-null before the view is created, since initInstance calls equals on it. Pass "0"
     * for a student with no photo.
     */
    public void setUrlImageString(String urlImageString) {
        this.urlImageString = urlImageString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * Needed when the URL is "0": "0" selects the male placeholder, any other value the female
     * one.
     */
    public void setSexString(String sexString) {
        this.sexString = sexString;
    }

    public void setVersionImage(int versionImage) {
        this.versionImage = versionImage;
    }

    public String getClassroomData() {
        return classroomData;
    }

    /**
     * Stored and returned only. It is not kept in saved state, so it is lost when the fragment is
     * recreated.
     */
    public void setClassroomData(String classroomData) {
        this.classroomData = classroomData;
    }

    public Date getSelectDate() {
        return selectDate;
    }

    /**
     * Sent with each request and kept in saved state as a Serializable.
     */
    public void setSelectDate(Date selectDate) {
        this.selectDate = selectDate;
    }

    public String getStudentID() {
        return studentID;
    }

    /**
     * Sent with each request and kept in saved state.
     */
    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at most once per interrupted request, because the flag is cleared before the new
        // fetch starts.
        if (reloadOnStart) {
            reloadOnStart = false;
            getHistoryData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The request is only created when the screen opened while connected
        if (callGetDetailPersonalFlagAPI != null) {
            // Stops the running request when the fragment leaves the screen.
            callGetDetailPersonalFlagAPI.cancelRequest();
            // A visible loading view means the request had not finished, so onStart will fetch
            // again. The null check covers a fragment whose view was never created.
            reloadOnStart = loading != null && loading.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tells the host the current connection state on each resume. No fetch starts here;
        // fetching happens in initInstance, onClick and onStart.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
