/*
 * Hosts the first step of a homework-creation form: a description, start date, end date, alert
 * date and alert time, plus optional photo and document attachments. Labels and hints are chosen
 * from Thai or English strings in onCreate, before the view is built. Each date and time field is
 * filled only through picker dialogs, and each date picker's allowed range depends on the fields
 * chosen before it. The Next button checks that every field differs from its placeholder, copies
 * the values and attachment lists into the shared HMData object, and replaces this fragment with
 * HomeworkEndFragment. Attachments go through a storage-permission check, then the file picker,
 * then onActivityResult, which redraws the matching grid.
 */
package school.dranolix.jabjaiapp.homework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import droidninja.filepicker.FilePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CalendarPickerDialogNew;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.TimePickerDialog;
import school.dranolix.jabjaiapp.homework.manager.HMData;
import school.dranolix.jabjaiapp.sendnews.imgadap.ImageAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HomeworkMainFragment extends Fragment {

    /**
     * Host activity cast once in onCreate; used later for the title bar and for swapping
     * fragments.
     */
    private MainActivity activity;

    Button btnNext;
    TextView lblstartday,lblendday,lblnotificationday,lblnotificationtime,lblAttachImage;
    TextView lblDescriptions,lblattachment;
    EditText etstartday,etendday,etnotificationday,etnotificationtime,edtDescription;

    Button attachFileButton,attachImageButton;

    /**
     * Only one alert dialog is kept at a time; showAlertDialog dismisses the old one before it
     * builds a new one.
     */
    CustomAlertDialog customAlertDialog;
    /**
     * Only one time picker is kept at a time; showTimePickerDialog dismisses the old one before it
     * opens a new one.
     */
    TimePickerDialog timePickerDialog;

    private String alertText;
    private String btnNextText;
    private String titlebarText;
    private String edtdayText,edttimeText;
    private String edtdaycheck,edttimecheck;
    private String lblDescriptionsText;
    private String selectDateText;
    private String selectTimeText;
    private String provideDetailsText;
    private String specifyDateText;
    private String specifyTimeText;
    private String sendAttach,sendAttachImage;
    private String chooseImage,chooseFile;
    private String lblSendStartdayText;
    private String lblSendEndDayText;
    private String lblSendNotificationDayText;
    private String lblSendNotificationTimeText;
    private String alertDateStarText;
    private String alertDateEndText;
    private String incorrectInformationText;

    /**
     * Set to true when a picker opens and back to false when its OK listener runs.
     */
    private boolean selectTxtStartDate = false;
    private boolean selectTxttime = false;

    /**
     * Format shared by the date pickers' output, the "send now" day and the split("/") parsing in
     * the date listeners, so all three must stay in dd/MM/yyyy.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Both calendars hold the moment the fragment was constructed; initInstances derives the first
     * picker bounds from them.
     */
    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();

    private Date fromDate= null;
    /**
     * Only docPaths gets an initializer here; filePaths and filePaths2 stay null until
     * addThemToView builds them as display copies for the two grids.
     */
    private ArrayList<String> filePaths,filePaths2,docPaths= new ArrayList<>();
    /**
     * Selected photo paths; handed to the picker as its preselection and saved into hmData on
     * Next.
     */
    private ArrayList<String> photoPaths= new ArrayList<>() ;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;

    /**
     * Shared form model; it must be set through setHmData before the view is created, because
     * getDataback reads it unconditionally during initInstances.
     */
    private HMData hmData;

    private String detail,subjecName;

    /**
     * Current date picker; reused by the OK listener to read the chosen date.
     */
    private CalendarPickerDialogNew calendarPickerDialogNew;

    // Request codes the file picker answers with in onActivityResult
    private static final int PICKER_PHOTO_REQUEST = 233;
    private static final int PICKER_DOC_REQUEST = 234;

    /**
     * Picks one string set from the stored user language; if the language is neither TH nor EN,
     * every text field below stays null.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        alertText               = getString(R.string.alert);
        btnNextText             = getString(R.string.next);
        titlebarText            = getString(R.string.send_fill_information_text);
        edtdayText              = getString(R.string.send_daymontyear_text);
        edttimeText             = getString(R.string.send_time_text);
        lblDescriptionsText     = getString(R.string.send_descriptions);
        selectDateText          = getString(R.string.select_date);
        selectTimeText          = getString(R.string.select_time_text);
        provideDetailsText      = getString(R.string.please_provide_details);
        specifyDateText         = getString(R.string.please_specify_a_date);
        specifyTimeText         = getString(R.string.please_specify_a_time);
        sendAttach              = getString(R.string.send_attach);
        sendAttachImage         = getString(R.string.send_attach_image);
        lblSendStartdayText     = getString(R.string.homework_start_send_day);
        lblSendEndDayText       = getString(R.string.homework_end_send_day);
        lblSendNotificationDayText  = getString(R.string.homework_notification_send_day);
        lblSendNotificationTimeText = getString(R.string.homework_notification_send_time);
        // The "please pick" alert text is built by appending the field label to a prefix, so it
        // always names the start-date label in the current language.
        alertDateStarText           = getString(R.string.homework_please_text)+lblSendStartdayText;
        alertDateEndText            = getString(R.string.homework_please_text)+lblSendEndDayText;
        incorrectInformationText    = getString(R.string.please_fill_in_the_details_text);
        // Button captions hold a line break so each caption wraps onto two lines.
        chooseImage = "เลือก\nรูปภาพ";
        chooseFile  = "เลือก\nไฟล์" ;
    }

    private void loadStringEN(){
        alertText               = getString(R.string.alert_eng);
        btnNextText             = getString(R.string.next_eng);
        titlebarText            = getString(R.string.send_fill_information_text_eng);
        edtdayText              = getString(R.string.send_daymontyear_text_eng);
        edttimeText             = getString(R.string.send_time_text_eng);
        lblDescriptionsText     = getString(R.string.send_descriptions_eng);
        selectDateText          = getString(R.string.select_date_eng);
        selectTimeText          = getString(R.string.select_time_text_eng);
        provideDetailsText      = getString(R.string.please_provide_details_eng);
        specifyDateText         = getString(R.string.please_specify_a_date_eng);
        specifyTimeText         = getString(R.string.please_specify_a_time_eng);
        sendAttach              = getString(R.string.send_attach_eng);
        sendAttachImage         = getString(R.string.send_attach_image_eng);
        // Unlike the Thai set, the three date labels here are fixed literals rather than
        // resources.
        lblSendStartdayText         = "Due Date";
        lblSendEndDayText           = "End Date";
        lblSendNotificationDayText  = "Alert Date";
        lblSendNotificationTimeText = getString(R.string.homework_notification_send_time_eng);
        alertDateStarText           = getString(R.string.homework_please_text_eng)+lblSendStartdayText;
        alertDateEndText            = getString(R.string.homework_please_text_eng)+lblSendEndDayText;
        incorrectInformationText    = getString(R.string.please_fill_in_the_details_text_eng);
        chooseImage = "Choose\nImage";
        chooseFile  = "Choose\nFile" ;
    }

    /**
     * Builds the fragment with an empty arguments bundle; the caller still has to supply HMData
     * and the subject name through the setters.
     */
    public static HomeworkMainFragment newInstance() {
        HomeworkMainFragment fragment = new HomeworkMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the strings first because titlebarText is needed right away; the host must be a
     * MainActivity or the cast fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(titlebarText);
        activity.setToolbarBackMode();
    }

    /**
     * Inflates the form layout and wires all views and listeners before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_homework_main, container, false);
        initInstances(view);
        return view;
    }

    /**
     * Finds every view, sets localized texts, installs the field and button listeners, and ends by
     * restoring any values already saved in hmData.
     */
    private void initInstances(View rootView) {

        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        lblDescriptions = (TextView)rootView.findViewById(R.id.tvDialogBody);
        lblstartday     = (TextView) rootView.findViewById(R.id.lblstartday);
        etstartday      = (EditText) rootView.findViewById(R.id.etstartday);
        lblendday       =  (TextView) rootView.findViewById(R.id.lblendday);
        etendday        = (EditText) rootView.findViewById(R.id.etendday);
        lblnotificationday  = (TextView) rootView.findViewById(R.id.lblnotificationday);
        etnotificationday   = (EditText) rootView.findViewById(R.id.etnotificationday);
        lblnotificationtime = (TextView) rootView.findViewById(R.id.lblnotificationtime);
        etnotificationtime  = (EditText) rootView.findViewById(R.id.etnotificationtime);
        edtDescription      = (EditText) rootView.findViewById(R.id.etDescription);
        lblattachment       = (TextView) rootView.findViewById(R.id.tvAttach);
        lblAttachImage      = (TextView) rootView.findViewById(R.id.tvAttachImage);
        attachFileButton    = (Button) rootView.findViewById(R.id.btn_fileattach);
        attachImageButton   = (Button) rootView.findViewById(R.id.btn_imageattach);

        attachFileButton.setTypeface(attachFileButton.getTypeface(), Typeface.BOLD);
        attachImageButton.setTypeface(attachImageButton.getTypeface(), Typeface.BOLD);

        // The description hint reuses the "please fill in the details" text.
        edtDescription.setHint(incorrectInformationText);

        // Keep the scrolling parent from stealing touches while the description is scrolled
        edtDescription.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                 if (v.getId() ==R.id.etDescription) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            // On finger lift the parent may intercept touches again, so the outer
                            // container scrolls normally once the gesture ends.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        // Each label is wrapped in a black font tag and then joined with a red asterisk, so
        // Html.fromHtml renders the label followed by a red "*" that marks the field as required.
        StringBuilder strBuilderlblDescriptions = new StringBuilder();
        strBuilderlblDescriptions.append(getColorSpanned(lblDescriptionsText,"#000000"));

        StringBuilder strBuilderlblnotificationday = new StringBuilder();
        strBuilderlblnotificationday.append(getColorSpanned(lblSendStartdayText,"#000000"));

        StringBuilder strBuilderlblnotificationtime = new StringBuilder();
        strBuilderlblnotificationtime.append(getColorSpanned(lblSendEndDayText,"#000000"));

        StringBuilder strBuilderlblsendnotification = new StringBuilder();
        strBuilderlblsendnotification.append(getColorSpanned(lblSendNotificationDayText,"#000000"));

        StringBuilder strBuilderlblsendchedule = new StringBuilder();
        strBuilderlblsendchedule.append(getColorSpanned(lblSendNotificationTimeText,"#000000"));

        StringBuilder strBuilderStar = new StringBuilder();
        strBuilderStar.append(getColorSpanned("*","#FF0000"));

        lblDescriptions.setText(Html.fromHtml(strBuilderlblDescriptions + " " + strBuilderStar));
        // strBuilderlblnotificationday holds the start-day text and strBuilderlblnotificationtime
        // the end-day text; this mapping decides which label shows which text.
        lblstartday.setText(Html.fromHtml(strBuilderlblnotificationday + " " + strBuilderStar));
        lblendday.setText(Html.fromHtml(strBuilderlblnotificationtime + " " + strBuilderStar));
        lblnotificationday.setText(Html.fromHtml(strBuilderlblsendnotification + " " + strBuilderStar));
        lblnotificationtime.setText(Html.fromHtml(strBuilderlblsendchedule + " " + strBuilderStar));

        btnNext.setText(btnNextText);
        lblattachment.setText(sendAttach);
        lblAttachImage.setText(sendAttachImage);
        lblDescriptions.setTypeface(lblDescriptions.getTypeface(), Typeface.BOLD);
        lblstartday.setTypeface(lblstartday.getTypeface(), Typeface.BOLD);
        lblendday.setTypeface(lblendday.getTypeface(), Typeface.BOLD);
        lblnotificationday.setTypeface(lblnotificationday.getTypeface(), Typeface.BOLD);
        lblnotificationtime.setTypeface(lblnotificationtime.getTypeface(), Typeface.BOLD);
        lblattachment.setTypeface(lblattachment.getTypeface(), Typeface.BOLD);
        lblAttachImage.setTypeface(lblAttachImage.getTypeface(), Typeface.BOLD);

        // The placeholder text also acts as the "not chosen" marker: both the Next check and the
        // dependent pickers compare field text against edtdayText or edttimeText.
        etstartday.setText(edtdayText);
        etendday.setText(edtdayText);
        etnotificationday.setText(edtdayText);
        etnotificationtime.setText(edttimeText);

        attachFileButton.setText(chooseFile);
        attachImageButton.setText(chooseImage);

        // Validates in a fixed order and shows only the first problem: description, start, end,
        // alert day, then alert time.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity state is reported to the activity on every press, and
                // validation runs only when a connection exists.
                if(!ConnectivityReceiver.isConnected()){
                    ((MainActivity)getActivity()).checkInternetConnectData(false);
                }else{
                    ((MainActivity)getActivity()).checkInternetConnectData(true);
                    hideKeyboard();
                    // detail captures the raw text, while the empty check below trims it, so a
                    // description of only spaces is rejected.
                    detail = edtDescription.getText().toString();
                    if (edtDescription.getText().toString().trim().equals("")){
                            showAlertDialog(provideDetailsText);
                    }else if ( etstartday.getText().toString().trim().equals(edtdayText)){
                            showAlertDialog(specifyDateText);
                    }else if ( etendday.getText().toString().trim().equals(edtdayText)){
                            showAlertDialog(specifyDateText);
                    }else if ( etnotificationday.getText().toString().trim().equals(edtdayText)){
                            showAlertDialog(specifyDateText);
                    }else if ( etnotificationtime.getText().toString().trim().equals(edttimeText)){
                            showAlertDialog(specifyTimeText);
                    }else {
                        goToSendEndFragment();
                    }
                }
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so a tap on these fields acts only as a
        // trigger for the pickers.
        etstartday.setInputType(InputType.TYPE_NULL);
        etstartday.setEnabled(true);

        etendday.setInputType(InputType.TYPE_NULL);
        etendday.setEnabled(true);

        etnotificationday.setInputType(InputType.TYPE_NULL);
        etnotificationday.setEnabled(true);

        etnotificationtime.setInputType(InputType.TYPE_NULL);
        etnotificationtime.setEnabled(true);

        // Initial upper bound for the pickers: one year after construction time.
        final Calendar pseudoMaxCalendar = Calendar.getInstance();
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.YEAR,1);

        final Calendar pseudoMinCalendar = Calendar.getInstance();
        pseudoMinCalendar.setTime(minCal.getTime());
        pseudoMinCalendar.add(Calendar.MONTH, 0);


        // Picking a new start date clears the end date, alert date and alert time back to
        // placeholders, because their allowed ranges depend on the start date.
        etstartday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_UP ) {
                    etendday.clearFocus();
                    etnotificationday.clearFocus();
                    etnotificationtime.clearFocus();

                    etendday.setText(edtdayText);
                    etnotificationday.setText(edtdayText);
                    etnotificationtime.setText(edttimeText);
                    // Start-date range is today through one year from today.
                    pseudoMinCalendar.setTime(new Date());
                    pseudoMaxCalendar.setTime(new Date());
                    pseudoMaxCalendar.add(Calendar.YEAR,1);


                    etstartday.findFocus();
                    selectTxtStartDate = true;
                    // The listener consumes ACTION_UP by returning true, so the tap does not go on
                    // to the EditText.
                    showCalendarPickerDialogNew(selectDateText, pseudoMinCalendar,pseudoMaxCalendar,etstartday);
                    return true;
                }
                return false;
            }
        });

        // The end date can be chosen only after a start date; otherwise an alert names the
        // start-date field.
        etendday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_UP ) {

                    // Reuses the shared edtdaycheck field as scratch space for the comparison.
                    edtdaycheck = etstartday.getText().toString().trim();
                    if (edtdaycheck.equals(edtdayText)){
                        showAlertDialog(alertDateStarText);
                    }else{
                            etstartday.clearFocus();
                            etnotificationday.clearFocus();
                            etnotificationtime.clearFocus();

                            etendday.findFocus();
                            selectTxtStartDate = true;
                            String dewd = selectDateText;
                            String stday = etstartday.getText().toString().trim();
                            // Parses the dd/MM/yyyy start date; for example "15", "08" and the
                            // year become day 15 and month index 7, since Calendar months start at
                            // 0.
                            String[] newday = stday.split("/");
                            String unday = newday[0];
                            String unmond = newday[1];
                            String unyear = newday[2];
                            // Changing the end date resets the alert day and time, which depend on
                            // it.
                            etnotificationday.setText(edtdayText);
                            etnotificationtime.setText(edttimeText);

                            // End-date range runs from the chosen start date to one year from
                            // today; only the date fields change, so the time of day comes from
                            // the calendar's previous value.
                            pseudoMinCalendar.set(Integer.parseInt(unyear), Integer.parseInt(unmond)-1, Integer.parseInt(unday));
                            pseudoMaxCalendar.setTime(new Date());
                            pseudoMaxCalendar.add(Calendar.YEAR,1);


                        showCalendarPickerDialogNew(dewd, pseudoMinCalendar,pseudoMaxCalendar,etendday);
                    }
                    return true;
                }
                return false;
            }
        });

        // The alert date needs both a start date and an end date, checked in that order, each with
        // its own alert.
        etnotificationday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_UP ) {

                    edtdaycheck = etstartday.getText().toString().trim();
                    if (edtdaycheck.equals(edtdayText)){
                        showAlertDialog(alertDateStarText);
                    }else {
                        edtdaycheck = etendday.getText().toString().trim();
                        if (edtdaycheck.equals(edtdayText)){
                            showAlertDialog(alertDateEndText);
                        }else {
                            etstartday.clearFocus();
                            etnotificationtime.clearFocus();
                            etendday.clearFocus();

                            etnotificationday.findFocus();
                            selectTxtStartDate = true;
                            String dewd = selectDateText;
                            // Alert-date range runs from today to the end date plus one day.
                            pseudoMinCalendar.setTime(new Date());
                            String stday = etendday.getText().toString().trim();
                            String[] newday = stday.split("/");
                            String unday = newday[0];
                            String unmond = newday[1];
                            String unyear = newday[2];

                            // Calendar is lenient by default, so day+1 past the end of a month
                            // rolls over; for example, day 31 of month index 0 becomes day 1 of
                            // month index 1.
                            pseudoMaxCalendar.set(Integer.parseInt(unyear), Integer.parseInt(unmond)-1, Integer.parseInt(unday)+1);

                            showCalendarPickerDialogNew(dewd, pseudoMinCalendar,pseudoMaxCalendar,etnotificationday);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Opens the time picker on finger lift, with no dependency on the date fields.
        etnotificationtime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_UP ) {
                    etstartday.clearFocus();
                    etnotificationday.clearFocus();
                    etendday.clearFocus();

                    etnotificationtime.findFocus();
                    selectTxttime = true;
                    String dewd = selectTimeText;
                    showTimePickerDialog(dewd,etnotificationtime);
                }
                // This listener returns false even after opening the picker, so the event still
                // reaches the EditText's own handling.
                return false;
            }
        });

        pickfile = (ImageView) rootView.findViewById(R.id.btn_imgattach);
        pickphoto = (ImageView) rootView.findViewById(R.id.btn_imgattachImg);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerview2);

        // Both attach buttons ask for write-storage permission first; the request code
        // (REQUET_FILE or REQUET_PHOTO) later tells which picker to open.
        attachFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionsResult(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUET_FILE);
            }
        });

        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionsResult(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUET_PHOTO);
            }
        });
        // Runs last so any saved values replace the placeholder texts set above.
        getDataback();

    }

    /**
     * Returns an HTML font tag string such as <font color=#FF0000>*</font>, ready for
     * Html.fromHtml.
     */
    private String getColorSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Restores fields from hmData when returning to this step; null entries leave the placeholders
     * in place.
     */
    private void getDataback(){

        if(hmData.getDetail() != null){
            edtDescription.setText(hmData.getDetail());
        }

        if(hmData.getSendStartDay() != null){
            etstartday.setText(hmData.getSendStartDay());
        }

        if(hmData.getSendEndDay() != null){
            etendday.setText(hmData.getSendEndDay());
        }

        if(hmData.getSendNotificationDay() != null){
            etnotificationday.setText(hmData.getSendNotificationDay());
        }

        if(hmData.getSendNotificationTime() != null){
            etnotificationtime.setText(hmData.getSendNotificationTime());
        }

        // photoPaths gets its own copy, while the grid adapter is given hmData's list directly.
        if(hmData.getPhotopath() != null ){
            photoPaths = new ArrayList<>() ;
            photoPaths.addAll(hmData.getPhotopath());
            // Three-column vertical staggered grid; the same setup is used for both attachment
            // grids here and in addThemToView.
            StaggeredGridLayoutManager staggeredGridLayoutManagerP = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManagerP.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView2.setLayoutManager(staggeredGridLayoutManagerP);
            ImageAdapter adapterP = new ImageAdapter(getActivity(), hmData.getPhotopath());
            recyclerView2.setAdapter(adapterP);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
        }

        // Documents use recyclerView and photos use recyclerView2.
        if(hmData.getFilepath() != null){
            docPaths = new ArrayList<>() ;
            docPaths.addAll(hmData.getFilepath());
            StaggeredGridLayoutManager staggeredGridLayoutManagerR = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManagerR.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(staggeredGridLayoutManagerR);
            ImageAdapter adapterR = new ImageAdapter(getActivity(), hmData.getFilepath());
            recyclerView.setAdapter(adapterR);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Copies every form value into hmData, stamps the current day as the send-now date, and hands
     * the same hmData instance to the next step.
     */
    private void goToSendEndFragment(){
        Date date = new Date();

        hmData.setDetail(edtDescription.getText().toString());
        // The send-now day is formatted with the same dd/MM/yyyy pattern as the picker fields.
        hmData.setSendnowDay(sdf.format(date));
        hmData.setSendStartDay(etstartday.getText().toString());
        hmData.setSendEndDay(etendday.getText().toString());
        hmData.setSendNotificationDay(etnotificationday.getText().toString());
        hmData.setSendNotificationTime(etnotificationtime.getText().toString());
        // The attachment lists are stored by reference, so a later new selection replaces these
        // fields with fresh lists rather than changing the stored ones.
        hmData.setPhotopath(photoPaths);
        hmData.setFilepath(docPaths);

        HomeworkEndFragment homeworkEndFragment = new HomeworkEndFragment();
        homeworkEndFragment.setHmData(hmData);
        homeworkEndFragment.setSubjecName(subjecName);
        replaceFragment(homeworkEndFragment);
    }

    /**
     * Records the new fragment on the activity, then swaps it into R.id.mainContent; this
     * transaction adds no back-stack entry.
     */
    private void replaceFragment(Fragment fragment){
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, fragment);
        fragmentTransaction.commit();
    }

    /**
     * For a successful pick the matching list is replaced wholesale with the picker's selection; a
     * cancelled pick keeps the old list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICKER_PHOTO_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths = new ArrayList<>() ;
                    // The extra key must match what the picker returns for photos; a missing extra
                    // yields null, which addAll cannot accept.
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                break;
            case PICKER_DOC_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    docPaths = new ArrayList<>() ;
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                break;
        }
        // Runs for every request code; for codes other than the two picker codes, addThemToView
        // only resets its display lists.
        addThemToView(photoPaths, docPaths,requestCode);
    }

    /**
     * Rebuilds only the grid that belongs to the request code, from fresh copies of the given
     * list, so the other grid keeps its adapter.
     */
    private void addThemToView(ArrayList<String> photoPaths, ArrayList<String> docsPaths,int requestcode) {
        // Both display lists are recreated on each call, so a grid never shows entries left over
        // from an earlier result.
        this.filePaths = new ArrayList<>();
        this.filePaths2 = new ArrayList<>() ;

        switch (requestcode){
            case PICKER_DOC_REQUEST:
                if (docsPaths != null) this.filePaths.addAll(docsPaths);
                if(recyclerView != null){
                    StaggeredGridLayoutManager staggeredGridLayoutManagerR = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    staggeredGridLayoutManagerR.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                    recyclerView.setLayoutManager(staggeredGridLayoutManagerR);
                    ImageAdapter adapterR = new ImageAdapter(getActivity(), filePaths);
                    recyclerView.setAdapter(adapterR);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                }
                break;
            case PICKER_PHOTO_REQUEST:
                if (photoPaths != null) this.filePaths2.addAll(photoPaths);
                if(recyclerView2 != null){
                    StaggeredGridLayoutManager staggeredGridLayoutManagerP = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    staggeredGridLayoutManagerP.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                    recyclerView2.setLayoutManager(staggeredGridLayoutManagerP);
                    ImageAdapter adapterP = new ImageAdapter(getActivity(), filePaths2);
                    recyclerView2.setAdapter(adapterP);
                    recyclerView2.setItemAnimator(new DefaultItemAnimator());
                }
                break;
        }
    }

    /**
     * Opens the photo and video picker with up to 10 items, preselecting photoPaths; the result
     * arrives in onActivityResult under the photo picker code.
     */
    public void onPickPhoto() {
        FilePickerBuilder.getInstance().setMaxCount(10)
                .setSelectedFiles(photoPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableVideoPicker(true)
                .enableCameraSupport(true)
                .showGifs(false)
                .showFolderView(true)
                .enableImagePicker(true)
                .setCameraPlaceholder(R.mipmap.custom_camera)
                .pickPhoto(this);
    }

    /**
     * Opens the document picker with up to 10 items, limited to three custom groups: Word (.doc,
     * .docx), Excel (.xls, .xlsx) and PDF.
     */
    public void onPickDoc() {
        String[] pdfExt = {".pdf"};
        String[] wordExts = {".doc",".docx"};
        String[] excelExts = {".xls",".xlsx"};

        FilePickerBuilder.getInstance().setMaxCount(10)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .addFileSupport("Words", wordExts, R.mipmap.icon_word)
                .addFileSupport("Excels", excelExts, R.mipmap.icon_excel)
                .addFileSupport("PDF", pdfExt, R.mipmap.icon_pdf)
                .enableDocSupport(false)
                .pickFile(this);
    }

    /**
     * Receives the answer to requestPermissions from askPermissionsResult and opens the matching
     * picker only if access was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
           // Only one permission is ever requested, so the first result is the only one checked.
           boolean writeExtAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (writeExtAccepted) {
                // Any other request code is ignored.
                if (requestCode == REQUET_FILE) onPickDoc();
                else if (requestCode == REQUET_PHOTO) onPickPhoto();
            }
        }
    }

    /**
     * Opens the picker at once if the permission is already held; otherwise requests it and
     * continues in onRequestPermissionsResult.
     */
    private void askPermissionsResult(String permissions, int requestcode){

        // On API level 16 exactly, the photo path adds a device check before the picker opens.
        if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN){
            if (ContextCompat.checkSelfPermission(getContext(), permissions) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permissions}, requestcode);
            } else {
                if (requestcode == REQUET_FILE){
                    onPickDoc();
                } else if (requestcode == REQUET_PHOTO){
                    // The device name and brand are joined with a space and compared to a fixed
                    // string; on a match, a fixed message is shown instead of the photo picker.
                    String brandlite = "Tablet iMedia";
                    String dandlite = android.os.Build.DEVICE + " " + android.os.Build.BRAND;
                    if(brandlite.equals(dandlite)){
                        String alertBrand = "ขออภัย อุปกรณ์ของท่านไม่สามารถใช้ฟังก์ชั่นนี้ได้";
                        showAlertDialog(alertBrand);
                    }else {
                        onPickPhoto();
                    }
                }
            }

        }else{
            // All other API levels follow the same check without the device test.
            if (ContextCompat.checkSelfPermission(getContext(), permissions) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permissions}, requestcode);
            } else {
                if (requestcode == REQUET_FILE){
                    onPickDoc();
                } else if (requestcode == REQUET_PHOTO){
                    onPickPhoto();
                }
            }
        }
    }

    /**
     * The lifecycle overrides below only defer to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The OK listener writes the chosen date into the given field as dd/MM/yyyy; if no date was
     * chosen, the field keeps its text and the dialog still closes.
     */
    private void showCalendarPickerDialogNew(final String title, Calendar minDate,Calendar maxDate, final EditText etStartDate){
        OnClickListener dialodListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPickerDialogNew != null) {

                    if ( calendarPickerDialogNew.getDateSelect() != null){
                        // The listener reads the field calendarPickerDialogNew, which holds the
                        // most recent dialog because older dialogs are dismissed before a new one
                        // is created.
                        etStartDate.setText(sdf.format(calendarPickerDialogNew.getDateSelect()));
                    }
                    selectTxtStartDate = false;
                    calendarPickerDialogNew.dismiss();
                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };
        // Closes any earlier picker so that only one is showing and the field points at it.
        if (calendarPickerDialogNew != null) {
            calendarPickerDialogNew.dismiss();
        }
        calendarPickerDialogNew = new CalendarPickerDialogNew(getActivity(), title, minDate,maxDate, dialodListener,2);
        calendarPickerDialogNew.show();
    }

    /**
     * The OK listener writes the picked time as hour:minute, with the minute zero-padded to two
     * digits and the hour unpadded.
     */
    private void showTimePickerDialog(final String title,final EditText etTime){

        OnClickListener dialodListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePickerDialog != null) {
                    TimePicker tp = timePickerDialog.getTimePicker();
                    int hour = tp.getCurrentHour();
                    int minute = tp.getCurrentMinute();
                    // For minute 0 this appends "0" after "0", giving "9:00" for hour 9.
                    if(minute == 0){
                        etTime.setText(String.valueOf(hour)+":"+String.valueOf(minute)+"0");
                    }else{
                        // A one-digit minute gets a leading zero, for example 9 and 5 become
                        // "9:05"; two-digit minutes are written as they are, as in "9:30".
                        if(String.valueOf(minute).length() == 1){
                            etTime.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                        }else{
                            etTime.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                        }
                    }



                    selectTxttime = false;
                    timePickerDialog.dismiss();
                } else {
                    Log.e("Timepick", "Time Picker Dialog can not be null");
                }
            }
        };
        // Dismisses any earlier time picker before opening a new one bound to the same listener.
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        timePickerDialog = new TimePickerDialog(getActivity(), title, dialodListener);
        timePickerDialog.show();
    }

    /**
     * Shows the text in a dialog titled with the localized alert string.
     */
    private void showAlertDialog(final String text) {
        // The previous alert is dismissed only while the activity is not finishing, and the
        // reference is cleared in both cases.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if(!getActivity().isFinishing() ){
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, text);
        customAlertDialog.show();
    }

    /**
     * Hides the soft keyboard using the focused view's window token; if nothing has focus, it does
     * nothing.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public HMData getHmData() {
        return hmData;
    }

    /**
     * Must be called before the view is created, since initInstances reads hmData through
     * getDataback.
     */
    public void setHmData(HMData hmData) {
        this.hmData = hmData;
    }

    public String getSubjecName() {
        return subjecName;
    }

    /**
     * The subject name is passed on unchanged to HomeworkEndFragment in goToSendEndFragment.
     */
    public void setSubjecName(String subjecName) {
        this.subjecName = subjecName;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reports the current connectivity to the host activity each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean connect = ConnectivityReceiver.isConnected();
        if(!connect){
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        }else{
            ((MainActivity)getActivity()).checkInternetConnectData(true);
        }
    }

    ImageView pickfile,pickphoto;

    /**
     * Permission request codes, separate from the picker codes 233 and 234 that come back through
     * onActivityResult.
     */
    private final int REQUET_PHOTO = 2;
    private final int REQUET_FILE = 3;
}
