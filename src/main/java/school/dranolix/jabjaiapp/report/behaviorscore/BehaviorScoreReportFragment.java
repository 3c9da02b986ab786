/*
 * Shows a student's behavior score history as a list, with the current total score above it,
 * inside either a ReportActivity or a MainActivity host. onCreate picks Thai or English label
 * strings and sets the host's title, then onActivityCreated binds the views and init() wires the
 * list adapter and, when connected, blocks window touches and starts the request in
 * getBehaviorScoreNew(). That request's listener fills the shared
 * behaviorScoreHistoryNewModelList, formats totalScore, hides the spinner and restores touch.
 * Tapping a row opens BehaviorScoreReportDetailFragment with that row and the total. onStop
 * cancels the request and, if it was still pending, flags onStart to issue it again.
 */
package school.dranolix.jabjaiapp.report.behaviorscore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.BehaviorScoreListAdapter;
import school.dranolix.jabjaiapp.callapi.report.behaviorscore.CallGetBehaviorScoreHistoryForStudentAPI;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.behaviorscore.adapter.BehaviorNewScoreAdapter;
import school.dranolix.jabjaiapp.report.behaviorscore.callapi.CallGetNewBehaviorScoreHistoryAPI;
import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class BehaviorScoreReportFragment extends Fragment {
    private final String TAG = "BSReportFragment";
    private ReportActivity reportActivity;
    private MainActivity mainActivity;

    private View mView;

    private TextView tvDateLabel, tvDescriptionsLabel, tvScoreLabel, tvRemainingScore, tvRemainingScoreLabel;
    private ListView lvBSHistory;
    private TextView tvNoData;
    private View loading;
    /**
     * Rows from the older student-history endpoint, filled only by the listener in
     * getBehaviorScoreHistoryForStudent; the ListView is bound to behaviorScoreHistoryNewModelList
     * instead.
     */
    private List<BehaviorScoreHistoryModel> behaviorScoreHistoryModelList;
    private BehaviorScoreListAdapter adapter;
    /**
     * The same list instance is handed to BehaviorNewScoreAdapter in init, so the listener
     * refreshes it in place with clear and addAll rather than reassigning the field, which keeps
     * the adapter pointing at the live data.
     */
    private List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList;
    private BehaviorNewScoreAdapter behaviorNewScoreAdapter;

    private CallGetBehaviorScoreHistoryForStudentAPI callGetBehaviorScoreHistoryForStudentAPI;
    private CallGetNewBehaviorScoreHistoryAPI callGetNewBehaviorScoreHistoryAPI;

    private int score;
    /**
     * Total from the new-history response; stays 0.0 until a successful call and is passed to the
     * detail fragment on every row tap.
     */
    private double totalScore;
    /**
     * Set by onStop when the spinner was still visible, meaning a request had not finished;
     * consumed and reset by onStart.
     */
    private boolean reloadHistoryOnStart;

    private CallGetBehaviorScoreHistoryForStudentAPI.CallAPIEventListener getBehaviorScoreHistoryForStudentListener;

    //Parameter
    private String dateText, descriptionsText, scoreText, remainingScoreText, reportBehaviorScoreText, noDataText;
    /**
     * Groups by thousands and keeps at most two fraction digits, dropping trailing zeros: 1234.567
     * becomes "1,234.57" and 1234.5 becomes "1,234.5".
     */
    private DecimalFormat dotFormat = new DecimalFormat("#,###,###.##");

    /**
     * If the stored language is neither TH nor EN, neither loader runs and every label field stays
     * null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        dateText = getString(R.string.date);
        descriptionsText = getString(R.string.descriptions);
        scoreText = getString(R.string.score);
        remainingScoreText = "คะแนนปัจจุบัน";
        reportBehaviorScoreText = getString(R.string.behavior_score_report);
        noDataText = "ไม่พบข้อมูล";
    }

    private void loadStringEN() {
        dateText = getString(R.string.date_eng);
        descriptionsText = getString(R.string.descriptions_eng);
        scoreText = getString(R.string.score_eng);
        remainingScoreText = "Remaining Score";
        reportBehaviorScoreText = getString(R.string.behavior_score_report_eng);
        noDataText = "Not Found Data";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the host title is set below, because reportBehaviorScoreText is read
        // there.
        loadStringResource();

        // Only one of reportActivity and mainActivity is assigned, and replaceFragment later
        // relies on the same instanceof order to pick which one to use.
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(reportBehaviorScoreText);
            reportActivity.setToolbarBackMode();
        } else if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.updateTitleBarText(reportBehaviorScoreText);
            mainActivity.setupToolbar();
        }

        behaviorScoreHistoryModelList = new ArrayList<>();
        behaviorScoreHistoryNewModelList = new ArrayList<>();
        // Created once per fragment instance and reused by every getBehaviorScoreNew call; it has
        // to exist before onStop, which calls cancelRequest on it unconditionally.
        callGetNewBehaviorScoreHistoryAPI = new CallGetNewBehaviorScoreHistoryAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_behavior_score_report, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assignUIElements has to run before init, because init writes to the view fields it looks
        // up from mView, which onCreateView inflated.
        assignUIElements();

        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only reports the connection state to the host on each resume; no data is requested here.
        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            }
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
        }
    }

    private void assignUIElements() {
        tvDateLabel = (TextView) mView.findViewById(R.id.tvDateLabel);
        tvDescriptionsLabel = (TextView) mView.findViewById(R.id.tvDescriptionsLabel);
        tvScoreLabel = (TextView) mView.findViewById(R.id.tvScoreLabel);
        tvRemainingScoreLabel = (TextView) mView.findViewById(R.id.tvRemainingScoreLabel);
        tvRemainingScore = (TextView) mView.findViewById(R.id.tvRemainingScore);
        lvBSHistory = (ListView) mView.findViewById(R.id.lvBehaviorScoreHistory);
        loading = mView.findViewById(R.id.loading);
        tvNoData = (TextView) mView.findViewById(R.id.noData_text);
    }

    private void init() {
        tvDateLabel.setText(dateText);
        tvDescriptionsLabel.setText(descriptionsText);
        tvScoreLabel.setText(scoreText);
        tvRemainingScoreLabel.setText(remainingScoreText);
        // Placeholder until a successful response writes the real total; it also remains when
        // offline or when the call fails.
        tvRemainingScore.setText("0");
        tvNoData.setText(noDataText);

        // The spinner's visibility doubles as the "request pending" marker that onStop reads.
        loading.setVisibility(View.VISIBLE);

        behaviorNewScoreAdapter = new BehaviorNewScoreAdapter(getActivity(), behaviorScoreHistoryNewModelList);
        lvBSHistory.setAdapter(behaviorNewScoreAdapter);
        lvBSHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //เรียกหน้ารายละเอียด
                if (getActivity() instanceof ReportActivity) {
                    if (!ConnectivityReceiver.isConnected()) {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                    } else {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                        // position indexes the same list the adapter displays, so the tapped row
                        // and the model match; the detail page only opens while connected.
                        BehaviorScoreHistoryNewModel behaviorScoreHistoryNewModel = behaviorScoreHistoryNewModelList.get(position);
                        BehaviorScoreReportDetailFragment behaviorScoreReportDetailFragment = new BehaviorScoreReportDetailFragment();
                        behaviorScoreReportDetailFragment.setTotalScore(totalScore);
                        behaviorScoreReportDetailFragment.setBehaviorScoreHistoryNewModel(behaviorScoreHistoryNewModel);
                        replaceFragment(behaviorScoreReportDetailFragment);
                    }
                } else if (getActivity() instanceof MainActivity) {
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        BehaviorScoreHistoryNewModel behaviorScoreHistoryNewModel = behaviorScoreHistoryNewModelList.get(position);
                        BehaviorScoreReportDetailFragment behaviorScoreReportDetailFragment = new BehaviorScoreReportDetailFragment();
                        behaviorScoreReportDetailFragment.setTotalScore(totalScore);
                        behaviorScoreReportDetailFragment.setBehaviorScoreHistoryNewModel(behaviorScoreHistoryNewModel);
                        replaceFragment(behaviorScoreReportDetailFragment);
                    }
                }
            }
        });

        if (getActivity() instanceof ReportActivity) {
            if (!ConnectivityReceiver.isConnected()) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                // Offline at setup: nothing is requested, so the list stays empty and the score
                // shows "0"; reloadHistoryOnStart stays false because the spinner is hidden.
                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while loading; the
                    // success and failure callbacks and onStop each clear it again.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getBehaviorScoreNew();
            }
        } else if (getActivity() instanceof MainActivity) {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getBehaviorScoreNew();
            }
        }
    }

    /**
     * Older request path: its listener is built once and reused on later calls, and it stores an
     * int score and fills behaviorScoreHistoryModelList.
     */
    private void getBehaviorScoreHistoryForStudent() {
        if (getBehaviorScoreHistoryForStudentListener == null) {
            getBehaviorScoreHistoryForStudentListener = new CallGetBehaviorScoreHistoryForStudentAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(int score, List<BehaviorScoreHistoryModel> behaviorScoreHistoryModelList) {
                    /**
                     * score > คะแนนปัจจุบันของนักเรียน
                     * behaviorScoreHistoryModelList > รายการสาเหตุที่โดนดำหนิ
                     */
                    loading.setVisibility(View.GONE);

                    // The outer field is qualified because the callback parameter of the same name
                    // shadows it.
                    BehaviorScoreReportFragment.this.score = score;

                    if (tvRemainingScore != null) {
                        tvRemainingScore.setText(String.valueOf(score));
                    }

                    // An empty response clears the previous rows and shows the no-data text; a
                    // non-empty one replaces every row.
                    if (behaviorScoreHistoryModelList.size() > 0) {
                        BehaviorScoreReportFragment.this.behaviorScoreHistoryModelList.clear();
                        BehaviorScoreReportFragment.this.behaviorScoreHistoryModelList.addAll(behaviorScoreHistoryModelList);
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        BehaviorScoreReportFragment.this.behaviorScoreHistoryModelList.clear();
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // Long.parseLong throws NumberFormatException if the stored user ID is null or not
        // numeric.
        long studentID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        if (callGetBehaviorScoreHistoryForStudentAPI != null) {
            callGetBehaviorScoreHistoryForStudentAPI = null;
        }
        // A fresh request object is built per call and given the listener before call() runs.
        callGetBehaviorScoreHistoryForStudentAPI = new CallGetBehaviorScoreHistoryForStudentAPI(getActivity());
        callGetBehaviorScoreHistoryForStudentAPI.setCallAPIEventListener(getBehaviorScoreHistoryForStudentListener);
        callGetBehaviorScoreHistoryForStudentAPI.call(studentID, schoolID);
    }

    private void getBehaviorScoreNew() {
        // Same parse as the older path, so a non-numeric user ID throws here too.
        long studentID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        // Each call attaches a new anonymous listener to the shared request object, replacing the
        // previous one.
        callGetNewBehaviorScoreHistoryAPI.call(studentID, schoolID);
        callGetNewBehaviorScoreHistoryAPI.setCallAPIEventListener(new CallGetNewBehaviorScoreHistoryAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(double totalScore, List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList) {
                loading.setVisibility(View.GONE);

                BehaviorScoreReportFragment.this.totalScore = totalScore;

                // When Utils.isInteger is true, the cast to int drops the ".0" that
                // String.valueOf(double) would print, so 85.0 shows as "85"; other values go
                // through dotFormat, so 85.5 shows as "85.5".
                if (Utils.isInteger(BehaviorScoreReportFragment.this.totalScore)) {
                    tvRemainingScore.setText(String.valueOf((int) BehaviorScoreReportFragment.this.totalScore));
                } else {
                    tvRemainingScore.setText(dotFormat.format(BehaviorScoreReportFragment.this.totalScore));
                }

                // Same replace-or-clear rule as the older listener, applied to the list the
                // adapter is bound to.
                if (behaviorScoreHistoryNewModelList.size() > 0) {
                    BehaviorScoreReportFragment.this.behaviorScoreHistoryNewModelList.clear();
                    BehaviorScoreReportFragment.this.behaviorScoreHistoryNewModelList.addAll(behaviorScoreHistoryNewModelList);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    BehaviorScoreReportFragment.this.behaviorScoreHistoryNewModelList.clear();
                    tvNoData.setVisibility(View.VISIBLE);
                }

                // Needed because the list was changed in place; without it the ListView would keep
                // drawing the old rows.
                if (behaviorNewScoreAdapter != null) {
                    behaviorNewScoreAdapter.notifyDataSetChanged();
                }

                // Guarded because the response can arrive after the host starts finishing;
                // clearing the flag makes the window accept touches again.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // On failure the list and score keep whatever they showed before; only the spinner
                // and the touch block are undone.
                loading.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Swaps the page in R.id.mainContent and records it as the host's current fragment, through
     * the activity field assigned in onCreate for the matching host type.
     */
    private void replaceFragment(Fragment fragmentPage) {
        if (getActivity() instanceof ReportActivity) {
            reportActivity.setCurrentFragment(fragmentPage);
            reportActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainContent, fragmentPage)
                    .commit();
        } else if (getActivity() instanceof MainActivity) {
            mainActivity.setCurrentFragment(fragmentPage);
            mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainContent, fragmentPage)
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads the history again if a request was still pending when the fragment stopped.
        if (reloadHistoryOnStart) {
            // Reset before reloading so that a later onStart does not fetch again unless another
            // stop set the flag.
            reloadHistoryOnStart = false;
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Restarts the request with the spinner shown and touches blocked, matching what init
            // does when connected.
            getBehaviorScoreNew();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // A visible spinner at stop means a request had not finished: mark it for reload and undo
        // the spinner and touch block, so the host window does not stay untouchable.
        if (loading != null && loading.getVisibility() == View.VISIBLE) {
            reloadHistoryOnStart = true;
            loading.setVisibility(View.GONE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        // Runs on every stop, whether or not a request is outstanding.
        callGetNewBehaviorScoreHistoryAPI.cancelRequest();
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
