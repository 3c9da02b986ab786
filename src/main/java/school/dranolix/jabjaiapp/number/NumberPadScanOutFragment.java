/*
 * A numeric keypad screen where the user types a student ID and checks that student out. Digit,
 * delete and clear keys edit the text field, and each of them copies the field's new text into
 * stringID. The next button first asks the data API for the student's details and shows them in a
 * confirmation dialog; confirming sends a checkout request, and its result code is shown in a
 * statement dialog. A null result or a failed call at either step shows the statement dialog with
 * code 404. The shared loading view is shown before each request and hidden when its callback
 * runs.
 */
package school.dranolix.jabjaiapp.number;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeCheckOutAPI;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeResultAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultCheckOutDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class NumberPadScanOutFragment extends Fragment implements View.OnClickListener {
    /**
     * Localized labels filled by loadStringResource. If the stored language is neither TH nor EN
     * they stay null, and initInstances still passes them to the views as they are.
     */
    private String checkLateTitle,editIdenttilfy,alertRefilluserID,okTitle,cancelTitle,nextTitle;
    private MainActivity activity;
    private TextView tvPriceToPay;
    private TextView tvOne,tvTwo,tvThree,tvFour,tvFive,tvSix;
    private TextView tvSeven,tvEight,tvNine,tvZero,tvClear;
    private RelativeLayout tvDelete;
    private Button tvOK,butCancel;
    private EditText tv_money;

    /**
     * The digits entered so far. It is null until the first key press, and pressNumber,
     * clearNumberValue and deleteCharacter each reset it to the field's text.
     */
    private String stringID;
    private String from = "0";
    private View loading;
    private CallGetQRCodeResultAPI callGetQRCodeResultAPI;
    /**
     * Each non-null checkout result is appended here; entries are only added.
     */
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();
    private CustomAlertDialog customAlertDialog;
    private ResultDialog resultDialog;
    /**
     * Each non-null student-data result is appended here.
     */
    private List<QRCodeResultModel> qrCodeResultModels = new ArrayList<>();
    private CallGetQRCodeCheckOutAPI callGetQRCodeCheckOutAPI;
    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private StatementDialog statementDialog;
    private ResultCheckOutDialog resultCheckOutDialog;

    public NumberPadScanOutFragment() {
        // Required empty public constructor
    }

    /**
     * Only delegates to Fragment; the activity field is not assigned anywhere in this class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Picks the label set from the stored language. It runs from onCreate, so the strings exist
     * before onCreateView copies them into the views.
     */
    private void loadStringResource()
    {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
        {
            loadStringTH();
        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
        {
            loadStringEN();
        }
    }

    private void loadStringTH()
    {
        checkLateTitle = "เช็คชื่อเลิกเรียน";
        editIdenttilfy = "ระบุรหัสนักเรียน";
        alertRefilluserID = "กรุณากรอกรหัสผู้ใช้";
        // getString needs the fragment to be attached, which holds when this runs from onCreate.
        okTitle = getString(R.string.btn_ok);
        cancelTitle = getString(R.string.btn_cancel);
        nextTitle = getString(R.string.next);
    }

    private void loadStringEN()
    {
        checkLateTitle = "Check Out Attendance";
        editIdenttilfy = "Enter Student ID";
        alertRefilluserID = "Please refill userID.";
        okTitle = getString(R.string.btn_ok_eng);
        cancelTitle = getString(R.string.btn_cancel_eng);
        nextTitle = getString(R.string.next_eng);
    }

    /**
     * Factory that sets an empty Bundle; the fragment reads no arguments.
     */
    public static NumberPadScanOutFragment newInstance() {
        NumberPadScanOutFragment fragment = new NumberPadScanOutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initInstances reads these label fields.
        loadStringResource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_number_pad_scan_out, container, false);
        initInstances(rootView);
        return rootView;
    }

    private void initInstances(View rootView)
    {
        tvPriceToPay = (TextView) rootView.findViewById(R.id.tvPriceToPay);
        tvPriceToPay.setText(checkLateTitle);
        tv_money = (EditText) rootView.findViewById(R.id.tv_money);
        // TYPE_NULL stops the soft keyboard from opening, so digits come only from the pad keys.
        tv_money.setInputType(InputType.TYPE_NULL);
        tv_money.setHint(editIdenttilfy);
        tvOne = (TextView) rootView.findViewById(R.id.tvOne);
        tvOne.setOnClickListener(this);
        tvTwo = (TextView) rootView.findViewById(R.id.tvTwo);
        tvTwo.setOnClickListener(this);
        tvThree = (TextView) rootView.findViewById(R.id.tvThree);
        tvThree.setOnClickListener(this);
        tvFour = (TextView) rootView.findViewById(R.id.tvFour);
        tvFour.setOnClickListener(this);
        tvFive = (TextView) rootView.findViewById(R.id.tvFive);
        tvFive.setOnClickListener(this);
        tvSix = (TextView) rootView.findViewById(R.id.tvSix);
        tvSix.setOnClickListener(this);
        tvSeven = (TextView) rootView.findViewById(R.id.tvSeven);
        tvSeven.setOnClickListener(this);
        tvEight = (TextView) rootView.findViewById(R.id.tvEight);
        tvEight.setOnClickListener(this);
        tvNine = (TextView) rootView.findViewById(R.id.tvNine);
        tvNine.setOnClickListener(this);
        tvZero = (TextView) rootView.findViewById(R.id.tvZero);
        tvZero.setOnClickListener(this);
        tvClear = (TextView) rootView.findViewById(R.id.tvClear);
        tvClear.setOnClickListener(this);
        tvOK = (Button) rootView.findViewById(R.id.tvOK);
        tvOK.setText(nextTitle);
        tvOK.setOnClickListener(this);
        butCancel = (Button) rootView.findViewById(R.id.butCancel);
        // The cancel button is hidden on this screen, though its label and listener are still set.
        butCancel.setVisibility(View.GONE);
        butCancel.setText(cancelTitle);
        butCancel.setOnClickListener(this);
        tvDelete = (RelativeLayout) rootView.findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);

        // Overlay shown while a lookup or checkout request is in flight.
        loading = rootView.findViewById(R.id.loading_data);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Digit keys append, clear empties the field, delete
        // drops the last character, and OK starts the lookup.
        switch (view.getId()) {
            case R.id.tvOne:
                pressNumber(1);
                break;
            case R.id.tvTwo:
                pressNumber(2);
                break;
            case R.id.tvThree:
                pressNumber(3);
                break;
            case R.id.tvFour:
                pressNumber(4);
                break;
            case R.id.tvFive:
                pressNumber(5);
                break;
            case R.id.tvSix:
                pressNumber(6);
                break;
            case R.id.tvSeven:
                pressNumber(7);
                break;
            case R.id.tvEight:
                pressNumber(8);
                break;
            case R.id.tvNine:
                pressNumber(9);
                break;
            case R.id.tvZero:
                pressNumber(0);
                break;
            case R.id.tvClear:
                clearNumberValue();
                break;
            case R.id.tvOK:
                // A null ID (no key pressed yet) or an empty one shows an alert and sends no
                // request.
                if(stringID==null || stringID.length()==0){
                    showAlertDialog(alertRefilluserID);
                }else{
                    // Only the display is cleared; stringID keeps its value. For example, after
                    // typing 1, 2, 3 and pressing next, the display is empty but "123" is sent,
                    // and onOk later reuses "123" unless a key was pressed in between.
                    tv_money.setText("");
                    loading.setVisibility(View.VISIBLE);
                    getResultData(stringID);
                }
                break;

            case R.id.tvDelete:
                deleteCharacter();
                break;
        }
    }

    private void pressNumber(int i) {
        // Builds the new text by appending the digit, e.g. "12" plus 7 gives "127", and writes it
        // to both stringID and the field. There is no length limit.
        stringID = tv_money.getText().toString()+i;
        tv_money.setText(tv_money.getText().toString()+i);
    }

    /**
     * After this, stringID is "" rather than null, and the OK check rejects that too.
     */
    private void clearNumberValue(){
        String money = tv_money.getText().toString();
        tv_money.setText("");
        stringID = tv_money.getText().toString();
    }

    private void deleteCharacter() {
        // Removes the last character only when the field is non-empty. On an empty field, stringID
        // is still reset to "".
        int length = tv_money.getText().length();
        if(length > 0)
            tv_money.getText().delete(length-1,length);
        stringID = tv_money.getText().toString();
    }

    /**
     * Step one of checkout: looks up the student for the entered ID in the user's school. A
     * non-null result opens the confirmation dialog.
     */
    private void getResultData(String stringID) {
        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(getActivity());
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel result) {
                loading.setVisibility(View.GONE);
                if(result!=null){
                    qrCodeResultModels.add(result);
                    stateDataModel(result);
                }else {
                    showConfirmDialog(404); //if null
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeDataAPI.call(schoolID,stringID);
    }

    /**
     * Uses only the first entry of the data list, so the response must hold at least one entry.
     */
    private void stateDataModel(QRCodeResultModel result) {
        showDataDialog(result.getQrCodeDataModels().get(0).getNameData(),
                result.getQrCodeDataModels().get(0).getSurnameData(),
                result.getQrCodeDataModels().get(0).getImageData(),
                result.getQrCodeDataModels().get(0).getClassData());
    }

    /**
     * Returns without showing anything when the fragment is detached, since getActivity is then
     * null. Any dialog already showing is dismissed first, so only one stays on screen.
     */
    private void showDataDialog(String nameData, String surnameData, String imageData, String classData) {
        if (getActivity() == null) {
            return;
        }
        if (resultCheckOutDialog != null && resultCheckOutDialog.isShowing()) {
            resultCheckOutDialog.dismiss();
            resultCheckOutDialog = null;
        }
        resultCheckOutDialog = new ResultCheckOutDialog(getActivity(),nameData,surnameData,imageData,classData);

        resultCheckOutDialog.setResultScanOutDialogListener(new ResultCheckOutDialog.ResultScanOutDialogListener() {
            @Override
            public void onCancel() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onOk() {
                // Confirming starts step two. It uses the stringID field, not the argument given
                // to getResultData.
                loading.setVisibility(View.VISIBLE);
                getResult(stringID);
            }
        });
        resultCheckOutDialog.show();
    }

    /**
     * Step two: sends the checkout for the entered ID on behalf of the logged-in user. A non-null
     * result shows its own code; a null result or a failure shows 404.
     */
    private void getResult(String stringID) {
        callGetQRCodeCheckOutAPI = new CallGetQRCodeCheckOutAPI(getActivity());
        callGetQRCodeCheckOutAPI.setCallAPIEventListener(new CallGetQRCodeCheckOutAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel result) {
                loading.setVisibility(View.GONE);
                if(result!=null){
                    qrCodeResultModelList.add(result);
                    stateModel(result);
                }else {
                    showConfirmDialog(404); //if null
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });
        // The stored user ID is a string; Long.parseLong throws NumberFormatException if it is not
        // numeric.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeCheckOutAPI.call(schoolID,userID,stringID,0);
    }

    /**
     * The response's code decides what the statement dialog shows.
     */
    private void stateModel(QRCodeResultModel result) {
        showConfirmDialog(result.getCode());
    }

    /**
     * The previous alert is dismissed only while the activity is not finishing, but its reference
     * is always dropped before a new one with an empty title is shown.
     */
    private void showAlertDialog(String msg) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if(!(getActivity().isFinishing())){
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), "",msg);
        customAlertDialog.show();
    }

    /**
     * Same replace-then-show pattern as showAlertDialog, with an extra guard for a detached
     * fragment, because it runs from network callbacks.
     */
    private void showConfirmDialog(int code) {
        if (getActivity() == null) {
            return;
        }
        if (statementDialog != null && statementDialog.isShowing()) {
            if(!(getActivity().isFinishing())){
                statementDialog.dismiss();
            }
            statementDialog = null;
        }
        statementDialog = new StatementDialog(getActivity(),code);
        statementDialog.show();
    }

    /**
     * This and the lifecycle overrides below only delegate to Fragment and add no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
