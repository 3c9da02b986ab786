/*
 * Shows an executive report of tuition payments: an expandable list of titled rows with one child
 * each, a three-slice donut chart, and a detail dialog that opens when a slice is tapped. onCreate
 * loads the language-specific strings, and onCreateView then builds the list, the chart and the
 * click handlers in initInstances. prepareData fills the parallel xData/yData lists that the
 * dialog reads by slice index. The chart's slice sizes are fixed values and do not come from
 * yData.
 */
package school.dranolix.jabjaiapp.report.executive;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.GraphDetailDialog;
import school.dranolix.jabjaiapp.model.SubjectStatisticDataModel;
import school.dranolix.jabjaiapp.report.ViewHolder.MyAdapter;
import school.dranolix.jabjaiapp.report.ViewHolder.TitleChild;
import school.dranolix.jabjaiapp.report.ViewHolder.TitleParent;
import school.dranolix.jabjaiapp.report.ViewHolder.TitlrCreator;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.UserData;

public class PayTheTuitionReportFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "PayTheTuitionReportFragment";
    private TextView chartLabel;
    private PieChart mChart;
    RecyclerView recyclerView;

    private GraphDetailDialog graphDetailDialog;

    /**
     * yData and xData are parallel lists. Index i holds the count and label for pie slice i, in
     * the order prepareData adds them.
     */
    private ArrayList<Integer> yData = new ArrayList<>();
    private ArrayList<String> xData = new ArrayList<>();
    private List<Integer> yValue = new ArrayList<>();
    private List<String> xValue = new ArrayList<>();

    /**
     * Statuses counted by prepareData. Nothing in this class adds to the list, so every count
     * starts at 0.
     */
    private List<SubjectStatisticDataModel> subjectStatisticDataModel = new ArrayList<>();
    /**
     * Sum of the three bucket counts. Items whose status falls outside the counted codes are not
     * included.
     */
    private int mTotalYData = 0;
    private String noDataText, dialogTitleText, timesText, totalTimesText, reportTitle;
    private String statusAttendText, statusLateText, statusAbsenceText;

    private String report_attend_class_text,inbox_purchasing_report,inbox_topup_report,report_pay_tuition_fees_text;

    private LinearLayout Already_paid, Owes, Partial_payment;


    /**
     * Must run before onCreateView, because initInstances reads report_pay_tuition_fees_text. If
     * the language is neither TH nor EN, every text field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        report_attend_class_text = getString(R.string.report_attend_class_text);
        inbox_topup_report = getString(R.string.inbox_topup_report);
        inbox_purchasing_report = getString(R.string.inbox_purchasing_report);
        report_pay_tuition_fees_text = getString(R.string.report_pay_tuition_fees_text);

        noDataText = getString(R.string.no_data);
        dialogTitleText = getString(R.string.subject_graph_dialog_title);
        timesText = getString(R.string.times);
        totalTimesText = getString(R.string.totalTimes);
        reportTitle = getString(R.string.student_attendance_statistics);

        statusAttendText = getString(R.string.status_attend);
        statusLateText = getString(R.string.status_late);
        statusAbsenceText = getString(R.string.status_absence);
    }

    /**
     * Same keys as the TH variant but uses the _eng resources. Most display texts are upper-cased,
     * for example "times" becomes "TIMES".
     */
    private void loadStringEN() {
        report_attend_class_text = getString(R.string.report_attend_class_text);
        inbox_topup_report = getString(R.string.inbox_topup_report);
        inbox_purchasing_report = getString(R.string.inbox_purchasing_report);
        report_pay_tuition_fees_text = getString(R.string.report_pay_tuition_fees_text);

        noDataText = getString(R.string.no_data_eng);
        dialogTitleText = getString(R.string.subject_graph_dialog_title_eng);
        timesText = getString(R.string.times_eng).toUpperCase();
        totalTimesText = getString(R.string.totalTimes_eng).toUpperCase();
        reportTitle = getString(R.string.student_attendance_statistics_eng).toUpperCase();

        statusAttendText = getString(R.string.status_attend_eng).toUpperCase();
        statusLateText = getString(R.string.status_late_eng).toUpperCase();
        statusAbsenceText = getString(R.string.status_absence_eng).toUpperCase();
    }

    public PayTheTuitionReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PayTheTuitionReportFragment.
     */
    public static PayTheTuitionReportFragment newInstance() {
        // The Bundle is empty; the fragment takes no arguments.
        PayTheTuitionReportFragment fragment = new PayTheTuitionReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment.
        loadStringResource();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_pay_the_tuition_report, container, false);

        initInstances(v);
        return v;
    }

    private void initInstances(View v) {
        // Init 'View' instance(s) with rootView.findViewById here

        prepareData();

        // The cast assumes the host is a ReportActivity; any other host throws ClassCastException
        // here.
        ReportActivity activity = (ReportActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(report_pay_tuition_fees_text);

        recyclerView = (RecyclerView) v.findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        MyAdapter myAdapter = new MyAdapter(getActivity(), initData());
        // Parent rows expand when the row or its icon is clicked, using the adapter's default
        // animation duration.
        myAdapter.setParentClickableViewAnimationDefaultDuration();
        myAdapter.setParentAndIconExpandOnClick(true);
        recyclerView.setAdapter(myAdapter);

        chartLabel = (TextView) v.findViewById(R.id.chartLabel);
        // Fixed label text drawn in the donut hole; it is not computed from the data.
        chartLabel.setText("ยอดค่าเทอม\n180,000,000\nบาท");

        mChart = (PieChart) v.findViewById(R.id.chart1);
        // With percent values on, slices show their share of the total. The entries below sum to
        // 100, so they display as 80%, 10% and 10%.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(0, 5, 0, 0);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(1);

        // Both radii are percentages of the chart radius, so 70 leaves a wide white hole. The
        // transparent circle at alpha 1 out of 255 is nearly invisible.
        mChart.setHoleRadius(70f);
        mChart.setTransparentCircleRadius(100f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Fixed slice values. Their order must match the order of xData/yData and of the colors
        // list, because the tap handler uses the slice index to look up labels and counts.
        entries.add(new PieEntry(80f));
        entries.add(new PieEntry(10f));
        entries.add(new PieEntry(10f));

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.custom_highlight_green));
        colors.add(ContextCompat.getColor(getActivity(), R.color.custom_selected_middle));
        colors.add(ContextCompat.getColor(getActivity(), R.color.custom_highlight));

        // Slices grow vertically over 1400 ms with ease-in-out easing.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(1f);
        // A selected slice is pushed outward by 5 dp; 1 dp gaps separate the slices.
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);


        mChart.setTouchEnabled(true);

        // The legend is hidden because the data set label is empty and the slices are identified
        // through the dialog instead.
        mChart.getLegend().setEnabled(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                if (h != null) {
                    // For a pie chart the highlight's x is the slice index (0, 1 or 2), which
                    // matches positions in xData/yData.
                    int index = (int) h.getX();

                    showGraphDetailDialog(index);

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });



        Already_paid = (LinearLayout) v.findViewById(R.id.Already_paid);
        Owes = (LinearLayout) v.findViewById(R.id.Owes);
        Partial_payment = (LinearLayout) v.findViewById(R.id.Partial_payment);

        Already_paid.setOnClickListener(this);
        Owes.setOnClickListener(this);
        Partial_payment.setOnClickListener(this);
    }

    /**
     * Every title from TitlrCreator gets a fresh one-element child list. That list replaces
     * whatever children the title held, so calling this again does not duplicate children.
     */
    private List<ParentObject> initData() {

        List<TitleParent> titles = TitlrCreator.get(getActivity()).getAll();
        List<ParentObject> parentObjects = new ArrayList<>();

        for (TitleParent title: titles) {
            List<Object> childList = new ArrayList<>();
            childList.add(new TitleChild("เทอม 2","ราย" + "ปี"));
            title.setChildObjectList(childList);
            parentObjects.add(title);
        }
        return parentObjects;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_calendar, menu);

        // The action view is fetched but not used; only the inflated menu item matters.
        MenuItemCompat.getActionView(menu.findItem(R.id.it_calendar));

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.it_calendar:
                // The calendar item is consumed without any action, so no other handler receives
                // it.
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((MyAdapter) recyclerView.getAdapter()).onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Builds the dialog for slice index. For example, at index 1 with yData [0, 2, 1] and EN
     * strings, the count is "2 TIMES" and the total is "3 TIMES".
     */
    private void showGraphDetailDialog(int index) {

        String detailTitle = xData.get(index);
        String customDialogTitle = dialogTitleText;
        String detailTxt = detailTitle + " :";

        String pieDetailCount = String.valueOf(yData.get(index)) + " " + timesText;
        String totalTxt = totalTimesText + " :";
        String totalCount = mTotalYData + " " + timesText;
        int pieDetailIconRes;

        // The icon is chosen by matching the slice label against the first two labels from
        // prepareData; any other label, including the third, gets the third icon.
        if (detailTitle.equals("ชำระแล้ว")) {
            pieDetailIconRes = R.mipmap.happy_new;
        } else if (detailTitle.equals("รอการชำระ")) {
            pieDetailIconRes = R.mipmap.sad_new;
        } else {
            pieDetailIconRes = R.mipmap.crying_new;
        }

        // Dismisses a dialog still open from an earlier tap so that only one is shown.
        if (graphDetailDialog != null) { graphDetailDialog.dismiss(); }
        graphDetailDialog = new GraphDetailDialog(getActivity(), customDialogTitle, totalTxt, totalCount, detailTxt, pieDetailCount, pieDetailIconRes);
        graphDetailDialog.show();

    }

    /**
     * Clearing first keeps the lists at exactly three entries if this runs again.
     */
    private void prepareData() {
        int attend = 0;
        int late = 0;
        int absence = 0;

        xData.clear();
        yData.clear();

        for (SubjectStatisticDataModel item : subjectStatisticDataModel) {
            // Status codes 0 and 7 count toward the first bucket, 1 toward the second and 3 toward
            // the third. Any other code is skipped and is left out of mTotalYData.
            switch (item.getStatus()) {
                case 0:
                case 7:
                    attend += 1;
                    break;
                case 1:
                    late += 1;
                    break;
                case 3:
                    absence += 1;
                    break;
            }
        }

        // The add order fixes the slice index: 0, 1 and 2 map to these three labels in turn.
        xData.add("ชำระแล้ว");
        yData.add(attend);

        xData.add("รอการชำระ");
        yData.add(late);

        xData.add("ค้างชำระ");
        yData.add(absence);

        // With an empty model list all three counts are 0, so the dialog's total reads 0.
        mTotalYData = attend + late + absence;

    }


}
