package school.dranolix.jabjaiapp.report.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.custom.EndlessScrollListener;
import school.dranolix.jabjaiapp.report.homework.adapter.ReportHomeworkRecieverListAdapter;
import school.dranolix.jabjaiapp.report.homework.callapi.CallGetReportHomeworkRecieverAPI;
import school.dranolix.jabjaiapp.report.homework.model.ReportHomeworkRecieverModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Recipients of one sent homework, page by page, filtered to all, read or unread (readstatus
 * "all", "read", "unread"). The homework id comes from ReportHomeworkDetailPageFragment.
 */
public class ReportHomeworkRecieverFragment extends Fragment {

    private ListView list;
    private TextView tvNoList;
    private View loadData;
    private ReportHomeworkRecieverListAdapter adapter;
    private List<ReportHomeworkRecieverModel> recieverModels = new ArrayList<>();
    private CallGetReportHomeworkRecieverAPI mCallGetReportHomeworkRecieverAPI;
    private String readStatus = "all";
    private String allText, readText, unreadText, noListText;

    public static ReportHomeworkRecieverFragment newInstance() {
        ReportHomeworkRecieverFragment fragment = new ReportHomeworkRecieverFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            allText = getString(R.string.count_all_report_homework);
            readText = getString(R.string.count_read_report_homework);
            unreadText = getString(R.string.count_unread_report_homework);
            noListText = getString(R.string.no_list);
        } else {
            allText = getString(R.string.count_all_report_homework_eng);
            readText = getString(R.string.count_read_report_homework_eng);
            unreadText = getString(R.string.count_unread_report_homework_eng);
            noListText = getString(R.string.no_list_eng);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadStringResource();
        View rootView = inflater.inflate(R.layout.fragment_report_reciever, container, false);

        RadioGroup rdoGroup = (RadioGroup) rootView.findViewById(R.id.rdoReadStatus);
        ((RadioButton) rootView.findViewById(R.id.rdoAll)).setText(allText);
        ((RadioButton) rootView.findViewById(R.id.rdoRead)).setText(readText);
        ((RadioButton) rootView.findViewById(R.id.rdoUnread)).setText(unreadText);
        list = (ListView) rootView.findViewById(R.id.lvReciever);
        tvNoList = (TextView) rootView.findViewById(R.id.tvNoList);
        loadData = rootView.findViewById(R.id.loading_data);
        tvNoList.setText(noListText);

        adapter = new ReportHomeworkRecieverListAdapter(getActivity(), recieverModels);
        list.setAdapter(adapter);
        list.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                getReciever(page);
                return true;
            }
        });

        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdoRead) {
                    readStatus = "read";
                } else if (checkedId == R.id.rdoUnread) {
                    readStatus = "unread";
                } else {
                    readStatus = "all";
                }
                recieverModels.clear();
                adapter.notifyDataSetChanged();
                getReciever(1);
            }
        });

        getReciever(1);
        return rootView;
    }

    private void getReciever(final int page) {
        if (!ConnectivityReceiver.isConnected()) {
            return;
        }
        loadData.setVisibility(View.VISIBLE);
        if (mCallGetReportHomeworkRecieverAPI != null) {
            mCallGetReportHomeworkRecieverAPI.cancelRequest();
        }
        final String status = readStatus;
        mCallGetReportHomeworkRecieverAPI = new CallGetReportHomeworkRecieverAPI(getActivity());
        mCallGetReportHomeworkRecieverAPI.setCallAPIEventListener(new CallGetReportHomeworkRecieverAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ReportHomeworkRecieverModel> result) {
                if (!status.equals(readStatus) || getActivity() == null) {
                    return;
                }
                loadData.setVisibility(View.GONE);
                if (page == 1) {
                    recieverModels.clear();
                }
                recieverModels.addAll(result);
                adapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onCallFailed(String errorCode) {
                if (getActivity() == null) {
                    return;
                }
                loadData.setVisibility(View.GONE);
                showList();
            }
        });
        mCallGetReportHomeworkRecieverAPI.call(UserData.getSchoolID(getActivity()),
                ReportHomeworkDetailPageFragment.getHomeworkID(), page, status);
    }

    private void showList() {
        if (recieverModels.size() > 0) {
            list.setVisibility(View.VISIBLE);
            tvNoList.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            tvNoList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCallGetReportHomeworkRecieverAPI != null) {
            mCallGetReportHomeworkRecieverAPI.cancelRequest();
        }
    }
}
