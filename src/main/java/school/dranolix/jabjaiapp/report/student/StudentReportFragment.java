/*
 * Shows the student report menu as a five-row list whose rows are enabled or greyed according to
 * the user's permissions from the server. On creation the fragment loads localized labels and
 * creates an authentication API caller. When online, the view blocks touches, then asks the server
 * for the user's menus. The reply decides which image key each row gets: report submenus 18 to 22
 * under menu 17 turn a row's "_NONE" key into its active key. Tapping or long-pressing a row opens
 * ReportActivity with that key, except for the key that shows the "coming soon" dialog. The
 * request is cancelled when the fragment stops.
 */
package school.dranolix.jabjaiapp.report.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.dialog.UpdateShutdownDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.adapter.ReportAdapter;
import school.dranolix.jabjaiapp.report.dao.ListItemMenuDao;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class StudentReportFragment extends Fragment {

    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager LayoutManager;
    int num = 5;
    String[] myDataset = new String[num] ;
    String[] nameimg = new String[num];
    private String report_check_text,report_holiday_text,behavior_score_report,report_homework_text,report_send_news_text;
    private String soon;
    /**
     * Scratch value reused for each submenu while stateModel scans the menu list.
     */
    private int subMenuID;
    private List<String> image;
    private List<String> name;
    private List<ListItemMenuDao> listItemMenuDaos;
    private ReportAdapter adapter;
    private View loading;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Gains one entry for every successful authentication reply.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private UpdateShutdownDialog updateShutdownDialog;
    /**
     * Permission flags set by stateModel. Nothing here resets them to false, so once set they stay
     * true for the life of the fragment.
     */
    private boolean leave = false;
    private boolean checkname = false;
    private boolean behavior = false;
    private boolean homework = false;
    private boolean sendnews = false;

    /**
     * Must run in onCreate before setupList, which copies these labels into the list names; for
     * any other language the labels stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }
    private void loadStringTH() {

        report_check_text = getString(R.string.report_check_text);
        report_holiday_text = getString(R.string.report_holiday_text);
        behavior_score_report = getString(R.string.behavior_score_report);
        report_homework_text = getString(R.string.report_homework_text);
        report_send_news_text = getString(R.string.report_send_news_text);
        soon = "ขออภัยในความไม่สะดวก\nกำลังอยู่ในระหว่างการปรับปรุง";
    }

    private void loadStringEN() {
        report_check_text = "Attendance";
        report_holiday_text = "Leave";
        behavior_score_report = "Behavior Score";
        report_homework_text = "Homework";
        report_send_news_text = "Broadcast";
        soon = "Coming Soon";
    }

    public static StudentReportFragment newInstance() {
        StudentReportFragment fragment = new StudentReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        loadStringResource();

        // Created once per fragment and reused by setupList and onStop.
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fess_report, container, false);

        initInstances(rootView);
        return rootView;
    }

    private void initInstances(View v) {

        mRecyclerView = (RecyclerView) v.findViewById(R.id.lv_mane);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(LayoutManager);

        loading = v.findViewById(R.id.loading_data);
        loading.setVisibility(View.VISIBLE);
        // The host must be MainActivity, which receives the connectivity result; when offline the
        // spinner is hidden and no request is made, so the list stays without an adapter.
        if(!ConnectivityReceiver.isConnected()) {
            loading.setVisibility(View.GONE);
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        }else {
            loading.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).checkInternetConnectData(true);

            // block touches while the menu is loading
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The window stays untouchable until the reply arrives or the request fails, when
                // the callbacks clear the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            setupList();
        }

        // Click and long-click behave the same way. The position indexes listItemMenuDaos, which
        // only holds rows once stateModel has filled it.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                }else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);

                    // The image key doubles as the screen selector: it is passed to ReportActivity
                    // as the "fragment" extra. For example, "HOMEWORK" opens that report, while
                    // "BEHAVIORSCOREREPEPORT" (row 1 when the leave flag is set) shows the soon
                    // message instead.
                    if (!listItemMenuDaos.get(position).getImage().equals("BEHAVIORSCOREREPEPORT")) {
                        Intent intent = new Intent(view.getContext(), ReportActivity.class);
                        intent.putExtra("fragment",listItemMenuDaos.get(position).getImage());
                        startActivity(intent);
                    }else {
                        showAlertSuccessDialog(soon);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

                // Same routing as onClick, repeated for a long press.
                if(!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                }else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);

                    if (!listItemMenuDaos.get(position).getImage().equals("BEHAVIORSCOREREPEPORT")) {
                        Intent intent = new Intent(view.getContext(), ReportActivity.class);
                        intent.putExtra("fragment",listItemMenuDaos.get(position).getImage());
                        startActivity(intent);
                    }else {
                        showAlertSuccessDialog(soon);
                    }
                }

            }
        }));



    }

    private void setupList(){

        // A fresh list is made on every call; stateModel appends the five rows to it.
        listItemMenuDaos = new ArrayList<>();

        image = new ArrayList<>();
        name = new ArrayList<>();

        // Defaults are all disabled keys. Their index order (0 to 4) must match the name order
        // below, because stateModel pairs image.get(i) with name.get(i).
        image.add("CHECKNAME_NONE");
        image.add("BEHAVIORSCOREREPEPORT_NONE");
        image.add("BEHAVIOR_SCORE_NONE");
        image.add("HOMEWORK_NONE");
        image.add("SEND_NEWS_NONE");

        name.add(report_check_text);
        name.add(report_holiday_text);
        name.add(behavior_score_report);
        name.add(report_homework_text);
        name.add(report_send_news_text);

        String token = UserData.getToken(getActivity());

        // Long.parseLong throws NumberFormatException if the stored user ID is not numeric.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        // The listener is registered right after the call is issued; the reply is handled by the
        // callbacks below.
        callGetAuthenticationAPI.call(userID, token, schoolID);
        callGetAuthenticationAPI.setCallAPIEventListener(new CallGetAuthenticationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(AuthenicationModel authenicationModel) {

                // The spinner is hidden and touch is unblocked before the reply is processed, so
                // the screen is usable even if the menu list is empty.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                authenicationModels.add(authenicationModel);
                stateModel(authenicationModel);
            }
            @Override
            public void onCallFailed() {
                // On failure no adapter is set, so the list stays empty while touch is restored.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

    }

    /**
     * Turns the server's menu permissions into the five row keys and then installs a new
     * ReportAdapter. Touch is cleared again here, so the flag is removed even if this method is
     * reached another way.
     */
    private void stateModel(AuthenicationModel authenicationModel) {

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // A null or empty menu list falls through to the else branch, where every row is disabled.
        if(authenicationModel.getMenuModelList() != null && authenicationModel.getMenuModelList().size() != 0) {

            for (int i = 0; i < authenicationModel.getMenuModelList().size(); i++) {
                MenuModel data = authenicationModel.getMenuModelList().get(i);

                // menu 17 holds the report submenus 18-22
                if (String.valueOf(data.getMenuID()).equals("17")) {
                    // Any submenu ID outside 18 to 22 is ignored, and a repeated ID just sets the
                    // same flag again.
                    for (int j=0; j<data.getSubmenuModels().size(); j++) {

                        subMenuID = data.getSubmenuModels().get(j).getSubmenuID();

                        if (subMenuID == 18) {
                            checkname = true;
                        }
                        if (subMenuID == 19) {
                            leave = true;
                        }
                        if (subMenuID == 20) {
                            behavior = true;
                        }
                        if (subMenuID == 21) {
                            homework = true;
                        }
                        if (subMenuID == 22) {
                            sendnews = true;
                        }
                    }

                }
            }

            // Each enabled flag drops the "_NONE" suffix. Example: submenus [18, 21] give
            // CHECKNAME, BEHAVIORSCOREREPEPORT_NONE, BEHAVIOR_SCORE_NONE, HOMEWORK,
            // SEND_NEWS_NONE.
            if(!checkname) {
                image.set(0,"CHECKNAME_NONE");
            }else {
                image.set(0,"CHECKNAME");
            }
            if(!leave) {
                image.set(1,"BEHAVIORSCOREREPEPORT_NONE");
            }else {
                image.set(1,"BEHAVIORSCOREREPEPORT");
            }
            if(!behavior) {
                image.set(2,"BEHAVIOR_SCORE_NONE");
            }else {
                image.set(2,"BEHAVIOR_SCORE");
            }
            if(!homework) {
                image.set(3,"HOMEWORK_NONE");
            }else {
                image.set(3,"HOMEWORK");
            }
            if(!sendnews) {
                image.set(4,"SEND_NEWS_NONE");
            }else {
                image.set(4,"SEND_NEWS");
            }

            // Builds one row per name, so the list always has exactly five rows.
            for(int i= 0; i < name.size(); i++){
                ListItemMenuDao TimelineTKDao = new ListItemMenuDao(image.get(i),name.get(i));
                listItemMenuDaos.add(TimelineTKDao);
            }

            adapter = new ReportAdapter(getActivity(), listItemMenuDaos);
            mRecyclerView.setAdapter(adapter);

        }else {
            // Without menu data every row keeps its disabled key, but the five rows are still
            // shown.
            image.set(0,"CHECKNAME_NONE");
            image.set(1,"BEHAVIORSCOREREPEPORT_NONE");
            image.set(2,"BEHAVIOR_SCORE_NONE");
            image.set(3,"HOMEWORK_NONE");
            image.set(4,"SEND_NEWS_NONE");
            for(int i= 0; i < name.size(); i++){
                ListItemMenuDao TimelineTKDao = new ListItemMenuDao(image.get(i),name.get(i));
                listItemMenuDaos.add(TimelineTKDao);
            }

            adapter = new ReportAdapter(getActivity(), listItemMenuDaos);
            mRecyclerView.setAdapter(adapter);
        }

    }

    private void showAlertSuccessDialog(String message) {
        // Closes any dialog that is already showing first, so at most one alert is visible at a
        // time.
        if (updateShutdownDialog != null && updateShutdownDialog.isShowing()) {
            updateShutdownDialog.dismiss();
            updateShutdownDialog = null;
        }
        // The title is a fixed Thai string whatever language is selected; only the message follows
        // the language.
        String titleDialog = "แจ้งเตือน";
        updateShutdownDialog = new UpdateShutdownDialog(getActivity(), titleDialog, message);
        updateShutdownDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the helper to cancel the outstanding authentication request when the fragment
        // leaves the screen.
        if (callGetAuthenticationAPI != null) {
            callGetAuthenticationAPI.cancelRequest();
        }

    }

    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
