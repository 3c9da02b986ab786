/*
 * Lets a user type a student ID on an on-screen number pad, look that student up, confirm the
 * shown details and submit a late check-in. Digit, clear and delete presses keep stringID equal to
 * the text in tv_money. OK calls getResultData, which queries CallGetQRCodeDataAPI by school ID
 * and typed ID and shows the student's details in a ResultDialog. Confirming that dialog calls
 * getResult, which sends school ID, user ID and the looked-up ID to CallGetQRCodeResultAPI, and
 * the returned code is shown in a StatementDialog. Any failed or empty response shows the
 * StatementDialog with 404 instead. Labels are chosen by language in onCreate, before onCreateView
 * builds the views that display them.
 */
package school.dranolix.jabjaiapp.number;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeResultAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class NumberPadFragment extends Fragment implements View.OnClickListener {
    private MainActivity activity;

    /**
     * Each pad key sends its click to this fragment's onClick, which tells the keys apart by view
     * id.
     */
    private TextView tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvZero, tvClear;
    private Button tvOK, butCancel;
    private RelativeLayout tvDelete;
    private View loading;
    private EditText tv_money;
    private TextView tvPriceToPay;
    /**
     * Localised labels set by loadStringResource. They stay null when the user language is neither
     * TH nor EN.
     */
    private String okTitle, cancelTitle,nextTitle, checkLateTitle, editIdenttilfy,alertRefilluserID;

    /**
     * Mode string supplied through setFrom and read in the ResultDialog OK handler; it defaults to
     * "0".
     */
    private String from = "0";
    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private CallGetQRCodeResultAPI callGetQRCodeResultAPI;
    private StatementDialog statementDialog;
    private CustomAlertDialog customAlertDialog;
    private ResultDialog resultDialog;
    /**
     * stringID always mirrors tv_money after a pad action. lookedUpID holds the ID whose lookup
     * succeeded, and that is the ID the confirm step submits.
     */
    private String stringID;
    private String lookedUpID;
    /**
     * Each successful lookup response is appended to qrCodeResultModels and each submit response
     * to qrCodeResultModelList. Both lists keep growing for the fragment's lifetime.
     */
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();
    private List<QRCodeResultModel> qrCodeResultModels = new ArrayList<>();

    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        checkLateTitle = "เช็คชื่อสายด้วยรหัสนักเรียน";
        editIdenttilfy = "ระบุรหัสนักเรียน";
        alertRefilluserID = "กรุณากรอกรหัสผู้ใช้";
        okTitle = getString(R.string.btn_ok);
        cancelTitle = getString(R.string.btn_cancel);
        nextTitle = getString(R.string.next);
    }

    private void loadStringEN() {
        checkLateTitle = "Check Late with UserID";
        editIdenttilfy = "Enter Student ID";
        alertRefilluserID = "Please refill userID.";
        okTitle = getString(R.string.btn_ok_eng);
        cancelTitle = getString(R.string.btn_cancel_eng);
        nextTitle = getString(R.string.next_eng);
    }

    /**
     * Creates the fragment with an empty argument bundle; the mode is set afterwards through
     * setFrom.
     */
    public static NumberPadFragment newInstance() {
        NumberPadFragment fragment = new NumberPadFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Labels are loaded before the title is set, because updateTitleBarText uses
        // checkLateTitle. The host must be a MainActivity, or the cast throws ClassCastException.
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();

        activity.updateTitleBarText(checkLateTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_pad, container, false);

        initInstances(view);

        return view;
    }

    /**
     * Runs from onCreateView, after onCreate has filled the labels, so the hint, title and button
     * texts are already known here.
     */
    private void initInstances(View view) {
        tvPriceToPay = view.findViewById(R.id.tvPriceToPay);
        tvPriceToPay.setText(checkLateTitle);

        tv_money = view.findViewById(R.id.tv_money);
        // Input comes only from the on-screen number pad, so the soft keyboard is suppressed
        tv_money.setInputType(InputType.TYPE_NULL);
        tv_money.setHint(editIdenttilfy);

        tvOne = view.findViewById(R.id.tvOne);
        tvOne.setOnClickListener(this);

        tvTwo = view.findViewById(R.id.tvTwo);
        tvTwo.setOnClickListener(this);

        tvThree = view.findViewById(R.id.tvThree);
        tvThree.setOnClickListener(this);

        tvFour = view.findViewById(R.id.tvFour);
        tvFour.setOnClickListener(this);

        tvFive = view.findViewById(R.id.tvFive);
        tvFive.setOnClickListener(this);

        tvSix = view.findViewById(R.id.tvSix);
        tvSix.setOnClickListener(this);

        tvSeven = view.findViewById(R.id.tvSeven);
        tvSeven.setOnClickListener(this);

        tvEight = view.findViewById(R.id.tvEight);
        tvEight.setOnClickListener(this);

        tvNine = view.findViewById(R.id.tvNine);
        tvNine.setOnClickListener(this);

        tvZero = view.findViewById(R.id.tvZero);
        tvZero.setOnClickListener(this);

        tvClear = view.findViewById(R.id.tvClear);
        tvClear.setOnClickListener(this);

        tvOK = view.findViewById(R.id.tvOK);
        tvOK.setText(nextTitle);
        tvOK.setOnClickListener(this);

        butCancel = view.findViewById(R.id.butCancel);
        // Cancel is wired to onClick but hidden, and onClick has no case for its id.
        butCancel.setVisibility(View.GONE);
        butCancel.setText(cancelTitle);
        butCancel.setOnClickListener(this);

        tvDelete = view.findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);

        // Spinner shown while a request runs and hidden again in every success and failure
        // callback.
        loading = view.findViewById(R.id.loading_data);
    }

    @Override
    public void onClick(View view) {
        // Views whose id has no case here, such as butCancel, are ignored.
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

            case R.id.tvDelete:
                deleteCharacter();
                break;

            case R.id.tvOK:
                // stringID is null before any key press and "" after a clear or after the last
                // digit is deleted. Both cases show the refill alert instead of calling the
                // server.
                if (stringID == null || stringID.length() == 0) {
                    showAlertDialog(alertRefilluserID);
                } else {
                    // The field is cleared but stringID is kept; the ResultDialog's OK handler
                    // sends the ID that was looked up to getResult. The next digit press then rebuilds
                    // stringID from the empty field, e.g. "7" rather than "12347".
                    tv_money.setText("");
                    loading.setVisibility(View.VISIBLE);
                    getResultData(stringID);
                }
                break;
        }
    }

    /**
     * Lookup step. On a non-null response, value is stored as lookedUpID before the dialog opens,
     * so confirming submits the ID that was found even after the field has been cleared. A null
     * response or a failed call shows the StatementDialog with code 404.
     */
    private void getResultData(String value) {
        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(getActivity());
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                loading.setVisibility(View.GONE);
                if (qrCodeResultModel != null) {
                    qrCodeResultModels.add(qrCodeResultModel);
                    lookedUpID = value;
                    stateDataModel(qrCodeResultModel);
                } else {
                    showConfirmDialog(404);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });
        // The lookup is scoped to the signed-in user's school ID plus the typed ID.
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeDataAPI.call(schoolID, value);
    }

    /**
     * Reads only the first entry of getQrCodeDataModels and expects at least one entry to be
     * present.
     */
    private void stateDataModel(QRCodeResultModel qrCodeResultModel) {
        String nameData = qrCodeResultModel.getQrCodeDataModels().get(0).getNameData();
        String surnamedata = qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData();
        String imageData = qrCodeResultModel.getQrCodeDataModels().get(0).getImageData();
        String classData = qrCodeResultModel.getQrCodeDataModels().get(0).getClassData();
        showDataDialog(nameData, surnamedata, imageData, classData);
    }

    /**
     * Returns without a dialog if the fragment is no longer attached. Any ResultDialog still
     * showing is dismissed first, so only one is ever visible.
     */
    private void showDataDialog(String nameData, String surnamedata, String imageData, String classData) {
        if (getActivity() == null) {
            return;
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        resultDialog = new ResultDialog(getActivity(), nameData, surnamedata, imageData, classData);

        resultDialog.setResultDialogListener(new ResultDialog.ResultDialogListener() {
            @Override
            public void onOk() {
                // Shows the spinner, then submits lookedUpID, whatever value from holds.
                loading.setVisibility(View.VISIBLE);
                if (from.equals("1")) {
                    getResult(lookedUpID);
                } else {
                    getResult(lookedUpID);
                }
            }

            // Cancelling only closes the dialog, so the user can type and look up another ID.
            @Override
            public void onCancel() {
            }
        });
        resultDialog.show();
    }

    private void pressNumber(int anyNumber) {
        // Appends the digit to the field's current text as a string, so "12" and 3 give "123", and
        // leading zeros are kept, as in "0" and 5 giving "05".
        stringID = tv_money.getText().toString() + anyNumber;
        tv_money.setText(stringID);

    }

    /**
     * Empties both the field and stringID, so a following OK shows the refill alert.
     */
    private void clearNumberValue() {
        String sIDNumber = tv_money.getText().toString();
        tv_money.setText("");
        stringID = "";
    }

    private void deleteCharacter() {
        int count = tv_money.getText().length();
        if (count > 0) {
            // Deletes the last character in the field's Editable in place. On an empty field
            // nothing is deleted and stringID becomes "".
            tv_money.getText().delete(count - 1, count);
        }

        stringID = tv_money.getText().toString();
    }

    /**
     * Replaces any alert already on screen. The dismiss is skipped while the activity is
     * finishing, but the old reference is dropped either way.
     */
    private void showAlertDialog(String message) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing())
                customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), "", message);
        customAlertDialog.show();
    }

    /**
     * Submit step. A non-null response's code goes to the StatementDialog; a null response or a
     * failed call shows 404.
     */
    private void getResult(String value) {
        callGetQRCodeResultAPI = new CallGetQRCodeResultAPI(getActivity());
        callGetQRCodeResultAPI.setCallAPIEventListener(new CallGetQRCodeResultAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                loading.setVisibility(View.GONE);
                if (qrCodeResultModel != null) {
                    qrCodeResultModelList.add(qrCodeResultModel);
                    stateModel(qrCodeResultModel);
                } else {
                    showConfirmDialog(404);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });
        // The stored user ID must be a decimal number string, because Long.parseLong throws
        // NumberFormatException otherwise.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeResultAPI.call(schoolID, userID, value);
    }

    /**
     * The server's code is passed to StatementDialog unchanged. The fragment itself only produces
     * 404, for its own failed calls.
     */
    private void stateModel(QRCodeResultModel qrCodeResultModel) {
        int resultData = qrCodeResultModel.getCode();
        showConfirmDialog(resultData);
    }

    /**
     * Returns silently when detached. Otherwise any StatementDialog still showing is replaced, so
     * only the latest result is on screen.
     */
    private void showConfirmDialog(int resultData) {
        if (getActivity() == null) {
            return;
        }
        if (statementDialog != null && statementDialog.isShowing()) {
            if (!getActivity().isFinishing())
                statementDialog.dismiss();
            statementDialog = null;
        }
        statementDialog = new StatementDialog(getActivity(), resultData);
        statementDialog.show();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
    public void onPause() {
        super.onPause();
    }

    /**
     * On each resume the current connectivity is reported to MainActivity, true when connected and
     * false otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
