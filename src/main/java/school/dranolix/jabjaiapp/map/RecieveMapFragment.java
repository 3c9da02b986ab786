/*
 * Shows the route from the device's position to the school and lets a parent submit a pickup
 * request only when the route distance is at most 1 km. onResume checks connectivity and location
 * permission, then initMap asks for the map asynchronously. onMapReady fetches the school's
 * location and status, which decides whether the button is locked, disabled or whether
 * getStartData runs. getStartData gets a start position from the fused client, a GPS tracker or
 * the LocationManager. calculateDistance then asks a directions service for routes, and updateMap
 * draws them and parses the distance into the shared kilo field, which the pickup button checks
 * before posting the announcement. While data loads, the window is made untouchable, and most end
 * branches clear that flag again.
 */
package school.dranolix.jabjaiapp.map;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DecimalFormat;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.GPSSetupDialog;
import school.dranolix.jabjaiapp.dialog.SuccessDialog;
import school.dranolix.jabjaiapp.map.callapi.CallGetAnnouncementLocationAPI;
import school.dranolix.jabjaiapp.map.callapi.CallGetDistanceMapAPI;
import school.dranolix.jabjaiapp.map.callapi.CallGetSchoolLocationAPI;
import school.dranolix.jabjaiapp.map.model.AnnouncementSchoolModel;
import school.dranolix.jabjaiapp.map.model.LocationSchoolModel;
import school.dranolix.jabjaiapp.map.model.Route;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class RecieveMapFragment extends Fragment implements OnMapReadyCallback, LocationListener {
    MapView mapView;
    /**
     * Assigned only in onMapReady; getStartData, updateMap and onLocationChanged use it, so they
     * must run after the map is ready.
     */
    private GoogleMap mMap;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 2000;
    private FusedLocationProviderClient client;
    private LocationCallback locationCallback;
    /**
     * Created in onCreate and stopped in onPause; getStartData reads it as the first source of a
     * GPS position.
     */
    private GPSTracker gpsTracker;
    /**
     * Assigned only on the fallback path of getStartData; onPause removes updates only when it is
     * non-null, because the fallback may never have run.
     */
    private LocationManager locationManager;
    private LocationRequest locationRequest;
    private CallGetSchoolLocationAPI callGetSchoolLocationAPI;
    private CallGetAnnouncementLocationAPI callGetAnnouncementLocationAPI;
    private CallGetDistanceMapAPI callGetDistanceMapAPI;
    private TextView kiloTextView, timeTextView;
    private ImageView refreshButton;
    private Button kiloButton;
    private View loading, rootView;
    private Bundle savedInstanceState;
    private MainActivity mainActivity;
    private SuccessDialog successDialog;
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    /**
     * Last position from gpsTracker; when it is null, getStartData falls back to the
     * LocationManager.
     */
    private Location myLocation;

    /**
     * Route start and end for the latest distance request; they are rebuilt before each
     * calculateDistance call.
     */
    protected LatLng start = null;
    protected LatLng end = null;
    private DecimalFormat decimalFormat;
    /**
     * School coordinates from the school-location response; they are reset to 0 when that request
     * fails or returns a status other than "ok".
     */
    private double destLat = 0, destLng = 0;
    /**
     * Filled by loadStringResource for Thai or English; any other language leaves them null.
     */
    private String errorText, failText, completedText, pickMenu, acceptText, arriveText,
            locationFailStart, overKilo, pleaseOpenGps, notActivate;
    private GPSSetupDialog gpsSetupDialog;
    /**
     * status is "unlock" when pickup is allowed and "lock" once a pickup was already called or
     * submitted. refresh becomes "enable" when refreshLocation finds GPS on, which makes
     * getStartData use the fused last location.
     */
    private String status = "", refresh = "disable";

    /**
     * Set when the user refuses the location permission, so onResume does not ask again.
     */
    private boolean permissionDenied = false;

    /**
     * Route distance in km; -1 means no distance is known yet. updateMap sets it, and the kilo
     * button compares it against 1.
     */
    private double kilo = -1;

    public RecieveMapFragment() {

    }

    /**
     * Picks the text set from the stored user language; the language is read once for each
     * comparison.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Thai texts; only completedText comes from a string resource.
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
    }

    /**
     * English counterparts of loadStringTH, with completedText taken from its own resource.
     */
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
    }

    /**
     * Creates the fragment with an empty arguments bundle; no argument is read anywhere.
     */
    public static RecieveMapFragment newInstance() {
        RecieveMapFragment fragment = new RecieveMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must be a MainActivity, or the cast fails. loadStringResource runs before
     * updateTitleBarText so pickMenu is already set. The API helpers and location clients are
     * created here because later lifecycle methods use them without null checks.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        loadStringResource();
        mainActivity = (MainActivity) getActivity();
        mainActivity.setupToolbar();
        mainActivity.updateTitleBarText(pickMenu);
        callGetSchoolLocationAPI = new CallGetSchoolLocationAPI(getActivity());

        callGetAnnouncementLocationAPI = new CallGetAnnouncementLocationAPI(getActivity());

        callGetDistanceMapAPI = new CallGetDistanceMapAPI(getActivity());

        decimalFormat = new DecimalFormat("#,###,###");
        client = LocationServices.getFusedLocationProviderClient(getActivity());
        gpsTracker = new GPSTracker(getActivity());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Kept in rootView so that assignUIElements can look up the views after the view exists.
        rootView = inflater.inflate(R.layout.fragment_recieve_map, container, false);
        return rootView;
    }

    /**
     * Views are bound and listeners set only after onCreateView has produced rootView.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        loading = rootView.findViewById(R.id.loading_data);
        kiloTextView = rootView.findViewById(R.id.kilo_distance_text);
        timeTextView = rootView.findViewById(R.id.kilo_time_text);
        refreshButton = rootView.findViewById(R.id.refresh_button);
        kiloButton = rootView.findViewById(R.id.kilo_check_button);
    }

    /**
     * Resets the distance and time labels to zero and wires the refresh and pickup buttons.
     */
    private void init() {
        kiloTextView.setTypeface(kiloTextView.getTypeface(), Typeface.BOLD);
        timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);
        kiloTextView.setText("0 km");
        timeTextView.setText("0 min");

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLocation();
            }
        });

        kiloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // kilo -1 means no route was computed. A value above 1 is too far, e.g. 1.4 shows
                // overKilo, while 0.8 goes on to make the window untouchable until the
                // announcement callbacks clear the flag.
                if (kilo == -1) {
                    showFailDialog(locationFailStart);
                } else if (kilo > 1) {
                        showFailDialog(overKilo);
                } else {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
                    }
                    mainActivity.showProgressDialog(false);
                    announcementData();
                }
            }
        });
    }

    /**
     * Returns true only when both fine and coarse location are granted; one of the two alone is
     * not enough.
     */
    private boolean checkPermission() {
        int permissionFine =
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarse = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionFine == PackageManager.PERMISSION_GRANTED
                && permissionCoarse == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION };
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Reads the results in the order requestPermission asked for them, fine first and coarse
     * second; both must be granted before initMap runs, and anything else records the denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean coarseAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (locationAccepted && coarseAccepted) {
                    initMap();
                } else {
                    permissionDenied = true;
                }
            }
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    /**
     * Runs on every resume, so the map and school data are reloaded each time the fragment comes
     * back. When offline, MainActivity is told so and no map loading starts.
     */
    @Override public void onResume() {
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);

            if (checkPermission()) {
                initMap();
            } else if (!permissionDenied) {
                requestPermission();
            }
        }
    }

    /**
     * getMapAsync delivers the map later through onMapReady on this fragment.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Permission is checked again because the map may become ready after the user changed it.
     * Loading is shown and touches are blocked before the school data is fetched.
     */
    @Override public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (checkPermission()) {
            loading.setVisibility(View.VISIBLE);
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
            }
            getDestinationData();
        }
    }

    /**
     * The stored user id is parsed as a long, so a non-numeric id throws NumberFormatException
     * here. The result arrives through the listener attached below.
     */
    private void getDestinationData() {

        long school_id = UserData.getSchoolID(getActivity());
        long parent_id = Long.parseLong(UserData.getUserID(getActivity()));

        callGetSchoolLocationAPI.call(school_id, parent_id);
        callGetSchoolLocationAPI.setCallAPIEventListener(new CallGetSchoolLocationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(LocationSchoolModel locationSchoolModel) {
                // Only the first entry of the list is read. It is checked in this order: not
                // activated, then already called, then no school location, and only then does it
                // unlock and compute the route.
                if (locationSchoolModel.getLocationStatus().equals("ok")) {

                    int activate = locationSchoolModel.getLocationModelList().get(0).getActivate();
                    int call = locationSchoolModel.getLocationModelList().get(0).getCall();
                    int location = locationSchoolModel.getLocationModelList().get(0).getLocation();
                    double latitiudeSchool = locationSchoolModel.getLocationModelList().get(0).getLatitudeSchool();
                    double longitudeSchool = locationSchoolModel.getLocationModelList().get(0).getLongtitudeSchool();
                    if (activate == 0) {
                        loading.setVisibility(View.GONE);
                        showDenied(notActivate);
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                        }
                        kiloButton.setText(acceptText);
                        kiloButton.setBackgroundResource(R.drawable.green_light_button);
                        kiloButton.setEnabled(false);
                    } else {
                        // The school has already been called: the state is locked and the button
                        // shows arriveText, but no route is computed on this branch.
                        if (call == 1) {
                            loading.setVisibility(View.GONE);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                            }
                            status = "lock";
                            destLat = latitiudeSchool;
                            destLng = longitudeSchool;

                            kiloButton.setText(arriveText);

                            showDenied(arriveText);
                        } else {
                            if (location == 0) {
                                loading.setVisibility(View.GONE);
                                showDenied(locationFailStart);
                                kiloButton.setBackgroundResource(R.drawable.green_light_button);
                                kiloButton.setEnabled(false);
                                if(getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                                }
                            } else {

                                // The only branch that continues to a route; destLat and destLng
                                // must be set before getStartData builds the end point.
                                status = "unlock";
                                destLat = latitiudeSchool;
                                destLng = longitudeSchool;
                                getStartData();
                            }
                        }
                    }

                } else {
                    // A status other than "ok" disables the button and zeroes the destination,
                    // with no message shown.
                    destLat = 0;
                    destLng = 0;
                    loading.setVisibility(View.GONE);
                    kiloButton.setBackgroundResource(R.drawable.green_light_button);
                    kiloButton.setEnabled(false);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                destLat = 0;
                destLng = 0;
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * setMyLocationEnabled needs location permission, which onMapReady checked before this chain
     * began.
     */
    private void getStartData() {
        mMap.setMyLocationEnabled(true);

        // Refresh path: the fused client's last location is used. If it is null, loading stops and
        // kilo keeps its previous value.
        if (refresh.equals("enable")) {
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override public void onSuccess(Location location) {
                    if (location == null) {
                        loading.setVisibility(View.GONE);
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                        }
                        return;
                    }

                    start = new LatLng(location.getLatitude(), location.getLongitude());
                    end = new LatLng(destLat, destLng);

                    // The map is cleared so that markers and polylines from an earlier route do
                    // not stay when the new ones are drawn.
                    mMap.clear();
                    calculateDistance(start, end);
                }
            });
        } else {
            // Start-up path, tried in order: the GPS tracker, then the last known location of the
            // best enabled provider, then live updates from that provider.
            if (isGPSEnabled()) {
                myLocation = gpsTracker.getLocation();
                if (myLocation != null) {
                    start = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    end = new LatLng(destLat, destLng);

                    mMap.clear();
                    calculateDistance(start, end);
                } else {
                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    // String.valueOf turns a null provider into the text "null", so the next
                    // lookup runs even when no provider is enabled.
                    String provider = String.valueOf(locationManager.getBestProvider(criteria, true)).toString();
                    Location locationProvider = locationManager.getLastKnownLocation(provider);
                    if (locationProvider != null) {
                        start = new LatLng(locationProvider.getLatitude(), locationProvider.getLongitude());
                        end = new LatLng(destLat, destLng);

                        mMap.clear();
                        calculateDistance(start, end);
                    } else {
                        // Asks for updates at least every 1000 ms with no minimum distance;
                        // onLocationChanged handles the first fix and then unregisters.
                        locationManager.requestLocationUpdates(provider, 1000, 0, this);
                    }
                }
            } else {
                // GPS is off: loading stops and the user is asked to turn it on, and no route is
                // requested.
                loading.setVisibility(View.GONE);
                showGPSDialog();
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                }
            }
        }
    }

    /**
     * Only the GPS provider counts; the network provider being on does not make this true.
     */
    private boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The directions request is signed with the maps key from string resources, and routes come
     * back through the listener.
     */
    private void calculateDistance(LatLng start1, LatLng end1) {

        String mapKey = getString(R.string.google_maps_key);

        callGetDistanceMapAPI.call(start1, end1, mapKey);
        callGetDistanceMapAPI.setDirectionFinderListener(new CallGetDistanceMapAPI.DirectionFinderListener() {
            @Override
            public void onDirectionFinderSuccess(List<Route> routes) {
                // A null route list leaves the map and the kilo value unchanged.
                if (routes != null) {
                    updateMap(routes);
                }
            }

            @Override
            public void onDirectionFinderFailed() {
                // Resetting to -1 makes the pickup button report that no location is known instead
                // of using a stale distance.
                kilo = -1;
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                }
            }
        });

    }

    /**
     * kilo starts at 0 and each route overwrites it, so when several routes come back, the last
     * one sets the distance, labels and button state.
     */
    private void updateMap(List<Route> routes) {
        kilo = 0;

        for (Route route : routes) {
            // The start marker is red and the end marker green, each titled with its address.
            MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.title(route.startAddress);
            markerOptions1.position(route.startLocation);
            markerOptions1.icon(getMarkerIcon("#FF3535"));
            mMap.addMarker(markerOptions1);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(route.endAddress);
            markerOptions.position(route.endLocation);
            markerOptions.icon(getMarkerIcon("#2AB775"));
            mMap.addMarker(markerOptions);

            // The camera fits the start and end points with 250 px of padding, animated over 2000
            // ms.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(route.startLocation);
            builder.include(route.endLocation);

            LatLngBounds bounds = builder.build();

            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250), 2000, null);
            String distanceText = route.distance.text;
            String timeText = route.duration.text;

            // The distance text is split on its first space into a number and a unit: "0.8 km"
            // gives 0.8, while "650 m" goes through the else branch and gives 0.65.
            String[] splitStr = distanceText.split(" ");
            String overview = splitStr[0];
            String overKm = splitStr[1];
            if (overKm.equals("km")) {
                kilo = Double.parseDouble(overview);
            } else {
                kilo = Double.parseDouble(overview);
                kilo = kilo / 1000;
            }

            kiloTextView.setText(distanceText);
            timeTextView.setText(timeText);

            // The polyline follows the decoded route points in order, drawn geodesic and 10 px
            // wide in the bitter_sweet colour.
            PolylineOptions polyLineOptions = new PolylineOptions().
                    geodesic(true).
                    color(RecieveMapFragment.this.getResources().getColor(R.color.bitter_sweet)).
                    width(10);

            for (int i = 0; i < route.points.size(); i++)
                polyLineOptions.add(route.points.get(i));

            mMap.addPolyline(polyLineOptions);

            // When unlocked, a distance above 1 km disables the button and shows overKilo (e.g.
            // 1.3), and 1 km or less enables it (e.g. 0.9). When locked, both the pickup and
            // refresh buttons are disabled.
            if (status.equals("unlock")) {

                if (kilo > 1) {

                    kiloButton.setEnabled(false);
                    kiloButton.setBackgroundResource(R.drawable.green_light_button);
                    showDenied(overKilo);
                } else {
                    kiloButton.setEnabled(true);
                    kiloButton.setBackgroundResource(R.drawable.green_dark_button);
                }

            } else {
                kiloButton.setEnabled(false);
                kiloButton.setBackgroundResource(R.drawable.green_light_button);
                refreshButton.setEnabled(false);
            }
        }

        // Runs after the loop even when the list is empty, so loading always stops once routes
        // arrive.
        loading.setVisibility(View.GONE);
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Only the hue of the colour is kept; saturation and brightness are dropped because the
     * default marker accepts just a hue.
     */
    private BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Both branches reload the school data and route. They differ only in refresh: "enable" uses
     * the fused last location, and "disable" goes through the GPS check, which shows the GPS
     * dialog.
     */
    private void refreshLocation() {
        if (isGPSEnabled()) {
            refresh = "enable";
            loading.setVisibility(View.VISIBLE);
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
            }
            getDestinationData();
        } else {
            refresh = "disable";
            loading.setVisibility(View.VISIBLE);
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);
            }
            getDestinationData();
        }
    }

    /**
     * Sends the pickup announcement for this school and parent. The first element of the response
     * list holds the outcome, and the progress dialog is closed before any result dialog appears.
     */
    private void announcementData() {

        long school_id = UserData.getSchoolID(getActivity());
        long parent_id = Long.parseLong(UserData.getUserID(getActivity()));

        callGetAnnouncementLocationAPI.call(school_id, parent_id, 1);
        callGetAnnouncementLocationAPI.setCallAPIEventListener(new CallGetAnnouncementLocationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<AnnouncementSchoolModel> announcement) {

                String announcementStatus = announcement.get(0).getAnnounceStatus();
                mainActivity.dismissProgressDialog();
                if (announcementStatus.equals("ok")) {
                    // The locked state is applied only when the user confirms the success dialog.
                    showSuccessDialog(completedText);
                } else {
                    showFailDialog(failText);
                }
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                mainActivity.dismissProgressDialog();
                showFailDialog(errorText);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Pressing OK locks the screen: status becomes "lock" and both buttons are disabled, so no
     * second request can be sent from this view.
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
                kiloButton.setBackgroundResource(R.drawable.green_light_button);
                refreshButton.setEnabled(false);
            }
        });
        successDialog.show();
    }

    /**
     * Shows the message with an empty title; nothing changes state when it closes.
     */
    private void showFailDialog(String message) {
        customAlertDialog = new CustomAlertDialog(getActivity(), "", message);
        customAlertDialog.show();
    }

    /**
     * Stops the provider updates from getStartData's fallback and the GPS tracker. onResume starts
     * the flow again.
     */
    @Override public void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        gpsTracker.stopUsingGPS();
    }

    /**
     * The three API helpers' pending requests are cancelled when the fragment stops.
     */
    @Override public void onStop() {
        super.onStop();
        callGetSchoolLocationAPI.cancelRequest();
        callGetDistanceMapAPI.cancelRequest();
        callGetAnnouncementLocationAPI.cancelRequest();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
    }

    private void showGPSDialog() {
        gpsSetupDialog = new GPSSetupDialog(getActivity(), pleaseOpenGps);
        gpsSetupDialog.show();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the first fix is used: updates are removed at once, then the same route steps as the
     * other paths follow.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);

        start = new LatLng(location.getLatitude(), location.getLongitude());
        end = new LatLng(destLat, destLng);

        mMap.clear();
        calculateDistance(start, end);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    /**
     * If the provider is switched off while a fix is awaited, loading stops and the GPS dialog
     * replaces the wait.
     */
    @Override
    public void onProviderDisabled(String s) {
        loading.setVisibility(View.GONE);
        showGPSDialog();
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * A dialog that is already showing is dismissed first, so only one of these notices is on
     * screen at a time.
     */
    private void showDenied(String message) {
        if (customAlertDialogLeave != null &&
                customAlertDialogLeave.isShowing() &&
                !getActivity().isFinishing()) {
            customAlertDialogLeave.dismiss();
            customAlertDialogLeave = null;
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", message);
        customAlertDialogLeave.show();
    }

    public double calculation(double oldLat, double oldLng, double newLat, double newLng) {
        int radius = 6371;
        double latDistance = Math.toRadians(newLat - oldLat);
        double lonDistance = Math.toRadians(newLng - oldLng);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(oldLat)) * Math.cos(Math.toRadians(newLat))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        Integer.valueOf((new DecimalFormat("####")).format(radius * c / 1.0));

        double distance = radius * 0.2/*km*/;

        return distance;
    }

}
