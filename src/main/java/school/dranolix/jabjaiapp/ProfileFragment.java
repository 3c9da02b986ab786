/*
 * Shows the signed-in user's profile card and a Code 128 barcode that is rebuilt every ten
 * minutes. onCreate loads the label strings for the stored language and creates the API clients.
 * onActivityCreated then binds the views and blanks them through init. When connected, onResume
 * shows the spinner, blocks touches on the window and asks for server status. Status 200 leads to
 * checkStatus and starts the barcode timer, and the authentication result then loads user info,
 * asks a teacher to change the password, or logs out. onPause stops the timer and onStop cancels
 * the pending requests.
 */
package school.dranolix.jabjaiapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import school.dranolix.jabjaiapp.callapi.CallGetBarcodeAPI;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.DataStudentCardDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Hosted only by MainActivity: onCreate, logout and onResume cast getActivity() to it, so
 * attaching this fragment to another activity throws ClassCastException.
 */
public class ProfileFragment extends Fragment {
    private final String TAG = "ProfileFragment";

    /**
     * Set from getActivity() in onCreate and again in logout; used for the toolbar, fragment swaps
     * and logout.
     */
    private MainActivity activity;
    /**
     * Root view inflated in onCreateView; assignUIElements finds every child through it, so it
     * must not run before inflation.
     */
    private View mView;

    private LinearLayout linearLayout;
    private LinearLayout trStudentID;
    private LinearLayout trStudentClass;
    private ImageView img_school;
    private TextView tv_School;
    private TextView tv_SchoolEng;
    private TextView tvName;
    private TextView tvNameLevel;
    private TextView tvStudentId;
    private TextView tvIDCard;
    private TextView tvTextStudentId;
    private TextView tvTextIdCard;
    private TextView tvTextName;
    private TextView tvTextLevel;
    /**
     * Loading spinner. onResume shows it, and it is hidden when user info arrives, the server
     * reports a non-200 code, authentication fails or the description is not recognised.
     */
    private View loadData;

    //Textview (Value)
    private TextView tvSchool;
    private TextView tvFirstName;
    private TextView tvLastName;
    private TextView tvStudentClass;
    private TextView tvStudentID;
    private TextView tvSex;
    private TextView tvBirthday;
    private TextView tvPhoneNumber;
    private TextView tvEmail;
    private TextView tvMoney;
    private TextView tvCreditLimit;
    private TextView tvIdCard;
    //Textview (Text)
    private TextView lblSchool;
    private TextView lblFirstName;
    private TextView lblLastName;
    private TextView lblStudentClass;
    private TextView lblStudentID;
    private TextView lblSex;
    private TextView lblBirthday;
    private TextView lblPhoneNumber;
    private TextView lblEmail;
    private TextView lblMoney;
    private TextView lblCreditLimit;
    private TextView lblID;
    //ImageView
    private ImageView imgProfile;
    private ImageView schoolImage;
    private ImageView barcode_Image;
    private ImageView userImage;

    /**
     * Formats the birthday as a two-digit day, two-digit month and four-digit year separated by
     * slashes.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 12.5 prints as 12.5 and
     * 12.346 as 12.35.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Localized label texts filled by loadStringTH or loadStringEN before the views are bound;
     * they stay null if the stored language is neither TH nor EN.
     */
    private String schoolText;
    private String firstNameText;
    private String lastNameText;
    private String studentClassText;
    private String studentIDText;
    private String sexText;
    private String birthdayText;
    private String phoneNumberText;
    private String emailText;
    private String moneyText;
    private String creditLimitText;
    private String currencyText;
    private String currencyPerDayText;
    private String maleText;
    private String femaleText;
    private String unlimitedText;
    private String idCardText;
    private String deparTmentText;
    private String positionText;
    private String titleName;
    private String selectTitle;
    private String titleClass;
    private String titleStudent;
    private String titleID;
    //dialog
    private ExitAppDialog exitAppDialog;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private DataStudentCardDialog dataStudentCardDialog;
    /**
     * Titles for the change-password alert and for the exit dialog shown when the server check
     * fails.
     */
    private String alertTitlePassword;
    private String connectedFail;

