/*
 * Shows one classroom's flag-attendance report for a chosen date as a row of eight status tiles
 * with head counts above a list of students. The host passes in the holding data, classroom label
 * and date through the setters before the view is built. initInstance then wires the views and,
 * when online, asks CallGetTAFlagHistoryStudentStatusListAPI for the student list; its success
 * callback refills the shared list and recounts every tile. Tapping a tile either refetches
 * everything (All) or filters the loaded list into a second list with its own adapter, and the
 * mode field records which list the ListView shows so a row tap reads the matching list. Tapping a
 * row of a student with alive status 0 opens TAFlagReportStudentDetailFragment in the same
 * container, while other alive statuses only raise a dialog.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.TAReportStudentStatusListAdapter;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.takeattendanceflag.callapi.CallGetTAFlagHistoryStudentStatusListAPI;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * One onClick serves all eight tiles, branching on the clicked view id, so every tile must be
 * registered with this fragment as its listener in initInstance.
 */
public class TAFlagReportDetailFragment extends Fragment implements View.OnClickListener{

    SimpleDateFormat date = new SimpleDateFormat("dd MMMM yyyy");
    SimpleDateFormat time = new SimpleDateFormat("HH:mm");

    /**
     * Cached in onCreate and used by replaceFragment to record and swap the visible fragment. The
     * cast assumes the fragment is only ever hosted by ReportActivity.
     */
    private ReportActivity reportActivity;

    /**
     * The eight clickable tiles. Exactly one is highlighted at a time: onClick gives the chosen
     * tile a picton_blue background and white text, and resets the other seven to white with their
     * own status colour.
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
     * Tile icons. The selected tile switches to a white variant (all_white or clock_white) so it
     * stays visible on the blue background.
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
     * Each tile label is built as its status word, a line break, the count and the unit word, for
     * example "All\n12 people" in English.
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
     * Shown instead of the list whenever the current view has nothing to show: an empty fetch, a
     * failed fetch, or a tile whose count is zero.
     */
    private TextView notFoundTextView;
    private TextView dateTextView;
    private TextView classTextView;

    private ListView studentListView;

    private HorizontalScrollView horizontalSelectedScrollView;

    private CustomAlertDialog customAlertDialog;
    private MainActivity mainActivity;

    /**
     * Supplies the classroom id for the request and is handed on to the student detail fragment.
     * When it is null, getStudentStatusList returns at once and no request is sent.
     */
    private TAReportHoldingData holdingData;
    /**
     * Classroom label shown in the header line and passed on unchanged to the student detail
     * fragment.
     */
    private String classroomData;
    /**
     * Report date. It is sent with the request, formatted for the header and forwarded to the
     * detail fragment, so it must be set before the view is created.
     */
    private Date selectDate;

    /**
     * Every student returned by the last successful fetch, including students whose alive status
     * is not 0. It is cleared and refilled in place, never replaced, because adapter holds this
     * same list object.
     */
    private List<TAReportStudentStatusModel> studentStatusModelList = new ArrayList<>();
    /**
     * Subset of studentStatusModelList picked by the last filtering tile. It is also refilled in
     * place, since adapterForSearch holds this list object.
     */
    private List<TAReportStudentStatusModel> studentStatusModelListForSearch = new ArrayList<>();

    /**
     * adapter backs the full list (mode 0) and adapterForSearch backs the filtered list (mode 1).
     * Both are first built in initInstance, and the All tile rebuilds adapter.
     */
    private TAReportStudentStatusListAdapter adapter;
    private TAReportStudentStatusListAdapter adapterForSearch;

    /**
     * Kept as a field so onStop can cancel an in-flight request and the failure callback can
     * cancel its own request. A new instance is made for every fetch.
     */
    private CallGetTAFlagHistoryStudentStatusListAPI callGetTAFlagHistoryStudentStatusListAPI;
    /**
     * Set in onStop when a fetch was cut off while the spinner was still showing, so onStart can
     * run the fetch again once the fragment is visible.
     */
    private boolean reloadOnStart = false;

