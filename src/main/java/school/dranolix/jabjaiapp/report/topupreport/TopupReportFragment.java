/*
 * Shows a student's top-up report. A calendar on a sliding panel lets the user pick a day, the
 * messages for that day are fetched, listed and summed, and days of the shown month that have
 * top-ups get highlighted. onCreate caches the language strings and the one-year date range.
 * onActivityCreated then binds the views and runs init, which wires the calendar, panel and list
 * and starts the first two requests. getTopupMessageOnDate refills the shared
 * inboxMessageDataModels list behind the adapter, getDatenow feeds highlight data to the calendar,
 * and each request blocks window touches until its callback restores them.
 */
package school.dranolix.jabjaiapp.report.topupreport;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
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

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.TopupMessageListViewAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetDateTopupmoneyAPI;
import school.dranolix.jabjaiapp.callapi.topup.CallGetTopupMessageOnDateAPI;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TopupReportFragment extends Fragment {

    private final String TAG = TopupReportFragment.class.getSimpleName();


    private View mView;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private SlidingUpPanelLayout mLayout;
    private DXCalendarView dxCalendarView;
    private ProgressBar Prloading;
    private ImageView imgScroll;

    private ListView listView;
    private TopupMessageListViewAdapter adapter;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place and never replaced;
     * notifyDataSetChanged then shows the new rows.
     */
    private List<InboxMessageDataModel> inboxMessageDataModels;
    /**
     * Prints a total that is not whole with at most two decimals, for example 12.5 stays 12.5 and
     * 3.456 becomes 3.46.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * A new instance is made on every getDatenow call, and only the latest one is kept here, so
     * that is the one onStop cancels.
     */
    private CallGetDateTopupmoneyAPI mcallGetDateTopupmoneyAPI;
    /**
     * Built once on the first getDatenow call and handed to every later CallGetDateTopupmoneyAPI
     * instance.
     */
    private CallGetDateTopupmoneyAPI.CallAPIEventListener getCallGetDateTopupmoneyAPIListener;

    /**
     * Created on the first day request and reused afterwards, so its listener is registered only
     * once.
     */
    private CallGetTopupMessageOnDateAPI mCallGetTopupMessageOnDateAPI;

    private TextView dateTextView;

    private TextView lblTotal;
    private TextView tvTotal;

    private View loading;

    /**
     * Formats the month parameter of the highlight request as two-digit month, two-digit day and
     * four-digit year.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    // for lang cache
    private String reportTopupText;
    private String totalLabelText;
    private String currentyBathText;

    /**
     * Only the TH and EN languages fill the cached strings; any other language leaves all three
     * unset.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        reportTopupText = "รายงานการเติมเงิน";
        totalLabelText = getString(R.string.totalText);
        currentyBathText = getString(R.string.currency_baht);
    }

    private void loadStringEN(){
        reportTopupText  = "Topup Report";
        totalLabelText = getString(R.string.totalText_eng);
        currentyBathText = getString(R.string.currency_baht_eng);
    }


    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public TopupReportFragment(){

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before the title is set, because reportTopupText is filled only here.
        loadStringResource();

        // The host activity must be a ReportActivity; any other host fails this cast.
        ReportActivity reportActivity = (ReportActivity)getActivity();
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(reportTopupText);

        // For Max Calendar
        maxCalendar = Calendar.getInstance();
        // For Min Calendar, prev 1 year
        minCalendar = Calendar.getInstance();
        // With maxCalendar at now, the calendar allows picks from one year back up to the current
        // moment.
        minCalendar.add(Calendar.YEAR, -1);

        inboxMessageDataModels = new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_topup_report, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assignUIElements must run first, because init uses every view it looks up.
        assignUIElements();
        init();
    }

    private void assignUIElements(){

        contentLayout = (FrameLayout) mView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) mView.findViewById(R.id.dragView);
        mLayout = (SlidingUpPanelLayout) mView.findViewById(R.id.sliding_layout);
        dxCalendarView = (DXCalendarView) mView.findViewById(R.id.dxCalendar);

        listView = (ListView) mView.findViewById(R.id.list);
        dateTextView = (TextView) mView.findViewById(R.id.dateTV);

        lblTotal = (TextView) mView.findViewById(R.id.tvTotalLabel);
        tvTotal = (TextView) mView.findViewById(R.id.tvTotal);

        loading = mView.findViewById(R.id.loading);
        Prloading = (ProgressBar) mView.findViewById(R.id.Prloading);

        imgScroll = (ImageView) mView.findViewById(R.id.imgScroll);

    }

    private void init(){

       lblTotal.setTypeface(lblTotal.getTypeface(), Typeface.BOLD);
       tvTotal.setTypeface(tvTotal.getTypeface(), Typeface.BOLD);
       lblTotal.setText(totalLabelText);
        tvTotal.setText("0 " + currentyBathText);

        // View heights are zero until the first layout pass, so the panel height is computed in a
        // listener that removes itself and runs only once.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // removeOnGlobalLayoutListener is only available from Jelly Bean on
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        else {
                            contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // The collapsed panel shows the part of dragView that contentLayout does
                        // not cover; for example, 900 px minus 600 px leaves a 300 px strip.
                        int panelHeight = dragView.getHeight() - contentLayout.getHeight();
                        mLayout.setPanelHeight(panelHeight);

                    }

                });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                // The up arrow shows once the panel is more than half way up; below that the
                // down arrow shows.
                if(slideOffset > 0.5f){
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                }else{
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                }

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the faded area behind an expanded panel closes it again.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);

        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                // Empties the previous day's rows and resets the total before the request starts,
                // so old data is not shown while the new day loads.
                inboxMessageDataModels.clear();
                adapter.notifyDataSetChanged();
                tvTotal.setText("0 " + currentyBathText);
                Prloading.setVisibility(View.VISIBLE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    // disable screen touch while calling api
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getTopupMessageOnDate(date);
            }
        });

        // Every language other than TH gets the English calendar.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        }else{
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }

        // The adapter holds the same list instance that the API callback refills.
        adapter = new TopupMessageListViewAdapter(getActivity() ,inboxMessageDataModels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Both loading views start visible; the callbacks of the two first requests hide them.
        Prloading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);

        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> date) {
                String Datenowhighlihgt;
                // Takes the 16th date in the list the calendar passes and moves it to day 1 of its
                // month, changing that Date in place. The list must hold at least 16 entries.
                Date date1 = date.get(15);
                date1.setDate(1);
                loading.setVisibility(View.VISIBLE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                Datenowhighlihgt = sdf.format(date1);
                getDatenow(Datenowhighlihgt);
            }
        });


        // Highlights are requested for the first day of the current month, while the message list
        // below is loaded for today itself.
        final Date defaultDate = new Date();
        defaultDate.setDate(1);

        // When offline, no request is sent; the activity is told about the connection state and
        // the loading view is hidden.
        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            loading.setVisibility(View.GONE);
        }else{
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            loading.setVisibility(View.VISIBLE);
            getTopupMessageOnDate(new Date());
            if(getActivity() != null && !getActivity().isFinishing()) {
                // disable screen touch while calling api
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            String Datenowhighlihgt = sdf.format(defaultDate);
            getDatenow(Datenowhighlihgt);
        }
    }

    /**
     * Sends one request for the date's messages and shows that date in the header right away. On
     * success the callback replaces the list and recomputes the total, and both callbacks
     * re-enable touches.
     */
    private  void getTopupMessageOnDate(Date date){
        if(mCallGetTopupMessageOnDateAPI == null){
            mCallGetTopupMessageOnDateAPI = new CallGetTopupMessageOnDateAPI(getActivity());

            mCallGetTopupMessageOnDateAPI.setCallAPIEventListener(new CallGetTopupMessageOnDateAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<InboxMessageDataModel> datas) {

                    // Replaces rather than appends, so repeated picks of the same day never
                    // duplicate rows.
                    inboxMessageDataModels.clear();
                    inboxMessageDataModels.addAll(datas);

                    Prloading.setVisibility(View.GONE);
                    if(adapter != null) adapter.notifyDataSetChanged();

                    double sum = 0;

                    for(InboxMessageDataModel data : inboxMessageDataModels)
                    {
                        String message = data.getMessage();

                        // The amount sits between the five-character word จำนวน and the character
                        // just before บาท. For example, "… จำนวน 1,250.50 บาท" yields " 1,250.50",
                        // which becomes 1250.5 once commas are removed and the text is trimmed.
                        int index1 = message.indexOf("จำนวน")+5;
                        int index2= message.indexOf("บาท")-1;
                        String balanceText = message.substring(index1,index2);
                        String nobathtext = balanceText.replace(",","");
                        // Text that Utils.isDouble rejects adds nothing to the sum and does not
                        // stop the loop.
                        if(Utils.isDouble(nobathtext.trim())){
                            sum+= Double.parseDouble(nobathtext.trim());
                        }
                    }
                    // When Utils.isInteger accepts the sum, it is printed without decimals, so
                    // 1250.0 shows as 1250 rather than 1250.0.
                    if(Utils.isInteger(sum))
                    {
                        tvTotal.setText((int)sum+" "+currentyBathText);
                    }else
                    {
                        tvTotal.setText(decimalFormat.format(sum)+" "+currentyBathText);
                    }
                    // Clears the touch block set by the caller; the activity checks keep a
                    // finishing or detached fragment from reaching a window.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {

                    // On failure the list keeps whatever it held before; after a user pick it is
                    // already empty, and the total shows 0.
                    Prloading.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        // enable screen touch when api is complete
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                }
            });
        }

        // Long.parseLong throws NumberFormatException if the stored user ID is not a decimal
        // number.
        long studentID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolId = UserData.getSchoolID(getActivity());

        // Only the request goes out here; the header below is updated at once rather than waiting
        // for the response.
        mCallGetTopupMessageOnDateAPI.call(studentID, date, schoolId);

        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(date);
            int day = calDate.get(Calendar.DAY_OF_MONTH);
            int month = calDate.get(Calendar.MONTH);
            int year = calDate.get(Calendar.YEAR);
            // The Thai label adds 543 to the Gregorian year to give the Buddhist-era year, with
            // the month name taken from Utils.getThaiMonth.
            String strDate = String.format("%02d %s %d", day, Utils.getThaiMonth(month), year + 543);
            dateTextView.setText(strDate);
        }else{
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(date);
            int day = calDate.get(Calendar.DAY_OF_MONTH);
            int month = calDate.get(Calendar.MONTH);
            int year = calDate.get(Calendar.YEAR);
            String strDate = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
            dateTextView.setText(strDate);
        }
    }

    /**
     * Requests the days of a month that have top-ups and highlights them in green; the argument is
     * a date string made by sdf. Success and failure both hide the loading view and re-enable
     * touches.
     */
    private void getDatenow(final String Datenow)
    {
        if(getCallGetDateTopupmoneyAPIListener == null){

            // listener
            getCallGetDateTopupmoneyAPIListener = new CallGetDateTopupmoneyAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<DateShopMode> dateShopModes1) {

                    List<List<Integer>> intdatelist = new ArrayList<>();
                    // An empty response leaves the calendar's current highlights as they were.
                    if(dateShopModes1.size() > 0){
                        for(int i=0;i<dateShopModes1.size();i++)
                        {
                            String date = dateShopModes1.get(i).getDate();
                            // Each date arrives as year-month-day separated by dashes; the parts
                            // are read from the end of the array back to the front.
                            String[]daylist = date.split("-");
                            String day = daylist[2];
                            String month = daylist[1];
                            String year = daylist[0];

                            // The month part is one-based and becomes zero-based here to match
                            // Calendar months, so a month part of 4 is stored as 3.
                            intdatelist.add(Arrays.asList(Integer.parseInt(day),Integer.parseInt(month)-1,Integer.parseInt(year),1,R.drawable.calendar_highlight_green));

                        }

                        dxCalendarView.setHilight(intdatelist);
                    }

                    loading.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        // enable screen touch when api is complete
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }

                }

                @Override
                public void onCallFailed(String response) {
                    loading.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        // enable screen touch when api is complete
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                }
            };
        }

        // request
        long schoolid = UserData.getSchoolID(getActivity());
        String studentId = UserData.getUserID(getActivity());

        // Each call builds a fresh request object but reuses the single listener built above.
        mcallGetDateTopupmoneyAPI = new CallGetDateTopupmoneyAPI(getActivity());

        mcallGetDateTopupmoneyAPI.setCallAPIEventListener(getCallGetDateTopupmoneyAPIListener);

        Long Llstudentid = Long.parseLong(studentId);

        mcallGetDateTopupmoneyAPI.call(Llstudentid, Datenow, schoolid);


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // the api objects are only created once a request was made
        if(mcallGetDateTopupmoneyAPI != null) {
            mcallGetDateTopupmoneyAPI.cancelRequest();
        }
        if(mCallGetTopupMessageOnDateAPI != null) {
            mCallGetTopupMessageOnDateAPI.cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume only reports the current connection state to the activity; no data is
        // reloaded here.
        if(!ConnectivityReceiver.isConnected()){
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
