/*
 * Shows a purchase report: a calendar limited to the past year, a list of purchase records for one
 * day with their summed total in baht, and a sliding panel holding them. When the activity is
 * created, views are bound and then configured in order. If online, today's records and the days
 * to highlight in the current month are both requested. Picking a day reloads the list for that
 * day, and a month change reloads the highlights. Each request shows a loading view and makes the
 * window ignore touches until its success or failure callback clears that flag; onStop cancels the
 * requests held in the fields.
 */
package school.dranolix.jabjaiapp.report.purchasingreport;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.PurchaseReportActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.BoughtProductOnDateListViewAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetDateShopAPI;
import school.dranolix.jabjaiapp.callapi.purchasing.CallGetBoughtProductOnDateAPI;
import school.dranolix.jabjaiapp.model.BoughtProductModel;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.purchasingreport.adapter.PurchasingReportAdapter;
import school.dranolix.jabjaiapp.report.purchasingreport.callapi.CallGetPurchasingReportOnDateAPI;
import school.dranolix.jabjaiapp.report.purchasingreport.dialog.ProductListDialog;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.report.purchasingreport.model.PurchasingReportDataModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PurchasingReportFragment extends Fragment {

    private final String TAG = PurchasingReportFragment.class.getSimpleName();

    /**
     * Display strings filled by loadStringResource in onCreate and read later by init and the API
     * callbacks.
     */
    private String reportPurchasingText;
    private String totalLabelText;
    private String currentyBathText;

    /**
     * Upper and lower bounds handed to the calendar in init; set in onCreate to now and to one
     * year before now.
     */
    private Calendar maxCalendar;
    private Calendar minCalendar;

    private BoughtProductOnDateListViewAdapter adapter;
    private List<BoughtProductModel> products;
    /**
     * Purchase records shown by the list; the same list object is passed to newAdapter, so it is
     * only cleared and refilled, never replaced.
     */
    private List<PurchasingReportDataModel> dataModels;

    private CallGetBoughtProductOnDateAPI mCallGetBoughtProductOnDateAPI;

    private DXCalendarView dxCalendarView;
    private ProductListDialog productListDialog;

    private TextView dateTextView;
    private TextView lblTotal;
    private TextView tvTotal;

    private ListView listDataView;

    /**
     * Formats a non-whole total with at most two decimals and no trailing zeros, so 6.50 prints as
     * "6.5" and 1/3 as "0.33".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private SlidingUpPanelLayout mLayout;
    private LinearLayout dragView;
    private FrameLayout contentLayout;
    private View mView;

    private ImageView imgScroll;
    private ProgressBar Prloading;
    private PurchasingReportAdapter newAdapter;
    private CallGetPurchasingReportOnDateAPI callGetPurchasingReportOnDateAPI;
    private CallGetDateShopAPI mcallGetDateShopAPI;

    private View loading;
    private LinearLayout first, second;
    private ListView listView ;

    /**
     * Created once on the first getDatenow call and reused for every later CallGetDateShopAPI
     * instance.
     */
    private CallGetDateShopAPI.CallAPIEventListener getCallGetDateShopAPIListener;

    /**
     * Formats the month's start date as month/day/four-digit year for the highlight-date request;
     * month comes first, then day.
     */
    private SimpleDateFormat  sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Picks the string set by the stored user language; for any language other than TH or EN the
     * three text fields stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        reportPurchasingText = getString(R.string.report_bought_product);
        totalLabelText = getString(R.string.totalText);
        currentyBathText = getString(R.string.currency_baht);
    }

    private void loadStringEN() {
        // The English title is a literal here, while the Thai one comes from a resource.
        reportPurchasingText = "Order List";
        totalLabelText = getString(R.string.totalText_eng);
        currentyBathText = getString(R.string.currency_baht_eng);
    }

    public PurchasingReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();

        // Casts the host activity, so this fragment must be attached to a ReportActivity or a
        // ClassCastException is thrown.
        ReportActivity activity = (ReportActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(reportPurchasingText);

        maxCalendar = Calendar.getInstance();

        minCalendar = Calendar.getInstance();
        // The calendar's selectable range is therefore the last twelve months up to the current
        // moment.
        minCalendar.add(Calendar.YEAR, -1);

        products = new ArrayList<>();
        dataModels = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because assignUIElements looks up every child view through it after
        // onCreateView has returned.
        mView = inflater.inflate(R.layout.fragment_purchasing_report, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before init runs, since init reads and configures each of them.
        assignUIElements();
        init();
    }

    private void assignUIElements() {

        contentLayout = mView.findViewById(R.id.contentLayout);
        dragView = mView.findViewById(R.id.dragView);
        mLayout = (SlidingUpPanelLayout) mView.findViewById(R.id.sliding_layout);
        dxCalendarView = mView.findViewById(R.id.dxCalendar);
        listView = mView.findViewById(R.id.list);
        dateTextView = mView.findViewById(R.id.dateTV);
        lblTotal = mView.findViewById(R.id.tvTotalLabel);
        tvTotal = mView.findViewById(R.id.tvTotal);
        loading = mView.findViewById(R.id.loading);
        Prloading = mView.findViewById(R.id.Prloading);


        imgScroll = mView.findViewById(R.id.imgScroll);

    }

    private void init() {

        lblTotal.setTypeface(lblTotal.getTypeface(), Typeface.BOLD);
        tvTotal.setTypeface(tvTotal.getTypeface(), Typeface.BOLD);

        lblTotal.setText(totalLabelText);
        // Starts the total at zero until the first report response arrives.
        tvTotal.setText("0 "+currentyBathText);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // remove the listener so the height is only calculated once
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            contentLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            contentLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                        // now gui is rendered, we can calculate height
                        int panelHeight = dragView.getHeight()
                                - contentLayout.getHeight();
                        mLayout.setPanelHeight(panelHeight);
                    }
                });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // The slide offset runs from collapsed toward expanded; past the halfway point the
                // arrow icon flips to point up, otherwise it points down.
                if (v > 0.5f) {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                } else {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                }
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
        // Tapping the faded area outside an open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);

        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                // The previous day's rows and total are cleared first so they are not shown while
                // the new day loads.
                dataModels.clear();
                newAdapter.notifyDataSetChanged();
                tvTotal.setText("0 " + currentyBathText);
                Prloading.setVisibility(View.VISIBLE);
                // Touches on the whole window are blocked until a callback in
                // getDataPurchasingDateNow clears the flag; the check avoids touching a detached
                // or finishing activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                //CallPurchasing
                getDataPurchasingDateNow(date);
            }
        });

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }

        // The adapter is given dataModels itself, so notifyDataSetChanged after refilling that
        // list is enough to refresh the rows.
        newAdapter = new PurchasingReportAdapter(getActivity(), dataModels);

        listView.setAdapter(newAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes dataModels directly, which holds because the adapter is
                // backed by that same list.
                PurchasingReportDataModel mPurchasingReportDataModel = dataModels.get(i);
                Intent intent = new Intent(getActivity(),PurchaseReportActivity.class);
                intent.putExtra("shop",mPurchasingReportDataModel.getPaymentShop());
                intent.putExtra("date",Utils.convertDate2XMLDate(mPurchasingReportDataModel.getPaymentDate()));
                // The cast requires the model's product list to be an ArrayList of Parcelable
                // items, otherwise a ClassCastException is thrown here.
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mPurchasingReportDataModel.getProductListDataModelList());
                startActivity(intent);
            }
        });


        // Fired with a list of dates when the calendar changes its shown month; the month used for
        // the highlight request is derived from one entry of it.
        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> dates) {
                // set date 1

                Date date = dates.get(15);
                // setDate changes the chosen Date object itself, moving it to day 1 before it is
                // formatted for the request.
                date.setDate(1);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getDatenow(sdf.format(date));
            }
        });

        // The highlight request for the initial month uses the first of the current month, while
        // the report request below uses today.
        Date date = new Date();
        date.setDate(1);
        loading.setVisibility(View.VISIBLE);

        // When offline the activity is told, the loading view is hidden and no request is sent, so
        // both API fields stay null.
        if (!ConnectivityReceiver.isConnected()) {

            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);

        }else {


            ((ReportActivity)getActivity()).checkInternetConnectData2(true);

                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            // CallPurchasing
            getDataPurchasingDateNow(new Date());
            // Both requests run at once; each callback clears the not-touchable flag on its own,
            // so touches return when the first of them finishes.
            getDatenow(sdf.format(date));


        }

        }



    private void getBoughtItemOnDate(Date date) {

        if (mCallGetBoughtProductOnDateAPI == null) {
            mCallGetBoughtProductOnDateAPI = new CallGetBoughtProductOnDateAPI(getActivity());
            mCallGetBoughtProductOnDateAPI.setCallAPIEventListener(new CallGetBoughtProductOnDateAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BoughtProductModel> productModels) {

                    products.clear();
                    products.addAll(productModels);

                    Prloading.setVisibility(View.GONE);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    double total = 0;
                    for (int i = 0; i < products.size(); i++) {
                        BoughtProductModel boughtProduct = products.get(i);
                        total = total + ((double) boughtProduct.getAmount() * boughtProduct.getPrice());
                    }

                    if (Utils.isInteger(total)) {
                        tvTotal.setText((int) total + " " + currentyBathText);
                    } else {
                        tvTotal.setText(decimalFormat.format(total) + " " + currentyBathText);
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

                @Override
                public void onCallFailed() {

                    Prloading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }
            });
        }

        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        mCallGetBoughtProductOnDateAPI.call(userId, date,schoolID);

        String dateFormat = "";

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            dateFormat = String.format("%02d %s %d", day, Utils.getThaiMonth(month), (year + 543));

        } else {

            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");

            dateFormat = sdf.format(date);

        }

        dateTextView.setText(dateFormat);

    }

    /**
     * Requests the shop dates for the month starting at the given formatted date and marks each
     * returned day on the calendar.
     */
    private void getDatenow(String date ) {
        if (getCallGetDateShopAPIListener == null){
            getCallGetDateShopAPIListener = new CallGetDateShopAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<DateShopMode> dateShopModes) {
                    List<List<Integer>> hilightData = new ArrayList<>();
                    // With an empty response setHilight is not called, so whatever highlights the
                    // calendar already had are left as they are.
                    if (dateShopModes.size() > 0){
                        for (int i = 0;i<dateShopModes.size();i++){
                            // Each date string is split on dashes with year first, then month,
                            // then day.
                            String[] D = dateShopModes.get(i).getDate().split("-");
                            List<Integer> m = new ArrayList<>();
                            String dd = D[2];
                            String mm = D[1];
                            String yy = D[0];
                            // Month is reduced by one to match Calendar's zero-based months, so a
                            // month part of 07 becomes 6; every day gets the same green highlight
                            // drawable.
                            m.addAll(Arrays.asList(Integer.parseInt(dd),Integer.parseInt(mm)-1,Integer.parseInt(yy),1, R.drawable.calendar_highlight_green));
                            hilightData.add(m);
                        }
                        dxCalendarView.setHilight(hilightData);
                    }
                    // The loading view and the touch block are cleared on both success and failure
                    // so the screen is never left locked.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

                @Override
                public void onCallFailed(String messageError) {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        long schoolID = UserData.getSchoolID(getActivity());
        // A new API object is made on each call, while the listener is shared; onStop cancels only
        // the instance held here.
        mcallGetDateShopAPI = new CallGetDateShopAPI(getActivity());
        mcallGetDateShopAPI.setCallAPIEventListener(getCallGetDateShopAPIListener);
        mcallGetDateShopAPI.call(Long.parseLong(UserData.getUserID(getActivity())),date,schoolID);
    }

    /**
     * Fetches the purchase records for one day, fills the list and total from the response, and at
     * once sets the date header for that day.
     */
    private void getDataPurchasingDateNow(Date date) {

        // A new API object and listener are built on every call; the field keeps the latest so
        // onStop can cancel it.
        callGetPurchasingReportOnDateAPI = new CallGetPurchasingReportOnDateAPI(getActivity());
        callGetPurchasingReportOnDateAPI.setCallAPIEventListener(new CallGetPurchasingReportOnDateAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<PurchasingReportDataModel> purchasingReportDataModelList) {

                // Refilled in place so the list object held by newAdapter stays the same one.
                dataModels.clear();
                dataModels.addAll(purchasingReportDataModelList);

                // Hides the per-day progress bar shown by onDaySelect.
                Prloading.setVisibility(View.GONE);

                if (newAdapter != null) {
                    newAdapter.notifyDataSetChanged();
                }

                // The total is the sum of amount times price over every product of every record;
                // for example 2 at 15.5 plus 1 at 10 gives 41.0.
                double total = 0;
                for (int i = 0; i < dataModels.size(); i++) {
                    PurchasingReportDataModel purchasingReportDataModel= dataModels.get(i);
                    for (int p = 0; p<purchasingReportDataModel.getProductListDataModelList().size();p++){
                        ProductListDataModel productListDataModel = purchasingReportDataModel.getProductListDataModelList().get(p);
                        total += (double) productListDataModel.getProductDataAmount() * productListDataModel.getProductDataPrice();
                    }
                }

                // Whole totals print without decimals, so 41.0 shows as "41" followed by the
                // currency text; others go through decimalFormat, so 6.75 stays "6.75".
                if (Utils.isInteger(total)) {
                    tvTotal.setText((int) total + " " + currentyBathText);
                } else {
                    tvTotal.setText(decimalFormat.format(total) + " " + currentyBathText);
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            // On failure the list stays cleared from onDaySelect, or empty on first load, and the
            // total keeps its zero text.
            @Override
            public void onCallFailed() {

                Prloading.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        // The request runs asynchronously; the header below is set right away, before any
        // response.
        callGetPurchasingReportOnDateAPI.call(userId, date,schoolID);

        String dateFormat = "";

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // Thai display shows a zero-padded day, the Thai month name from Utils and the
            // Buddhist-era year, which is the Gregorian year plus 543.
            dateFormat = String.format("%02d %s %d", day, Utils.getThaiMonth(month), (year + 543));

        } else {

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // English display uses the same zero-padded day and order, with the English month name
            // and the Gregorian year.
            dateFormat = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);

        }

        dateTextView.setText(dateFormat);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // the calls are only made when online, so they may not exist yet
        if (callGetPurchasingReportOnDateAPI != null) {
            // Stops a report request still in flight so its callback does not update views after
            // the fragment stops.
            callGetPurchasingReportOnDateAPI.cancelRequest();
        }
        if (mcallGetDateShopAPI != null) {
            mcallGetDateShopAPI.cancelRequest();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the current connection state to the activity each time the fragment resumes; no
        // data is reloaded here.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);

        }else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
