/*
 * Shows a checkout summary screen for the items in a shared static cart, inside
 * TheReceiptActivity. In onCreate it loads Thai or English labels and stores the host activity.
 * onCreateView builds the view, totals the cart and starts a user-info request, which enables the
 * pay button when it returns a user. Pressing pay replaces this screen with a PIN screen that
 * carries the same cart. The receipt request path posts the cart and, on a "Success" status,
 * clears ProductFragment's cart and moves on to Payment2Fragment.
 */
package school.dranolix.jabjaiapp.shopping.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.callapi.shopping.CallGetPaymentReceiptPOSTAPI;
import school.dranolix.jabjaiapp.dialog.ManuPaymentDialog;
import school.dranolix.jabjaiapp.dialog.PaymentDialog;
import school.dranolix.jabjaiapp.dialog.PaymentSuccessDialog;
import school.dranolix.jabjaiapp.dialog.ReceiptDialog;
import school.dranolix.jabjaiapp.dialog.UpdateShutdownDialog;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.shopping.Models.PaymentDao;
import school.dranolix.jabjaiapp.shopping.Models.PaymentinDataDao;
import school.dranolix.jabjaiapp.shopping.ProductFragment;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import school.dranolix.jabjaiapp.shopping.adapter.MenuPaymentsListAdapter;
import school.dranolix.jabjaiapp.shopping.pincode.PasscodePinFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PaymentFragment extends Fragment {
    private TheReceiptActivity theReceiptActivity;
    private MenuPaymentsListAdapter menuPaymentsListAdapter;
    /**
     * Static cart, so it is shared by every instance and outlives any one of them. setsNdata must
     * fill it before the view is created, because initInstances reads its size and a null list
     * would throw there.
     */
    private static List<NumBerModel> numBerModel;
    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private ManuPaymentDialog manuPaymentDialog;
    private PaymentSuccessDialog paymentSuccessDialog;
    private ReceiptDialog receiptDialog;
    private UpdateShutdownDialog updateShutdownDialog;
    private PaymentDialog paymentDialog;
    private CallGetPaymentReceiptPOSTAPI callGetPaymentReceiptPOSTAPI;
    private List<PaymentinDataDao> list;
    public static final String TAG = "PaymentFragment";
    private TextView tv_payment,tv_nameFrom,tv_nameArrive,tvDate
            ,Money,
            buyerText,sellerText,dateTransactionText,amountText,paymentText;
    private ImageView imgFrom;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 30.0 prints as "30" and 25.5
     * as "25.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private Button tvPayment;
    private Button tvBack;
    private View loadCustomer;
    private ListView lvMenu;
    private View loading;
    /**
     * These start empty or null and are filled only by loadStringTH or loadStringEN; if the stored
     * language is neither, the labels keep these defaults.
     */
    private String balance_text = "";
    private String amount_text = "";
    private String purchase_detail_text = "";
    private String total_text ="";
    private String pay_text = "";
    private String baht_text = "";
    private String no_money_text = "";
    private String title_payment_text;
    private String title_customer_text;
    private String title_seller_text;
    private String title_date_transaction_text;
    private String title_amount_text;

    /**
     * Used only for the on-screen timestamp when the language is Thai; engFormat is the fallback
     * for any other language.
     */
    private SimpleDateFormat thaiFormat = new SimpleDateFormat( "HH.mm น. dd/MM/yyyy" );
    private SimpleDateFormat engFormat= new SimpleDateFormat( "HH:mm dd/MM/yyyy" );
    /**
     * Reads the language setting twice through getActivity(), so it must run once the fragment is
     * attached; onCreate meets that.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity().getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity().getApplicationContext()) == UserData.Language.EN) {
            loadStringEN();
        }
    }
    /**
     * Both loaders set the same ten fields, but from different string resources, so a new label
     * needs an entry in each.
     */
    private void loadStringTH(){
        this.purchase_detail_text = getString(R.string.purchase_detail_text);
        this.total_text = getString(R.string.tatal_text);
        this.pay_text = getString(R.string.pay_text);
        this.baht_text = getString(R.string.profile_currency);
        this.no_money_text = getString(R.string.no_money);
        this.title_payment_text = getString(R.string.payment_title);
        this.title_customer_text = getString(R.string.buyer_title);
        this.title_seller_text = getString(R.string.seller_title);
        this.title_date_transaction_text = getString(R.string.date_transaction_title);
        this.title_amount_text = getString(R.string.number_title);
    }
    private void loadStringEN(){
        this.purchase_detail_text = getString(R.string.purchase_detail_text_end);
        this.total_text = getString(R.string.total_text_end);
        this.pay_text = getString(R.string.pay_text_end);
        this.baht_text = getString(R.string.profile_currency_eng);
        this.no_money_text = getString(R.string.no_money_eng);
        this.title_payment_text = getString(R.string.payment_title_eng);
        this.title_customer_text = getString(R.string.buyer_title_eng);
        this.title_seller_text = getString(R.string.seller_title_eng);
        this.title_date_transaction_text = getString(R.string.date_transaction_title_eng);
        this.title_amount_text = getString(R.string.number_title_eng);
    }

    /**
     * The Bundle is empty; the cart reaches the fragment through setsNdata, not through arguments.
     */
    public static PaymentFragment newInstance() {

        Bundle args = new Bundle();

        PaymentFragment fragment = new PaymentFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The cast assumes the host is TheReceiptActivity; any other host throws
        // ClassCastException here. Later calls use this reference for the shop name, the shop id
        // and fragment swaps.
        theReceiptActivity = (TheReceiptActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment3,container,false);

        initInstances(view);
        return view;
    }

    private void initInstances(View view){
        tv_payment = (TextView) view.findViewById(R.id.tv_payment);
        tv_nameFrom = (TextView)view.findViewById(R.id.tv_nameFrom);
        tv_nameArrive = (TextView)view.findViewById(R.id.tv_nameArrive);
        tvDate = (TextView)view.findViewById(R.id.tvDate);
        Money = (TextView)view.findViewById(R.id.Money);
        tvPayment = (Button) view.findViewById(R.id.tvPayment);
        tvBack = (Button)view.findViewById(R.id.tvBack);
        // The back button is always hidden on this screen.
        tvBack.setVisibility(View.GONE);
        lvMenu = (ListView)view.findViewById(R.id.lvMenu);
        imgFrom = (ImageView)view.findViewById(R.id.imgFrom);
        loading = view.findViewById(R.id.loading);
        tv_nameFrom.setTypeface(tv_nameFrom.getTypeface(), Typeface.BOLD);
        tv_nameArrive.setTypeface(tv_nameArrive.getTypeface(), Typeface.BOLD);
        tv_payment.setTypeface(tv_payment.getTypeface(), Typeface.BOLD);
        tvDate.setTypeface(tvDate.getTypeface(), Typeface.BOLD);

        // The labels were loaded in onCreate, which runs before onCreateView, so they are set by
        // this point.
        tv_payment.setText(title_payment_text);
        tvPayment.setText(pay_text);



        buyerText = (TextView)view.findViewById(R.id.tvFrom);
        buyerText.setTypeface(buyerText.getTypeface(), Typeface.BOLD);
        buyerText.setText(title_customer_text);
        sellerText = (TextView)view.findViewById(R.id.tvseller);
        sellerText.setTypeface(sellerText.getTypeface(),Typeface.BOLD);
        sellerText.setText(title_seller_text);
        dateTransactionText = (TextView)view.findViewById(R.id.tvdatetrans);
        dateTransactionText.setTypeface(dateTransactionText.getTypeface(),Typeface.BOLD);
        dateTransactionText.setText(title_date_transaction_text);
        amountText = (TextView)view.findViewById(R.id.tvcount);
        amountText.setTypeface(amountText.getTypeface(),Typeface.BOLD);
        amountText.setText(title_amount_text);


        // The adapter gets the static cart list itself, so the rows show whatever numBerModel
        // holds at this moment.
        menuPaymentsListAdapter = new MenuPaymentsListAdapter(getActivity(), numBerModel);
        lvMenu.setAdapter(menuPaymentsListAdapter);

        // Runs the request early; its callback later sets the buyer name and photo, enables the
        // pay button and hides loadCustomer.
        getUserInfo();


        // stays disabled until the buyer's info has loaded
        tvPayment.setEnabled(false);
        // The timestamp is the device time when the view is built, not a server time.
        String data;
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            data = thaiFormat.format( new Date() );
        }
        else {
            data = engFormat.format( new Date() );
        }
        tvDate.setText(data);
        tv_nameArrive.setText(theReceiptActivity.getShopName());
        // Total is the sum of price × amount for each cart line, e.g. 2 × 15.5 + 1 × 10 = 41,
        // shown as "41" plus the currency label. An empty cart shows 0.
        float price = 0;
        for (int i = 0; i < numBerModel.size(); i++) {
            price += numBerModel.get(i).getPrice()* numBerModel.get(i).getAmount();
        }

        Money.setText(decimalFormat.format(price)+" "+baht_text);
        Money.setTypeface(Money.getTypeface(), Typeface.BOLD);
        tvPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each press, and the result is passed to the
                // activity in both cases. Only when online does the PIN screen take the cart and
                // replace this one.
                if(!ConnectivityReceiver.isConnected()){
                    TheReceiptActivity theReceiptActivity = (TheReceiptActivity)getActivity();
                    theReceiptActivity.checkInternetConnection(false);

                }else{
                    TheReceiptActivity theReceiptActivity = (TheReceiptActivity)getActivity();
                    theReceiptActivity.checkInternetConnection(true);
                    PasscodePinFragment fragment = new PasscodePinFragment();
                    fragment.setNumBerModel(numBerModel);
                    replaceFragment(fragment);
                }

            }
        });
        // Any row opens the same dialog with the whole cart; the row's position is not used.
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuAlertDialog(numBerModel);
            }
        });
        loadCustomer = view.findViewById(R.id.loading_data);
        // Shown here and hidden only in the user-info success callback, so a failed call leaves it
        // visible.
        loadCustomer.setVisibility(View.VISIBLE);
    }
    /**
     * Replaces the static cart for every PaymentFragment, not only this one.
     */
    public void setsNdata(List<NumBerModel> numBerModel1){
        numBerModel = numBerModel1;
    }
    /**
     * Each show* helper first closes a dialog of the same kind that is still showing, so repeated
     * calls do not stack dialogs.
     */
    private void showMenuAlertDialog(List<NumBerModel> numBerModel){
        if (manuPaymentDialog != null && manuPaymentDialog.isShowing()) {
            manuPaymentDialog.dismiss();
            manuPaymentDialog = null;
        }
        manuPaymentDialog = new ManuPaymentDialog(getActivity(), numBerModel);
        manuPaymentDialog.show();
    }
    private void showSuccessDialog(){
        if (paymentSuccessDialog != null && paymentSuccessDialog.isShowing()) {
            paymentSuccessDialog.dismiss();
            paymentSuccessDialog = null;
        }
        paymentSuccessDialog = new PaymentSuccessDialog(getActivity());
        paymentSuccessDialog.show();

    }
    private void showReceiptAlertDialog(List<PaymentinDataDao> list){
        if (receiptDialog != null && receiptDialog.isShowing()) {
            receiptDialog.dismiss();
            receiptDialog = null;
        }
        receiptDialog = new ReceiptDialog(getActivity(),list);
        // Choosing cash on the receipt starts MainActivity.
        receiptDialog.setReceiptDialogListener(new ReceiptDialog.ReceiptDialogListener() {
            @Override
            public void onPressCash() {

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

            }
        });
        receiptDialog.show();
    }
    /**
     * Builds the request body from the cart through Utils and disables pay so that a second press
     * cannot send it twice while it is pending; the success path turns the button back on.
     */
    private void setPaymentReceipt(){
        loading.setVisibility(View.VISIBLE);
        String Barcode = Utils.getPaymentReceiptJSON(numBerModel);
        tvPayment.setEnabled(false);
        updateStudentStatus(Barcode);
    }
    private void updateStudentStatus(String Barcode) {
        callGetPaymentReceiptPOSTAPI = new CallGetPaymentReceiptPOSTAPI(getActivity());
        callGetPaymentReceiptPOSTAPI.setCallAPIEventListener(new CallGetPaymentReceiptPOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(PaymentDao paymentDao) {
                // The static cart is emptied before the status is checked, so even a non-success
                // reply or a null reply clears it.
                numBerModel = new ArrayList<>();
                if (paymentDao != null) {
                    // A "Success" status is taken to mean the data list has at least one entry.
                    // Only index 0 is read, and an empty list would throw here.
                    if (paymentDao.getStatus().equals("Success")) {
                        String firstfromname = paymentDao.getData().get(0).getName();
                        String lastfromname = paymentDao.getData().get(0).getLastname();
                        long payment = paymentDao.getData().get(0).getPayment();
                        String Image = paymentDao.getData().get(0).getPicture();
                        String money = paymentDao.getData().get(0).getShop_name();
                        Date day = paymentDao.getData().get(0).getTime();
                        // Its return value is not kept.
                        Utils.convertDate2XMLDate(day);

                        // name product & amount
                        List<NumBerModel> numBerModel = new ArrayList<>();
                        for (int i = 0; i < paymentDao.getData().get(0).getItemData().size(); i++) {

                            String nameFrom = paymentDao.getData().get(0).getItemData().get(i).getProductName();
                            int amr = (int) paymentDao.getData().get(0).getItemData().get(i).getAmount();
                            float cost = paymentDao.getData().get(0).getItemData().get(i).getPrice();
                            // The amount is cast to int, so any fractional part of the reply's
                            // amount is dropped.
                            numBerModel.add(new NumBerModel(0,nameFrom,amr,cost));

                        }
                        List<PaymentinDataDao> list = new ArrayList<>();
                        list.add(new PaymentinDataDao(numBerModel,firstfromname, lastfromname,day,payment,Image,money));
                        showSuccessDialog();
                        // clear the shop's cart
                        new ProductFragment();
                        // Clearing the shop screen's static cart is done through the field itself;
                        // the ProductFragment made on the line above is not used.
                        ProductFragment.numBerModel = new ArrayList<>();
                        tvPayment.setEnabled(true);
                        Payment2Fragment payment2Fragment = new Payment2Fragment();
                        payment2Fragment.setList(list);
                        // The summary is handed to Payment2Fragment as a one-element list before
                        // the swap.
                        replaceFragment(payment2Fragment);
                    }
                }
                // The spinner is hidden on every success callback, whatever the status.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                // Any failed call shows the no-money message, whatever the cause.
                showAlertSuccessDialog(no_money_text);
            }
        });

        long schoolId = UserData.getSchoolID(getActivity());
        // The stored user id is a string; a value that is not a number makes parseLong throw
        // NumberFormatException before the request is sent.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long merchantId = theReceiptActivity.getShopId();
        callGetPaymentReceiptPOSTAPI.call(schoolId,merchantId,userId,Barcode);
    }
    private void showAlertSuccessDialog(String success){
        if (updateShutdownDialog != null && updateShutdownDialog.isShowing()) {
            updateShutdownDialog.dismiss();
            updateShutdownDialog = null;
        }
        // The dialog title is a fixed literal, not a loaded resource, so it does not change with
        // the language setting.
        updateShutdownDialog = new UpdateShutdownDialog(getActivity(),"แจ้งเตือน",success);

        updateShutdownDialog.show();
    }
    private void getUserInfo() {
        // The API object and its listener are built only once per instance; later calls send a new
        // request through the same listener.
        if (mCallGetUserInfoAPI == null) {
            mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
            mCallGetUserInfoAPI.setCallAPIEventListener(
                    new CallGetUserInfoAPI.CallAPIEventListener() {

                        @Override
                        public void onCallSuccess(UserInfoModel userInfoModel) {
                            // A null model leaves pay disabled and only hides loadCustomer.
                            if (userInfoModel != null) {
                                tv_nameFrom.setText(userInfoModel.getFirstName()+" "+userInfoModel.getLastName());
                                    // Pay is enabled in both branches, once for the default avatar
                                    // and once after the Glide load starts, whether or not that
                                    // image loads.
                                    if(userInfoModel.getImageUrl() == null){
                                        imgFrom.setImageResource(R.mipmap.man_user);
                                        tvPayment.setEnabled(true);
                                    }else {
                                        String imageProfile = userInfoModel.getImageUrl();
                                        if (getActivity() != null) {
                                            Glide.with(getActivity())
                                                    .load(imageProfile)
                                                    .apply(RequestOptions.circleCropTransform())
                                                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                                    .into(imgFrom);
                                        }
                                        tvPayment.setEnabled(true);
                                    }
                            }
                            loadCustomer.setVisibility(View.GONE);

                        }

                        @Override
                        public void onUserDoesNotExist() {

                        }

                        @Override
                        public void onCallFailed() {
                            // Only logs; pay stays disabled and loadCustomer stays visible.
                            Log.d(TAG, "onCallFailed");
                        }
                    });

        }
        long schoolId = UserData.getSchoolID(getActivity());
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        mCallGetUserInfoAPI.call(userId,schoolId);
    }
    /**
     * Records the new fragment with the activity before the swap. commit() is asynchronous, so the
     * view change happens after this method returns.
     */
    private void replaceFragment(Fragment fragment) {
        theReceiptActivity.setCurrentFragment(fragment);
        theReceiptActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent,fragment)
                .commit();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        // Hides the payment spinner each time the screen returns, before super.onResume, then
        // passes the current connection state to the activity.
        loading.setVisibility(View.GONE);
        super.onResume();
        if(!ConnectivityReceiver.isConnected()){
            TheReceiptActivity theReceiptActivity = (TheReceiptActivity)getActivity();
            theReceiptActivity.checkInternetConnection(false);

        }else{
            TheReceiptActivity theReceiptActivity = (TheReceiptActivity)getActivity();
            theReceiptActivity.checkInternetConnection(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
