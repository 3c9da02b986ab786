/*
 * Shows the signed-in user's health profile: sex, age, weight, height, blood type and congenital
 * disease, plus a BMI category with a colored background. onCreate loads Thai or English strings
 * and builds the API helper. onActivityCreated binds views and sets labels. If
 * ConnectivityReceiver reports a connection, onResume blocks touches with FLAG_NOT_TOUCHABLE and
 * requests data for the stored user and school. Success and failure both clear the flag, and
 * success fills the views through updateUI. When offline, the state is passed to MainActivity
 * instead. The request is cancelled in onStop, and the button opens HealthActivity.
 */
package school.dranolix.jabjaiapp.health;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.health.CallGetDataHealthAPI;
import school.dranolix.jabjaiapp.report.health.healmodel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class HealthMainNewFragment extends Fragment {
    private View rootView;
    private MainActivity mainActivity;
    /**
     * Used for whole numbers, with grouping: 1234.0 prints as "1,234".
     */
    private DecimalFormat decimalNoneDotFormat = new DecimalFormat("#,###");
    /**
     * Used for fractions; up to two decimals, with no trailing zeros: 52.5 prints as "52.5".
     */
    private DecimalFormat decimalDotFormat = new DecimalFormat("#,###.##");
    private CallGetDataHealthAPI callGetDataHealthAPI;

    private TextView tvSex, tvAge, tvWeight, tvHight, tvBloodType, tvCD, tvHealth, lblSex, lblAge, lblWeight, lblHight, lblBloodType, lblCD, bmiTextView;
    private Button detailButton;
    private RelativeLayout resultBack;

    // String source
    private String notFound, kilogramString, centimeterString, yearString, bmiString;
    private String sexText, ageText, hightText, weightText, bloodtypeText, cdText,checkTemperature;
    private String healthLevelOne, healthLevelTwo, healthLevelThree, healthLevelFour, heathLevelFive;
    private String male, female;

    /**
     * Uses the same language choice as HealthActivity; with neither TH nor EN, every string field
     * stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        sexText = getString(R.string.health_sex);
        ageText = getString(R.string.health_age);
        hightText = getString(R.string.health_hight);
        weightText = getString(R.string.health_weight);
        bloodtypeText = getString(R.string.health_blood_type);
        cdText = getString(R.string.health_congenital_disease);
        // These values are hard-coded, while the labels above come from resources.
        notFound = "ไม่พบข้อมูล";
        healthLevelOne = "น้ำหนักน้อย\nผอม";
        healthLevelTwo = "ปกติ\nสุขภาพดี";
        healthLevelThree = "น้ำหนักเกิน\nโรคอ้วนระดับ 1";
        healthLevelFour = "อ้วน\nโรคอ้วนระดับ 2";
        heathLevelFive = "อ้วนมาก\nโรคอ้วนระดับ 3";
        kilogramString = "กก.";
        centimeterString = "ซม.";
        yearString = "ปี";
        bmiString = "ค่ามวลรวม";
        checkTemperature = "ตรวจวัดค่าอุณหภูมิ";
        male = "ชาย";
        female = "หญิง";
    }

    private void loadStringEN() {
        sexText = getString(R.string.health_sex_eng);
        ageText = getString(R.string.health_age_eng);
        hightText = getString(R.string.health_hight_eng);
        weightText = getString(R.string.health_weight_eng);
        bloodtypeText = getString(R.string.health_blood_type_eng);
        cdText = getString(R.string.health_congenital_disease_eng);
        notFound = "Not Found Data";
        healthLevelOne = "Underweight\nSeverely Underweight";
        healthLevelTwo = "Normal\nHealthy";
        healthLevelThree = "Overweight\nObese Class 1";
        healthLevelFour = "Overweight\nObese Class 2";
        heathLevelFive = "Very Severely Overweight\nObese Class 3";
        centimeterString = "cm";
        kilogramString = "kg";
        yearString = "years";
        bmiString = "BMI";
        checkTemperature = "Check Temperature";
        male = "Male";
        female = "Female";
    }

    public static HealthMainNewFragment newInstance() {
        HealthMainNewFragment fragment = new HealthMainNewFragment();
        // The bundle is empty; the fragment reads all its data from UserData and the API.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HealthMainNewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // Created once per fragment instance and reused by every onResume request.
        callGetDataHealthAPI = new CallGetDataHealthAPI(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_health_main_new, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before init, which styles and fills these views; rootView comes from
        // onCreateView.
        assignUIElement();
        init();
    }

    private void assignUIElement() {
        resultBack = rootView.findViewById(R.id.back_result);
        tvHealth = rootView.findViewById(R.id.tvHealth);
        bmiTextView = rootView.findViewById(R.id.ibm_text);
        lblSex = rootView.findViewById(R.id.lblSex);
        lblAge = rootView.findViewById(R.id.lblAge);
        lblWeight = rootView.findViewById(R.id.lblWeight);
        lblHight = rootView.findViewById(R.id.lblHight);
        lblBloodType = rootView.findViewById(R.id.lblBloodType);
        lblCD = rootView.findViewById(R.id.lblCD);
        tvSex = rootView.findViewById(R.id.tvSex);
        tvAge = rootView.findViewById(R.id.tvAge);
        tvWeight = rootView.findViewById(R.id.tvWeight);
        tvHight = rootView.findViewById(R.id.tvHight);
        tvBloodType = rootView.findViewById(R.id.tvBloodType);
        tvCD = rootView.findViewById(R.id.tvCD);
        detailButton = rootView.findViewById(R.id.btnNext);
    }

    private void init() {
        tvHealth.setTypeface(tvHealth.getTypeface(),Typeface.BOLD);
        lblSex.setTypeface(lblSex.getTypeface(),Typeface.BOLD);
        lblAge.setTypeface(lblAge.getTypeface(),Typeface.BOLD);
        lblWeight.setTypeface(lblWeight.getTypeface(),Typeface.BOLD);
        lblHight.setTypeface(lblHight.getTypeface(),Typeface.BOLD);
        lblBloodType.setTypeface(lblBloodType.getTypeface(),Typeface.BOLD);
        lblCD.setTypeface(lblCD.getTypeface(),Typeface.BOLD);
        tvSex.setTypeface(tvSex.getTypeface(),Typeface.BOLD);
        tvAge.setTypeface(tvAge.getTypeface(),Typeface.BOLD);
        tvWeight.setTypeface(tvWeight.getTypeface(),Typeface.BOLD);
        tvHight.setTypeface(tvHight.getTypeface(),Typeface.BOLD);
        tvBloodType.setTypeface(tvBloodType.getTypeface(),Typeface.BOLD);
        tvCD.setTypeface(tvCD.getTypeface(),Typeface.BOLD);
        bmiTextView.setTypeface(bmiTextView.getTypeface(),Typeface.BOLD);
        detailButton.setTypeface(detailButton.getTypeface(),Typeface.BOLD);

        // These strings were loaded in onCreate, which runs before this point in the fragment
        // lifecycle.
        bmiTextView.setText(bmiString);
        lblSex.setText(sexText);
        lblAge.setText(ageText);
        lblWeight.setText(weightText);
        lblHight.setText(hightText);
        lblBloodType.setText(bloodtypeText);
        lblCD.setText(cdText);
        detailButton.setText(checkTemperature);

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new HealthActivity each time, which starts on its temperature fragment.
                Intent intent = new Intent(getActivity(), HealthActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getHealthData() {
        // The user id is stored as text and parsed here; a non-numeric id throws
        // NumberFormatException.
        long chooseChildId = Long.parseLong(UserData.getUserID(getActivity()));
        long userSchoolId = UserData.getSchoolID(getActivity());

        // call is issued before the listener is attached; the callbacks then reach the listener
        // set just below.
        callGetDataHealthAPI.call(chooseChildId, userSchoolId);
        callGetDataHealthAPI.setCallAPIEventListener(new CallGetDataHealthAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(healmodel hModel) {
                // A null model leaves the views showing their previous content.
                if (hModel != null)
                    updateUI(hModel);

                // Both outcomes clear the flag set in onResume, so the screen becomes touchable
                // again; this is skipped once the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onCallFailed() {
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    private void updateUI(healmodel hModel) {
        // The literal text "null" counts as missing, as does an empty string; the same rule
        // applies to every field below.
        if (hModel.getSex().equals("null") || hModel.getSex().equals("")) {
            tvSex.setText(notFound);
        } else {
            // Only the exact Thai value maps to male; any other non-empty value shows female.
            if (hModel.getSex().equals("ชาย")) {
                tvSex.setText(male);
            } else {
                tvSex.setText(female);
            }
        }

        // Age "0" is also treated as missing.
        if (hModel.getAge().equals("null") || hModel.getAge().equals("") || hModel.getAge().equals("0")) {
            tvAge.setText(notFound);
        } else {
            tvAge.setText(hModel.getAge() + " " + yearString);
        }

        if (hModel.getWeight().equals("null") || hModel.getWeight().equals("")) {
            tvWeight.setText(notFound);
        } else {
            // Values are assumed numeric; parseDouble throws on other text.
            double weight = Double.parseDouble(hModel.getWeight());
            // Whole values drop the decimal point: "50" gives "50 kg", while "52.5" gives "52.5
            // kg".
            if (Utils.isInteger(weight)) {
                tvWeight.setText(decimalNoneDotFormat.format(weight) + " " + kilogramString);
            } else {
                tvWeight.setText(decimalDotFormat.format(weight) + " " + kilogramString);
            }
        }

        if (hModel.getHight().equals("null") || hModel.getHight().equals("")) {
            tvHight.setText(notFound);
        } else {
            double hight = Double.parseDouble(hModel.getHight());
            if (Utils.isInteger(hight)) {
                tvHight.setText(decimalNoneDotFormat.format(hight) + " " + centimeterString);
            } else {
                tvHight.setText(decimalDotFormat.format(hight) + " " + centimeterString);
            }
        }

        if (hModel.getBloodtype().equals("null") || hModel.getBloodtype().equals("")) {
            tvBloodType.setText(notFound);
        } else {
            tvBloodType.setText(hModel.getBloodtype());
        }

        if (hModel.getCd().equals("null") || hModel.getCd().equals("")) {
            tvCD.setText(notFound);
        } else {
            tvCD.setText(hModel.getCd());
        }

        // Both values are needed for BMI, and "0" is excluded so the division below never uses a
        // zero height.
        if (hModel.getHight().equals("null") || hModel.getHight().equals("") || hModel.getHight() == null || hModel.getHight().equals("0")
                || hModel.getWeight().equals("null") || hModel.getWeight().equals("") || hModel.getWeight() == null || hModel.getWeight().equals("0")) {
            tvHealth.setText("\n" + "  " + notFound + "\n");
            resultBack.setBackgroundResource(R.drawable.gray_gradient);
        } else {
            Double weight = Double.parseDouble(hModel.getWeight());
            // Height is stored in centimeters and converted to meters: "170" becomes 1.7.
            Double hight = Double.parseDouble(hModel.getHight()) / 100;
            // Example: weight 60 with height 1.7 gives 60 / 2.89 ≈ 20.76, which falls in the
            // second band.
            Double ibm = weight / (hight * hight);

            // Bands are checked in order and each upper bound is exclusive: below 18.5, 18.5–22.9,
            // 22.9–24.9, 24.9–29.9, and 29.9 and above.
            if (ibm < 18.5) {
                resultBack.setBackgroundResource(R.drawable.orange_gradient);
                tvHealth.setText(healthLevelOne);
            } else if (ibm < 22.9) {
                tvHealth.setText(healthLevelTwo);
                resultBack.setBackgroundResource(R.drawable.green_gradient);
            } else if (ibm < 24.9) {
                tvHealth.setText(healthLevelThree);
                resultBack.setBackgroundResource(R.drawable.yellow_gradient);
            } else if (ibm < 29.9) {
                tvHealth.setText(healthLevelFour);
                resultBack.setBackgroundResource(R.drawable.orange_gradient);
            } else if (ibm >= 29.9) {
                tvHealth.setText(heathLevelFive);
                resultBack.setBackgroundResource(R.drawable.red_gradient);
            } else {
                tvHealth.setText("\n" + "  " + notFound + "\n");
                resultBack.setBackgroundResource(R.drawable.green_gradient);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, no request is made and the touch flag is left unset.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            // Touches stay blocked until one of the callbacks in getHealthData clears the flag.
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getHealthData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pending request when the fragment leaves the screen; the next onResume issues
        // a new one.
        callGetDataHealthAPI.cancelRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
