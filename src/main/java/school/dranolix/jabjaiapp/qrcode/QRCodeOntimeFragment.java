/*
 * Runs a camera QR scanner with two steps per code. For each decoded code it first fetches the
 * person's name, surname, image and class and shows them in a confirmation dialog. On OK it sends
 * the same code, with the school and user IDs, to a second endpoint and shows the returned code in
 * a status dialog. The decode callback pauses the scanner and the dialogs resume it, so a new code
 * is only read once a dialog is reached. codeData carries the scanned text from the first request
 * to the second, and failed or empty lookups end in a status dialog with 404.
 */
package school.dranolix.jabjaiapp.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeOntimeDataAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultOntimeDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Must be hosted by MainActivity, because onCreate and onResume cast the host to it.
 */
public class QRCodeOntimeFragment extends Fragment {

    private View loading;
    private MainActivity activity;
    private FrameLayout contentFrame;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Text of the latest decode. It is set in the scan callback and read again when OK is pressed
     * in the details dialog.
     */
    private String codeData;
    private ResultOntimeDialog resultOntimeDialog;
    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private CallGetQRCodeOntimeDataAPI callGetQRCodeOntimeDataAPI;
    /**
     * Defaults to "0" and can be replaced through setFrom. It is compared with "1" in the scan and
     * OK handlers.
     */
    private String from = "0";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the camera request.
     */
    private final int REQUEST_CAMERA = 1;
    private StatementDialog statementDialog;
    /**
     * Localized screen title. It stays null when the saved language is neither Thai nor English.
     */
    private String checkQR;
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();
    private List<QRCodeResultModel> qrCodeResultModels = new ArrayList<>();

    /**
     * Picks the title by the saved language setting. Only TH and EN are handled; any other value
     * loads nothing.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {  // Thai
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {   // English
            loadStringEN();
        }
    }

    private void loadStringTH() {
        checkQR = getString(R.string.scan_ontime_qr);
    }

    private void loadStringEN() {
        checkQR = getString(R.string.scan_ontime_qr_eng);
    }

    public static QRCodeOntimeFragment newInstance() {
        QRCodeOntimeFragment fragment = new QRCodeOntimeFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    public QRCodeOntimeFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the title before the toolbar uses it below. The fragment is attached by onCreate,
        // so getString can resolve resources.
        loadStringResource();
        // The cast throws ClassCastException if the host is not MainActivity.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(checkQR);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode_ontime, container, false);
        initInstances(rootView);
        return rootView;
    }


    private void initInstances(View rootView) {
        // Init Fragment level's variable(s) here
        barcodeView = rootView.findViewById(R.id.zxing_barcode_scanner);
        // Installs the decode callback at once. The permission paths install it again once the
        // camera is allowed.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");

        //set beep sound
        beepManager = new BeepManager(getActivity());

        loading = rootView.findViewById(R.id.loading_data);
        // Runs last, after barcodeView and loading are set, because the granted branch uses
        // barcodeView.
        askPermissionsResult(Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled. An empty result array or a denial does nothing here.
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0) {
                boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(permissionGranted == true) {
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");

                    //set beep sound
                    beepManager = new BeepManager(getActivity());
                }
            }
        }
    }

    /**
     * Asks for the permission if it is not held; otherwise reinstalls the decode callback and beep
     * manager. Both version branches run the same checks.
     */
    private void askPermissionsResult(String permission, int requestCode) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request next permission
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                if (requestCode == REQUEST_CAMERA) {
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");

                    //set beep sound
                    beepManager = new BeepManager(getActivity());
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(),
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request next permission
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                if (requestCode == REQUEST_CAMERA) {
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");

                    //set beep sound
                    beepManager = new BeepManager(getActivity());
                }
            }
        }
    }
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            codeData = result.getText();
            beepManager.playBeepSound();
            // Pausing stops further decodes while the lookup runs; a dialog resumes the scanner
            // later.
            barcodeView.pause();
            loading.setVisibility(View.VISIBLE);
            if (from.equals("1")){

            }
            getResultData(codeData);

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * First step: looks up who the code belongs to within the user's school. A null model and a
     * failed call both end in the 404 status dialog.
     */
    private void getResultData(String qrCode) {

        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(getActivity());
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                loading.setVisibility(View.GONE);

                if (qrCodeResultModel != null) {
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
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeDataAPI.call(schoolID,qrCode);
    }

    /**
     * Uses only the first entry of getQrCodeDataModels, so the lookup must return at least one
     * entry. get(0) on an empty list throws.
     */
    private void stateDataModel(QRCodeResultModel qrCodeResultModel){

        showDataDialog(
                qrCodeResultModel.getQrCodeDataModels().get(0).getNameData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getImageData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getClassData()
                );
    }

    private void showDataDialog(String name,String surname,String img,String grade){
        // The answer can arrive after the fragment is detached. With no activity no dialog can be
        // built, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        // Keeps at most one details dialog: any open one is dismissed before the field is
        // replaced.
        if (resultOntimeDialog != null && resultOntimeDialog.isShowing()){
            resultOntimeDialog.dismiss();
            resultOntimeDialog = null;
        }
        resultOntimeDialog = new ResultOntimeDialog(getActivity(),name,surname,img,grade);
        resultOntimeDialog.setResultOntimeDialogListener(new ResultOntimeDialog.ResultOntimeDialogListener() {
            @Override
            public void onCancel() {
                loading.setVisibility(View.GONE);
                barcodeView.resume();
            }

            @Override
            public void onOk() {
                // Shows the spinner for the second request and passes codeData, the code whose
                // details this dialog shows.
                loading.setVisibility(View.VISIBLE);
                barcodeView.resume();
                if (from.equals("1")){

                }
                getResult(codeData);

            }
        });
        resultOntimeDialog.show();
    }

    /**
     * Second step: sends the code with the school ID, and the user ID as teacher ID. A non-null
     * model shows its code in the status dialog, a null model only hides the spinner, and a
     * failure shows 404.
     */
    private void getResult(String qrCode){
        callGetQRCodeOntimeDataAPI = new CallGetQRCodeOntimeDataAPI(getActivity());
        callGetQRCodeOntimeDataAPI.setCallAPIEventListener(new CallGetQRCodeOntimeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                loading.setVisibility(View.GONE);

                if (qrCodeResultModel != null){
                    stateModel(qrCodeResultModel);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });
        // Long.parseLong throws NumberFormatException when the stored user ID is not a decimal
        // number; for example "1024" parses but "12a" throws.
        long teacherID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeOntimeDataAPI.call(schoolID,teacherID,qrCode);
    }

    private void stateModel(QRCodeResultModel qrCodeResultModel){
        showConfirmDialog(qrCodeResultModel.getCode());
    }

    /**
     * Common end point of both steps, including the 404 fallbacks. It replaces any open status
     * dialog and returns without resuming if the fragment is detached.
     */
    private void showConfirmDialog(int status){
        if (getActivity() == null) {
            return;
        }
        if (statementDialog != null && statementDialog.isShowing()){
            statementDialog.dismiss();
            statementDialog = null;
        }

        statementDialog = new StatementDialog(getActivity(),status);
        statementDialog.show();
        // Scanning restarts as soon as the status is shown, so the next code can be read.
        barcodeView.resume();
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
    public void onResume() {
        super.onResume();
        // barcodeView is null until onCreateView has run.
        if (barcodeView != null) {
            barcodeView.resume();
        }

        // Reports the connection state to the host on every resume. The scanner is resumed either
        // way.
        if (!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera and decoding while the fragment is not in the foreground.
        if (barcodeView != null) {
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