    /**
     * Per-status head counts, rebuilt on each successful fetch. Only students with alive status 0
     * are counted, and each tile shows one of these values.
     */
    private int status_OnTime = 0;
    private int status_late = 0;
    private int status_absence = 0;
    private int status_personalLeave = 0;
    private int status_sickLeave = 0;
    private int status_event = 0;
    private int status_uncheck = 0;
    /**
     * Holiday (status 8), term end (status 9) and unchecked (status 99) have no tiles of their
     * own. status_unknown is their sum and is what the unchecked tile shows.
     */
    private int status_holiday = 0;
    private int status_term_end = 0;
    private int status_unknown = 0;

    /**
     * Sum of the seven tile counts. It feeds the header line and the All tile, so it leaves out
     * students whose alive status is not 0.
     */
    private int total = 0;
    /**
     * 0 while the ListView shows the full list through adapter, 1 while it shows the filtered list
     * through adapterForSearch. Row taps use it to pick which list to index by position.
     */
    private int mode = 0;

    /**
     * Spinner shown while a fetch runs. Its visibility also tells onStop whether a fetch was still
     * pending.
     */
    private View loading;

    /**
     * Localised UI strings, filled once in onCreate by loadStringResource and read when labels are
     * built. They must be loaded before the view is inflated and before the title bar is set.
     */
    private String titleReportFlagAttendance;
    private String allText;
    private String onTimeText;
    private String attendText;
    private String lateText;
    private String absenceText;
    private String sickLeaveText;
    private String personalLeaveText;
    private String eventText;
    private String undefinedStatusText;
    private String people;
    private String classTitle;
    private String numberTitle;
    private String notFoundTitle;
    private String resignText;
    private String abroadText;
    private String deprived;
    private String distributeText;
    private String lostConnectText;
    private String graduateText;

    public TAFlagReportDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is left empty; the report data comes in through setHoldingData,
     * setClassroomData and setSelectDate instead.
     */
    public static TAFlagReportDetailFragment newInstance() {
        TAFlagReportDetailFragment fragment = new TAFlagReportDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strings load first because the very next steps push titleReportFlagAttendance to the
        // title bar, and initInstance, which runs later in onCreateView, builds every label from
        // them.
        loadStringResource();

        reportActivity = ((ReportActivity) getActivity());
        // Puts the activity toolbar into back mode and shows the report title while this fragment
        // is on screen.
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(titleReportFlagAttendance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_taflag_report_detail, container, false);

        // Binds and fills the views and may start the first fetch, so everything the setters
        // provide has to be in place before this point.
        initInstance(rootView);
        return rootView;
    }

    /**
     * Looks up every view, styles the labels, registers tile and row listeners, creates both
     * adapters over the shared lists, and then either starts the first fetch or, when offline,
     * hides the spinner.
     */
    private void initInstance(View view){

        allRelative = (RelativeLayout) view.findViewById(R.id.all_click);
        ontimeRelative = (RelativeLayout) view.findViewById(R.id.attend_click);
        lateRelative = (RelativeLayout) view.findViewById(R.id.late_click);
        absenceRelative = (RelativeLayout) view.findViewById(R.id.absence_click);
        sickRelative = (RelativeLayout) view.findViewById(R.id.sick_click);
        personRelative = (RelativeLayout) view.findViewById(R.id.personal_click);
        eventRelative = (RelativeLayout) view.findViewById(R.id.event_click);
        uncheckRelative = (RelativeLayout) view.findViewById(R.id.uncheck_click);

        allImageView = (ImageView) view.findViewById(R.id.all_image);
        ontimeImageView = (ImageView) view.findViewById(R.id.attend_image);
        lateImageView = (ImageView) view.findViewById(R.id.late_image);
        absenceImageView = (ImageView) view.findViewById(R.id.absence_image);
        sickImageView = (ImageView) view.findViewById(R.id.sick_image);
        personImageView = (ImageView) view.findViewById(R.id.personal_image);
        eventImageView = (ImageView) view.findViewById(R.id.event_image);
        uncheckImageView = (ImageView) view.findViewById(R.id.uncheck_image);

        dateTextView = (TextView) view.findViewById(R.id.data_date);
        classTextView = (TextView) view.findViewById(R.id.data_class);
        allTextView = (TextView) view.findViewById(R.id.all_text);
        ontimeTextView = (TextView) view.findViewById(R.id.attend_text);
        lateTextView = (TextView) view.findViewById(R.id.late_text);
        absenceTextView = (TextView) view.findViewById(R.id.absence_text);
        sickTextView = (TextView) view.findViewById(R.id.sick_text);
        personTextView = (TextView) view.findViewById(R.id.personal_text);
        eventTextView = (TextView) view.findViewById(R.id.event_text);
        uncheckTextView = (TextView) view.findViewById(R.id.uncheck_text);
        notFoundTextView = (TextView) view.findViewById(R.id.text_not_found);

        loading = view.findViewById(R.id.loading);

        studentListView = (ListView) view.findViewById(R.id.studentList);

        horizontalSelectedScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScroll);

