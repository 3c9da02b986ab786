/*
 * Collects a six-digit PIN from an on-screen keypad a second time and checks it against the PIN
 * held in the fragment's arguments under "First PIN". Each digit press appends to mListPin and
 * calls conditionningPinButton, which fills one indicator dot per digit; the sixth digit triggers
 * the comparison. On a match, touches on the window are blocked, and the PIN is sent with the user
 * and school IDs through CallGetRegisterPinCodeAPI. A "Success" reply swaps in ShopFragment; any
 * other reply, or a failed call, shows an alert, clears the entered digits and re-enables touches.
 */
package school.dranolix.jabjaiapp.shopping.pincode;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.shopping.fragment.ShopFragment;
import school.dranolix.jabjaiapp.shopping.pincode.callapi.CallGetRegisterPinCodeAPI;
import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class RegistPinConfirmFragment extends Fragment {

    private static final String HASH_ALGORITHM = "HmacSHA256";
    /**
     * Six indicator views, one per PIN position; mPin1 lights up for the first digit and mPin6 for
     * the sixth.
     */
    private TextView mPin1, mPin2, mPin3, mPin4, mPin5, mPin6;
    private FrameLayout frameLayout1,frameLayout2,frameLayout3,
            frameLayout4,frameLayout5,frameLayout6,frameLayout7,frameLayout8,
            frameLayout9,frameLayout0,frameLayoutDelete,frameLayoutNext;

    /**
     * Digits entered so far, in order, each as a one-character string; its size (0 to 6) drives
     * which indicator is filled or cleared.
     */
    private List<String> mListPin;
    private Animation shake;
    private Vibrator vibrator;

    private MainActivity activity;

    private TextView alertPinText;
    CustomAlertDialogNewsHomework completeDiaLog;
    CustomAlertDialogLeave failDiaLog;
    /**
     * Localized alert texts, filled by loadStringResource in onCreate before any dialog can be
     * shown.
     */
    private String alertText;
    private String unCorrect;
    private String connectionFail;
    private String repeat;

    /**
     * Picks the Thai or English strings from the stored user language; for any other language
     * value the text fields stay null.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        alertText = getString(R.string.alert);
        unCorrect = getString(R.string.uncorrect_key);
        repeat = getString(R.string.repeat_key);
        connectionFail = "เชื่อมต่อล้มเหลว";
    }

    private void loadStringEN(){
        alertText = getString(R.string.alert_eng);
        unCorrect = getString(R.string.uncorrect_key_eng);
        repeat = getString(R.string.repeat_key_eng);
        connectionFail = "Connection failed";
    }

    /**
     * Attaches an empty Bundle, so the "First PIN" entry read in conditionningPinButton must be
     * put into getArguments() by the caller after this returns.
     */
    public static RegistPinConfirmFragment newInstance() {

        RegistPinConfirmFragment registPinConfirmFragment = new RegistPinConfirmFragment();
        Bundle args = new Bundle();
        registPinConfirmFragment.setArguments(args);
        return registPinConfirmFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();

        // The cast requires the host to be MainActivity; the stored reference is reused later by
        // replaceFragment.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_regist_pin_confirm, container, false);
        initInstance(layout);
        return layout;
    }

    /**
     * Binds the twelve keypad cells, the six indicators and the alert label, then wires the
     * listeners through setPin, so it must run on the inflated layout before any click can arrive.
     */
    private void initInstance(View view) {
        frameLayout1 = (FrameLayout) view.findViewById(R.id.frame_number1);
        frameLayout2 = (FrameLayout) view.findViewById(R.id.frame_number2);
        frameLayout3 = (FrameLayout) view.findViewById(R.id.frame_number3);
        frameLayout4 = (FrameLayout) view.findViewById(R.id.frame_number4);
        frameLayout5 = (FrameLayout) view.findViewById(R.id.frame_number5);
        frameLayout6 = (FrameLayout) view.findViewById(R.id.frame_number6);
        frameLayout7 = (FrameLayout) view.findViewById(R.id.frame_number7);
        frameLayout8 = (FrameLayout) view.findViewById(R.id.frame_number8);
        frameLayout9 = (FrameLayout) view.findViewById(R.id.frame_number9);
        frameLayout0 = (FrameLayout) view.findViewById(R.id.frame_number0);
        frameLayoutDelete = (FrameLayout) view.findViewById(R.id.frame_deletePin);
        frameLayoutNext = (FrameLayout) view.findViewById(R.id.frame_next);

        mPin1 = (TextView) view.findViewById(R.id.text_pin1);
        mPin2 = (TextView) view.findViewById(R.id.text_pin2);
        mPin3 = (TextView) view.findViewById(R.id.text_pin3);
        mPin4 = (TextView) view.findViewById(R.id.text_pin4);
        mPin5 = (TextView) view.findViewById(R.id.text_pin5);
        mPin6 = (TextView) view.findViewById(R.id.text_pin6);

        alertPinText = (TextView)view.findViewById(R.id.titleForgotPinPad);
        vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        shake = AnimationUtils.loadAnimation(this.getActivity(), R.anim.shake);
        // The alert label starts hidden.
        alertPinText.setVisibility(View.GONE);
        setPin();
    }

    private void setPin() {

        // A fresh list on each view creation, so digits typed before the view was recreated are
        // dropped.
        mListPin = new ArrayList<>();

        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts a digit only while fewer than six are stored, so the list never grows
                // past six; extra presses after the sixth are ignored. The same guard is repeated
                // for every digit key.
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

        // Removes the last digit and clears the indicator for the position it held. The size is
        // checked after removal, so going from ["1","2","3"] to ["1","2"] leaves size 2 and resets
        // mPin3.
        frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing delete on an empty list does nothing, which keeps remove(size - 1) from
                // being called with -1.
                if(mListPin.size() != 0){
                    mListPin.remove(mListPin.size()-1);
                    // Dropping the sixth digit also hides the alert label and hides and disables
                    // the next button.
                    if (mListPin.size() == 5) {
                        alertPinText.setVisibility(View.GONE);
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
                String pin = "";
                for (int i = 0; i < mListPin.size(); i++) {
                    pin += mListPin.get(i);
                }
            }
        });
    }


    /**
     * Fills the indicator for the position just entered, using the list size after the append.
     * Sizes 1 to 5 only update a dot; size 6 also joins the digits and compares them with the
     * stored first PIN.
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
            // Concatenates the digits in entry order, so presses 1, 2, 3, 4, 5, 6 give "123456".
            String pin = "";
            for (int i = 0; i < mListPin.size(); i++) {
                pin += mListPin.get(i);
            }

            if (pin.equals(getArguments().getString("First PIN"))){
                // block touches while the registration request is running
                if (getActivity() != null  && !getActivity().isFinishing() ) {
                    // FLAG_NOT_TOUCHABLE stops further keypad input until one of the API callbacks
                    // clears it. The guard skips this when the fragment is detached or the
                    // activity is finishing.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                checkRegistPinCode(pin);
            }else{
                // A mismatch shows the incorrect-PIN alert and resets all six dots and the list,
                // so the user starts the six digits over.
                showAlertFailDialog(unCorrect);
                clearUiPin();
            }
        }
    }
    /**
     * Registers the callbacks before issuing the call, so the reply is always handled by this
     * fragment's listener. Both callbacks clear the touch-blocking flag that was set before this
     * method was called.
     */
    private void checkRegistPinCode(final String pin){

        CallGetRegisterPinCodeAPI callGetRegisterPinCodeAPI = new CallGetRegisterPinCodeAPI(getActivity());
        callGetRegisterPinCodeAPI.setCallAPIEventListener(new CallGetRegisterPinCodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ResultPinCodeModel> listResult) {
                // Only the first result's message is read; the code expects the list to be
                // non-empty, otherwise get(0) throws.
                if ( listResult.get(0).getResultMessage().equals("Success")){
                    ShopFragment fragment = new ShopFragment();
                    // On success the list keeps its six digits, and the shop screen replaces this
                    // fragment.
                    replaceFragment(fragment);
                }else{
                    // A reply other than "Success" is shown with the same incorrect-PIN text as a
                    // local mismatch.
                    showAlertFailDialog(unCorrect);
                    clearUiPin();
                }
                if (getActivity() != null  && !getActivity().isFinishing() ) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String errorMessage) {
                // Network or call failures show the connection-failure text and discard the
                // entered digits.
                showAlertFailDialog(connectionFail);
                clearUiPin();
                if (getActivity() != null  && !getActivity().isFinishing() ) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // The stored user ID must be a numeric string; Long.parseLong throws NumberFormatException
        // otherwise.
        long studentID = Long.parseLong(UserData.getUserID(getActivity()));
        String pincode = pin;
        long schoolID = UserData.getSchoolID(getActivity());

        callGetRegisterPinCodeAPI.call(studentID, pincode, schoolID);

    }



    /**
     * Empties the digit list and returns every indicator to the unselected drawable; the next
     * button's visibility is not changed here.
     */
    private void clearUiPin() {
        mListPin.clear();
        mPin1.setBackgroundResource(R.drawable.non_selected_item);
        mPin2.setBackgroundResource(R.drawable.non_selected_item);
        mPin3.setBackgroundResource(R.drawable.non_selected_item);
        mPin4.setBackgroundResource(R.drawable.non_selected_item);
        mPin5.setBackgroundResource(R.drawable.non_selected_item);
        mPin6.setBackgroundResource(R.drawable.non_selected_item);
    }

    /**
     * Dismisses the previous failure dialog only if it is still showing, then always creates and
     * shows a new one. This keeps at most one such dialog visible when failures follow each other
     * quickly.
     */
    private void showAlertFailDialog(String cause) {
        if (failDiaLog != null) {
            if (failDiaLog.isShowing()) {
                failDiaLog.dismiss();
                failDiaLog = null;
            }
        }
        failDiaLog = new CustomAlertDialogLeave(getActivity(), alertText, cause);
        failDiaLog.show();

    }


    /**
     * Same replace-then-show pattern as showAlertFailDialog, using the success dialog type.
     */
    private void showAlertSuccessDialog(String cause) {
        if (completeDiaLog != null) {
            if (completeDiaLog.isShowing())
                completeDiaLog.dismiss();
        }
        completeDiaLog = new CustomAlertDialogNewsHomework(getActivity(), alertText, cause);
        completeDiaLog.show();
    }



    /**
     * Records the new fragment as current in MainActivity before committing the replace into the
     * mainContent container.
     */
    private void replaceFragment(Fragment fragmentClass) {
        activity.setCurrentFragment(fragmentClass);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragmentClass).commit();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On every resume, passes the current network state to MainActivity, so connectivity is
     * rechecked each time the screen returns to the foreground.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
