/*
 * Shows a per-department attendance summary for a report date as an expandable list in a
 * MainActivity, ReportActivity or InboxActivity host. onCreate restores iduser and dateReport from
 * saved state, picks Thai or English texts, sets the host's title and back mode, and records the
 * host kind in change. onCreateView builds the views and, when online, blocks window touches and
 * requests the department list. It uses the logged-in school's id when iduser is 0. The response
 * is copied, each department gets one detail child, and the result goes to a new adapter with
 * dateReport, iduser and change; failure or no data shows the not-found text.
 */
package school.dranolix.jabjaiapp.report.executive.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.executive.adapter.ExecutiveDepartmentAdapter;
import school.dranolix.jabjaiapp.report.executive.callapi.CallGetExecutiveDepartmentListAPI;
import school.dranolix.jabjaiapp.report.executive.model.DepartmentCreator;
import school.dranolix.jabjaiapp.report.executive.model.DepartmentDetailModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveDepartmentDataModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class ExecutiveReportDepartListFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * Rebuilt by every initData call; parentObjects becomes the adapter's data, and childList
     * holds only the last department's child.
     */
    private List<Object> childList = null;
    private List<ParentObject> parentObjects = null;
    /**
     * Output of DepartmentCreator.getAll; initData walks this list rather than its input.
     */
    private List<ExecutiveDepartmentDataModel> departmentDataModels = null;
    /**
     * Copies of the received models, replaced with a new list by each getDepartmentList call.
     */
    private List<ExecutiveDepartmentDataModel> executiveDepartmentDataModelList;
    /**
     * 0 selects the school id fallback; kept across recreation under the key "iduser".
     */
    private long iduser = 0;
    /**
     * null until setDateReport is called; saved as milliseconds from getTime under "dateReport",
     * but only when set.
     */
    private Date dateReport;
    /**
     * "1" for MainActivity, "0" for ReportActivity, "-1" for InboxActivity; onCreate overwrites a
     * setChange value for these hosts. It is not saved, so after recreation it comes from the host
     * again.
     */
    private String change = "0";

    /**
     * Loading indicator, visible while a request is outstanding.
     */
    private View loadData;

    private MainActivity mainActivity;
    private InboxActivity inboxActivity;
    private ReportActivity reportActivity;

    private String report_attend_class_text;

    private TextView notFoundTextView;
    private String notFoundTitle;

    private CallGetExecutiveDepartmentListAPI callGetExecutiveDepartmentListAPI;

    /**
     * Only TH and EN fill the texts; otherwise they stay null. Runs in onCreate before the title
     * update and before initInstance reads notFoundTitle.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";

        notFoundTitle = "ไม่พบข้อมูล";
    }

    private void loadStringEN(){
        report_attend_class_text = "Attendance Report";

        notFoundTitle = "Not Found Data";
    }

    public ExecutiveReportDepartListFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments stay empty. Date, id and change are set on the instance through setters; id
     * and date are kept in the saved instance state when the system recreates the fragment.
     */
    public static ExecutiveReportDepartListFragment newInstance() {
        ExecutiveReportDepartListFragment fragment = new ExecutiveReportDepartListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a recreated fragment the setters have not been called again, so these keys are the
        // only source of id and date; on a first creation the setter values are kept.
        if (savedInstanceState != null) {
            // The current iduser is the default, so a bundle without the key leaves it unchanged.
            iduser = savedInstanceState.getLong("iduser", iduser);
            // The key is written only for a non-null date, so its absence keeps dateReport null; a
            // saved value of t milliseconds is rebuilt as new Date(t), the same instant.
            if (savedInstanceState.containsKey("dateReport")) {
                dateReport = new Date(savedInstanceState.getLong("dateReport"));
            }
        }

        loadStringResource();

        // The first matching host wins; other hosts keep change as it was and get no title.
        if(getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.updateTitleBarText(report_attend_class_text);
            mainActivity.setToolbarBackMode();
            change = "1";
        }else if(getActivity() instanceof ReportActivity){
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(report_attend_class_text);
            reportActivity.setToolbarBackMode();
            change = "0";
        }else if(getActivity() instanceof InboxActivity){
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.updateTitleBarText(report_attend_class_text);
            inboxActivity.setToolbarBackMode();
            change = "-1";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_executive_report_depart_list, container, false);
        initInstance(view);

        return view;
    }

    /**
     * Binds the views, then per host reports connectivity through that host's own method. Offline,
     * it hides the loader and sends nothing; online, it keeps the loader, blocks touches and
     * requests the departments.
     */
    private void initInstance(View view){

        recyclerView = (RecyclerView)view.findViewById(R.id.lv_mane);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadData = view.findViewById(R.id.loading_data);
        loadData.setVisibility(View.VISIBLE);

        notFoundTextView = (TextView)view.findViewById(R.id.text_not_found);
        notFoundTextView.setTypeface(notFoundTextView.getTypeface(), Typeface.BOLD);
        notFoundTextView.setText(notFoundTitle);

        if(getActivity() instanceof ReportActivity) {

            if (!ConnectivityReceiver.isConnected()) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                loadData.setVisibility(View.GONE);
            }else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The flag as both value and mask sets FLAG_NOT_TOUCHABLE for the whole
                    // window; both callbacks clear it while the host is alive.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getDepartmentList();
            }

        }else if(getActivity() instanceof MainActivity ) {

            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loadData.setVisibility(View.GONE);
            }else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getDepartmentList();
            }

        }else if(getActivity() instanceof InboxActivity ) {

            if (!ConnectivityReceiver.isConnected()) {
                ((InboxActivity) getActivity()).checkInternetConnection(false);
                loadData.setVisibility(View.GONE);
            }else {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getDepartmentList();
            }

        }
    }

    /*
     * Provide data for showing item
     * */
    private List<ParentObject> initData(List<ExecutiveDepartmentDataModel> dataModels) {

        // Pairs each model returned by getAll with the input at the same index. With two
        // departments in, each of the two parents gets a one-item child list: a
        // DepartmentDetailModel made from that input's name, ID, employee count and status list.
        // The input needs at least as many entries as getAll returns.
        DepartmentCreator departmentCreator = DepartmentCreator.get(getActivity(), dataModels);
        departmentDataModels = departmentCreator.getAll(dataModels);
        parentObjects = new ArrayList<>();
        // x is the index into dataModels, advanced in step with the for-each.
        int x = 0;

        for (ExecutiveDepartmentDataModel dataModel : departmentDataModels) {

            childList = new ArrayList<>();
            childList.add(new DepartmentDetailModel(dataModels.get(x).getDepartmentName(), dataModels.get(x).getDepertmentID(), dataModels.get(x).getEmployeeNumber(), dataModels.get(x).getExecutiveDepartmentStatusModels()));

            // Registers the model as an expandable parent with its single child.
            dataModel.setChildObjectList(childList);
            parentObjects.add(dataModel);
            x++;
        }

        return parentObjects;
    }

    /*
     * Call api get data for showing list view
     * */
    private void getDepartmentList(){

        // A new list and call object per request, so rows never accumulate across calls and the
        // listener belongs to this call.
        executiveDepartmentDataModelList = new ArrayList<>();
        callGetExecutiveDepartmentListAPI = new CallGetExecutiveDepartmentListAPI(getActivity());

        callGetExecutiveDepartmentListAPI.setCallAPIEventListener(new CallGetExecutiveDepartmentListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ExecutiveDepartmentDataModel> dataModels) {

                loadData.setVisibility(View.GONE);

                if (dataModels != null) {
                    for (int i = 0; i < dataModels.size(); i++) {
                        // Each received model is copied from its four fields into a new
                        // ExecutiveDepartmentDataModel; the adapter is built from these copies.
                        ExecutiveDepartmentDataModel model = new ExecutiveDepartmentDataModel(dataModels.get(i).getDepartmentName(), dataModels.get(i).getDepertmentID(), dataModels.get(i).getEmployeeNumber(), dataModels.get(i).getExecutiveDepartmentStatusModels());
                        executiveDepartmentDataModelList.add(model);
                    }

                    // An empty result shows the not-found text; the adapter is still installed,
                    // with no rows.
                    if (dataModels.size() < 1) {
                        notFoundTextView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        notFoundTextView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // dateReport, iduser and change are read when the response arrives.
                    ExecutiveDepartmentAdapter myItemAdapter = new ExecutiveDepartmentAdapter(getActivity(), initData(executiveDepartmentDataModelList), dateReport, iduser, change);

                    myItemAdapter.setParentClickableViewAnimationDefaultDuration();
                    myItemAdapter.setParentAndIconExpandOnClick(true);

                    // set up RecyclerView.Adapter
                    recyclerView.setAdapter(myItemAdapter);
                }else{
                    // A null list is treated like an empty one for the views, but no adapter is
                    // set, so any earlier adapter stays attached.
                    notFoundTextView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                // The touch block is lifted after both null and non-null results.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }

            @Override
            public void onCallFailed() {
                // On failure, only the not-found text remains visible.
                loadData.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        long userid = iduser;
        // Nonzero ids are logged under the tag TestIDSchool and used as they are; zero is replaced
        // by the school id of the logged-in user.
        if(userid != 0){
            Log.d("TestIDSchool", String.valueOf(userid));
        }else{
            userid = UserData.getSchoolID(getContext());
        }

        // dateReport is passed unchanged; it is null unless set or restored.
        callGetExecutiveDepartmentListAPI.call(userid,dateReport);
    }

    public Date getDateReport() {
        return dateReport;
    }

    public void setDateReport(Date dateReport) {
        this.dateReport = dateReport;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public long getIduser() {
        return iduser;
    }

    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // iduser is always written, even when 0; the date is written only when present, matching
        // the containsKey check in onCreate.
        outState.putLong("iduser", iduser);
        if (dateReport != null) {
            outState.putLong("dateReport", dateReport.getTime());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // no request is created while offline
        if (callGetExecutiveDepartmentListAPI != null) {
            // Cancels the current request when the fragment stops.
            callGetExecutiveDepartmentListAPI.cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports connectivity only to ReportActivity and MainActivity hosts, and sends no request
        // even when the device is back online.
        if (!ConnectivityReceiver.isConnected()) {
            if(getActivity() instanceof ReportActivity)
                ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            else if(getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).checkInternetConnectData(false);
        } else {
            if(getActivity() instanceof ReportActivity)
                ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            else if(getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