        // Keeps each view's current typeface and only adds bold, so a font set in the layout is
        // kept.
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

        // Each tile routes to this fragment's onClick, which tells them apart by view id.
        allRelative.setOnClickListener(this);
        ontimeRelative.setOnClickListener(this);
        lateRelative.setOnClickListener(this);
        absenceRelative.setOnClickListener(this);
        sickRelative.setOnClickListener(this);
        personRelative.setOnClickListener(this);
        eventRelative.setOnClickListener(this);
        uncheckRelative.setOnClickListener(this);

        // Fills the labels at once so the screen is not blank before data arrives. On a first
        // build every count is still 0, so tiles read "0" until onCallSuccess recounts them.
        dateTextView.setText(getDateTimeLanguage(selectDate));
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

        // Each adapter wraps one of the two field lists. Later updates change those lists in place
        // and call notifyDataSetChanged rather than building new adapters, except for the All
        // tile.
        adapter = new TAReportStudentStatusListAdapter(getActivity(), studentStatusModelList);
        adapterForSearch = new TAReportStudentStatusListAdapter(getActivity(), studentStatusModelListForSearch);
        studentListView.setAdapter(adapter);

        // Row taps open a student's detail only when online. The connectivity check also updates
        // the activity's connection indicator whether or not the tap goes ahead.
        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if(!ConnectivityReceiver.isConnected()){
                    ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                }else{
                    ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                    // position indexes whichever list is on screen. Reading the full list while a
                    // filtered list is shown would open the wrong student, so mode picks between
                    // them.
                    if(mode == 0){
                        TAReportStudentStatusModel model = studentStatusModelList.get(position);
                        // Only alive status 0 opens the detail page. Values 1 to 6 show a matching
                        // status message, and any other value does nothing.
                        if(model.getAliveStatus() == 0){
                            TAFlagReportStudentDetailFragment fragment = new TAFlagReportStudentDetailFragment();
                            // Picks the display name for the user's language, falling back to the
                            // other language's name when the preferred one is empty or a single
                            // space. For example, in English with a blank English name, the Thai
                            // name is passed on.
                            if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
                                if((model.getStudentNameEN().equals(""))|| (model.getStudentNameEN().isEmpty()) || (model.getStudentNameEN().equals(" "))){
                                    fragment.setNameString(model.getStudentName());
                                }else{
                                    fragment.setNameString(model.getStudentNameEN());
                                }
                            }else{
                                if((model.getStudentName().equals(""))|| (model.getStudentName().isEmpty()) || (model.getStudentName().equals(" "))){
                                    fragment.setNameString(model.getStudentNameEN());
                                }else{
                                    fragment.setNameString(model.getStudentName());
                                }
                            }
                            // Copies the photo, sex, image version and id from the row, plus this
                            // report's holding data, date and classroom, so the detail page can
                            // show and load the same day's data.
                            fragment.setUrlImageString(model.getImage());
                            fragment.setSexString(model.getSex());
                            fragment.setVersionImage(model.getImageversion());
                            fragment.setStudentID(model.getStudentId());
                            fragment.setHoldingData(holdingData);
                            fragment.setSelectDate(selectDate);
                            fragment.setClassroomData(classroomData);

                            // Swaps this report out of the main container, so coming back rebuilds
                            // it from scratch.
                            replaceFragment(fragment);
                        }else{
                            // Alive statuses 1 to 6 map to distribute, resign, abroad, graduate,
                            // lost connection and deprived messages, in that order.
                            if(model.getAliveStatus() == 1){
                                showAlertDialog(distributeText);
                            }else if(model.getAliveStatus() == 2){
                                showAlertDialog(resignText);
                            }else if(model.getAliveStatus() == 3){
                                showAlertDialog(abroadText);
                            }else if(model.getAliveStatus() == 4){
                                showAlertDialog(graduateText);
                            }else if(model.getAliveStatus() == 5){
                                showAlertDialog(lostConnectText);
                            }else if(model.getAliveStatus() == 6){
                                showAlertDialog(deprived);
                            }
                        }
                    }else{
                        // Filtered lists are always built with alive status "0" by every tile, so
                        // no alive check is needed here before opening the detail page.
                        TAReportStudentStatusModel model = studentStatusModelListForSearch.get(position);
                        TAFlagReportStudentDetailFragment fragment = new TAFlagReportStudentDetailFragment();
                        if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
                            if((model.getStudentNameEN().equals(""))|| (model.getStudentNameEN().isEmpty()) || (model.getStudentNameEN().equals(" "))){
                                fragment.setNameString(model.getStudentName());
                            }else{
                                fragment.setNameString(model.getStudentNameEN());
                            }
                        }else{
                            if((model.getStudentName().equals(""))|| (model.getStudentName().isEmpty()) || (model.getStudentName().equals(" "))){
                                fragment.setNameString(model.getStudentNameEN());
                            }else{
                                fragment.setNameString(model.getStudentName());
                            }
                        }
                        fragment.setUrlImageString(model.getImage());
                        fragment.setSexString(model.getSex());
                        fragment.setVersionImage(model.getImageversion());
                        fragment.setStudentID(model.getStudentId());
                        fragment.setHoldingData(holdingData);
                        fragment.setSelectDate(selectDate);
                        fragment.setClassroomData(classroomData);

