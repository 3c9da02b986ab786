/*
 * A confirmation step for changing a six-digit PIN. Digit pads append to mListPin, and each tap
 * fills the matching indicator. On the sixth digit the entry is compared with the "New Password"
 * argument. A match runs hashMac, which calls toHexString, which starts the reset-PIN request and
 * shows a progress dialog. The request's result either shows a success dialog, whose dismissal
 * opens SettingMainFragment, or shows a failure dialog and clears the entry. Strings load in
 * onCreate before onCreateView uses them. mListPin, updateComplete and the dialog fields are
 * shared across these callbacks.
 */
package school.dranolix.jabjaiapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.security.InvalidKeyException;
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
import school.dranolix.jabjaiapp.settings.SettingMainFragment;
import school.dranolix.jabjaiapp.shopping.pincode.callapi.CallGetResetPinCodePOSTAPI;
import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class EditPinConfirmFragment extends Fragment {

    /**
     * Holds the entered digits as one-character strings in tap order. The digit listeners cap it
     * at six, and its size decides which indicator is filled or cleared.
     */
    private List<String> mListPin;
    private TextView mPin1,mPin2,mPin3,mPin4,mPin5,mPin6;
    private FrameLayout frameLayout0,frameLayout1,frameLayout2,frameLayout3,
            frameLayout4,frameLayout5,frameLayout6,frameLayout7,frameLayout8,frameLayout9;
    private FrameLayout frameLayoutDelete,frameLayoutNext;
    /**
     * Used as the algorithm name for both the SecretKeySpec and Mac.getInstance, so the key and
     * the MAC engine always agree.
     */
    private static final String HASH_ALGORITHM = "HmacSHA256";
    CustomAlertDialogNewsHomework completeDiaLog;
    CustomAlertDialog customAlertDialog;
    CustomAlertDialogLeave failDiaLog;
    private TextView titleText;
    private String titlePad;
    private ProgressDialog progress;
    private String pleaseWaitText;
    private CallGetResetPinCodePOSTAPI callGetResetPinCodePOSTAPI;
    private MainActivity activity;
    /**
     * Set to true only when the server answers "Success". The dismiss listener in showAlertDialog
     * reads it to decide whether to leave this screen.
     */
    private boolean updateComplete=false;
    private String success,alertText;

    /**
     * Created lazily on the first showAlertDialog call and reused for every later success dialog.
     */
    DialogInterface.OnDismissListener customAlertDialogDismissHandler;

    /**
     * Chooses the string set from the stored language. If the language is neither TH nor EN,
     * neither loader runs and the text fields stay null.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }

    }

    private void loadStringTH() {
        alertText = getString(R.string.alert);
        titlePad = getString(R.string.title_refill_key);
        pleaseWaitText = getString(R.string.please_wait_dialog);
        success = getString(R.string.success);
    }

    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        titlePad = getString(R.string.title_refill_key_eng);
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        success = getString(R.string.success_eng);
    }

    /**
     * The bundle starts empty. The confirm check and the request read "New Password" and "Second
     * PIN" from the arguments, so the caller has to supply them. A missing "New Password" makes
     * getString return null, and the comparison then fails.
     */
    public static EditPinConfirmFragment newInstance() {
        EditPinConfirmFragment fragment = new EditPinConfirmFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because initInstance sets the title from titlePad.
        loadStringResource();
        // Casts the host to MainActivity. replaceFragment and onResume rely on this reference for
        // navigation and connectivity reporting.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_pin_confirm, container, false);
        initInstance(view);
        return view;
    }

    /**
     * Binds the ten digit pads, the delete and next pads, the six indicators and the title. The
     * listeners are attached only after every view is found.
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
        titleText = (TextView) view.findViewById(R.id.titlePad);
        titleText.setText(titlePad);
        // Called last, since the listeners it attaches touch the pads and indicators bound above.
        setPin();
    }

    private void setPin() {

        // A new empty list is made each time the view is built, so a recreated view starts with no
        // digits entered.
        mListPin = new ArrayList<String>();
        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a tap through only while fewer than six digits are held, so a seventh tap
                // is ignored. For example, size 5 becomes 6, and conditionningPinButton then runs
                // the comparison. All ten digit listeners follow this pattern.
                if(mListPin.size()<=5){
                    mListPin.add("1");
                    conditionningPinButton();
                }
            }
        });
        frameLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("2");
                    conditionningPinButton();
                }
            }
        });
        frameLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("3");
                    conditionningPinButton();
                }
            }
        });

        frameLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("4");
                    conditionningPinButton();
                }
            }
        });
        frameLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("5");
                    conditionningPinButton();
                }
            }
        });
        frameLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("6");
                    conditionningPinButton();
                }
            }
        });
        frameLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("7");
                    conditionningPinButton();
                }
            }
        });
        frameLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("8");
                    conditionningPinButton();
                }
            }
        });
        frameLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("9");
                    conditionningPinButton();
                }
            }
        });
        frameLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5){
                    mListPin.add("0");
                    conditionningPinButton();
                }
            }
        });
        frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does nothing when the list is empty. Otherwise it drops the last digit,
                // and the new size n clears indicator n+1.
                if(mListPin.size() != 0){
                    mListPin.remove(mListPin.size()-1);
                    // When the size goes from six to five, indicator six is emptied and the next
                    // pad is hidden and disabled.
                    if(mListPin.size() == 5){
                        frameLayoutNext.setVisibility(View.INVISIBLE);
                        frameLayoutNext.setEnabled(false);
                        mPin6.setBackgroundResource(R.drawable.non_selected_item);
                    }
                    else if (mListPin.size() == 4 ){
                        mPin5.setBackgroundResource(R.drawable.non_selected_item);
                    }
                    else if (mListPin.size() == 3){
                        mPin4.setBackgroundResource(R.drawable.non_selected_item);
                    }
                    else if (mListPin.size() == 2){
                        mPin3.setBackgroundResource(R.drawable.non_selected_item);
                    }
                    else if (mListPin.size() == 1){
                        mPin2.setBackgroundResource(R.drawable.non_selected_item);
                    }
                    else if (mListPin.size() == 0){
                        mPin1.setBackgroundResource(R.drawable.non_selected_item);
                    }
                }
            }
        });
        frameLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = "";
                for(int i = 0;i<mListPin.size(); i++){
                    pin = pin+mListPin.get(i);
                }
            }
        });
    }

    /**
     * Fills the indicator whose position equals the new size; for example, size 3 fills mPin3.
     * Only size 6 goes on to join and check the digits.
     */
    private void conditionningPinButton() {
        if(mListPin.size() == 1){
            mPin1.setBackgroundResource(R.drawable.selected_item);
        }
        else if (mListPin.size() == 2){
            mPin2.setBackgroundResource(R.drawable.selected_item);
        }
        else if (mListPin.size() == 3){
            mPin3.setBackgroundResource(R.drawable.selected_item);
        }
        else if (mListPin.size() == 4){
            mPin4.setBackgroundResource(R.drawable.selected_item);
        }
        else if (mListPin.size() == 5){
            mPin5.setBackgroundResource(R.drawable.selected_item);
        }
        else if (mListPin.size() == 6){
            mPin6.setBackgroundResource(R.drawable.selected_item);
            String pin = "";
            // Joins the digits in tap order; for example, 1,2,3,4,5,6 gives "123456".
            for(int i = 0;i<mListPin.size(); i++){
                pin = pin+mListPin.get(i);
            }
            // Compares the entry with the PIN from the previous step. A null argument makes equals
            // return false, which leads to the fail dialog.
            if(pin.equals(getArguments().getString("New Password"))){
                try {
                    // hashMac continues the flow, because its toHexString call is what sends the
                    // request. If building the MAC throws SignatureException, the trace is printed
                    // and nothing is sent.
                    hashMac(pin, "YOUR_HMAC_KEY");
                } catch (SignatureException e) {
                    e.printStackTrace();
                }
            }else{
                showAlertFailDialog("Fail");
            }

        }
    }

    /**
     * Computes an HMAC-SHA256 of the PIN. Both key and word are converted with the platform
     * default charset. The raw MAC bytes and the plain word then go to toHexString.
     */
    public void hashMac(String word, String key) throws SignatureException {
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HASH_ALGORITHM);
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(word.getBytes());
            toHexString(rawHmac,word);
        } catch (NoSuchAlgorithmException e) {
            // Both checked crypto exceptions are wrapped in SignatureException, so the caller
            // handles a single type.
            throw new SignatureException("error building signature, no such algorithm in device "+HASH_ALGORITHM);
        } catch (InvalidKeyException e) {
            throw new SignatureException("error building signature, invalid key "+HASH_ALGORITHM);
        }
    }
    /**
     * Formats each byte as two lowercase hex digits. Formatter treats a negative byte as unsigned,
     * so -1 becomes "ff". The 32-byte SHA-256 MAC therefore gives 64 characters.
     */
    public void toHexString(byte[] bytes, String pin) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
         String sd = sb.toString();
        // the hex digest is not sent; the request carries the plain PIN
        String myjsonStringData = Utils.getNewPasswordJSON(getArguments().getString("Second PIN"),pin,getContext(), UserData.getSchoolID(getActivity()));
        // The asynchronous call starts first, then touches are blocked and the progress dialog is
        // shown. Both callbacks undo these steps.
        upLoadData(myjsonStringData);
        if(getActivity() != null && !getActivity().isFinishing()){
            // FLAG_NOT_TOUCHABLE stops further input while the request is pending. It is set only
            // when the activity is alive.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        showProgressDialog();
    }
    /**
     * Creates a new API client for each upload and registers the listener before call, so no
     * result is missed.
     */
    private void upLoadData(String myjsonStringData) {
        callGetResetPinCodePOSTAPI = new CallGetResetPinCodePOSTAPI(getActivity());
        callGetResetPinCodePOSTAPI.setCallAPIEventListener(new CallGetResetPinCodePOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ResultPinCodeModel> myJsonVerifyFileModel) {
                // Only the first result's message is read, so the list must hold at least one
                // entry.
                String str2 = myJsonVerifyFileModel.get(0).getResultMessage();
                // "Success" sets updateComplete before the dialog appears, so dismissing that
                // dialog navigates away. Every other message, including "Not Found", shows the
                // fail dialog and clears the digits so the user can re-enter them.
                if(str2.equals("Success")){
                    hideProgressDialog();
                    updateComplete = true;
                    showAlertDialog(success);
                }
                else if (str2.equals("Not Found")){
                    hideProgressDialog();
                    showAlertFailDialog(str2);
                    clearUI();
                }else{
                    hideProgressDialog();
                    showAlertFailDialog(str2);
                    clearUI();
                }
                // Touch input is restored after any server answer, whether it reports success or
                // not.
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String message) {
                // On failure, nothing is done unless the activity is still alive. That includes
                // restoring touch and clearing the digits.
                if(getActivity() != null && !getActivity().isFinishing()){
                    hideProgressDialog();
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showAlertFailDialog(message);
                    clearUI();
                }
            }
        });
        // The school id is sent both inside the JSON and as a separate argument to call.
        long schoolID = UserData.getSchoolID(getActivity());
        callGetResetPinCodePOSTAPI.call(myjsonStringData,schoolID);
    }
    /**
     * Empties the digit list and resets all six indicators, returning the pad to its starting
     * state.
     */
    private void clearUI() {
        mListPin.clear();
        mPin1.setBackgroundResource(R.drawable.non_selected_item);
        mPin2.setBackgroundResource(R.drawable.non_selected_item);
        mPin3.setBackgroundResource(R.drawable.non_selected_item);
        mPin4.setBackgroundResource(R.drawable.non_selected_item);
        mPin5.setBackgroundResource(R.drawable.non_selected_item);
        mPin6.setBackgroundResource(R.drawable.non_selected_item);
    }

    /**
     * Dismisses any fail dialog that is showing before making a new one, so only one is visible at
     * a time. The dismiss is skipped while the activity is finishing.
     */
    private void showAlertFailDialog(String message) {
        if(failDiaLog != null && failDiaLog.isShowing()){
            if(!getActivity().isFinishing()) {
                failDiaLog.dismiss();
            }
            failDiaLog = null;
        }
        failDiaLog = new CustomAlertDialogLeave(getActivity(),alertText, message);
        failDiaLog.show();
    }
    /**
     * Replaces the previous success dialog in the same way: it dismisses any showing instance and
     * then creates and shows a new one.
     */
    private void showAlertSuccessDialog(String message) {
        if(completeDiaLog != null && completeDiaLog.isShowing()){
            if(!getActivity().isFinishing()) {
                completeDiaLog.dismiss();
            }
        }
        completeDiaLog = new CustomAlertDialogNewsHomework(getActivity(),alertText, message);
        completeDiaLog.show();
    }

    /**
     * The dismiss listener opens SettingMainFragment only when updateComplete is true. This ties
     * navigation to a confirmed success, not to any dialog closing.
     */
    private void showAlertDialog(String message) {
        if(customAlertDialogDismissHandler == null){
        customAlertDialogDismissHandler = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(updateComplete){
                    SettingMainFragment setting = new SettingMainFragment();
                    replaceFragment(setting);
                }
            }
        };
        }
        // An existing dialog is dismissed and dropped only when the activity is not finishing, and
        // a new dialog with the shared listener is then created.
        if(customAlertDialog != null && customAlertDialog.isShowing()){
            if(!getActivity().isFinishing()){
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }

        customAlertDialog = new CustomAlertDialog(getActivity(),alertText, message, customAlertDialogDismissHandler);
        customAlertDialog.show();
    }

    /**
     * Shows a CustomAlertDialog with an empty title and no dismiss listener, so closing it never
     * navigates.
     */
    private void showFailDialog(String message) {
        customAlertDialog = new CustomAlertDialog(getActivity(),"", message);
        customAlertDialog.show();
    }

    /**
     * Records the new fragment on the activity before swapping it into the mainContent container.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.mainContent,fragment).commit();
    }
    /**
     * The ProgressDialog is created once and reused on later calls. It is not cancelable, so the
     * back key cannot dismiss it while touches are blocked.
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
     * The dismiss is skipped when the dialog was never created or the activity is finishing.
     */
    private void hideProgressDialog() {
        if (progress != null && !getActivity().isFinishing()) {
            progress.dismiss();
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
        super.onResume();
        // Reports the current connectivity state to the host activity on every resume.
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
