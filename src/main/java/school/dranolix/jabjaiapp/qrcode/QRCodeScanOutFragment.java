/*
 * Runs a camera QR scanner for check-out. Each decoded code is looked up to show the person's
 * name, surname, image and class, and on OK the code is sent to a check-out endpoint, with the
 * result code shown in a status dialog. The decode callback is attached when the view is built,
 * but the scanner is only resumed after a server status check made on each online resume. Status
 * 200 resumes the scanner or asks for the camera permission, any other status swaps in a notice
 * screen, and a failed check offers only an exit dialog. The scan callback pauses the scanner,
 * dialogs resume it, and codeData carries the scanned text between the two requests.
 */
package school.dranolix.jabjaiapp.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeCheckOutAPI;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultCheckOutDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultOntimeDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Must be hosted by MainActivity: onCreate and onResume cast the host, and replaceFragment uses
 * it.
 */
public class QRCodeScanOutFragment extends Fragment {

    private MainActivity activity;
    private FrameLayout contentFrame;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String codeData;
    private View loading;
    private ResultCheckOutDialog resultCheckOutDialog;
    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private CallGetQRCodeCheckOutAPI callGetQRCodeCheckOutAPI;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private ExitAppDialog exitAppDialog;
    /**
     * connectionFailed is the localized text for the exit dialog and stays null for languages
     * other than Thai and English.
     */
    private String checkOutTime,todayTime,connectionFailed;
    private String from = "0";
    private final int REQUEST_CAMERA = 1;
    private StatementDialog statementDialog;
    private ResultOntimeDialog resultOntimeDialog;
    private String checkQR;
    /**
     * 24-hour pattern in the default locale and time zone; for example 2:05:09 PM is formatted as
     * "14:05:09".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    /**
     * Loads only the connection-failure message, chosen by the saved language.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {  // Thai
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {   // English
            loadStringEN();
        }
    }

    private void loadStringTH() {
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        connectionFailed = getString(R.string.connection_fail_eng);
    }


    public static QRCodeScanOutFragment newInstance() {
        QRCodeScanOutFragment fragment = new QRCodeScanOutFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    public QRCodeScanOutFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (MainActivity) getActivity();
        // Both fields are set here once, so they hold the time the fragment was created, not the
        // time of a scan.
        checkOutTime = sdf.format(new Date());
        todayTime = sdf.format(new Date());
        // Built here so that checkServer, run from onResume, finds it ready; onCreate always runs
        // before the first onResume.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode_scan_out, container, false);
        initInstances(rootView);
        return rootView;
    }


    private void initInstances(View rootView) {
        // Init Fragment level's variable(s) here
        barcodeView = rootView.findViewById(R.id.zxing_barcode_scanner);
        // The callback is attached but no permission is asked here. The server check on resume
        // decides whether scanning resumes or the permission is requested.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");

        //set beep sound
        beepManager = new BeepManager(getActivity());

        loading = rootView.findViewById(R.id.loading_data);
    }

    /**
     * When the camera request is granted, the callback and beep manager are set up again. A denial
     * or an empty result array is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Reached from the server check when the camera permission is missing. The granted branch is
     * the same in both version branches.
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

            // Keeps the text for the check-out request sent when OK is pressed.
            codeData = result.getText();
            beepManager.playBeepSound();
            // Pausing stops more decodes until a dialog resumes the scanner.
            barcodeView.pause();
            loading.setVisibility(View.VISIBLE);
            getResultData(codeData);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, the state is only reported to the host: the server check is skipped, so
        // this resume does not restart the scanner.
        if (!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            // Each online resume runs the check again. This is the only place that resumes the
            // camera on return to this screen.
            checkServer();
        }
    }

    /**
     * First step: looks up the person for the user's school. A null model or a failed call shows
     * the 404 status dialog.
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
     * Reads only element 0, so the lookup must return at least one entry; get(0) on an empty list
     * throws.
     */
    private void stateDataModel(QRCodeResultModel qrCodeResultModel){

        showDataDialog(
                qrCodeResultModel.getQrCodeDataModels().get(0).getNameData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getImageData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getClassData()
        );
    }

