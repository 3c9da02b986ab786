/*
 * Lets the user pick sub-classes, grouped by class level, before going on to send news. onCreate
 * loads the UI strings and sets the toolbar. onCreateView calls initInstances, which either
 * fetches the class levels from the server or restores lists already held in sNdata. The fetched
 * levels become a parallel list of selection models whose children all start unselected. Radio
 * taps flip a child's flag, and the Next button passes both lists through sNdata to
 * SendNewsMainFragment. setsNdata must be called before the view is created, because initInstances
 * reads sNdata without a null check.
 */
package school.dranolix.jabjaiapp.sendnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.sendnews.SendNewsClassStatusExpAdapter;
import school.dranolix.jabjaiapp.callapi.sendnews.CallGetClassStudentListAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.sendnews.SendNewsClassRoomStudenModel;
import school.dranolix.jabjaiapp.model.sendnews.SendSelectSubClassModel;
import school.dranolix.jabjaiapp.model.sendnews.SubClassStudenMedel;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class SendNewsStudenClassFragment extends Fragment {

    /**
     * Filled by loadStringResource; if the user language is neither TH nor EN these stay null.
     */
    private String menuText, alertText, btnNextText, titlebarText, alerttextdata;
    private MainActivity activity;
    /**
     * Grouped by class level and shown by the adapter as groups; filled in place by clear and
     * addAll so the adapter keeps seeing the same list object.
     */
    private List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels;
    /**
     * Index i here matches index i in sendNewsClassRoomStudenModels, because one entry is appended
     * per classroom model in the same order; the radio listener relies on this to map
     * groupPosition to a selection model.
     */
    private List<SendSelectSubClassModel> sendSelectSubClassModels;
    /**
     * Reassigned for each class level while parsing; the same list object is also held by that
     * level's selection model.
     */
    private List<SubClassStudenMedel> subClassStudenMedels;
    private ExpandableListView expandableListView;
    private SNdata sNdata;
    private SendNewsClassStatusExpAdapter adapter;
    private SendNewsClassStatusExpAdapter.OnRadioSelectListener radioSelectListener;
    /**
     * Hold the values parsed from the sub-class entry being processed, before they are wrapped in
     * a SubClassStudenMedel.
     */
    private long level2id;
    private String level2name;

    private CallGetClassStudentListAPI callGetClassStudentListAPI;
    private CallGetClassStudentListAPI.CallAPIEventListener getClassStudentListener;

    private Button btnNext;
    private CustomAlertDialog customAlertDialog;
    private ProgressBar loading;

    /**
     * Reads the language once per branch; any other language value leaves every string field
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
        menuText        = "ส่งข่าวสาร";
        alertText		= getString(R.string.alert);
        btnNextText     = getString(R.string.next);
        titlebarText    = getString(R.string.please_select_class);
        alerttextdata   = getString(R.string.please_select_at_least_one);
    }

    private void loadStringEN(){
        menuText        = "Broadcast";
        alertText		= getString(R.string.alert_eng);
        btnNextText     = getString(R.string.next_eng);
        titlebarText    = getString(R.string.please_select_class_eng);
        alerttextdata   = getString(R.string.please_select_at_least_one_eng);
    }

    public SendNewsStudenClassFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is empty and sNdata is not set here, so callers still need setsNdata before the
     * fragment is shown.
     */
    public static SendNewsStudenClassFragment newInstance() {
        SendNewsStudenClassFragment fragment = new SendNewsStudenClassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The host must be MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(menuText);
        activity.setToolbarBackMode();
        // Created once per fragment instance so that the adapter, the listeners and sNdata all
        // work on these same list objects.
        sendNewsClassRoomStudenModels = new ArrayList<>();
        sendSelectSubClassModels = new ArrayList<>();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_studen_class, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        // Init 'View' instance(s) with rootView.findViewById here
        loading = rootView.findViewById(R.id.loading);
        btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setText(btnNextText);
        expandableListView = rootView.findViewById(R.id.expListView);

        // A null list in sNdata means no earlier selection is stored, so the data must come from
        // the server.
        if(sNdata.getSendNewsClassRoomStudenModels() == null){
            expandableListView.setVisibility(View.GONE);

            if (!ConnectivityReceiver.isConnected())
            {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            }
            else
            {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                if ((getActivity() != null) && !(getActivity().isFinishing())) {
                    // Blocks touches on the whole window while loading; both API callbacks clear
                    // this flag again.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getStudentInClassroom();
            }
        }else {
            // Stored lists, such as those saved by goToPageMain, are copied in, so the earlier
            // selection flags reappear.
            sendNewsClassRoomStudenModels.clear();
            sendNewsClassRoomStudenModels.addAll(sNdata.getSendNewsClassRoomStudenModels());
            sendSelectSubClassModels.clear();
            sendSelectSubClassModels.addAll(sNdata.getSendSelectSubClassModels());
            // At this point adapter is only non-null if an earlier view of this fragment set it; a
            // new adapter is built below either way.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

        // The adapter is given the shared list objects, so later in-place updates show after
        // notifyDataSetChanged.
        adapter = new SendNewsClassStatusExpAdapter(getActivity(), sendNewsClassRoomStudenModels, sendSelectSubClassModels);
        expandableListView.setAdapter(adapter);
        radioSelectListener = new SendNewsClassStatusExpAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int groupPosition, int childPosition, long idlevel, String level) {

                // Each call flips the flag of the child at (groupPosition, childPosition):
                // unselected becomes selected, and a second tap clears it. The idlevel and level
                // arguments are not used here.
                boolean isSelect = sendSelectSubClassModels.get(groupPosition).getSubClassStudenMedels().get(childPosition).isSelectSubclass();

                sendSelectSubClassModels.get(groupPosition).getSubClassStudenMedels().get(childPosition).setSelectSubclass(!isSelect);


            }
        };
        adapter.setOnRadioSelectListener(radioSelectListener);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on only when at least one sub-class is selected; otherwise the "select at
                // least one" message is shown.
                if(isValid()){
                    goToPageMain();
                }
                else {
                    showAlertDialog(alerttextdata);
                }
            }
        });

    }

    /**
     * Builds the callback once and reuses it, then starts a fresh API call for the user's school.
     */
    private void getStudentInClassroom(){

        if(getClassStudentListener==null){
            getClassStudentListener = new CallGetClassStudentListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SendNewsClassRoomStudenModel> getSendNewsClassRoomStudenModels) {
                    sendNewsClassRoomStudenModels.clear();
                    sendNewsClassRoomStudenModels.addAll(getSendNewsClassRoomStudenModels);
                    for (int i = 0; i < sendNewsClassRoomStudenModels.size(); i++){
                        // A level with no sub-classes still gets a selection model with an empty
                        // child list, keeping group indices aligned with the classroom list.
                        if(sendNewsClassRoomStudenModels.get(i).getSubclass().length() == 0){
                            subClassStudenMedels = new ArrayList<>();
                            SendSelectSubClassModel sendSelectSubClassModel = new SendSelectSubClassModel(sendNewsClassRoomStudenModels.get(i).getIdlevel(), subClassStudenMedels);
                            sendSelectSubClassModels.add(sendSelectSubClassModel);
                        }else if(sendNewsClassRoomStudenModels.get(i).getSubclass().length() > 0){
                            subClassStudenMedels = new ArrayList<>();
                            // Each JSON entry becomes one unselected child; for example, an entry
                            // with level2id 5 and level2name "A" gives SubClassStudenMedel(5, "A",
                            // false).
                            for (int l = 0; l < sendNewsClassRoomStudenModels.get(i).getSubclass().length(); l++){
                                try {
                                    JSONObject jsonObject = sendNewsClassRoomStudenModels.get(i).getSubclass().getJSONObject(l);
                                    level2id = jsonObject.getLong("level2id");
                                    level2name = jsonObject.getString("level2name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SubClassStudenMedel subClassStudenMedel = new SubClassStudenMedel(level2id, level2name, false);
                                subClassStudenMedels.add(subClassStudenMedel);
                            }
                            SendSelectSubClassModel sendSelectSubClassModel = new SendSelectSubClassModel(sendNewsClassRoomStudenModels.get(i).getIdlevel(), subClassStudenMedels);
                            sendSelectSubClassModels.add(sendSelectSubClassModel);
                        }
                    }
                    // Shows the filled list, hides the spinner and re-enables touches blocked
                    // before the call.
                    expandableListView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    if ((activity != null) && !(activity.isFinishing())) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // On failure the list stays hidden, because it was set to GONE before the
                    // call, and only the spinner and touch block are cleared.
                    loading.setVisibility(View.GONE);
                    if ((activity != null) && !(activity.isFinishing())) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // A new API object is made per request, with the shared listener attached before call
        // starts it.
        callGetClassStudentListAPI = new CallGetClassStudentListAPI(getActivity());
        callGetClassStudentListAPI.setCallAPIEventListener(getClassStudentListener);
        callGetClassStudentListAPI.call(UserData.getSchoolID(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current connection state to the host each time the fragment resumes.
        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        }
        else {
            ((MainActivity)getActivity()).checkInternetConnectData(true);
        }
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
    public void onSaveInstanceState(Bundle resultData) {
        super.onSaveInstanceState(resultData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Returns true as soon as any child in any group is selected, leaving both loops early. Empty
     * lists, or levels with no sub-classes, give false.
     */
    private boolean isValid(){
        boolean isValidate = false;
        for (SendSelectSubClassModel sendSelectSubClassModel: sendSelectSubClassModels){
            for (SubClassStudenMedel subClassStudenMedel: sendSelectSubClassModel.getSubClassStudenMedels()){
                if(subClassStudenMedel.isSelectSubclass()){
                  isValidate = true;
                  break;
                }
            }
            if(isValidate){
                break;
            }
        }
        return isValidate;
    }

    private void showAlertDialog(String message)
    {
        // Closes a dialog that is still open before making a new one, so alerts do not stack.
        if (customAlertDialog!=null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    private void goToPageMain(){
        // Saves the current lists, with their selection flags, into the shared sNdata. The next
        // fragment receives the same sNdata, and initInstances can later restore from it.
        sNdata.setSendNewsClassRoomStudenModels(sendNewsClassRoomStudenModels);
        sNdata.setSendSelectSubClassModels(sendSelectSubClassModels);
        SendNewsMainFragment sendNewsMainFragment = new SendNewsMainFragment();
        sendNewsMainFragment.setsNdata(sNdata);
        replaceFragment(sendNewsMainFragment);
    }

    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        // Replaces the content in mainContent without adding to the back stack, after telling the
        // activity which fragment is current.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent,  fragment).commit();
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Must be called before onCreateView, because initInstances reads sNdata directly.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
    }
}
