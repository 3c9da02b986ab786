/*
 * Shows a read-only summary of a leave request held in a LeaveDataModel and sends it to the server
 * when the confirm button is tapped. The model is supplied through setLDModel, and labels are
 * loaded in Thai or English. Once the view exists, init writes the model's dates, cause, address
 * and attached images into the layout. It then starts either a position lookup (teacher) or a
 * class lookup (student), plus a user-info lookup; meanwhile the window ignores touches and the
 * confirm button stays disabled. Every API listener clears the untouchable flag, and the success
 * callbacks of the position and class lookups re-enable the button. Submitting turns the model
 * into JSON with Utils.getDataLeaveJSON, uploads it with the attached file paths and school ID,
 * and then shows a success, limit or error dialog.
 */
package school.dranolix.jabjaiapp.leave;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.leave.callapi.CallGetClassStudentAPI;
import school.dranolix.jabjaiapp.leave.callapi.CallGetPositionPersonAPI;
import school.dranolix.jabjaiapp.leave.callapi.CallSendDataLeaveAPI;
import school.dranolix.jabjaiapp.leave.model.LeaveDataModel;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.sendnews.imgadap.ImageAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * หน้าลาหยุด สรุป
 */
public class LeaveEndFragment extends Fragment {
    /**
     * Host activity cast to MainActivity in onCreate, used to set the toolbar title and back mode.
     */
    private MainActivity activity;
    private List<LeaveDataModel> leaveDataModels;

    private View rootView;
    /**
     * Created lazily by showProgressDialog and reused for every later submission.
     */
    private ProgressDialog progress;
    /**
     * Each of these dialog fields is replaced by a new instance on every show, after dismissing
     * the previous one if it is still showing.
     */
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    private CustomAlertDialogNewsHomework customAlertDialogNewsHomework;
    /**
     * API helpers are created on first use so that their listener is attached once and reused on
     * later calls.
     */
    private CallSendDataLeaveAPI mCallSendDataLeaveAPI;
    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private CallGetPositionPersonAPI mCallGetPositionPersonAPI;
    private CallGetClassStudentAPI mcallGetClassStudentAPI;

    // Language String Resource
    private String alertText;
    private String pleaseWaitText;
    private String btnNextText;
    private String leaveTitleText;
    private String successmsg;
    private String descriptionText;
    private String student, teacher;
    /**
     * Message shown in the leave-specific dialog when the upload reports the leave limit through
     * onCallLimit.
     */
    private String limitFiveTime;

    // UI Element
    private Button btnNext;
    private RecyclerView recyclerView;
    private TextView
            tvPersonText,
            tvPositiontText,
            tvCauseText,
            tvDateText,
            tvDateToText,
            tvDescriptionText,
            tvPerson,
            tvPositiont,
            tvCause,
            tvDate,
            tvDateTo,
            tvDescription,
            tvAddressLeave,
            tvAddressLeaveText,
            tvClassText,
            tvClass;
    /**
     * Caption texts filled by loadStringTH or loadStringEN; the leave*Text entries are the labels
     * chosen by the cause-code switch in init.
     */
    private String
            personText,
            positiontText,
            causeText,
            dateTeat,
            dateToText,
            leavehalfmorningText,
            leavehalfafterText,
            leaveSeasonText,
            addressText,
            phoneText,
            subdistrictText,
            districtText,
            provinceText,
            leaveSickText,
            leaveErrandText,
            leaveMaternityText,
            leaveVacationText,
            leaveOrdinateText,
            leaveAdmissionsText,
            leaveEducationText,
            leaveGovernmentText;
    /**
     * Class row, shown only for students and hidden for teachers.
     */
    private LinearLayout linerClass, imageRow, addressRow;
    private TextView imageText, unknownImageText;
    private String attachImageTitle;

    private String classText, teacherConsultants;
    private View loading;
    /**
     * Filled in init with the morning label and then the afternoon label, so positions 0 and 1
     * line up with the model's half-day season index.
     */
    private List<String> leaveSeasonStrList = new ArrayList<>();