    //Api

    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private CallGetBarcodeAPI mCallGetBarcodeAPI;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Built on the first checkStatus and reused by later calls, so its callbacks read
     * getActivity() at reply time rather than holding an activity.
     */
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    //model
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    /**
     * Reads the stored language; a value other than TH or EN loads nothing and leaves every label
     * field null.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Labels for the TH language setting. Each field has a counterpart from the _eng resources in
     * loadStringEN, so a new label must be added to both methods.
     */
    private void loadStringTH(){
        schoolText = getString(R.string.school);
        firstNameText = getString(R.string.profile_firstname);
        lastNameText = getString(R.string.profile_lastname);
        studentClassText = getString(R.string.profile_class);
        studentIDText = getString(R.string.profile_student_id);
        sexText = getString(R.string.profile_gender);
        birthdayText = getString(R.string.profile_birthday);
        phoneNumberText = getString(R.string.phone_number);
        emailText = getString(R.string.profile_email);
        moneyText = getString(R.string.profile_money_remaining);
        creditLimitText = getString(R.string.profile_creditlimit);
        currencyText = getString(R.string.profile_currency);
        currencyPerDayText = getString(R.string.profile_currency_per_day);
        maleText = getString(R.string.male);
        femaleText = getString(R.string.female);
        unlimitedText = getString(R.string.unlimited);
        idCardText = getString(R.string.id_card_text);
        deparTmentText = getString(R.string.leave_department_leave);
        positionText = getString(R.string.leave_position_leave);
        titleName = getString(R.string.title_data_name);
        alertTitlePassword = getString(R.string.alert_secure);
        connectedFail = getString(R.string.connection_fail);
        titleStudent = getString(R.string.title_data_id_student);
        titleClass = getString(R.string.title_data_classroom);
        titleID = getString(R.string.personalID);

    }

    /**
     * Same fields as loadStringTH, taken from the _eng resources; if the two drift apart, one
     * language shows null labels.
     */
    private void loadStringEN(){
        schoolText = getString(R.string.school_eng);
        firstNameText = getString(R.string.profile_firstname_eng);
        lastNameText = getString(R.string.profile_lastname_eng);
        studentClassText = getString(R.string.profile_class_eng);
        studentIDText = getString(R.string.profile_student_id_eng);
        sexText = getString(R.string.profile_gender_eng);
        birthdayText = getString(R.string.profile_birthday_eng);
        phoneNumberText = getString(R.string.phone_number_eng);
        emailText = getString(R.string.profile_email_eng);
        moneyText = getString(R.string.profile_money_remaining_eng);
        creditLimitText = getString(R.string.profile_creditlimit_eng);
        currencyText = getString(R.string.profile_currency_eng);
        currencyPerDayText = getString(R.string.profile_currency_per_day_eng);
        maleText = getString(R.string.male_eng);
        femaleText = getString(R.string.female_eng);
        unlimitedText = getString(R.string.unlimited_eng);
        idCardText = getString(R.string.id_card_text_eng);
        deparTmentText = getString(R.string.leave_department_leave_eng);
        positionText = getString(R.string.leave_position_leave_eng);
        titleName = getString(R.string.title_data_name_eng);
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectedFail = getString(R.string.connection_fail_eng);
        titleStudent = getString(R.string.title_data_id_student_eng);
        titleClass = getString(R.string.title_data_classroom_eng);
        titleID = getString(R.string.personalID_eng);
    }

