/*
 * Shows the school's shop list with the user's balance, and decides through a chain of server
 * calls whether that list may be shown. If the device is online when the view is built, touches to
 * the window are blocked and checkServer runs. A status code of 200 leads to checkStatus, whose
 * authentication result goes to stateAuthenModel; the PIN check in checkRegist then either loads
 * the balance and shops or swaps in RegistPinFragment. Each asynchronous callback clears the touch
 * block again. Tapping a shop row opens TheReceiptActivity for that shop.
 */
package school.dranolix.jabjaiapp.shopping.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.callapi.shopping.CallGetShopsAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.model.shopping.ShopModel;
import school.dranolix.jabjaiapp.shopping.ProductFragment;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import school.dranolix.jabjaiapp.shopping.adapter.RecyclerAdapter;
import school.dranolix.jabjaiapp.shopping.pincode.RegistPinFragment;
import school.dranolix.jabjaiapp.shopping.pincode.callapi.CallGetCheckRegistPinCodeAPI;
import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ShopFragment extends Fragment {

    /**
     * Rebuilt on every checkStatus call; the listener it receives is kept in
     * getAuthenticationEventListener and reused.
     */
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Holds the rows given to the adapter, in the same order, so a tap position indexes straight
     * into it.
     */
    private List<ShopModel> shopModels;

    /**
     * UI texts filled by loadStringTH or loadStringEN before any view uses them.
     */
    private String noShop;
    private String shoppingTitle;
    private String titleBalance;
    private String titieBaht;
    private String systemNotOpen;
    private String notPermissionText;
    private String pleaseContactText;
    private String alertTitlePassword;
    private String connectFail;


   private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private TextView tvBalance;


    private CallGetServerStatusAPI callGetServerStatusAPI;


    private TextView tvNoList;
    private View loading;
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager LayoutManager;
    /**
     * Groups thousands and keeps at most two fraction digits, so in a comma-grouping locale
     * 1234567.891 becomes "1,234,567.89" and 250.0 becomes "250".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###.##");
    private CallGetShopsAPI callGetShopsFeeAPI;
    private MainActivity activity = new MainActivity();
    private CustomAlertDialogLeave customAlertDialogLeave;
    private CustomAlertDialogLeave customAlertDialogNoShop;
    /**
     * Gets one entry for each authentication result with a non-null model.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    /**
     * Set to true once a teacher's menus grant the shop entry; nothing shown here sets it back to
     * false.
     */
    private boolean shopping = false;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    public static final String TAG = "ShopFragment";
    private AlertChangePasswordDialog alertChangePasswordDialog;
   private TextView titleBalanceTextView, titleBahtTextView;

    private ExitAppDialog exitAppDialog;


    /**
     * For a language other than TH or EN, none of the texts are set and they all stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringEN() {
        noShop = "No Shops";
        shoppingTitle = "Shop";
        titleBalance = "Balance";
        titieBaht = "Bht";
        systemNotOpen = "Sorry, this function is not supported for your school \n or there is no shop available for mobile payment.";
        notPermissionText = "You don't have permission to use this menu";
        pleaseContactText = "Please contact your school system administrator";
        // getString needs the fragment to be attached to its host; it is when this runs from
        // onCreate.
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectFail = getString(R.string.connection_fail_eng);
    }

    private void loadStringTH() {
        noShop = "ไม่มีร้านค้า";
        shoppingTitle = "ร้านค้า";
        titleBalance = "ยอดเงินคงเหลือ";
        titieBaht = "บ.";
        systemNotOpen = "ขอโทษด้วยค่ะ โรงเรียนของคุณยังไม่รองรับฟังก์ชันนี้ \n หรือ ยังไม่สร้างร้านค้าสำหรับแอพพลิเคชัน";
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        alertTitlePassword = getString(R.string.alert_secure);
        connectFail = getString(R.string.connection_fail);

    }

    /**
     * Attaches an empty arguments bundle; nothing in this fragment reads from it.
     */
    public static ShopFragment newInstance() {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the title is set, because updateTitleBarText needs shoppingTitle to be
        // filled.
        loadStringResource();
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateTitleBarText(shoppingTitle);
        activity.updateExpandableNavbar();
        // Created here so checkServer, which initInstances calls, can use it.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_all, container, false);
        initInstances(rootView);
        return rootView;
    }

    /**
     * Wires the list, the balance header and the tap handling, then starts the server check only
     * when the device is online.
     */
    private void initInstances(View rootView) {
        loading = rootView.findViewById(R.id.loading);
        tvNoList = (TextView) rootView.findViewById(R.id.tvNoList);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.lv_mane);
        mRecyclerView.setHasFixedSize(true);
        LayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(LayoutManager);
        loading.setVisibility(View.VISIBLE);

        // Tap and long tap behave the same: when offline they only report the lost connection to
        // MainActivity, otherwise they open the receipt screen.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    Intent intent = new Intent(view.getContext(), TheReceiptActivity.class);
                    // The position comes from the adapter, which is built from shopModels, so row
                    // n matches shopModels.get(n).
                    intent.putExtra("shop_id", shopModels.get(position).getShopId());
                    intent.putExtra("shopName", shopModels.get(position).getShopName());

                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, final int position) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    Intent intent = new Intent(view.getContext(), TheReceiptActivity.class);
                    intent.putExtra("shop_id", shopModels.get(position).getShopId());
                    intent.putExtra("shopName", shopModels.get(position).getShopName());

                    startActivity(intent);

                }
            }
        }));

        tvBalance = (TextView) rootView.findViewById(R.id.tvBalance);
        tvBalance.setTypeface(tvBalance.getTypeface(), Typeface.BOLD);
        // Shows 0 until getUserInfo returns the real amount.
        tvBalance.setText(0 + "");
        titleBalanceTextView = (TextView) rootView.findViewById(R.id.balanceFirst);
        titleBahtTextView =  (TextView) rootView.findViewById(R.id.balanceLast);
        titleBalanceTextView.setTypeface(titleBahtTextView.getTypeface(), Typeface.BOLD);
        titleBahtTextView.setTypeface(titleBahtTextView.getTypeface(), Typeface.BOLD);
        titleBalanceTextView.setText(titleBalance);
        titleBahtTextView.setText(titieBaht);
        // When offline the spinner is hidden and no server call is made, so the list stays empty.
        if (!ConnectivityReceiver.isConnected()) {
            loading.setVisibility(View.GONE);
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // FLAG_NOT_TOUCHABLE makes the window ignore touches while the check chain runs;
                // every callback below clears it again.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        }


    }

    /**
     * Starts a fresh list on each call so repeated loads do not add the same shops twice, then
     * asks for the shops of the user's school.
     */
    private void getShopData() {
        shopModels = new ArrayList<>();
        callGetShopsFeeAPI = new CallGetShopsAPI(getActivity());
        callGetShopsFeeAPI.setCallAPIEventListener(new CallGetShopsAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ShopModel> shopModel) {
                if (shopModel != null) {
                    for (int i = 0; i < shopModel.size(); i++) {
                        // Copies only the id, name and picture of each shop into a new model.
                        ShopModel model = new ShopModel(shopModel.get(i).getShopId(), shopModel.get(i).getShopName(), shopModel.get(i).getPicture());
                        shopModels.add(model);
                    }
                    // An empty result still sets an empty adapter, but the list is hidden and the
                    // not-supported message is shown.
                    if (shopModels.size() < 1) {
                        tvNoList.setText(systemNotOpen);
                        tvNoList.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    RecyclerAdapter recyclerAdapter = new RecyclerAdapter(getActivity(), shopModels);
                    mRecyclerView.setAdapter(recyclerAdapter);
                } else {
                    tvNoList.setVisibility(View.VISIBLE);
                    tvNoList.setText(systemNotOpen);
                    mRecyclerView.setVisibility(View.GONE);

                }
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                tvNoList.setVisibility(View.VISIBLE);
                tvNoList.setText(systemNotOpen);
                mRecyclerView.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetShopsFeeAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Dismisses any copy of this dialog that is still showing before it opens a new one with no
     * title.
     */
    private void showAlertSuccessDialog(String message) {
        if (customAlertDialogNoShop != null && customAlertDialogNoShop.isShowing()) {
            customAlertDialogNoShop.dismiss();
            customAlertDialogNoShop = null;
        }
        customAlertDialogNoShop = new CustomAlertDialogLeave(getActivity(), null, message);
        customAlertDialogNoShop.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        ProductFragment productFragment = new ProductFragment();
        productFragment.numBerModel = new ArrayList<>();
    }


    @Override
    public void onPause() {
        super.onPause();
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
     * Asks the server whether this user has registered a shopping PIN; the result decides between
     * loading the shop data and the PIN registration screen.
     */
    private void checkRegist() {
        CallGetCheckRegistPinCodeAPI callGetCheckRegistPinCodeAPI = new CallGetCheckRegistPinCodeAPI(getActivity());
        callGetCheckRegistPinCodeAPI.setmCallAPIEventListener(new CallGetCheckRegistPinCodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ResultPinCodeModel> resultPinCodeModels) {
                loading.setVisibility(View.GONE);
                // Only the first result is read, so the list must hold at least one element; any
                // message other than exactly "Success" leads to PIN registration.
                if (resultPinCodeModels.get(0).getResultMessage().equals("Success")) {
                    // Balance and shops are requested together; their callbacks can arrive in
                    // either order.
                    getUserInfo();
                    getShopData();
                } else {
                    RegistPinFragment registPinFragment = new RegistPinFragment();
                    replaceFragment(registPinFragment);
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String resultMessage) {
                loading.setVisibility(View.GONE);
                tvNoList.setVisibility(View.VISIBLE);
                // Unlike the shop load failure, a failed PIN check shows the connection-failure
                // text.
                tvNoList.setText(connectFail);
                mRecyclerView.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // Long.parseLong throws NumberFormatException if the stored user ID is not a plain decimal
        // number.
        callGetCheckRegistPinCodeAPI.call(Long.parseLong(UserData.getUserID(getActivity())), UserData.getSchoolID(getActivity()));
    }

    /**
     * Records the new fragment in MainActivity, then puts it in place of this one in the main
     * content container.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets callbacks that arrive after the host saved its state still
        // swap fragments, at the cost that the change can be dropped if the state is later
        // restored.
        fragmentTransaction.replace(R.id.mainContent, fragment).commitAllowingStateLoss();

    }

    private void getUserInfo() {
        // The listener and API object are made once and reused, while the request itself is sent
        // on every call.
        if (mCallGetUserInfoAPI == null) {
            mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
            mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(UserInfoModel results) {
                    // When Utils.isInteger accepts the amount it is cast to int before formatting,
                    // so 250.0 becomes 250 and is shown as "250".
                    if (Utils.isInteger(results.getMoney())) {
                        tvBalance.setText(decimalFormat.format((int) results.getMoney()));
                    } else {
                        tvBalance.setText(decimalFormat.format((results.getMoney())));
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onUserDoesNotExist() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

                @Override
                public void onCallFailed() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }
            });
        }
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolId = UserData.getSchoolID(getActivity());
        mCallGetUserInfoAPI.call(userId, schoolId);
    }

    /**
     * Sends the stored user ID, token and school ID to the authentication service; a result with a
     * non-null model goes to stateAuthenModel.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    // The touch block is cleared first, so stateAuthenModel can set it again on
                    // the teacher path before checkRegist.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    // The getActivity check skips the result if the fragment has been detached,
                    // because the next steps need the host activity.
                    if (authenicationModel != null && getActivity() != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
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
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, token, schoolID);
    }



    /**
     * The describe text is matched exactly, so a message outside these cases only hides loading.
     * Teachers need a menu grant to shop, while students go straight to the PIN check.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        // Assumes getMenuModelList never returns null, since size is read before the switch.
        int menuModelSize = authenicationModel.getMenuModelList().size();
        String message = authenicationModel.getRequestDataDescribe();
        switch (message) {
            // A teacher with no menus is denied at once; otherwise the menus are searched for the
            // shop grant.
            case "Success": {
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    if (menuModelSize == 0) {
                        loading.setVisibility(View.GONE);
                        showDenied(notPermissionText + "\n" + pleaseContactText);
                    } else {
                        for (int menuIndex = 0; menuIndex < authenicationModel.getMenuModelList().size(); menuIndex++) {
                            MenuModel menuModel = authenicationModel.getMenuModelList().get(menuIndex);
                            String menuID = String.valueOf(menuModel.getMenuID());

                            // The grant is a menu whose ID is 16 that contains a submenu whose ID
                            // is also 16; both IDs are compared as decimal strings.
                            if (menuID.equals("16")) {
                                for (int submenuIndex = 0; submenuIndex < menuModel.getSubmenuModels().size(); submenuIndex++) {
                                    String submenuID = String.valueOf(menuModel.getSubmenuModels().get(submenuIndex).getSubmenuID());
                                    if (submenuID.equals("16")) {
                                        shopping = true;
                                    }
                                }
                            }
                        }
                        if (shopping == false) {
                            // In this branch shopping is false, so the text is "false" and the
                            // denial dialog is shown.
                            if (String.valueOf(shopping).equals("true")) {
                                hideDenied("");
                            } else {
                                loading.setVisibility(View.GONE);
                                showDenied(notPermissionText + "\n" + pleaseContactText);
                            }
                        } else {
                            // The connection is checked again here because time may have passed
                            // since initInstances.
                            if (!ConnectivityReceiver.isConnected()) {
                                loading.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).checkInternetConnectData(false);
                            } else {
                                ((MainActivity) getActivity()).checkInternetConnectData(true);
                                loading.setVisibility(View.VISIBLE);
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                                checkRegist();


                            }
                        }

                    }

                } else if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    // Any user type other than teacher or student matches neither branch, and no
                    // further call is made.
                    checkRegist();
                }

            }
            break;
            // A teacher who has not updated the password is asked to change it and gets no further
            // here, while a student goes on to the PIN check.
            case "User Not Update PassWord": {
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                } else if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    checkRegist();
                }
            }
            break;
            // Any of these three messages ends the session through MainActivity.logout.
            case "User Not Found":
            case "User Delete":
            case "Token Not Match":
                logout();
                break;
            default:
                // No dialog or message is shown here, so the screen is left empty.
                loading.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * Any earlier password dialog is dismissed first, so at most one is open; OK closes it and
     * opens ChangePasswordActivity, and Cancel does nothing.
     */
    private void showAlertPasswordDialog(String meg) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), meg);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);

            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }


    /**
     * The earlier dialog is dismissed only if it is showing and the host is not finishing, then a
     * new one with an empty title is shown.
     */
    private void showDenied(String message) {
        if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing() && !getActivity().isFinishing()) {
            customAlertDialogLeave.dismiss();
            customAlertDialogLeave = null;
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", message);
        customAlertDialogLeave.show();
    }

    /**
     * Dismisses any showing denial dialog and leaves a new, dismissed dialog in the field, so no
     * denial is on screen afterwards.
     */
    private void hideDenied(String message) {
        if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing() && !getActivity().isFinishing()) {
            customAlertDialogLeave.dismiss();
            customAlertDialogLeave = null;
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", message);
        customAlertDialogLeave.dismiss();
    }


    private void logout() {
        // Reads the host again, because the fragment may have been detached by the time the
        // authentication reply comes back.
        activity = (MainActivity) getActivity();
        if (activity != null) {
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
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Asks for the server status; with status 200 the chain goes on to authentication, otherwise
     * the server message replaces this screen.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int serverStatusCode = serverModel.getServerStatusCode();
                String serverMsg = serverModel.getServerMessage();
                if (serverStatusCode == 200) {
                    checkStatus();
                } else {
                    // The notice fragment takes the server's message text and then replaces this
                    // fragment through replaceFragment.
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(serverMsg);
                    replaceFragment(noticeDetailFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failed status call offers only the exit dialog, so the user cannot stay on
                // this screen and retry.
                showExitApp(connectFail);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });
    }

    /**
     * Shows the message in an exit dialog whose OK button ends the process.
     */
    private void showExitApp(String message) {
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                // System.exit(0) stops the whole app process at once, without the normal activity
                // teardown.
                System.exit(0);
            }
        });
    }


}
