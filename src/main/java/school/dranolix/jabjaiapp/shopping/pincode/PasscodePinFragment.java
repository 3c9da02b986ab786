/*
 * Collects a six-digit PIN from an on-screen keypad, turns it into an HMAC-SHA256 hex digest and
 * sends it with the cart items to pay for a shop order inside TheReceiptActivity. Each digit key
 * appends to mListPin and conditionningPinButton lights the matching indicator; the sixth digit
 * starts the chain conditionningPinButton, hashMac, toHexString, sendPaymentWithJson. While the
 * request runs, a loading view is shown and the window ignores touches, and each callback hides
 * the view and restores touch. A successful response is repacked into a PaymentinDataDao list and
 * Payment2Fragment replaces this screen; other outcomes show an alert and reset the PIN. The cart
 * list comes from setNumBerModel and is read when the request body is built.
 */
package school.dranolix.jabjaiapp.shopping.pincode;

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
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.shopping.CallGetPaymentReceiptPOSTAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.dialog.PaymentDialog;
import school.dranolix.jabjaiapp.dialog.PaymentSuccessDialog;
import school.dranolix.jabjaiapp.dialog.UpdateShutdownDialog;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.shopping.Models.PaymentDao;
import school.dranolix.jabjaiapp.shopping.Models.PaymentinDataDao;
import school.dranolix.jabjaiapp.shopping.ProductFragment;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import school.dranolix.jabjaiapp.shopping.callapi.CallGetPaymentWithPinCodeAPI;
import school.dranolix.jabjaiapp.shopping.fragment.Payment2Fragment;
import school.dranolix.jabjaiapp.shopping.pincode.callapi.CallRegistPinCodePOSTAPI;
import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Keypad screen hosted by TheReceiptActivity; onCreate casts the host to that type, so any other
 * host activity throws ClassCastException there.
 */
public class PasscodePinFragment extends Fragment{
    private MainActivity activity;
    private TextView mPin1;
    private TextView mPin2;
    private TextView mPin3;
    private TextView mPin4;
    private TextView mPin5;
    private TextView mPin6;
    /**
     * Cart items sent with the PIN. Because the field is static, one list is shared by every
     * instance of this fragment. It is written by setNumBerModel, read when the payment JSON is
     * built, and replaced by an empty list whenever a payment response arrives.
     */
    private static List<NumBerModel> numBerModel ;
    /**
     * Host activity. It supplies the shop id for requests and the fragment manager and container
     * used by replaceFragment.
     */
    private TheReceiptActivity receiptActivity;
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
    private FrameLayout frameLayoutClear;
    private View loading;
    private long userID = 0;
    /**
     * Digits entered so far, in tap order, as one-character strings. The key handlers keep its
     * size between 0 and 6, and the size also picks which indicator to light or clear.
     */
    private List<String> mListPin;
    private UpdateShutdownDialog updateShutdownDialog;
    private PaymentDialog paymentDialog;
    private PaymentSuccessDialog paymentSuccessDialog;
    private CallRegistPinCodePOSTAPI callRegistPinCodePOSTAPI;
    private CustomAlertDialogLeave failDiaLog;
    private CallGetPaymentWithPinCodeAPI callGetPaymentWithPinCodeAPI;
    /**
     * Messages in the user's language. They are filled in onCreate, before any view or callback
     * reads them.
     */
    private String unCorrect, noPassword , no_money_text ,incorrectPassword,connectFail,no_product;
    private String alertText;
    private CustomAlertDialogNewsHomework completeDiaLog;
    private CallGetPaymentReceiptPOSTAPI callGetPaymentReceiptPOSTAPI;
    private String titlePinCode;
    private TextView forgotText;
    private TextView titleText;
    /**
     * JCA algorithm name used both for the SecretKeySpec and to look up the Mac instance, so the
     * two always match.
     */
    private static final String HASH_ALGORITHM = "HmacSHA256";

