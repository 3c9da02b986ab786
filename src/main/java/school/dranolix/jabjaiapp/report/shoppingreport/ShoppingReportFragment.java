/*
 * Shows a school's sales as a bar chart for today, this week, this month or this year, with a
 * spinner to choose the period and a total in baht under the title. onCreate loads the labels for
 * the user's language and creates the two API helpers. onCreateView binds the views, and
 * otherFunction builds the period labels, wires the spinner and sends the first request, for
 * today. Each selection rebuilds its date range, blocks touches on the window, sends either the
 * single-day or the date-range request, then calls setGraphData to restyle the chart and reset its
 * lists. The success listeners fill those lists, sum the totals, draw the bars and lift the touch
 * block two seconds later, and onStop cancels both helpers' requests.
 */
package school.dranolix.jabjaiapp.report.shoppingreport;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.santalu.respinner.ReSpinner;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.shoppingreport.callapi.CallGetShoppingReportAPI;
import school.dranolix.jabjaiapp.report.shoppingreport.callapi.CallGetShoppingReportCompareAPI;
import school.dranolix.jabjaiapp.report.shoppingreport.model.ShoppingReportModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * The host must be a ReportActivity: onCreate, onResume and the spinner handler all cast
 * getActivity() to it, and any other host throws ClassCastException.
 */
public class ShoppingReportFragment extends Fragment{

    private ReportActivity reportActivity;
    private Typeface typeface;
    private BarChart barChart;
    private BarData BARDATA;
    private BarDataSet Bardataset;
    /**
     * Period bounds, each set to midnight by setting the hour to 0 and clearing minute, second and
     * millisecond. In Thai mode otherFunction shifts them by 543 years for the spinner labels
     * only; the spinner handler builds new Gregorian calendars before each request.
     */
    private Calendar calendarNow, calendarWeekFirst, calendarWeekLast, calendarMonthFirst, calendarMonthLast, calendarYearFirst, calendarYearLast;
    private ReSpinner dateSpinner;
    private ArrayAdapter<String> arrayAdapter;
    private XAxis xAxis;

    private View loading;

    private CallGetShoppingReportAPI callGetShoppingReportAPI;
    private CallGetShoppingReportCompareAPI callGetShoppingReportCompareAPI;

