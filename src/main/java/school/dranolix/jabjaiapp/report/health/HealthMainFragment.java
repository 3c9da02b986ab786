/*
 * Shows the signed-in user's health record and a colour-coded BMI category on one screen. onCreate
 * picks Thai or English label and message strings and creates the API caller. onCreateView
 * inflates the layout, and init applies those labels and bold styling, so the strings must already
 * be loaded. Each onResume with a connection blocks touches on the window, registers a result
 * listener and requests the data. The listener fills the fields and clears the touch block, and
 * onStop clears it as well.
 */
package school.dranolix.jabjaiapp.report.health;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HealthMainFragment extends Fragment {

    private final String TAG = "HealthMainFragment";
    private MainActivity activity;
    private View mView;
    /**
     * Each lbl* view shows a fixed caption, and the matching tv* view shows the value from the
     * API; tvHealth shows the BMI category.
     */
    private TextView tvSex,tvAge,tvWeight,tvHight,tvBloodType,tvCD,tvHealth,lblSex,lblAge,lblWeight,lblHight,lblBloodType,lblCD;

    private String sexText,ageText,weightText,hightText,bloodtypeText,cdText;
    /**
     * Messages chosen by language: notFound replaces missing values, and the five level strings
     * are the BMI bands from lowest to highest.
     */
    private String notFound,healthLevelOne,healthLevelTwo,healthLevelThree,healthLevelFour,heathLevelFive;

    private CallGetDataHealthAPI callGetDataHealthAPI;


    /**
     * Only TH and EN are handled; for any other language every label and message field stays null.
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

        // Messages are hardcoded in the code; the captions above them come from string resources.
        notFound = "ไม่พบข้อมูล";
        healthLevelOne = "น้ำหนักน้อย\nผอม";
        healthLevelTwo = "ปกติ\nสุขภาพดี";
        healthLevelThree = "น้ำหนักเกิน\nโรคอ้วนระดับ 1";
        healthLevelFour = "อ้วน\nโรคอ้วนระดับ 2";
        heathLevelFive = "อ้วนมาก\nโรคอ้วนระดับ 3";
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
    }

    public HealthMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The cast assumes the host is MainActivity, so any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        callGetDataHealthAPI = new CallGetDataHealthAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_health_main, container, false);
        // init reads the caption strings that onCreate loaded, so inflation has to follow
        // loadStringResource.
        init();

        return mView;
    }

    /**
     * Looks up every caption and value view in the inflated layout, sets the language-specific
     * captions and makes all of them bold.
     */
    private void init() {
        lblSex = (TextView) mView.findViewById(R.id.lblSex);
        lblAge = (TextView) mView.findViewById(R.id.lblAge);
        lblWeight = (TextView) mView.findViewById(R.id.lblWeight);
        lblHight = (TextView) mView.findViewById(R.id.lblHight);
        lblBloodType = (TextView) mView.findViewById(R.id.lblBloodType);
        lblCD = (TextView) mView.findViewById(R.id.lblCD);

        tvSex = (TextView) mView.findViewById(R.id.tvSex);
        tvAge = (TextView) mView.findViewById(R.id.tvAge);
        tvWeight = (TextView) mView.findViewById(R.id.tvWeight);
        tvHight = (TextView) mView.findViewById(R.id.tvHight);
        tvBloodType = (TextView) mView.findViewById(R.id.tvBloodType);
        tvCD = (TextView) mView.findViewById(R.id.tvCD);
        tvHealth = (TextView) mView.findViewById(R.id.tvHealth);
        tvHealth.setTypeface(tvHealth.getTypeface(),Typeface.BOLD);



        lblSex.setText(sexText);
        lblAge.setText(ageText);
        lblWeight.setText(weightText);
        lblHight.setText(hightText);
        lblBloodType.setText(bloodtypeText);
        lblCD.setText(cdText);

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


    }

    /**
     * Registers the success and failure handlers first and then starts the request for the current
     * user and school, so the result can always reach a listener.
     */
    private void setCallGetDataHealthAPI(){
        callGetDataHealthAPI.setCallAPIEventListener(new CallGetDataHealthAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(healmodel healthModel) {
                if(healthModel != null){

                    // The API value is treated as missing when it is the literal text "null" or
                    // empty, and notFound is shown instead.
                    if(healthModel.getSex().equals("null") || healthModel.getSex().equals("")){
                        tvSex.setText(notFound);
                    }else{
                        tvSex.setText(healthModel.getSex());
                    }

                    // Age also counts "0" as missing, unlike the other fields.
                    if(healthModel.getAge().equals("null") || healthModel.getAge().equals("") || healthModel.getAge().equals("0")){
                        tvAge.setText(notFound);
                    }else{
                        tvAge.setText(healthModel.getAge());
                    }

                    if(healthModel.getWeight().equals("null") || healthModel.getWeight().equals("")){
                        tvWeight.setText(notFound);
                    }else{
                        tvWeight.setText(healthModel.getWeight());
                    }

                    if(healthModel.getHight().equals("null") || healthModel.getHight().equals("")){
                        tvHight.setText(notFound);
                    }else{
                        tvHight.setText(healthModel.getHight());
                    }

                    if(healthModel.getBloodtype().equals("null") || healthModel.getBloodtype().equals("")){
                        tvBloodType.setText(notFound);
                    }else {
                        tvBloodType.setText(healthModel.getBloodtype());
                    }

                    if(healthModel.getCd().equals("null") || healthModel.getCd().equals("")){
                        tvCD.setText(notFound);
                    }else {
                        tvCD.setText(healthModel.getCd());
                    }

                    // BMI is computed only when both height and weight are present and not "0",
                    // which keeps a zero height out of the division below.
                    if( (!healthModel.getHight().equals("null") && !healthModel.getHight().equals("") && healthModel.getHight() != null && !healthModel.getHight().equals("0") ) && (!healthModel.getWeight().equals("null") && !healthModel.getWeight().equals("") && healthModel.getWeight() != null && !healthModel.getWeight().equals("0"))){
                        // BMI from weight in kg and height in cm
                        double weight = Double.parseDouble(healthModel.getWeight());
                        // Height arrives in centimetres and is converted to metres, e.g. "170"
                        // becomes 1.7.
                        double height = Double.parseDouble(healthModel.getHight()) /100 ;
                        double bmi = weight/(height*height);

                        // Bands are checked in rising order, so each branch only sees values at or
                        // above the previous cut-off. For example, weight "60" and height "170"
                        // give 60 / (1.7 × 1.7) ≈ 20.76, which is healthLevelTwo on green.
                        if(bmi < 18.5){
                            // Only the lowest band sets black text, against a white background.
                            tvHealth.setTextColor(Color.BLACK);
                            tvHealth.setText(healthLevelOne);
                            tvHealth.setBackgroundResource(R.color.white);
                        }else if(bmi < 22.9){
                            tvHealth.setText(healthLevelTwo);
                            tvHealth.setBackgroundResource(R.color.circle_green);
                        }else if(bmi < 24.9){
                            tvHealth.setText(healthLevelThree);
                            tvHealth.setBackgroundResource(R.color.circle_bg_yellow);
                        }else if(bmi < 29.9){
                            tvHealth.setText(healthLevelFour);
                            tvHealth.setBackgroundResource(R.color.orange);
                        }else if(bmi >= 29.9){
                            tvHealth.setText(heathLevelFive);
                            tvHealth.setBackgroundResource(R.color.red);
                        }else{
                            tvHealth.setText("\n  "+notFound+"\n");
                            tvHealth.setBackgroundResource(R.color.circle_green);
                        }
                    }else{
                        tvHealth.setText("\n  "+notFound+"\n");
                        tvHealth.setBackgroundResource(R.color.circle_green);
                    }

                    // Lifts the touch block set in onResume once data is shown, but only while the
                    // activity is still alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

            }

            @Override
            public void onCallFailed() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // Long.parseLong throws NumberFormatException if the stored user ID is not a whole number.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetDataHealthAPI.call(userID,schoolID);


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels the request and removes the touch block, so the window is not left
        // untouchable if no callback arrives.
        callGetDataHealthAPI.cancelRequest();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the data is requested again and the listener registered
        // again each time the fragment comes back.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);

            // Block touches until the request finishes
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Passing the flag as both value and mask turns FLAG_NOT_TOUCHABLE on, so the
                // window ignores touches until a callback or onStop clears it.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            setCallGetDataHealthAPI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
