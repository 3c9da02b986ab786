/*
 * Shows one tuition invoice for the signed-in student and lets the user choose a payment method
 * before moving on to payment. Each onResume clears the shared product and payment lists and
 * resets the views through init(). It then blocks touches and asks CallGetPaymentFeeAPI for the
 * invoice, using the user, invoice and school IDs stored in UserData. The success callback passes
 * the model to setStatemeFess, which fills the header, works out the total and the remaining
 * balance, and picks the paid, overdue or due-date status. It also appends rows to the lists the
 * two RecyclerView adapters read. The payment button opens PaymentFeeWebViewFragment with
 * balanceData and paymentType, or shows an alert when no method is selected.
 */
package school.dranolix.jabjaiapp.tuitionfee;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.PaymentFeeWebViewFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.tuitionfee.CallGetPaymentFeeAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.tuitionfee.PaymentFeeModel;
import school.dranolix.jabjaiapp.model.tuitionfee.Product;
import school.dranolix.jabjaiapp.model.tuitionfee.paymentDateModel;
import school.dranolix.jabjaiapp.tuitionfee.adapter.InvoicesRecyclerPaymentListAdapter;
import school.dranolix.jabjaiapp.tuitionfee.adapter.MenuRecyclerPaymentFeeListAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PaymentFeeFragment extends Fragment {

    /**
     * Host activity, cast once in onCreate; used for the toolbar, the title and fragment
     * replacement.
     */
    private TuitionFeeActivity tuitionFeeActivity;
    private LinearLayoutManager menuLayoutManager;
    private InvoicesRecyclerPaymentListAdapter invoicesRecyclerPaymentListAdapter;
    private MenuRecyclerPaymentFeeListAdapter menuRecyclerPaymentFeeListAdapter;

    private ListView lv_menu;
    private ListView lv_menu2;

    private RecyclerView rv_menu;
    private RecyclerView rv_menu2;

    private ScrollView scrollView;

    private List<Product> productList;
    private List<paymentDateModel> paymentDateModelList;
    private LinearLayoutManager invoiceLayoutManager;
    private View rootView;
    private ImageView img_shops;
    private TextView issuedDate;
    private TextView dueDate;
    /**
     * Due date reformatted as dd/MM/yyyy; it is only set when both invoice dates parse.
     */
    private String dueDateData;
    private TextView tv_school_name,tv_school_name_en;
    private TextView tv_price;
    private TextView tv_price2;
    private TextView tv_price_text;
    private TextView payment;
    private CardView layoutCardView;

    private TextView paytuitionTextView;
    private TextView promptpayTextView;
    private TextView creditcardTextView;
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;
    private RadioButton radioButton1;
    private RadioButton radioButton2;

    private LinearLayout lin2;
    private LinearLayout tv_sum;

    //TitleTextView
    private TextView nameTextView;
    private TextView studentIDTextView;
    private TextView yearTextView;
    private TextView semesterTextView;
    private TextView classTextView;
    private TextView roomTextView;
    private TextView listTextView;
    private TextView patialyPaidTextView;
    private TextView summaryTextView;
    private TextView balanceTextView;

    private String tuitionText;
    private String nameText;
    private String studentIDText;
    private String yearText;
    private String semesterText;
    private String classText;
    private String roomText;
    private String listText;
    private String balanceText;
    private String bahtText;
    private String dueText;
    private String patialyPaidText;
    private String summaryText;
    private String paid;
    private String notpaid;

    private String alertText;
    private String pleaseSelect;

    private String paymentTitle;
    private String promptpay;
    private String creditcard;
    private String paytuition;
    private String historyTitle;

    private TextView tv_priceText;

    private View bun_payment;

    /**
     * Every non-null API response is appended here; the list is never cleared, so it grows by one
     * on each successful load.
     */
    private List<PaymentFeeModel> paymentFeeModels = new ArrayList<>();

    private CallGetPaymentFeeAPI callGetPaymentFeeAPI;

    //Layout View
    private View loading;
    private DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
    public DecimalFormat fullDecimalFormat = new DecimalFormat("#,###,###.00");
    public DecimalFormat halfDecimalFormat = new DecimalFormat("#,###,###.##");
    public DecimalFormat zeroDecimalFormat = new DecimalFormat("0.##");

    /**
     * Selected payment method: -1 means nothing is selected, 0 means radioButton1 and 1 means
     * radioButton2. init() and onResume reset it to -1.
     */
    private int paymentType = - 1 ;

    private CustomAlertDialog alertDialog;

    /**
     * Created on the first fetch and reused afterwards, so later fetches register the same
     * listener again.
     */
    private CallGetPaymentFeeAPI.CallAPIEventListener getGetPaymentFeeAPIEventListener;

    /** value payment normal */
    private double balanceData;

    /**
     * Arguments are an empty Bundle; everything the fragment shows comes from UserData and the
     * API.
     */
    public static PaymentFeeFragment newInstance() {
        PaymentFeeFragment fragment = new PaymentFeeFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fills the label fields for Thai or English. It must run before init(), which joins these
     * labels into the placeholder and header texts.
     */
    private void loadStringResource(){
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Thai labels; some come from resources and the status and payment-method words are literals.
     */
    private void loadStringTH() {
        tuitionText = getString(R.string.Tuition_fee_text);
        nameText = getString(R.string.name_tuition);
        studentIDText = getString(R.string.student_id_tuition);
        yearText = getString(R.string.year_tuition);
        semesterText = getString(R.string.semester);
        classText = getString(R.string.class_tuition);
        roomText = getString(R.string.room_tuition);
        listText = getString(R.string.list_tuition);
        balanceText = getString(R.string.balance_tuition);
        bahtText = getString(R.string.profile_currency);
        dueText = "กำหนดชำระภายในวันที่";
        patialyPaidText = getString(R.string.partialy_tuition);
        summaryText = getString(R.string.summary_tuition);
        paid = "ชำระแล้ว";
        notpaid = "ค้างชำระ";
        alertText = getString(R.string.alert);
        pleaseSelect = "กรุณาเลือกช่องทางชำระเงิน";
        paymentTitle = "ชำระเงิน";
        promptpay = "พร้อมเพย์";
        creditcard = "บัตรเครดิต";
        paytuition = "ชำระค่าเทอม";
        historyTitle="ประวัติการชำระเงิน";
    }

    /**
     * English counterparts of loadStringTH, covering the same set of fields.
     */
    private void loadStringEN() {
        tuitionText = getString(R.string.Tuition_fee_text_eng);
        nameText = getString(R.string.name_tuition_eng);
        studentIDText = getString(R.string.student_id_tuition_eng);
        yearText = getString(R.string.year_tuition_eng);
        semesterText = getString(R.string.semester_eng);
        classText = getString(R.string.class_tuition_eng);
        roomText = getString(R.string.room_tuition_eng);
        listText = getString(R.string.list_tuition_eng);
        balanceText = getString(R.string.balance_tuition_eng);
        bahtText = getString(R.string.profile_currency_eng);
        dueText = getString(R.string.due_tuition_eng);
        patialyPaidText = getString(R.string.partialy_tuition_eng);
        summaryText = getString(R.string.summary_tuition_eng);
        paid = "Paid";
        notpaid = "Overdue";
        alertText=getString(R.string.alert_eng);
        pleaseSelect = "Please select a payment method.";
        paymentTitle = "Payment";
        promptpay = "Promptpay";
        creditcard = "Credit Card";
        paytuition = "Payment Method";
        historyTitle = "Payment History";
    }

    /**
     * The cast requires the host to be a TuitionFeeActivity, otherwise it throws
     * ClassCastException. The two lists are created only here, so every adapter built later wraps
     * the same list instances.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        tuitionFeeActivity = (TuitionFeeActivity) getActivity();
        tuitionFeeActivity.setToolbarBackMode();
        tuitionFeeActivity.setTitle(tuitionText);

        productList = new ArrayList<>();
        paymentDateModelList = new ArrayList<>();
        callGetPaymentFeeAPI = new CallGetPaymentFeeAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_fee, container, false);
        return rootView;
    }

    /**
     * View lookup must come before init(), because init() dereferences the fields assignUIElements
     * sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        assignUIElements();
        init();

    }

    /**
     * Binds view fields from rootView. tv_price_text is the one exception and is looked up inside
     * init() instead.
     */
    private void assignUIElements() {

        loading = rootView.findViewById(R.id.loading);

        lin2 = (LinearLayout) rootView.findViewById(R.id.lin2);
        tv_sum = (LinearLayout) rootView.findViewById(R.id.tv_sum);

        tv_school_name = (TextView) rootView.findViewById(R.id.tv_school_name);
        tv_school_name_en = (TextView) rootView.findViewById(R.id.tv_school_name_en);
        img_shops = (ImageView) rootView.findViewById(R.id.img_shops);
        issuedDate = (TextView) rootView.findViewById(R.id.issuedDate);
        dueDate = (TextView) rootView.findViewById(R.id.dueDate);
        lv_menu = (ListView) rootView.findViewById(R.id.lv_menu);
        tv_price2 = (TextView) rootView.findViewById(R.id.tv_price2);
        lv_menu2 = (ListView) rootView.findViewById(R.id.lv_menu2);
        rv_menu = (RecyclerView) rootView.findViewById(R.id.rv_menu);
        rv_menu2 = (RecyclerView) rootView.findViewById(R.id.rv_menu2);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        payment = (TextView) rootView.findViewById(R.id.payment);
        bun_payment = rootView.findViewById(R.id.bun_payment);
        tv_priceText = (TextView) rootView.findViewById(R.id.tv_priceText);

        //TextView
        nameTextView = (TextView) rootView.findViewById(R.id.title_name_data);
        studentIDTextView = (TextView) rootView.findViewById(R.id.title_student_id);
        yearTextView = (TextView) rootView.findViewById(R.id.title_year);
        semesterTextView = (TextView) rootView.findViewById(R.id.title_semester);
        classTextView = (TextView) rootView.findViewById(R.id.title_class);
        roomTextView = (TextView) rootView.findViewById(R.id.title_room);
        listTextView = (TextView) rootView.findViewById(R.id.title_list);
        patialyPaidTextView = (TextView) rootView.findViewById(R.id.title_half);

        layoutCardView = (CardView) rootView.findViewById(R.id.card_payment_layout);
        radioGroup1 = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) rootView.findViewById(R.id.radioGroup2);
        radioButton1 = (RadioButton) rootView.findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) rootView.findViewById(R.id.radioButton2);

        paytuitionTextView = (TextView) rootView.findViewById(R.id.tuition_title);
        promptpayTextView = (TextView) rootView.findViewById(R.id.promtpay_title);
        creditcardTextView = (TextView) rootView.findViewById(R.id.credit_card_title);

    }

    /**
     * Resets the screen to its empty state and wires the controls. onResume calls it again, so it
     * rebuilds both adapters and listeners and clears any chosen payment method each time. The
     * payment history section and the payment card stay hidden until setStatemeFess decides to
     * show them.
     */
    private void init() {

        lin2.setVisibility(View.GONE);
        tv_sum.setVisibility(View.GONE);

        tv_priceText.setTypeface(tv_priceText.getTypeface(), Typeface.BOLD);
        tv_price2.setTypeface(tv_price2.getTypeface(), Typeface.BOLD);

        tv_price_text = (TextView) rootView.findViewById(R.id.tv_price_text);
        tv_price_text.setTypeface(tv_price_text.getTypeface(), Typeface.BOLD);

        tv_price.setTypeface(tv_price.getTypeface(), Typeface.BOLD);
        tv_price_text.setTypeface(tv_price_text.getTypeface(), Typeface.BOLD);
        paytuitionTextView.setTypeface(paytuitionTextView.getTypeface(), Typeface.BOLD);
        promptpayTextView.setTypeface(promptpayTextView.getTypeface(), Typeface.BOLD);
        creditcardTextView.setTypeface(creditcardTextView.getTypeface(), Typeface.BOLD);
        payment.setTypeface(payment.getTypeface(), Typeface.BOLD);

        // Clears values left from a previous load; the labelled fields get a "-" placeholder
        // below.
        tv_school_name.setText("");
        tv_school_name_en.setText("");
        issuedDate.setText("");
        dueDate.setText("");
        tv_price.setText("");

        nameTextView.setText(nameText+" : -");
        studentIDTextView.setText(studentIDText+" : -");
        yearTextView.setText(yearText+" : -");
        semesterTextView.setText(semesterText+" : -");
        classTextView.setText(classText+" : -");
        roomTextView.setText(roomText+" : -");
        tv_price_text.setText(summaryText);
        tv_priceText.setText(balanceText);
        listTextView.setText(listText);
        patialyPaidTextView.setText(historyTitle);

        // The adapters hold productList and paymentDateModelList directly, so setStatemeFess only
        // appends to these lists and notifies the adapters.
        menuLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_menu.setLayoutManager(menuLayoutManager);
        menuRecyclerPaymentFeeListAdapter = new MenuRecyclerPaymentFeeListAdapter(getActivity(), productList);
        rv_menu.setAdapter(menuRecyclerPaymentFeeListAdapter);
        rv_menu.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list scrolls along with its scrolling parent instead of
        // on its own.
        rv_menu.setNestedScrollingEnabled(false);

        invoiceLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_menu2.setLayoutManager(invoiceLayoutManager);
        invoicesRecyclerPaymentListAdapter = new InvoicesRecyclerPaymentListAdapter(getActivity(), paymentDateModelList);
        rv_menu2.setAdapter(invoicesRecyclerPaymentListAdapter);
        rv_menu2.setItemAnimator(new DefaultItemAnimator());
        rv_menu2.setNestedScrollingEnabled(false);

        // The payment card is shown again only for an invoice whose status is not paid.
        layoutCardView.setVisibility(View.GONE);
        radioGroup1.clearCheck();
        radioGroup2.clearCheck();
        paymentType = -1;

        //Title Value
        paytuitionTextView.setText(paytuition);
        promptpayTextView.setText(promptpay);
        creditcardTextView.setText(creditcard);
        payment.setText(paymentTitle);

        // The two buttons sit in separate RadioGroups, so neither group can uncheck the other one.
        // Each click handler clears the opposite group itself. For example, if radioButton2 is
        // checked and the user taps radioButton1, paymentType becomes 0 and radioGroup2 is
        // cleared.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton1.isChecked()) {
                    paymentType = 0;
                    if (radioButton2.isChecked()) {
                        radioGroup2.clearCheck();
                    }
                }else {
                    paymentType = -1;
                }
            }
        });

        // Mirror of the radioButton1 handler: a checked radioButton2 sets paymentType to 1 and
        // clears radioGroup1.
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton2.isChecked()) {
                    paymentType = 1;
                    if (radioButton1.isChecked()) {
                        radioGroup1.clearCheck();
                    }
                }else {
                    paymentType = -1;
                }
            }
        });

        // Proceeds only when a method is chosen. The new fragment receives the balance worked out
        // by the last setStatemeFess, or 0.0 if no invoice has loaded yet.
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (paymentType != -1) {
                    PaymentFeeWebViewFragment paymentFeeWebViewFragment = new PaymentFeeWebViewFragment();
                    paymentFeeWebViewFragment.setBalanceData(balanceData);
                    paymentFeeWebViewFragment.setPaymentValue(paymentType);

                    replaceFragment(paymentFeeWebViewFragment);
                }else {
                    showDataDialog(pleaseSelect);
                }

            }
        });

    }

    /**
     * Starts the invoice request. The first call only builds the listener, because onResume has
     * already shown the loading view and blocked touches. Later calls set both again, which
     * repeats what onResume just did.
     */
    private void getCallStatemeFess() {

        if (getGetPaymentFeeAPIEventListener == null) {
            getGetPaymentFeeAPIEventListener = new CallGetPaymentFeeAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(PaymentFeeModel paymentFeeModel) {
                        // A null model just ends the loading state and leaves the placeholder
                        // views in place.
                        if (paymentFeeModel != null) {
                            loading.setVisibility(View.GONE);
                            //ใส่ รายการลง List
                            paymentFeeModels.add(paymentFeeModel);
                            setStatemeFess(paymentFeeModel);
                        }else {
                            loading.setVisibility(View.GONE);
                        }

                    // The callback can arrive after the activity has started finishing, so the
                    // window is only touched while it is alive. Clearing FLAG_NOT_TOUCHABLE gives
                    // input back to the user.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // On failure the touch block and the loading view are both removed; the screen
                    // keeps the placeholders init() set.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    loading.setVisibility(View.GONE);
                }
            };
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            loading.setVisibility(View.VISIBLE);
        }

        // Long.parseLong throws NumberFormatException if the stored user ID is not numeric text.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        int invoicesId = UserData.getInvoicesID(getActivity());
        long shoolId = UserData.getSchoolID(getActivity());

        // The listener is attached again before every call, so the callback always reaches this
        // fragment's listener.
        callGetPaymentFeeAPI.setCallAPIEventListener(getGetPaymentFeeAPIEventListener);
        callGetPaymentFeeAPI.call(userId,invoicesId,shoolId);


    }

    /**
     * Fills the screen from one invoice model and derives the totals and the status. Lists are
     * appended to, never replaced, so callers clear them first, as onResume does.
     */
    private void setStatemeFess(PaymentFeeModel paymentFeeModels) {
        //set URL to ImageView
        Glide.with(getActivity())
                .load(paymentFeeModels.getSchool_pic())
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(img_shops);

        nameTextView.setText(nameText+" : "+paymentFeeModels.getStudent_name());
        studentIDTextView.setText(studentIDText+" : "+paymentFeeModels.getStudent_id());
        tv_school_name.setText(paymentFeeModels.getSchool_name());

        String tv_schoolNameEn = paymentFeeModels.getSchool_nameEN();
        // A missing English name can arrive as null, as the literal text "null" or as empty text;
        // all three show a blank.
        if (tv_schoolNameEn == null || tv_schoolNameEn.equals("null") || tv_schoolNameEn.equals("")){
            tv_school_name_en.setText(" ");
        }else {
            tv_school_name_en.setText(paymentFeeModels.getSchool_nameEN());
        }

        // The year is treated as a Thai Buddhist-era year. For any language other than Thai it is
        // shifted by 543, so 2566 becomes 2023. Integer.parseInt throws if the value is not
        // numeric.
        String yearData = paymentFeeModels.getYesr();
        int yearvalue = Integer.parseInt(yearData);
        if (UserData.getUserLanguage(getActivity()) != UserData.Language.TH) {
            yearvalue = yearvalue - 543;
            yearData = String.valueOf(yearvalue);
        }
        yearTextView.setText(yearText+" : "+yearData);
        semesterTextView.setText(semesterText+" : "+paymentFeeModels.getTrem());
        classTextView.setText(classText+" : "+paymentFeeModels.getLevel_name());
        roomTextView.setText(roomText+" : "+paymentFeeModels.getClass_name());

        // Invoice total: the sum of every product price.
        double price = 0;
        for (int i = 0; i < paymentFeeModels.getProduct().size(); i++) {
            price += paymentFeeModels.getProduct().get(i).getProduct_price();
        }


        // Amount already paid: the sum of every recorded payment.
        double priceStatus = 0;
        for (int i = 0; i < paymentFeeModels.getInvoicesPayments().size(); i++) {
            priceStatus += paymentFeeModels.getInvoicesPayments().get(i).getPaymentPrice();
        }

        balanceData = 0.0;


        // Balance = total − paid. For example, products of 5000 and 1500 with one payment of 2000
        // give 6500 − 2000 = 4500. The String round trip gives back the same double.
        double serviceCharge = price - priceStatus;
        String Servicecharge = String.valueOf(serviceCharge);

        balanceData = Double.parseDouble(Servicecharge);

        // "%,.2f" groups thousands and keeps two decimals, so 4500 shows as "4,500.00", followed
        // by the currency label.
        String prideData = String.format("%,.2f", price);
        String Serviecharge = String.format("%,.2f", serviceCharge);

        tv_price.setText(""+prideData+" "+bahtText);
        tv_price2.setText(""+Serviecharge+" "+bahtText);

        // Joining with "" turns a null date into "null". That fails to parse, so both date texts
        // stay blank and isAfter stays false.
        String issuedDatastr = ""+paymentFeeModels.getIssuedDate();
        String dueDatastr = ""+paymentFeeModels.getDueDate();

        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 =new SimpleDateFormat("dd/MM/yyyy");
        Date d;

        boolean isAfter = false;

        try {

            // Server dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy.
            String rue2 = sdf2.format(sdf.parse(issuedDatastr));
            d = sdf.parse(dueDatastr);
            String rues3 = sdf2.format(d);


            issuedDate.setText(""+rue2);
            // bun_payment is hidden only when both dates parse; a ParseException skips this.
            bun_payment.setVisibility(View.GONE);
            dueDateData = rues3;
            // The due date was parsed to its midnight, so this is true once the current moment
            // reaches the start of the day after the due day.
            Calendar dueEnd = Calendar.getInstance();
            dueEnd.setTime(d);
            dueEnd.add(Calendar.DATE, 1);
            isAfter = !new Date().before(dueEnd.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Paid or still outstanding
        if (paymentFeeModels.getT_status() == 1){
            dueDate.setText("( " +paid+" )");
            dueDate.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            layoutCardView.setVisibility(View.GONE);
        }else {
            if (isAfter) {
                dueDate.setText("( " +notpaid+" )");
                dueDate.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }else {
                dueDate.setText("( " +dueText+" "+""+dueDateData+" )");
            }
            // The payment history section and the sum row are shown only when at least one payment
            // exists.
            if (paymentFeeModels.getInvoicesPayments().size() > 0) {
                lin2.setVisibility(View.VISIBLE);
                tv_sum.setVisibility(View.VISIBLE);
            }
            layoutCardView.setVisibility(View.VISIBLE);

        }

        // Product rows are copied into new Product objects in the list the menu adapter displays.
        for (int i=0;i< paymentFeeModels.getProduct().size();i++) {
            Product product = new Product(paymentFeeModels.getProduct().get(i).getProduct_name(),
                    paymentFeeModels.getProduct().get(i).getProduct_price());
            productList.add(product);
        }

        // Each recorded payment becomes a history row with its date, amount and group ID.
        for (int i=0;i< paymentFeeModels.getInvoicesPayments().size();i++) {
            paymentDateModel paymentDateModel1;
            paymentDateModel1 = new paymentDateModel(paymentFeeModels.getInvoicesPayments().get(i).getPaymentDate()
                    ,paymentFeeModels.getInvoicesPayments().get(i).getPaymentPrice()
                    ,paymentFeeModels.getInvoicesPayments().get(i).getPaymentGroupId());
            paymentDateModelList.add(paymentDateModel1);
        }

        if (paymentFeeModels.getInvoicesPayments().size() > 0) {
            lin2.setVisibility(View.VISIBLE);
            tv_sum.setVisibility(View.VISIBLE);
        }

        // The adapters exist once init() has run, which happens before every fetch.
        if (menuRecyclerPaymentFeeListAdapter != null){
            menuRecyclerPaymentFeeListAdapter.notifyDataSetChanged();
        }

        if (invoicesRecyclerPaymentListAdapter != null) {
            invoicesRecyclerPaymentListAdapter.notifyDataSetChanged();
        }

    }

    private void updateTimeLanguage(Date date){
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String dateTH = Utils.getThaiDateString(calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.YEAR) + 543);
            issuedDate.setText(dateTH);
        } else {
            SimpleDateFormat sdf =new SimpleDateFormat("dd MMMM yyyy", Locale.US);
            issuedDate.setText(sdf.format(date));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs the load on every resume. Online, it clears old rows, resets the views, blocks touches
     * and fetches again, and both branches end the same way. Offline, it reports the lost
     * connection, clears the rows, removes the touch block and leaves the placeholder screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ConnectivityReceiver.isConnected()) {
            ((TuitionFeeActivity)getActivity()).checkInternetConnection(true);

            loading.setVisibility(View.VISIBLE);
            /** Clear data */
            if(paymentDateModelList.size() > 0 || productList.size() > 0){
                paymentDateModelList.clear();
                productList.clear();
                menuRecyclerPaymentFeeListAdapter.notifyDataSetChanged();
                invoicesRecyclerPaymentListAdapter.notifyDataSetChanged();

                init();
                // Touches stay blocked until the API callback clears the flag in either outcome.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getCallStatemeFess();
            }else {
                init();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getCallStatemeFess();
            }

        } else {
            ((TuitionFeeActivity)getActivity()).checkInternetConnection(false);

            loading.setVisibility(View.GONE);
            /** Clear data */
            if(paymentDateModelList.size() > 0 || productList.size() > 0){
                paymentDateModelList.clear();
                productList.clear();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            init();

        }
    }

    /**
     * Each call creates and shows a new dialog that uses the localized alert title.
     */
    private void showDataDialog(String data){
        alertDialog = new CustomAlertDialog(getActivity(),alertText ,data);
        alertDialog.show();
    }

    /**
     * Records the new fragment in the activity, then swaps it into frame_tuitionfee. The
     * transaction is not added to the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        tuitionFeeActivity.setCurrentFragment(fragment);

        tuitionFeeActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_tuitionfee,fragment)
                .commit();
    }

    private double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Cancels any pending invoice request while the fragment is stopped; onResume starts a new
     * one.
     */
    @Override
    public void onStop() {
        super.onStop();
        callGetPaymentFeeAPI.cancelRequest();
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
