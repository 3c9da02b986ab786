/*
 * Turns an on-screen digit pad into a student-code lookup for adding or reducing behavior scores.
 * Digits typed into a field without the soft keyboard build a code. OK sends the code with the
 * school ID to the QR-code data API. A found student is shown in a confirmation dialog, and
 * confirming adds that student to the selected list and opens AddReduceBehaviorScoreP3Fragment
 * with the same mode and holding data. The mode and holding data are read in onCreate and
 * initInstances, so the setters must be called before the fragment is attached.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.os.Bundle;
import android.text.Editable;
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
import school.dranolix.jabjaiapp.behaviorscore.dialog.BehaviorDataDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class NumberPadBehaviorFragment extends Fragment implements View.OnClickListener {

    /**
     * Students confirmed on this pad, one entry per confirmed lookup; the list is created in
     * onCreate and handed to holdingData on confirmation.
     */
    private List<BSSelectedStudent> selectedStudentList;
    /**
     * Shared state for the score flow, passed in by the caller and passed on to the next fragment;
     * it may be null, and each use checks for that.
     */
    private BSHoldingData holdingData;
    private MainActivity activity;

    private RelativeLayout tvDelete;
    private Button tvOK;
    private TextView tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvZero, tvClear, tvPriceToPay;
    private EditText tv_money;
    private Button butCancel;
    private View loading;
    public static final int BS_MODE_ADD = 1;
    public static final int BS_MODE_REDUCE = 2;
    /**
     * Chooses the title texts and OK button color and is forwarded to the next fragment; anything
     * other than BS_MODE_ADD is treated as reduce.
     */
    private int mode = BS_MODE_ADD;

    private BehaviorDataDialog behaviorDataDialog;

    public NumberPadBehaviorFragment() {
        // Required empty public constructor
    }

    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();
    private List<QRCodeResultModel> qrCodeResultModels = new ArrayList<>();
    /**
     * Mirrors the text in tv_money: each digit, clear and delete rewrites it, and OK only proceeds
     * when it is non-empty.
     */
    private String stringID;
    private String name, surname, image;
    /**
     * Student ID of the last successful lookup, kept in a field so the confirmation listener can
     * read it later.
     */
    private long studentID;

    private String alertRefilluserID, from = "0";
    private String addBehavior, reduceBewhavior;
    private String checkLateTitle, editIdenttilfy, okTitle,
            cancelTitle, nextTitle, checkCode, checkQR, cutCode, cutQR, selectTitle;

    private CustomAlertDialog customAlertDialog;

    private StatementDialog statementDialog;

    /**
     * Only TH and EN are handled; for any other language the string fields stay null.
     */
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
        checkCode = "เพิ่มคะแนนด้วยรหัสนักเรียน";
        checkQR = "เพิ่มคะแนนสแกน QR Code";
        cutCode = "ตัดคะแนนด้วยรหัสนักเรียน";
        cutQR = "ตัดคะแนนสแกน QR Code";
        addBehavior = "เพิ่มคะแนนพฤติกรรม";
        reduceBewhavior = "ตัดคะแนนพฤติกรรม";
    }

    private void loadStringEN() {
        checkLateTitle = "Check Late with UserID";
        editIdenttilfy = "Enter student ID";
        alertRefilluserID = "Please refill userID.";
        okTitle = getString(R.string.btn_ok_eng);
        cancelTitle = getString(R.string.btn_cancel_eng);
        nextTitle = getString(R.string.next_eng);
        checkCode = "Add Score With Student ID";
        checkQR = "Add Score Scan QR Code";
        cutCode = "Reduce Score With Student ID";
        cutQR = "Reduce Score Scan QR Code";
        addBehavior = "Add Behavior Score";
        reduceBewhavior = "Reduce Behavior Score";
    }

    /**
     * Takes no arguments; mode and holding data are supplied afterwards through setMode and
     * setHoldingData.
     */
    public static NumberPadBehaviorFragment newInstance() {
        NumberPadBehaviorFragment fragment = new NumberPadBehaviorFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The host must be MainActivity, because the cast fails otherwise and the toolbar, title
        // and fragment swaps depend on it.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        // Mode is read here, so setMode after onCreate would not change the toolbar title.
        if (mode == BS_MODE_ADD)
            activity.updateTitleBarText(checkCode);
        else
            activity.updateTitleBarText(cutCode);
        selectedStudentList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_number_pad, container, false);
        initInstances(rootView);
        return rootView;
    }

    private void initInstances(View view) {
        tvPriceToPay = (TextView) view.findViewById(R.id.tvPriceToPay);
        if (mode == BS_MODE_ADD) {
            tvPriceToPay.setText(checkCode);
        } else {
            tvPriceToPay.setText(cutCode);
        }

        tv_money = view.findViewById(R.id.tv_money);
        // The on-screen number pad is the only input; suppress the soft keyboard
        tv_money.setInputType(InputType.TYPE_NULL);
        tv_money.setHint(editIdenttilfy);
        tvOne = (TextView) view.findViewById(R.id.tvOne);
        tvOne.setOnClickListener(this);
        tvTwo = (TextView) view.findViewById(R.id.tvTwo);
        tvTwo.setOnClickListener(this);
        tvThree = (TextView) view.findViewById(R.id.tvThree);
        tvThree.setOnClickListener(this);
        tvFour = (TextView) view.findViewById(R.id.tvFour);
        tvFour.setOnClickListener(this);
        tvFive = (TextView) view.findViewById(R.id.tvFive);
        tvFive.setOnClickListener(this);
        tvSix = (TextView) view.findViewById(R.id.tvSix);
        tvSix.setOnClickListener(this);
        tvSeven = (TextView) view.findViewById(R.id.tvSeven);
        tvSeven.setOnClickListener(this);
        tvEight = (TextView) view.findViewById(R.id.tvEight);
        tvEight.setOnClickListener(this);
        tvNine = (TextView) view.findViewById(R.id.tvNine);
        tvNine.setOnClickListener(this);
        tvZero = (TextView) view.findViewById(R.id.tvZero);
        tvZero.setOnClickListener(this);
        tvClear = (TextView) view.findViewById(R.id.tvClear);
        tvClear.setOnClickListener(this);
        tvOK = (Button) view.findViewById(R.id.tvOK);
        tvOK.setText(nextTitle);
        tvOK.setOnClickListener(this);
        if (mode == BS_MODE_ADD) {
            tvOK.setBackgroundResource(R.drawable.green_color_rect);
        } else {
            tvOK.setBackgroundResource(R.drawable.red_color_rect);
        }
        butCancel = (Button) view.findViewById(R.id.butCancel);
        butCancel.setVisibility(View.GONE);
        butCancel.setText(cancelTitle);
        butCancel.setOnClickListener(this);
        tvDelete = (RelativeLayout) view.findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);
        loading = view.findViewById(R.id.loading_data);

        // If holding data already carries selected students, this fragment's own list is emptied,
        // so each pass through the pad starts from a fresh list that later replaces the one in
        // holdingData.
        if (holdingData != null && holdingData.getSelectedStudentList() != null &&
                holdingData.getSelectedStudentList().size() > 0) {
            selectedStudentList.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // The field is cleared before the lookup, but stringID keeps the code just sent;
                // the loading view stays until a callback hides it.
                if (stringID != null && stringID.length() != 0) {
                    tv_money.setText("");
                    loading.setVisibility(View.VISIBLE);
                    getResultData(stringID);
                } else {
                    showAlertDialog(alertRefilluserID);
                }
                break;
            case R.id.tvDelete:
                deleteCharacter();
                break;
            default:
                break;
        }
    }

    private void pressNumber(int value) {
        // Appends the digit to the current text, so pressing 4 then 2 gives "4" and then "42";
        // leading zeros are kept because the value stays a string.
        stringID = tv_money.getText().toString() + value;
        tv_money.setText(stringID);
    }

    private void clearNumberValue() {
        stringID = tv_money.getText().toString();
        // Both the field and stringID end up empty.
        stringID = "";
        tv_money.setText(stringID);
    }

    private void deleteCharacter() {
        Editable editable = tv_money.getText();
        int charCount = editable.length();

        if (charCount > 0) {
            // Removes only the last character; on an empty field nothing is deleted and stringID
            // stays empty.
            editable.delete(charCount - 1, charCount);
        }

        stringID = tv_money.getText().toString();
    }

    private void showAlertDialog(String message) {
        // An old dialog is dismissed only while it is showing and the activity is not finishing,
        // then a new one always replaces it.
        if (customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                if (!getActivity().isFinishing())
                    customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), "", message);
        customAlertDialog.show();
    }

    /**
     * Each call builds a new API object and listener; results arrive through the callbacks below,
     * not as a return value.
     */
    private void getResultData(String studentID) {
        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(getActivity());
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                // The answer can come after the user has left the pad: nothing is left to show it on.
                if (!isAdded()) return;
                loading.setVisibility(View.GONE);
                // A successful call with no model is treated like a failure and shows the same
                // StatementDialog type 404.
                if (qrCodeResultModel != null) {
                    // Every found result is collected here, and the list grows with each lookup.
                    qrCodeResultModels.add(qrCodeResultModel);
                    stateDataModel(qrCodeResultModel);
                } else {
                    showConfirmDialog(404);
                }
            }

            @Override
            public void onCallFailed() {
                if (!isAdded()) return;
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });
        // The lookup is scoped by the school ID stored for the current user together with the
        // typed code.
        long id = UserData.getSchoolID(getActivity());
        callGetQRCodeDataAPI.call(id, studentID);
    }

    private void stateDataModel(QRCodeResultModel qrCodeResultModel) {
        // Only the first entry of the result's data list is used, and the list must hold at least
        // one entry.
        name = qrCodeResultModel.getQrCodeDataModels().get(0).getNameData();
        surname = qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData();
        image = qrCodeResultModel.getQrCodeDataModels().get(0).getImageData();
        String classDetail = qrCodeResultModel.getQrCodeDataModels().get(0).getClassData();
        studentID = qrCodeResultModel.getQrCodeDataModels().get(0).getStudentId();
        showDataDialog(name, surname, image, classDetail);
    }

    private void showDataDialog(String name, String surname, String image, String classDetail) {
        // The dialog title follows the same mode rule as the rest of the screen.
        String title = mode == BS_MODE_ADD ? addBehavior : reduceBewhavior;
        behaviorDataDialog = new BehaviorDataDialog(getActivity(), title, name, surname, image, classDetail);
        behaviorDataDialog.setBehaviorDataDialogListener(new BehaviorDataDialog.BehaviorDataDialogListener() {
            @Override
            public void onOk() {
                BSSelectedStudent s = new BSSelectedStudent();
                // The display name joins name and surname with one space, for example "Somchai
                // Dee".
                s.setStudentName(name + " " + surname);
                s.setImage(image);
                s.setSelected(true);
                s.setStudentId(studentID);
                selectedStudentList.add(s);
                // Without holding data the student is still added to the local list, but the next
                // fragment receives null.
                if (holdingData != null)
                    holdingData.setSelectedStudentList(selectedStudentList);

                AddReduceBehaviorScoreP3Fragment p3Fragment = new AddReduceBehaviorScoreP3Fragment();
                // The value 2 tells the next fragment it was reached from this pad.
                p3Fragment.setFrom(2);
                p3Fragment.setMode(mode);
                p3Fragment.setHoldingData(holdingData);
                replaceFragment(p3Fragment);
            }

            @Override
            public void onCancel() {

            }
        });
        behaviorDataDialog.show();
    }

    private void replaceFragment(Fragment fragment) {
        // The activity is told about the new fragment before the transaction replaces the content
        // of R.id.mainContent.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();
    }

    public BSHoldingData getHoldingData() {
        return holdingData;
    }

    public void setHoldingData(BSHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    private void showConfirmDialog(int type) {
        // Same replace-the-old-dialog rule as showAlertDialog, applied to the status dialog shown
        // after a failed lookup.
        if (statementDialog != null) {
            if (statementDialog.isShowing()) {
                if (!getActivity().isFinishing())
                    statementDialog.dismiss();
                statementDialog = null;
            }
        }
        statementDialog = new StatementDialog(getActivity(), type);
        statementDialog.show();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Must be called before onCreate to affect the title, pad label and button color.
     */
    public void setMode(int mode) {
        this.mode = mode;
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

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the current network state is passed to the activity.
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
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
