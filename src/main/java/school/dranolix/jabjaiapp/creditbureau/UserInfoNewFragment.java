/*
 * Shows the signed-in user's profile screen: name, class or job details, balance, behaviour score,
 * avatar, school cover and a QR code that is built on the device. Labels are chosen in onCreate
 * from the stored language, and views are bound and filled with "-" placeholders in
 * onActivityCreated. When online, onResume blocks touches on the window, requests user info and
 * starts a timer, and the user-info callbacks fill the views and lift the touch block. The timer
 * posts QR generation to the main thread every ten minutes until onStop cancels it, and menu tiles
 * open other screens by replacing the main content fragment, branching on whether the user is a
 * student.
 */
package school.dranolix.jabjaiapp.creditbureau;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialog;
import school.dranolix.jabjaiapp.dialog.DataStudentCardDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReportListFragment;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRcodeAPI;
import school.dranolix.jabjaiapp.shopping.fragment.ShopFragment;
import school.dranolix.jabjaiapp.takeattendance.TASelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagSelectClassLevelFragment;
import school.dranolix.jabjaiapp.timetable.TimeTableStudentFragment;
import school.dranolix.jabjaiapp.timetable.TimeTableTeacherFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Must be hosted by MainActivity, because onCreate casts the host activity to it and navigation
 * goes through that activity's fragment manager.
 */
public class UserInfoNewFragment extends Fragment {

    private final String TAG = "UserInfoFragment";
    /**
     * Host activity, cast once in onCreate. replaceFragment and the avatar Glide request use it.
     */
    MainActivity activity;
    private String classTitle;
    private String identifystudentTitle;
    private String scoreTitle;
    private String timetableTeacherTitle;
    private String timetableStudentTitle;
    private String checkTitle;
    private String homeworkTitle;
    private String shoppingTitle;
    private String nameTitle;
    private String surnameTitle;
    private String positionTitle;
    private String departmentTitle;
    private String balanceTitle;
    /**
     * Currency suffix appended after the formatted balance, separated by a space.
     */
    private String currentcyBaht;
    private String notSpecifiedText;
    private String takeClassAttendanceText;
    private String taflagText;
    private String taModeTitle;
    private String userInfoText;
    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private String connectionFailed;
    private ExitAppDialog exitAppDialog;
    private CallGetQRcodeAPI mCallGetQRcodeAPI;
    /**
     * Timer, handler and task are all recreated by each startTask call, so these fields only ever
     * refer to the latest schedule.
     */
    private Timer timer;
    private Handler handler;
    private TimerTask timerTask;
    private CustomAlertDialog mCustomAlertDialog;
    private DataStudentCardDialog dataStudentCardDialog;
    private View loading;
    private TextView scoreDataTextView;
    private TextView surnameDataTextView;
    private TextView nameDataTextView;
    private TextView changeTwoDataTextView;
    private TextView balanceDataTextView;
    private TextView changeOneDataTextView;
    private TextView changeOneTitleTextView;
    private TextView changeTwoTitleTextView;
    private TextView nameTitleTextView;
    private TextView surnameTitleTextView;
    private TextView balanceTitleTextView;
    private TextView changeOneModeTitleTextView;
    private TextView changeTwoModeTitleTextView;
    private TextView shoppingTitleTextView;
    private TextView scoreTitleTextView;
    private ImageView profile_icon;
    private ImageView profile_cover;
    private RelativeLayout coverAlpha;
    private ImageView showClick;
    private ImageView imageType;
    private RelativeLayout timetableClick;
    private RelativeLayout modeClick;
    private RelativeLayout shoppingClick;
    protected LatLng start = null;
    protected LatLng end = null;
    private View rootView;
    private LinearLayout hideLinear;
    /**
     * Attendance-mode chooser. It is kept so a second tap can dismiss the previous one before
     * opening a new one.
     */
    private CustomListViewDialog settingCustomDialog;
    private String behaviorTitle;
    private String scoreNameTitle;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * "#,###" groups thousands and drops any fraction, e.g. 1234 becomes "1,234". "#,###.##" keeps
     * up to two fraction digits and drops trailing zeros, e.g. 1234.5 becomes "1,234.5".
     */
    private DecimalFormat decimalNoneDotFormat = new DecimalFormat("#,###");
    private DecimalFormat decimalDotFormat = new DecimalFormat("#,###.##");
    /**
     * Rebuilt each time setupDialogCheckMode runs and handed to the chooser dialog.
     */
    private AdapterView.OnItemClickListener mCheckModeSelectHandler;

