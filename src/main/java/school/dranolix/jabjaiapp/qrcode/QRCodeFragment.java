/*
 * Scans QR codes with the camera and runs a two-step lookup and confirm against the school's web
 * service. Each decoded code is stored in codeData; scanning pauses and CallGetQRCodeDataAPI is
 * called with the school id. A non-null result opens a ResultDialog with the first person's name,
 * surname, image and class. Confirming it calls CallGetQRCodeResultAPI with school id, user id and
 * the same code, and the returned code is shown in a StatementDialog. Failures show the
 * StatementDialog with 404. The scanner resumes when a dialog closes or a statement is shown, and
 * the camera permission must be granted before decoding starts.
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
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeResultAPI;
import school.dranolix.jabjaiapp.qrcode.dialog.ResultDialog;
import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class QRCodeFragment extends Fragment {

    private DecoratedBarcodeView barcodeView;
    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;
    private CallGetQRCodeResultAPI callGetQRCodeResultAPI;
    private ResultDialog resultDialog;
    private StatementDialog statementDialog;
    private MainActivity activity;
    private FrameLayout contentFrame;
    private View loading;
    /**
     * Type marker set and read by other classes through setFrom and getFrom; it defaults to "0".
     */
    private String from = "0";

    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    /**
     * Request code matched in onRequestPermissionsResult to restart decoding once camera access is
     * granted.
     */
    private final int REQUEST_CAMERA = 1;

    private BeepManager beepManager;

    /**
     * Text of the last scanned code; the confirm step in the result dialog reads this field, not a
     * copy.
     */
    private String codeData;

    /**
     * Gets one entry for each non-null result from the confirm call.
     */
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();
    /**
     * Gets one entry for each non-null lookup result.
     */
    private List<QRCodeResultModel> qrCodeResultModels = new ArrayList<>();
    /**
     * Title text chosen by language; it stays null if the language is neither TH nor EN.
     */
    private String checkQR;

    // language
    private void loadStringResource() {
        // Only the TH and EN languages set checkQR; any other value leaves the title text null.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();

        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();

        }
    }

    //th
    private void loadStringTH() {
        checkQR = getString(R.string.scan_late_qr);
    }

    //eng
    private void loadStringEN() {
        checkQR = getString(R.string.scan_late_qr_eng);
    }

    public static QRCodeFragment newInstance() {
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException; the
        // title is set here, before any view exists.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(checkQR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        // Init Instances
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner);
        // Registers the callback before the permission check, so decoding begins as soon as the
        // camera is available.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");
        beepManager = new BeepManager(getActivity());

        loading = view.findViewById(R.id.loading_data);

        // Needs barcodeView to be found already, because the granted branch calls it straight
        // away.
        askPermissionsResult(Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");
                    beepManager = new BeepManager(getActivity());
                }
            }
            break;
        }
    }

    // Ask permissions
    private void askPermissionsResult(String permission, int requestCode) {
        // Both branches run the same check on every SDK version: request the permission if it is
        // missing, otherwise start decoding.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                if (requestCode == REQUEST_CAMERA) {
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");
                    beepManager = new BeepManager(getActivity());
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                if (requestCode == REQUEST_CAMERA) {
                    barcodeView.decodeContinuous(callback);
                    barcodeView.setStatusText("");
                    beepManager = new BeepManager(getActivity());
                }
            }
        }
    }

    private void getResultData(String codeData) {

        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(getActivity());
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                loading.setVisibility(View.GONE);
                // A null lookup result is treated as not found and shows the 404 statement.
                if (qrCodeResultModel != null) {
                    qrCodeResultModels.add(qrCodeResultModel);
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

        // The lookup sends only the school id and the scanned code; the user id is added later, in
        // the confirm step.
        long schoolID = UserData.getSchoolID(getActivity());

        callGetQRCodeDataAPI.call(schoolID, codeData);
    }

    private void stateDataModel(QRCodeResultModel qrCodeResultModel) {
        // Requires at least one data model in the result, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        showDataDialog(qrCodeResultModel.getQrCodeDataModels().get(0).getNameData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getImageData(),
                qrCodeResultModel.getQrCodeDataModels().get(0).getClassData());
    }

    private void showDataDialog(String name, String surname, String image, String classData) {
        // Async callbacks can arrive after the fragment is detached; returning here avoids
        // building a dialog without a context.
        if (getActivity() == null) {
            return;
        }
        // Dismisses a dialog from an earlier scan that is still showing, so only one result dialog
        // is on screen.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }

        resultDialog = new ResultDialog(getActivity(), name, surname, image, classData);
        resultDialog.setResultDialogListener(new ResultDialog.ResultDialogListener() {
            @Override
            public void onCancel() {
                loading.setVisibility(View.GONE);
                // Cancelling only resumes scanning, and no confirm call is made.
                barcodeView.resume();
            }

            @Override
            public void onOk() {
                loading.setVisibility(View.VISIBLE);
                barcodeView.resume();
                // Uses the codeData field from the latest scan, so a scan taken while the dialog
                // is open would change what gets confirmed.
                getResult(codeData);
            }
        });
        resultDialog.show();
    }

    private void getResult(String codeData) {

        callGetQRCodeResultAPI = new CallGetQRCodeResultAPI(getActivity());
        callGetQRCodeResultAPI.setCallAPIEventListener(new CallGetQRCodeResultAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                // A null result only hides the loading view. A failed call shows the 404 status
                // dialog.
                loading.setVisibility(View.GONE);
                // A success with a null model makes no dialog and leaves the scanner in its
                // current state.
                if (qrCodeResultModel != null) {
                    qrCodeResultModelList.add(qrCodeResultModel);
                    stateModel(qrCodeResultModel);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showConfirmDialog(404);
            }
        });

        // The stored user id must be numeric, or parseLong throws NumberFormatException.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetQRCodeResultAPI.call(schoolID, userId, codeData);
    }

    private void stateModel(QRCodeResultModel qrCodeResultModel) {
        // The server's result code is shown as the statement, in the same slot as the 404 used for
        // failures.
        showConfirmDialog(qrCodeResultModel.getCode());
    }

    private void showConfirmDialog(int errorCode) {
        if (getActivity() == null) {
            return;
        }

        // Replaces a statement dialog that is still open, so two never stack.
        if (statementDialog != null && statementDialog.isShowing()) {
            statementDialog.dismiss();
            statementDialog = null;
        }

        statementDialog = new StatementDialog(getActivity(), errorCode);
        statementDialog.show();
        // Scanning restarts while the statement is visible, since the statement dialog has no
        // listener here.
        barcodeView.resume();
    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            codeData = result.getText();
            beepManager.playBeepSound();
            // Check string for send to API and show result
            resultDialog = new ResultDialog(activity, codeData);
            // Pausing stops continuous decoding from reporting the same code again while the
            // lookup is running.
            barcodeView.pause();
            loading.setVisibility(View.VISIBLE);
            // call API
            getResultData(codeData);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    public String getFrom() {
        return from;
    }

    public void setFrom(String type) {
        from = type;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // barcodeView is null until onCreateView has run, so it is checked before resuming the
        // camera preview.
        if (barcodeView != null) {
            barcodeView.resume();
        }
        // Tells the activity whether the network is up on each resume, using
        // ConnectivityReceiver's current state.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barcodeView != null) {
            // Releases the camera preview while the fragment is not in the foreground.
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