    /**
     * Attaches an empty argument bundle; this fragment reads no arguments from it.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        //Set Toolbar Title
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        // API clients are created once per fragment instance and reused by every resume, since
        // onResume restarts the request chain each time.
        mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
        mCallGetBarcodeAPI = new CallGetBarcodeAPI(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_profile_new, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements must come first, because init writes to the views it looks up.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        // The card area whose click opens DataStudentCardDialog through showCreditCardDialog.
        linearLayout = (LinearLayout) mView.findViewById(R.id.card_click);

        schoolImage = (ImageView) mView.findViewById(R.id.schoolImage);
        imgProfile = (ImageView) mView.findViewById(R.id.userImage);

        lblSchool = (TextView) mView.findViewById(R.id.lblSchool);
        lblFirstName = (TextView) mView.findViewById(R.id.lblFirstName);
        lblLastName = (TextView) mView.findViewById(R.id.lblLastName);
        lblStudentClass = (TextView) mView.findViewById(R.id.lblClass);
        lblStudentID = (TextView) mView.findViewById(R.id.lblStudentID);
        lblSex = (TextView) mView.findViewById(R.id.lblSex);
        lblBirthday = (TextView) mView.findViewById(R.id.lblBirthday);
        lblPhoneNumber = (TextView) mView.findViewById(R.id.lblPhoneNumber);
        lblEmail = (TextView) mView.findViewById(R.id.lblEmail);
        lblMoney = (TextView) mView.findViewById(R.id.lblMoney);
        lblCreditLimit = (TextView) mView.findViewById(R.id.lblCreditLimit);

        trStudentClass = (LinearLayout) mView.findViewById(R.id.trStudentClass);
        trStudentID = (LinearLayout) mView.findViewById(R.id.trStudentID);
        lblID = (TextView) mView.findViewById(R.id.tvIdCardText);

        //Set Text
        lblSchool.setText(schoolText);
        lblFirstName.setText(firstNameText);
        lblLastName.setText(lastNameText);
        lblStudentClass.setText(studentClassText);
        lblStudentID.setText(studentIDText);
        lblSex.setText(sexText);
        lblBirthday.setText(birthdayText);
        lblPhoneNumber.setText(phoneNumberText);
        lblEmail.setText(emailText);
        lblMoney.setText(moneyText);
        lblCreditLimit.setText(creditLimitText);
        lblID.setText(titleID);

        tvSchool = (TextView) mView.findViewById(R.id.tvSchool);
        tvFirstName = (TextView) mView.findViewById(R.id.tvFirstName);
        tvLastName = (TextView) mView.findViewById(R.id.tvLastName);
        tvStudentClass = (TextView) mView.findViewById(R.id.tvClass);
        tvStudentID = (TextView) mView.findViewById(R.id.tvStudentID);
        tvSex = (TextView) mView.findViewById(R.id.tvSex);
        tvBirthday = (TextView) mView.findViewById(R.id.tvBirthday);
        tvPhoneNumber = (TextView) mView.findViewById(R.id.tvPhoneNumber);
        tvEmail = (TextView) mView.findViewById(R.id.tvEmail);
        tvMoney = (TextView) mView.findViewById(R.id.tvMoney);
        tvCreditLimit = (TextView) mView.findViewById(R.id.tvCreditLimit);

        img_school = (ImageView) mView.findViewById(R.id.img_school);
        tv_School = (TextView) mView.findViewById(R.id.tv_School);
        tv_SchoolEng = (TextView) mView.findViewById(R.id.tv_SchoolEng);
        tvName = (TextView) mView.findViewById(R.id.tvName);
        tvNameLevel = (TextView) mView.findViewById(R.id.tvNameLevel);
        tvStudentId = (TextView) mView.findViewById(R.id.tvStudentId);
        tvIDCard = (TextView) mView.findViewById(R.id.tvIDCard);
        tvTextName = (TextView) mView.findViewById(R.id.tvTextName);
        tvTextLevel = (TextView) mView.findViewById(R.id.tvTextLevel);
        tvTextStudentId = (TextView) mView.findViewById(R.id.tvTextStudentId);
        tvTextIdCard = (TextView) mView.findViewById(R.id.tvTextIdCard);
        tvIdCard = (TextView) mView.findViewById(R.id.tvIdCard);


        // Reapplies each value view's current typeface with bold style, so values stand out from
        // their labels.
        tvSchool.setTypeface(tvSchool.getTypeface(), Typeface.BOLD);
        tvIDCard.setTypeface(tvIDCard.getTypeface(), Typeface.BOLD);
        tvFirstName.setTypeface(tvFirstName.getTypeface(), Typeface.BOLD);
        tvLastName.setTypeface(tvLastName.getTypeface(), Typeface.BOLD);
        tvStudentClass.setTypeface(tvStudentClass.getTypeface(), Typeface.BOLD);
        tvStudentID.setTypeface(tvStudentID.getTypeface(), Typeface.BOLD);
        tvSex.setTypeface(tvSex.getTypeface(), Typeface.BOLD);
        tvBirthday.setTypeface(tvBirthday.getTypeface(), Typeface.BOLD);
        tvPhoneNumber.setTypeface(tvPhoneNumber.getTypeface(), Typeface.BOLD);
        tvEmail.setTypeface(tvEmail.getTypeface(), Typeface.BOLD);
        tvMoney.setTypeface(tvMoney.getTypeface(), Typeface.BOLD);
        tvCreditLimit.setTypeface(tvCreditLimit.getTypeface(), Typeface.BOLD);
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvStudentId.setTypeface(tvStudentId.getTypeface(), Typeface.BOLD);
        tvNameLevel.setTypeface(tvNameLevel.getTypeface(), Typeface.BOLD);
        tvIdCard.setTypeface(tvIdCard.getTypeface(), Typeface.BOLD);

        // Target for both the locally generated barcode and the server-rendered one from
        // getBarcodeInfo.
        barcode_Image = (ImageView) mView.findViewById(R.id.barcode_image);
        loadData = mView.findViewById(R.id.loading2);
    }

    @SuppressLint("SetTextI18n")
    private void init() {

        tvSchool.setText("");
        tvFirstName.setText("");
        tvLastName.setText("");
        tvStudentClass.setText("");
        tvStudentID.setText("");
        tvSex.setText("");
        tvBirthday.setText("");
        tvPhoneNumber.setText("");
        tvEmail.setText("");
        tvMoney.setText("");
        tvCreditLimit.setText("");
        tv_School.setText("");
        tv_SchoolEng.setText("");
        tvName.setText("");
        tvNameLevel.setText("");
        tvStudentId.setText("");
        tvIdCard.setText("");
        tvIDCard.setText("");

        // For teachers the header rows are used differently: the level row is captioned
        // department, the student-ID row ID card and the ID-card row position. This matches how
        // onCallSuccess fills tvNameLevel, tvStudentId and tvIdCard for a teacher.
        if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
            tvTextName.setText(titleName);
            tvTextLevel.setText(deparTmentText);
            tvTextStudentId.setText(idCardText);
            tvTextIdCard.setText(positionText);
        } else {
            tvTextName.setText(titleName);
            tvTextLevel.setText(titleClass);
            tvTextStudentId.setText(titleStudent);
            tvTextIdCard.setText(idCardText);
        }

        // Any user type other than STUDENT, not only TEACHER, hides the class and student-ID rows
        // of the detail list.
        if (UserData.getUserType(getActivity()) != UserData.UserType.STUDENT) {
            trStudentClass.setVisibility(View.GONE);
            trStudentID.setVisibility(View.GONE);
        }

        linearLayout.setClickable(false);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreditCardDialog();
            }
        });

    }


    /**
     * Registers the listener and then requests info by the stored user and school IDs. It is
     * reached from stateAuthenModel after a Success, or for a student whose password is not
     * updated.
     */
    private void getUserInfo() {
        mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCallSuccess(UserInfoModel userInfoModel) {
                // Hides the spinner and lets the card be clicked once data is there.
                loadData.setVisibility(View.GONE);
                linearLayout.setClickable(true);

                tvSchool.setText(userInfoModel.getSchoolName());
                tvFirstName.setText(userInfoModel.getFirstName());
                tvLastName.setText(userInfoModel.getLastName());
                tv_School.setText(userInfoModel.getSchoolName());
                tvName.setText(userInfoModel.getFirstName() + " " + userInfoModel.getLastName());
                // A sex code of 0 shows the male text and the boy placeholder; any other value,
                // including unknown codes, shows the female text and the girl placeholder.
                if (userInfoModel.getSex() == 0) {
                    tvSex.setText(maleText);
                    imgProfile.setImageResource(R.mipmap.boy);
                } else {
                    tvSex.setText(femaleText);
                    imgProfile.setImageResource(R.mipmap.girl);
                }

                // The placeholder set above stays when the URL is null or empty; otherwise Glide
                // replaces it when the download completes.
                if (userInfoModel.getImageUrl() != null && userInfoModel.getImageUrl().length() > 0) {
                    // The signature is the current time in milliseconds, so each load gets a new
                    // cache key and Glide fetches the image again instead of reusing a cached
                    // copy. The two loads below do the same.
                    Glide.with(getActivity())
                            .load(userInfoModel.getImageUrl())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(imgProfile);
                }

                if (userInfoModel.getSchoolLogo() != null && userInfoModel.getSchoolLogo().length() > 0) {
                    Glide.with(getActivity())
                            .load(userInfoModel.getSchoolLogo())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(img_school);

                }

                if (userInfoModel.getSchoolImage() != null && userInfoModel.getSchoolImage().length() > 0) {
                    Glide.with(getActivity())
                            .load(userInfoModel.getSchoolImage())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(schoolImage);
                }

                tvBirthday.setText(sdf.format(userInfoModel.getBirthDay()));
                tvPhoneNumber.setText(userInfoModel.getPhoneNumber());
                tvEmail.setText(userInfoModel.getEmail());

                // When Utils.isInteger accepts the balance, an int cast drops the fraction, so
                // 150.0 prints as 150; otherwise decimalFormat gives two places at most, so
                // 150.256 prints as 150.26. The currency text follows after a space.
                if (Utils.isInteger(userInfoModel.getMoney())) {
                    tvMoney.setText(((int) userInfoModel.getMoney()) + " " + currencyText);
                } else {
                    tvMoney.setText(decimalFormat.format(userInfoModel.getMoney()) + " " + currencyText);
                }

                // A limit of exactly 0 shows the unlimited text; other limits use the same
                // integer-or-decimal choice as the balance, followed by the per-day currency text.
                if (userInfoModel.getCredit_limit() == 0) {
                    tvCreditLimit.setText(unlimitedText);
                } else {
                    if (Utils.isInteger(userInfoModel.getCredit_limit())) {
                        tvCreditLimit.setText(((int) userInfoModel.getCredit_limit()) + " " + currencyPerDayText);
                    } else {
                        tvCreditLimit.setText(decimalFormat.format(userInfoModel.getCredit_limit()) + " " + currencyPerDayText);
                    }
                }


                // Students get the same ID text in both ID views, masked only when
                // UserData.isSaveData is set. getIdEntification must be non-null here, because
                // replaceAll is called on it.
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    String idCard = userInfoModel.getIdEntification();

                    String xStr = "X";
                    // Mask every character except the last three
                    String regex = "\\w(?=\\w{3})";

                    // A character is masked only when three more word characters follow it:
                    // 1234567 becomes XXXX567, but a dash breaks the run, so 12-3456 becomes
                    // 12-X456.
                    String result = (idCard).replaceAll(regex, xStr);
                    if (UserData.isSaveData(getActivity())) {
                        tvIdCard.setText(result);
                        tvIDCard.setText(result);
                    } else {
                        tvIdCard.setText(idCard);
                        tvIDCard.setText(idCard);
                    }

                    // Class and student code go both to the detail rows and to the card header.
                    tvStudentClass.setText(userInfoModel.getStudentClass());
                    tvStudentID.setText(userInfoModel.getStudentCode());
                    tvNameLevel.setText(userInfoModel.getStudentClass());
                    tvStudentId.setText(userInfoModel.getStudentCode());

                } else if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {

                    // For teachers, tvNameLevel and tvIdCard hold the department and job name,
                    // matching the captions set in init.
                    tvNameLevel.setText(userInfoModel.getDepartmen());
                    tvIdCard.setText(userInfoModel.getJobName());

                    // Uses the same mask as the student branch, but the ID goes into tvStudentId,
                    // whose caption for teachers is the ID-card label.
                    if (UserData.isSaveData(getActivity())) {
                        String idCard = userInfoModel.getIdEntification();

                        String xStr = "X";
                        String regex = "\\w(?=\\w{3})";

                        String result = (idCard).replaceAll(regex, xStr);

                        tvStudentId.setText(result);
                        tvIDCard.setText(result);
                    } else {
                        tvStudentId.setText(userInfoModel.getIdEntification());
                        tvIDCard.setText(userInfoModel.getIdEntification());
                    }
                }

                // Undoes the touch block that onResume set before starting the request chain.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }

            @Override
            public void onUserDoesNotExist() {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }

            @Override
            public void onCallFailed() {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });

