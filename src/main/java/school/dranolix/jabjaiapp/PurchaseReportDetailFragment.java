/*
 * Shows one purchase: its date, shop name, product lines in a RecyclerView, and a total computed
 * as the sum of price times amount. The host supplies the list, shop and date through the setters
 * before the view is built, and init reads them in onActivityCreated. The fragment can sit in
 * ReportActivity or PurchaseReportActivity; onCreate picks the host by type to put the toolbar in
 * back mode and set the title. Thai users see the date in Thai with a Buddhist-era year, and
 * everyone else sees it in US English.
 */
package school.dranolix.jabjaiapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.purchasingreport.adapter.DetailProductAdapter;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PurchaseReportDetailFragment extends Fragment {
    private View rootView;
    private TextView dateTextView, shopTextView, dataTextView, titleTextView;
    private MainActivity mainActivity;
    private RecyclerView productRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private DetailProductAdapter adapter;
    private List<ProductListDataModel> productListDataModelList;
    private Date dataDate;
    /**
     * titleMenu and titleBalance come from loadStringResource; shop is set by the host.
     */
    private String shop, titleMenu, titleBalance;
    private DecimalFormat zeroFormat = new DecimalFormat("#,###,###.00");
    /**
     * Groups thousands and shows at most two decimals, dropping trailing zeros.
     */
    private DecimalFormat noneZeroFormat = new DecimalFormat("#,###,###.##");
    private ReportActivity reportActivity;
    private PurchaseReportActivity purchaseReportActivity;

    /**
     * Only TH and EN are matched; another language leaves the titles null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titleMenu = "รายการสั่งซื้อ";
        titleBalance = "รวมทั้งสิ้น";

    }

    private void loadStringEN() {
        titleMenu = "Order List";
        titleBalance = "Total";

    }
    public static PurchaseReportDetailFragment newInstance() {
        PurchaseReportDetailFragment fragment = new PurchaseReportDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();

        // Any other host gets no toolbar setup or title.
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setToolbarBackMode();
            reportActivity.updateTitleBarText(titleMenu);
        } else if (getActivity() instanceof PurchaseReportActivity) {
            purchaseReportActivity = (PurchaseReportActivity) getActivity();
            purchaseReportActivity.setToolbarBackMode();
            purchaseReportActivity.updateTitleBarText(titleMenu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_report_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        dateTextView = rootView.findViewById(R.id.date_text);
        shopTextView = rootView.findViewById(R.id.shop_text);
        productRecyclerView = rootView.findViewById(R.id.product_list);
        titleTextView = rootView.findViewById(R.id.title_total_text);
        dataTextView = rootView.findViewById(R.id.data_total_text);

    }

    private void init() {
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        shopTextView.setTypeface(shopTextView.getTypeface(), Typeface.BOLD);
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
        dataTextView.setTypeface(dataTextView.getTypeface(), Typeface.BOLD);

        // dataDate must be set before this runs; a null date makes getDateDetail throw.
        getDateDetail(dataDate);
        shopTextView.setText(shop);
        titleTextView.setText(titleBalance);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        productRecyclerView.setLayoutManager(linearLayoutManager);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list used for the total below, so the rows and the total
        // match.
        adapter = new DetailProductAdapter(getActivity(), productListDataModelList);
        productRecyclerView.setAdapter(adapter);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list must not be null. For example, price 12.5 with amount 3 plus price 10 with
        // amount 2 gives 57.5.
        double totalPrice = 0d;
        for (int i = 0; i < productListDataModelList.size(); i++) {
            ProductListDataModel productListDataModel = productListDataModelList.get(i);

            totalPrice += (productListDataModel.getProductDataPrice() * productListDataModel.getProductDataAmount());
        }
        // A whole total is cast to int and printed without separators, so 1500.0 gives 1500; a
        // fractional one uses noneZeroFormat, so 1500.5 gives 1,500.5.
        if (Utils.isInteger(totalPrice))
            dataTextView.setText(String.valueOf((int) totalPrice));
        else
            dataTextView.setText(noneZeroFormat.format(totalPrice));
    }

    /**
     * Thai users get the day, the Thai month name, the year and the time built by hand; others get
     * a Locale.US pattern of day, full English month, year and 24-hour time.
     */
    private void getDateDetail(Date dataDate) {
        String date = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            Calendar cal = Calendar.getInstance();
            cal.setTime(dataDate);
            int day = cal.get(Calendar.DATE);
            // Calendar.MONTH is zero-based, so Utils.getThaiMonth receives 0 for the first month.
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

            // Buddhist calendar year
            String strMonth = Utils.getThaiMonth(month);
            // The day is zero-padded to two digits and 543 is added to the Gregorian year,
            // followed by the time from the same Date.
            date = String.format("%02d %s %d", day, strMonth, year+543) + " "+ simpleDateFormat.format(dataDate) + " น.";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.US);
            date = simpleDateFormat.format(dataDate);
        }
        dateTextView.setText(date);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
    }


    public Date getDataDate() {
        return dataDate;
    }

    /**
     * Must be set before the view is created; getDateDetail formats it in init.
     */
    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public List<ProductListDataModel> getProductListDataModelList() {
        return productListDataModelList;
    }

    /**
     * Must be called before the view is created; init loops over this list for the total and
     * passes it to the adapter.
     */
    public void setProductListDataModelList(List<ProductListDataModel> productListDataModelList) {
        this.productListDataModelList = productListDataModelList;
    }
}
