/*
 * Collects the first step of a leave request: a required description, optional attached photos,
 * and an optional address chosen through cascading province, district and sub-district pickers.
 * The caller hands in a LeaveDataModel through setLDModel, init pre-fills the inputs from it, and
 * validateData writes the inputs back into that same model before it is passed on to
 * LeaveEndFragment. Picker data is fetched in sequence: provinces when the view is set up,
 * districts after a province is picked, and sub-districts after a district is picked. While each
 * request runs the whole window is blocked from touch, and both callbacks of each request lift the
 * block. Labels and hints come from loadStringResource, which has to run before any view text is
 * set.
 */
package school.dranolix.jabjaiapp.leave;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.leave.model.LeaveDataModel;
import school.dranolix.jabjaiapp.model.DistrictDataModel;
import school.dranolix.jabjaiapp.model.ProvinceDataModel;
import school.dranolix.jabjaiapp.model.SubDistrictDataModel;
import school.dranolix.jabjaiapp.province.callapi.CallGetDistrictAPI;
import school.dranolix.jabjaiapp.province.callapi.CallGetProvinceAPI;
import school.dranolix.jabjaiapp.province.callapi.CallGetSubDistrictAPI;
import school.dranolix.jabjaiapp.sendnews.imgadap.ImageAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Hosted only by MainActivity: onCreate casts the activity, and the handlers below call its
 * toolbar, title, connectivity and fragment-switch methods through that cast.
 */
