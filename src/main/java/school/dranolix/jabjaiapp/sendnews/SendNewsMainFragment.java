/*
 * Collects the first step of composing a broadcast: instant or scheduled delivery, the message
 * text, and attached documents and photos, then hands everything to SendNewsEndFragment. The
 * caller must pass an SNdata through setsNdata before the view is created, because onCreateView
 * reads it to refill the form. The Next button writes the form back into that same object before
 * swapping fragments. The attach buttons first ask for storage permission; once it is granted, the
 * file picker opens with the current selection preselected. The picker's result comes back through
 * onActivityResult, which replaces the path list and rebuilds the matching grid.
 */
package school.dranolix.jabjaiapp.sendnews;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CalendarPickerDialogNew;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.TimePickerDialog;
import school.dranolix.jabjaiapp.sendnews.imgadap.ImageAdapter;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * A screen fragment that must be hosted by MainActivity, because onCreate and onResume cast the
 * host activity to it. It edits the SNdata set from outside rather than a copy, so its changes
 * reach whoever else holds that object.
 */
public class SendNewsMainFragment extends Fragment {

    private MainActivity activity;

    /**
     * Shared draft of the broadcast. It is read by getEdit and written by goToSendEndFragment. It
     * is not null-checked, so it must be set before onCreateView runs.
     */
    private SNdata sNdata;

    //Custom Calendar View Dialog
    private CalendarPickerDialogNew calendarPickerDialogNew;
    /**
     * Set to true when the date dialog opens and back to false when its confirm listener runs.
     */
    private boolean selectTxtStartDate = false;

    // Time Picker View Dialog
    private TimePickerDialog timePickerDialog;
    /**
     * Set to true when the time dialog opens and back to false when its confirm listener runs.
     */
    private boolean selectTxttime = false;

    //Custom AlertDialog
    private CustomAlertDialog customAlertDialog;

    /**
     * Used both to write the picked scheduled date into edtday and to stamp the send date, so both
     * appear as day/month/year.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Captured when the fragment is constructed. It is the lower bound of the date picker, so no
     * earlier day can be picked.
     */
    Calendar minCal = Calendar.getInstance();
    /**
     * Also captured at construction. initInstances adds one year to a copy of it to get the upper
     * bound of the date picker.
     */
    Calendar maxCal = Calendar.getInstance();
    private Date fromDate = null;
    private Date toDate = null;

    /**
     * Current document selection. It is replaced as a whole on restore or on a picker result,
     * never appended to. It is also passed to the picker so that those files show as already
     * chosen.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    /**
     * Current photo selection, with the same replace-as-a-whole rule as docPaths.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private int MAX_ATTACHMENT_COUNT = 5;
    /**
     * Permission request code for photos. It only links askPermissionsResult to
     * onRequestPermissionsResult and is separate from the picker's activity request codes.
     */
    private final int REQUET_PHOTO = 2;
    /**
     * Permission request code for documents, paired with REQUET_PHOTO in the same way.
     */
    private final int REQUET_FILE = 3;

    private TextView  lbltitle, lblDescriptions, lblAttach, lblAttachImage;
    private Button btnNext, attachFileButton, attachImageButton;
    private RadioButton rdo1, rdo2;
    private EditText edtday, edtDescription, edttime;
    private RadioGroup rdogoup;
    private ImageView pickfile, pickphoto;
    private RecyclerView recyclerView, recyclerView2;
    /**
     * Fresh copy of the document list, built in addThemToView and handed to the document grid
     * adapter.
     */
    private ArrayList<String> filePaths;
    /**
     * Fresh copy of the photo list, handed to the photo grid adapter.
     */
    private ArrayList<String> filePaths2;

    //Language
    private String alertText, btnNextText, titlebarText, lbltitleText, lblAttachText, lblAttachImageYext, rdo1Text, rdo2Text, edtdayText, edttimeText, lblDescriptionsText, selectDateText, selectTimeText;
    /**
     * Validation messages and the attach button captions, filled in by loadStringTH or
     * loadStringEN.
     */
    private String provideDetailsText, specifyDateText, specifyTimeText, incorrectInformationText, chooseImage, chooseFile;

