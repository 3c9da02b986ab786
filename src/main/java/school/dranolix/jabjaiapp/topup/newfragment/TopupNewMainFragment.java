/*
 * Shows the signed-in user's balance and a list of top-up amounts, then hands the chosen amount to
 * a web-view top-up fragment. Each resume with a connection blocks touches on the window, shows
 * the loading view and runs a chain: server status, then authentication, then user info, with
 * later callbacks clearing the touch block. The authentication result decides whether a teacher
 * may use the menu, must change password, or is logged out, while students go straight to their
 * info. Labels are fields filled once in onCreate from the stored language, and item clicks are
 * matched against those same fields, so the list and the click handling depend on one load.
 */
package school.dranolix.jabjaiapp.topup.newfragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.topup.newfragment.adapter.MoneyAdapter;
import school.dranolix.jabjaiapp.topup.newfragment.dialog.TopupSpecifyMoneyDialog;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Must be hosted by MainActivity, because onCreate, replaceFragment and onResume cast the host to
 * it.
 */
public class TopupNewMainFragment extends Fragment {

    /**
     * Attribute
     */

    // Attribute from layout
    private View loading;
    private ImageView dataProfileImageView;
    private TextView dataNameTextView;
    /**
     * Filled with the balance title, the formatted amount and the currency label when user info
     * arrives.
     */
    private TextView dataMoneyTextView;
    private ListView moneyListview;

    // Adapter
    private MoneyAdapter moneyAdapter;

    // Parent Activity
    private  MainActivity activity;

    // Dialog
    private CustomAlertDialog alertDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private ExitAppDialog exitAppDialog;
    private TopupSpecifyMoneyDialog topupSpecifyMoneyDialog;

    // String for language
    private String balanceTitle;
    private String topupMenuText;
    /**
     * The preset labels are both list text and lookup keys: selectListViewItem compares the
     * clicked text to them to pick a fixed amount.
     */
    private String fifty;
    private String onehundred;
    private String threehundred;
    private String fivehundred;
    private String identify;
    private String alertText;
    private String pleaseRefillMoney;
    /**
     * Shown when a custom amount is above 50000; pleaseRefillMoney covers amounts below 1.
     */
    private String pleasefiftyBaht;
    private String currentcyBaht;
    private String notPermissionText;
    private String pleaseContactText;
    private String alertTitlePassword;
    private String connectionFailed;

    /**
     * Built in initInstance in list order, so list position follows the order the labels are
     * added.
     */
    private List<String> topupList;

    /**
     * At most two decimals and no grouping, for example 1500.256 becomes "1500.26".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Thousands grouping and no decimals, for example 1500 becomes "1,500".
     */
    private DecimalFormat decimalNoneDotFormat = new DecimalFormat("#,###");
    private DecimalFormat decimalDotFormat = new DecimalFormat("#,###.##");

    private CallGetUserInfoAPI callGetUserInfoAPI;

    // get authentication
    private TextView tvNoList;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    /**
     * Every non-null successful authentication model is appended here before it is handled.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    /**
     * Reset before each teacher permission check and set to true when the top-up submenu is
     * found.
     */
    private boolean refill = false;

    // get server status
    private CallGetServerStatusAPI callGetServerStatusAPI;

