/*
 * Shows a school's top-up report as a bar chart with a total in baht, for a period picked from a
 * four-entry spinner: today, this week, this month or this year. On creation it loads Thai or
 * English labels, and it builds the spinner entries from calendars set to midnight. It then
 * requests today's report. Each spinner pick rebuilds the matching calendars and calls either the
 * single-day API or the start/stop compare API. Before each request it resets the chart through
 * setGraphData and blocks touches on the window. The success callback fills the shared entry and
 * label lists, draws the bars, sums the total and restores touch two seconds later, while a
 * failure restores touch at once.
 */
package school.dranolix.jabjaiapp.report.refillreport;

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
import school.dranolix.jabjaiapp.report.refillreport.callapi.CallGetRefillReportAPI;
import school.dranolix.jabjaiapp.report.refillreport.callapi.CallGetRefillReportCompareAPI;
import school.dranolix.jabjaiapp.report.refillreport.model.RefillReportModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Must be hosted by ReportActivity, because onCreate, the spinner listener and onResume all cast
 * getActivity() to it without a check.
 */
public class RefillReportFragment extends Fragment {

    private ReportActivity reportActivity;
    private CallGetRefillReportAPI callGetRefillReportAPI;
    private CallGetRefillReportCompareAPI callGetRefillReportCompareAPI;
    private Typeface typeface;
    private BarChart barChart;
    private View loading;
    private TextView updateText,dateText,balanceText,bahtText;
    /**
     * Holds the four spinner entries in order day, week, month, year. The listener's switch relies
     * on this order, so reordering the entries changes which request each position sends.
     */
    private List<String> dateData;
    private ArrayAdapter<String> arrayAdapter;
    private ReSpinner dateSpinner;
    private XAxis xAxis;
    /**
     * Bar values and their x-axis labels, kept index for index: the entry at x = i is labelled by
     * BarEntryLabels.get(i). setGraphData replaces both lists, and the success callbacks append to
     * them.
     */
    private ArrayList< BarEntry > BARENTRY ;
    private ArrayList< String > BarEntryLabels ;
    private BarDataSet Bardataset ;
    private BarData BARDATA ;

    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    /**
     * Hour and minute only; getTime uses it to label bars in the daily view.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");
    /**
     * Each is set to midnight. The first/last pairs bound the week, month and year ranges, and
     * every "last" calendar is simply today.
     */
    private Calendar calendarNow,calendarWeekFirst,calendarWeekLast,calendarMonthFirst,
            calendarMonthLast,calendarYearFirst,calendarYearLast;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Used only for the spinner entry text. The Thai format renders month names in Thai, and
     * otherFunction shifts the calendars' year before formatting.
     */
    private SimpleDateFormat engFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "EN"));
    private SimpleDateFormat thaiFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("th"));

    //TH/EN String resources
    private String reportTopupText,titleUpdate,titleBalanceDay,
            titleBalanceWeek,titleBalanceMonth,titleBalanceYear,titleBaht,currently,weekly,monthly,yearly;

    /**
     * Groups thousands with commas and prints no fraction digits, so a total of 1234567.0 is shown
     * as "1,234,567".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###,###");

    /**
     * If the stored language is neither TH nor EN, none of the label fields is assigned and they
     * all stay null.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        reportTopupText = "รายงานเติมเงิน";
        titleUpdate = "อัพเดทล่าสุดเมื่อ";
        titleBalanceDay = "ยอดเติมเงินวันนี้";
        titleBalanceWeek = "ยอดเติมเงินสัปดาห์นี้";
        titleBalanceMonth = "ยอดเติมเงินเดือนนี้";
        titleBalanceYear = "ยอดเติมเงินปีนี้";
        titleBaht = "บาท";
        currently = "รายวัน";
        weekly = "รายสัปดาห์";
        monthly = "รายเดือน";
        yearly = "รายปี";
    }

    private void loadStringEN() {
        reportTopupText = "Topup Report";
        titleUpdate = "Latest Update";
        titleBalanceDay = "Total Topup Today";
        titleBalanceWeek = "Total Topup This Week";
        titleBalanceMonth = "Total Topup This Month";
        titleBalanceYear = "Total Topup This Year";
        titleBaht = "Baht";
        currently = "CURRENTLY";
        weekly = "WEEKLY";
        monthly = "MONTHLY";
        yearly = "YEARLY";
    }
    private int positionSelected = 0;
    /**
     * Replaced on each successful response; it only runs the delayed task that re-enables touch.
     */
    private Handler handler;

    /**
     * Passes an empty Bundle, so the fragment reads no arguments.
     */
    public static RefillReportFragment newInstance() {
        RefillReportFragment fragment = new RefillReportFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public RefillReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateTitleBarText below, which reads reportTopupText set by this call.
        loadStringResource();

        // This typeface is applied to every spinner row by the adapter's getView and
        // getDropDownView overrides.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew.ttf");

        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(reportTopupText);

        // Both API helpers are created once here and reused for every request; onStop cancels
        // their pending requests.
        callGetRefillReportAPI = new CallGetRefillReportAPI(getActivity());
        callGetRefillReportCompareAPI = new CallGetRefillReportCompareAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refill_report, container, false);
        initInstances(rootView);
        return rootView;
    }

    /*
        Initialize the instances of view and java stuff
     */
    private void initInstances(View rootView) {
        barChart = (BarChart) rootView.findViewById(R.id.chart1);
        updateText = (TextView) rootView.findViewById(R.id.title_update);
        dateText = (TextView) rootView.findViewById(R.id.title_update_date);
        balanceText = (TextView) rootView.findViewById(R.id.title_balance);
        bahtText = (TextView) rootView.findViewById(R.id.title_baht);

        // The update caption and date are hidden, although otherFunction still fills in their
        // text.
        updateText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);

        // Placeholder total shown until the first successful response replaces it.
        bahtText.setText("0 " + titleBaht);

        dateSpinner = (ReSpinner) rootView.findViewById(R.id.select_date);
        loading = rootView.findViewById(R.id.loading_data);
        otherFunction();
    }

    /**
     * Builds the period calendars and spinner entries, attaches the selection listener, then
     * starts the initial daily request. The chart is set up right after the request call, so both
     * the first load and every later selection go through the same request-then-reset sequence.
     */
    private void otherFunction() {
        updateText.setText(titleUpdate);

        // Truncating to midnight makes the day request and the spinner label refer to the start of
        // today rather than the current time.
        calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.HOUR_OF_DAY,0);
        calendarNow.clear(Calendar.MINUTE);
        calendarNow.clear(Calendar.SECOND);
        calendarNow.clear(Calendar.MILLISECOND);

        //First Date of Week
        calendarWeekFirst = Calendar.getInstance();
        calendarWeekFirst.set(Calendar.HOUR_OF_DAY,0);
        calendarWeekFirst.clear(Calendar.MINUTE);
        calendarWeekFirst.clear(Calendar.SECOND);
        calendarWeekFirst.clear(Calendar.MILLISECOND);
        // Calendar numbers Sunday 1 through Saturday 7. Monday to Saturday can jump straight to
        // this week's Monday. A Sunday instead goes back six days to the Monday before it, so the
        // week always runs Monday through today.
        int day1 = calendarWeekFirst.get(Calendar.DAY_OF_WEEK);
        if (day1>=Calendar.MONDAY && day1<=Calendar.SATURDAY) {
            calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else {
            calendarWeekFirst.add(Calendar.DATE, -6);
        }
        //Last Date of Week
        calendarWeekLast = Calendar.getInstance();
        // No end-of-period adjustment is made; the week, month and year ranges all end at today's
        // midnight.
        calendarWeekLast.set(Calendar.HOUR_OF_DAY,0);
        calendarWeekLast.clear(Calendar.MINUTE);
        calendarWeekLast.clear(Calendar.SECOND);
        calendarWeekLast.clear(Calendar.MILLISECOND);

        //First Date of Month
        calendarMonthFirst = Calendar.getInstance();
        calendarMonthFirst.set(Calendar.HOUR_OF_DAY,0);
        calendarMonthFirst.clear(Calendar.MINUTE);
        calendarMonthFirst.clear(Calendar.SECOND);
        calendarMonthFirst.clear(Calendar.MILLISECOND);
        // getActualMinimum(DATE) is 1, so this moves to the first day of the current month.
        calendarMonthFirst.set(Calendar.DATE, calendarMonthFirst.getActualMinimum(Calendar.DATE));
        //Last Date of Month
        calendarMonthLast = Calendar.getInstance();
        calendarMonthLast.set(Calendar.HOUR_OF_DAY,0);
        calendarMonthLast.clear(Calendar.MINUTE);
        calendarMonthLast.clear(Calendar.SECOND);
        calendarMonthLast.clear(Calendar.MILLISECOND);

        //First Date of Year
        calendarYearFirst = Calendar.getInstance();
        calendarYearFirst.set(Calendar.HOUR_OF_DAY,0);
        calendarYearFirst.clear(Calendar.MINUTE);
        calendarYearFirst.clear(Calendar.SECOND);
        calendarYearFirst.clear(Calendar.MILLISECOND);
        // getActualMinimum(DAY_OF_YEAR) is 1, so this moves to the first day of the current year.
        calendarYearFirst.set(Calendar.DAY_OF_YEAR, calendarYearFirst.getActualMinimum(Calendar.DAY_OF_YEAR));
        //Last Date of Year
        calendarYearLast = Calendar.getInstance();
        calendarYearLast.set(Calendar.HOUR_OF_DAY,0);
        calendarYearLast.clear(Calendar.MINUTE);
        calendarYearLast.clear(Calendar.SECOND);
        calendarYearLast.clear(Calendar.MILLISECOND);

        dateData = new ArrayList<>();

        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // Adds 543 years to match the Thai Buddhist Era year in the entry text. These shifted
            // calendars are used only for the labels; the listener builds fresh ones before any
            // request.
            calendarNow.add(Calendar.YEAR, 543);
            calendarWeekFirst.add(Calendar.YEAR, 543);
            calendarWeekLast.add(Calendar.YEAR, 543);
            calendarMonthFirst.add(Calendar.YEAR, 543);
            calendarMonthLast.add(Calendar.YEAR, 543);
            calendarYearFirst.add(Calendar.YEAR, 543);
            calendarYearLast.add(Calendar.YEAR, 543);

            // The runs of spaces pad the period name so the dates line up across entries. The
            // padding differs between the Thai and English lists because the labels have different
            // lengths.
            dateData.add( currently+ "             " + thaiFormat.format(calendarNow.getTime()));
            dateData.add(weekly + "        "  + thaiFormat.format(calendarWeekFirst.getTime()) + " - " + thaiFormat.format(calendarWeekLast.getTime()));
            dateData.add(monthly + "          " + thaiFormat.format(calendarMonthFirst.getTime()) + " - " + thaiFormat.format(calendarMonthLast.getTime()));
            dateData.add(yearly + "               "  + thaiFormat.format(calendarYearFirst.getTime()) + " - " + thaiFormat.format(calendarYearLast.getTime()));

        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {

            // English entries use the calendars unshifted. If the language is neither TH nor EN,
            // no entries are added and the spinner is empty.
            dateData.add(currently + "     " + engFormat.format(calendarNow.getTime()));
            dateData.add(weekly + "          "  + engFormat.format(calendarWeekFirst.getTime()) + " - " + engFormat.format(calendarWeekLast.getTime()));
            dateData.add(monthly + "       " + engFormat.format(calendarMonthFirst.getTime()) + " - " + engFormat.format(calendarMonthLast.getTime()));
            dateData.add(yearly + "           "  + engFormat.format(calendarYearFirst.getTime()) + " - " + engFormat.format(calendarYearLast.getTime()));
        }

        // Overrides both row views to apply the loaded typeface and a size chosen from the
        // screen's physical diagonal. Long entries are cut with an ellipsis at the end.
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dateData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the spinner collapsed item (non-popup item)
                View view = super.getView(position, convertView, parent);

                // Set the typeface/font for the spinner's collapsed item
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float yInches= dm.heightPixels/dm.ydpi;
                float xInches= dm.widthPixels/dm.xdpi;
                // Diagonal in inches from pixels divided by dpi on each axis. For example,
                // 1080x1920 at 420 dpi gives about 2.57 by 4.57 inches, or about 5.2 inches, so
                // the size is 26; 1600x2560 at 320 dpi gives 5 by 8 inches, or about 9.4, so the
                // size is 48.
                double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
                if (diagonalInches>=7.0){
                    // 7inch device or bigger
                    ((TextView) view).setTypeface(typeface);
                    ((TextView) view).setTextSize(48);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                }else{
                    // smaller device
                    ((TextView) view).setTypeface(typeface);
                    ((TextView) view).setTextSize(26);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                }

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Same sizing as getView, applied to each row of the open dropdown list.
                View view = super.getDropDownView(position, convertView, parent);

                // Set the typeface/font for the spinner's dropdown item
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float yInches= dm.heightPixels/dm.ydpi;
                float xInches= dm.widthPixels/dm.xdpi;
                double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
                if (diagonalInches>=7.0){
                    // 7inch device or bigger
                    ((TextView) view).setTypeface(typeface);
                    ((TextView) view).setTextSize(48);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                }else{
                    // smaller device
                    ((TextView) view).setTypeface(typeface);
                    ((TextView) view).setTextSize(26);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                }
                return view;
            }
        };
        // The dropdown layout is set separately from the collapsed-row layout passed to the
        // constructor.
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(arrayAdapter);
        // Each pick rebuilds its calendars from the current time instead of reusing the ones
        // behind the labels. In Thai mode those label calendars carry the 543-year shift, and
        // reusing them would send the shifted year.
        dateSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The loader is shown at once and hidden again right away if there is no
                // connection.
                loading.setVisibility(View.VISIBLE);
                positionSelected = i;
                switch (i) {
                    case 0: {
                        calendarNow = Calendar.getInstance();
                        calendarNow.set(Calendar.HOUR_OF_DAY,0);
                        calendarNow.clear(Calendar.MINUTE);
                        calendarNow.clear(Calendar.SECOND);
                        calendarNow.clear(Calendar.MILLISECOND);

                        // When offline, the activity is told, no request is sent and the window is
                        // not blocked. The balance title still changes and the chart is still
                        // reset.
                        if (!ConnectivityReceiver.isConnected()) {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);
                        } else {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                // Blocks all touches on the window while the request runs, so the
                                // user cannot pick another period mid-load. The callbacks clear
                                // this flag.
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            // The day view sends one timestamp, today's midnight, to the
                            // single-day API.
                            getRefillReport(calendarNow.getTime());

                        }
                        balanceText.setText(titleBalanceDay);
                        setGraphData();
                        break;
                    }
                    case 1: {
                        // Recomputed with the same Monday rule as in otherFunction: Monday to
                        // Saturday jump to Monday, and Sunday goes back six days.
                        calendarWeekFirst = Calendar.getInstance();
                        calendarWeekFirst.set(Calendar.HOUR_OF_DAY,0);
                        calendarWeekFirst.clear(Calendar.MINUTE);
                        calendarWeekFirst.clear(Calendar.SECOND);
                        calendarWeekFirst.clear(Calendar.MILLISECOND);
                        int day1 = calendarWeekFirst.get(Calendar.DAY_OF_WEEK);
                        if (day1>=Calendar.MONDAY && day1<=Calendar.SATURDAY) {
                            calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        } else {
                            calendarWeekFirst.add(Calendar.DATE, -6);
                        }

                        calendarWeekLast = Calendar.getInstance();
                        calendarWeekLast.set(Calendar.HOUR_OF_DAY,0);
                        calendarWeekLast.clear(Calendar.MINUTE);
                        calendarWeekLast.clear(Calendar.SECOND);
                        calendarWeekLast.clear(Calendar.MILLISECOND);

                        if (!ConnectivityReceiver.isConnected()) {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);
                        } else {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            // The week, month and year views send a start and a stop date to the
                            // compare API. The stop date is always today's midnight.
                            getRefillReportCompare(calendarWeekFirst.getTime(),calendarWeekLast.getTime());
                        }
                        balanceText.setText(titleBalanceWeek);
                        setGraphData();
                        break;
                    }
                    case 2: {
                        // The month range runs from day 1 of the current month to today.
                        calendarMonthFirst = Calendar.getInstance();
                        calendarMonthFirst.set(Calendar.HOUR_OF_DAY,0);
                        calendarMonthFirst.clear(Calendar.MINUTE);
                        calendarMonthFirst.clear(Calendar.SECOND);
                        calendarMonthFirst.clear(Calendar.MILLISECOND);
                        calendarMonthFirst.set(Calendar.DATE, calendarMonthFirst.getActualMinimum(Calendar.DATE));

                        calendarMonthLast = Calendar.getInstance();
                        calendarMonthLast.set(Calendar.HOUR_OF_DAY,0);
                        calendarMonthLast.clear(Calendar.MINUTE);
                        calendarMonthLast.clear(Calendar.SECOND);
                        calendarMonthLast.clear(Calendar.MILLISECOND);
                        if (!ConnectivityReceiver.isConnected()) {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);
                        } else {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            getRefillReportCompare(calendarMonthFirst.getTime(),calendarMonthLast.getTime());
                        }
                        balanceText.setText(titleBalanceMonth);
                        setGraphData();
                        break;
                    }
                    case 3: {
                        // The year range runs from day 1 of the current year to today.
                        calendarYearFirst = Calendar.getInstance();
                        calendarYearFirst.set(Calendar.HOUR_OF_DAY,0);
                        calendarYearFirst.clear(Calendar.MINUTE);
                        calendarYearFirst.clear(Calendar.SECOND);
                        calendarYearFirst.clear(Calendar.MILLISECOND);
                        calendarYearFirst.set(Calendar.DAY_OF_YEAR, calendarYearFirst.getActualMinimum(Calendar.DAY_OF_YEAR));

                        calendarYearLast = Calendar.getInstance();
                        calendarYearLast.set(Calendar.HOUR_OF_DAY,0);
                        calendarYearLast.clear(Calendar.MINUTE);
                        calendarYearLast.clear(Calendar.SECOND);
                        calendarYearLast.clear(Calendar.MILLISECOND);

                        if (!ConnectivityReceiver.isConnected()) {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);
                        } else {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            getRefillReportCompare(calendarYearFirst.getTime(),calendarYearLast.getTime());
                        }
                        balanceText.setText(titleBalanceYear);
                        setGraphData();
                        break;
                    }
                    // Any position other than the four entries falls back to a daily-report
                    // request.
                    default: {
                        calendarNow = Calendar.getInstance();

                        calendarWeekFirst.set(Calendar.HOUR_OF_DAY,0);
                        calendarWeekFirst.clear(Calendar.MINUTE);
                        calendarWeekFirst.clear(Calendar.SECOND);
                        calendarWeekFirst.clear(Calendar.MILLISECOND);

                        if (!ConnectivityReceiver.isConnected()) {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                            loading.setVisibility(View.GONE);
                        } else {
                            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                            loading.setVisibility(View.VISIBLE);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            getRefillReport(calendarNow.getTime());
                        }
                        balanceText.setText(titleBalanceDay);
                        setGraphData();
                        break;
                    }
                }
            }
        });

        // Initial load, run once when the view is created: today's daily report, the same as
        // choosing position 0.
        loading.setVisibility(View.VISIBLE);
        calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.HOUR_OF_DAY,0);
        calendarNow.clear(Calendar.MINUTE);
        calendarNow.clear(Calendar.SECOND);
        calendarNow.clear(Calendar.MILLISECOND);

        // getDateTime applies its own 543-year shift for Thai. This calendar is unshifted, so the
        // year is added only once here.
        dateText.setText(getDateTime(calendarNow.getTime()));
        balanceText.setText(titleBalanceDay);
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            loading.setVisibility(View.VISIBLE);
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getRefillReport(calendarNow.getTime());
        }
        setGraphData();
    }

    /**
     * Applies fixed chart styling and swaps in fresh entry and label lists. It is called right
     * after each request is started.
     */
    private void setGraphData() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setAutoScaleMinMaxEnabled(true);
        // This first animation runs on the reset chart; the success callbacks animate again after
        // the data is set.
        barChart.animateY(1000);

        // New lists rather than clear(), so the previous report's bars are not added to the next
        // one's.
        BARENTRY  = new ArrayList<>();
        BarEntryLabels = new ArrayList<>();

        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are rotated 270 degrees so long date labels fit under narrow bars.
        xAxis.setLabelRotationAngle(270f);
        xAxis.setDrawGridLines(false);

        YAxis right = barChart.getAxisRight();
        right.setEnabled(false);

        YAxis left = barChart.getAxisLeft();
        left.setEnabled(false);
        // Bars grow from zero even when auto-scaling is on and the left axis is hidden.
        left.setAxisMinimum(0f);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Requests one day's top-ups for the stored school. The listener is set on the shared helper
     * before each call, so the latest listener handles the response.
     */
    private void getRefillReport(Date timestamp){
        callGetRefillReportAPI.setmCallAPIEventListener(new CallGetRefillReportAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<RefillReportModel> dataList) {
                loading.setVisibility(View.GONE);
                double totalAmount = 0;
                int i = 0;
                // An empty list leaves the chart with no bars and the total at "0 Baht"; the touch
                // block is still lifted after the delay.
                for(RefillReportModel data: dataList){
                    // The x value is the item's position, 0, 1, 2 and so on, which lets
                    // IndexAxisValueFormatter look up the label at the same index.
                    BARENTRY.add(new BarEntry(i, data.getTotalRefill()));
                    i++;
                    // Day-view bars are labelled by time of day, while the compare callback labels
                    // by date.
                    BarEntryLabels.add( getTime(data.getDateRefill()));
                    // The formatter is rebuilt on each pass; the one left after the loop holds
                    // every label.
                    xAxis.setValueFormatter(new IndexAxisValueFormatter(BarEntryLabels));

                    // The long amount is turned into a string and parsed back only to add it to
                    // the double total. For example, items of 100 and 250 give 350, shown as "350
                    // Baht".
                    String amount = Long.toString(data.getTotalRefill());
                    if (Utils.isDouble(amount)) {
                           //Is a number so Parse it.
                        totalAmount +=  Double.parseDouble(amount);
                    }

                }
                bahtText.setText( decimalFormat.format(totalAmount) + " " + titleBaht);

                // An empty dataset label is used because the legend is disabled in setGraphData.
                Bardataset = new BarDataSet(BARENTRY, "");
                Bardataset.setColor(getResources().getColor(R.color.jungle_green));

                BARDATA = new BarData(Bardataset);

                // notifyDataSetChanged and invalidate make the chart recompute its range and
                // redraw with the new data.
                barChart.setData(BARDATA);
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                barChart.animateY(1000);
                handler = new Handler();
                // Touch is restored two seconds after success, which covers the 1000 ms bar
                // animation. The activity check skips this if the activity is gone or finishing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }, 2000);

            }

            @Override
            public void onCallFailed(String message) {
                // On failure the loader hides and touch is restored at once. The chart stays empty
                // from the reset, and the total keeps its previous text.
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // The school ID comes from stored user data at call time, not from the fragment's
        // arguments.
        long schoolID = UserData.getSchoolID(getActivity());
        callGetRefillReportAPI.call(schoolID, timestamp);
    }

    /**
     * Same flow as getRefillReport, but it sends a date range to the compare API and labels each
     * bar by date.
     */
    private void getRefillReportCompare(Date datetimeStart,Date datetimeStop){
        callGetRefillReportCompareAPI.setmCallAPIEventListener(new CallGetRefillReportCompareAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<RefillReportModel> dataList) {
                loading.setVisibility(View.GONE);
                double totalAmount = 0;
                int i = 0;
                for(RefillReportModel data: dataList){
                    BARENTRY.add(new BarEntry(i, data.getTotalRefill()));
                    i++;
                    // Labels use getDateTime, so in Thai mode each bar's year gets 543 added
                    // before formatting.
                    BarEntryLabels.add(getDateTime(data.getDateRefill()));
                    xAxis.setValueFormatter(new IndexAxisValueFormatter(BarEntryLabels));

                    String amount = Long.toString(data.getTotalRefill());
                    if (Utils.isDouble(amount)) {
                        //Is a number so Parse it.
                        totalAmount +=  Double.parseDouble(amount);
                    }
                }
                bahtText.setText( decimalFormat.format(totalAmount) + " " + titleBaht);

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
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onCallFailed(String message) {
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        long schoolID = UserData.getSchoolID(getActivity());
        callGetRefillReportCompareAPI.call(schoolID, datetimeStart,datetimeStop);
    }

    //This function To Get String DateTime
    private String getDateTime(Date timeDate){
        // Splits the date into day, zero-based month and year and hands them to Utils. The Thai
        // branch adds 543 to the year first.
        String dateTime = "";
        if(UserData.getUserLanguage(getContext()) == UserData.Language.TH) {
            Calendar cl = Calendar.getInstance();
            cl.setTime(timeDate);

            int day = cl.get(Calendar.DATE); //the day of the month
            int month = cl.get(Calendar.MONTH);  // 0-11
            int year = cl.get(Calendar.YEAR) + 543;

            dateTime = Utils.getThaiDateStringAB(day, month, year);
        } else {
            Calendar cl = Calendar.getInstance();
            cl.setTime(timeDate);

            int day = cl.get(Calendar.DATE); //the day of the month
            int month = cl.get(Calendar.MONTH);  // 0-11
            int year = cl.get(Calendar.YEAR);

            dateTime = Utils.getEngDateString(day, month, year);
        }
        return dateTime;
    }

    private String getTime(Date timeTime){
        // Formats hours and minutes on a 24-hour clock. The Thai branch adds a Thai suffix after
        // the time, and the calendar it builds is not used.
        String dateTime = "";
        if(UserData.getUserLanguage(getContext()) == UserData.Language.TH) {
            Calendar cl = Calendar.getInstance();
            cl.setTime(timeTime);

            dateTime = sdftmt.format(timeTime) + "น.";
        } else {
            dateTime = sdftmt.format(timeTime);
        }
        return dateTime;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending request when the fragment stops. A request cancelled here does not
        // run its callbacks, so the loader and window flags stay as they were.
        callGetRefillReportAPI.cancelRequest();
        callGetRefillReportCompareAPI.cancelRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks connectivity on every resume and reports it to the activity. No data is
        // reloaded here.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