    /**
     * Snapshots of the three inputs, taken each time Next is clicked.
     */
    private String edtdaycheck, edttimecheck, detail;

    /**
     * Picks the Thai or English label set from the user's saved language. It runs in onCreate,
     * before the view is built, because initInstances reads these strings.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Mostly reads string resources. The title bar text and the two button captions are literal
     * strings, and each caption has a line break so it wraps onto two lines.
     */
    private void loadStringTH() {
        alertText = getString(R.string.alert);
        btnNextText = getString(R.string.next);
        titlebarText = "ส่งข่าวสาร";
        lbltitleText = getString(R.string.send_format_text);
        rdo1Text = getString(R.string.send_now);
        rdo2Text = getString(R.string.send_settime_text);
        edtdayText = getString(R.string.send_daymontyear_text);
        edttimeText = getString(R.string.send_time_text);
        lblDescriptionsText = getString(R.string.send_descriptions);
        lblAttachText = getString(R.string.send_attach);
        lblAttachImageYext = getString(R.string.send_attach_image);
        selectDateText = getString(R.string.select_date);
        selectTimeText = getString(R.string.select_time_text);
        provideDetailsText = getString(R.string.please_provide_details);
        specifyDateText = getString(R.string.please_specify_a_date);
        specifyTimeText = getString(R.string.please_specify_a_time);
        incorrectInformationText = getString(R.string.please_fill_in_the_details_text);
        chooseImage = "เลือก\nรูปภาพ";
        chooseFile = "เลือก\nไฟล์";
    }

    /**
     * Fills the same fields as loadStringTH with English resources, plus English literals for the
     * title bar, the format label and the captions.
     */
    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        btnNextText = getString(R.string.next_eng);
        titlebarText = "Broadcast";
        lbltitleText = "Delivery Format";
        rdo1Text = getString(R.string.send_now_eng);
        rdo2Text = getString(R.string.send_settime_text_eng);
        edtdayText = getString(R.string.send_daymontyear_text_eng);
        edttimeText = getString(R.string.send_time_text_eng);
        lblDescriptionsText = getString(R.string.send_descriptions_eng);
        lblAttachText = getString(R.string.send_attach_eng);
        lblAttachImageYext = getString(R.string.send_attach_image_eng);
        selectDateText = getString(R.string.select_date_eng);
        selectTimeText = getString(R.string.select_time_text_eng);
        provideDetailsText = getString(R.string.please_provide_details_eng);
        specifyDateText = getString(R.string.please_specify_a_date_eng);
        specifyTimeText = getString(R.string.please_specify_a_time_eng);
        incorrectInformationText = getString(R.string.please_fill_in_the_details_text_eng);
        chooseImage = "Choose\nImage";
        chooseFile = "Choose\nFile";
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public SendNewsMainFragment() {
        //Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SendNewsMainFragment.
     */
    public static SendNewsMainFragment newInstance() {
        SendNewsMainFragment fragment = new SendNewsMainFragment();
        Bundle args = new Bundle();
        // The bundle is empty. The draft still has to be supplied through setsNdata.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // Caches the host activity for replaceFragment and sets the title bar and back-button mode
        // for this screen.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(titlebarText);
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send_news_main, container, false);
        // Builds the widgets, labels and listeners, then refills them from sNdata.
        initInstances(view);
        return view;
    }

