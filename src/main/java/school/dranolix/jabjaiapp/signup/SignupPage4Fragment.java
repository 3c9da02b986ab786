/*
 * Runs the address step of signup: it takes a typed address and a three-level choice of province,
 * then district, then sub-district, and stores each value in the hosting SignupActivity's
 * signupDataModel. Each level's choices are fetched from its own API object, and each result fills
 * a list of names for a picker dialog plus a parallel list of models. Picking a province clears
 * the lower levels and fetches its districts, and picking a district fetches its sub-districts.
 * The submit button checks the collected names and ids, then hands the model to
 * activity.submitData(). onCreate must run before onCreateView, because init reads the loaded
 * strings and the activity field.
 */
package school.dranolix.jabjaiapp.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.model.DistrictDataModel;
import school.dranolix.jabjaiapp.model.ProvinceDataModel;
import school.dranolix.jabjaiapp.model.SubDistrictDataModel;
import school.dranolix.jabjaiapp.province.callapi.CallGetDistrictAPI;
import school.dranolix.jabjaiapp.province.callapi.CallGetProvinceAPI;
import school.dranolix.jabjaiapp.province.callapi.CallGetSubDistrictAPI;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Must be hosted by SignupActivity, since onCreate casts getActivity() to that type and every
 * handler writes into its signupDataModel.
 */
public class SignupPage4Fragment extends Fragment  {
    private View mView;
    private TextView tvAddress;
    private TextView tvProvince;
    private TextView tvDistrict;
    private TextView tvSubDistrict;
    private EditText etAddress;
    private EditText etProvince;
    private EditText etDistrict;
    private EditText etSubDistrict;
    private Button btnSubmit;
    private SignupActivity activity;
    private CustomListViewDialogNoHeader customDialog;

    private List<ProvinceDataModel> provinceDataModels;
    private List<DistrictDataModel> districtDataModels;
    private List<SubDistrictDataModel> subDistrictDataModels;
    /**
     * Names shown by the three picker dialogs. Each is built in the same loop, in the same order,
     * as its model list, so a dialog position is also an index into provinceDataModelList,
     * districtDataModelList or subDistrictDataModelList.
     */
    private List<String> provinceList = new ArrayList<>();
    private List<String> districtList = new ArrayList<>();
    private List<String> subDistrictList = new ArrayList<>();
    /**
     * The names picked so far. They are null before any pick or restore, and "" after a higher
     * level changes, and both values count as empty in the touch checks and in validateData.
     */
    private String mProvince  = null;
    private String mDistrict = null;
    private String mSubDistrict = null;
    /**
     * Turns true after any pick in the province dialog. The district and sub-district pickers need
     * it, so a province restored from signupDataModel alone does not unlock them.
     */
    private boolean isFirstTimeSelectProvince = false;

    private AdapterView.OnItemClickListener provinceHandler,districtHandler,subDistrictHandler;
    private int provinceIndex = 0;
    private int districtIndex = 0;
    private int subdistrictIndex = 0;
    /**
     * Ids of the picked items. 0 means unset, and validateData rejects any id of 0 or below.
     */
    private int currentProvinceId = 0;
    private int currentDistrictId = 0;
    private int currentSubDistrictId = 0;

    /**
     * Replaced in whole by each successful API callback, and read by index in the item handlers
     * and by searchPostalCode.
     */
    private List<ProvinceDataModel> provinceDataModelList;
    private List<DistrictDataModel> districtDataModelList;
    private List<SubDistrictDataModel> subDistrictDataModelList;

    private CallGetProvinceAPI callGetProvinceAPI;
    private CallGetDistrictAPI callGetDistrictAPI;
    private CallGetSubDistrictAPI callGetSubDistrictAPI;