    /**
     * Only TH and EN load labels. With any other stored language value, every label field keeps
     * its default null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
            loadStringTH();
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
            loadStringEN();
    }

    /**
     * Thai label set, mostly from resources, with some literals written inline.
     */
    private void loadStringTH() {
        userInfoText = getString(R.string.user_info);
        nameTitle = getString(R.string.firstName);
        surnameTitle = getString(R.string.lastName);
        positionTitle = getString(R.string.title_data_position);
        departmentTitle = getString(R.string.title_data_department);
        classTitle = getString(R.string.study_class);
        identifystudentTitle = getString(R.string.title_data_id_student);
        balanceTitle = getString(R.string.balance_tuition);
        scoreTitle = getString(R.string.score);
        timetableTeacherTitle = getString(R.string.class_room_time_table);
        timetableStudentTitle = getString(R.string.time_table);
        checkTitle = "เช็คชื่อ";
        homeworkTitle = getString(R.string.homework_recipient_text);
        shoppingTitle = "ซื้อสินค้า";
        currentcyBaht = "บ.";
        notSpecifiedText = getString(R.string.not_specified_text);
        taflagText = getString(R.string.take_flag_text);
        takeClassAttendanceText = getString(R.string.take_class_attendance);
        taModeTitle = "เลือกเช็คชื่อ";
        behaviorTitle = "คะแนนพฤติกรรมปัจจุบัน";
        scoreNameTitle = "คะแนน";
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * English label set. The teacher and student timetable titles both come from the same resource
     * here.
     */
    private void loadStringEN() {
        userInfoText = getString(R.string.user_info_eng);
        nameTitle = "Name";
        surnameTitle = "Surname";
        positionTitle = getString(R.string.title_data_position_eng);
        departmentTitle = getString(R.string.title_data_department_eng);
        classTitle = getString(R.string.study_class_eng);
        identifystudentTitle = getString(R.string.title_data_id_student_eng);
        balanceTitle = getString(R.string.balance_tuition_eng);
        scoreTitle = "Behavior Score";
        timetableTeacherTitle = getString(R.string.time_table_eng);
        timetableStudentTitle = getString(R.string.time_table_eng);
        checkTitle = "Attendance";
        homeworkTitle = getString(R.string.homework_recipient_text_eng);
        shoppingTitle = "Shop";
        currentcyBaht = "Bht";
        notSpecifiedText = getString(R.string.not_specified_text_eng);
        taflagText = "Check Attendance";
        takeClassAttendanceText = "Take Class Attendance";
        taModeTitle = "Select Attendance";
        behaviorTitle = "Behavior Score";
        scoreNameTitle = "point(s)";
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * Attaches an empty Bundle so getArguments returns a non-null value.
     */
    public static UserInfoNewFragment newInstance() {
        UserInfoNewFragment fragment = new UserInfoNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Labels are loaded here, before any view exists, so init can use them once
        // onActivityCreated runs.
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (MainActivity) getActivity();
        // API helpers are created once per fragment instance and reused on every resume.
        mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because assignUIElements and init look up views from it after this
        // method returns. The container attaches the view, so attachToRoot is false.
        rootView = inflater.inflate(R.layout.fragment_user_info_new, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init dereferences every view field, so the views must be bound first.
        assignUIElements();
        init();
    }

    /**
     * Binds title/data view pairs. The "change one/two" rows are shared: they show class and
     * student ID for students, and position and department for other users.
     */
    private void assignUIElements() {
        loading = rootView.findViewById(R.id.loading);

        nameTitleTextView = rootView.findViewById(R.id.title_name);
        surnameTitleTextView = rootView.findViewById(R.id.title_surname);

        changeOneTitleTextView = rootView.findViewById(R.id.title_change_one);
        changeTwoTitleTextView = rootView.findViewById(R.id.title_change_two);

        balanceTitleTextView = rootView.findViewById(R.id.balance_row_title);
        scoreTitleTextView = rootView.findViewById(R.id.score_row_title);

        changeOneModeTitleTextView = rootView.findViewById(R.id.title_change_one_mode);
        changeTwoModeTitleTextView = rootView.findViewById(R.id.title_change_two_mode);
        shoppingTitleTextView = rootView.findViewById(R.id.title_shopping);
        hideLinear = rootView.findViewById(R.id.score_row);

        nameDataTextView = rootView.findViewById(R.id.data_name);
        surnameDataTextView = rootView.findViewById(R.id.data_surname);
        changeOneDataTextView = rootView.findViewById(R.id.data_change_one);
        changeTwoDataTextView = rootView.findViewById(R.id.data_change_two);

        balanceDataTextView = rootView.findViewById(R.id.balance_row_data);
        scoreDataTextView = rootView.findViewById(R.id.score_row_data);

        profile_icon = rootView.findViewById(R.id.avatar);
        profile_cover = rootView.findViewById(R.id.bgSchool);

        showClick = rootView.findViewById(R.id.click_card);
        imageType = rootView.findViewById(R.id.image_mode);

        timetableClick = rootView.findViewById(R.id.timetable_click);
        modeClick = rootView.findViewById(R.id.mode_click);
        shoppingClick = rootView.findViewById(R.id.shopping_click);
    }

    /**
     * Bolds the labels, fills type-dependent titles, sets "-" placeholders until user info
     * arrives, and wires the tile click handlers.
     */
    private void init() {
        nameTitleTextView.setTypeface(nameTitleTextView.getTypeface(), Typeface.BOLD);
        surnameTitleTextView.setTypeface(surnameTitleTextView.getTypeface(), Typeface.BOLD);
        nameDataTextView.setTypeface(nameDataTextView.getTypeface(), Typeface.BOLD);
        surnameDataTextView.setTypeface(surnameDataTextView.getTypeface(), Typeface.BOLD);

        changeOneModeTitleTextView.setTypeface(changeOneModeTitleTextView.getTypeface(), Typeface.BOLD);
        changeTwoModeTitleTextView.setTypeface(changeTwoModeTitleTextView.getTypeface(), Typeface.BOLD);
        changeOneTitleTextView.setTypeface(changeOneTitleTextView.getTypeface(), Typeface.BOLD);
        changeTwoTitleTextView.setTypeface(changeTwoTitleTextView.getTypeface(), Typeface.BOLD);
        balanceTitleTextView.setTypeface(balanceTitleTextView.getTypeface(), Typeface.BOLD);
        balanceDataTextView.setTypeface(balanceDataTextView.getTypeface(), Typeface.BOLD);

        scoreTitleTextView.setTypeface(scoreTitleTextView.getTypeface(), Typeface.BOLD);
        scoreDataTextView.setTypeface(scoreDataTextView.getTypeface(), Typeface.BOLD);
        shoppingTitleTextView.setTypeface(shoppingTitleTextView.getTypeface(), Typeface.BOLD);

        // Student accounts get class and ID rows, the timetable and homework tiles, and a visible
        // score row. Every other user type gets position and department, the teacher timetable and
        // attendance.
        if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
            changeOneTitleTextView.setText(classTitle);
            changeTwoTitleTextView.setText(identifystudentTitle);
            changeOneModeTitleTextView.setText(timetableStudentTitle);
            changeTwoModeTitleTextView.setText(homeworkTitle);
            hideLinear.setVisibility(View.VISIBLE);
            imageType.setImageResource(R.mipmap.open_book_menu);
        } else {
            changeOneTitleTextView.setText(positionTitle);
            changeTwoTitleTextView.setText(departmentTitle);
            changeOneModeTitleTextView.setText(timetableTeacherTitle);
            changeTwoModeTitleTextView.setText(checkTitle);
            hideLinear.setVisibility(View.GONE);
            imageType.setImageResource(R.mipmap.pencil_edit_button_menu);
        }
        nameTitleTextView.setText(nameTitle);
        surnameTitleTextView.setText(surnameTitle);
        balanceTitleTextView.setText(balanceTitle);
        scoreTitleTextView.setText(scoreTitle);
        shoppingTitleTextView.setText(shoppingTitle);

        // Placeholders stay visible if the user-info call fails or the user does not exist.
        nameDataTextView.setText("-");
        surnameDataTextView.setText("-");
        changeOneDataTextView.setText("-");
        changeTwoDataTextView.setText("-");
        balanceDataTextView.setText("-");
        scoreDataTextView.setText("-");

        // The same ImageView later shows the QR bitmap, so tapping the code opens the student card
        // dialog.
        showClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreditCardDialog();
            }
        });

        timetableClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type is read again at click time rather than captured when the listener
                // is created.
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    TimeTableStudentFragment fragment = new TimeTableStudentFragment();
                    replaceFragment(fragment);
                } else {
                    TimeTableTeacherFragment fragment = new TimeTableTeacherFragment();
                    replaceFragment(fragment);
                }
            }
        });

        modeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    HomeworkRecipientReportListFragment fragment = new HomeworkRecipientReportListFragment();
                    replaceFragment(fragment);
                } else {
                    // With the take-flag permission, a chooser between flag and class attendance
                    // is shown. Without it, the tile goes straight to class attendance in check
                    // mode.
                    if (UserData.getPermissionTakFlag(getActivity())) { //ถ้ามีสิทธ์เช็คชื่อ

                        setupDialogCheckMode();

                    } else { //ถ้าไม่มีสิทธ์เช็คชื่อ

                        TASelectClassLevelFragment fragment = new TASelectClassLevelFragment();
                        fragment.setMode(TASelectClassLevelFragment.TA_MODE_CHECK);
                        replaceFragment(fragment);

                    }
                }
            }
        });

        shoppingClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopFragment fragment = new ShopFragment();
                replaceFragment(fragment);
            }
        });

        // Looked up here rather than in assignUIElements. It stays hidden until a successful
        // user-info response makes it visible.
        coverAlpha = rootView.findViewById(R.id.cover_alpha);
        coverAlpha.setVisibility(View.GONE);
    }

    /**
     * Builds a two-entry chooser. A selection is matched against the label fields by text,
     * ignoring case, so the list entries and the comparisons must use the same strings.
     */
    private void setupDialogCheckMode() {
        ArrayList<String> modeList = new ArrayList<>();
        modeList.add(taflagText);
        modeList.add(takeClassAttendanceText);

        mCheckModeSelectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg){
                String selectedItem = adapter.getItemAtPosition(position).toString();
                if (selectedItem.equalsIgnoreCase(taflagText)){
                    // When offline, the state is reported to MainActivity and no navigation
                    // happens. When online, it reports connected and then opens the flag
                    // attendance screen.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        TAFlagSelectClassLevelFragment fragment = new TAFlagSelectClassLevelFragment();
                        fragment.setMode(TAFlagSelectClassLevelFragment.TA_MODE_CHECK);
                        replaceFragment(fragment);
                    }
                }else if (selectedItem.equalsIgnoreCase(takeClassAttendanceText)){
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        TASelectClassLevelFragment fragment = new TASelectClassLevelFragment();
                        fragment.setMode(TASelectClassLevelFragment.TA_MODE_CHECK);
                        replaceFragment(fragment);
                    }
                }

                // Dismissed after any selection, whether or not navigation happened.
                settingCustomDialog.dismiss();
            }
        };

        // Any earlier chooser is dismissed first, so only one is open at a time.
        if (settingCustomDialog != null) {
            settingCustomDialog.dismiss();
        }
        settingCustomDialog = new CustomListViewDialog(getActivity() , taModeTitle, modeList, mCheckModeSelectHandler);
        settingCustomDialog.show();
    }

    /**
     * The stored user ID is a String parsed to long, so a non-numeric value throws
     * NumberFormatException here. Results arrive through the three listener callbacks.
     */
    private void getUserInfo() {
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        mCallGetUserInfoAPI.call(userID, schoolID);
        mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(UserInfoModel userInfoModel) {
                // Undoes onResume hiding the avatar and showing the spinner.
                profile_icon.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                // A null or empty URL falls back to a built-in icon chosen by sex.
                if (userInfoModel.getImageUrl() != null && userInfoModel.getImageUrl().length() > 0) {
                    // The signature is the current time, so every load gets a new Glide cache key
                    // and the image is fetched again instead of reused from cache.
                    RequestBuilder requestBuilder = Glide
                            .with(activity)
                            .load(userInfoModel.getImageUrl())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                    requestBuilder.into(profile_icon);

                    profile_icon.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Cancels any earlier Glide request on the avatar so it cannot later overwrite
                    // the built-in icon.
                    Glide.with(activity).clear(profile_icon);
                    // Sex value 0 selects the boy icon. Any other value selects the girl icon.
                    if (userInfoModel.getSex() == 0) {//male
                        profile_icon.setImageResource(R.mipmap.boy);
                    } else {//female
                        profile_icon.setImageResource(R.mipmap.girl);
                    }
                }

                // Both branches show the cover with a 0.3-alpha overlay. Only the first branch
                // loads an image into it.
                if (userInfoModel.getSchoolImage() != null && userInfoModel.getSchoolImage().length() > 0) {
                    profile_cover.setVisibility(View.VISIBLE);
                    coverAlpha.setVisibility(View.VISIBLE);
                    coverAlpha.setAlpha(0.3f);
                    // The callback can arrive after the fragment has detached, and then
                    // getActivity returns null.
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(userInfoModel.getSchoolImage())
                                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                .into(profile_cover);
                    }
                } else {
                    profile_cover.setVisibility(View.VISIBLE);
                    coverAlpha.setVisibility(View.VISIBLE);
                    coverAlpha.setAlpha(0.3f);
                }

                nameDataTextView.setText(userInfoModel.getFirstName());
                surnameDataTextView.setText(userInfoModel.getLastName());
                // Utils.isInteger chooses the format. For example, a whole value of 1500 shows
                // "1,500 Bht" in English, while 1500.75 goes through the two-decimal pattern and
                // shows "1,500.75 Bht".
                if (Utils.isInteger(userInfoModel.getMoney())){
                    balanceDataTextView.setText(decimalNoneDotFormat.format(userInfoModel.getMoney()) + " " + currentcyBaht);
                }else {
                    balanceDataTextView.setText(decimalDotFormat.format(userInfoModel.getMoney()) + " " + currentcyBaht);
                }

                // Same whole versus fractional choice for the score, with no suffix.
                if (Utils.isInteger(userInfoModel.getScoreData())){
                    scoreDataTextView.setText(decimalNoneDotFormat.format(userInfoModel.getScoreData()));
                }else {
                    scoreDataTextView.setText(decimalDotFormat.format(userInfoModel.getScoreData()));
                }

                // The face is chosen from getScore, not from the displayed score value: zero or
                // negative shows the crying image, positive shows the happy one. The message reads
                // the score view's text at tap time, e.g. "Behavior Score\n85 point(s)".
                if (userInfoModel.getScore() <= 0) {//เศร้า
                    hideLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCustomDialog(R.mipmap.crying_new, behaviorTitle + "\n" + scoreDataTextView.getText().toString() + " " + scoreNameTitle);
                        }
                    });
                } else {//ไม่เศร้า
                    hideLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCustomDialog(R.mipmap.happy_new, behaviorTitle + "\n" + scoreDataTextView.getText().toString() + " " + scoreNameTitle);
                        }
                    });
                }

                // For non-students, department and job name are shown unless they are empty or the
                // literal text "null", in which case "-" is shown. Both getters are expected to
                // return non-null strings, since isEmpty is called on them.
                if (UserData.getUserType(getActivity()) != UserData.UserType.STUDENT) {
                    if (!userInfoModel.getDepartmen().isEmpty() && !userInfoModel.getDepartmen().equals("null") && !userInfoModel.getDepartmen().equals("")) {
                        changeTwoDataTextView.setText(userInfoModel.getDepartmen());
                    } else {
                        changeTwoDataTextView.setText("-");
                    }

                    if (!userInfoModel.getJobName().isEmpty() && !userInfoModel.getJobName().equals("null") && !userInfoModel.getJobName().equals("")) {
                        changeOneDataTextView.setText(userInfoModel.getJobName());
                    } else {
                        changeOneDataTextView.setText("-");
                    }
                } else {
                    // Student class and code are shown exactly as returned.
                    changeOneDataTextView.setText(userInfoModel.getStudentClass());
                    changeTwoDataTextView.setText(userInfoModel.getStudentCode());
                }

                // Lifts the touch block set in onResume, but only while the activity is still
                // present and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onUserDoesNotExist() {
                // Only the spinner is hidden and touches re-enabled. The placeholders stay, and
                // the avatar stays invisible as onResume left it.
                loading.setVisibility(View.GONE);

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
        });
    }

    /**
     * A dialog that is still showing is dismissed before the new one is created, so taps never
     * stack dialogs.
     */
    private void showCustomDialog(int img, String message) {
        if (mCustomAlertDialog != null && mCustomAlertDialog.isShowing()) {
            mCustomAlertDialog.dismiss();
            mCustomAlertDialog = null;
        }
        mCustomAlertDialog = new CustomAlertDialog(getActivity(), img, message);
        mCustomAlertDialog.show();
    }

    /**
     * Same replace-if-showing pattern for the student card dialog.
     */
    private void showCreditCardDialog() {
        if (dataStudentCardDialog != null && dataStudentCardDialog.isShowing()) {
            dataStudentCardDialog.dismiss();
            dataStudentCardDialog = null;
        }
        dataStudentCardDialog = new DataStudentCardDialog(getActivity());
        dataStudentCardDialog.show();
    }

    /**
     * Records the new fragment on MainActivity before swapping mainContent.
     * commitAllowingStateLoss lets the commit go through even after state is saved, at the cost
     * that the transaction may not survive a state restore.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * Asks the server for a Base64 image sized for the screen density, then decodes it into the
     * card ImageView. Touches are re-enabled on success and on failure.
     */
    private void getQRcodeInfo() {
        mCallGetQRcodeAPI = new CallGetQRcodeAPI(getActivity());
        mCallGetQRcodeAPI.setCallAPIEventListener(new CallGetQRcodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(String usercode) {
                byte[] decodedString = Base64.decode(usercode, Base64.DEFAULT);
                // BitmapFactory returns null when the bytes are not a decodable image, and
                // setImageBitmap(null) then clears the view.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                showClick.setImageBitmap(decodedByte);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        long uID = Long.parseLong(UserData.getUserID(getActivity()));
        long sID = UserData.getSchoolID(getActivity());

        String folderName;
        String w;
        String h;

        // image folder and size depend on the screen density
        float ff = getResources().getDisplayMetrics().density;
        // Exact float comparisons match only 0.75 and 1.5. For example, density 2.0 selects xhdpi
        // at 500x175 and 2.625 selects xxhdpi at 300x100, while any unmatched value such as 3.5
        // falls to xxxhdpi at 950x310.
        if (ff == 0.75f) {
            folderName = "ldpi";
            w = "450";
            h = "160";
        } else if (ff >= 1.0f && ff < 1.5f) {
            folderName = "mdpi";
            w = "550";
            h = "190";
        } else if (ff == 1.5f) {
            folderName = "hdpi";
            w = "650";
            h = "175";
        } else if (ff > 1.5f && ff <= 2.0f) {
            folderName = "xhdpi";
            w = "500";
            h = "175";
        } else if (ff > 2.0f && ff <= 3.0f) {
            folderName = "xxhdpi";
            w = "300";
            h = "100";
        } else {
            folderName = "xxxhdpi";
            w = "950";
            h = "310";
        }

        // Size values are passed as strings along with the folder name and both IDs.
        mCallGetQRcodeAPI.call(folderName, w, h, uID, sID);
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen. Offline, it only reports the state and hides the
        // spinner, with no fetch and no timer. Online, it blocks touches until a user-info
        // callback clears the flag, then fetches info and starts the QR timer.
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loading.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);
            profile_icon.setVisibility(View.INVISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The flag mask equals the flag, so only FLAG_NOT_TOUCHABLE is set and other
                // window flags are untouched.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getUserInfo();
            startTask();
        }
    }

    /**
     * Checks server status first. A code of 200 runs the same fetch and timer steps as onResume.
     * Any other code hides the spinner and replaces the screen with a notice that shows the
     * server's message.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int status = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();
                if (status == 200) {
                    getUserInfo();
                    startTask();
                } else {
                    loading.setVisibility(View.GONE);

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
                // A failed status call offers only the exit dialog, with the connection-failed
                // label as its text.
                showExitApp(connectionFailed);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Pressing OK ends the whole process through System.exit(0), not just this screen.
     */
    private void showExitApp(String erroe) {
        exitAppDialog = new ExitAppDialog(getActivity(), erroe);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startTask in onResume, so QR regeneration stops while the fragment is not
        // visible.
        stopTask();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any running timer is cancelled first, so repeated resumes never stack timers. TimerTask runs
     * on the Timer's own thread. The Handler is created on the calling main thread, so posting
     * through it keeps generateQRCode's view updates on the UI thread.
     */
    private void startTask() {
        stopTask();
        timer = new Timer();
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        generateQRCode();
                    }
                });
            }
        };

        // A delay of 0 draws the first code right away, then repeats every 600,000 ms.
        timer.schedule(timerTask, 0, 10 * 60 * 1000); //10 mins
    }

    /**
     * Cancel stops future runs. The field is not cleared, and calling cancel again on an
     * already-cancelled Timer has no effect.
     */
    private void stopTask() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Encodes "userName@userID@dd-MM-yyyy:HH:mm:ss", built from the stored name and ID plus the
     * current date and time, into a 300x300 QR matrix. ZXing's BarcodeEncoder then turns it into a
     * bitmap shown on the card view, so each run changes the code's timestamp.
     */
    private void generateQRCode() {
        String userName = UserData.getUserName(getActivity());
        String usercode = UserData.getUserID(getActivity());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf2.format(new Date());
        String data = userName + "@" + usercode + "@" + currentDate + ":" + currentTime;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // On a WriterException the trace is printed and the previous image stays on screen.
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, 300, 300);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            showClick.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
