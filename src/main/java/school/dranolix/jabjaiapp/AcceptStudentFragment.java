/*
 * Runs a pickup screen on which a user can submit a pickup request only when the device is no more
 * than 1 km from the school. Each resume starts a chain of steps. A server status check leads to a
 * location permission check, then an authentication check, then a fetch of the school's
 * coordinates, then a device location fix, and finally a great-circle distance stored in kilo. The
 * accept button reads kilo and, when it is in range, sends the announcement request. Before each
 * asynchronous step the window is made untouchable, and each terminal callback clears that flag
 * again. The labels are filled in the user's language in onCreate, before any view uses them.
 */
package school.dranolix.jabjaiapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.dialog.GPSSetupDialog;
import school.dranolix.jabjaiapp.dialog.SuccessDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.map.NewGPSTracker;
import school.dranolix.jabjaiapp.map.callapi.CallGetAnnouncementLocationAPI;
import school.dranolix.jabjaiapp.map.callapi.CallGetSchoolLocationAPI;
import school.dranolix.jabjaiapp.map.model.AnnouncementSchoolModel;
import school.dranolix.jabjaiapp.map.model.LocationSchoolModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class AcceptStudentFragment extends Fragment {

    private CallGetServerStatusAPI callGetServerStatusAPI;
    private MainActivity mainActivity;
    private CallGetSchoolLocationAPI callGetSchoolLocationAPI;
    private CallGetAnnouncementLocationAPI callGetAnnouncementLocationAPI;
    /**
     * Set to "lock" once the pickup has been submitted or the server reports it as already called,
     * and to "unlock" when the distance check goes ahead.
     */
    private String status = "";
    /**
     * Chooses the location source in getStartData: "enable" uses the fused provider's last known
     * location, and anything else uses NewGPSTracker. It starts as "disable", so the first load
     * after resume takes the tracker path.
     */
    private String refresh = "disable";
    private FusedLocationProviderClient client;
    /**
     * kilo stays at -1 until a distance has been computed, and the accept button treats -1 as "no
     * location yet". The dest coordinates stay at 0.0 until the school location call succeeds.
     */
    private double startLat = 0.0, startLng = 0.0, destLat = 0.0, destLng = 0.0, kilo = -1;
    private Button kiloButton;
    private TextView timeTextView, kiloTextView;
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    private SuccessDialog successDialog;
    private ExitAppDialog exitAppDialog;
    NewGPSTracker newGPSTracker;
    private GPSSetupDialog gpsSetupDialog;

    private View rootView;
    private View loading;
    private ImageView refreshButton;
    /**
     * Gains one entry for every non-null authentication result, so it grows each time checkStatus
     * succeeds.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private static final int PERMISSION_REQUEST_CODE = 2000;

    /**
     * These label fields are filled only by loadStringResource, and onCreate and init read them.
     */
    private String pickMenu, completedText, failText, errorText, acceptText, arriveText, locationFailStart, overKilo;
    private String pleaseOpenGps, notActivate, kilometer, connectionFailed;

    /**
     * Only TH and EN are handled. For any other language value, every label field stays null, and
     * init would then show "0 null".
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Sets the same fields as loadStringEN, with Thai text for most labels and resource strings
     * for the completed and connection-failure messages.
     */
    private void loadStringTH() {
        pickMenu = "รับนักเรียน";
        completedText = getString(R.string.completed);
        failText = "ทำรายการไม่สำเร็จ";
        errorText = "เชื่อมต่อล้มเหลว";
        acceptText = "ยืนยันกดรับ";
        arriveText = "กดรับนักเรียนไปแล้ว";
        locationFailStart = "ยังไม่ได้ระบุตำแหน่งโรงเรียน";
        overKilo = "ไม่สามารถกดรับนักเรียนได้ เนื่องจาก\nท่านอยู่ห่างจากโรงเรียนเกิน 1 km\nกรุณาลองใหม่อีกครั้ง";
        pleaseOpenGps = "กรุณาเปิด GPS";
        notActivate = "ขออภัยค่ะ โรงเรียนของท่านยังไม่รองรับฟังชั่นนี้";
        kilometer = "กม.";
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        pickMenu = "Pickup";
        completedText = getString(R.string.completed_eng);
        failText = "Failed";
        errorText = "Connection Fail";
        acceptText = "Confirm";
        arriveText = "Pickup Submitted";
        locationFailStart = "Location has not been identified";
        overKilo = "Can not submit the request. Please stay within 1 km. distance from school";
        pleaseOpenGps = "Please open GPS.";
        notActivate = "Sorry, This function is not supported for your school yet.";
        kilometer = "km";
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * Attaches an empty arguments bundle, so the fragment reads no arguments.
     */
    public static AcceptStudentFragment newInstance() {
        AcceptStudentFragment fragment = new AcceptStudentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // loadStringResource must run before updateTitleBarText, because pickMenu is null until it
        // does. The cast makes MainActivity the only possible host.
        super.onCreate(savedInstanceState);
        loadStringResource();
        mainActivity = ((MainActivity) getActivity());
        mainActivity.setupToolbar();
        mainActivity.updateTitleBarText(pickMenu);
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
        callGetSchoolLocationAPI = new CallGetSchoolLocationAPI(getActivity());
        callGetAnnouncementLocationAPI = new CallGetAnnouncementLocationAPI(getActivity());
        client = LocationServices.getFusedLocationProviderClient(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment API requires; the views are
        // looked up later, in assignUIElements.
        rootView = inflater.inflate(R.layout.fragment_accept_student, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are bound only after onCreateView has set rootView. init relies on the labels that
        // onCreate loaded.
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        loading = rootView.findViewById(R.id.loading_data);
        kiloTextView = rootView.findViewById(R.id.kilo_distance_text);
        refreshButton = rootView.findViewById(R.id.refresh_button);
        kiloButton = rootView.findViewById(R.id.kilo_check_button);
    }

    private void init() {
        kiloTextView.setTypeface(kiloTextView.getTypeface(), Typeface.BOLD);
        // Shows a zero distance until a real fix arrives. kilo itself stays at -1, so a click at
        // this point still reports "location not identified".
        kiloTextView.setText("0 " + kilometer);
        kiloButton.setTypeface(kiloButton.getTypeface(), Typeface.BOLD);
        kiloButton.setText(acceptText);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLocation();
            }
        });

        kiloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the checks matters. -1 means no distance has been computed, any
                // value above 1.0 km is refused, and only otherwise is the request sent. For
                // example, kilo 0.85 submits and kilo 1.01 shows overKilo. Touch blocking and the
                // progress dialog stay up until announcementData's callback clears them.
                if (kilo == -1) {
                    showFailDialog(locationFailStart);
                } else if (kilo > 1.0) {
                    showFailDialog(overKilo);
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    mainActivity.showProgressDialog(false);
                    announcementData();
                }
            }
        });
    }

    /**
     * Both branches show the loading view, block touches and refetch the school location. They
     * differ only in the refresh flag, which getStartData reads later to pick its location source.
     */
    private void refreshLocation() {
        if (isGPSEnabled()) {
            refresh = "enable";
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getDestinationData();
        } else {
            refresh = "disable";
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getDestinationData();
        }
    }

    private boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isEnabled;
    }

    /**
     * Both fine and coarse location must be granted; either one alone counts as not granted.
     */
    private boolean checkPermission() {
        int permissionFineState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionFineState == PackageManager.PERMISSION_GRANTED &&
                permissionCoarseState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        }, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order used in requestPermission: index 0 is fine location and
        // index 1 is coarse. If either is denied, nothing further happens, because checkServer has
        // already hidden the loading view before asking.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean accessFineLocation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean accessCoarseLocation = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (accessFineLocation && accessCoarseLocation) {
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // Resumes the chain at the authentication step, since the server check already
                // passed before permission was requested.
                checkStatus();
            }
        }
    }

    /**
     * Fetches the school's location for the current school and user, then branches on the first
     * entry of the reply. Its callbacks either stop with the button disabled or hand over to
     * getStartData, which computes the distance.
     */
    private void getDestinationData() {
        long schoolID = UserData.getSchoolID(getActivity());
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        callGetSchoolLocationAPI.call(schoolID, userID);
        callGetSchoolLocationAPI.setCallAPIEventListener(new CallGetSchoolLocationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(LocationSchoolModel model) {
                if (model.getLocationStatus().equals("ok")) {
                    int activate = model.getLocationModelList().get(0).getActivate();
                    int call = model.getLocationModelList().get(0).getCall();
                    int location = model.getLocationModelList().get(0).getLocation();
                    // These locals shadow the fragment's destLat and destLng fields, which is why
                    // the code below assigns through AcceptStudentFragment.this.
                    double destLat = model.getLocationModelList().get(0).getLatitudeSchool();
                    double destLng = model.getLocationModelList().get(0).getLongtitudeSchool();
                    // The branch order is: feature not activated (activate 0), then pickup already
                    // made (call 1), then school location not set (location 0), and only then the
                    // distance check.
                    if (activate == 0) {
                        loading.setVisibility(View.GONE);
                        showDenied(notActivate);
                        kiloButton.setText(acceptText);
                        kiloButton.setBackgroundResource(R.drawable.green_light_button);
                        kiloButton.setEnabled(false);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    } else {
                        if (call == 1) {
                            loading.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            // A request already made for this user leaves the button locked with
                            // the "submitted" text. The coordinates are stored, but no distance is
                            // computed.
                            status = "lock";
                            AcceptStudentFragment.this.destLat = destLat;
                            AcceptStudentFragment.this.destLng = destLng;
                            kiloButton.setText(arriveText);
                            kiloButton.setEnabled(false);
                            kiloButton.setBackgroundResource(R.drawable.gray_dark_button);
                            showFailDialog(arriveText);
                        } else {
                            if (location == 0) {
                                loading.setVisibility(View.GONE);
                                showDenied(locationFailStart);
                                kiloButton.setBackgroundResource(R.drawable.green_light_button);
                                kiloButton.setEnabled(false);
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            } else {
                                // In this branch the loading view and touch block are left on on
                                // purpose, because every path in getStartData clears them.
                                status = "unlock";
                                AcceptStudentFragment.this.destLat = destLat;
                                AcceptStudentFragment.this.destLng = destLng;
                                getStartData();
                            }
                        }
                    }

                } else {
                    // Outside the if block the locals are out of scope, so these lines reset the
                    // fragment's own fields to 0.0.
                    destLat = 0.0;
                    destLng = 0.0;
                    loading.setVisibility(View.GONE);
                    kiloButton.setBackgroundResource(R.drawable.green_light_button);
                    kiloButton.setEnabled(false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failed call also resets the fragment's destination fields. The button keeps
                // its previous state.
                destLat = 0.0;
                destLng = 0.0;
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void getStartData() {
        newGPSTracker = new NewGPSTracker(getActivity());
        if (refresh.equals("enable")) {
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    loading.setVisibility(View.GONE);
                    // The last known location can be null, for example when no fix has been
                    // recorded yet. In that case touches are unblocked, and kilo and the distance
                    // text keep their earlier values.
                    if (location == null) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        return;
                    }
                    startLat = location.getLatitude();
                    startLng = location.getLongitude();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    double calKilo = calculation(startLat, startLng, destLat, destLng);
                    // Rounding happens before the comparison. A raw 1.004 km becomes 1.0 and is
                    // accepted, while 1.005 becomes 1.01 and is refused.
                    kilo = round(calKilo, 2);
                    kiloTextView.setText(kilo + " " + kilometer);
                    if (kilo > 1.0) {
                        kiloButton.setEnabled(false);
                        kiloButton.setBackgroundResource(R.drawable.gray_dark_button);
                        showFailDialog(overKilo);
                    } else {
                        kiloButton.setEnabled(true);
                        kiloButton.setBackgroundResource(R.drawable.green_dark_button);
                    }
                }
            });
        } else {
            // This synchronous path hides the loading view itself. If the tracker cannot get a
            // location, it opens the GPS setup dialog instead of computing a distance.
            if (newGPSTracker.isCanGetLocation()) {
                loading.setVisibility(View.GONE);
                startLat = newGPSTracker.getLatitude();
                startLng = newGPSTracker.getLongtitude();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                double calKilo = calculation(startLat, startLng, destLat, destLng);
                kilo = round(calKilo, 2);
                kiloTextView.setText(kilo + " " + kilometer);
                if (kilo > 1.0) {
                    kiloButton.setEnabled(false);
                    kiloButton.setBackgroundResource(R.drawable.gray_dark_button);
                    showFailDialog(overKilo);
                } else {
                    kiloButton.setEnabled(true);
                    kiloButton.setBackgroundResource(R.drawable.green_dark_button);
                }
            } else {
                loading.setVisibility(View.GONE);
                showGPSDialog();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }
    }

    /**
     * BigDecimal.valueOf works from the double's decimal string, so HALF_UP rounds as the digits
     * read. For example, 0.994 becomes 0.99 and 0.995 becomes 1.0. A negative places value throws.
     */
    private double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Sends the pickup announcement with a fixed flag of 1 and reads the status of the first
     * returned entry. Only "ok" counts as success. Both outcomes close the progress dialog that
     * the accept click opened and clear the touch block.
     */
    private void announcementData() {
        long schoolID = UserData.getSchoolID(getActivity());
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        callGetAnnouncementLocationAPI.call(schoolID, userID, 1);
        callGetAnnouncementLocationAPI.setCallAPIEventListener(new CallGetAnnouncementLocationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<AnnouncementSchoolModel> announcementSchoolModelList) {
                String status = announcementSchoolModelList.get(0).getAnnounceStatus();
                mainActivity.dismissProgressDialog();
                if (status.equals("ok")) {
                    showSuccessDialog(completedText);
                } else {
                    showFailDialog(failText);
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                mainActivity.dismissProgressDialog();
                showFailDialog(errorText);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    private void showGPSDialog() {
        gpsSetupDialog = new GPSSetupDialog(getActivity(), pleaseOpenGps);
        gpsSetupDialog.show();
    }

    /**
     * Uses the haversine formula with an Earth radius of 6371 km and returns kilometres. For
     * example, a latitude gap of 0.009 degrees at the same longitude gives 6371 × 0.00015708 ≈
     * 1.0008 km, which rounds to 1.0 and is accepted.
     */
    public double calculation(double lat1, double lon1, double lat2, double lon2) {
        double Radius = 6371;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double km = Radius * c;
        // meter, centimeter and their integer forms feed only the log line. The return value is
        // km, unchanged.
        double meter = km / 1;
        double centimeter = km % 1000;
        DecimalFormat df = new DecimalFormat("####");
        int km_to_int = Integer.valueOf(df.format(meter));
        int meter_to_int = Integer.valueOf(df.format(centimeter));
        Log.i("Radius Value", "" + km + "   KM  " + km_to_int + " Meter   " + meter_to_int);
        return km;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Each resume reruns the whole chain from the server check onward, so returning to the
        // screen refreshes the distance and the button state. When offline, only MainActivity is
        // told, and the loading view and touch block are not set.
        super.onResume();
        if (ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending school-location and announcement requests when the fragment stops.
        // The server and authentication calls are not cancelled here.
        callGetSchoolLocationAPI.cancelRequest();
        callGetAnnouncementLocationAPI.cancelRequest();
    }

    /**
     * Confirming the success dialog locks both the accept button and the refresh button, so this
     * view cannot send a second request or recompute the distance.
     */
    private void showSuccessDialog(String message) {
        successDialog = new SuccessDialog(getActivity(), message);
        successDialog.setDialogListener(new SuccessDialog.DialogListener() {
            @Override
            public void onOk() {
                successDialog.dismiss();
                status = "lock";
                kiloButton.setText(arriveText);
                kiloButton.setEnabled(false);
                kiloButton.setBackgroundResource(R.drawable.gray_dark_button);
                refreshButton.setEnabled(false);
            }
        });
        successDialog.show();
    }

    private void showFailDialog(String message) {
        customAlertDialog = new CustomAlertDialog(getActivity(), "", message);
        customAlertDialog.show();
    }

    /**
     * A denied dialog that is still showing is dismissed before the new one is created, so
     * repeated refreshes do not stack these dialogs.
     */
    private void showDenied(String message) {
        if (customAlertDialogLeave != null) {
            if (customAlertDialogLeave.isShowing() && !getActivity().isFinishing()) {
                customAlertDialogLeave.dismiss();
                customAlertDialogLeave = null;
            }
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", message);
        customAlertDialogLeave.show();
    }

    /**
     * A status code of 200 continues to the permission check. Any other code replaces this screen
     * with a notice showing the server's message. A failed call offers only exit from the app.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int statusCode = serverModel.getServerStatusCode();
                String noticeDescribe = serverModel.getServerMessage();
                if (statusCode == 200) {
                    if (checkPermission()) {
                        checkStatus();
                    } else {
                        loading.setVisibility(View.GONE);
                        // The loading view is hidden before the system permission prompt appears.
                        // The touch block set in onResume stays on here.
                        requestPermission();
                    }
                } else {
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(noticeDescribe);
                    replaceFragment(noticeDetailFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    private void showExitApp(String message) {

        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                // Ends the whole process rather than just this screen, since the server could not
                // be reached.
                System.exit(0);
            }
        });
    }

    /**
     * Records the new fragment in MainActivity and uses commitAllowingStateLoss, because this runs
     * from a network callback that may arrive after the activity's state was saved, when a plain
     * commit would throw.
     */
    private void replaceFragment(Fragment fragment) {
        mainActivity.setCurrentFragment(fragment);
        mainActivity.getSupportFragmentManager().beginTransaction().
                replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * The listener is built once and reused, but a new CallGetAuthenticationAPI is created for
     * each call, using the stored user ID, token and school ID. Its success callback clears the
     * touch block, yet the loading view stays visible until stateAuthenModel or the later steps
     * hide it.
     */
    private void checkStatus() {

        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        // The stored user ID must be numeric text, or parseLong throws before any request is made.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schoolID);

    }


    /**
     * The server's description text is mapped to a state; text that matches no case leaves the
     * state at -1, and only the loading indicator is hidden.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        String authenString = authenicationModel.getRequestDataDescribe();
        int authenState = -1;
        switch (authenString) {
            case "Success": {
                authenState = 0;
                break;
            }
            case "User Not Update PassWord": {
                authenState = 1;
                break;
            }
            case "Token Not Match": {
                authenState = 2;
                break;
            }
            case "User Not Found": {
                authenState = 3;
                break;
            }
            case "User Delete": {
                authenState = 4;
                break;
            }
            default:
                authenState = -1;
        }

        // State 0 continues to the school location. State 1 continues only for students, and other
        // user types just see the loading view hidden. States 2 to 4 sign the user out.
        switch (authenState) {
            case 0: {
                getDestinationData();
                break;
            }
            case 1: {
                if ((UserData.getUserType(getActivity()) == UserData.UserType.STUDENT)) {
                    getDestinationData();
                } else {
                    loading.setVisibility(View.GONE);
                }
                break;
            }
            case 2:
            case 3:
            case 4: {
                logout();
                break;
            }
            default: {
                loading.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Fetches the host activity again because the fragment may be detached when the callback runs.
     * A null activity means the sign-out is skipped.
     */
    private void logout() {
        mainActivity = ((MainActivity) getActivity());
        if (mainActivity != null) {
            mainActivity.logout();
        }
    }

}
