/*
 * Shows one payment receipt inside TheReceiptActivity: the payer's photo and name, the shop name,
 * the amount, the formatted time and a list of bought items that opens a dialog when tapped.
 * onCreate loads Thai or English label strings according to the user's language. The receipt data
 * comes from setList, which must be called before the view is created, because initInstances reads
 * the list only once while building the view. The back button and the item dialog both act through
 * the host activity, and onResume reports the current connectivity to it.
 */
package school.dranolix.jabjaiapp.shopping.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.ManuPaymentDialog;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.shopping.Models.PaymentinDataDao;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import school.dranolix.jabjaiapp.shopping.adapter.MenuPaymentsListAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class Payment2Fragment extends Fragment{

    public static final String TAG = "PaymentFragment";

    private TextView Money,  tvDate;

    private String purchase_detail_text;

    private Button tvPayment, tvBack;

    private String total_text;

    private String pay_text;

    private MainActivity activity;

    private TextView tv_payment,tv_nameFrom,tv_nameArrive ;

    /**
     * #.## drops trailing zeros and keeps at most two decimals, so a payment of 150 shows as 150,
     * not 150.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private MenuPaymentsListAdapter menuPaymentsListAdapter;

    /**
     * Static, so it is shared by every instance of the fragment; the item-click handler reads
     * whatever was stored last.
     */
    private static List<NumBerModel> numBerModel;

    private ImageView imgFrom;

    private String baht_text;

    private String title_reciept_text;

    private String title_customer_text;

    private String title_seller_text;

    private String title_date_transaction_text;

    private String title_amount_text;

    private String back_Text;

    private ListView lvMenu;

    private ManuPaymentDialog manuPaymentDialog;

    private TheReceiptActivity theReceiptActivity;

    private List<PaymentinDataDao> list;

    private TextView buyerText;

    private TextView sellerText;

    private TextView dateTransactionText;

    private TextView amountText;

    private RelativeLayout relativeLayout;

    private SimpleDateFormat thaiFormat = new SimpleDateFormat("HH.mm น. dd/MM/yyyy");

    private SimpleDateFormat engFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");

    private CardView cardView;

    private View loading;

    /**
     * A language that is neither TH nor EN leaves every label string null.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity().getApplicationContext()) == UserData.Language.TH){
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity().getApplicationContext()) == UserData.Language.EN){
            loadStringEN();
        }

    }

    private void loadStringTH() {
        purchase_detail_text = getString(R.string.purchase_detail_text);
        total_text = getString(R.string.tatal_text);
        pay_text = getString(R.string.pay_text);
        baht_text = getString(R.string.profile_currency);
        title_reciept_text = getString(R.string.receipt_title);
        title_customer_text  = getString(R.string.buyer_title);
        title_seller_text = getString(R.string.seller_title);
        title_date_transaction_text = getString(R.string.date_transaction_title);
        title_amount_text = getString(R.string.number_title);
        back_Text = getString(R.string.Back_to_main_page);
    }

    private void loadStringEN() {
        purchase_detail_text = getString(R.string.purchase_detail_text_end);
        total_text = getString(R.string.total_text_end);
        pay_text = getString(R.string.pay_text_end);
        baht_text = getString(R.string.profile_currency_eng);
        title_reciept_text = getString(R.string.receipt_title_eng);
        title_customer_text  = getString(R.string.buyer_title_eng);
        title_seller_text = getString(R.string.seller_title_eng);
        title_date_transaction_text = getString(R.string.date_transaction_title_eng);
        title_amount_text = getString(R.string.number_title_eng);
        back_Text = getString(R.string.Back_to_main_page_eng);
    }

    /**
     * The arguments are an empty Bundle; the receipt data is passed through setList instead.
     */
    public static Payment2Fragment newInstance(){
        Payment2Fragment fragment = new Payment2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The fragment must be hosted by TheReceiptActivity: this cast throws ClassCastException
        // otherwise, and the back button and onResume rely on the same host.
        theReceiptActivity = (TheReceiptActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initInstances needs the label strings loaded in onCreate and the list set through
        // setList before this point.
        View rootView = inflater.inflate(R.layout.fragment_payment3,container,false);
        initInstances(rootView);
        return rootView;
    }

    private void initInstances(View rootView) {

        tv_payment = rootView.findViewById(R.id.tv_payment);
        tv_nameFrom = rootView.findViewById(R.id.tv_nameFrom);
        tv_nameArrive = rootView.findViewById(R.id.tv_nameArrive);
        tvDate = rootView.findViewById(R.id.tvDate);
        Money = rootView.findViewById(R.id.Money);
        tvPayment = rootView.findViewById(R.id.tvPayment);
        tvBack = rootView.findViewById(R.id.tvBack);
        lvMenu = rootView.findViewById(R.id.lvMenu);
        imgFrom = rootView.findViewById(R.id.imgFrom);
        loading = rootView.findViewById(R.id.loading);

        tv_payment.setTypeface(tv_payment.getTypeface(), Typeface.BOLD);
        Money.setTypeface(Money.getTypeface(), Typeface.BOLD);
        tv_payment.setTypeface(tv_payment.getTypeface(), Typeface.BOLD);

        tvDate.setTypeface(tvDate.getTypeface(), Typeface.BOLD);

        tvBack.setVisibility(View.GONE);
        tvBack.setVisibility(View.VISIBLE);

        tv_payment.setText(title_reciept_text);
        tvBack.setText(back_Text);

        tv_nameFrom.setTypeface(tv_nameFrom.getTypeface(), Typeface.BOLD);
        tv_nameArrive.setTypeface(tv_nameArrive.getTypeface(), Typeface.BOLD);

        buyerText = (TextView) rootView.findViewById(R.id.tvFrom);
        buyerText.setTypeface(buyerText.getTypeface(), Typeface.BOLD);
        buyerText.setText(title_customer_text);

        sellerText = (TextView) rootView.findViewById(R.id.tvseller);
        sellerText.setTypeface(sellerText.getTypeface(), Typeface.BOLD);
        sellerText.setText(title_seller_text);

        dateTransactionText = (TextView) rootView.findViewById(R.id.tvdatetrans);
        dateTransactionText.setTypeface(dateTransactionText.getTypeface(), Typeface.BOLD);
        dateTransactionText.setText(title_date_transaction_text);

        amountText = (TextView) rootView.findViewById(R.id.tvcount);
        amountText.setTypeface(amountText.getTypeface(), Typeface.BOLD);
        amountText.setText(title_amount_text);

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.printLayoutView);

        // With a null or empty list, the views keep their layout text, the back button gets no
        // click listener and the item list stays empty.
        if(list != null && list.size() > 0 ){
            // Each pass writes the same views, so when the list holds several entries, the last
            // one is what stays on screen.
            for (int i = 0 ;i < list.size() ; i++){
                String picture = list.get(i).getPicture();
                // An empty picture path clears any pending Glide load into imgFrom and shows the
                // default user icon instead.
                if(!picture.equals("")){
                    // The signature is the current time, so each load gets a new cache key and the
                    // picture is fetched again rather than taken from Glide's cache;
                    // circleCropTransform shows it as a circle.
                    Glide.with(getActivity())
                            .load(picture)
                            .apply(RequestOptions.circleCropTransform())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(imgFrom);
                }else {
                    Glide.with(getActivity()).clear(imgFrom);
                    imgFrom.setImageResource(R.mipmap.man_user);
                }

                // The amount is followed by a space and baht_text for the chosen language; a
                // payment of 150 gives "150", a space, then that label.
                Money.setText(decimalFormat.format(list.get(i).getPayment())+" "+ baht_text );

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                SimpleDateFormat thaiFormat = new SimpleDateFormat("HH.mm น. dd/MM/yyyy");
                SimpleDateFormat engFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                // The Date is turned into an XML-style string and parsed back with sdf, which
                // expects milliseconds; if parsing fails, the exception is caught, transferDate
                // stays empty and tvDate shows nothing.
                String dateTranferStr = Utils.convertDate2XMLDate(list.get(i).getTime());
                String transferDate = "";

                try {
                    Date transferDateObj = sdf.parse(dateTranferStr);
                    // The Thai pattern is used only for TH; any other language uses the English
                    // pattern.
                    if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
                        transferDate = thaiFormat.format(transferDateObj);
                    } else {
                        transferDate = engFormat.format(transferDateObj);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                tvDate.setText(transferDate);

                tv_nameFrom.setText(list.get(i).getName()+" "+list.get(i).getLastname());
                tv_nameArrive.setText(list.get(i).getShop_name());
                // The item list goes into the static field so that the item-click handler below
                // can pass it to the dialog.
                numBerModel = list.get(i).getNumBerModels();

                menuPaymentsListAdapter = new MenuPaymentsListAdapter(getActivity(),list.get(i).getNumBerModels());
                lvMenu.setAdapter(menuPaymentsListAdapter);

                tvBack.setEnabled(true);
                // The back button forwards to the host's onBackPressed, so leaving the receipt
                // follows the activity's own back handling.
                tvBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        theReceiptActivity.onBackPressed();
                    }
                });

                //Click item listview
                lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Any row opens the same dialog with the receipt's full item list; the
                        // clicked position i is not used.
                        showMenuAlertDialog(numBerModel);
                    }
                });
            }
        }

    }
    /**
     * Dismissing a visible dialog first keeps at most one item dialog on screen when rows are
     * tapped again.
     */
    private void showMenuAlertDialog(List<NumBerModel> numBerModels) {
        // Remove the previous dialog.
        if (manuPaymentDialog != null && manuPaymentDialog.isShowing()) {
            manuPaymentDialog.dismiss();
            manuPaymentDialog = null;
        }
        manuPaymentDialog = new ManuPaymentDialog(getActivity(),numBerModels);

        manuPaymentDialog.show();
    }

    /**
     * Stores the caller's list as is; it is read only when the view is built, so calling this
     * later does not refresh a view already shown.
     */
    public void setList(List<PaymentinDataDao> list) {
        this.list = list;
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
    public void onResume() {
        super.onResume();
        // On every resume, the host is told whether a connection is available: false when offline
        // and true otherwise.
        if(!ConnectivityReceiver.isConnected()) {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(false);
        } else {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(true);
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