    /**
     * Runs in onCreate, before onCreateView, because the title and list labels are read from the
     * fields it sets. Only Thai and English are handled; any other stored language leaves every
     * string field null.
     */
    private void loadStringResource() {

        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Mixes literal text with string resources; getString needs the fragment attached, which holds
     * during onCreate.
     */
    private void loadStringTH() {
        balanceTitle = "ยอดคงเหลือ";
        topupMenuText = getString(R.string.topup_titlebar_text);
        fifty = "เติม 50 บาท";
        onehundred = "เติม 100 บาท";
        threehundred = "เติม 300 บาท";
        fivehundred = "เติม 500 บาท";
        identify = "ระบุจำนวนเงิน";
        alertText = getString(R.string.alert);
        pleaseRefillMoney = "กรุณาระบุจำนวนเงิน";
        pleasefiftyBaht = "ระบุจำนวนเงินได้ไม่เกิน 50,000 บาท";
        currentcyBaht = getString(R.string.profile_currency);
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        balanceTitle = "Balance";
        topupMenuText = getString(R.string.topup_titlebar_text_eng);
        fifty = "Top Up 50 Baht";
        onehundred = "Top Up 100 Baht";
        threehundred = "Top Up 300 Baht";
        fivehundred = "Top Up 500 Baht";
        identify = "Other";
        alertText = getString(R.string.alert_eng);
        pleaseRefillMoney = "Please input top up amount.";
        pleasefiftyBaht = "Top up amount can not exceed \n 50,000 Baht";
        currentcyBaht = getString(R.string.profile_currency_eng);
        notPermissionText = "You don't have permission to use this menu";
        pleaseContactText = "Please contact your school system administrator";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * Constructor
     */

    public TopupNewMainFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; the fragment reads nothing from its arguments.
     */
    public static TopupNewMainFragment newInstance() {
        TopupNewMainFragment fragment = new TopupNewMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Life cycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Strings must load before the title is set, since updateTitleBarText receives
        // topupMenuText.
        super.onCreate(savedInstanceState);

        loadStringResource();
        activity = ((MainActivity)getActivity());
        activity.setupToolbar();
        activity.updateTitleBarText(topupMenuText);
        activity.updateExpandableNavbar();

        // Created once per fragment instance and reused by checkServer on every resume.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_topup_new_main, container, false);
        initInstance(view);
        return view;
    }

    private void initInstance(View view) {
        loading = view.findViewById(R.id.loading_data);
        // Stays visible until a callback in the server, authentication or user info chain hides
        // it.
        loading.setVisibility(View.VISIBLE);

        dataProfileImageView = (ImageView) view
                .findViewById(R.id.icon_topup);

        dataNameTextView = (TextView) view.findViewById(R.id.name_topup);

        dataMoneyTextView = (TextView) view.findViewById(R.id.money_topup);

        // Passing the current typeface keeps its family and only adds bold.
        dataNameTextView.setTypeface(dataNameTextView.getTypeface(), Typeface.BOLD);

        dataMoneyTextView.setTypeface(dataMoneyTextView.getTypeface(), Typeface.BOLD);

        moneyListview = (ListView) view.findViewById(R.id.money_list);

        /**
         * List View money
         */
        // Money
        topupList = new ArrayList<>();
        topupList.clear();
        // Adding order sets positions 0 to 4: 50, 100, 300, 500, then the custom-amount entry.
        topupList.add(fifty);
        topupList.add(onehundred);
        topupList.add(threehundred);
        topupList.add(fivehundred);
        topupList.add(identify);
        moneyAdapter = new MoneyAdapter(topupList, getActivity());
        moneyListview.setAdapter(moneyAdapter);

        moneyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is the label string itself, so toString gives back the same
                // text used as a lookup key.
                String text = moneyListview.getItemAtPosition(position).toString();

                selectListViewItem(text);
            }
        });
    }

    /**
     * Builds a new API object on each call and sets its listener before calling. The stored user
     * ID is a string parsed with Long.parseLong, so non-numeric text throws NumberFormatException.
     */
    private void getUserInfo() {
        callGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
        callGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(UserInfoModel model) {
                // Loading is hidden before the detach check so the spinner goes away even when the
                // rest is skipped.
                loading.setVisibility(View.GONE);

                // Glide.with and the window need a live activity; when the fragment is detached
                // the header is left untouched.
                if(getActivity() == null) {
                    return;
                }

                // The time-based signature gives Glide a new cache key on each load, so the photo
                // is fetched again rather than served from its cache.
                if(model.getImageUrl() != null && model.getImageUrl().length() > 0) {
                    Glide.with(getActivity()).load(model.getImageUrl())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(dataProfileImageView);
                } else {
                    // Clearing cancels any pending Glide request so it cannot later overwrite the
                    // placeholder set below.
                    Glide.with(getActivity()).clear(dataProfileImageView);
                    // Sex 0 gets the man icon; any other value gets the woman icon.
                    if(model.getSex() == 0) {
                        dataProfileImageView.setImageResource(R.mipmap.man_user);
                    } else {
                        dataProfileImageView.setImageResource(R.mipmap.women_user);
                    }

                }

                // Plain concatenation, so a null name part shows as the text "null".
                dataNameTextView.setText(model.getFirstName() + " " + model.getLastName());

                // When Utils.isInteger accepts the amount it uses grouping with no decimals, for
                // example 1500 as "1,500"; otherwise up to two decimals with no grouping.
                if(Utils.isInteger(model.getMoney())) {
                    dataMoneyTextView.setText(balanceTitle + " " + decimalNoneDotFormat.format(model.getMoney()) + " " + currentcyBaht);
                } else {
                    dataMoneyTextView.setText(balanceTitle + " " + decimalFormat.format(model.getMoney()) + " " + currentcyBaht);
                }

                if(getActivity() != null && !getActivity().isFinishing()) {
                    // Undoes the FLAG_NOT_TOUCHABLE set in onResume so the user can tap the list
                    // again.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onUserDoesNotExist() {
                loading.setVisibility(View.GONE);

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        callGetUserInfoAPI.call(userID, schoolID);
    }

    /**
     * Custom-amount text opens the dialog; other labels map to fixed amounts, for example "Top Up
     * 100 Baht" sets 100 before the web view replaces this fragment.
     */
    private void selectListViewItem(String key) {
        if(!key.equals(identify)) {
            TopupNewWebviewFragment topupNewWebviewFragment = new TopupNewWebviewFragment();

            if(key.equals(fifty)) {
                topupNewWebviewFragment.setMoneyData(50);
            }

            if (key.equals(onehundred)) {
                topupNewWebviewFragment.setMoneyData(100);
            }

            if(key.equals(threehundred)) {
                topupNewWebviewFragment.setMoneyData(300);
            }

            if(key.equals(fivehundred)) {
                topupNewWebviewFragment.setMoneyData(500);
            }

            replaceFragment(topupNewWebviewFragment);
        } else {
            showSpecifyDialog();
        }
    }

    /**
     * A new dialog is created on every click, and the amount it returns is checked here before
     * navigating.
     */
    private void showSpecifyDialog() {
        topupSpecifyMoneyDialog = new TopupSpecifyMoneyDialog(getActivity());
        topupSpecifyMoneyDialog.setSelectMoneyEventListener(new TopupSpecifyMoneyDialog.SelectMoneyEventListener() {
            @Override
            public void onSelectMoney(double money) {
                // Accepted range is 1 to 50000 inclusive: 50000 passes, 50000.5 shows the limit
                // message, and 0.5 asks for an amount.
                if(money > 50000) {
                    showDataDialog(pleasefiftyBaht);
                } else if(money < 1) {
                    showDataDialog(pleaseRefillMoney);
                } else {
                    TopupNewWebviewFragment topupNewWebviewFragment = new TopupNewWebviewFragment();
                    topupNewWebviewFragment.setMoneyData(money);

                    replaceFragment(topupNewWebviewFragment);
                }
            }
        });
        topupSpecifyMoneyDialog.show();
    }

    private void showDataDialog(String dataText) {
        // A new alert is built for each message, titled with the language's alert text.
        alertDialog = new CustomAlertDialog(getActivity(), alertText, dataText);
        alertDialog.show();
    }

    /**
     * The activity records the new fragment first, then it replaces whatever is in mainContent.
     * commitAllowingStateLoss lets callbacks that arrive after state is saved still navigate, at
     * the cost of the change being dropped if the activity is restored.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commitAllowingStateLoss();
    }

    private void storeDialogStatus(boolean isShow) {
        UserData.setShowDialogAgain(getActivity(), isShow);
    }

    private boolean getDialogStatus() {
        return UserData.getShowDialogAgain(getActivity());
    }

    /**
     * The listener is built once and reused, while a new API object is made on each check with the
     * stored user ID, token and school ID.
     */
    private void checkStatus() {
        if(getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel model) {
                    // A null model skips state handling, but the touch block is still cleared
                    // below.
                    if(model !=null) {
                        authenicationModels.add(model);
                        stateAuthenModel(model);
                    }

                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // A failed authentication call hides loading without showing any message.
                    loading.setVisibility(View.GONE);

                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schollID = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schollID);
    }

    /**
     * Called once per successful authentication. The menu count is read before the status switch
     * so the teacher branch can deny at once when the list is empty.
     */
    private void stateAuthenModel(AuthenicationModel model) {
        int menuAmount = model.getMenuModelList().size();
        String describe = model.getRequestDataDescribe();

        // Turns the server's description text into a code. Text is matched exactly, including
        // case. Unknown text gives "-1", which only hides loading, so neither user info nor any
        // dialog follows.
        switch (describe) {
            case "Success":
                describe = "0";
                break;
            case "User Not Update PassWord":
                describe = "1";
                break;
            case "Token Not Match":
                describe = "2";
                break;
            case "User Not Found":
                describe = "3";
                break;
            case "User Delete":
                describe = "4";
                break;
            default:
                describe = "-1";
                break;
        }

        // Only status "0" checks menus; "1" depends on user type and "2" to "4" all log out.
        switch (describe) {
            case "0": //Success
                // Teachers need a menu grant, while students go straight to their info.
                if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    if(menuAmount == 0) {
                        showDenied(notPermissionText + "\n" + pleaseContactText);
                    } else {
                        // Reset on every check so a grant found by an earlier authentication does
                        // not carry over.
                        refill = false;
                        for(int i=0; i<model.getMenuModelList().size(); i++) {
                            MenuModel list = model.getMenuModelList().get(i);
                            int menuID = list.getMenuID();

                            // IDs are compared as text; a teacher passes only when the menu with
                            // ID 15 lists a submenu with ID 15.
                            if(String.valueOf(menuID).equals("15")) {
                                for(int j=0; j<list.getSubmenuModels().size(); j++) {
                                    SubmenuModel dataSubmenu = list.getSubmenuModels().get(j);
                                    int subID = dataSubmenu.getSubmenuID();

                                    if(String.valueOf(subID).equals("15")) {
                                        refill = true;
                                    }
                                }
                            }
                        }

                        // refill decides the outcome: false ends in the denial dialog, true loads
                        // user info.
                        if(!refill) {
                            if(String.valueOf(refill).equals("true")) {
                                hideDenied("");

                                getUserInfo();
                            } else {
                                showDenied(notPermissionText + "\n" + pleaseContactText);
                            }
                        } else {
                            getUserInfo();
                        }
                    }
                } else if(UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    getUserInfo();
                }
                break;
            case "1": //Force User Change password
                // Teachers are sent to the password dialog; students are not forced and go on to
                // load their info.
                if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                } else if(UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    getUserInfo();
                }
                break;
            case "2": //Require User Login (Force Logout)
                // Statuses 2, 3 and 4 all end the session through the activity.
                logout();
                break;
            case "3": //User Not found
                logout();
                break;
            case "4": //User Delete (Force Logout)
                logout();
                break;
            default:
                // Unknown status text ends here, hiding loading with no message.
                loading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Any earlier password dialog is dismissed first so repeated resumes do not stack dialogs. OK
     * closes the dialog and opens ChangePasswordActivity; Cancel does nothing.
     */
    private void showAlertPasswordDialog(String dataText) {
        if(alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }

        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), dataText);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();

                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                // Returning from that activity resumes this fragment, which reruns the whole check
                // chain.
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });

        alertChangePasswordDialog.show();
    }

    /**
     * Hides loading, closes a leave dialog that is still showing, then shows a new one with the
     * given text.
     */
    private void showDenied(String dataText) {
        loading.setVisibility(View.GONE);

        if(customAlertDialogLeave != null) {
            if(customAlertDialogLeave.isShowing()) {
                // Dismissing is skipped while the activity is finishing, since its window may
                // already be going away.
                if(!getActivity().isFinishing()) {
                    customAlertDialogLeave.dismiss();
                }

                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), alertText, dataText);
        customAlertDialogLeave.show();
    }

    /**
     * Closes a showing leave dialog the same way as showDenied, then leaves the field holding a
     * new dialog that is dismissed straight away.
     */
    private void hideDenied(String dataText) {
        if(customAlertDialogLeave != null) {
            if(customAlertDialogLeave.isShowing()) {
                if(!getActivity().isFinishing()) {
                    customAlertDialogLeave.dismiss();
                }

                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", dataText);
        customAlertDialogLeave.dismiss();
    }

    /**
     * The host is read again because this may run from a late callback; when detached, nothing
     * happens.
     */
    private void logout() {
        activity = ((MainActivity)getActivity());
        if(activity != null) {
            activity.logout();
        }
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
        // Every resume reruns the whole chain, so coming back from another screen refreshes status
        // and balance.
        super.onResume();

        // Offline, the activity is told, loading is hidden, and no API call is made.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loading.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);

            if(getActivity() != null && !getActivity().isFinishing()) {
                // Blocks all touches on the window until a later callback clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            checkServer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Utility
     */

    private void checkServer() {
        // The call is started before its listener is set; the same API object and a new listener
        // are used on each resume.
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel model) {
                int serverStatusCode = model.getServerStatusCode();
                String serverMessage = model.getServerMessage();

                // Status 200 moves on to authentication; any other code replaces this fragment
                // with the server's notice text.
                if(serverStatusCode == 200) {
                    checkStatus();
                } else {
                    loading.setVisibility(View.GONE);

                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(serverMessage);
                    replaceFragment(fragment);

                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failed status call shows a dialog whose OK ends the app.
                showExitApp(connectionFailed);

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * The listener is attached after show; OK calls System.exit(0), which ends the whole process
     * rather than just closing the activity.
     */
    private void showExitApp(String dataText) {
        exitAppDialog = new ExitAppDialog(getActivity(), dataText);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }
}