    /**
     * Returns if detached and keeps at most one details dialog. Cancel hides the spinner and
     * resumes scanning; OK shows the spinner, resumes scanning and starts the check-out request
     * with codeData.
     */
    private void showDataDialog(String name,String surname,String img,String grade){
        if (getActivity() == null) {
            return;
        }
        if (resultCheckOutDialog != null && resultCheckOutDialog.isShowing()){
            resultCheckOutDialog.dismiss();
            resultCheckOutDialog = null;
        }
        resultCheckOutDialog = new ResultCheckOutDialog(getActivity(),name,surname,img,grade);
        resultCheckOutDialog.setResultScanOutDialogListener(new ResultCheckOutDialog.ResultScanOutDialogListener() {
            @Override
            public void onCancel() {
                loading.setVisibility(View.GONE);
                barcodeView.resume();
            }

            @Override
            public void onOk() {
                loading.setVisibility(View.VISIBLE);
                barcodeView.resume();
                getResult(codeData);

            }
        });
        resultCheckOutDialog.show();
    }

    /**
     * Second step: posts the check-out with the school ID, the user ID as teacher ID, codeData and
     * 0. The spinner is hidden only on failure or a non-null model; a null model leaves it visible
     * and shows no dialog.
     */
    private void getResult(String qrCode){
        callGetQRCodeCheckOutAPI = new CallGetQRCodeCheckOutAPI(getActivity());
        callGetQRCodeCheckOutAPI.setCallAPIEventListener(new CallGetQRCodeCheckOutAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {

                if (qrCodeResultModel != null){
                    loading.setVisibility(View.GONE);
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
        // number, for example "12a".
        long teacherID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeCheckOutAPI.call(schoolID,teacherID,qrCode, 0);
    }

    private void stateModel(QRCodeResultModel qrCodeResultModel){
        showConfirmDialog(qrCodeResultModel.getCode());
    }

    /**
     * Common end point of both steps, including the 404 fallbacks. It replaces any open status
     * dialog and resumes scanning, and does nothing once the fragment is detached.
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
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until onCreateView has run.
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Gate for the camera on each online resume. The listener decides between resuming, asking for
     * the permission, showing a notice or offering exit.
     */
    private void checkServer(){
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                // The answer can come after the user has left the screen: nothing is left to resume.
                if (!isAdded()) return;
                int serverStatus = serverModel.getServerStatusCode();
                String serverMessage = serverModel.getServerMessage();
                // Only exactly 200 counts as up; for example 503 goes to the notice branch with
                // serverMessage.
                if (serverStatus == 200) {
                    if (checkPermission()) {
                        if (barcodeView != null) {
                            barcodeView.resume();
                        }
                    } else {
                        askPermissionsResult(Manifest.permission.CAMERA, REQUEST_CAMERA);
                    }
                } else {
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(serverMessage);
                    // The replace removes this screen, so the scanner is not resumed on this path.
                    replaceFragment(noticeDetailFragment);

                    // Lets the window take touches again if the not-touchable flag was set. This
                    // is skipped when the activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // No retry is offered: OK in the dialog ends the process.
                showExitApp(connectionFailed);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Checks only the camera permission against the host activity. It needs the fragment attached,
     * as it is after the isAdded guard in checkServer.
     */
    private boolean checkPermission(){
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records the new fragment on the host, then swaps it into mainContent.
     * commitAllowingStateLoss lets a network callback commit after the state is saved instead of
     * throwing IllegalStateException, but that change can be lost if the activity is restored.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.mainContent, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the given message; OK calls System.exit(0), which ends the whole app process at once.
     */
    private void showExitApp(String status) {
        exitAppDialog = new ExitAppDialog(getActivity(), status);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

}