        // The stored user ID is a string; a non-numeric value makes parseLong throw
        // NumberFormatException.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolId = UserData.getSchoolID(getActivity());
        mCallGetUserInfoAPI.call(userId, schoolId);

    }


    /**
     * Asks the server for a barcode image rendered for the screen density, and shows it when the
     * Base64 reply arrives.
     */
    private void getBarcodeInfo() {
        mCallGetBarcodeAPI.setCallAPIEventListener(new CallGetBarcodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(String base64Str) {
                // decodeByteArray returns null for bytes it cannot read as an image, and
                // setImageBitmap(null) then clears the view.
                byte[] decodedString = Base64.decode(base64Str, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                barcode_Image.setImageBitmap(bitmap);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String message) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolId = UserData.getSchoolID(getActivity());
        String size;
        String dpiNumber;
        String pixelHeight;

        // Density 0.75 is ldpi, [1, 1.5) is mdpi, exactly 1.5 is hdpi, (1.5, 2] is xhdpi and (2,
        // 3] is xxhdpi. Anything else, including above 3 or between 0.75 and 1, is sent as
        // xxxhdpi. For example, density 2.625 sends xxhdpi with size 300 and height 100.
        final float scale = getResources().getDisplayMetrics().density;
        if (scale == 0.75f) {//ldpi
            dpiNumber = "ldpi";
            size = "450";
            pixelHeight = "160";
        } else if (scale >= 1 && scale < 1.5f) {//mdpi
            dpiNumber = "mdpi";
            size = "550";
            pixelHeight = "190";
        } else if (scale == 1.5f) {//hdpi
            dpiNumber = "hdpi";
            size = "650";
            pixelHeight = "175";
        } else if (scale > 1.5f && scale <= 2) {//xhdpi
            dpiNumber = "xhdpi";
            size = "500";
            pixelHeight = "175";
        } else if (scale > 2 && scale <= 3) {//xxhdpi
            dpiNumber = "xxhdpi";
            size = "300";
            pixelHeight = "100";
        } else {//xxxhdpi
            dpiNumber = "xxxhdpi";
            size = "950";
            pixelHeight = "310";
        }

        mCallGetBarcodeAPI.call(dpiNumber, size, pixelHeight, userId, schoolId);
    }

    /**
     * Timer, handler and task for the barcode refresh, replaced by each startTimer call.
     */
    private Timer timer, timer2;
    private TimerTask timerTask, timerTask2;
    private Handler handler, handler2;
    private Runnable runnable, runnable2;

    /**
     * java.util.Timer runs its task on a background thread, so the task posts generateBarcode to a
     * Handler bound to the calling thread's looper, where views may be touched. A delay of 0 draws
     * the first barcode at once.
     */
    private void startTimer() {
        timer = new Timer();
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        generateBarcode();
                    }
                });
            }
        };
        // Regenerate the barcode every 10 minutes
        timer.schedule(timerTask, 0, 600000);

    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why startTimer creates a new one. A
     * generateBarcode already posted to the handler still runs.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void generateBarcodeNew() {
    }


    /**
     * Encodes the username, user ID and current time joined by @ as Code 128. The time goes down
     * to seconds, so each ten-minute refresh yields a different barcode.
     */
    private void generateBarcode() {
        String username = UserData.getUserName(getActivity());
        DateFormat format = new SimpleDateFormat("dd-MM-yyyy:HH:mm.ss");
        String myDate = format.format(new Date());
        String fulldata = username + "@" + UserData.getUserID(getActivity()) + "@" + myDate;

        String width = "1100";
        final float scale = getResources().getDisplayMetrics().density;
        String height = "200";
        // ldpi and mdpi use fixed sizes. From hdpi to xxhdpi the height is 100 and the width is
        // 1200 for a ten-character username, 1100 for five to nine characters and 1000 otherwise,
        // including names longer than ten. xxxhdpi uses widths of 1800, 1700 and 1600, and only
        // the five-to-nine case lowers the height from 200 to 195.
        if (scale == 0.75f) {//ldpi
            width = "450";
            height = "160";
        } else if (scale >= 1 && scale < 1.5f) {//mdpi
            width = "550";
            height = "190";
        } else if (scale == 1.5f) {//hdpi
            height = "100";
            if (username.length() == 10)
                width = "1200";
            else if (username.length() < 10 && username.length() > 4)
                width = "1100";
            else
                width = "1000";
        } else if (scale > 1.5f && scale <= 2) {//xhdpi
            height = "100";
            if (username.length() == 10)
                width = "1200";
            else if (username.length() < 10 && username.length() > 4)
                width = "1100";
            else
                width = "1000";
        } else if (scale > 2 && scale <= 3) {//xxhdpi
            height = "100";
            if (username.length() == 10)
                width = "1200";
            else if (username.length() < 10 && username.length() > 4)
                width = "1100";
            else
                width = "1000";
        } else {//xxxhdpi
            if (username.length() == 10) {
                width = "1800";
            } else if (username.length() < 10 && username.length() > 4) {
                width = "1700";
                height = "195";
            } else {
                width = "1600";
            }
        }

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // ZXing scales the bit matrix to the requested width and height. On WriterException
            // the stack trace is printed and the previous image stays in the view.
            BitMatrix bitMatrix = multiFormatWriter.encode(fulldata, BarcodeFormat.CODE_128, Integer.parseInt(width), Integer.parseInt(height));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            barcode_Image.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the new fragment with MainActivity before swapping it into mainContent.
     * commitAllowingStateLoss lets the swap go through even after state was saved, though the swap
     * can then be lost if the activity is restored.
     */
    private void replaceFragment(Fragment fragment) {
        this.activity.setCurrentFragment(fragment);
        FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * Dismisses a previous dialog that is still showing, but only if the activity is not
     * finishing, then shows a new one, so one card dialog is tracked at a time.
     */
    private void showCreditCardDialog() {
        if (dataStudentCardDialog != null && dataStudentCardDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                dataStudentCardDialog.dismiss();
            }
            dataStudentCardDialog = null;
        }
        dataStudentCardDialog = new DataStudentCardDialog(getActivity());
        dataStudentCardDialog.show();
    }

    //check status
    private void checkStatus() {
        // The listener is created lazily and kept, so repeated resumes register the same object
        // again.
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel model) {
                    // A null model skips the state handling; touches come back, but the spinner
                    // stays up.
                    if (model != null) {
                        authenicationModels.add(model);
                        stateAuthenModel(model);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }
            };
        }
        // User ID, token and school ID are read fresh on each call, so a token changed elsewhere
        // is used on the next resume.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long myschoolID = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, token, myschoolID);
    }

    //state
    private void stateAuthenModel(AuthenicationModel model) {
        // The description is matched exactly and case-sensitively. Any other text maps to -1 and
        // only hides the spinner. It must be non-null, because a switch on a null String throws
        // NullPointerException.
        String des = model.getRequestDataDescribe();
        int state;
        switch (des) {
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
                break;
        }

        // Success loads user info. State 1 prompts a teacher to change the password, lets a
        // student through to user info, and does nothing for other types, leaving the spinner up.
        // States 2 to 4 log out.
        switch (state) {
            case 0:
                getUserInfo();
                break;
            case 1:
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                } else if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    getUserInfo();
                }
                break;
            case 2:
            case 3:
            case 4:
                logout();
                break;
            default:
                loadData.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reads the host again because the reply may come after the fragment is detached; a null host
     * skips the logout.
     */
    private void logout() {
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Replaces any earlier alert. OK dismisses it and opens ChangePasswordActivity; this listener
     * gives Cancel no action.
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

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the barcode, user-info and authentication requests so their listeners do not run
        // against a stopped screen; the server-status reply is filtered by isResumed in its
        // listener instead.
        mCallGetBarcodeAPI.cancelRequest();
        mCallGetUserInfoAPI.cancelRequest();
        callGetAuthenticationAPI.cancelRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startTimer in the server-check success, which only proceeds while the
        // fragment is resumed.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the whole chain: connectivity, server status, authentication, user
        // info and the barcode timer. While online, touches on the whole window are blocked until
        // a listener clears FLAG_NOT_TOUCHABLE.
        loadData.setVisibility(View.VISIBLE);
        if (ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            // Offline, no request is made; the spinner is hidden and init resets the values to
            // blank.
            loadData.setVisibility(View.GONE);
            init();
        }
    }
    /**
     * Status 200 continues to authentication and starts the barcode timer. Any other code replaces
     * this screen with NoticeDetailFragment carrying the server message and restores touches.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                // An answer that comes after the screen was paused or left is let go: the barcode
                // timer would outlive onPause, and onResume asks again.
                if (!isResumed()) return;
                int code = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();
                if (code == 200) {
                    checkStatus();
                    startTimer();
                } else {
                    loadData.setVisibility(View.GONE);
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(message);
                    replaceFragment(noticeDetailFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                if (!isResumed()) return;
                // A failed status call shows the exit dialog with the connection-failure text.
                showExitApp(connectedFail);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * OK ends the whole process through System.exit(0); the listener is attached right after
     * show().
     */
    private void showExitApp(String message) {
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
