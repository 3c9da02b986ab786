/*
 * Third signup step, which collects phone, birthday, email and an optional daily credit limit.
 * Birthday is entered only through a picker: Thai-language users get the third-party Thai picker,
 * which writes a Buddhist-era year, and everyone else gets the platform DatePickerDialog inside
 * the nested DatePickerFragment, which writes a Gregorian year. The credit-limit field and its
 * label stay only when the shared model's school type is 1; otherwise they are removed from the
 * layout. The Next button validates the fields in a fixed order, stores them in the activity's
 * signupDataModel and moves on to page 4. Saved values are restored into the fields whenever the
 * view is built.
 */
package school.dranolix.jabjaiapp.signup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class SignupPage3Fragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Hosting SignupActivity, whose signupDataModel holds the answers of all signup pages.
     */
    private SignupActivity activity;

    private View mView;

    /**
     * The static nested DatePickerFragment writes etBirthday through its parent fragment. Each
     * call to init() repoints them at the newest view.
     */
    private EditText etBirthday;
    private EditText etPhone;
    private EditText etCreditLimit;
    private EditText etEmail;

    /**
     * Static so the nested DatePickerFragment can format with it. For example, 5 January 2010
     * becomes "05/01/2010".
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Created on first use and reused after that, so its start date and max date come from that
     * first call.
     */
    private DatePickerDialog thaiDatePickerDialog;

    private TextView tvPhone;
    private TextView tvBirthday;
    private TextView tvEmail;
    private TextView tvCreditLimit;

    private Button btnNext;

    private String pleaseFillInAllFields;

    private String phoneNumberText;
    private String birthdayText;
    private String pleaseFillTheCorrectPersonalIDText;
    private String emailText;
    private String creditLimitPerDayText;
    private String dontWannaLimitText;
    private String btnNextText;
    private String pleaseFillTheCreditLimitPerdayText;
    private String goodToKnowText;
    private String pleaseFillTheCorrectEmailText;
    private String pleaseFillTheCorrectPhoneNumberText;
    private String pleaseFillCreditAsIntegerText;

    /**
     * Stays true until the first tap on the credit field. It belongs to the fragment instance, so
     * a new page 3 shows the hint again.
     */
    private boolean isShowCreditLimitHint = true;

    /**
     * Chooses TH or EN texts from the saved user language. For any other value, every text field
     * here stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        phoneNumberText = this.getString(R.string.phone_number);
        birthdayText = this.getString(R.string.birthday);
        emailText = this.getString(R.string.email);
        creditLimitPerDayText = this.getString(R.string.credit_limit_per_day);
        btnNextText = this.getString(R.string.next);
        dontWannaLimitText = this.getString(R.string.do_not_wanna_limit_credit);
        pleaseFillTheCreditLimitPerdayText = this.getString(R.string.please_fill_the_credit_limit_per_day);
        goodToKnowText = this.getString(R.string.good_to_know);
        pleaseFillInAllFields = this.getString(R.string.please_fill_in_all_fields);
        pleaseFillTheCorrectPersonalIDText = this.getString(R.string.please_fill_the_correct_personal_id);
        pleaseFillTheCorrectEmailText = this.getString(R.string.please_fill_the_correct_email);
        pleaseFillTheCorrectPhoneNumberText = this.getString(R.string.please_fill_the_correct_phone_number);
        pleaseFillCreditAsIntegerText = this.getString(R.string.please_fill_credit_as_integer);
    }

    private void loadStringEN() {
        phoneNumberText = this.getString(R.string.phone_number_eng);
        birthdayText = this.getString(R.string.birthday_eng);
        emailText = this.getString(R.string.email_eng);
        creditLimitPerDayText = this.getString(R.string.credit_limit_per_day_eng);
        btnNextText = this.getString(R.string.next_eng);
        dontWannaLimitText = this.getString(R.string.do_not_wanna_limit_credit_eng);
        pleaseFillTheCreditLimitPerdayText = this.getString(R.string.please_fill_the_credit_limit_per_day_eng);
        goodToKnowText = this.getString(R.string.good_to_know_eng);
        pleaseFillInAllFields = this.getString(R.string.please_fill_in_all_fields_eng);
        pleaseFillTheCorrectPersonalIDText = this.getString(R.string.please_fill_the_correct_personal_id_eng);
        pleaseFillTheCorrectEmailText = this.getString(R.string.please_fill_the_correct_email_eng);
        pleaseFillTheCorrectPhoneNumberText = this.getString(R.string.please_fill_the_correct_phone_number_eng);
        pleaseFillCreditAsIntegerText = this.getString(R.string.please_fill_credit_as_integer_eng);
    }

    public static SignupPage3Fragment newInstance() {
        return new SignupPage3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SignupActivity) getActivity();
        loadStringResource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_signup_page3, container, false);
        // init reads the strings that onCreate loaded.
        init();

        //hide keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);

        return mView;
    }

    private void init() {
        tvPhone = mView.findViewById(R.id.lblPhone);
        tvBirthday = mView.findViewById(R.id.lblBirthday);
        tvEmail = mView.findViewById(R.id.lblEmail);
        tvCreditLimit = mView.findViewById(R.id.lblCreditLimit);

        tvPhone.setText(phoneNumberText);
        tvBirthday.setText(birthdayText);
        tvEmail.setText(emailText);
        tvCreditLimit.setText(creditLimitPerDayText);

        etPhone = mView.findViewById(R.id.etPhone);
        etEmail = mView.findViewById(R.id.etEmail);
        etCreditLimit = mView.findViewById(R.id.etCreditLimit);

        btnNext = mView.findViewById(R.id.btnNext);
        etBirthday = mView.findViewById(R.id.etBirthday);
        // TYPE_NULL keeps the soft keyboard closed, so the date can only be set through a picker.
        etBirthday.setInputType(InputType.TYPE_NULL);
        etBirthday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens a picker, and that event is consumed. Down and
                // move events return false so the field handles them as usual.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // The choice between pickers also fixes the year style stored in the model:
                    // Buddhist era for TH, Gregorian otherwise.
                    if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) showThaiDatePickerDialog();
                    else showDatePickerDialog();
                    return true;
                }
                return false;
            }
        });
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next or Done on the email field hides its cursor and the keyboard. Returning
                // true marks the action handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    etEmail.setCursorVisible(false);
                    //Hide Keyboard
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        etEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.setCursorVisible(true);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 4 only opens after validateData has accepted and saved the fields.
                if (validateData()) {
                    SignupPage4Fragment fragment = new SignupPage4Fragment();
                    activity.replaceSignupFragment(fragment);
                }
            }
        });

        btnNext.setText(btnNextText);

        // School type 1 keeps the credit-limit field. Any other type removes the field and its
        // label from their parent view.
        if (activity.signupDataModel.getSchoolType() == 1) {
            etCreditLimit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        etCreditLimit.setCursorVisible(false);
                        //Hide Keyboard
                        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
            etCreditLimit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etCreditLimit.setCursorVisible(true);
                    // show the hint once, then allow numeric input
                    if (isShowCreditLimitHint) {
                        String hintMessage = pleaseFillTheCreditLimitPerdayText;
                        activity.showAlertDialog(goodToKnowText, hintMessage);
                        // Switches from TYPE_NULL to numeric input, so the next tap opens a number
                        // keyboard.
                        etCreditLimit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        isShowCreditLimitHint = false;
                    }
                }
            });
            // Starts without a keyboard, so the first tap shows the hint instead. validateData
            // treats an empty field as 0.
            etCreditLimit.setInputType(InputType.TYPE_NULL);
            etCreditLimit.setHint(dontWannaLimitText);
        }
        else {
            // etCreditLimit still points at the detached view, so validateData still reads it. The
            // field stays empty unless a saved limit is restored below, and empty gives a limit of
            // 0.
            ViewGroup vg = (ViewGroup)(etCreditLimit.getParent());
            vg.removeView(etCreditLimit);
            vg.removeView(tvCreditLimit);
        }

        if (activity.signupDataModel.getPhoneNumber() != null) etPhone.setText(activity.signupDataModel.getPhoneNumber());
        if (activity.signupDataModel.getBirthDay() != null) etBirthday.setText(activity.signupDataModel.getBirthDay());
        if (activity.signupDataModel.getEmail() != null) etEmail.setText(activity.signupDataModel.getEmail());
        // A limit of 0 is not written back, which leaves the field empty with its hint. A saved
        // limit of 150 shows as "150".
        if (activity.signupDataModel.getCreditLimit() > 0) etCreditLimit.setText("" + activity.signupDataModel.getCreditLimit());
    }

    private boolean validateData() {
        String birthday = etBirthday.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String creditLimitText;
        // Checks the raw length before trimming: an empty field becomes "0", which parses to a
        // limit of 0.
        if (etCreditLimit.getText().toString().length() == 0) creditLimitText = "0";
        else creditLimitText = etCreditLimit.getText().toString().trim();

        // Checks run in this order, and the first failure shows its alert and stops: empty
        // required field, email format, phone length, credit limit as an integer.
        if (birthday.length() == 0 || email.length() == 0 || phone.length() == 0) {
            activity.showAlertDialog(pleaseFillInAllFields);
            return false;
        }
        else if (!Utils.isValidEmailAddress(email)) {
            activity.showAlertDialog(pleaseFillTheCorrectEmailText);
            return false;
        }
        else if (phone.length() > 20) {
            activity.showAlertDialog(pleaseFillTheCorrectPhoneNumberText);
            return false;
        }
        else if (!Utils.isInteger(creditLimitText)) {
            activity.showAlertDialog(pleaseFillCreditAsIntegerText);
            return false;
        }
        else {
            // Reached only after Utils.isInteger accepted the text. A negative result is stored as
            // 0, so -5 becomes 0.
            int creditLimit = Integer.parseInt(creditLimitText);
            if (creditLimit < 0) creditLimit = 0;
            activity.signupDataModel.setPersonalID(phone);//same with phone number
            activity.signupDataModel.setPhoneNumber(phone);
            activity.signupDataModel.setBirthDay(birthday);
            activity.signupDataModel.setEmail(email);
            activity.signupDataModel.setCreditLimit(creditLimit);
            return true;
        }
    }

    private void showDatePickerDialog() {
        // Shown through the child fragment manager, so the dialog's getParentFragment returns this
        // page, which its onDateSet relies on.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(this.getChildFragmentManager(), "Select date");
    }

    /**
     * Platform date dialog used when the language is not Thai. It holds no reference to the page
     * and reaches it through getParentFragment.
     */
    public static class DatePickerFragment extends DialogFragment
            implements android.app.DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //Default to ten years before the current date
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR) - 10;
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            //create a new instance of DatePickerDialog and return it
            android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);

            c.add(Calendar.MINUTE, 1);//max date is one minute from now
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
        }

        /**
         * month is zero-based, as Calendar.set expects, and only the date part is formatted. For
         * example, 2010, 0, 5 gives "05/01/2010".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            ((SignupPage3Fragment) getParentFragment()).etBirthday.setText(sdf.format(c.getTime()));
        }
    }

    private void showThaiDatePickerDialog() {
        // Built once with a start date ten years back and the listener set to this fragment. Later
        // calls reopen the same instance.
        if (thaiDatePickerDialog == null) {
            Calendar now = Calendar.getInstance();
            thaiDatePickerDialog =  DatePickerDialog.newInstance(this, now.get(Calendar.YEAR)-10, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

            thaiDatePickerDialog.setThemeDark(false);
            thaiDatePickerDialog.vibrate(false);
            thaiDatePickerDialog.dismissOnPause(false);
            thaiDatePickerDialog.showYearPickerFirst(true);
            // The upper bound is the moment of first creation and is not refreshed on reuse.
            thaiDatePickerDialog.setMaxDate(Calendar.getInstance());
        }
        // Shown through the activity's platform FragmentManager, not this page's child manager.
        // The result still reaches this fragment because it was passed as the listener.
        thaiDatePickerDialog.show(getActivity().getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearFinal, int monthOfYearFinal, int dayOfMonthFinal) {
        // Buddhist era year
        String date = String.format("%02d/%02d/%d", dayOfMonthFinal, monthOfYearFinal + 1, yearFinal+543);
        etBirthday.setText(date);
    }
}
