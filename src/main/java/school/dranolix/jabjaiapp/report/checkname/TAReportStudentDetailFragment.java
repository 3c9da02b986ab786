/*
 * Shows one student's attendance records for the subject held in holdingData on a chosen date,
 * with eight tiles that count those records by status and filter the list. The host sets the
 * student, photo, name, sex, date and holding data through setters before the view is built,
 * because initInstance and getHistoryData read them directly. getHistoryData fetches the records
 * into personalTimeSubjectModelList, recounts the status counters and rewrites the tile labels.
 * Tapping a status tile copies the matching rows into a second list shown by a second adapter,
 * while the All tile fetches again. During a fetch the whole window ignores touches until a
 * callback clears that flag.
 */
package school.dranolix.jabjaiapp.report.checkname;

import android.graphics.Typeface;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.checkname.adapter.DataPersonSubjectStatusAdapter;
import school.dranolix.jabjaiapp.report.checkname.callapi.CallGetDetailPersonalSubjectAPI;
import school.dranolix.jabjaiapp.report.checkname.model.PersonalTimeSubjectModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * All eight tiles register this fragment as their click listener, so every tile tap arrives in
 * onClick and is told apart by view id.
 */
public class TAReportStudentDetailFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreate by casting the host activity, so the fragment must be hosted by a
     * ReportActivity or that cast throws ClassCastException before any view exists.
     */
    private ReportActivity reportActivity;
    /**
     * Supplies the current subject id to the request in getHistoryData; it must be set before the
     * first fetch, since a null here throws NullPointerException when the call is built.
     */
    private TAReportHoldingData holdingData;

    private TextView nameTextView, notFoundTextView, allTextView, ontimeTextView, lateTextView, absenceTextView,
            sickTextView, personTextView, eventTextView, uncheckTextView;
    /**
     * The value "0" means the student has no photo and a sex-based icon is drawn instead; it must
     * not be null because initInstance calls equals on it.
     */
    private String urlImageString;
    private int versionImage;
    private String classroomData;
    private View loading;
    private ListView studentListView;
    /**
     * adapter is built over the full record list and adapterForSearch over the filtered list, and
     * the list view shows one of them at a time depending on the selected tile.
     */
    private DataPersonSubjectStatusAdapter adapter, adapterForSearch;
    private CallGetDetailPersonalSubjectAPI callGetDetailPersonalSubjectAPI;
    /**
     * Set by onStop when it cancels a fetch that had not yet answered, and read and reset by
     * onStart so the interrupted load is issued once more.
     */
    private boolean reloadOnStart = false;

    /**
     * selectDate and studentID are passed unchanged as the date and student arguments of the
     * request in getHistoryData.
     */
    private Date selectDate;
    private String studentID, nameString, sexString;
    private ImageView profileImageView, allImageView, ontimeImageView, lateImageView, absenceImageView, sickImageView, personImageView, eventImageView, uncheckImageView;


    /**
     * Per-status counters rebuilt from scratch on each successful fetch; the holiday, term-end and
     * unknown counters are counted but shown on no tile, and the shown ones start at zero, so
     * tiles read 0 until data arrives.
     */
    private int status_OnTime = 0, status_late = 0, status_absence = 0, status_personalLeave = 0, status_sickLeave = 0, status_event = 0, status_uncheck = 0, status_holiday = 0, status_term_end = 0, status_unknown = 0;
    private RelativeLayout allRelative, ontimeRelative, lateRelative, absenceRelative, sickRelative, personRelative, eventRelative, uncheckRelative;
    /**
     * Sum of the seven counters that have tiles; holiday and term-end rows are left out, so it can
     * be smaller than the number of loaded rows.
     */
    private int totalPerson = 0;

    /**
     * Both lists are only cleared and refilled, never reassigned, so the adapters built over them
     * in initInstance keep pointing at the current contents.
     */
    private List<PersonalTimeSubjectModel> personalTimeSubjectModelList = new ArrayList<>();
    private List<PersonalTimeSubjectModel> personalTimeSubjectModelListForSearch = new ArrayList<>();

    private HorizontalScrollView horizontalSelectedScrollView;

    /**
     * Localized labels filled by loadStringResource; each tile label is built as status text, a
     * newline, the count, a space and day.
     */
    private String day, allText, onTimeText, attendText, lateText, absenceText, personalLeaveText, sickLeaveText, eventText, undefinedStatusText, notFoundTitle, taReport;

    /**
     * Picks the Thai or English label set from the stored user language; for any other language
     * value neither branch runs, the label fields stay null and string concatenation would print
     * "null" on the tiles and title.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }
        else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){

        // The Thai set mixes literal text with string resources, while the English set takes each
        // status label from a resource with an _eng suffix.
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
        taReport = "รายงานเช็คชื่อรายวิชา";
    }

    private void loadStringEN(){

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
    // Used as the toolbar title, which onCreate sets right after loading the strings.
    taReport = "Subject Report";

    }

    /**
     * The arguments bundle is left empty; every input arrives through the setters below instead.
     */
    public static TAReportStudentDetailFragment newInstance(){
        TAReportStudentDetailFragment fragment = new TAReportStudentDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before updateTitleBarText at the end of this method, since that call reads
        // taReport which is only filled here.
        loadStringResource();

        reportActivity = (ReportActivity)getActivity();
        // Switches the host toolbar into its back-navigation mode while this detail screen is
        // shown.
        reportActivity.setToolbarBackMode();

        if(holdingData != null){
            if(holdingData.getSubjectList() != null) {
                holdingData.getSubjectList().get(holdingData.getSubjectIndex()).getSubjectName();
            }
        }

        reportActivity.updateTitleBarText(taReport);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_tareport_student_detail, container, false);
        initInstance(rootView);
        return rootView;
    }

    /**
     * Binds all views, draws the photo and initial tile labels, creates both adapters and, when
     * online, locks the window and starts the first fetch; it runs on every view creation, so a
     * recreated view repeats the fetch and shows the last counters until it returns.
     */
    private void initInstance(View rootView){
        allRelative = rootView.findViewById(R.id.all_click);
        ontimeRelative = rootView.findViewById(R.id.attend_click);
        lateRelative = rootView.findViewById(R.id.late_click);
        absenceRelative = rootView.findViewById(R.id.absence_click);
        sickRelative = rootView.findViewById(R.id.sick_click);
        personRelative = rootView.findViewById(R.id.personal_click);
        eventRelative = rootView.findViewById(R.id.event_click);
        uncheckRelative = rootView.findViewById(R.id.uncheck_click);

        profileImageView = rootView.findViewById(R.id.student_image);
        allImageView = rootView.findViewById(R.id.all_image);
        ontimeImageView = rootView.findViewById(R.id.attend_image);
        lateImageView = rootView.findViewById(R.id.late_image);
        absenceImageView = rootView.findViewById(R.id.absence_image);
        sickImageView = rootView.findViewById(R.id.sick_image);
        personImageView = rootView.findViewById(R.id.personal_image);
        eventImageView = rootView.findViewById(R.id.event_image);
        uncheckImageView = rootView.findViewById(R.id.uncheck_image);

        nameTextView = rootView.findViewById(R.id.student_text);
        allTextView = rootView.findViewById(R.id.all_text);
        ontimeTextView = rootView.findViewById(R.id.attend_text);
        lateTextView = rootView.findViewById(R.id.late_text);
        absenceTextView = rootView.findViewById(R.id.absence_text);
        sickTextView = rootView.findViewById(R.id.sick_text);
        personTextView = rootView.findViewById(R.id.personal_text);
        eventTextView = rootView.findViewById(R.id.event_text);
        uncheckTextView = rootView.findViewById(R.id.uncheck_text);

        notFoundTextView = rootView.findViewById(R.id.text_not_found);

        loading = rootView.findViewById(R.id.loading);

        studentListView = rootView.findViewById(R.id.studentList);

        horizontalSelectedScrollView = rootView.findViewById(R.id.horizontalScroll);

        // Passing the view's own typeface keeps its font family and only adds bold style.
        nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
        allTextView.setTypeface(allTextView.getTypeface(), Typeface.BOLD);
        ontimeTextView.setTypeface(ontimeTextView.getTypeface(), Typeface.BOLD);
        lateTextView.setTypeface(lateTextView.getTypeface(), Typeface.BOLD);
        absenceTextView.setTypeface(absenceTextView.getTypeface(), Typeface.BOLD);
        sickTextView.setTypeface(sickTextView.getTypeface(), Typeface.BOLD);
        personTextView.setTypeface(personTextView.getTypeface(), Typeface.BOLD);
        eventTextView.setTypeface(eventTextView.getTypeface(), Typeface.BOLD);
        uncheckTextView.setTypeface(uncheckTextView.getTypeface(), Typeface.BOLD);

        allRelative.setOnClickListener(this);
        ontimeRelative.setOnClickListener(this);
        lateRelative.setOnClickListener(this);
        absenceRelative.setOnClickListener(this);
        sickRelative.setOnClickListener(this);
        personRelative.setOnClickListener(this);
        eventRelative.setOnClickListener(this);
        uncheckRelative.setOnClickListener(this);

        // Any value other than "0" is treated as an image address and loaded by Glide into the
        // profile view.
        if(!urlImageString.equals("0")){
            Glide.with(getActivity())
                    .load(urlImageString)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(profileImageView);
        }
        else {
            // Clearing first cancels any Glide request still bound to the view, so a late image
            // cannot replace the icon set just below.
            Glide.with(getActivity()).clear(profileImageView);
            // "0" selects the man icon and every other value the woman icon; sexString must not be
            // null since equals is called on it.
            if(sexString.equals("0")){
                profileImageView.setImageResource(R.mipmap.man_user);
            }
            else {
                profileImageView.setImageResource(R.mipmap.women_user);
            }
        }

        nameTextView.setText(nameString);

        // These labels use the counters as they stand before any fetch, so on first creation every
        // tile shows zero days until the response rewrites them.
        allTextView.setText(allText+"\n"+String.valueOf(totalPerson)+" "+day);
        ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+day);
        lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+day);
        absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+day);
        sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+day);
        personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+day);
        eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+day);
        uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_uncheck)+" "+day);

        // The list view starts on the full-list adapter; the filtered adapter is only attached
        // later when a status tile is tapped.
        adapter = new DataPersonSubjectStatusAdapter(getActivity(), personalTimeSubjectModelList);
        adapterForSearch = new DataPersonSubjectStatusAdapter(getActivity(), personalTimeSubjectModelListForSearch);
        studentListView.setAdapter(adapter);

        // Check Internet
        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            // With no connection the activity is told, the spinner is hidden and no request is
            // sent, so the window is never locked in this branch.
            loading.setVisibility(View.GONE);
        }
        else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);

            loading.setVisibility(View.VISIBLE);
            if(getActivity() != null){
                if(!getActivity().isFinishing()){
                    // FLAG_NOT_TOUCHABLE makes the window ignore all touches while the fetch runs;
                    // the success, null-result and failure callbacks each clear it again.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            getHistoryData();
        }

    }

    @Override
    public void onClick(View view) {
        // Each case repaints all eight tiles so only the tapped one shows the picton_blue
        // background, white text and white icon, and the rest get their own colours back. The All
        // tile reloads from the network; every other tile filters the rows already loaded.
        switch (view.getId()){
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

                // A new adapter over the full list replaces whichever adapter was showing, so a
                // filtered view goes back to all rows even before the new data arrives.
                adapter = new DataPersonSubjectStatusAdapter(getActivity(), personalTimeSubjectModelList);
                studentListView.setAdapter(adapter);

                if(getActivity() != null){
                    if(!getActivity().isFinishing()){
                        // The window is locked before the spinner and fetch, matching the flag
                        // cleared in every getHistoryData callback.
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
                loading.setVisibility(View.VISIBLE);
                // Scrolls the tile strip back to its start so the All tile is visible after being
                // tapped.
                horizontalSelectedScrollView.fullScroll(View.FOCUS_LEFT);
                // The All tile always refetches instead of reusing personalTimeSubjectModelList,
                // so its counts reflect the latest server data.
                getHistoryData();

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

                // The counter from the last fetch decides the empty case, so no filtering happens
                // when it is zero and the not-found text is shown instead.
                if(status_OnTime == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "0" matches rows with flag 0 and also flag 7, because tileCode maps 7 onto 0
                    // just as the counting loop adds 7 to status_OnTime.
                    updateListViewForShow("0");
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


                if(status_late == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "1" matches only rows with flag 1, the same single code counted into
                    // status_late.
                    updateListViewForShow("1");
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

                if(status_absence == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "3" matches only flag 3; no other flag is mapped onto the absence tile.
                    updateListViewForShow("3");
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

                if(status_sickLeave == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "5" matches flags 5 and 11, the two codes counted into status_sickLeave.
                    updateListViewForShow("5");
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

                if(status_personalLeave == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "4" matches flags 4 and 10, the two codes counted into status_personalLeave.
                    updateListViewForShow("4");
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

                if(status_event == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "6" matches flags 6 and 12, the two codes counted into status_event.
                    updateListViewForShow("6");
                }

                break;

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

                // This tile tests status_uncheck, the same count its label shows.
                if(status_uncheck == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }
                else {
                    // "99" matches only flag 99, which tileCode passes through unchanged.
                    updateListViewForShow("99");
                }

                break;
        }
    }

    /**
     * Builds a new request object on each call and stores it in the field, so onStop always
     * cancels the most recent fetch; the listener is attached before call runs so no response can
     * come back without a handler.
     */
    private void getHistoryData(){

        callGetDetailPersonalSubjectAPI = new CallGetDetailPersonalSubjectAPI(getActivity());
        callGetDetailPersonalSubjectAPI.setCallAPIEventListener(new CallGetDetailPersonalSubjectAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<PersonalTimeSubjectModel> personalTimeSubjectModelList2) {
                loading.setVisibility(View.GONE);

                // A null result shows the not-found text and leaves the counters and tile labels
                // at their previous values; an empty list instead resets them all to zero below.
                if(personalTimeSubjectModelList2 != null){

                    // Refilling in place keeps the list object that adapter was built over, so
                    // notifyDataSetChanged is enough to redraw it.
                    personalTimeSubjectModelList.clear();
                    personalTimeSubjectModelList.addAll(personalTimeSubjectModelList2);

                    if(personalTimeSubjectModelList.size() < 1){
                        notFoundTextView.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    }
                    else {
                        notFoundTextView.setVisibility(View.GONE);
                        studentListView.setVisibility(View.VISIBLE);
                    }

                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }

                    // Counters are zeroed before the loop so a second fetch replaces the counts
                    // instead of adding to the first.
                    status_OnTime = 0;
                    status_late = 0;
                    status_absence = 0;
                    status_sickLeave = 0;
                    status_personalLeave = 0;
                    status_event = 0;
                    status_holiday = 0;
                    status_term_end = 0;
                    status_unknown = 0;
                    status_uncheck = 0;

                    // Each row adds to one counter by flag; for flags 0, 7, 1, 99 and 8 this gives
                    // on time 2, late 1, uncheck 1 and holiday 1. A flag outside the listed cases,
                    // such as 2, is counted nowhere yet still appears in the All list.
                    for(PersonalTimeSubjectModel ptsm : personalTimeSubjectModelList){
                        switch (ptsm.getFlagStatus()){
                            // status 7 is counted as on time too
                            case 0: case 7:
                                status_OnTime++;
                                break;

                            case 1:
                                status_late++;
                                break;

                            case 3:
                                status_absence++;
                                break;

                            case 5: case 11:
                            status_sickLeave++;
                            break;

                            case 4: case 10:
                            status_personalLeave++;
                            break;

                            case 6: case 12:
                                status_event++;
                                break;

                            case 8:
                                status_holiday++;
                                break;

                            case 9:
                                status_term_end++;
                                break;

                            case 99:
                                status_uncheck++;
                                break;
                        }
                    }

                    // Groups uncheck, holiday and term-end rows into one figure; with the example
                    // flags above this is 1 + 1 + 0 = 2, and no tile label reads it.
                    status_unknown = status_uncheck + status_holiday + status_term_end;

                    // With the example flags above the total is 2 + 1 + 0 + 0 + 0 + 0 + 1 = 4,
                    // although five rows were loaded, because the holiday row is left out.
                    totalPerson = status_OnTime + status_late + status_absence + status_sickLeave + status_personalLeave + status_event + status_uncheck;

                    allTextView.setText(allText+"\n"+String.valueOf(totalPerson)+" "+day);
                    ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+day);
                    lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+day);
                    absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+day);
                    sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+day);
                    personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+day);
                    eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+day);
                    uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_uncheck)+" "+day);

                    if(getActivity() != null) {
                        if(!getActivity().isFinishing()) {
                            // Clears the touch block set before the fetch; the activity checks
                            // skip this when the fragment is detached or its activity is closing.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }
                else {
                    // The lock is released here as well, so a null response does not leave the
                    // window ignoring touches.
                    studentListView.setVisibility(View.GONE);
                    notFoundTextView.setVisibility(View.VISIBLE);
                    if(getActivity() != null) {
                        if(!getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // On failure the spinner is hidden, the not-found text shown and the window
                // unlocked, while the counters and labels from any earlier load stay as they were.
                loading.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
                // Cancels the request object that just reported failure, which is the one held in
                // the field.
                callGetDetailPersonalSubjectAPI.cancelRequest();
                if(getActivity() != null) {
                    if(!getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }
        });

        // The school id is read from stored user data at call time rather than kept in a field of
        // this fragment.
        long schoolId = UserData.getSchoolID(getActivity());
        callGetDetailPersonalSubjectAPI.call(studentID, selectDate, holdingData.getCurrentSubjectId(), schoolId);
    }

    public TAReportHoldingData getHoldingData() {
        return holdingData;
    }

    /**
     * Must be called before the view is created, since the first fetch in initInstance reads the
     * current subject id from this object.
     */
    public void setHoldingData(TAReportHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    /**
     * Must be called before the view is created; pass "0" when the student has no photo.
     */
    public void setUrlImageString(String urlImageString) {
        this.urlImageString = urlImageString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * Must be called before the view is created when the photo value is "0"; "0" chooses the man
     * icon, any other value the woman icon.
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

    public void setClassroomData(String classroomData) {
        this.classroomData = classroomData;
    }

    public Date getSelectDate() {
        return selectDate;
    }

    /**
     * Read by each fetch, so changing it only affects the next call of getHistoryData.
     */
    public void setSelectDate(Date selectDate) {
        this.selectDate = selectDate;
    }

    public String getStudentID() {
        return studentID;
    }

    /**
     * Read by each fetch together with the date and subject id; it must be set before the view is
     * created.
     */
    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is reset before refetching, so a further start without a stop in between does
        // not load again.
        if(reloadOnStart){
            reloadOnStart = false;
            getHistoryData();
        }
    }

    @Override
    public void onStop() {
        // Cancels the in-flight request so its response does not arrive after the fragment has
        // stopped; a load cut short this way is sent again on start.
        super.onStop();
        if(callGetDetailPersonalSubjectAPI != null){
            callGetDetailPersonalSubjectAPI.cancelRequest();
            // Stays false when the view was never created, since loading is null then, and when
            // the last fetch already answered and hid the spinner.
            reloadOnStart = loading != null && loading.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume reports the current connection state to the activity but does not start a
        // new fetch.
        super.onResume();
        // Check Internet
        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
        }
        else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows only rows whose tile code, written as text, equals status_string. Secondary codes are
     * grouped onto their tile, so "0" matches flag 0 and flag 7. The filter runs over the last
     * loaded list with no network call.
     */
    private void updateListViewForShow(final String status_string){

        // Clearing first keeps repeated taps on tiles from stacking rows from earlier filters.
        personalTimeSubjectModelListForSearch.clear();

        if(personalTimeSubjectModelList != null){

            for(PersonalTimeSubjectModel ptsm : personalTimeSubjectModelList){
                // Flag 11 maps to tile code 5, its text "5" equals the sick tile's argument, and
                // the row is kept; flag 8 maps to 8 and matches no tile.
                if(String.valueOf(tileCode(ptsm.getFlagStatus())).equals(status_string)){
                    personalTimeSubjectModelListForSearch.add(ptsm);
                }
            }

        }

        // The list is shown without checking the filter result, which relies on every caller
        // skipping this method when the tile's counter is zero; counters and tileCode group the
        // flags the same way, so a non-zero counter means at least one row matches.
        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);

        adapterForSearch.notifyDataSetChanged();
        // Notifying and then attaching swaps the list view from the full-list adapter to the
        // filtered one.
        studentListView.setAdapter(adapterForSearch);

    }

    /**
     * Maps a flag code to the code of the tile it is counted on, as in getHistoryData.
     */
    private int tileCode(int flag){
        // Only the secondary codes 7, 10, 11 and 12 are remapped, to 0, 4, 5 and 6; every other
        // flag, such as 3 or 99, returns unchanged.
        switch (flag){
            case 7: return 0;
            case 11: return 5;
            case 10: return 4;
            case 12: return 6;
            default: return flag;
        }
    }

}
