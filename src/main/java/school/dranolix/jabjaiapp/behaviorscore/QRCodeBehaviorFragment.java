/*
 * Scans a student's QR code with a continuous barcode view, looks the code up for the user's
 * school through CallGetQRCodeDataAPI, and lets the user confirm the student before moving on to
 * the add or reduce behavior score step. Each decode pauses the scanner and shows the loading
 * view. The API answer then opens either a student dialog or a status dialog, and both paths
 * resume scanning. On confirmation the student is appended to selectedStudentList and handed to
 * AddReduceBehaviorScoreP3Fragment along with the shared BSHoldingData and the same mode. setMode
 * must be called before the fragment is created, because onCreate reads mode once to pick the
 * toolbar title.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.behaviorscore.dialog.BehaviorDataDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeResultAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class QRCodeBehaviorFragment extends Fragment {

    /**
     * Mode values passed on to the next fragment; anywhere a choice is made, any value other than
     * BS_MODE_ADD is treated as reduce.
     */
    public static final int BS_MODE_ADD = 1;
    public static final int BS_MODE_REDUCE = 2;

    private MainActivity activity;
    private FrameLayout contentFrame;
    private View loading;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private BSHoldingData holdingData;
    private List<BSSelectedStudent> selectedStudentList;

    private String selectTitle;

    /**
     * Defaults to add until setMode is called.
     */
    private int mode = BS_MODE_ADD;
    private String checkQR;
    private String checkCode;
    private String cutCode;
    private String cutQR;
    private String addBehavior;
    private String reduceBewhavior;
    private String from = "0";

    private ResultDialog resultDialog;

    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    /**
     * Request code passed to requestPermissions and checked in askPermissionsResult to decide
     * whether to start decoding.
     */
    private final int REQUEST_CAMERA = 1;

    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private CallGetQRCodeResultAPI callGetQRCodeResultAPI;

    private String codeData;

    private BehaviorDataDialog behaviorDataDialog;
    private StatementDialog statementDialog;
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();

    // Data Model
    private String name;
    /**
     * name, surname, image and studentID are filled by stateDataModel and read later in onOk, so
     * they hold whichever student was scanned last.
     */
    private String surname;
    private String image;
    private long studentID;

    /**
     * Every non-null lookup result is appended here and never removed, so the list grows with each
     * successful scan for the fragment's lifetime.
     */
    private List<QRCodeResultModel> qrCodeResultModels = new ArrayList<>();

    /**
     * If the stored language is neither TH nor EN, no loader runs and all six label fields stay
     * null, including the title and dialog texts.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Fills the same six fields as loadStringEN with the Thai labels.
     */
    private void loadStringTH(){
        checkCode = "เพิ่มคะแนนด้วยรหัสนักเรียน";
        checkQR = "เพิ่มคะแนนสแกน QR Code";
        cutCode = "ตัดคะแนนด้วยรหัสนักเรียน";
        cutQR = "ตัดคะแนนสแกน QR Code";
        addBehavior = "เพิ่มคะแนนพฤติกรรม";
        reduceBewhavior = "ตัดคะแนนพฤติกรรม";
    }

    private void loadStringEN(){
        checkCode = "Add Score With Student ID";
        checkQR = "Add Score Scan QR Code";
        cutCode = "Reduce Score With Student ID";
        cutQR = "Reduce Score Scan QR Code";
        addBehavior = "Add Behavior Score";
        reduceBewhavior = "Reduce Behavior Score";
    }


    /**
     * Takes no arguments; mode and holding data are supplied through setters before the fragment
     * is shown.
     */
    public static QRCodeBehaviorFragment newInstance() {
        QRCodeBehaviorFragment fragment = new QRCodeBehaviorFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load String Resource
        loadStringResource();

        // Strings must be loaded before this point because the title uses checkQR or cutQR. The
        // cast assumes the host is MainActivity and throws ClassCastException otherwise.
        this.activity = (MainActivity) getActivity();
        this.activity.setToolbarBackMode();
        if(mode == BS_MODE_ADD){
            this.activity.updateTitleBarText(checkQR);
        }else{
            this.activity.updateTitleBarText(cutQR);
        }

        // Created in onCreate so the list exists before initInstances and the dialog's onOk use
        // it.
        selectedStudentList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =inflater.inflate(R.layout.fragment_qrcode, container, false);
        this.initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {

        barcodeView = rootView.findViewById(R.id.zxing_barcode_scanner);
        // Continuous decoding keeps firing after every hit, so the callback pauses the view itself
        // to stop repeat reads.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");
        beepManager = new BeepManager(getActivity());
        this.loading = rootView.findViewById(R.id.loading_data);

        // When the camera is already granted, this attaches the same callback again and replaces
        // beepManager; when it is not granted, it only asks for the permission.
        askPermissionsResult(Manifest.permission.CAMERA, REQUEST_CAMERA);

        if(holdingData != null){
            if(holdingData.getSelectedStudentList() != null && holdingData.getSelectedStudentList().size() > 0){
                selectedStudentList.clear();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @TargetApi(16)
    private void askPermissionsResult(String permission, int requestCode)
    {
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.JELLY_BEAN ) // API Level 16
        {
            // Without the permission, the system prompt is requested with requestCode, and its
            // answer arrives in onRequestPermissionsResult.
            if(ContextCompat.checkSelfPermission(getContext(), permission)!= PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(getActivity(),new String[]{permission},requestCode);
            } else {
                if(requestCode==REQUEST_CAMERA){
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");
                    beepManager = new BeepManager(getActivity());
                }
            }
        }
        else
        {
            if(ContextCompat.checkSelfPermission(getContext(), permission)!= PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(getActivity(),new String[]{permission},requestCode);
            }else {
                if(requestCode==REQUEST_CAMERA){
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");
                    beepManager = new BeepManager(getActivity());
                }
            }
        }
    }

    /**
     * Order matters here: the scanner is paused before the lookup starts, so no second decode can
     * start another request while one is in flight. Scanning resumes only through the dialog
     * listeners or showConfirmDialog.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            codeData = result.getText();
            beepManager.playBeepSound();
            resultDialog = new ResultDialog(activity, codeData);
            barcodeView.pause();
            loading.setVisibility(View.VISIBLE);
            getResultData(codeData);

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };


    /**
     * A null model and a failed call are both reported the same way, as result code 404 in a
     * StatementDialog.
     */
    private void getResultData(String code){
        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(getActivity());
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                // The answer can come after the user has left the scanner: nothing is left to show it on.
                if (!isAdded()) return;
                loading.setVisibility(View.GONE);
                if(qrCodeResultModel !=null){
                    qrCodeResultModels.add(qrCodeResultModel);
                    stateDataModel(qrCodeResultModel);
                }else {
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
        // The school ID from stored user data scopes the lookup, so the same code is resolved per
        // school.
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeDataAPI.call(schoolID, code);
    }

    /**
     * Only the first entry of getQrCodeDataModels is read; an empty list would throw
     * IndexOutOfBoundsException here. className is passed only to the dialog and is not kept in a
     * field.
     */
    private void stateDataModel(QRCodeResultModel qrCodeResultModel){
        name = qrCodeResultModel.getQrCodeDataModels().get(0).getNameData();
        surname = qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData();
        image = qrCodeResultModel.getQrCodeDataModels().get(0).getImageData();
        String className = qrCodeResultModel.getQrCodeDataModels().get(0).getClassData();
        studentID = qrCodeResultModel.getQrCodeDataModels().get(0).getStudentId();
        showDataDialog(name, surname, image, className);
    }

    private void showDataDialog(String name, String surname, String image, String className){
        // The initial value is always overwritten by the mode check below.
        String title = addBehavior;

        if(mode == BS_MODE_ADD){
            title = addBehavior;
        }else {
            title = reduceBewhavior;
        }
        behaviorDataDialog = new BehaviorDataDialog(getActivity(), title, name, surname, image, className);
        behaviorDataDialog.setBehaviorDataDialogListener(new BehaviorDataDialog.BehaviorDataDialogListener() {
            @Override
            public void onCancel() {
                // Cancelling drops the scanned student and returns to scanning for the next code.
                loading.setVisibility(View.GONE);
                barcodeView.resume();
            }

            @Override
            public void onOk() {
                // The scanner is resumed before the replacement; once the transaction runs, this
                // fragment's onPause pauses it again.
                loading.setVisibility(View.GONE);
                barcodeView.resume();

                BSSelectedStudent bsSelectedStudent = new BSSelectedStudent();
                bsSelectedStudent.setStudentName(name + " " + surname);
                bsSelectedStudent.setImage(image);
                bsSelectedStudent.setSelected(true);
                bsSelectedStudent.setStudentId(studentID);
                // The student is added without checking whether an entry with the same studentID
                // is already in the list.
                selectedStudentList.add(bsSelectedStudent);
                // When holdingData is null, the list stays local and the next fragment receives
                // null holding data.
                if(holdingData != null){
                    holdingData.setSelectedStudentList(selectedStudentList);
                }

                AddReduceBehaviorScoreP3Fragment fragment = new AddReduceBehaviorScoreP3Fragment();
                fragment.setFrom(1);
                fragment.setMode(mode);
                fragment.setHoldingData(holdingData);
                replaceFragment(fragment);

            }
        });
        behaviorDataDialog.show();
    }

    /**
     * Dismisses any StatementDialog still showing, so at most one is visible at a time, then
     * resumes scanning so the user can try another code.
     */
    private void showConfirmDialog(int resultCode){
        if(statementDialog != null && statementDialog.isShowing()){
            statementDialog.dismiss();
            statementDialog = null;
        }

        statementDialog = new StatementDialog(getActivity(), resultCode);
        statementDialog.show();
        barcodeView.resume();
    }

    private void replaceFragment(Fragment fragment) {

        // The activity is told which fragment is current before the transaction is committed;
        // commit schedules the replace rather than running it at once.
        activity.setCurrentFragment(fragment);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.mainContent, fragment);
        transaction.commit();

    }

    public BSHoldingData getHoldingData() {
        return holdingData;
    }

    public void setHoldingData(BSHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the camera runs only while the fragment is resumed. The null
        // check covers a view that was never created.
        if (barcodeView != null){
            barcodeView.resume();
        }

        // Reports the current connectivity to the host activity every time the fragment resumes,
        // whether or not a connection is present.
        if(!ConnectivityReceiver.isConnected()){
            // if No internet Connect
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        }else{
            ((MainActivity)getActivity()).checkInternetConnectData(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera when the fragment leaves the foreground, including when it is
        // replaced after onOk.
        if(barcodeView != null){
            barcodeView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