    private TextView updateText, dateText, bahtText, balanceText;
    /**
     * Labels and bars share one index: the label at position i is drawn under the bar whose x
     * value is i. setGraphData replaces both lists, and the success listeners append to whichever
     * lists are current.
     */
    private ArrayList<String> BarEntryLabels;
    private ArrayList<BarEntry> BARENTRY;
    private List<String> dateData;
    /**
     * Holds the delayed task that clears the touch block after a successful load.
     */
    private Handler handler;

    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat engFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "EN"));
    private SimpleDateFormat thaiFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("th"));
    /**
     * Groups thousands and shows no fraction digits, e.g. a total of 1234567.0 prints as
     * "1,234,567".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###,###");

    private int positionSelected = 0;

    private String reportPurchaseText;
    private String titleUpdate;
    private String titleBaht;
    private String titleBalanceDay;
    private String titleBalanceWeek;
    private String titleBalanceMonth;
    private String titleBalanceYear;
    private String currently;
    private String weekly;
    private String monthly;
    private String yearly;

    /**
     * Fills every label field for Thai or English; any other language leaves them null, so the
     * period names and the baht suffix depend on this running before the views are set up.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        reportPurchaseText = "รายงานการซื้อขาย";
        titleUpdate = "อัพเดทล่าสุดเมื่อ";
        titleBalanceDay = "ยอดขายรวมวันนี้";
        titleBalanceWeek = "ยอดขายรวมสัปดาห์นี้";
        titleBalanceMonth = "ยอดขายรวมเดือนนี้";
        titleBalanceYear = "ยอดขายรวมปีนี้";
        titleBaht = "บาท";
        currently = "รายวัน";
        weekly = "รายสัปดาห์";
        monthly = "รายเดือน";
        yearly = "รายปี";
    }

    private void loadStringEN(){
        reportPurchaseText = "Purchase Report";
        titleUpdate = "Latest Update";
        titleBalanceDay = "Total Sales Today";
        titleBalanceWeek = "Total Sales Week";
        titleBalanceMonth = "Total Sales This Month";
        titleBalanceYear = "Total Sales This Year";
        titleBaht = "Baht";
        currently = "CURRENTLY";
        weekly = "WEEKLY";
        monthly = "MONTHLY";
        yearly = "YEARLY";
    }

    /**
     * The bundle is empty and nothing in the fragment reads its arguments.
     */
    public static ShoppingReportFragment newInstance() {
        ShoppingReportFragment fragment = new ShoppingReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to come before onCreateView, because initInstances reads titleBaht and
        // otherFunction reads the period names and balance titles.
        loadStringResource();

        // The spinner's item and drop-down views use this face.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew.ttf");

        //set toolbar on action bar
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();

        //set title bar
        reportActivity.updateTitleBarText(reportPurchaseText);

        // One helper for the single-day report and one for the date-range report; each request
        // sets a new listener on its helper before calling it.
        callGetShoppingReportAPI = new CallGetShoppingReportAPI(getActivity());
        callGetShoppingReportCompareAPI = new CallGetShoppingReportCompareAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_report, container, false);

        initInstances(view);

        return view;
    }

    /**
     * Binds the views and shows "0" plus the baht suffix until data arrives, then hands off to
     * otherFunction, which needs all of these views.
     */
    private void initInstances(View rootView) {
        barChart = (BarChart) rootView.findViewById(R.id.chart1);
        updateText = (TextView) rootView.findViewById(R.id.title_update);
        dateText = (TextView) rootView.findViewById(R.id.title_update_date);
        balanceText = (TextView) rootView.findViewById(R.id.title_balance);
        bahtText = (TextView) rootView.findViewById(R.id.title_baht);

        // The update label and date stay hidden; otherFunction still sets their text.
        updateText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        bahtText.setText("0 " + titleBaht);

        dateSpinner = (ReSpinner) rootView.findViewById(R.id.select_date);
        loading = rootView.findViewById(R.id.loading_data);

        otherFunction();
    }

    private void otherFunction() {
        //set first text on update text
        updateText.setText(titleUpdate);

        //get now date and clear time for change date to Thai ,if it Thai language
        calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.clear(Calendar.MINUTE);
        calendarNow.clear(Calendar.SECOND);
        calendarNow.clear((Calendar.MILLISECOND));

        //get calendar for week
        calendarWeekFirst= Calendar.getInstance();
        calendarWeekFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarWeekFirst.clear(Calendar.MINUTE);
        calendarWeekFirst.clear(Calendar.SECOND);
        calendarWeekFirst.clear((Calendar.MILLISECOND));

        // Calendar.DAY_OF_WEEK runs from Sunday (1) to Saturday (7). Monday to Saturday move back
        // to this week's Monday; Sunday steps back six days to the Monday before, e.g. Sunday the
        // 14th gives Monday the 8th, so the week always starts on a Monday on or before today.
        int currentDayOfWeek = calendarWeekFirst.get(Calendar.DAY_OF_WEEK);

        if(currentDayOfWeek >= Calendar.MONDAY && currentDayOfWeek <= Calendar.SATURDAY){
            calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }else{
            calendarWeekFirst.add(Calendar.DAY_OF_MONTH, -6);
        }

        // The week, month and year ranges all end at today's midnight.
        calendarWeekLast = Calendar.getInstance();
        calendarWeekLast.set(Calendar.HOUR_OF_DAY, 0);
        calendarWeekLast.clear(Calendar.MINUTE);
        calendarWeekLast.clear(Calendar.SECOND);
        calendarWeekLast.clear((Calendar.MILLISECOND));

        //get calendar for monthly
        calendarMonthFirst = Calendar.getInstance();
        calendarMonthFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarMonthFirst.clear(Calendar.MINUTE);
        calendarMonthFirst.clear(Calendar.SECOND);
        calendarMonthFirst.clear((Calendar.MILLISECOND));
        // getActualMinimum for DAY_OF_MONTH is 1, so this is the first of the current month.
        calendarMonthFirst.set(Calendar.DAY_OF_MONTH,calendarMonthFirst.getActualMinimum(Calendar.DAY_OF_MONTH));

        calendarMonthLast = Calendar.getInstance();
        calendarMonthLast.set(Calendar.HOUR_OF_DAY, 0);
        calendarMonthLast.clear(Calendar.MINUTE);
        calendarMonthLast.clear(Calendar.SECOND);
        calendarMonthLast.clear((Calendar.MILLISECOND));

        //get calendar for yearly
        calendarYearFirst = Calendar.getInstance();
        calendarYearFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarYearFirst.clear(Calendar.MINUTE);
        calendarYearFirst.clear(Calendar.SECOND);
        calendarYearFirst.clear((Calendar.MILLISECOND));
        // Day 1 of the year, i.e. the first of January of the current year.
        calendarYearFirst.set(Calendar.DAY_OF_YEAR,calendarYearFirst.getActualMinimum(Calendar.DAY_OF_YEAR));

        calendarYearLast = Calendar.getInstance();
        calendarYearLast.set(Calendar.HOUR_OF_DAY, 0);
        calendarYearLast.clear(Calendar.MINUTE);
        calendarYearLast.clear(Calendar.SECOND);
        calendarYearLast.clear((Calendar.MILLISECOND));

        //add data for spinner day,week,month,year
        dateData = new ArrayList<String>();

        // Thai labels show the Buddhist Era year, Gregorian plus 543, e.g. 2024 is shown as 2567.
        // Only TH and EN add entries, so any other language leaves the spinner empty.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            calendarNow.add(Calendar.YEAR,+543);
            calendarWeekFirst.add(Calendar.YEAR,+543);
            calendarWeekLast.add(Calendar.YEAR,+543);
            calendarMonthFirst.add(Calendar.YEAR,+543);
            calendarMonthLast.add(Calendar.YEAR,+543);
            calendarYearFirst.add(Calendar.YEAR,+543);
            calendarYearLast.add(Calendar.YEAR,+543);

            // The order day, week, month, year must match the cases 0 to 3 in the spinner handler.
            // The runs of spaces pad each period name before its date.
            dateData.add(currently + "             " + thaiFormat.format(calendarNow.getTime()));
            dateData.add(weekly + "        " + thaiFormat.format(calendarWeekFirst.getTime()) + " - " + thaiFormat.format(calendarWeekLast.getTime()));
            dateData.add(monthly + "          " + thaiFormat.format(calendarMonthFirst.getTime()) + " - " + thaiFormat.format(calendarMonthLast.getTime()));
            dateData.add(yearly + "               " + thaiFormat.format(calendarYearFirst.getTime()) + " - " + thaiFormat.format(calendarYearLast.getTime()));
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            dateData.add(currently + "     " + engFormat.format(calendarNow.getTime()));
            dateData.add(weekly + "          " + engFormat.format(calendarWeekFirst.getTime()) + " - " + engFormat.format(calendarWeekLast.getTime()));
            dateData.add(monthly + "       " + engFormat.format(calendarMonthFirst.getTime()) + " - " + engFormat.format(calendarMonthLast.getTime()));
            dateData.add(yearly + "           " + engFormat.format(calendarYearFirst.getTime()) + " - " + engFormat.format(calendarYearLast.getTime()));
        }

        //initinstances for spinner adapter
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dateData) {
            // Sizes the selected item from the physical screen diagonal, using pixels divided by
            // dpi for each side. E.g. 1080 by 1920 pixels at 420 dpi is about 2.57 by 4.57 inches,
            // a 5.2 inch diagonal, so the text is 26sp; a diagonal of 7 inches or more gets 48sp.
            // Long labels are cut off at the end.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
                float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
                double diagonalInches = Math.sqrt((xInches * xInches) + (yInches * yInches));
                if (diagonalInches >= 7) {
                    //7inch device or bigger

                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(48);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    //smaller device
                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(26);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                }
                return v;
            }

            // Gives the drop-down rows the same typeface, size and ellipsis as the selected item,
            // so both views stay alike.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
                float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
                double diagonalInches = Math.sqrt((xInches * xInches) + (yInches * yInches));
                if (diagonalInches >= 7) {
                    //7inch device or bigger

                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(48);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    //smaller device
                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(26);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                }
                return v;
            }
        };
        // The drop-down rows use the platform's drop-down layout, which the override above then
        // restyles.
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //set adapter for spinner
        dateSpinner.setAdapter(arrayAdapter);

        //set listener on spinner for select date to get data
        dateSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each case builds its range again from the current clock, so a screen left open past
            // midnight asks for the new day. Offline, the handler only reports the state to the
            // activity and hides the loading view; online, it blocks touches and sends the
            // request. Either way it then sets the balance title and calls setGraphData, which
            // replaces the lists the success listener appends to.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loading.setVisibility(View.VISIBLE);

                positionSelected = position;

                switch (position){
                    case 0:
                        //get date from now day
                        calendarNow = Calendar.getInstance();
                        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
                        calendarNow.clear(Calendar.MINUTE);
                        calendarNow.clear(Calendar.SECOND);
                        calendarNow.clear((Calendar.MILLISECOND));

                        // Offline, no request is sent and touches are not blocked, so the chart
                        // keeps whatever it showed before.
                        if (!ConnectivityReceiver.isConnected()) {

                            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);

                        }else{
                            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);

                            // FLAG_NOT_TOUCHABLE makes the window ignore touches until a listener
                            // clears it; the null and finishing checks skip this when the fragment
                            // has no live activity.
                            if(getActivity() != null && !getActivity().isFinishing()){
                                getActivity().getWindow().setFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                );
                            }

                            getShoppingReport(calendarNow.getTime());
                        }

                        // Set on both paths, so the title follows the chosen period even when
                        // offline.
                        balanceText.setText(titleBalanceDay);

                        // Called after the request is sent; the listener fills the lists that this
                        // call creates.
                        setGraphData();
                        break;
                    case 1:
                        //set date for week
                        calendarWeekFirst = Calendar.getInstance();
                        calendarWeekFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekFirst.clear(Calendar.MINUTE);
                        calendarWeekFirst.clear(Calendar.SECOND);
                        calendarWeekFirst.clear((Calendar.MILLISECOND));

                        // Same Monday rule as in otherFunction; this copy carries no 543-year
                        // shift, so the request uses Gregorian dates.
                        int currentDayOfWeek = calendarWeekFirst.get(Calendar.DAY_OF_WEEK);

                        if(currentDayOfWeek >= Calendar.MONDAY && currentDayOfWeek <= Calendar.SATURDAY){
                            calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        }else{
                            calendarWeekFirst.add(Calendar.DAY_OF_MONTH, -6);
                        }

                        calendarWeekLast = Calendar.getInstance();
                        calendarWeekLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekLast.clear(Calendar.MINUTE);
                        calendarWeekLast.clear(Calendar.SECOND);
                        calendarWeekLast.clear((Calendar.MILLISECOND));

                        if (!ConnectivityReceiver.isConnected()) {

                            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);

                        }else{
                            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);

                            if(getActivity() != null && !getActivity().isFinishing()){
                                getActivity().getWindow().setFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                );
                            }

                            // Sends the range from this week's Monday to today, both at midnight.
                            getShoppingReportCompare(calendarWeekFirst.getTime(), calendarWeekLast.getTime());
                        }

                        balanceText.setText(titleBalanceWeek);

                        setGraphData();
                        break;
                    case 2:
                        //set date for month
                        calendarMonthFirst = Calendar.getInstance();
                        calendarMonthFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarMonthFirst.clear(Calendar.MINUTE);
                        calendarMonthFirst.clear(Calendar.SECOND);
                        calendarMonthFirst.clear((Calendar.MILLISECOND));
                        calendarMonthFirst.set(Calendar.DAY_OF_MONTH,calendarMonthFirst.getActualMinimum(Calendar.DAY_OF_MONTH));

                        calendarMonthLast = Calendar.getInstance();
                        calendarMonthLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarMonthLast.clear(Calendar.MINUTE);
                        calendarMonthLast.clear(Calendar.SECOND);
                        calendarMonthLast.clear((Calendar.MILLISECOND));

                        if (!ConnectivityReceiver.isConnected()) {

                            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);

                        }else{
                            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);

                            if(getActivity() != null && !getActivity().isFinishing()){
                                getActivity().getWindow().setFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                );
                            }

                            // Sends the range from the first of this month to today.
                            getShoppingReportCompare(calendarMonthFirst.getTime(), calendarMonthLast.getTime());
                        }

                        balanceText.setText(titleBalanceMonth);

                        setGraphData();
                        break;
                    case 3:
                        //set date for year
                        calendarYearFirst = Calendar.getInstance();
                        calendarYearFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarYearFirst.clear(Calendar.MINUTE);
                        calendarYearFirst.clear(Calendar.SECOND);
                        calendarYearFirst.clear((Calendar.MILLISECOND));
                        // The first of January of the current year.
                        calendarYearFirst.set(Calendar.DAY_OF_YEAR,calendarYearFirst.getActualMinimum(Calendar.DAY_OF_YEAR));

                        calendarYearLast = Calendar.getInstance();
                        calendarYearLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarYearLast.clear(Calendar.MINUTE);
                        calendarYearLast.clear(Calendar.SECOND);
                        calendarYearLast.clear((Calendar.MILLISECOND));

                        if (!ConnectivityReceiver.isConnected()) {

                            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);

                        }else{
                            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);

                            if(getActivity() != null && !getActivity().isFinishing()){
                                getActivity().getWindow().setFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                );
                            }

                            // Sends the range from the first of January to today.
                            getShoppingReportCompare(calendarYearFirst.getTime(), calendarYearLast.getTime());
                        }

                        balanceText.setText(titleBalanceYear);

                        setGraphData();
                        break;
                    // Only reached for a position outside 0 to 3. Here calendarNow keeps the
                    // current clock time, and only calendarWeekFirst has its time fields reset,
                    // while the day report is sent with calendarNow's date.
                    default:
                        calendarNow = Calendar.getInstance();

                        //reset week
                        calendarWeekFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekFirst.clear(Calendar.MINUTE);
                        calendarWeekFirst.clear(Calendar.SECOND);
                        calendarWeekFirst.clear((Calendar.MILLISECOND));

                        if (!ConnectivityReceiver.isConnected()) {

                            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);

                        }else{
                            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);

                            if(getActivity() != null && !getActivity().isFinishing()){
                                getActivity().getWindow().setFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                );
                            }

                            getShoppingReport(calendarNow.getTime());
                        }

                        balanceText.setText(titleBalanceDay);

                        setGraphData();
                        break;
                }

            }
        });

        // The loading view is shown first; the offline branch below hides it again.
        loading.setVisibility(View.VISIBLE);

        //set default spinner day
        calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.clear(Calendar.MINUTE);
        calendarNow.clear(Calendar.SECOND);
        calendarNow.clear((Calendar.MILLISECOND));

        //set up date shown on text
        dateText.setText(getDateTime(calendarNow.getTime()));

        //set default title balance text
        balanceText.setText(titleBalanceDay);

        //run get data
        if (!ConnectivityReceiver.isConnected()) {

            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);

        }else{
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            loading.setVisibility(View.VISIBLE);

            // Same touch block as in the spinner handler, for the first load.
            if(getActivity() != null && !getActivity().isFinishing()){
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
            }

            // The first load asks for today's single-day report, which matches spinner position 0.
            getShoppingReport(calendarNow.getTime());
        }

        // Styles the chart and creates the lists that the first success listener appends to.
        setGraphData();
    }


    /**
     * Styles the chart with no description, legend, grid background, borders or right axis, and a
     * hidden left axis that starts at 0 so every bar rises from zero. It also creates new, empty
     * entry and label lists each time it is called.
     */
    private void setGraphData(){
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);

        barChart.setAutoScaleMinMaxEnabled(true);

        BARENTRY = new ArrayList<>();
        BarEntryLabels = new ArrayList<String>();

        //getting X-axis
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Turns x labels to 270 degrees so times and full dates fit under narrow bars.
        xAxis.setLabelRotationAngle(270);
        xAxis.setDrawGridLines(false);

        barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);
        Legend lg = barChart.getLegend();
        lg.setEnabled(false);
    }

    /**
     * Asks for one day's report for the school ID stored in UserData. Each bar is one record,
     * labelled with the record's time of day by getTime.
     */
    private void getShoppingReport(Date date) {

        callGetShoppingReportAPI.setmCallAPIEventListener(new CallGetShoppingReportAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ShoppingReportModel> data) {
                loading.setVisibility(View.GONE);

                double total = 0;
                int index = 0;
                // A bar's x value is its record's position in the response, and its label is
                // appended in step. The formatter is replaced on each pass, and the last one holds
                // every label.
                for (ShoppingReportModel report : data) {
                    BARENTRY.add(new BarEntry(index, report.getTotalRefill()));
                    index++;
                    BarEntryLabels.add(getTime(report.getDateRefill()));
                    xAxis.setValueFormatter(new IndexAxisValueFormatter(BarEntryLabels));

                    //cal total money from data
                    String moneyStr = Long.toString(report.getTotalRefill());
                    // Each record's long total is turned into a string and checked with
                    // Utils.isDouble before it is added. E.g. records of 1500 and 250 give 1750,
                    // shown as "1,750 Baht" in English.
                    if (Utils.isDouble(moneyStr)){
                        total = total + Double.parseDouble(moneyStr);
                    }

                }
                bahtText.setText(decimalFormat.format(total) + " " + titleBaht);


                // The data set is given an empty name, and the legend that would show it is
                // disabled.
                Bardataset = new BarDataSet(BARENTRY, "");
                Bardataset.setColor(getResources().getColor(R.color.jungle_green));
                BARDATA = new BarData(Bardataset);

                // notifyDataSetChanged and invalidate make the chart work out its bounds again and
                // redraw; animateY grows the bars over 1000 ms.
                barChart.setData(BARDATA);
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                barChart.animateY(1000);

                // Touches stay blocked for 2000 ms, past the 1000 ms animation, then the flag is
                // cleared if the activity is still alive.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && !getActivity().isFinishing()){
                            getActivity().getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            );
                        }
                    }
                }, 2000);

            }

            @Override
            public void onCallFailed(String errorMessage) {

                loading.setVisibility(View.GONE);

                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    );
                }
            }
        });
        long schoolID = UserData.getSchoolID(getActivity());
        callGetShoppingReportAPI.call(schoolID, date, "");

    }

    /**
     * Asks for the report between two dates for the stored school ID; the listener does the same
     * work as the single-day one, but labels each bar with a date.
     */
    private void getShoppingReportCompare(Date firstDate, Date lastDate) {

        callGetShoppingReportCompareAPI.setmCallAPIEventListener(new CallGetShoppingReportCompareAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ShoppingReportModel> data) {
                loading.setVisibility(View.GONE);

                double total = 0;
                int index = 0;
                for (ShoppingReportModel report : data) {
                    BARENTRY.add(new BarEntry(index, report.getTotalRefill()));
                    index++;
                    // Range reports label bars by calendar date with getDateTime, where the day
                    // report uses the time of day.
                    BarEntryLabels.add(getDateTime(report.getDateRefill()));
                    xAxis.setValueFormatter(new IndexAxisValueFormatter(BarEntryLabels));


                    //cal total money from data
                    String moneyStr = Long.toString(report.getTotalRefill());
                    if (Utils.isDouble(moneyStr)){
                        total = total + Double.parseDouble(moneyStr);
                    }
                }
                bahtText.setText(decimalFormat.format(total) + " " + titleBaht);

                Bardataset = new BarDataSet(BARENTRY, "");
                Bardataset.setColor(getResources().getColor(R.color.jungle_green));
                BARDATA = new BarData(Bardataset);

                barChart.setData(BARDATA);
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                barChart.animateY(1000);

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && !getActivity().isFinishing()){
                            getActivity().getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            );
                        }
                    }
                }, 2000);

            }

            @Override
            public void onCallFailed(String errorMessage) {

                loading.setVisibility(View.GONE);

                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    );
                }
            }
        });
        long schoolID = UserData.getSchoolID(getActivity());
        callGetShoppingReportCompareAPI.call(schoolID, firstDate, lastDate, "");

    }

    /**
     * Builds a date string from the day, the zero-based Calendar month and the year. Thai uses the
     * year plus 543 and getThaiDateStringAB; any other language, not just English, gets
     * getEngDateString.
     */
    private String getDateTime(Date value) {
        String dateTime;
        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);

            // Calendar.MONTH is zero-based, e.g. March is passed as 2.
            dateTime = Utils.getThaiDateStringAB(calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR) + 543);

            return dateTime;
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);

            dateTime = Utils.getEngDateString(calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR));

            return dateTime;
        }
    }

    /**
     * Formats the hour and minute in 24-hour form. Thai adds a suffix, e.g. 14:05 becomes
     * "14:05น.", and any other language gets the bare time.
     */
    private String getTime(Date value) {
        String dateTime;
        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);

            dateTime = sdftmt.format(value) + "น.";

            return dateTime;

        }else{
            dateTime = sdftmt.format(value);
            return dateTime;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels both helpers' pending requests when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();

        callGetShoppingReportAPI.cancelRequest();
        callGetShoppingReportCompareAPI.cancelRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reports the current connectivity to the activity on every resume; no data is reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);

        }else{

            ((ReportActivity)getActivity()).checkInternetConnectData2(true);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
