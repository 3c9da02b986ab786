/*
 * Lists the other accounts kept in the local content provider that share the signed-in user's
 * group, and lets the user send a remove-notification request for one of them or go on to add
 * another account. onCreate picks the localized strings and sets up the host activity's toolbar.
 * onCreateView builds the list, fills it from the provider and wires the row and button listeners.
 * A row's remove click goes through sendRemove, which either calls the API at once or parks the
 * ids in the pending fields until the READ_PHONE_STATE result arrives in
 * onRequestPermissionsResult.
 */
package school.dranolix.jabjaiapp.switchuser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.notification.CallGetRemoveNotificationAPI;
import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

@SuppressLint("HardwareIds")
public class UpUserFragment extends Fragment {
    private ListUserAdapter adapter;
    private ListView listView;
    private List<ItemUser> friendList;
    private CallGetRemoveNotificationAPI callGetRemoveNotificationAPI;
    /**
     * Set by loadStringResource and stays null when the stored language is neither TH nor EN.
     */
    private String titlebarTest;
    private String addUserbtn;
    /**
     * Matched in onRequestPermissionsResult so that results for other request codes are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 5000;
    private MainActivity activity;
    private Button btnUpUser;
    /**
     * This flag and the two pending ids hold one remove request deferred while the permission
     * dialog is open. They are read only in onRequestPermissionsResult.
     */
    private boolean hasPendingRemove;
    private long pendingUserId;
    private long pendingFriendId;

    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        addUserbtn = getString(R.string.add_user_btn);
        titlebarTest = getString(R.string.add_user_titlebar);
    }

    private void loadStringEN() {
        addUserbtn = getString(R.string.add_user_btn_eng);
        titlebarTest = getString(R.string.add_user_titlebar_eng);
    }

    /**
     * The argument bundle stays empty because the fragment reads no arguments.
     */
    public static UpUserFragment newInstance() {
        UpUserFragment fragment = new UpUserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateTitleBarText and before initInstances, since titlebarTest and
        // addUserbtn are null until it has run.
        loadStringResource();
        // The cast needs the host to be a MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(titlebarTest);
        activity.setToolbarBackMode();

        // One API object per fragment, reused by every removeToken call.
        callGetRemoveNotificationAPI = new CallGetRemoveNotificationAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upuser_switch, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        listView = view.findViewById(R.id.list_user);
        // The adapter holds this same list, so showAllFriends refills it in place instead of
        // assigning a new one.
        friendList = new ArrayList<>();
        adapter = new ListUserAdapter(getActivity(), R.layout.list_user_switch, friendList);
        listView.setAdapter(adapter);
        // Runs after setAdapter so that notifyDataSetChanged reaches the attached adapter.
        showAllFriends();

        adapter.setOnNewClickListener(new ListUserAdapter.OnNewClickListener() {
            @Override
            public void onClick(long userId, long friendId) {
                // The ids go to strings here and back to long in sendRemove; the round trip keeps
                // the same value.
                String uid = String.valueOf(userId);
                String fid = String.valueOf(friendId);
                sendRemove(uid, fid);
            }
        });

        btnUpUser = view.findViewById(R.id.btnSubmit);
        btnUpUser.setText(addUserbtn);
        btnUpUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click reports the connection state to the activity, and the login fragment
                // opens only when connected.
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    UpUserLoginFragment loginFragment = UpUserLoginFragment.newInstance();
                    replaceFragment(loginFragment);
                }
            }
        });
    }

    /**
     * Rebuilds friendList from every provider row and keeps only the rows in the current group
     * other than the current user. Example: with group "G1" and user id "7", the row (G1, 7) is
     * skipped, (G1, 9) is listed and (G2, 9) is skipped.
     */
    public void showAllFriends() {
        friendList.clear();
        // A null projection and selection return all columns and all rows; the filtering is done
        // below in Java.
        Cursor cursor = getContext().getContentResolver().query(CustomContentProvider.CONTENT_URI,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // getColumnIndex returns -1 for a missing column; the Range suppression only
                // silences the lint check on that.
                @SuppressLint("Range") String tableName = cursor.getString(cursor.getColumnIndex("name"));
                @SuppressLint("Range") String tableSex = cursor.getString(cursor.getColumnIndex("sexuser"));
                @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex("iduser"));
                @SuppressLint("Range") String user = cursor.getString(cursor.getColumnIndex("user"));
                @SuppressLint("Range") String pass = cursor.getString(cursor.getColumnIndex("passuser"));
                @SuppressLint("Range") String groupMain = cursor.getString(cursor.getColumnIndex("mainuser"));
                @SuppressLint("Range") String imguser = cursor.getString(cursor.getColumnIndex("imguser"));
                @SuppressLint("Range") String imgversion = cursor.getString(cursor.getColumnIndex("imgversion"));
                @SuppressLint("Range") String schoolId = cursor.getString(cursor.getColumnIndex("idschool"));
                // A null version becomes 0; a non-numeric version throws NumberFormatException out
                // of the method.
                int imgversionInt = (imgversion == null) ? 0 : Integer.parseInt(imgversion);
                // only other accounts of the current user's group are listed
                if (UserData.getUserIDGroup(getActivity()).equals(groupMain) && !UserData.getUserID(getActivity()).equals(id))
                {
                    ItemUser itemUser = new ItemUser(tableName, tableSex, id, user, pass, imguser, imgversionInt, schoolId);
                    friendList.add(itemUser);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        adapter.notifyDataSetChanged();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Records the fragment in the activity before committing. No back-stack entry is added, so
     * this screen is not restored by popping the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the connection state to the activity on every resume, including a return from
        // another screen.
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
     * If the permission is already granted, the request goes out now. Otherwise the ids are stored
     * and the permission is requested, and a second click before the result replaces the stored
     * ids, so only the last request is sent.
     */
    private void sendRemove(String uid, String fid) {
        String token = FirebaseInstanceId.getInstance().getToken();
        long userId = Long.parseLong(uid);
        long friendId = Long.parseLong(fid);

        if (checkPermission()) removeToken(getDeviceID(), userId, friendId);
        else {
            pendingUserId = userId;
            pendingFriendId = friendId;
            hasPendingRemove = true;
            requestPermission();
        }
    }

    // device id
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String getDeviceID() {
        // API 29 and above use ANDROID_ID. API 26 to 28 use Build.getSerial, which needs
        // READ_PHONE_STATE, the reason for the check in sendRemove. Older versions read
        // Build.SERIAL.
        String deviceID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceID = Build.getSerial();
            } else {
                deviceID = Build.SERIAL;
            }
        }
        return deviceID;
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is cleared before the grant is checked, so a denial or an empty result array
        // drops the pending request.
        if (requestCode == PERMISSION_REQUEST_CODE && hasPendingRemove) {
            hasPendingRemove = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                removeToken(getDeviceID(), pendingUserId, pendingFriendId);
            }
        }
    }

    /**
     * Sends the current push token, both ids, the device id and the platform label "Android". A
     * 200 status is only logged, and failures are ignored.
     */
    @SuppressLint("HardwareIds")
    private void removeToken(String did, long userId, long friendId) {
        String token = FirebaseInstanceId.getInstance().getToken();
        callGetRemoveNotificationAPI.call(token, userId, friendId, did, "Android");
        callGetRemoveNotificationAPI.setCallAPIEventListener(new CallGetRemoveNotificationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationModel result) {
                if (result.getNotificationStatusCode() == 200) {
                    Log.e("Result", "Remove Success");
                }
            }

            @Override
            public void onCallFailed() {
            }
        });
    }
}