public class LeaveMainFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Every lookup in assignUIElements goes through it, so
     * assignUIElements cannot run before onCreateView has returned.
     */
    private View mView;
    private MainActivity activity;

    private Button nextButton;
    private Button attachImageButton;
    /**
     * Replaced by each call to showAlertDialog, so it only refers to the most recent alert.
     */
    private CustomAlertDialog signupAlertDialog;
    private String btnNextText;
    private String alertText;
    private String leaveDescriptionText;
    private String leaveAddressText;
    private String leaveTitleText;
    private String saveText;
    private String leaveHouseNoText;
    private String leaveRoadText;
    private String leaveDistrictText;
    private String leaveAmphurText;
    private String leaveProvinceText;
    private String leavePostalCodeText;
    private String leavePhoneText;
    private String pleaseSelectText;
    private String pleaseSelectProvinceText;
    private String pleaseSelectDistrictText;
    private String pleaseFillInAllFields;
    private String incorrectInformationText;

    /**
     * Hint texts for the inputs, filled by loadStringTH or loadStringEN and applied in init.
     */
    private String house;
    private String province;
    private String district;
    private String subDistrict;
    private String phone;
    private String chooseImage;

    private TextView lblleaveHouseNo;
    private TextView lblleaveProvince;
    private TextView lblleaveAmphur;
    private TextView lblleaveDistrict;
    private EditText etleaveHouseNo;
    private EditText etleaveProvince;
    private EditText etleaveAmphur;
    private EditText etleaveDistrict;

    /**
     * Names picked in the dialogs or restored from LDModel. They stay null until then, and
     * validateData rejects the address while any of the three is null.
     */
    private String mProvince;
    private String mDistrict;
    private String mSubDistrict;
    /**
     * Becomes true after any pick in the province dialog, even a repeat of the shown name. Until
     * then the district and sub-district fields refuse to open and show the select-province alert,
     * even when a province name was restored from LDModel.
     */
    private boolean isFirstTimeSelectProvince;

    /**
     * Shared with the caller and with LeaveEndFragment. It must be set before onActivityCreated,
     * since init reads it without a null check.
     */
    private LeaveDataModel LDModel;
    /**
     * At most one list dialog is kept. Each touch handler dismisses the previous one before
     * building a new one, and each item handler dismisses it after a pick.
     */
    private CustomListViewDialogNoHeader customDialog;
    private AdapterView.OnItemClickListener provinceHandler;
    private AdapterView.OnItemClickListener districtHandler;
    private AdapterView.OnItemClickListener subDistrictHandler;

    private TextView lblleavePhone;
    private EditText etlevePhone;
    private ImageView imageAdd;

    private TextView lblleaveDescription;
    private TextView lblleaveAddress;
    private EditText etleaveDescription;

    private LinearLayout layoutSave;
    private TextView lblsave;
    private ImageView imageSave;
    /**
     * True means no address is stored. layoutSave toggles it, but validateData forces it to false
     * as soon as any address input has text. Its final value goes to LDModel.setSaveAddress.
     */
    private boolean statusSave = true;
    private String mPhone;

    /**
     * Server records for each level. The name lists below are rebuilt from them in the same order,
     * so a position in a picker dialog is also the index used here to read the id.
     */
    private List<ProvinceDataModel> provinceDataModelList;
    private List<DistrictDataModel> districtDataModelList;
    private List<SubDistrictDataModel> subDistrictDataModelList;
    private List<String> provinceList = new ArrayList<>();
    private List<String> districtList = new ArrayList<>();
    private List<String> subDistrictList = new ArrayList<>();
    /**
     * Positions of the last pick in each dialog. A level is reset to 0 whenever a level above it
     * changes.
     */
    private int provinceIndex = 0;
    private int districtIndex = 0;
    private int subdistrictIndex = 0;
    /**
     * Ids of the picked places, where 0 means none picked. Restoring names from LDModel leaves
     * these at 0, and validateData copies only non-zero ids, so in that case the model keeps the
     * ids it already had.
     */
    private int currentProvinceId = 0;
    private int currentDistrictId = 0;
    private int currentSubDistrictId = 0;
    private CallGetProvinceAPI callGetProvinceAPI;
    private CallGetDistrictAPI callGetDistrictAPI;
    private CallGetSubDistrictAPI callGetSubDistrictAPI;
    private RecyclerView revAddImage;

    /**
     * Request code shared by the storage permission request and its callback. The picker result
     * itself comes back under FilePickerConst.REQUEST_CODE_PHOTO instead.
     */
    private final int REQUET_PHOTO = 2;
    /**
     * Current photo selection, passed to the picker as the preselection. Every assignment creates
     * a new list, so it is never null.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Null until the picker returns. addThemToView then rebuilds it as a copy of photoPaths.
     * validateData overwrites the model's paths only when this is non-null, so restored paths
     * survive when no new pick happened.
     */
    private ArrayList<String> filePaths2;

    /**
     * Picks the Thai or English label set from the stored user language. Each loader fills the
     * same fields, which init then reads.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Mostly resource strings, but the title, the save-address prompt and the input hints are
     * literal text set right here.
     */
    private void loadStringTH() {
        leaveTitleText = "ลาหยุด";
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        leaveDescriptionText = getString(R.string.leave_description);
        leaveAddressText = getString(R.string.leave_address);
        saveText = getString(R.string.leave_save_address);
        leaveHouseNoText = getString(R.string.leave_house_no);
        leaveRoadText = getString(R.string.leave_road);
        leaveDistrictText = getString(R.string.leave_district);
        leaveAmphurText = getString(R.string.leave_amphur);
        leaveProvinceText = getString(R.string.leave_province);
        leavePostalCodeText = getString(R.string.leave_postal_code);
        leavePhoneText = getString(R.string.leave_phone);
        pleaseSelectProvinceText = getString(R.string.please_select_province);
        pleaseSelectDistrictText = getString(R.string.please_select_district);
        pleaseFillInAllFields = getString(R.string.please_fill_in_all_fields);
        incorrectInformationText = getString(R.string.please_fill_in_the_details_text);

        pleaseSelectText = "กรุณาเลือกบันทึกที่อยู่นี้ไว้";
        house = "กรอกบ้านเลขที่";
        province = "เลือกจังหวัด";
        district = "เลือกอำเภอ";
        subDistrict = "เลือกตำบล";
        phone = "กรอกเบอร์โทรศัพท์";
        chooseImage = "เลือก\nรูปภาพ";
    }

    /**
     * English counterpart of loadStringTH. A field added to one loader needs adding to the other
     * too, since init reads both sets the same way.
     */
    private void loadStringEN() {
        leaveTitleText = "Leave";
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        leaveDescriptionText = getString(R.string.leave_description_eng);
        leaveAddressText = getString(R.string.leave_address_eng);
        saveText = getString(R.string.leave_save_address_eng);
        leaveHouseNoText = getString(R.string.leave_house_no_eng);
        leaveRoadText = getString(R.string.leave_road_eng);
        leaveDistrictText = getString(R.string.leave_district_eng);
        leaveAmphurText = getString(R.string.leave_amphur_eng);
        leaveProvinceText = getString(R.string.leave_province_eng);
        leavePostalCodeText = getString(R.string.leave_postal_code_eng);
        leavePhoneText = getString(R.string.leave_phone_eng);
        pleaseSelectProvinceText = getString(R.string.please_select_province_eng);
        pleaseSelectDistrictText = getString(R.string.please_select_district_eng);
        pleaseFillInAllFields = getString(R.string.please_fill_in_all_fields_eng);
        incorrectInformationText = getString(R.string.please_fill_in_the_details_text_eng);

        pleaseSelectText = "Please Select Save Address" ;
        house = "House";
        province = "Province";
        district = "District";
        subDistrict = "Sub-District";
        phone = "Phone Number";
        chooseImage = "Choose\nImage";
    }

    private String tvSend;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment. The
     * data model is supplied afterwards through setLDModel.
     */
    public LeaveMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before updateTitleBarText because the title is taken from leaveTitleText, which
        // stays null until a loader fills it.
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(leaveTitleText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The view is kept in mView for the later lookups.
        mView = inflater.inflate(R.layout.fragment_leave_new_main, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements has to precede init, because init sets text, hints and listeners on the
        // views found there.
        assignUIElements();
        init();
    }

    /**
     * Resolves every view from mView by its id in fragment_leave_new_main. None of these fields is
     * set anywhere else.
     */
    private void assignUIElements() {
        nextButton = (Button) mView.findViewById(R.id.btnNext);
        lblleaveDescription = (TextView) mView.findViewById(R.id.lblLeaveDescription);
        lblleaveAddress = (TextView) mView.findViewById(R.id.lblLeaveAddress);
        lblsave = (TextView) mView.findViewById(R.id.lblSave);
        lblleaveHouseNo = (TextView) mView.findViewById(R.id.lblHouseNo);
        lblleaveDistrict = (TextView) mView.findViewById(R.id.lblDistrict);
        lblleaveAmphur = (TextView) mView.findViewById(R.id.lblAmphur);
        lblleaveProvince = (TextView) mView.findViewById(R.id.lblProvince);
        lblleavePhone = (TextView) mView.findViewById(R.id.lblPhone);
        etleaveDescription = (EditText) mView.findViewById(R.id.etDescription);
        etleaveHouseNo = (EditText) mView.findViewById(R.id.etHouseNo);
        etleaveDistrict = (EditText) mView.findViewById(R.id.etDistrict);
        etleaveAmphur = (EditText) mView.findViewById(R.id.etAmphur);
        etleaveProvince = (EditText) mView.findViewById(R.id.etProvince);
        etlevePhone = (EditText) mView.findViewById(R.id.etPhone);
        imageAdd = (ImageView) mView.findViewById(R.id.add_image);
        revAddImage = (RecyclerView) mView.findViewById(R.id.revAddImage);
        layoutSave = (LinearLayout) mView.findViewById(R.id.layout_save);
        imageSave = (ImageView) mView.findViewById(R.id.img_save);
        attachImageButton = (Button)  mView.findViewById(R.id.btn_imageattach);
    }

    /**
     * Starts the province fetch when needed, applies the labels and hints, and wires the three
     * cascading pickers and the next, attach and save-toggle handlers. It then restores the
     * description, address and photos already held by LDModel.
     */
    private void init() {
        // Get api call
        if(provinceList == null || provinceList.size() == 0 ||
                districtList == null || districtList.size() == 0 ||
                subDistrictList == null || subDistrictList.size() == 0) {
            // The three name lists start empty, so a fresh fragment always enters this branch.
            // Only provinces are fetched here; districts and sub-districts are fetched later by
            // the pickers.
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Blocks touches on the whole window until the province request answers. Both
                    // callbacks in getProvinceSelect clear this flag.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getProvinceSelect();
            }
        }

        nextButton.setText(btnNextText);
        String red = "#FF0000";
        // Renders the label as black text followed by a red asterisk, which marks the description
        // as required. Html.fromHtml turns the joined font tags into styled text.
        String color = getColoredSpanned(leaveDescriptionText, "#000000");
        String requiredMark = getColoredSpanned("*", red);
        lblleaveDescription.setText(Html.fromHtml(color + " " + requiredMark));
        lblleaveAddress.setText(leaveAddressText);
        lblsave.setText(saveText);
        lblleaveHouseNo.setText(leaveHouseNoText);
        lblleaveDistrict.setText(leaveDistrictText);
        lblleaveAmphur.setText(leaveAmphurText);
        lblleaveProvince.setText(leaveProvinceText);
        lblleavePhone.setText(leavePhoneText);

        // Passing the current typeface keeps its family and only adds the bold style.
        nextButton.setTypeface(nextButton.getTypeface(), Typeface.BOLD);
        lblleaveDescription.setTypeface(lblleaveDescription.getTypeface(), Typeface.BOLD);
        lblleaveAddress.setTypeface(lblleaveAddress.getTypeface(), Typeface.BOLD);
        lblsave.setTypeface(lblsave.getTypeface(), Typeface.BOLD);
        lblleaveHouseNo.setTypeface(lblleaveHouseNo.getTypeface(), Typeface.BOLD);
        lblleaveDistrict.setTypeface(lblleaveDistrict.getTypeface(), Typeface.BOLD);
        lblleaveAmphur.setTypeface(lblleaveAmphur.getTypeface(), Typeface.BOLD);
        lblleaveProvince.setTypeface(lblleaveProvince.getTypeface(), Typeface.BOLD);
        lblleavePhone.setTypeface(lblleavePhone.getTypeface(), Typeface.BOLD);
        attachImageButton.setTypeface(attachImageButton.getTypeface(), Typeface.BOLD);

        // The Amphur input holds the district level and the District input holds the sub-district
        // level. This matches the hints set here and the handlers below.
        etleaveHouseNo.setHint(house);
        etleaveProvince.setHint(province);
        etleaveAmphur.setHint(district);
        etleaveDistrict.setHint(subDistrict);
        etlevePhone.setHint(phone);
        etleaveDescription.setHint(incorrectInformationText);

        // Picking the name already shown changes nothing. Picking another name stores it, clears
        // every district and sub-district name, list, index and id, reads the new province id at
        // the same position, and requests that province's districts.
        provinceHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(!adapterView.getItemAtPosition(position).toString().equals(mProvince)) {
                    provinceIndex = position;
                    mProvince = adapterView.getItemAtPosition(position).toString();
                    etleaveProvince.setText(mProvince);
                    // Clear text
                    districtIndex = 0;
                    // Clearing the lists now means the lower dialogs show nothing until the new
                    // district request succeeds.
                    districtList.clear();
                    etleaveAmphur.setText(null);
                    mDistrict = null;
                    currentDistrictId = 0;

                    subdistrictIndex = 0;
                    etleaveDistrict.setText(null);
                    mSubDistrict = null;
                    subDistrictList.clear();
                    if(subDistrictDataModelList != null) {
                        subDistrictDataModelList.clear();
                    }
                    currentSubDistrictId = 0;

                    // Selected province
                    currentProvinceId = provinceDataModelList.get(provinceIndex).province_id;
                    // Without a connection only the activity's offline state is shown. The
                    // district list then stays empty until a different province is picked while
                    // connected, because a repeat pick is ignored.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getDistrictSelect(currentProvinceId);
                    }
                }

                // Set on every pick, even a repeat, so the district input opens after any use of
                // this dialog.
                isFirstTimeSelectProvince = true;

                if(!getActivity().isFinishing()){
                    customDialog.dismiss();
                }
            }
        };

        // Opens the picker on finger release only. Returning true consumes the release, while
        // other actions return false and get default handling.
        etleaveProvince.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Show province list
                    if(customDialog != null && !getActivity().isFinishing()) {
                        customDialog.dismiss();
                    }
                    // A new dialog is built on each tap around the list object itself. It
                    // therefore shows whatever provinceList holds at that moment, which is empty
                    // if the request has not returned yet.
                    customDialog = new CustomListViewDialogNoHeader(getActivity(), provinceList, provinceHandler, getResources().getColor(R.color.signup_text));

                    customDialog.show();
                    return true;
                }
                return false;
            }
        });
        // TYPE_NULL keeps the soft keyboard closed. The text only changes through the picker
        // handlers.
        etleaveProvince.setInputType(InputType.TYPE_NULL);

        // The same pattern one level down. A new district clears the sub-district state and
        // requests sub-districts for its id, while a repeat pick only closes the dialog.
        districtHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(!adapterView.getItemAtPosition(position).toString().equals(mDistrict)) {
                    districtIndex = position;
                    mDistrict = adapterView.getItemAtPosition(position).toString();
                    etleaveAmphur.setText(mDistrict);

                    // Clear text
                    subdistrictIndex = 0;
                    etleaveDistrict.setText(null);
                    mSubDistrict = null;
                    currentSubDistrictId = 0;
                    subDistrictList.clear();

                    // Selected district
                    currentDistrictId = districtDataModelList.get(districtIndex).district_id;
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getSubDistrictSelect(currentDistrictId);
                    }
                }

                customDialog.dismiss();
            }
        };

        etleaveAmphur.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The district dialog opens only when a province name exists and the province
                    // dialog has been used in this fragment. Otherwise an alert is shown and the
                    // event is not consumed.
                    if(mProvince == null || mProvince.length() == 0 || !isFirstTimeSelectProvince) {
                        showAlertDialog(pleaseSelectProvinceText);
                    } else {
                        // Show district list
                        if (customDialog != null && !getActivity().isFinishing()) {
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
        etleaveAmphur.setInputType(InputType.TYPE_NULL);

        // This is the last level, so there is no follow-up request and no repeat check. Every pick
        // stores the name, the position and the id read from subDistrictDataModelList at that
        // position.
        subDistrictHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mSubDistrict = adapterView.getItemAtPosition(position).toString();
                etleaveDistrict.setText(mSubDistrict);
                subdistrictIndex = position;
                currentSubDistrictId = subDistrictDataModelList.get(subdistrictIndex).subDistrict_id;
                if (!getActivity().isFinishing()) {
                    customDialog.dismiss();
                }
            }
        };

        etleaveDistrict.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Checks the province first and the district second, so the alert names the
                    // first level that is still missing.
                    if(mProvince == null || mProvince.length() == 0 || !isFirstTimeSelectProvince) {
                        showAlertDialog(pleaseSelectProvinceText);
                    } else if(mDistrict == null || mDistrict.length() == 0) {
                        showAlertDialog(pleaseSelectDistrictText);
                    } else {
                        // Show sub district list
                        if (customDialog != null && !getActivity().isFinishing()) {
                            customDialog.dismiss();
                        }
                        customDialog = new CustomListViewDialogNoHeader(getActivity(), subDistrictList, subDistrictHandler, getResources().getColor(R.color.signup_text));
                        customDialog.show();
                        return true;
                    }
                }
                return false;
            }
        });
        etleaveDistrict.setInputType(InputType.TYPE_NULL);

        // Checks connectivity, then validateData, which both checks the inputs and writes them
        // into LDModel. Only when it passes is the keyboard hidden and the same model handed to
        // LeaveEndFragment.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    if (validateData()) {
                        hideKeyboard();
                        LeaveEndFragment fragment = new LeaveEndFragment();
                        fragment.setLDModel(LDModel);
                        replaceFragment(fragment);
                    }
                }

            }
        });
        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for storage access first. When access is already granted,
                // askPermissionsResult opens the picker directly; otherwise
                // onRequestPermissionsResult opens it after approval.
                askPermissionsResult(Manifest.permission.WRITE_EXTERNAL_STORAGE,REQUET_PHOTO);
            }
        });


        // Flips statusSave and swaps the toggle image between two mipmap drawables. Since
        // statusSave starts true, the first tap sets it to false.
        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statusSave){
                    imageSave.setImageResource(R.mipmap.save_btn_front);
                    statusSave = false;
                }
                else{
                    imageSave.setImageResource(R.mipmap.save_btn_back);
                    statusSave = true;
                }
            }
        });


        // From here on, init restores what LDModel already holds. The description is restored
        // whatever the save flag is.
        if(LDModel.getDescription() != null) {
            etleaveDescription.setText(LDModel.getDescription());
        }

        // The boolean's text is compared with "false", so the address inputs are refilled only
        // when the model's save flag is false.
        if(String.valueOf(LDModel.isSaveAddress()).equals("false")){

            if(LDModel.getAddress() != null){
                etleaveHouseNo.setText(LDModel.getAddress());
            }

            if(LDModel.getProvince() != null){
                // Only the names are restored into mProvince and the others; the ids stay 0 and
                // isFirstTimeSelectProvince stays false, so the lower dialogs stay locked until a
                // province is picked. Picking the same province again keeps the restored district
                // and sub-district, because the handler ignores a repeat.
                etleaveProvince.setText(LDModel.getProvince());
                mProvince = LDModel.getProvince();
            }

            if(LDModel.getDistrict() != null){
                etleaveAmphur.setText(LDModel.getDistrict());
                mDistrict = LDModel.getDistrict();
            }

            if(LDModel.getSubDistrict() != null){
                etleaveDistrict.setText(LDModel.getSubDistrict());
                mSubDistrict = LDModel.getSubDistrict();
            }

            if(LDModel.getPhone() != null){
                etlevePhone.setText(LDModel.getPhone());
            }
        }

        // Restored photos get the same three-column staggered grid as addThemToView. photoPaths is
        // refilled from the model so the picker opens with them preselected.
        if(LDModel.getFilePaths2() != null){
            photoPaths = new ArrayList<>();
            photoPaths.addAll(LDModel.getFilePaths2());

            revAddImage.setVisibility(View.VISIBLE);
            StaggeredGridLayoutManager gridLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            gridLayoutManager2.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            revAddImage.setLayoutManager(gridLayoutManager2);
            ImageAdapter imageAdapter2 = new ImageAdapter(getActivity(), LDModel.getFilePaths2());
            revAddImage.setAdapter(imageAdapter2);
            revAddImage.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Wraps the text in a font tag for Html.fromHtml. For example, ("*", "#FF0000") gives <font
     * color=#FF0000>*</font>. The text is inserted as is.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Only the first grant result is read, since askPermissionsResult requests one permission at a
     * time. A denial or an empty result does nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUET_PHOTO){
            // Callback when user click allow
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPickPhoto();
            }
        }
    }

    /**
     * Requests the permission when it is missing, and opens the photo picker for REQUET_PHOTO when
     * it is already granted. On devices at exactly the JELLY_BEAN API level, a granted request
     * first compares the device and brand with a fixed string and shows an alert instead of the
     * picker on a match.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void askPermissionsResult(String permission, int requestCode) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                if (requestCode == REQUET_PHOTO) {
                    // This device model cannot use the photo picker
                    String deviceDataCompare = "Tablet iMedia";
                    // Build.DEVICE and Build.BRAND are joined by one space and compared exactly,
                    // case included.
                    String deviceCurrentData = Build.DEVICE + " " + Build.BRAND;
                    if (deviceDataCompare.equals(deviceCurrentData)) {
                        showAlertDialog("ขออภัย อุปกรณ์ของท่านไม่สามารถใช้ฟังก์ชั่นนี้ได้");
                    } else {
                        onPickPhoto();
                    }
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                if (requestCode == REQUET_PHOTO) {
                    onPickPhoto();
                }
            }
        }
    }

    /**
     * Opens the image-only picker with camera and folder view for up to 10 photos, with photoPaths
     * given as the current selection so that earlier picks stay ticked. The result returns to this
     * fragment's onActivityResult because the fragment is passed to pickPhoto.
     */
    public void onPickPhoto(){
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

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful photo result replaces photoPaths. A cancelled pick keeps the previous
        // list.
        if(requestCode == FilePickerConst.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            photoPaths = new ArrayList<>();
            photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
        }
        // Called for every result. addThemToView ignores codes other than REQUEST_CODE_PHOTO, and
        // after a cancelled pick it redraws the previous selection.
        addThemToView(photoPaths,requestCode);
    }

    /**
     * Copies the paths into a new filePaths2 and rebuilds the grid with a new layout manager and
     * adapter on each call, instead of updating the old adapter. For example, four photos are laid
     * out across three spans, filling one row and starting a second.
     */
    private void addThemToView(ArrayList<String> ImagePath, int requestImg){
        filePaths2 = new ArrayList<>();
        if(requestImg == FilePickerConst.REQUEST_CODE_PHOTO) {
            if(ImagePath != null){
                filePaths2.addAll(ImagePath);
                revAddImage.setVisibility(View.VISIBLE);
            }
            else{
                revAddImage.setVisibility(View.GONE);
            }
            if(revAddImage != null){
                StaggeredGridLayoutManager gridLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                gridLayoutManager2.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                revAddImage.setLayoutManager(gridLayoutManager2);
                ImageAdapter imageAdapter2 = new ImageAdapter(getActivity(), filePaths2);
                revAddImage.setAdapter(imageAdapter2);
                revAddImage.setItemAnimator(new DefaultItemAnimator());
            }

        }
    }

    /**
     * Shows an alert and returns false at the first failed rule; otherwise it writes into LDModel
     * and returns true. The description and photo paths are written before the address checks, so
     * they reach the model even when a later check fails.
     */
    private boolean validateData() {

        if(etleaveDescription.getText().toString().trim().equals("")) {
            showAlertDialog(incorrectInformationText);
            return false;
        }
        LDModel.setDescription(etleaveDescription.getText().toString().trim());
        if(filePaths2 != null){
            LDModel.setFilePaths2(filePaths2);
        }

        String houseNo = etleaveHouseNo.getText().toString();
        String province = etleaveProvince.getText().toString();
        String district = etleaveAmphur.getText().toString();
        String subdistrict = etleaveDistrict.getText().toString();
        mPhone = etlevePhone.getText().toString();

        // Any text in an address input forces statusSave to false, so a partly filled address has
        // to be completed. For example, typing only a phone number leaves the house number empty,
        // and the check below rejects it.
        if(houseNo.length() > 0 || province.length() > 0 || district.length() > 0 ||
                subdistrict.length() > 0 || mPhone.length() > 0) {
            statusSave = false;
        }

        if(!statusSave) {
            int resultProvince = currentProvinceId;
            int resultDistrict = currentDistrictId;
            int resultSubDistrict = currentSubDistrictId;

            mPhone = etlevePhone.getText().toString();

            if(houseNo.length() == 0) {
                showAlertDialog(pleaseFillInAllFields);
                return false;
            } else if(mProvince == null || mDistrict == null || mSubDistrict == null) {
                showAlertDialog(pleaseFillInAllFields);
                return false;
            } else if(mPhone.length() == 0 || mPhone.length() < 9) {
                showAlertDialog(pleaseFillInAllFields);
                return false;
            }


            LDModel.setAddress(houseNo.trim());
            LDModel.setProvince(mProvince);
            LDModel.setDistrict(mDistrict);
            LDModel.setSubDistrict(mSubDistrict);
            // The postal code is always stored as an empty string.
            LDModel.setPostalCode("");
            if(resultProvince != 0) LDModel.setProvince_id(resultProvince);
            if(resultDistrict != 0) LDModel.setDistrict_id(resultDistrict);
            if(resultSubDistrict != 0) LDModel.setSubDistrict_id(resultSubDistrict);
            LDModel.setPhone(mPhone);
        }
        // Written on both paths. When it is true, the model's address fields are left as they
        // were.
        LDModel.setSaveAddress(statusSave);
        return true;
    }

    /**
     * Builds a new dialog on each call, using the localized alert title with the given message.
     */
    public void showAlertDialog(String msg) {
        signupAlertDialog = new CustomAlertDialog(getActivity(), alertText, msg);
        signupAlertDialog.show();
    }

    /**
     * Returns the postcode of the first loaded district record that matches both ids, or "" when
     * none match. It iterates districtDataModelList, which is only set once a district request has
     * succeeded.
     */
    private String searchPostalCode(int provinceId, int districtId) {

        for(DistrictDataModel districtDataModel : districtDataModelList) {
            if(districtDataModel.province_id == provinceId && districtDataModel.district_id == districtId) {
                return districtDataModel.postcode;
            }
        }

        return "";
    }

    /**
     * Uses the focused view's window token to hide the keyboard. When nothing has focus it does
     * nothing.
     */
    public void hideKeyboard () {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Tells MainActivity about the new current fragment before replacing mainContent. The commit
     * is scheduled rather than run at once, and no back stack entry is added.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    public LeaveDataModel getLDModel() {
        return LDModel;
    }

    /**
     * Must be called before the fragment reaches onActivityCreated, since init reads the model.
     */
    public void setLDModel(LeaveDataModel LDModel) {
        this.LDModel = LDModel;
    }

    /** Override Lifecycle **/
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the activity's connectivity state each time the fragment resumes, independent
        // of the touch blocking used during requests.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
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
     * Fetches the provinces for the stored school id. A non-null list replaces the records, and
     * provinceList is rebuilt in the same order so that dialog positions match record indexes.
     * Failure leaves both lists as they were.
     */
    private void getProvinceSelect() {
        callGetProvinceAPI = new CallGetProvinceAPI(getActivity());
        callGetProvinceAPI.setCallAPIEventListener(new CallGetProvinceAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ProvinceDataModel> list) {
                if (list != null) {
                    provinceDataModelList = list;
                    provinceList.clear();
                    for(ProvinceDataModel provinceDataModel : provinceDataModelList) {
                        provinceList.add(provinceDataModel.province_name);
                    }
                }

                // The activity check avoids touching the window of an activity that is gone or
                // closing.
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
        long id = UserData.getSchoolID(getActivity());
        callGetProvinceAPI.call(id);
    }

    /**
     * Fetches the districts of provinceId for the stored school id. A non-null list replaces
     * districtDataModelList, and districtList is rebuilt in the same order for the district
     * dialog's position lookup.
     */
    private void getDistrictSelect(int provinceId) {
        callGetDistrictAPI = new CallGetDistrictAPI(getActivity());
        callGetDistrictAPI.setCallAPIEventListener(new CallGetDistrictAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<DistrictDataModel> list) {
                if (list != null) {
                    districtDataModelList = list;
                    districtList.clear();
                    for(DistrictDataModel districtDataModel : districtDataModelList) {
                        districtList.add(districtDataModel.district_name);
                    }
                }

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
        long id = UserData.getSchoolID(getActivity());
        callGetDistrictAPI.call(provinceId,id);
    }

    /**
     * Fetches the sub-districts of districtId for the stored school id. A non-null list replaces
     * the records and rebuilds subDistrictList in the same order, so subDistrictHandler can read
     * ids by position.
     */
    private void getSubDistrictSelect(int districtId) {
        callGetSubDistrictAPI = new CallGetSubDistrictAPI(getActivity());
        callGetSubDistrictAPI.setCallAPIEventListener(new CallGetSubDistrictAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SubDistrictDataModel> list) {
                if (list != null) {
                    subDistrictDataModelList = list;
                    subDistrictList.clear();
                    for(SubDistrictDataModel subDistrictDataModel : subDistrictDataModelList) {
                        subDistrictList.add(subDistrictDataModel.subDistrict_name);
                    }
                }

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
        long id = UserData.getSchoolID(getActivity());
        callGetSubDistrictAPI.call(districtId,id);
    }
}