    /**
     * Chooses the string set from the stored language. Any value other than TH falls back to
     * English.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage( getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else{
            loadStringEN();
        }
    }
    private void loadStringTH(){
        titlePinCode = getString(R.string.title_input_key);
        unCorrect = getString(R.string.uncorrect_key);
        noPassword = getString(R.string.title_no_password_key);
        incorrectPassword = getString(R.string.title_incorrect_password_key);
        no_money_text = getString(R.string.no_money);
        // The Thai set keeps the connection-failure and missing-product texts as literals rather
        // than resources, matching the two literals in loadStringEN.
        connectFail = "เชื่อมต่อล้มเหลว";
        no_product = "รายการสินค้าไม่มีในระบบ";
    }

    private void loadStringEN(){
        titlePinCode = getString(R.string.title_input_key_eng);
        unCorrect = getString(R.string.uncorrect_key_eng);
        noPassword = getString(R.string.title_no_password_key_eng);
        incorrectPassword = getString(R.string.title_incorrect_password_key_eng);
        no_money_text = getString(R.string.no_money_eng);
        connectFail = "Connect Failed";
        no_product = "Product is not available in the system";
    }

    /**
     * Attaches an empty Bundle, so no data travels through arguments; the cart has to arrive
     * through setNumBerModel.
     */
    public static PasscodePinFragment newInstance(){
        PasscodePinFragment simPinFragment = new PasscodePinFragment();
        Bundle args = new Bundle();
        simPinFragment.setArguments(args);
        return simPinFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded here because initInstance reads titlePinCode when the view is
        // built, and onCreateView runs after onCreate.
        loadStringResource();
        receiptActivity = (TheReceiptActivity) getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcode_pin, container, false);
        initInstance(view);
        return view;
    }
    /**
     * Binds the ten digit keys, the delete and clear keys, the six PIN indicators, the title and
     * the loading view. setPin runs last because its listeners use these views.
     */
    private void initInstance(View view){
        frameLayout1 = (FrameLayout) view.findViewById(R.id.frameLayout_number1);
        frameLayout2 = (FrameLayout) view.findViewById(R.id.frameLayout_number2);
        frameLayout3 = (FrameLayout) view.findViewById(R.id.frameLayout_number3);
        frameLayout4 = (FrameLayout) view.findViewById(R.id.frameLayout_number4);
        frameLayout5 = (FrameLayout) view.findViewById(R.id.frameLayout_number5);
        frameLayout6 = (FrameLayout) view.findViewById(R.id.frameLayout_number6);
        frameLayout7 = (FrameLayout) view.findViewById(R.id.frameLayout_number7);
        frameLayout8 = (FrameLayout) view.findViewById(R.id.frameLayout_number8);
        frameLayout9 = (FrameLayout) view.findViewById(R.id.frameLayout_number9);
        frameLayout0 = (FrameLayout) view.findViewById(R.id.frameLayout_number0);
        frameLayoutDelete = (FrameLayout) view.findViewById(R.id.frameLayout_deletePin);
        frameLayoutClear = (FrameLayout) view.findViewById(R.id.frameLayout_clear);
        mPin1 = (TextView) view.findViewById(R.id.textView_pin1);
        mPin2 = (TextView) view.findViewById(R.id.textView_pin2);
        mPin3 = (TextView) view.findViewById(R.id.textView_pin3);
        mPin4 = (TextView) view.findViewById(R.id.textView_pin4);
        mPin5 = (TextView) view.findViewById(R.id.textView_pin5);
        mPin6 = (TextView) view.findViewById(R.id.textView_pin6);
        titleText = (TextView) view.findViewById(R.id.titlePad);
        titleText.setText(titlePinCode);
        loading = view.findViewById(R.id.loading);
        setPin();
    }

    private void setPin(){
        // A fresh list is made each time the view is built, so a recreated view starts with no
        // digits.
        mListPin = new ArrayList<>();
        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size <= 5 guard allows an add only while fewer than six digits are stored.
                // For example, at size 5 one more digit is added, the size becomes 6 and payment
                // starts; at size 6 further taps are ignored. Each digit key below uses the same
                // guard.
                if(mListPin.size()<=5) {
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
                if(mListPin.size()<=5) {
                    mListPin.add("3");
                    conditionningPinButton();
                }
            }
        });
        frameLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("4");
                    conditionningPinButton();
                }
            }
        });
        frameLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("5");
                    conditionningPinButton();
                }
            }
        });
        frameLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("6");
                    conditionningPinButton();
                }
            }
        });
        frameLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("7");
                    conditionningPinButton();
                }
            }
        });
        frameLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("8");
                    conditionningPinButton();
                }
            }
        });
        frameLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("9");
                    conditionningPinButton();
                }
            }
        });
        frameLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListPin.size()<=5) {
                    mListPin.add("0");
                    conditionningPinButton();
                }
            }
        });
        // Only the delete key is wired here; frameLayoutClear is bound but given no listener.
        frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the last digit, then clears the indicator whose position equals
                // the old count. For example, going from 6 digits to 5 clears mPin6, and going
                // from 1 to 0 clears mPin1. A tap on an empty list does nothing.
                if(mListPin.size() != 0){
                    mListPin.remove(mListPin.size() - 1);
                    if(mListPin.size() == 5){
                        mPin6.setBackgroundResource(R.drawable.non_selected_item);
                    }else if(mListPin.size() == 4){
                        mPin5.setBackgroundResource(R.drawable.non_selected_item);
                    }else if(mListPin.size() == 3){
                        mPin4.setBackgroundResource(R.drawable.non_selected_item);
                    }else if(mListPin.size() == 2){
                        mPin3.setBackgroundResource(R.drawable.non_selected_item);
                    }else if(mListPin.size() == 1){
                        mPin2.setBackgroundResource(R.drawable.non_selected_item);
                    }else if(mListPin.size() == 0){
                        mPin1.setBackgroundResource(R.drawable.non_selected_item);
                    }
                }
            }
        });
    }

    /**
     * Lights indicator n when the list has just reached size n. Because it runs after every single
     * add, only the newest indicator changes.
     */
    private void conditionningPinButton(){
        if(mListPin.size() == 1){
            mPin1.setBackgroundResource(R.drawable.selected_item);
        }else if(mListPin.size() == 2){
            mPin2.setBackgroundResource(R.drawable.selected_item);
        }else if(mListPin.size() == 3){
            mPin3.setBackgroundResource(R.drawable.selected_item);
        }else if(mListPin.size() == 4){
            mPin4.setBackgroundResource(R.drawable.selected_item);
        }else if(mListPin.size() == 5){
            mPin5.setBackgroundResource(R.drawable.selected_item);
        }else if(mListPin.size() == 6){
            mPin6.setBackgroundResource(R.drawable.selected_item);
            // Joins the six digits in tap order; taps 1, 2, 3, 4, 5, 6 give the string "123456".
            String pin = "";
            for(int i=0;i<mListPin.size();i++){
                pin = pin +mListPin.get(i);
            }
            // A SignatureException is only printed. The list stays at six digits, so the digit
            // keys stay blocked by their size guard until Delete or a reset frees a slot.
            try {
                hashMac(pin,"YOUR_HMAC_SECRET_KEY");
            } catch (SignatureException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an HMAC with the secret's bytes as key over the text's bytes, both encoded with the
     * platform default charset by getBytes(). It hands the raw 32-byte result to toHexString,
     * which carries on with the payment, and returns nothing itself. The checked JCA exceptions
     * for a missing algorithm or a bad key are rethrown as SignatureException.
     */
    public void hashMac(String text, String secret) throws SignatureException{
        try {
            Key sk = new javax.crypto.spec.SecretKeySpec(secret.getBytes(), HASH_ALGORITHM);
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance(sk.getAlgorithm());
            mac.init(sk);
            final byte[] hmac = mac.doFinal(text.getBytes());
            toHexString(hmac);
        } catch (NoSuchAlgorithmException e1) {
            throw new SignatureException("error building signature, no such algorithm in device "+HASH_ALGORITHM);
        } catch (InvalidKeyException e) {
            throw new SignatureException("error building signature, invalid key "+HASH_ALGORITHM);
        }
    }


    /**
     * Writes each byte as two lowercase hex digits. Formatter treats a negative byte as unsigned,
     * so -1 becomes "ff", and a 32-byte HMAC yields a 64-character string. That digest and the
     * static cart list go into the JSON body, which is then sent straight away.
     */
    public void toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        String dataPin = sb.toString();
        sendPaymentWithJson(Utils.getPaymentReceiptAndPincodeJSON(numBerModel,dataPin,getContext()));
    }

    /**
     * Shows the loading view and sets FLAG_NOT_TOUCHABLE so no key taps arrive while the request
     * is pending. The flag is touched only while the activity exists and is not finishing.
     */
    private void sendPaymentWithJson(String json){
        // send request with json
        loading.setVisibility(View.VISIBLE);
        if(getActivity() != null && !getActivity().isFinishing()){
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        callGetPaymentWithPinCodeAPI = new CallGetPaymentWithPinCodeAPI(getActivity());
        // The listener is attached before call() so that every outcome, including a quick one,
        // reaches it.
        callGetPaymentWithPinCodeAPI.setCallAPIEventListener(new CallGetPaymentWithPinCodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(PaymentDao paymentDao) {
                // The cart is reset on every success callback, even when the status is not
                // "Success" and nothing else changes.
                numBerModel = new ArrayList<>();
                if(paymentDao != null){
                    // Only the first element of the data list is read. Each item's amount is cast
                    // to int, which truncates any fraction, and its price stays a float;
                    // NumBerModel gets 0 as its first argument.
                    if(paymentDao.getStatus().equals("Success")){
                        String name_student = paymentDao.getData().get(0).getName();
                        String lastname_student = paymentDao.getData().get(0).getLastname();
                        long payment = paymentDao.getData().get(0).getPayment();
                        String picture = paymentDao.getData().get(0).getPicture();
                        String shop_name = paymentDao.getData().get(0).getShop_name();
                        Date time = paymentDao.getData().get(0).getTime();
                        String timeToset = Utils.convertDate2XMLDate(time);
                        List<NumBerModel> productsList = new ArrayList();
                        for(int i=0;i<paymentDao.getData().get(0).getItemData().size();i++){
                            String productName = paymentDao.getData().get(0).getItemData().get(i).getProductName();
                            int productAmount = (int) paymentDao.getData().get(0).getItemData().get(i).getAmount();
                            float productPRice = paymentDao.getData().get(0).getItemData().get(i).getPrice();
                            productsList.add(new NumBerModel(0,productName,productAmount,productPRice));
                        }
                        List<PaymentinDataDao>  PaymentinDataDao = new ArrayList<>();
                        PaymentinDataDao.add(new PaymentinDataDao(productsList,name_student,lastname_student,time,payment,picture,shop_name));
                        // Shows the success dialog, assigns an empty list to the numBerModel field
                        // of a new ProductFragment that is never displayed, and then swaps in
                        // Payment2Fragment holding the receipt.
                        showSuccessDialog();
                        ProductFragment productFragment = new ProductFragment();
                        productFragment.numBerModel =  new ArrayList();
                        Payment2Fragment payment2Fragment = new Payment2Fragment();
                        payment2Fragment.setList(PaymentinDataDao);
                        replaceFragment(payment2Fragment);
                    }
                }
                // Runs for every success callback, whatever the status, so the loading view is
                // hidden and touch is restored in all cases.
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallUnSuccess(String error) {
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // Only two server error texts are mapped to messages. Any other error string shows
                // no dialog, but the PIN is still reset.
                if(error.equals("not match data")){
                    showAlertSuccessDialog(incorrectPassword);
                }else if(error.equals("not have pin code")){
                    showAlertSuccessDialog(noPassword);
                }
                // Clears the digits and all indicators so the user can enter the PIN again.
                clearUIPin();
            }

            @Override
            public void onCallLowMoney() {
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                showAlertSuccessDialog(no_money_text);
                clearUIPin();
            }

            @Override
            public void onCallNoProduct() {
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                showAlertSuccessDialog(no_product);
                clearUIPin();
            }


            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                showAlertSuccessDialog(connectFail);
                clearUIPin();
            }
        });
        // The request carries the school id from stored user data, the shop id from the host
        // activity, and the JSON built from the cart and the digest.
        long schoolId = UserData.getSchoolID(getActivity());
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long shopId = receiptActivity.getShopId();
        callGetPaymentWithPinCodeAPI.call(schoolId, shopId, json);
    }

    /**
     * Empties the list and resets all six indicators at once, unlike Delete, which resets only
     * one.
     */
    private void clearUIPin(){
        mListPin.clear();
        mPin1.setBackgroundResource(R.drawable.non_selected_item);
        mPin2.setBackgroundResource(R.drawable.non_selected_item);
        mPin3.setBackgroundResource(R.drawable.non_selected_item);
        mPin4.setBackgroundResource(R.drawable.non_selected_item);
        mPin5.setBackgroundResource(R.drawable.non_selected_item);
        mPin6.setBackgroundResource(R.drawable.non_selected_item);
    }

    /**
     * Dismisses a success dialog that is still showing before making a new one, so two never
     * stack.
     */
    private void showSuccessDialog() {
        if (paymentSuccessDialog != null) {
            if (paymentSuccessDialog.isShowing()) {
                paymentSuccessDialog.dismiss();
                paymentSuccessDialog = null;
            }
        }
        paymentSuccessDialog = new PaymentSuccessDialog(getActivity());
        paymentSuccessDialog.show();
    }

    /**
     * Returns early when the fragment is detached, because the dialog needs the activity as its
     * context. A dialog that is still showing is dismissed first. The title is a fixed literal;
     * only the message changes.
     */
    private void showAlertSuccessDialog(String alertText) {
        if (getActivity() == null) {
            return;
        }

        if (updateShutdownDialog != null) {
            if (updateShutdownDialog.isShowing()) {
                updateShutdownDialog.dismiss();
                updateShutdownDialog = null;
            }
        }
        updateShutdownDialog = new UpdateShutdownDialog(getActivity(), "แจ้งเตือน", alertText);
        updateShutdownDialog.show();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, reports the current connection state to the host activity, which
        // decides how to react.
        if(!ConnectivityReceiver.isConnected()){
            ((TheReceiptActivity) getActivity()).checkInternetConnection(false);
        }else {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the new fragment as current in the host, then replaces the mainContent container.
     * commit() runs the transaction later on the main thread, not at once.
     */
    private void replaceFragment(Fragment fragment){
        receiptActivity.setCurrentFragment(fragment);
        receiptActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    /**
     * Writes the static field, so the list becomes visible to every instance of this fragment.
     */
    public void setNumBerModel(List<NumBerModel> list) {
        this.numBerModel = list;
    }
    /*
        FUNCTION FOR POST JSON TO SERVER
         */
    private void upLoadData(String code){
        callRegistPinCodePOSTAPI = new CallRegistPinCodePOSTAPI(getActivity());
        callRegistPinCodePOSTAPI.setCallAPIEventListener(new CallRegistPinCodePOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ResultPinCodeModel> resultMessage) {
                if(resultMessage.get(0).getResultMessage().equals("Success")){
                    loading.setVisibility(View.VISIBLE);
                    String json = Utils.getPaymentReceiptJSON(numBerModel);
                    updateStudentStatus(json);
                }else{
                    showAlertSuccessDialog(unCorrect);
                }
            }
            @Override
            public void onCallFailed(String error) {
            }
        });
        long schoolID = UserData.getSchoolID(getActivity());
        callRegistPinCodePOSTAPI.call(code ,schoolID);
    }

    /**
     * Handles success the same way as sendPaymentWithJson but calls the receipt API, which also
     * takes the user id, and never changes the window's touch flags.
     */
    private void updateStudentStatus(String json){
        callGetPaymentReceiptPOSTAPI = new CallGetPaymentReceiptPOSTAPI(getActivity());
        callGetPaymentReceiptPOSTAPI.setCallAPIEventListener(new CallGetPaymentReceiptPOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(PaymentDao paymentDao) {
                numBerModel = new ArrayList<>();
                if(paymentDao != null){
                    if(paymentDao.getStatus().equals("Success")){
                        String name_student = paymentDao.getData().get(0).getName();
                        String lastname_student = paymentDao.getData().get(0).getLastname();
                        long payment = paymentDao.getData().get(0).getPayment();
                        String picture = paymentDao.getData().get(0).getPicture();
                        String shop_name = paymentDao.getData().get(0).getShop_name();
                        Date time = paymentDao.getData().get(0).getTime();
                        String timeToset = Utils.convertDate2XMLDate(time);
                        List<NumBerModel> productsList = new ArrayList();
                        for(int i=0;i<paymentDao.getData().get(0).getItemData().size();i++){
                            String productName = paymentDao.getData().get(0).getItemData().get(i).getProductName();
                            int productAmount = (int)paymentDao.getData().get(0).getItemData().get(i).getAmount();
                            float productPRice = paymentDao.getData().get(0).getItemData().get(i).getPrice();
                            productsList.add(new NumBerModel(0,productName,productAmount,productPRice));
                        }
                        List<PaymentinDataDao>  PaymentinDataDao = new ArrayList<>();
                        PaymentinDataDao.add(new PaymentinDataDao(productsList,name_student,lastname_student,time,payment,picture,shop_name));
                        showSuccessDialog();
                        ProductFragment productFragment = new ProductFragment();
                        productFragment.numBerModel =  new ArrayList();
                        Payment2Fragment payment2Fragment = new Payment2Fragment();
                        payment2Fragment.setList(PaymentinDataDao);
                        replaceFragment(payment2Fragment);
                    }
                }
                loading.setVisibility(View.GONE);
            }

            // Hides loading and shows one fixed Thai message for every failure, whatever language
            // is selected.
            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                showAlertSuccessDialog("ยอดเงินของคุณไม่พอ กรุณาเติมเงินก่อนใช้บริการ");
            }
        });
        // Long.parseLong throws NumberFormatException if the stored user id is not numeric, before
        // any request is sent.
        long schoolId = UserData.getSchoolID(getActivity());
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long shopId = receiptActivity.getShopId();
        callGetPaymentReceiptPOSTAPI.call(schoolId,shopId,userId,json);
    }

}
