/*
 * Builds a five-row report menu, shows it in a RecyclerView and opens ReportActivity for a tapped
 * row. When the view is created and the device is online, it blocks window touches, fills parallel
 * label and tag lists with default "_NONE" tags, and asks CallGetAuthenticationAPI for the user's
 * menus. On success, stateModel turns tags on from the submenu IDs under menu 23, wraps each label
 * and tag in a ListItemMenuDao and attaches a ReportAdapter. Either success or failure hides the
 * loading view and lifts the touch block, and onStop cancels the pending request.
 */
package school.dranolix.jabjaiapp.report.executive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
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
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.adapter.ReportAdapter;
import school.dranolix.jabjaiapp.report.dao.ListItemMenuDao;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class ExecutiveReportFragment extends Fragment {
    /**
     * Localized labels filled by loadStringResource in onCreate, before setupList reads them; they
     * stay null when the user language is neither TH nor EN.
     */
    private String inbox_topup_report,inbox_purchasing_report,report_pay_tuition_fees_text,report_attend_class_text,uncheckReport,soon;

    private View loading;
    RecyclerView mRecyclerView;
    private String[] myDataset = new String[4];
    private String[] nameimg = new String[4];
    private List<AuthenicationModel> authenicationModelList = new ArrayList<>();
    private RecyclerView.LayoutManager LayoutManager;
    private ReportAdapter adapter;
    private RecyclerView.Adapter mAdapter;
    private int subMenuID;
    private UpdateShutdownDialog updateShutdownDialog;
    /**
     * Parallel lists in which index i of name is the label and index i of image is the tag for the
     * same row; setupList fixes the order as attendance, uncheck, top up, purchase, tuition, and
     * stateModel rewrites tags by indexes 0 to 4.
     */
    private List<String> name, image;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Flags set to true by stateModel from submenu IDs; nothing resets them to false, so a later
     * response can only turn rows on.
     */
    private boolean attend = false,uncheck = false, topup = false, purchase = false, paytuition = false;
    /**
     * Row data given to ReportAdapter; both click handlers index it by adapter position, so it
     * must hold rows in the order shown.
     */
    private List<ListItemMenuDao> listItemMenuDaos;


    /**
     * The language is read twice from UserData; any value other than TH or EN loads no strings at
     * all.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
            loadStringTH();
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
            loadStringEN();
    }

    private void loadStringTH() {
        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";
        inbox_topup_report = getString(R.string.inbox_topup_report);
        inbox_purchasing_report = getString(R.string.inbox_purchasing_report);
        report_pay_tuition_fees_text = getString(R.string.report_pay_tuition_fees_text);
        uncheckReport = "รายงานไม่เช็คชื่อ";
        soon = "ขออภัยในความไม่สะดวก\n" +
                "กำลังอยู่ในระหว่างการปรับปรุง";
    }

    private void loadStringEN() {
        report_attend_class_text = "Attendance";
        inbox_topup_report = "Top up";
        inbox_purchasing_report = "Sales";
        report_pay_tuition_fees_text = "Tuition";
        uncheckReport = "Uncheck Name";
        soon = "Coming Soon";
    }

    public static ExecutiveReportFragment newInstance() {
        ExecutiveReportFragment fragment = new ExecutiveReportFragment();
        // The arguments bundle is left empty; the fragment reads nothing from it.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Labels must exist before onCreateView, because setupList copies them into the name list.
        loadStringResource();

        // One API helper per fragment instance; onStop cancels its pending request.
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fess_report, container, false);
        {
            initInstances(rootView);
        }
        return rootView;
    }

    /**
     * Sets up the list, the loading indicator and the row touch handler, and starts the menu
     * request only when connected.
     */
    private void initInstances(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.lv_mane);
        mRecyclerView.setHasFixedSize(true);
        LayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(LayoutManager);
        loading = rootView.findViewById(R.id.loading_data);
        loading.setVisibility(View.VISIBLE);

        // When offline, loading is hidden, MainActivity is told, and setupList is never called, so
        // the list gets no adapter and no rows.
        if(!ConnectivityReceiver.isConnected()){
            loading.setVisibility(View.GONE);
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        }else{
            loading.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            // Block touches while the menu permissions are loading
            if (getActivity() != null && !getActivity().isFinishing())
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Touches stay blocked until one of the API callbacks clears the window flag.
            setupList();
        }



        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                mRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(!ConnectivityReceiver.isConnected()){
                    ((MainActivity)getActivity()).checkInternetConnectData(false);
                }else{
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    // Only a row whose tag is exactly PAYTUITION shows the message; any other tag,
                    // including the _NONE tags, is passed to ReportActivity.
                    if (!listItemMenuDaos.get(position).getImage().equals("BUY") && listItemMenuDaos.get(position).getImage().equals("PAYTUITION")){
                        showAlertSuccessDialog(soon);
                } else {
                    Intent intent = new Intent(view.getContext(), ReportActivity.class);
                    // ReportActivity receives the row's tag string under the "fragment" extra.
                    intent.putExtra("fragment",listItemMenuDaos.get(position).getImage());
                    startActivity(intent);
                    }
                }
            }

            // A long press follows the same path as a tap.
            @Override
            public void onLongClick(View view, final int position) {
                if(!ConnectivityReceiver.isConnected()){
                    ((MainActivity)getActivity()).checkInternetConnectData(false);
                }else{
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    if (!listItemMenuDaos.get(position).getImage().equals("BUY") && listItemMenuDaos.get(position).getImage().equals("PAYTUITION")){
                        showAlertSuccessDialog(soon);
                } else {
                    Intent intent = new Intent(view.getContext(), ReportActivity.class);
                    intent.putExtra("fragment",listItemMenuDaos.get(position).getImage());
                    startActivity(intent);
                    }
                }

            }
        }));
    }

    /**
     * Builds the five default rows with every tag set to a _NONE value except UNCHECK, then
     * requests the user's menus.
     */
    private void setupList() {
        listItemMenuDaos = new ArrayList<>();
        name = new ArrayList<>();
        image = new ArrayList<>();

        image.add("ATTENDSCHOOL_NONE");
        name.add(report_attend_class_text);

        image.add("UNCHECK");
        name.add(uncheckReport);

        image.add("TOP_UP_NONE");
        name.add(inbox_topup_report);

        image.add("BUY_NONE");
        name.add(inbox_purchasing_report);

        image.add("PAYTUITION_NONE");
        name.add(report_pay_tuition_fees_text);

        String token = UserData.getToken(getActivity());
        // Long.parseLong throws NumberFormatException if the stored user ID is not a number.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());

        callGetAuthenticationAPI.call(userID, token, schoolID);
        // The listener is attached after call is made, so it only catches callbacks delivered
        // after this line runs.
        callGetAuthenticationAPI.setCallAPIEventListener(new CallGetAuthenticationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(AuthenicationModel authenicationModel) {
                // Hiding the loading view and clearing the touch block here and in onCallFailed
                // means a failed request leaves an empty, touchable list.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing())
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Each successful response is appended, so the list grows if the view is created
                // again.
                authenicationModelList.add(authenicationModel);
                stateModel(authenicationModel);
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing())
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Turns the menu permission response into rows and attaches a new ReportAdapter.
     */
    private void stateModel(AuthenicationModel authenicationModel) {
        if (getActivity() != null && !getActivity().isFinishing())
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        authenicationModel.getRequestDataCode();
        // No menus at all: the default tags are kept, so every row except the uncheck row shows
        // its _NONE tag.
        if (authenicationModel.getMenuModelList() == null || authenicationModel.getMenuModelList().size() == 0) {
            image.set(0, "ATTENDSCHOOL_NONE");

            image.set(1, "UNCHECK");

            image.set(2, "TOP_UP_NONE");

            image.set(3, "BUY_NONE");

            image.set(4, "PAYTUITION_NONE");

            for (int i = 0; i < name.size(); i++) {
                ListItemMenuDao dao = new ListItemMenuDao(image.get(i), name.get(i));
                listItemMenuDaos.add(dao);
            }

            adapter = new ReportAdapter(getActivity(), listItemMenuDaos);
            mRecyclerView.setAdapter(adapter);
        } else {
            for (int menkey = 0; menkey < authenicationModel.getMenuModelList().size(); menkey++) {
                MenuModel menuModel = authenicationModel.getMenuModelList().get(menkey);
                // The menu ID is compared as text, so only a value whose string form is "23"
                // matches.
                if (String.valueOf(menuModel.getMenuID()).equals("23")){
                    for (int i = 0; i < menuModel.getSubmenuModels().size(); i++) {
                        // Example: submenus 26 and 28 under menu 23 set attend and purchase, which
                        // gives the tags ATTENDSCHOOL, UNCHECK, TOP_UP_NONE, BUY and
                        // PAYTUITION_NONE.
                        subMenuID = menuModel.getSubmenuModels().get(i).getSubmenuID();

                        if (subMenuID == 26) {
                            attend = true;
                        }
                        // Set to true for every submenu of menu 23, whatever its ID.
                        uncheck = true;

                        if (subMenuID == 27) {
                            topup = true;
                        }

                        if (subMenuID == 28) {
                            purchase = true;
                        }

                        if (subMenuID == 29) {
                            paytuition = true;
                        }
                    }

                }
            }
            // Each flag picks between the enabled tag and its _NONE form at the fixed row index
            // set up in setupList.
            if (attend == false) {
                image.set(0, "ATTENDSCHOOL_NONE");
            } else {
                image.set(0, "ATTENDSCHOOL");
            }
          // Both branches set UNCHECK, so the uncheck row's tag does not depend on the response.
          if (uncheck == false) {
                image.set(1, "UNCHECK");
            } else {
                image.set(1, "UNCHECK");
            }
            if (topup == false) {
                image.set(2, "TOP_UP_NONE");
            } else {
                image.set(2, "TOP_UP");
            }
            if (purchase == false) {
                image.set(3, "BUY_NONE");
            } else {
                image.set(3, "BUY");
            }

            if (paytuition == false) {
                image.set(4, "PAYTUITION_NONE");
            } else {
                image.set(4, "PAYTUITION");
            }

            // Rows are appended to the list created in setupList, pairing name i with image i, so
            // both lists must have the same size.
            for (int i = 0; i < name.size(); i++) {
                ListItemMenuDao dao = new ListItemMenuDao(image.get(i), name.get(i));
                listItemMenuDaos.add(dao);
            }

            // A new adapter is made on every call instead of notifying an existing one.
            adapter = new ReportAdapter(getActivity(), listItemMenuDaos);
            mRecyclerView.setAdapter(adapter);

        }
    }

    /**
     * Shows a single message dialog: a dialog still on screen is dismissed and dropped first, so
     * at most one is visible.
     */
    private void showAlertSuccessDialog(String message) {
        {
            if (updateShutdownDialog != null && updateShutdownDialog.isShowing()) {
                updateShutdownDialog.dismiss();
                updateShutdownDialog = null;
            }
        }
        // The dialog title is a fixed Thai string, whatever the user language.
        updateShutdownDialog = new UpdateShutdownDialog(getActivity(), "แจ้งเตือน", message);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the outstanding authentication request whenever the fragment stops; a new
        // request is only made when onCreateView runs again.
        if (callGetAuthenticationAPI != null)
            callGetAuthenticationAPI.cancelRequest();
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