    /**
     * The leave request being summarised. init reads it once, so it has to be set before the view
     * is built; if it is null, only the captions appear and confirm stays disabled.
     */
    private LeaveDataModel LDModel;

    /**
     * Load String Resource เพื่อนำมาใช้ในหน้านี้
     */
    private void loadStringResource() {
        // Only the TH and EN languages load strings; for any other value the text fields keep
        // their default null.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Mixes string resources with literal Thai text. The limit message contains line breaks so
     * that it spreads over several lines in the dialog.
     */
    private void loadStringTH() {
        alertText = getString(R.string.alert);
        btnNextText = getString(R.string.btn_confirm);
        leaveTitleText = "ลาหยุด";
        descriptionText = getString(R.string.send_descriptions);
        student = "นักเรียน";
        teacher = "อาจารย์";
        personText = getString(R.string.leave_person_leave);
        positiontText = getString(R.string.leave_position_leave);
        causeText = getString(R.string.leave_because_leave);
        dateTeat = getString(R.string.leave_date_leave);
        dateToText = getString(R.string.leave_date_to_leave);
        successmsg = getString(R.string.send_news_success);
        pleaseWaitText = getString(R.string.please_wait_dialog);
        classText = getString(R.string.class_text);
        teacherConsultants = getString(R.string.leave_teacter_consultants);
        addressText = getString(R.string.leave_address);
        phoneText = getString(R.string.leave_phone);
        subdistrictText = getString(R.string.leave_district);
        districtText = getString(R.string.leave_amphur);
        provinceText = getString(R.string.leave_province);
        leaveSeasonText = getString(R.string.leave_season_date);
        leavehalfmorningText = getString(R.string.leave_half_morning);
        leavehalfafterText = getString(R.string.leave_half_afternoon);
        attachImageTitle = "รูปที่แนบมา";
        leaveSickText = getString(R.string.leave_leave_sick);
        leaveErrandText = "ลากิจส่วนตัว ";
        leaveMaternityText = "ลาคลอดบุตร";
        leaveVacationText = "ลาพักผ่อน";
        leaveOrdinateText = "ลาอุปสมบทหรือไปประกอบพิธีฮัจญ์";
        leaveAdmissionsText = "ลาเข้ารับการตรวจเลือกหรือเข้ารับการเตรียมพล";
        leaveEducationText = "ลาไปศึกษา ฝึกอบรม ปฏิบัติการวิจัย หรือดูงาน";
        leaveGovernmentText = "ลาไปราชการ";
        limitFiveTime = "ไม่สามารถทำการแจ้งลาได้\nเนื่องจากท่านได้ลาเกินกำหนด\nกรุณาติดต่อแจ้งลาที่โรงเรียนโดยตรง";
    }


    /**
     * Sets the same fields as loadStringTH with English text, so init works the same way in either
     * language.
     */
    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        btnNextText = getString(R.string.btn_confirm_eng);
        leaveTitleText = "Leave";
        descriptionText = getString(R.string.send_descriptions_eng);
        student = "Student";
        teacher = "Teacher";
        personText = getString(R.string.leave_person_leave_eng);
        positiontText = getString(R.string.leave_position_leave_eng);
        causeText = getString(R.string.leave_because_leave_eng);
        dateTeat = "Starting Date";
        dateToText = "Ending Date";
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        classText = getString(R.string.class_text_eng);
        successmsg = getString(R.string.send_news_success_eng);
        teacherConsultants = getString(R.string.leave_teacter_consultants_eng);
        addressText = getString(R.string.leave_address_eng);
        phoneText = getString(R.string.leave_phone_eng);
        subdistrictText = getString(R.string.leave_district_eng);
        districtText = getString(R.string.leave_amphur_eng);
        provinceText = getString(R.string.leave_province_eng);
        leaveSeasonText = getString(R.string.leave_season_date_eng);
        leavehalfmorningText = getString(R.string.leave_half_morning_eng);
        leavehalfafterText = getString(R.string.leave_half_afternoon_eng);
        attachImageTitle = "Attach Image";
        leaveSickText = getString(R.string.leave_leave_sick_eng);
        leaveErrandText = getString(R.string.leave_leave_errand_eng);
        leaveMaternityText = "Maternity leave";
        leaveVacationText = "Vacation leave";
        leaveOrdinateText = "Ordination leave";
        leaveAdmissionsText = "Military service leave";
        leaveEducationText = "Study leave";
        leaveGovernmentText = "Government service leave";
        limitFiveTime = "You have reached the leave request limit.\nPlease contact school for more information.";

    }