                        replaceFragment(fragment);
                    }
                }
            }
        });

        // First load: offline shows the connection warning and hides the spinner. Online blocks
        // touches, shows the spinner and fetches; the fetch callbacks clear the touch block.
        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);
        }else{

            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            loading.setVisibility(View.VISIBLE);
            // Block touches while the list is loading
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getStudentStatusList();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch restyles all eight tiles, because only one may look selected. A filtering
        // branch with a count of 0 shows the not-found text and leaves mode unchanged, which is
        // harmless because the list is hidden.
        switch (v.getId()){
            // All rebuilds the full-list adapter, blocks touches, scrolls the tile row back to its
            // left edge and refetches from the server instead of reusing the loaded list.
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

                // Putting the full-list adapter back on the ListView undoes any filter a previous
                // tile applied.
                adapter = new TAReportStudentStatusListAdapter(getActivity(), studentStatusModelList);
                studentListView.setAdapter(adapter);

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                loading.setVisibility(View.VISIBLE);
                horizontalSelectedScrollView.fullScroll(View.FOCUS_LEFT);
                // mode is set after the request starts, but the request only reports back through
                // a callback, so the list and mode agree before any row can be tapped.
                getStudentStatusList();
                mode = 0;

                break;
            // On time matches statuses 0 and 7, the same pair the counting loop adds to
            // status_OnTime, so the filtered list length equals the tile count.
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

                // The tile count decides between the not-found text and the list. The count and
                // the filter use the same status set, so a non-zero count always yields a
                // non-empty filtered list.
                if(status_OnTime == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    String flagString = "0";
                    String aliveStatus = "0";

                    updateListViewForShowAny(aliveStatus, flagString, "7");
                    mode = 1;
                }

                break;
            // Late uses the two-argument filter with status 1 only, the one status counted as
            // late.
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
                }else{
                    String flagString = "1";
                    String aliveStatus = "0";

                    updateListViewForShow(flagString,aliveStatus);
                    mode = 1;
                }

                break;
            // Absence matches status 3 alone, the only status counted as absence.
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
                }else{
                    String flagString = "3";
                    String aliveStatus = "0";

                    updateListViewForShow(flagString,aliveStatus);
                    mode = 1;
                }

                break;
            // Sick leave matches statuses 11 and 5, the pair counted into status_sickLeave.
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
                }else{
                    String flagString = "11";
                    String aliveStatus = "0";

                    updateListViewForShowAny(aliveStatus, flagString, "5");
                    mode = 1;
                }

                break;
            // Personal leave matches statuses 10 and 4, the pair counted into
            // status_personalLeave.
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
                }else{
                    String flagString = "10";
                    String aliveStatus = "0";

                    updateListViewForShowAny(aliveStatus, flagString, "4");
                    mode = 1;
                }
                break;
            // Event matches statuses 12 and 6, the pair counted into status_event.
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
                }else{
                    String flagString = "12";
                    String aliveStatus = "0";

                    updateListViewForShowAny(aliveStatus, flagString, "6");
                    mode = 1;
                }

                break;
            // The unchecked tile covers unchecked (99), holiday (8) and term end (9), matching the
            // three counters summed into status_unknown.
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

                // Tested against status_unknown rather than status_uncheck, so holiday or term-end
                // students alone are enough to show the list.
                if(status_unknown == 0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    String flagString = "99";
                    String aliveStatus = "0";

                    updateListViewForShowAny(aliveStatus, flagString, "8", "9");
                    mode = 1;
                }

                break;
        }
    }

    /**
     * Picks the Thai or English string set from the saved user language. It reads resources
     * through getString, so it needs the fragment to be attached.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Thai set: most labels come from string resources, while the All label, unit word, head-count
     * title and not-found text are written here.
     */
    private void loadStringTH(){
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
        people = "คน";
        classTitle = getString(R.string.class_text);
        numberTitle = "จำนวนนักเรียน";
        notFoundTitle = "ไม่พบนักเรียน";
        distributeText = getString(R.string.distribute_status);
        resignText = getString(R.string.resign_status);
        abroadText = getString(R.string.study_abroad_status);
        graduateText = getString(R.string.graduation_status);
        lostConnectText = getString(R.string.lost_connect_status);
        deprived = getString(R.string.deprived_status);
    }

    /**
     * English set: uses the _eng resource variants, with the title, All label, unit word, count
     * word and not-found text written here.
     */
    private void loadStringEN(){
        titleReportFlagAttendance = "Check In Report";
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
        distributeText = getString(R.string.distribute_status_eng);
        resignText = getString(R.string.resign_status_eng);
        abroadText = getString(R.string.study_abroad_status_eng);
        graduateText = getString(R.string.graduation_status_eng);
        lostConnectText = getString(R.string.lost_connect_status_eng);
        deprived = getString(R.string.deprived_status_eng);
    }

    /**
     * Formats the report date for the header through the Utils helpers, passing day, month and
     * year separately instead of using a SimpleDateFormat.
     */
    private String getDateTimeLanguage(Date time) {
        String className = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);

            // Thai display uses the Buddhist-era year, which is the Gregorian year Y shown as Y +
            // 543.
            // Calendar.MONTH is zero-based, so January reaches the formatter as 0.
            className = Utils.getThaiDateString(cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.YEAR) + 543);
        } else {
            // Any language other than TH takes this branch and keeps the Gregorian year.
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);

            className = Utils.getEngDateString(cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.YEAR));

        }
        return className;
    }

    /**
     * Fetches the student list for the school, the classroom in holdingData and selectDate. The
     * callbacks hide the spinner, refresh the list and counters, and clear the touch block set
     * before the call.
     */
    private void getStudentStatusList(){

        if(holdingData == null) return;

        // A fresh API object per fetch, so a listener from an earlier, cancelled request is never
        // reused.
        callGetTAFlagHistoryStudentStatusListAPI = new CallGetTAFlagHistoryStudentStatusListAPI(getActivity());

        callGetTAFlagHistoryStudentStatusListAPI.setCallAPIEventListener(new CallGetTAFlagHistoryStudentStatusListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<TAReportStudentStatusModel> data) {
                // The spinner is hidden first so it goes away even when data is null.
                loading.setVisibility(View.GONE);
                // With null data the old list, counts and labels stay as they were; only the
                // spinner and touch block are cleared.
                if(data != null){
                    // Refilled in place so adapter, which holds this same list, sees the new rows
                    // after notifyDataSetChanged.
                    studentStatusModelList.clear();
                    studentStatusModelList.addAll(data);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }

                    // Visibility follows the full list, including students whose alive status is
                    // not 0. A class where every student is inactive still shows its rows even
                    // though total is 0.
                    if(studentStatusModelList.size() < 1){
                        studentListView.setVisibility(View.GONE);
                        notFoundTextView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }else{
                        studentListView.setVisibility(View.VISIBLE);
                        notFoundTextView.setVisibility(View.GONE);
                    }

                    // Counters start from zero on each fetch, so repeated loads never add onto
                    // earlier counts.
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

                    // Only alive status 0 is counted. Within that, each status code falls into one
                    // counter, and codes not listed in the switch, such as 2, are skipped.
                    for(TAReportStudentStatusModel info: studentStatusModelList){
                        if(info.getAliveStatus() == 0){

                            switch (info.getStatus()){
                                case 0:
                                case 7:
                                    status_OnTime++;
                                    break;
                                case 1:
                                    status_late++;
                                    break;
                                case 3:
                                    status_absence++;
                                    break;
                                case 4:
                                case 10:
                                    status_personalLeave++;
                                    break;
                                case 5:
                                case 11:
                                    status_sickLeave++;
                                    break;
                                case 6:
                                case 12:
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
                    }

                    // Folds the three statuses without tiles into the unchecked tile. For example,
                    // 2 unchecked, 1 holiday and 0 term end give status_unknown 3.
                    status_unknown = status_uncheck + status_holiday + status_term_end;

                    // Each counted student sits in exactly one of these seven values, so total
                    // equals the number of alive-status-0 students whose status is listed in the
                    // switch. For example, statuses 0, 7, 1, 99 and 8 give on time 2, late 1,
                    // unknown 2 and total 5.
                    total = status_OnTime+
                            status_late+
                            status_absence+
                            status_sickLeave+
                            status_personalLeave+
                            status_event+
                            status_unknown;

                    // The labels built in initInstance are rebuilt here because they were filled
                    // before the counts existed. The unchecked tile shows status_unknown, not
                    // status_uncheck.
                    classTextView.setText(classTitle+" "+classroomData+" "+numberTitle+" "+String.valueOf(total)+" "+people);
                    allTextView.setText(allText+"\n"+String.valueOf(total)+" "+people);
                    ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+people);
                    lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+people);
                    absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+people);
                    sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+people);
                    personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+people);
                    eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+people);
                    uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_unknown)+" "+people);
                }
                // Clears the touch block set before the fetch. getActivity can be null once the
                // fragment is detached, hence the check.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // On failure the not-found text replaces the list, and the current request is
                // cancelled before touches are allowed again.
                studentListView.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                callGetTAFlagHistoryStudentStatusListAPI.cancelRequest();

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });

        // Starts the request. The listener was attached before this call so no callback is lost.
        callGetTAFlagHistoryStudentStatusListAPI.call(UserData.getSchoolID(getActivity()),
                holdingData.getCurrentClassroomId(),
                selectDate);
    }

    /**
     * Keeps rows whose status, as a string, equals flagTColor, whatever their alive status. The
     * list is cleared first, so each call replaces the previous filter.
     */
    private void updateListViewForShow(String flagTColor){
        studentStatusModelListForSearch.clear();
        if(studentStatusModelList != null){
            for(TAReportStudentStatusModel info: studentStatusModelList){
                if(String.valueOf(info.getStatus()).equals(flagTColor)){
                    studentStatusModelListForSearch.add(info);
                }
            }
        }

        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Like the one-argument overload but also needs the alive status to match. For example, flag
     * "1" and alive "0" keep late students with alive status 0 only.
     */
    private void updateListViewForShow(String flagTColor, String aliveStatus){
        studentStatusModelListForSearch.clear();
        if(studentStatusModelList != null){
            for(TAReportStudentStatusModel info: studentStatusModelList){
                String compareFlag = String.valueOf(info.getStatus());
                String compareAlive = String.valueOf(info.getAliveStatus());

                if(compareFlag.equals(flagTColor) && compareAlive.equals(aliveStatus)){
                    studentStatusModelListForSearch.add(info);
                }
            }
        }

        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Keeps rows whose alive status matches and whose status equals any of the given flags. For
     * example, alive "0" with flags "11" and "5" keeps active students on either sick-leave code.
     */
    private void updateListViewForShowAny(String aliveStatus, String... flags){
        studentStatusModelListForSearch.clear();
        for(TAReportStudentStatusModel info: studentStatusModelList){
            String compareFlag = String.valueOf(info.getStatus());
            String compareAlive = String.valueOf(info.getAliveStatus());
            for(String flag: flags){
                // break stops checking further flags after a match, so a row is added at most once
                // even if a flag is repeated.
                if(compareFlag.equals(flag) && compareAlive.equals(aliveStatus)){
                    studentStatusModelListForSearch.add(info);
                    break;
                }
            }
        }

        // Showing the list and hiding the not-found text here reverses the hidden state left by an
        // earlier empty tile or failed fetch.
        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Dismisses a dialog that is still showing before making a new one, so only one status message
     * is on screen; the new dialog has an empty title.
     */
    private void showAlertDialog(String message) {
        if(customAlertDialog != null){
            if(customAlertDialog.isShowing()){
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), "",message);
        customAlertDialog.show();
    }

    /**
     * Report context set by the caller before the view is created; initInstance and
     * getStudentStatusList read it.
     */
    public TAReportHoldingData getHoldingData() {
        return holdingData;
    }

    public void setHoldingData(TAReportHoldingData holdingData) {
        this.holdingData = holdingData;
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

    public void setSelectDate(Date selectDate) {
        this.selectDate = selectDate;
    }

    /**
     * Records the new fragment in the activity, then swaps it into R.id.mainContent with no
     * back-stack entry added here.
     */
    private void replaceFragment(Fragment fragment) {
        reportActivity.setCurrentFragment(fragment);
        reportActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }
    /**
     * Resumes a fetch that onStop cut off while loading. The flag is reset first so the fetch runs
     * only once per interruption.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(reloadOnStart){
            reloadOnStart = false;
            getStudentStatusList();
        }

    }

    /**
     * Cancels any pending request when the fragment stops. It remembers whether the spinner was
     * still showing, which means no callback had finished, so onStart can fetch again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(callGetTAFlagHistoryStudentStatusListAPI != null){
            callGetTAFlagHistoryStudentStatusListAPI.cancelRequest();
            reloadOnStart = loading != null && loading.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the activity's connection indicator each time the fragment returns to the
     * foreground; no data is reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
        }else{
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
