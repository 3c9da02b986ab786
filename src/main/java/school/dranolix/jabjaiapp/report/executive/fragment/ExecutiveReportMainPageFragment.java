/*
 * Hosts the executive attendance report as two swipeable tabs: a student tab and a personal tab,
 * each a child fragment built for one report date. onCreate picks the title text by user language,
 * records which of three host activity types is in use as a code in change, and sets the
 * selectable date range. onCreateView then builds the pager. Picking a date from the toolbar
 * calendar replaces reportDate and rebuilds the whole pager, so both tabs always get the same
 * date, user id and host code. The status, date and user id setters only take effect if they are
 * called before the view is built or before the date changes.
 */
package school.dranolix.jabjaiapp.report.executive.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.executive.dialog.CalendarPickerExecutiveDialog;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class ExecutiveReportMainPageFragment extends Fragment {
    private InboxActivity inboxActivity;
    private MainActivity mainActivity;
    private ReportActivity reportActivity;
    /**
     * Filled by loadStringResource and stays null when the user language is neither TH nor EN.
     */
    private String report_attend_class_text, title_tabs_student, title_tabs_personal, selectDateText;
    private TabLayout tabLayout;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Host code passed to both tabs: "1" under MainActivity, "0" under ReportActivity and "-1"
     * under InboxActivity. It keeps "0" when the host is none of these.
     */
    private String change ="0";
    private CalendarPickerExecutiveDialog calendarPickerExecutiveDialog;
    private Date reportDate;
    /**
     * Both hold the moment the fragment object is constructed. onCreate copies them into the
     * pseudo calendars and shifts each copy by a year.
     */
    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();
    /**
     * Bounds handed to the date picker, set one year before and one year after construction time.
     * A fragment created at noon on some day gives a picker running from noon that day a year
     * earlier to noon that day a year later.
     */
    Calendar pseudoMinCalendar = Calendar.getInstance();
    Calendar pseudoMaxCalendar = Calendar.getInstance();
    /**
     * Formats with a two-digit day and month and a four-digit year, so the fifth day of the third
     * month starts as 05/03/. It uses the device default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Index of the tab shown first. 0 selects the student tab and 1 the personal tab, matching the
     * order in which setupViewPager adds them.
     */
    private int status=0;
    private long IDmassage = 0L;
    private long iduser=0;
    private long idschool = 0;

    /**
     * Only TH and EN are handled. For any other language all three strings remain null and are
     * passed on that way to the title bar and the tab titles.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";
        title_tabs_student = getString(R.string.title_student);
        title_tabs_personal = getString(R.string.title_personal);
    }

    private void loadStringEN() {
        report_attend_class_text = "Attendance Report";
        title_tabs_student = getString(R.string.title_student_eng);
        title_tabs_personal = getString(R.string.title_personal_eng);
    }

    public ExecutiveReportMainPageFragment() {
        // Required empty public constructor
    }
    /**
     * No arguments go into the bundle, so the date, user id and starting tab must be set through
     * the setters after creation.
     */
    public static ExecutiveReportMainPageFragment newInstance() {
        ExecutiveReportMainPageFragment fragment = new ExecutiveReportMainPageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the host title update below, which reads report_attend_class_text.
        loadStringResource();
        // Without this, onCreateOptionsMenu is not called and the calendar item never appears.
        setHasOptionsMenu(true);

        // Each bound copies the creation time before shifting it, so minCal and maxCal stay
        // unchanged.
        pseudoMinCalendar.setTime(minCal.getTime());
        pseudoMinCalendar.add(Calendar.YEAR, -1);
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.YEAR, 1);

        // At most one branch runs. With any other host the toolbar is left alone and change keeps
        // its earlier value.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setToolbarBackMode();
            mainActivity.updateTitleBarText(report_attend_class_text);
            change = "1";
        } else if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setToolbarBackMode();
            reportActivity.updateTitleBarText(report_attend_class_text);
            change = "0";
        }else if(getActivity() instanceof InboxActivity){
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setToolbarBackMode();
            inboxActivity.updateTitleBarText(report_attend_class_text);
            change = "-1";
        }
        // A date set through setReportDate before onCreate is kept and skips this block. Otherwise
        // the report opens on the current date and the host window is flagged to ignore touch
        // input, which is skipped when the activity is missing or finishing.
        if(reportDate == null) {
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            reportDate = new Date();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The picker gets the year-back calendar as its first bound and the year-ahead calendar as
        // its second.
        if (item.getItemId() == R.id.it_calendar) {
            showCalendarPickerDialogNew(pseudoMinCalendar, pseudoMaxCalendar);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_executive_report_main_page, container, false);
        // The pager is built right away, so reportDate, iduser, change and status must already
        // hold their values when the view is created.
        initInstance(view);

        return view;
    }

    private void initInstance(View view) {

        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_exe);

        setupViewPager(viewPager);

    }
    private void setupViewPager(ViewPager viewPager) {
        // Every call builds a new adapter and two new child fragments, so a date change replaces
        // both tabs instead of updating them.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Both tabs get the same formatted date, user id and host code. The student tab sits at
        // position 0 and the personal tab at position 1.
        adapter.addFragment(ExecutiveReportStudentGraphFragment.newInstance(sdf.format(reportDate), iduser,change), title_tabs_student);
        adapter.addFragment(ExecutiveReportPersonalGraphFragment.newInstance(sdf.format(reportDate), iduser,change), title_tabs_personal);
        viewPager.setAdapter(adapter);
        // Shows the tab chosen through setStatus. ViewPager clamps a value outside 0 or 1 to the
        // nearest valid page.
        viewPager.setCurrentItem(getStatus());
        pagerSlidingTabStrip.setViewPager(viewPager);
        // The tab strip is rebound to the pager on each rebuild, and its page listener is replaced
        // with it.
        pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), pagerSlidingTabStrip));
    }

    /**
     * The caller passes the year-back calendar as currentDate and the year-ahead calendar as
     * maxCalendar. Each call replaces the dialog field, so the listener always acts on the newest
     * dialog.
     */
    private void showCalendarPickerDialogNew(Calendar currentDate, Calendar maxCalendar) {
        View.OnClickListener dateSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field instead of a captured dialog. A null selection
                // closes the dialog without rebuilding the tabs.
                if(calendarPickerExecutiveDialog != null) {
                    if(calendarPickerExecutiveDialog.getDateSelect() != null) {
                        reportDate = calendarPickerExecutiveDialog.getDateSelect();
                        setupViewPager(viewPager);
                    }
                    // On either path the dialog closes and the host window is flagged again to
                    // ignore touches.
                    calendarPickerExecutiveDialog.dismiss();
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };

        calendarPickerExecutiveDialog = new CalendarPickerExecutiveDialog(getActivity(),currentDate, maxCalendar, dateSelectListener);
        calendarPickerExecutiveDialog.show();


    }


    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getReportDate() {
        return reportDate;
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public long getIDmassage() {
        return IDmassage;
    }

    public void setIDmassage(long IDmassage) {
        this.IDmassage = IDmassage;
    }

    public long getIduser() {
        return iduser;
    }

    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public long getIdschool() {
        return idschool;
    }

    public void setIdschool(long idschool) {
        this.idschool = idschool;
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

        // Reports connectivity to the host on every resume. Each host type has its own method for
        // this, and a host of any other type is not told.
        if(!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            }else if(getActivity() instanceof InboxActivity){
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            }
        }
        else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }else if(getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            }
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