    /**
     * Labels and alert texts in the user's language, filled by loadStringResource before the view
     * is built.
     */
    private String addressText;
    private String provinceText;
    private String districtText;
    private String subDistrictText;
    private String btnRegisterText;
    private String pleaseSelectProvinceText;
    private String pleaseSelectDistrictText;
    private String pleaseFillInAllFields;
    private String incorrectInformationText;

    private void loadStringResource(){
        // Only TH and EN are handled; for any other language every text field stays null.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();

        }
    }

    private void loadStringTH(){
        this.addressText = getString(R.string.address);
        this.provinceText = getString(R.string.province);
        this.districtText = getString(R.string.district);
        this.subDistrictText = getString(R.string.sub_district);
        this.btnRegisterText = getString(R.string.register);
        this.pleaseSelectProvinceText = getString(R.string.please_select_province);
        this.pleaseSelectDistrictText = getString(R.string.please_select_district);
        this.pleaseFillInAllFields = getString(R.string.please_fill_in_all_fields);
        this.incorrectInformationText = getString(R.string.incorrect_information);
    }

    private void loadStringEN(){
        this.addressText = getString(R.string.address_eng);
        this.provinceText = getString(R.string.province_eng);
        this.districtText = getString(R.string.district_eng);
        this.subDistrictText = getString(R.string.sub_district_eng);
        this.btnRegisterText = getString(R.string.register_eng);
        this.pleaseSelectProvinceText = getString(R.string.please_select_province_eng);
        this.pleaseSelectDistrictText = getString(R.string.please_select_district_eng);
        this.pleaseFillInAllFields = getString(R.string.please_fill_in_all_fields_eng);
        this.incorrectInformationText = getString(R.string.incorrect_information_eng);
    }

    public static SignupPage4Fragment newInstance() {
        SignupPage4Fragment fragmentSignUp = new SignupPage4Fragment();
        return fragmentSignUp;
    }

    public SignupPage4Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here, before onCreateView, so init can put these strings on the labels and the
        // button.
        loadStringResource();
        activity = (SignupActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_signup_page4, container, false);
        init();
        return mView;
    }

    private void init(){

        // On a new fragment all three name lists start empty, so the province fetch runs. On a
        // later view the district or sub-district list is often still empty, so provinces are
        // fetched again.
        if (provinceList == null || provinceList.size() == 0 || districtList == null || districtList.size() == 0 || subDistrictList == null || subDistrictList.size() == 0){
            getProvinceSelect();
        }
        //Link View
        tvAddress = mView.findViewById(R.id.lblAddress);
        tvProvince=mView.findViewById(R.id.lblProvince);
        tvDistrict = mView.findViewById(R.id.lblDistrict);
        tvSubDistrict = mView.findViewById(R.id.lblSubDistrict);

        tvAddress.setText(addressText);
        tvProvince.setText(provinceText);
        tvDistrict.setText(districtText);
        tvSubDistrict.setText(subDistrictText);

        etAddress = mView.findViewById(R.id.etAddress);
        etProvince = mView.findViewById(R.id.etProvince);
        etDistrict = mView.findViewById(R.id.etDistrict);
        etSubDistrict = mView.findViewById(R.id.etSubDistrict);


        // Action Line
        etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key stores a non-empty address in the model, hides the cursor and
                // keyboard, and returns true to consume the action. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String address = etAddress.getText().toString();
                    // An empty address is not written, so a value saved earlier stays in the model
                    // until validateData overwrites it.
                    if (address.length() > 0) {
                        activity.signupDataModel.setAddress(address);
                    }
                    etAddress.setCursorVisible(false);
                    InputMethodManager imgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }else {
                    return false;
                }
            }
        });

        // Shows the cursor again after Done hid it.
        etAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAddress.setCursorVisible(true);
            }
        });

        // Select Element Line
        provinceHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                //set index & value
                if (!parent.getItemAtPosition(position).toString().equals(mProvince)) {

                    // set index & value of province
                    provinceIndex = position;
                    mProvince = parent.getItemAtPosition(position).toString();
                    etProvince.setText(mProvince);

                    //reset district's index & value
                    districtIndex = 0;
                    // The district names are cleared now and refilled only when the district
                    // callback arrives, so opening the district dialog in between shows an empty
                    // list.
                    districtList.clear();
                    currentDistrictId = 0;

                    //reset sub-district's index & value
                    subdistrictIndex = 0;
                    subDistrictList.clear();
                    // Null until the first sub-district load succeeds.
                    if(subDistrictDataModelList != null){
                        subDistrictDataModelList.clear();
                    }
                    currentSubDistrictId = 0;
                    // set district Selection
                    currentProvinceId = provinceDataModelList.get(provinceIndex).province_id;
                    getDistrictSelect(currentProvinceId);

                    // reset mDistrict & mSubDistrict
                    mDistrict = "";
                    etDistrict.setText(mDistrict);
                    mSubDistrict = "";
                    etSubDistrict.setText(mSubDistrict);
                    activity.signupDataModel.setProvince(mProvince);
                    activity.signupDataModel.setDistrict("");
                    activity.signupDataModel.setSubDistrict("");
                }
                // Set even when the same province is picked again, which is what unlocks the lower
                // pickers after a restore.
                isFirstTimeSelectProvince = true;
                customDialog.dismiss();
            }
        };

        etProvince.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog opens only on ACTION_UP, and returning true consumes that event. Any
                // open dialog is dismissed first, so only one picker is shown at a time and
                // customDialog always refers to the visible one.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(customDialog != null) {
                        customDialog.dismiss();
                    }
                    customDialog = new CustomListViewDialogNoHeader(getActivity(), provinceList, provinceHandler, getResources().getColor(R.color.signup_text));
                    customDialog.show();
                    return true;
                }
                return false;
            }
        });
        // With no input type the field never brings up the soft keyboard and acts only as a dialog
        // trigger.
        etProvince.setInputType(InputType.TYPE_NULL);

        districtHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                //set index & value
                if (!parent.getItemAtPosition(position).toString().equals(mDistrict)) {
                    // set index & value of district
                    districtIndex = position;
                    mDistrict = parent.getItemAtPosition(position).toString();
                    etDistrict.setText(mDistrict);

                    //reset sub-district's value
                    mSubDistrict = "";
                    etSubDistrict.setText(mSubDistrict);
                    activity.signupDataModel.setDistrict(mDistrict);
                    activity.signupDataModel.setSubDistrict("");
                    currentSubDistrictId = 0;
                    subDistrictList.clear();

                    // Same index rule as for provinces, here on districtList and
                    // districtDataModelList.
                    currentDistrictId = districtDataModelList.get(districtIndex).district_id;
                    getSubDistrictSelect(currentDistrictId);
                }
                customDialog.dismiss();
            }
        };

        etDistrict.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A province must be picked in the dialog during this fragment's life, not
                    // only restored. Otherwise the alert is shown and the method falls through to
                    // return false.
                    if (mProvince== null || mProvince.length() == 0 || !isFirstTimeSelectProvince) {
                        activity.showAlertDialog(pleaseSelectProvinceText);
                    } else {
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        customDialog = new CustomListViewDialogNoHeader(getActivity(), districtList, districtHandler, getResources().getColor(R.color.signup_text));
                        customDialog.show();
                        return true;
                    }
                }
                return false;
            }
        });
         // No keyboard; the field acts as a picker.
         etDistrict.setInputType(InputType.TYPE_NULL);

        // This handler has no same-value check. It always overwrites the name and id and stores
        // the name in the model.
        subDistrictHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                //set index & value
                // set index & value of sub-district
                subdistrictIndex = position;
                mSubDistrict = parent.getItemAtPosition(position).toString();
                etSubDistrict.setText(mSubDistrict);

                subdistrictIndex = position;
                // Same index rule, here on subDistrictList and subDistrictDataModelList.
                currentSubDistrictId = subDistrictDataModelList.get(subdistrictIndex).subDistrict_id;
                // set new value activity
                activity.signupDataModel.setSubDistrict(mSubDistrict);

                customDialog.dismiss();
            }
        };

        etSubDistrict.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The province is checked before the district, so a user who has neither sees
                    // the province alert.
                    if (mProvince== null || mProvince.length() == 0 || !isFirstTimeSelectProvince) {
                        activity.showAlertDialog(pleaseSelectProvinceText);
                        return false;
                    } else {
                        if (mDistrict == null || mDistrict.length() == 0) {
                            activity.showAlertDialog(pleaseSelectDistrictText);
                            return false;
                        } else {
                            if (customDialog != null) {
                                customDialog.dismiss();
                            }
                            customDialog = new CustomListViewDialogNoHeader(getActivity(), subDistrictList, subDistrictHandler, getResources().getColor(R.color.signup_text));
                            customDialog.show();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // No keyboard; the field acts as a picker.
        etSubDistrict.setInputType(InputType.TYPE_NULL);

        btnSubmit = mView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when every field passes. validateData shows its own alert when a
                // check fails.
                if (validateData()){
                    Log.d("SignupActivity",activity.signupDataModel.toString());
                    activity.submitData();
                }

            }
        });
        btnSubmit.setText(btnRegisterText);

        // load text
        if (activity.signupDataModel.getAddress() != null){
            etAddress.setText(activity.signupDataModel.getAddress());
        }
        if (activity.signupDataModel.getProvince() != null){
            etProvince.setText(activity.signupDataModel.getProvince());
            mProvince = activity.signupDataModel.getProvince();
        }
        if (activity.signupDataModel.getDistrict() != null){
            etDistrict.setText(activity.signupDataModel.getDistrict());
            mDistrict = activity.signupDataModel.getDistrict();
        }
        if (activity.signupDataModel.getSubDistrict() != null){
            etSubDistrict.setText(activity.signupDataModel.getSubDistrict());
            mSubDistrict = activity.signupDataModel.getSubDistrict();
        }

    }

    /**
     * Returns true only when address, province, district and sub-district are all non-empty and no
     * id is unset (0 or below); on success it copies every value, the trimmed address and the postal code into
     * signupDataModel.
     */
    private boolean validateData(){
        String address = etAddress.getText().toString();
        String province = mProvince;
        String district = mDistrict;
        String subDistrict = mSubDistrict;
        int provinceId = currentProvinceId;
        int districtId = currentDistrictId;
        int subDistrictId = currentSubDistrictId;
        // Looked up before the checks below. It is "" when no district list is loaded or when no
        // loaded entry matches both ids.
        String postalCode = searchPostalCode(provinceId,districtId);

        // Whitespace-only addresses count as empty, while the picked names need only be non-empty.
        if(address.trim().length() == 0 || province == null || province.length() == 0 || district == null || district.length() == 0 || subDistrict == null || subDistrict.length() == 0){
            activity.showAlertDialog(pleaseFillInAllFields);
            return false;
        }

        // Names restored from the model without a new pick leave the ids at 0, and this check
        // catches that.
        if (provinceId <= 0 || districtId <= 0 || subDistrictId <= 0){
            activity.showAlertDialog(incorrectInformationText);
            return false;
        }

        activity.signupDataModel.setAddress(address.trim());
        activity.signupDataModel.setProvince(province);
        activity.signupDataModel.setDistrict(district);
        activity.signupDataModel.setSubDistrict(subDistrict);
        activity.signupDataModel.setPostalCode(postalCode);
        activity.signupDataModel.setProvinceID(provinceId);
        activity.signupDataModel.setDistrictID(districtId);
        activity.signupDataModel.setSubDistrictID(subDistrictId);
        return true;
    }

    /* search postalCode of District */
    private String searchPostalCode(int provinceId,int districtId){
        // Null until the first district load succeeds.
        if (districtDataModelList == null) {
            return "";
        }
        // Linear scan that matches on both province and district id. The first match wins, and no
        // match gives "".
        for(DistrictDataModel dataModel : districtDataModelList){
            if (dataModel.province_id == provinceId && dataModel.district_id == districtId){
                return dataModel.postcode;
            }
        }
        return "";
    }

    //get Province data
    private void getProvinceSelect() {
        // A new API object is made on each call and replaces the old one in the field.
        callGetProvinceAPI = new CallGetProvinceAPI(getActivity());

        // A local listener class, so the callback can write straight into this fragment's fields.
        class CallGetProvinceEvent implements CallGetProvinceAPI.CallAPIEventListener{

            @Override
            public void onCallSuccess(List<ProvinceDataModel> provinceDataModels) {
                // A null result is ignored, so the previous models and names stay in place.
                if(provinceDataModels != null){
                    provinceDataModelList = provinceDataModels;
                    provinceList.clear();

                    for(ProvinceDataModel dataModel : provinceDataModelList){
                        provinceList.add(dataModel.province_name);
                    }
                }
            }

            /**
             * A failed call does nothing, so the lists keep their old contents, which are empty on
             * a first load.
             */
            @Override
            public void onCallFailed() {

            }
        }

        CallGetProvinceEvent provinceEvent = new CallGetProvinceEvent();
        callGetProvinceAPI.setCallAPIEventListener(provinceEvent);
        callGetProvinceAPI.call();
    }

    //get District data
    private void getDistrictSelect(int provinceId) {
        // Called from the province handler after districtList has been cleared. Until this call
        // succeeds the district picker has no entries.
        callGetDistrictAPI = new CallGetDistrictAPI(getActivity());

        class CallGetDistrictEvent implements CallGetDistrictAPI.CallAPIEventListener{

            @Override
            public void onCallSuccess(List<DistrictDataModel> districtDataModels) {
                // Replaces both district lists. The old sub-district data is left as it is, since
                // the province handler clears it.
                if(districtDataModels != null){
                    districtDataModelList = districtDataModels;
                    districtList.clear();

                    for(DistrictDataModel dataModel : districtDataModelList){
                        districtList.add(dataModel.district_name);
                    }
                }
            }

            @Override
            public void onCallFailed() {

            }
        }

        CallGetDistrictEvent districtEvent = new CallGetDistrictEvent();
        callGetDistrictAPI.setCallAPIEventListener(districtEvent);
        // Districts are asked for by province id, which matches how searchPostalCode filters
        // districtDataModelList.
        callGetDistrictAPI.call(provinceId);
    }

    //get Subdistrict data
    private void getSubDistrictSelect(int distirctId) {
        // Called from the district handler after subDistrictList has been cleared, with the new
        // district id.
        callGetSubDistrictAPI = new CallGetSubDistrictAPI(getActivity());

        class CallGetSubdistrictEvent implements CallGetSubDistrictAPI.CallAPIEventListener{

            @Override
            public void onCallSuccess(List<SubDistrictDataModel> subDistrictDataModels) {
                // Fills subDistrictDataModelList and subDistrictList in the same order, which
                // subDistrictHandler relies on.
                if(subDistrictDataModels != null){
                    subDistrictDataModelList = subDistrictDataModels;
                    subDistrictList.clear();

                    for(SubDistrictDataModel dataModel : subDistrictDataModelList){
                        subDistrictList.add(dataModel.subDistrict_name);
                    }
                }
            }

            @Override
            public void onCallFailed() {

            }
        }

        CallGetSubdistrictEvent subdistrictEvent = new CallGetSubdistrictEvent();
        callGetSubDistrictAPI.setCallAPIEventListener(subdistrictEvent);
        // Passes the district id taken from districtDataModelList at the picked position.
        callGetSubDistrictAPI.call(distirctId);
    }

}
