/*
 * Collects a six-digit PIN on an on-screen keypad and shows progress by filling six indicator
 * views. When the sixth digit is entered, it joins the digits and hands them to
 * RegistPinConfirmFragment. While the view is being built it checks connectivity. When online, it
 * blocks touches on the window and calls the authentication API. The callback unblocks the window
 * and passes the result to stateAuthenModel, which shows a denial dialog to teachers whose menus
 * lack the matching submenu, or logs the user out on token or user errors.
 */
package school.dranolix.jabjaiapp.shopping.pincode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class RegistPinFragment extends Fragment {
    private static final String HASH_ALGORITHM = "HmacSHA256";
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private FrameLayout frameLayout5;
    private FrameLayout frameLayout6;
    private FrameLayout frameLayout7;
    private FrameLayout frameLayout8;
    private FrameLayout frameLayout9;
    private FrameLayout frameLayout0;
    private FrameLayout frameLayoutDelete;
    private FrameLayout frameLayoutNext;
    private MainActivity activity;
    private TextView mPin1;
    private TextView mPin2;
    private TextView mPin3;
    private TextView mPin4;
    private TextView mPin5;
    private TextView mPin6;
    /**
     * Digits entered so far, one single-character string each, in tap order. Its size (0 to 6)
     * decides which indicator is filled on a digit tap or cleared on delete.
     */
    private List<String> mListPin;
    CustomAlertDialogNewsHomework completeDiaLog;
    CustomAlertDialogLeave failDiaLog;
    private String alertText;
    private String alertTitlePassword;

    private String notPermissionText;

    private AlertChangePasswordDialog alertChangePasswordDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    private View loadingData;

    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    /**
     * Set to true only when the menu scan in stateAuthenModel finds the matching submenu. Nothing
     * in this class resets it to false, so once set it stays true for this fragment instance.
     */
    private boolean shopping = false;

    /**
     * Picks the Thai or English text by the stored language. For any other language value neither
     * branch runs and notPermissionText stays unset.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        // ข้อความ
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
    }

    private void loadStringEN() {
        // ข้อความ
        notPermissionText = "You don't have permission to use this menu";
    }

    /**
     * Creates the fragment with an empty arguments Bundle, so getArguments() is non-null even
     * though nothing is read from it here.
     */
    public static RegistPinFragment newInstance() {
        RegistPinFragment fragment = new RegistPinFragment();

        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();


        // The cast requires the host to be MainActivity, or a ClassCastException is thrown. The
        // saved reference is later used by replaceFragment and by the success callback when the
        // fragment is detached.
        activity = (MainActivity) getActivity();

        activity.setupToolbar();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_pin, container, false);

        initInstance(view);

        return view;
    }

    /**
     * Binds every view, installs the keypad listeners, then either reports offline and stops, or
     * starts the authentication check.
     */
    private void initInstance(View view) {

        frameLayout1 = view.findViewById(R.id.frame_number1);
        frameLayout2 = view.findViewById(R.id.frame_number2);
        frameLayout3 = view.findViewById(R.id.frame_number3);
        frameLayout4 = view.findViewById(R.id.frame_number4);
        frameLayout5 = view.findViewById(R.id.frame_number5);
        frameLayout6 = view.findViewById(R.id.frame_number6);
        frameLayout7 = view.findViewById(R.id.frame_number7);
        frameLayout8 = view.findViewById(R.id.frame_number8);
        frameLayout9 = view.findViewById(R.id.frame_number9);
        frameLayout0 = view.findViewById(R.id.frame_number0);
        frameLayoutDelete = view.findViewById(R.id.frame_deletePin);
        frameLayoutNext = view.findViewById(R.id.frame_next);

        mPin1 = view.findViewById(R.id.text_pin1);
        mPin2 = view.findViewById(R.id.text_pin2);
        mPin3 = view.findViewById(R.id.text_pin3);
        mPin4 = view.findViewById(R.id.text_pin4);
        mPin5 = view.findViewById(R.id.text_pin5);
        mPin6 = view.findViewById(R.id.text_pin6);


        loadingData = view.findViewById(R.id.loading);
        // The spinner starts visible; the connectivity branch below either hides it at once or
        // leaves it up until the API callback.
        loadingData.setVisibility(View.VISIBLE);

        // Listeners are installed before the network check, so the keypad works offline. When
        // online, the touch block set below keeps taps out until the callback clears it.
        setPin();


        // Offline: the activity is told there is no connection, the spinner is hidden and no API
        // call is made, so no permission check happens.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loadingData.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loadingData.setVisibility(View.VISIBLE);


            // FLAG_NOT_TOUCHABLE stops every touch on the window. Both onCallSuccess and
            // onCallFailed clear it, so each call path must end in one of them or the screen stays
            // frozen.
            if (getActivity() == null || getActivity().isFinishing()) {
                //if activity doesn't exist (allows fragment to run independent)
            } else {
                //if activity exists
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            checkStatus();

        }
    }

    /**
     * Starts with an empty list each time the view is built, so digits from an earlier view are
     * not carried over.
     */
    private void setPin() {
        mListPin = new ArrayList<>();

        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check caps entry at six digits. At size 6 a seventh tap is ignored; in
                // practice the sixth tap already navigates away in conditionningPinButton.
                if (mListPin.size() <= 5) {
                    mListPin.add("1");
                    conditionningPinButton();
                }

            }
        });

        frameLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("2");
                    conditionningPinButton();
                }
            }
        });

        frameLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("3");
                    conditionningPinButton();
                }
            }
        });

        frameLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("4");
                    conditionningPinButton();
                }
            }
        });

        frameLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("5");
                    conditionningPinButton();
                }
            }
        });

        frameLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("6");
                    conditionningPinButton();
                }
            }
        });

        frameLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("7");
                    conditionningPinButton();
                }
            }
        });

        frameLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("8");
                    conditionningPinButton();
                }
            }
        });

        frameLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("9");
                    conditionningPinButton();
                }
            }
        });

        frameLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("0");
                    conditionningPinButton();
                }
            }
        });

        // Removes the last digit, then clears the indicator one past the new size. For example, 4
        // digits minus one leaves 3, so mPin4 is cleared. Going from 6 to 5 also hides and
        // disables the Next button. Delete on an empty list does nothing.
        frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() != 0) {
                    mListPin.remove(mListPin.size() - 1);
                    if (mListPin.size() == 5) {
                        frameLayoutNext.setVisibility(View.INVISIBLE);
                        frameLayoutNext.setEnabled(false);
                        mPin6.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 4) {
                        mPin5.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 3) {
                        mPin4.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 2) {
                        mPin3.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 1) {
                        mPin2.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 0) {
                        mPin1.setBackgroundResource(R.drawable.non_selected_item);
                    }
                }
            }
        });

        frameLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Called after each appended digit. It fills the indicator whose position equals the new size:
     * size 1 fills mPin1 and size 6 fills mPin6. Reaching six digits also triggers the hand-off to
     * the confirm screen.
     */
    private void conditionningPinButton() {
        if (mListPin.size() == 1) {
            mPin1.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 2) {
            mPin2.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 3) {
            mPin3.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 4) {
            mPin4.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 5) {
            mPin5.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 6) {
            mPin6.setBackgroundResource(R.drawable.selected_item);

            String firstPin = "";

            // Concatenates the digits in entry order. Taps 1, 2, 3, 4, 5, 6 give "123456".
            for (int i = 0; i < mListPin.size(); i++) {
                firstPin += mListPin.get(i);
            }

            Bundle bundle = new Bundle();
            // The key is the literal "First PIN", including the space, so any reader of these
            // arguments must use exactly that key.
            bundle.putString("First PIN", firstPin);
            RegistPinConfirmFragment fragment = new RegistPinConfirmFragment();
            fragment.setArguments(bundle);

            replaceFragment(fragment);

        }
    }

    /**
     * Records the new fragment as current on the activity before swapping the content of
     * R.id.mainContent. No back-stack entry is added, so Back does not return to this screen.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    /**
     * The listener is created once and reused, but a new CallGetAuthenticationAPI is built on
     * every call. Long.parseLong throws NumberFormatException if the stored user ID is not a
     * decimal number.
     */
    private void checkStatus() {

        if (this.getAuthenticationEventListener == null) {
            this.getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel data) {
                    // If the fragment is already detached, the callback only clears the touch
                    // block through the saved activity and stops before touching any views or
                    // dialogs.
                    if (getActivity() == null) {
                        if (activity != null) {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        return;
                    }
                    // A non-null result is kept in authenicationModels and evaluated. A null
                    // result only shows a "Fail" toast, with no permission decision.
                    if (data != null) {
                        authenicationModels.add(data);
                        stateAuthenModel(data);
                    } else {
                        Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
                    }

                    loadingData.setVisibility(View.GONE);

                    if (getActivity() == null || getActivity().isFinishing()) {
                        //if activity doesn't exist (allows fragment to run independent)
                    } else {
                        //if activity exists
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                // A failed call hides the spinner and re-enables touch without any message,
                // leaving the keypad usable.
                @Override
                public void onCallFailed() {

                    loadingData.setVisibility(View.GONE);

                    if (getActivity() == null || getActivity().isFinishing()) {
                        //if activity doesn't exist (allows fragment to run independent)
                    } else {
                        //if activity exists
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }
            };
        }
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());

        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());

        this.callGetAuthenticationAPI.setCallAPIEventListener(this.getAuthenticationEventListener);
        this.callGetAuthenticationAPI.call(userId, token, schoolId);
    }

    /**
     * Typed form of the status text returned by the authentication call; stateAuthenModel maps
     * each known string to one value.
     */
    private enum RequestDataDescribe {
        SUCCESS,
        USER_NOT_UPDATE_PASSWORD,
        TOKEN_NOT_MATCH,
        USER_NOT_FOUND,
        USER_DELETE
    }

    /**
     * Maps the status string to RequestDataDescribe, then acts on it. Unknown strings return early
     * with no action. Switching on a String throws NullPointerException if the status itself is
     * null.
     */
    private void stateAuthenModel(AuthenicationModel model) {
        RequestDataDescribe requestDataDescribe;
        String detail = model.getRequestDataDescribe();
        int menuLength = model.getMenuModelList().size();
        String detailStatus = model.getRequestDataDescribe();
        switch (detailStatus) {
            case "Success":
                requestDataDescribe = RequestDataDescribe.SUCCESS;
                break;
            case "User Not Update PassWord":
                requestDataDescribe = RequestDataDescribe.USER_NOT_UPDATE_PASSWORD;
                break;
            case "Token Not Match":
                requestDataDescribe = RequestDataDescribe.TOKEN_NOT_MATCH;
                break;
            case "User Not Found":
                requestDataDescribe = RequestDataDescribe.USER_NOT_FOUND;
                break;
            case "User Delete":
                requestDataDescribe = RequestDataDescribe.USER_DELETE;
                break;
            default:
                requestDataDescribe = null;
                break;
        }
        // Unknown status: nothing to do
        if (requestDataDescribe == null) {
            return;
        }
        switch (requestDataDescribe) {
            case SUCCESS:
                // Only teachers are checked against the menu list; other user types get no dialog
                // on success. An empty menu list denies at once.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    if (menuLength == 0) {
                        showDenied(notPermissionText);
                    } else {
                        // Scans every menu and its submenus for a menu ID and a submenu ID that
                        // both compare equal to the string "16". Any single match sets shopping to
                        // true.
                        for (int menu = 0; menu < model.getMenuModelList().size(); menu++) {
                            MenuModel menuModels = model.getMenuModelList().get(menu);
                            if (String.valueOf(menuModels.getMenuID()).equals("16")) {
                                for (int subMenu = 0; subMenu < menuModels.getSubmenuModels().size(); subMenu++) {
                                    SubmenuModel subMenuModels = menuModels.getSubmenuModels().get(subMenu);
                                    if (String.valueOf(subMenuModels.getSubmenuID()).equals("16")) {
                                        shopping = true;
                                    }
                                }

                            }
                        }
                        // This block runs only while shopping is false, so the inner comparison
                        // takes the else branch and the denial dialog is shown with
                        // notPermissionText.
                        if (!shopping) {
                            if (String.valueOf(shopping).equals("true")) {
                                hideDenied("");
                            } else {
                                showDenied(notPermissionText);
                            }
                        }
                    }
                }
                break;
            case USER_NOT_UPDATE_PASSWORD:
                UserData.getUserType(getActivity());
                break;
            // The three token and user errors fall through to the same logout.
            case TOKEN_NOT_MATCH:
            case USER_NOT_FOUND:
            case USER_DELETE:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses an earlier dialog that is still showing, skipping the dismiss if the activity is
     * finishing, so two denial dialogs never stack. It then shows a new one with an empty title.
     */
    private void showDenied(String denied) {

        if (customAlertDialogLeave != null) {
            if (customAlertDialogLeave.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customAlertDialogLeave.dismiss();
                }
                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", denied);
        customAlertDialogLeave.show();
    }

    private void hideDenied(String denied) {
        if (customAlertDialogLeave != null) {
            if (customAlertDialogLeave.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customAlertDialogLeave.dismiss();
                }
                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", denied);
        customAlertDialogLeave.dismiss();
    }

    /**
     * Re-reads the host activity rather than trusting the saved field; the null check skips logout
     * when the fragment is detached.
     */
    private void logout() {
        this.activity = (MainActivity) getActivity();
        if (this.activity != null) {
            this.activity.logout();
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

    /**
     * Re-reports connectivity to the activity on every resume. It does not rerun checkStatus, so
     * coming back online does not repeat the permission check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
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