    // Init ui
    private void initInstances(View view) {
        btnNext = (Button) view.findViewById(R.id.btnNext);
        lbltitle = (TextView) view.findViewById(R.id.tvtitletext);
        rdo1 = (RadioButton) view.findViewById(R.id.rdo1);
        rdo2 = (RadioButton) view.findViewById(R.id.rdo2);
        rdogoup = (RadioGroup) view.findViewById(R.id.rdogruop);
        edtday = (EditText) view.findViewById(R.id.edtday);
        edttime = (EditText) view.findViewById(R.id.edtTeim);
        lblDescriptions = (TextView) view.findViewById(R.id.tvDialogBody);
        lblAttach = (TextView) view.findViewById(R.id.tvAttach);
        lblAttachImage = (TextView) view.findViewById(R.id.tvAttachImage);
        attachFileButton = (Button) view.findViewById(R.id.btn_fileattach);
        attachImageButton = (Button) view.findViewById(R.id.btn_imageattach);

        // Builds the description label as black text followed by a red asterisk, which marks it as
        // required. Html.fromHtml renders the two font tags.
        String strLblDescriptionsText = getColoredSpanned(lblDescriptionsText, "#000000");
        String requireStar = getColoredSpanned("*", "#FF0000");

        btnNext.setText(btnNextText);
        lbltitle.setText(lbltitleText);
        rdo1.setText(rdo1Text);
        rdo2.setText(rdo2Text);
        // The placeholder text is written into the fields themselves, not as hints. The Next check
        // treats an unchanged placeholder as "not chosen".
        edtday.setText(edtdayText);
        edttime.setText(edttimeText);
        lblDescriptions.setText(Html.fromHtml(strLblDescriptionsText + " " + requireStar));
        lblAttach.setText(lblAttachText);
        lblAttachImage.setText(lblAttachImageYext);
        attachFileButton.setText(chooseFile);
        attachImageButton.setText(chooseImage);

        //Set the font
        lbltitle.setTypeface(lbltitle.getTypeface(), Typeface.BOLD);
        rdo1.setTypeface(rdo1.getTypeface(), Typeface.BOLD);
        rdo2.setTypeface(rdo2.getTypeface(), Typeface.BOLD);
        lblDescriptions.setTypeface(lblDescriptions.getTypeface(), Typeface.BOLD);
        lblAttach.setTypeface(lblAttach.getTypeface(), Typeface.BOLD);
        lblAttachImage.setTypeface(lblAttachImage.getTypeface(), Typeface.BOLD);
        attachFileButton.setTypeface(attachFileButton.getTypeface(), Typeface.BOLD);
        attachImageButton.setTypeface(attachImageButton.getTypeface(), Typeface.BOLD);

        edtDescription = (EditText) view.findViewById(R.id.etDescription);
        edtDescription.setHint(incorrectInformationText);
        // While a finger is down on the description box, the parent is told not to take the touch,
        // so a scrolling container does not steal drags meant to scroll the text. The request is
        // released on ACTION_UP. Returning false lets the EditText still handle the event
        // normally.
        edtDescription.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                detail = edtDescription.getText().toString();
                edtdaycheck = edtday.getText().toString();
                edttimecheck = edttime.getText().toString();

                // Scheduled delivery needs a date, then a time, then a description, checked in
                // that order so only the first missing item is reported. Instant delivery needs
                // only a non-empty description. For example, if the date is picked but edttime
                // still shows its placeholder, the user sees specifyTimeText.
                if (rdo2.isChecked()) {
                    if (edtdaycheck.matches(edtdayText)) {
                        showAlertDialog(specifyDateText);
                    } else if (edttimecheck.matches(edttimeText)) {
                        showAlertDialog(specifyTimeText);
                    } else {
                        // String.matches with an empty pattern is true only when the description
                        // is empty. Text made of spaces still passes.
                        if (detail.matches("")) {
                            showAlertDialog(provideDetailsText);
                        } else {
                            goToSendEndFragment();
                        }
                    }
                } else {
                    if (detail.matches("")) {
                        showAlertDialog(provideDetailsText);
                    } else {
                        goToSendEndFragment();
                    }
                }
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so the date and time fields change only
        // through the picker dialogs.
        edtday.setInputType(InputType.TYPE_NULL);

        edttime.setInputType(InputType.TYPE_NULL);

        // Instant delivery is the starting layout, so the schedule fields are hidden until rdo2 is
        // chosen or getEdit restores a scheduled draft.
        edtday.setVisibility(View.GONE);
        edttime.setVisibility(View.GONE);

        rdo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdo1.isChecked()) {
                    edtday.setEnabled(false);
                    edttime.setEnabled(false);

                    // Resetting to the placeholders clears any earlier pick. If the user switches
                    // back to scheduling, Next will ask for the date and time again.
                    edtday.setText(edtdayText);
                    edttime.setText(edttimeText);

                    edtday.setVisibility(View.GONE);
                    edttime.setVisibility(View.GONE);
                }
            }
        });

        rdo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdo2.isChecked()) {
                    edtday.setEnabled(true);
                    edttime.setEnabled(true);

                    edtday.setVisibility(View.VISIBLE);
                    edttime.setVisibility(View.VISIBLE);
                }
            }
        });

        // The picker range runs from the fragment's creation time to one year later. Adding zero
        // months leaves the lower bound unchanged, so a fragment created on the 10th of a month
        // offers days from that 10th through the same day next year.
        Calendar pseudoMinCalendar = Calendar.getInstance();
        pseudoMinCalendar.setTime(minCal.getTime());
        pseudoMinCalendar.add(Calendar.MONTH, 0);

        Calendar pseudoMaxCalendar = Calendar.getInstance();
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.YEAR, 1);

        edtday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The dialog opens only on finger-up. Returning true consumes the event, so the
                // field never takes its own focus or cursor from that touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    edttime.clearFocus();
                    edtday.findFocus();

                    selectTxtStartDate = true;
                    showCalendarPickerDialogNew(selectDateText, pseudoMinCalendar, pseudoMaxCalendar, edtday);
                    return true;
                }
                return false;
            }
        });

        edttime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Unlike the date field, this returns false even after opening the dialog, so the
                // EditText still handles the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    edtday.clearFocus();
                    edttime.findFocus();

                    selectTxttime = true;
                    showTimePickerDialog(selectTimeText, edttime);
                }
                return false;
            }
        });

        pickfile = (ImageView) view.findViewById(R.id.btn_imgattach);
        pickphoto = (ImageView) view.findViewById(R.id.btn_imgattachImg);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerview2);

        // Both attach buttons go through the permission check first. The picker opens right away
        // only if permission was already granted; otherwise it opens from
        // onRequestPermissionsResult.
        attachFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionsResult(WRITE_EXTERNAL_STORAGE, REQUET_FILE);
            }
        });

        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionsResult(WRITE_EXTERNAL_STORAGE, REQUET_PHOTO);
            }
        });

        getEdit();
    }

    /**
     * Wraps text in an HTML font tag for Html.fromHtml. The text is not escaped, so markup inside
     * it would be read as HTML.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Refills the form from sNdata when the user returns to this screen. The null checks let an
     * empty draft leave the defaults alone. The path lists are copied into docPaths and
     * photoPaths, while the grids show the lists held by sNdata.
     */
    private void getEdit() {
        if (sNdata.getDetail() != null) {
            edtDescription.setText(sNdata.getDetail());
        }
        if (sNdata.getFilepath() != null) {
            docPaths = new ArrayList<>();
            docPaths.addAll(sNdata.getFilepath());

            // A three-column vertical staggered grid. The gap strategy lets items move between
            // columns to fill gaps. addThemToView builds the same setup again after each pick.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(manager);
            ImageAdapter adapter = new ImageAdapter(getActivity(), sNdata.getFilepath());
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        if (sNdata.getPhotopath() != null) {
            photoPaths = new ArrayList<>();
            photoPaths.addAll(sNdata.getPhotopath());

            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView2.setLayoutManager(manager);

            ImageAdapter adapter = new ImageAdapter(getActivity(), sNdata.getPhotopath());
            recyclerView2.setAdapter(adapter);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
        }

        // Send format 1 means scheduled, and the saved date and time replace the placeholders. Any
        // other value leaves the instant layout set up in initInstances.
        if (sNdata.getSendformat() == 1) {
            rdo2.setChecked(true);
            edtday.setEnabled(true);
            edttime.setEnabled(true);
            edtday.setVisibility(View.VISIBLE);
            edttime.setVisibility(View.VISIBLE);
            edtday.setText(sNdata.getScheduled_time());
            edttime.setText(sNdata.getSendTime());
        }
    }

    /**
     * Reports the connection state to the host activity each time this screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // update connection status
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    /**
     * Writes the form into sNdata and moves to the end screen, which receives that same object.
     * The send date is always today, formatted with sdf. The instant branch sets only format 0 and
     * keeps any stored schedule values. The current attachment lists are stored even when empty.
     */
    private void goToSendEndFragment() {
        Date date = new Date();
        sNdata.setDetail(edtDescription.getText().toString());
        sNdata.setSendDate(sdf.format(date));

        if (rdo2.isChecked()) {
            sNdata.setSendformat(1); //1 = rdo2 is checked scheduling
            sNdata.setScheduled_time(edtday.getText().toString());
            sNdata.setSendTime(edttime.getText().toString());
        } else {
            sNdata.setSendformat(0); //0 = rdo1 is checked Instant sending
        }

        sNdata.setPhotopath(photoPaths);
        sNdata.setFilepath(docPaths);

        SendNewsEndFragment sendNewsEndFragment = new SendNewsEndFragment();
        sendNewsEndFragment.setsNdata(sNdata);
        replaceFragment(sendNewsEndFragment);
    }

    /**
     * The activity is told about the new current fragment before the transaction is committed. No
     * back-stack entry is added here.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction().replace(R.id.mainContent, fragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The photo result and the document result each replace their whole list, because the
        // picker was opened with the current list preselected. If the result is cancelled or has
        // no data, the previous list is kept.
        switch (requestCode) {
            case FilePickerConst.REQUEST_CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                break;
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                break;
        }

        // Runs for every request code. Codes other than the photo and document ones change nothing
        // in addThemToView.
        addThemToView(photoPaths, docPaths, requestCode);
    }

    /**
     * The parameters shadow the fields of the same name, and the caller passes those fields. Only
     * the grid that matches the request code is rebuilt, using a fresh copy of the list, so later
     * changes to the field list do not reach that adapter.
     */
    private void addThemToView(ArrayList<String> photoPaths, ArrayList<String> docPaths, int requestCode) {

        filePaths = new ArrayList<>();
        filePaths2 = new ArrayList<>();

        switch (requestCode) {
            case FilePickerConst.REQUEST_CODE_DOC:
                if (docPaths != null)
                    filePaths.addAll(docPaths);

                // The null check skips the rebuild if a result arrives when the grid view does not
                // exist.
                if (recyclerView != null) {
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                    recyclerView.setLayoutManager(manager);
                    ImageAdapter adapter = new ImageAdapter(getActivity(), filePaths);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                }
                break;

            case FilePickerConst.REQUEST_CODE_PHOTO:
                if (photoPaths != null)
                    filePaths2.addAll(photoPaths);

                if (recyclerView2 != null) {
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                    recyclerView2.setLayoutManager(manager);

                    ImageAdapter adapter = new ImageAdapter(getActivity(), filePaths2);
                    recyclerView2.setAdapter(adapter);
                    recyclerView2.setItemAnimator(new DefaultItemAnimator());
                }
                break;
        }
    }

    /**
     * Opens the photo picker with up to ten selections, the camera and folder view turned on, and
     * GIFs and videos turned off. Passing this fragment sends the result to onActivityResult with
     * REQUEST_CODE_PHOTO.
     */
    public void onPickPhoto() {
        FilePickerBuilder.getInstance().setMaxCount(10)
                .setSelectedFiles(photoPaths)

                .setActivityTheme(R.style.FilePickerTheme)

                .enableVideoPicker(false)

                .enableCameraSupport(true)
                .showGifs(false)
                .showFolderView(true)
                .enableImagePicker(true)

                .setCameraPlaceholder(R.mipmap.custom_camera)
                .pickPhoto(this);
    }

    /**
     * Opens the document picker with three filters grouped by file extension. Turning off the
     * library's default document types leaves only Word, Excel and PDF files in the list. The
     * result arrives with REQUEST_CODE_DOC.
     */
    public void onPickDoc() {
        String[] filterPdf = {".pdf"};

        String[] filterWord = {".doc", ".docx"};
        String[] filterExcel = {".xls", ".xlsx"};

        FilePickerBuilder.getInstance().setMaxCount(10)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)

                .addFileSupport("Words", filterWord, R.mipmap.icon_word)
                .addFileSupport("Excels", filterExcel, R.mipmap.icon_excel)
                .addFileSupport("PDF", filterPdf, R.mipmap.icon_pdf)

                .enableDocSupport(false)

                .pickFile(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied or empty result does nothing. The picker opens only on a grant, chosen by the
        // code that askPermissionsResult used.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUET_FILE) {
                onPickDoc();
            } else if (requestCode == REQUET_PHOTO) {
                onPickPhoto();
            }
        }
    }

    /**
     * On API 16 the photo path has one extra step: a device whose name plus brand equals one fixed
     * string gets an alert instead of the picker. Otherwise both branches behave the same. If
     * permission is missing they request it; if it is already granted they open the picker
     * directly.
     */
    private void askPermissionsResult(String permissions, int requestCode) {
        // API 16, Android 4.1.2
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    permissions) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permissions}, requestCode);
            } else {
                if (requestCode == REQUET_FILE) {
                    onPickDoc();
                } else if (requestCode == REQUET_PHOTO) {
                    String deviceName = Build.DEVICE + " " + Build.BRAND;
                    if ("Tablet iMedia".equals(deviceName)) {
                        showAlertDialog("ขออภัย อุปกรณ์ของท่านไม่สามารถใช้ฟังก์ชันนี้ได้");
                    } else {
                        onPickPhoto();
                    }
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(),
                    permissions) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permissions}, requestCode);
            } else {
                if (requestCode == REQUET_FILE) {
                    onPickDoc();
                } else if (requestCode == REQUET_PHOTO) {
                    onPickPhoto();
                }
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The confirm listener copies the picked date into the field as dd/MM/yyyy. If nothing was
     * picked, the field keeps its text, but the dialog still closes. Any open calendar dialog is
     * dismissed first, so only one exists at a time.
     */
    private void showCalendarPickerDialogNew(String title, Calendar minCalendar, Calendar maxCalendar, final EditText etStartDate) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (calendarPickerDialogNew != null) {

                    if (calendarPickerDialogNew.getDateSelect() != null) {

                        etStartDate.setText(sdf.format(calendarPickerDialogNew.getDateSelect()));
                    }

                    selectTxtStartDate = false;
                    calendarPickerDialogNew.dismiss();

                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };

        if (calendarPickerDialogNew != null)
            calendarPickerDialogNew.dismiss();

        calendarPickerDialogNew = new CalendarPickerDialogNew(getActivity(),
                title, minCalendar, maxCalendar, listener, 2
        );

        calendarPickerDialogNew.show();
    }

    private void showTimePickerDialog(String title, final EditText etTime) {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (timePickerDialog != null) {

                    TimePicker tp = timePickerDialog.getTimePicker();
                    int hour = tp.getCurrentHour();
                    int minutes = tp.getCurrentMinute();
                    // The minutes are padded to two digits and the hour is not, so 9 and 0 become
                    // "9:00", 9 and 5 become "9:05", and 14 and 30 become "14:30".
                    if (minutes == 0) {
                        etTime.setText("" + hour + ":" + minutes + "0");
                    } else if (String.valueOf(minutes).length() == 1) {
                        etTime.setText("" + hour + ":" + "0" + minutes);
                    } else {
                        etTime.setText("" + hour + ":" + minutes);
                    }

                    selectTxttime = false;
                    timePickerDialog.dismiss();
                } else {
                    Log.e("Timepick", "Time Picker Dialog can not be null");
                }
            }
        };

        // Any previous time dialog is closed before a new one replaces the reference, so a second
        // tap does not stack dialogs.
        if (timePickerDialog != null)
            timePickerDialog.dismiss();

            timePickerDialog = new TimePickerDialog(getActivity(),
                    title, listener
            );

        timePickerDialog.show();
    }

    /**
     * Replaces any alert still showing with a new one. The old dialog is dismissed only while the
     * activity is not finishing.
     */
    private void showAlertDialog(String message) {

        if (customAlertDialog != null && customAlertDialog.isShowing()) {

            if (!getActivity().isFinishing()) {
                customAlertDialog.dismiss();
            }

            customAlertDialog = null;
        }

        customAlertDialog = new CustomAlertDialog(getActivity(),
                alertText, message
        );

        customAlertDialog.show();
    }

    /**
     * Uses the window token of whichever view has focus. If no view has focus, there is nothing to
     * hide and the call is skipped.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * This must be called before the fragment's view is created. The fragment keeps the reference
     * itself, so edits show up in the caller's object.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
