/*
 * Lets the user enter their current six-digit PIN on an on-screen keypad and checks it with the
 * server before opening the PIN editing screen. Digit and delete keys push and pop entries in
 * mListPin, and conditionningPinButton lights the matching indicator. Entering the sixth digit
 * starts the check. The joined digits are HMAC-SHA256 signed with a fixed key, hex encoded,
 * wrapped into JSON by Utils and posted through CallRegistPinCodePOSTAPI with the school ID. While
 * the request runs, touches are blocked and a progress dialog shows; a "Success" result opens
 * EditPinFragment with the hex digest, and any other outcome resets the entry.
 */
package school.dranolix.jabjaiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.shopping.pincode.callapi.CallRegistPinCodePOSTAPI;
import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class EnterOldPinFragment extends Fragment {

    /**
     * Host activity, cast in onCreate and later used for the toolbar and for fragment replacement;
     * the fragment must be hosted by MainActivity or the cast throws ClassCastException.
     */
    private MainActivity activity;

    /**
     * Keypad keys: ten digits, delete and next. In this class the next key is only touched when
     * the sixth digit is deleted, where it is hidden and disabled; no click listener is set on it
     * here.
     */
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

    /**
     * One indicator per PIN position, switched between the selected_item and non_selected_item
     * backgrounds; titleText shows the prompt text.
     */
    private TextView mPin1, mPin2, mPin3, mPin4, mPin5, mPin6,titleText;

    /**
     * Entered digits in order, one single-character string each; the keypad guards keep its size
     * between 0 and 6, and that size alone decides which indicator changes.
     */
    private List<String> mListPin;

    private CallRegistPinCodePOSTAPI callRegistPinCodePOSTAPI;
    /**
     * Passed both to SecretKeySpec and, through the key's algorithm, to Mac.getInstance.
     */
    private final static String HASH_ALGORITHM = "HmacSHA256";

    /**
     * Created lazily on the first check and reused for later ones.
     */
    private ProgressDialog progress;

    /**
     * Localized texts filled by loadStringResource; they stay null if the stored language is
     * neither TH nor EN.
     */
    private String alertText;
    private String pleaseWaitText;
    private String titlePinCode;
    private String failData;
    private String editPinText;
    CustomAlertDialog customAlertDialog;
    CustomAlertDialogNewsHomework completeDiaLog;
    CustomAlertDialogLeave failDiaLog;

    /**
     * Picks the TH or EN text set from the stored user language; it must run before initInstance,
     * which puts titlePinCode on the title view.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        alertText = getString(R.string.alert);
        titlePinCode = getString(R.string.title_current_key);
        editPinText = getString(R.string.editing_pin);
        pleaseWaitText = getString(R.string.please_wait_dialog);
        failData = "รหัส PIN เดิมไม่ถูกต้อง";
    }

    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        titlePinCode = "Please Enter Current Pin";
        editPinText = getString(R.string.editing_pin_eng);
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        failData = "Pin code not Correct";
    }


    /**
     * Builds the fragment with an empty argument bundle; this class reads no arguments.
     */
    public static EnterOldPinFragment newInstance() {
        EnterOldPinFragment fragment = new EnterOldPinFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Texts are loaded before the toolbar update because editPinText is passed to
        // updateTitleBarText.
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(editPinText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_old_pin, container, false);
        initInstance(view);
        return view;

    }

    /**
     * Binds the keypad keys and indicators, shows the prompt, then installs the listeners; setPin
     * must come last because its listeners use the views found here.
     */
    private void initInstance(View rootView) {
        frameLayout1 = (FrameLayout) rootView.findViewById(R.id.frame_number1);
        frameLayout2 = (FrameLayout) rootView.findViewById(R.id.frame_number2);
        frameLayout3 = (FrameLayout) rootView.findViewById(R.id.frame_number3);
        frameLayout4 = (FrameLayout) rootView.findViewById(R.id.frame_number4);
        frameLayout5 = (FrameLayout) rootView.findViewById(R.id.frame_number5);
        frameLayout6 = (FrameLayout) rootView.findViewById(R.id.frame_number6);
        frameLayout7 = (FrameLayout) rootView.findViewById(R.id.frame_number7);
        frameLayout8 = (FrameLayout) rootView.findViewById(R.id.frame_number8);
        frameLayout9 = (FrameLayout) rootView.findViewById(R.id.frame_number9);
        frameLayout0 = (FrameLayout) rootView.findViewById(R.id.frame_number0);
        frameLayoutDelete = (FrameLayout) rootView.findViewById(R.id.frame_deletePin);
        frameLayoutNext = (FrameLayout) rootView.findViewById(R.id.frame_next);


        mPin1 = (TextView) rootView.findViewById(R.id.text_pin1);
        mPin2 = (TextView) rootView.findViewById(R.id.text_pin2);
        mPin3 = (TextView) rootView.findViewById(R.id.text_pin3);
        mPin4 = (TextView) rootView.findViewById(R.id.text_pin4);
        mPin5 = (TextView) rootView.findViewById(R.id.text_pin5);
        mPin6 = (TextView) rootView.findViewById(R.id.text_pin6);
        titleText = (TextView) rootView.findViewById(R.id.titlePad);
        titleText.setText(titlePinCode);
        setPin();

    }

    /**
     * Resets mListPin to empty and attaches the key listeners. Each digit key appends only while
     * size <= 5, so a seventh tap is ignored; for example, with 5 digits entered, tapping 7 adds
     * the sixth and conditionningPinButton starts the check.
     */
    private void setPin() {

        mListPin = new ArrayList<String>();

        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting on an empty list does nothing. After removing, a size of n clears the
                // indicator at position n+1; for example, going from 6 to 5 digits clears mPin6
                // and also hides and disables the next key.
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
    }

    /**
     * Lights the indicator for the newest digit, using the list size as its position. Only at size
     * 6 does it join the digits, report connectivity to the activity and, if connected, start the
     * hash and upload. When offline, the six digits stay entered and nothing retries until a digit
     * is deleted and entered again.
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

            // Concatenates the digits in entry order; for example, ["1","2","3","4","5","6"]
            // becomes "123456".
            String pin = "";
            for (int i = 0; i < mListPin.size(); i++) {
                pin += mListPin.get(i);
            }


            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                // A SignatureException is only printed, so no upload, touch block or progress
                // dialog follows and the six digits stay entered.
                try {
                    hashMac(pin, "HMAC_KEY_PLACEHOLDER");
                } catch (SignatureException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Computes HMAC-SHA256 of message using salt's bytes as the key and passes the 32-byte digest
     * to toHexString, which performs the upload; nothing is returned. Both strings are encoded
     * with the platform default charset. A missing algorithm or a rejected key is rethrown as a
     * SignatureException that names the algorithm.
     */
    public void hashMac(String message, String salt) throws java.security.SignatureException {
        try {

            Key sk = new SecretKeySpec(salt.getBytes(), HASH_ALGORITHM);

            Mac mac = Mac.getInstance(sk.getAlgorithm());

            mac.init(sk);
            final byte[] hmac = mac.doFinal(message.getBytes());
            toHexString(hmac);
        } catch (NoSuchAlgorithmException e1) {
            // throw an exception or pick a different encryption method
            throw new java.security.SignatureException(
                    "error building signature, no such algorithm in device " + HASH_ALGORITHM);
        } catch (InvalidKeyException e) {

            throw new java.security.SignatureException(
                    "error building signature, invalid key " + HASH_ALGORITHM);
        }
    }

    /**
     * Formats each byte as two lowercase hex digits (for example, byte -1 gives "ff" and 10 gives
     * "0a"), so a 32-byte HMAC becomes 64 characters. It then builds the request JSON, starts the
     * upload, blocks touches and shows the progress dialog, in that order.
     */
    public void toHexString(byte[] bytes) {

        StringBuilder hex = new StringBuilder(2 * bytes.length);
        Formatter formatter = new Formatter(hex);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        String hexData = hex.toString();
        String dataJson = Utils.getDataPasswordJSON(hexData,getContext());
        upLoadData(dataJson, hexData);

        // block touches while the PIN is being checked
        if (getActivity() != null && !getActivity().isFinishing()) {
            // FLAG_NOT_TOUCHABLE stops the window from receiving touches, so no keypad taps land
            // while the request is pending; each callback path clears it again.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        showProgressDialog();

    }

    /**
     * Creates a new API caller for each check, registers the result handler, then posts the JSON
     * with the stored school ID; encryptData is the hex digest that is forwarded on success.
     */
    private void upLoadData(String json, String encryptData) {
        callRegistPinCodePOSTAPI = new CallRegistPinCodePOSTAPI(getActivity());
        callRegistPinCodePOSTAPI.setCallAPIEventListener(new CallRegistPinCodePOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ResultPinCodeModel> list) {

                // Only the first entry's message is checked, and it must equal "Success" exactly.
                if (list.get(0).getResultMessage().equals("Success")) {
                    hideProgressDialog();

                    Fragment fragment = new EditPinFragment();
                    Bundle bundle = new Bundle();
                    // EditPinFragment receives the hex digest under the key "First PIN".
                    bundle.putString("First PIN", encryptData);
                    fragment.setArguments(bundle);
                    replaceFragment(fragment);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                } else {
                    // For any other message: unblock touches, hide progress, show the wrong-PIN
                    // text and clear the digits and all six indicators so entry starts over.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    hideProgressDialog();
                    showFailDialog(failData);
                    mListPin.clear();
                    mPin1.setBackgroundResource(R.drawable.non_selected_item);
                    mPin2.setBackgroundResource(R.drawable.non_selected_item);
                    mPin3.setBackgroundResource(R.drawable.non_selected_item);
                    mPin4.setBackgroundResource(R.drawable.non_selected_item);
                    mPin5.setBackgroundResource(R.drawable.non_selected_item);
                    mPin6.setBackgroundResource(R.drawable.non_selected_item);
                }
            }

            @Override
            public void onCallFailed(String message) {
                // This path restores touch handling, closes the progress dialog and clears the
                // digits.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Unlike the non-success result, this path shows no dialog to the user.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    hideProgressDialog();
                }
                mListPin.clear();
                mPin1.setBackgroundResource(R.drawable.non_selected_item);
                mPin2.setBackgroundResource(R.drawable.non_selected_item);
                mPin3.setBackgroundResource(R.drawable.non_selected_item);
                mPin4.setBackgroundResource(R.drawable.non_selected_item);
                mPin5.setBackgroundResource(R.drawable.non_selected_item);
                mPin6.setBackgroundResource(R.drawable.non_selected_item);


            }
        });

        long schoolID = UserData.getSchoolID(getActivity());
        callRegistPinCodePOSTAPI.call(json, schoolID);
    }

    /**
     * Records the new fragment on the activity before swapping it into R.id.mainContent; the
     * transaction is not added to the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().
                replace(R.id.mainContent, fragment).commit();
    }

    /**
     * The dialog is not cancelable, so it stays until hideProgressDialog dismisses it from a
     * callback.
     */
    private void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(pleaseWaitText);
            progress.setIndeterminate(false);
            progress.setCancelable(false);
        }
        progress.show();
    }


    /**
     * Dismisses only when a dialog exists and the activity is not finishing.
     */
    private void hideProgressDialog() {
        if (progress != null && !getActivity().isFinishing()) {
            progress.dismiss();
        }
    }

    /**
     * Creates a new CustomAlertDialog with an empty title on each call.
     */
    private void showFailDialog(String data) {
        String titleSuccess = "";
        customAlertDialog = new CustomAlertDialog(getActivity(), titleSuccess, data);
        customAlertDialog.show();
    }

    /**
     * Dismisses a previous failDiaLog that is still showing before creating a new one titled with
     * alertText, so this method displays at most one at a time.
     */
    private void showAlertFailDialog(String text) {
        if (failDiaLog != null) {
            if (failDiaLog.isShowing()) {
                if (!getActivity().isFinishing())
                    failDiaLog.dismiss();
                failDiaLog = null;
            }
        }
        failDiaLog = new CustomAlertDialogLeave(getActivity(), alertText, text);
        failDiaLog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Reports current connectivity to the activity every time the screen resumes.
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