    /**
     * The arguments Bundle stays empty; the leave data reaches the fragment only through
     * setLDModel, not through arguments.
     */
    public static LeaveEndFragment newInstance() {
        LeaveEndFragment fragment = new LeaveEndFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must load first, because the next lines use leaveTitleText for the title bar.
        loadStringResource();
        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(leaveTitleText);
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept so that assignUIElements can look up its children later, in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_leave_end, container, false);
        return (rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views must be bound before init writes into them; reversing these two calls would
        // hit null fields.
        assignUIElements();
        init();
    }

    /**
     * Assign UI
     */
    private void assignUIElements() {

        // Overlay that stays visible while the position or class lookup is running.
        loading = rootView.findViewById(R.id.loading);
        tvPersonText = (TextView) rootView.findViewById(R.id.tvPersonText);
        tvPositiontText = (TextView) rootView.findViewById(R.id.tvPositionText);
        tvCauseText = (TextView) rootView.findViewById(R.id.tvCauseText);
        tvDateText = (TextView) rootView.findViewById(R.id.tvDateText);
        tvDateToText = (TextView) rootView.findViewById(R.id.tvDateToText);
        tvDescriptionText = (TextView) rootView.findViewById(R.id.tvDescriptionsText);

        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        tvAddressLeaveText = (TextView) rootView.findViewById(R.id.tvAddressLeaveText);
        tvPerson = (TextView) rootView.findViewById(R.id.tvPerson);
        tvPositiont = (TextView) rootView.findViewById(R.id.tvPosition);
        tvCause = (TextView) rootView.findViewById(R.id.tvCause);
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvDateTo = (TextView) rootView.findViewById(R.id.tvDateTo);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescriptions);
        tvAddressLeave = (TextView) rootView.findViewById(R.id.tvAddressLeave);
        linerClass = (LinearLayout) rootView.findViewById(R.id.linerClass);
        tvClassText = (TextView) rootView.findViewById(R.id.tvClassText);
        tvClass = (TextView) rootView.findViewById(R.id.tvClasstion);
        imageRow = (LinearLayout) rootView.findViewById(R.id.attachImage_row);
        addressRow = (LinearLayout) rootView.findViewById(R.id.address_row);
        imageText = (TextView) rootView.findViewById(R.id.tvAttachImageText);
        unknownImageText = (TextView) rootView.findViewById(R.id.attachImage_unknown);

    }

    /**
     * Initialize ค่าเริ่มต้นภายในหน้า
     */
    private void init() {
        btnNext.setText(btnNextText);
        // The UnderlineSpan covers the whole description caption, from 0 to its length.
        SpannableString spanString = new SpannableString(descriptionText);
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        tvDescriptionText.setText(spanString);
        tvPersonText.setText(personText);
        tvPositiontText.setText(positiontText);
        tvCauseText.setText(causeText);
        tvDateText.setText(dateTeat);
        tvDateToText.setText(dateToText);

        SpannableString spanString2 = new SpannableString(addressText);
        spanString2.setSpan(new UnderlineSpan(), 0, spanString2.length(), 0);
        tvAddressLeaveText.setText(spanString2);

        // Passing the current typeface keeps the font family and only adds bold.
        tvDescriptionText.setTypeface(tvDescriptionText.getTypeface(), Typeface.BOLD);
        tvClassText.setTypeface(tvClassText.getTypeface(), Typeface.BOLD);
        tvPersonText.setTypeface(tvPersonText.getTypeface(), Typeface.BOLD);
        tvPositiontText.setTypeface(tvPositiontText.getTypeface(), Typeface.BOLD);
        tvCauseText.setTypeface(tvCauseText.getTypeface(), Typeface.BOLD);
        tvDateText.setTypeface(tvDateText.getTypeface(), Typeface.BOLD);
        tvDateToText.setTypeface(tvDateToText.getTypeface(), Typeface.BOLD);
        tvAddressLeaveText.setTypeface(tvAddressLeaveText.getTypeface(), Typeface.BOLD);
        imageText.setTypeface(imageText.getTypeface(), Typeface.BOLD);

        // Order matters: index 0 must be morning and index 1 afternoon, to match
        // getLeaveSeasonIndex.
        leaveSeasonStrList.add(leavehalfmorningText);
        leaveSeasonStrList.add(leavehalfafterText);

        imageText.setText(attachImageTitle);
        // Without a model, only the captions are set; the confirm button is disabled and no lookup
        // or upload can start.
        if (LDModel == null) {
            btnNext.setEnabled(false);
            return;
        }
        tvDescription.setText(LDModel.getDescription());


        // The end date set here is replaced further down when the request is for half a day.
        tvDate.setText(LDModel.getLeaveDate());
        tvDateTo.setText(LDModel.getLeaveToDate());

        if (LDModel != null) {
            // Maps the cause code to a label, for example "3" shows leaveVacationText. A code
            // outside "0" to "7" leaves tvCause with whatever text the layout gives it.
            switch (LDModel.getLeaveBecause()) {
                case "0":
                    tvCause.setText(leaveSickText);
                    break;
                case "1":
                    tvCause.setText(leaveErrandText);
                    break;
                case "2":
                    tvCause.setText(leaveMaternityText);
                    break;
                case "3":
                    tvCause.setText(leaveVacationText);
                    break;
                case "4":
                    tvCause.setText(leaveOrdinateText);
                    break;
                case "5":
                    tvCause.setText(leaveAdmissionsText);
                    break;
                case "6":
                    tvCause.setText(leaveEducationText);
                    break;
                case "7":
                    tvCause.setText(leaveGovernmentText);
                    break;
            }
        }

        // Season index 0 or 1 means half-day leave. The end-date row is relabelled with
        // leaveSeasonText and shows the morning or afternoon label; for example, index 1 shows
        // leavehalfafterText. Any other index keeps the end date.
        if (LDModel.getLeaveSeasonIndex() == 0) {
            tvDateToText.setText(leaveSeasonText);
            tvDateTo.setText(leaveSeasonStrList.get(0));
        } else if (LDModel.getLeaveSeasonIndex() == 1) {
            tvDateToText.setText(leaveSeasonText);
            tvDateTo.setText(leaveSeasonStrList.get(1));
        }

        // The button stays disabled until the position or class lookup succeeds. If the device is
        // offline below, no lookup runs and the button stays disabled.
        btnNext.setEnabled(false);
        loading.setVisibility(View.VISIBLE);

        // Teacher path: the class row is hidden, the position caption is kept, and the teacher's
        // position and name are fetched.
        if (UserData.getUserType(getContext()) == UserData.UserType.TEACHER) {
            tvPositiontText.setText(positiontText);
            linerClass.setVisibility(View.GONE);
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                // Makes the window ignore touches while the lookups run; each lookup listener
                // clears this flag when it finishes.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Both requests start together, and whichever finishes first clears the
                // untouchable flag.
                getPositionPerson();
                getUserInfo();
            }
        } else if (UserData.getUserType(getContext()) == UserData.UserType.STUDENT) {
            linerClass.setVisibility(View.VISIBLE);
            tvPositiontText.setText(teacherConsultants);
            tvClassText.setText(classText);
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getClassStudent();
                getUserInfo();
            }
        }
        //address
        if (LDModel.isSaveAddress()) {
            tvAddressLeave.setText("-");
        } else {
            tvAddressLeave.setText(
                    LDModel.getAddress() + " "
                            + subdistrictText + " "
                            + LDModel.getSubDistrict() + " "
                            + districtText + " "
                            + LDModel.getDistrict() + " "
                            + provinceText + " "
                            + LDModel.getProvince() + " "
                            + phoneText + " "
                            + LDModel.getPhone());
        }

        // A null or empty list of file paths shows the unknown-image text. Otherwise the images
        // fill a three-column vertical staggered grid through ImageAdapter.
        if(LDModel.getFilePaths2() != null) {
            if(LDModel.getFilePaths2().size() > 0) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                // Lets the staggered grid move items between columns to close gaps.
                staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                ImageAdapter imageAdapter = new ImageAdapter(getActivity(), LDModel.getFilePaths2());
                recyclerView.setAdapter(imageAdapter);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setVisibility(View.VISIBLE);
                unknownImageText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                unknownImageText.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            unknownImageText.setVisibility(View.VISIBLE);
        }

        // Connectivity is checked again on tap; when offline, MainActivity is only told and
        // nothing is sent.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    // The progress dialog is shown before sending, and every upload result
                    // callback except onCallBegin dismisses it.
                    showProgressDialog();
                    setPaymentReceipt();
                }
            }
        });
    }


    /**
     * Serialises the current model to JSON with the fragment's context and hands it to upLoadData.
     */
    private void setPaymentReceipt() {
        String json = Utils.getDataLeaveJSON(LDModel, getContext());
        upLoadData(json);
    }

    /**
     * The listener is attached on the first upload only, so repeated taps reuse the same helper
     * and callbacks.
     */
    private void upLoadData(String json) {
        if (mCallSendDataLeaveAPI == null) {
            mCallSendDataLeaveAPI = new CallSendDataLeaveAPI(getActivity());
            mCallSendDataLeaveAPI.setCallAPIEventListener(new CallSendDataLeaveAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(String result) {

                    // Success replaces the progress dialog with the success message.
                    hideProgressDialog();
                    showAlertSuccessDialog(successmsg);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallLimit() {
                    hideProgressDialog();
                    showDenied(limitFiveTime);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallFailed(String error) {
                    // The error text from the API is shown as is in the generic alert dialog.
                    hideProgressDialog();
                    showAlertDialog(error);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallBegin() {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        // The upload carries the JSON, the model's attached file paths and the stored school ID.
        mCallSendDataLeaveAPI.call(json, LDModel.getFilePaths2(), UserData.getSchoolID(getActivity()));
    }


    /**
     * Dismisses a still-showing leave dialog (unless the activity is finishing) before creating
     * and showing a new one with the alert title.
     */
    private void showDenied(String text) {
        if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing() && !getActivity().isFinishing()) {
            customAlertDialogLeave.dismiss();
            customAlertDialogLeave = null;
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), alertText, text);
        customAlertDialogLeave.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // ตรวจสอบสถานะ Network
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the current user's record and shows "first last" in tvPerson. It does not change the
     * confirm button or the loading overlay.
     */
    private void getUserInfo() {
        if (mCallGetUserInfoAPI == null) {
            mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
            mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(final UserInfoModel userInfoModel) {
                    tvPerson.setText(userInfoModel.getFirstName() + " " + userInfoModel.getLastName());
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onUserDoesNotExist() {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallFailed() {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        // The stored user ID is a string and must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException before any request is sent.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        mCallGetUserInfoAPI.call(userId, schoolID);
    }

    private void getPositionPerson() {
        if (mCallGetPositionPersonAPI == null) {
            mCallGetPositionPersonAPI = new CallGetPositionPersonAPI(getActivity());
            mCallGetPositionPersonAPI.setCallAPIEventListener(new CallGetPositionPersonAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(final String roleResult) {
                    // A successful position lookup enables confirm and hides loading, even if the
                    // user-info lookup is still running.
                    btnNext.setEnabled(true);
                    loading.setVisibility(View.GONE);

                    // the result is quoted, so the surrounding characters are stripped
                    if (!roleResult.substring(1, roleResult.length() - 1).equals("1") &&
                            !roleResult.substring(1, roleResult.length() - 1).isEmpty() &&
                            !roleResult.substring(1, roleResult.length() - 1).equals("")) {
                        // Example: "\"Head\"" becomes "Head" and is shown. An inner value of "1"
                        // or an empty one shows the fixed Thai placeholder text instead.
                        tvPositiont.setText(roleResult.substring(1, roleResult.length() - 1));
                    } else {
                        tvPositiont.setText("ยังไม่ได้ระบุตำแหน่ง");
                    }
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }

                @Override
                public void onCallFailed(String msg) {
                    // On failure only the overlay and touch block are removed; the confirm button
                    // stays disabled.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        // Uses the same ID parsing as getUserInfo, so a non-numeric stored ID fails the same way.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        mCallGetPositionPersonAPI.call(userId, schoolID);
    }

    /**
     * Student lookup whose success result gives the class for tvClass and the teacher consultant
     * for tvPositiont.
     */
    private void getClassStudent() {
        if (mcallGetClassStudentAPI == null) {
            mcallGetClassStudentAPI = new CallGetClassStudentAPI(getActivity());
            mcallGetClassStudentAPI.setCallAPIEventListener(new CallGetClassStudentAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(String studentResult, String positionResult) {
                    btnNext.setEnabled(true);
                    loading.setVisibility(View.GONE);

                    // A class result of "1" means no record, so both fields show a fixed Thai
                    // not-found text; any other value is shown as returned.
                    if (studentResult.equals("1")) {
                        tvClass.setText("ไม่พบข้อมูล");
                        tvPositiont.setText("ไม่พบข้อมูล");
                    } else {
                        tvPositiont.setText(positionResult);
                        tvClass.setText(studentResult);
                    }

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallFailed(String msg) {
                    // As in the position lookup, failure leaves confirm disabled, so this screen
                    // cannot submit.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        mcallGetClassStudentAPI.call(userId, schoolID);
    }

    private void showProgressDialog() {
        // Built once. It is not cancelable, so the user cannot dismiss it during the upload; later
        // calls show the same instance again.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(pleaseWaitText);
            progress.setIndeterminate(false);
            progress.setCancelable(false);
        }
        progress.show();
    }

    private void hideProgressDialog() {
        // Dismiss is skipped while the activity is finishing.
        if (progress != null && !getActivity().isFinishing()) {
            progress.dismiss();
        }
    }

    private void showAlertDialog(String text) {
        // A dialog that is still showing is dismissed only when the activity is not finishing, but
        // the old reference is dropped in either case.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing())
                customAlertDialog.dismiss();
            customAlertDialog = null;
        }

        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, text);
        customAlertDialog.show();
    }

    /**
     * Success is shown with CustomAlertDialogNewsHomework under the alert title, replacing any
     * such dialog already showing.
     */
    private void showAlertSuccessDialog(String text) {
        if (customAlertDialogNewsHomework != null && customAlertDialogNewsHomework.isShowing()) {
            if (!getActivity().isFinishing())
                customAlertDialogNewsHomework.dismiss();
            customAlertDialogNewsHomework = null;
        }

        customAlertDialogNewsHomework = new CustomAlertDialogNewsHomework(getActivity(), alertText, text);
        customAlertDialogNewsHomework.show();
    }


    /**
     * Returns the model set through setLDModel, or null if none was set.
     */
    public LeaveDataModel getLDModel() {
        return LDModel;
    }

    /**
     * Must be called before onActivityCreated, because init reads the model once and does not
     * refresh the view on later calls.
     */
    public void setLDModel(LeaveDataModel LDModel) {
        this.LDModel = LDModel;

    }


}
