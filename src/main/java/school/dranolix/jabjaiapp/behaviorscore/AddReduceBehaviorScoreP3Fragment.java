/*
 * Shows the third page of the add or reduce behavior score flow: a list of score items the user
 * ticks, at least one of which must be chosen before moving on to page 4. The caller sets from,
 * mode and holding data before the fragment is attached. Then onCreate sets the title, and
 * onActivityCreated finds the views, builds the adapter in init and fills the list from the
 * holding data or from one of two school-ID API calls. On next, the ticked list goes back into the
 * holding data and a page 4 fragment replaces this one.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.ScoreMultiSelectionListAdapter;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetAddBehaviorScoreListAPI;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetReduceBehaviorScoreListAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Has to be configured through setFrom, setMode and setHoldingData before it is attached, because
 * onCreate, onActivityCreated and init read those fields when they run.
 */
public class AddReduceBehaviorScoreP3Fragment extends Fragment {

    /**
     * Compared against both the mode field and holdingData.getBSActionMode(); every check in this
     * class tests only for add, so any other value is treated as reduce.
     */
    public static final int BS_MODE_ADD = 1;
    public static final int BS_MODE_REDUCE = 2;

    /**
     * Defaults to add, so on a from 1 or 2 page whose caller never calls setMode, the add list is
     * loaded and the next button is green.
     */
    private int mode = BS_MODE_ADD;

    private final String TAG = "ARBehaviorScoreP3";

    private View mView;
    private MainActivity activity;

    private CallGetAddBehaviorScoreListAPI callGetAddBehaviorScoreListAPI;
    private CallGetReduceBehaviorScoreListAPI callGetReduceBehaviorScoreListAPI;

    private List<BehaviorScoreModel> behaviorScoreModels;
    private ScoreMultiSelectionListAdapter.OnRadioSelectListener radioSelectListener;
    private ScoreMultiSelectionListAdapter adapter;

    /**
     * Loading indicator, shown while an API call runs and hidden on success, on failure or when
     * there is no connection.
     */
    private View loadData;

    //loadStringResource
    private String behaviorScoreText;
    private String alertText;
    private String pleaseSelectAtLeastOne;
    private String btnNextText;
    /**
     * attachSoon is the message shown whenever the attach button is tapped; chooseImage is that
     * button's label, with a line break between its two words.
     */
    private String attachSoon, addBehaviorScoreText, reduceBehaviorScoreText, chooseImage;

    //localData
    private BSHoldingData holdingData;
    /**
     * 0 by default; with 1 or 2 the mode field decides add or reduce, and with any other value
     * holdingData.getBSActionMode() decides. It is passed on unchanged to page 4.
     */
    private int from = 0;

    //UI Elements
    private ListView mListView;
    private TextView lblBehaviorScore;
    private ImageView attachImageView;
    private Button nextButton,attachImageButton;

    /**
     * Kept so showAlertDialog can dismiss a dialog still on screen before opening the next one.
     */
    private CustomAlertDialog customAlertDialog;

    /**
     * Each listener is built on the first request of its kind and reused for every later request
     * of that kind.
     */
    private CallGetAddBehaviorScoreListAPI.CallAPIEventListener getAddBehaviorScoreListener;
    private CallGetReduceBehaviorScoreListAPI.CallAPIEventListener getReduceBehaviorScoreListener;

    public AddReduceBehaviorScoreP3Fragment() {
        // Required empty public constructor
    }

    /**
     * Reads the language twice; if it is neither TH nor EN, no string field is set and all of them
     * stay null.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Thai labels come from the resources without a suffix, English ones from the _eng resources;
     * both methods set the same eight fields.
     */
    private void loadStringTH(){
        behaviorScoreText = getString(R.string.behavior_score);
        alertText = getString(R.string.alert);
        pleaseSelectAtLeastOne = getString(R.string.please_select_at_least_one);
        btnNextText = getString(R.string.next);
        attachSoon = "สามารถแนบรูปได้ในเร็วๆ นี้";
        addBehaviorScoreText = getString(R.string.add_behavior_score);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score);
        chooseImage = "เลือก\nรูปภาพ";
    }

    private void loadStringEN(){
        behaviorScoreText = getString(R.string.behavior_score_eng);
        alertText = getString(R.string.alert_eng);
        pleaseSelectAtLeastOne = getString(R.string.please_select_at_least_one_eng);
        btnNextText = getString(R.string.next_eng);
        attachSoon = "Can attach images soon";
        addBehaviorScoreText = getString(R.string.add_behavior_score_eng);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score_eng);
        chooseImage = "Choose\nImage";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strings are loaded first because the title chosen below uses them. The title follows the
        // same mode rule as the lists: for from 1 or 2, setMode must already have been called by
        // now, or the add title is shown.
        loadStringResource();
        // The cast assumes the host is MainActivity; the reference is kept for the toolbar calls
        // here and for replaceFragment.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();

        int titleMode = (from == 1 || from == 2 || holdingData == null) ? mode : holdingData.getBSActionMode();
        if(titleMode == BS_MODE_ADD) {
            activity.updateTitleBarText(addBehaviorScoreText);
        }else{
            activity.updateTitleBarText(reduceBehaviorScoreText);
        }

        // Created only if absent, so a list this instance already holds is kept.
        if(behaviorScoreModels == null)
            behaviorScoreModels = new ArrayList<>();

    }

    /**
     * Only inflates the layout; views are looked up later in onActivityCreated through mView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_add_reduce_behavior_score_p3, container, false);
        return mView;
    }

    /**
     * The three branches differ only in where the mode comes from. For from 1 and 2 it is the mode
     * field; otherwise it is holdingData.getBSActionMode(). With null holding data no list is
     * loaded, so the page stays empty and next always shows the alert.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be found before init sets their text and listeners, and init must build the
        // adapter before the branches below notify it.
        assignUIElements();
        init();

        // The from 1 and from 2 branches run the same code: they reuse the held list when present
        // and otherwise load the list chosen by the mode field.
        if(from == 1){
            if(holdingData != null){

                // reuse the list kept in the holding data, otherwise load it
                if(holdingData.getBehaviorScoreModelList() != null){
                    // Copied into the existing list object, which the adapter was built with in
                    // init, instead of reassigning the field.
                    behaviorScoreModels.clear();
                    behaviorScoreModels.addAll(holdingData.getBehaviorScoreModelList());

                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                }else{

                    if(mode == BS_MODE_ADD){
                        // Offline, the activity is told there is no connection, the loader is
                        // hidden and no request is made. The list stays empty, and onResume does
                        // not retry the load.
                        if(!ConnectivityReceiver.isConnected()){
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                            loadData.setVisibility(View.GONE);
                        }else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);
                            loadData.setVisibility(View.VISIBLE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // Blocks all touches on the window until a callback of the request
                                // clears the flag, so the user cannot tick items or press next on
                                // a list that is still loading.
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            getAddBehaviorScoreList();
                        }
                    }else{
                        if(!ConnectivityReceiver.isConnected()){
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                            loadData.setVisibility(View.GONE);
                        }else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            // Here the loader is shown after touches are blocked rather than
                            // before; both happen before the request starts, so the order has no
                            // effect.
                            loadData.setVisibility(View.VISIBLE);
                            getReduceBehaviorScoreList();
                        }
                    }

                }
            }

        }else if(from == 2){

            if(holdingData != null){

                if(holdingData.getBehaviorScoreModelList() != null){
                    behaviorScoreModels.clear();
                    behaviorScoreModels.addAll(holdingData.getBehaviorScoreModelList());

                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                }else{
                    if(mode == BS_MODE_ADD){
                        if(!ConnectivityReceiver.isConnected()){
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                            loadData.setVisibility(View.GONE);
                        }else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);
                            loadData.setVisibility(View.VISIBLE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            getAddBehaviorScoreList();
                        }
                    }else{
                        if(!ConnectivityReceiver.isConnected()){
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                            loadData.setVisibility(View.GONE);
                        }else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            loadData.setVisibility(View.VISIBLE);
                            getReduceBehaviorScoreList();
                        }
                    }

                }
            }

        }else{

            if(holdingData != null){

                if(holdingData.getBehaviorScoreModelList() != null){
                    behaviorScoreModels.clear();
                    behaviorScoreModels.addAll(holdingData.getBehaviorScoreModelList());

                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                }else{
                    // Here the mode stored in the holding data picks which API to call, not the
                    // mode field.
                    if(holdingData.getBSActionMode() == BS_MODE_ADD) {
                        if (!ConnectivityReceiver.isConnected()) {
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                            loadData.setVisibility(View.GONE);
                        } else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);
                            loadData.setVisibility(View.VISIBLE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            getAddBehaviorScoreList();
                        }
                    }else{

                        if (!ConnectivityReceiver.isConnected()) {
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                            loadData.setVisibility(View.GONE);
                        } else {
                            ((MainActivity) getActivity()).checkInternetConnectData(true);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            loadData.setVisibility(View.VISIBLE);
                            getReduceBehaviorScoreList();
                        }
                    }
                }
            }
        }

    }

    /**
     * Looks up every view that init and the load branches use; it must run after onCreateView has
     * set mView.
     */
    private void assignUIElements(){
        mListView = (ListView) mView.findViewById(R.id.lvBehaviorScore);
        lblBehaviorScore = (TextView) mView.findViewById(R.id.lblBehaviorScore);
        nextButton = (Button) mView.findViewById(R.id.btnNext);
        loadData = mView.findViewById(R.id.loading);
        attachImageView = (ImageView) mView.findViewById(R.id.btn_imgattachImg);
        attachImageButton = (Button) mView.findViewById(R.id.btn_imageattach);

    }

    private void init(){

        // The attach button gets its label in the current language and a bold version of its
        // existing typeface.
        attachImageButton.setText(chooseImage);
        attachImageButton.setTypeface(attachImageButton.getTypeface(), Typeface.BOLD);

        lblBehaviorScore.setText(behaviorScoreText);
        nextButton.setText(btnNextText);

        // The button colour and adapter type follow the same mode rule as onActivityCreated: green
        // for add, red for reduce.
        if(from == 1){

            // Without holding data, the adapter is built without a selection colour and the next
            // button keeps its background from the layout.
            if(holdingData != null) {
                if (mode == BS_MODE_ADD) {
                    nextButton.setBackgroundResource(R.drawable.green_color_rect);
                    adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,
                            ScoreMultiSelectionListAdapter.SELECTION_COLOR_GREEN, behaviorScoreText);

                } else {
                    nextButton.setBackgroundResource(R.drawable.red_color_rect);
                    adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,
                            ScoreMultiSelectionListAdapter.SELECTION_COLOR_RED, behaviorScoreText);

                }
            }else{
                adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,behaviorScoreText);
            }

        }else if(from == 2) {

            if(holdingData != null) {
                if (mode == BS_MODE_ADD) {
                    nextButton.setBackgroundResource(R.drawable.green_color_rect);
                    adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,
                            ScoreMultiSelectionListAdapter.SELECTION_COLOR_GREEN, behaviorScoreText);

                } else {
                    nextButton.setBackgroundResource(R.drawable.red_color_rect);
                    adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,
                            ScoreMultiSelectionListAdapter.SELECTION_COLOR_RED, behaviorScoreText);

                }
            }else{
                adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,behaviorScoreText);
            }

        }else {

            if (holdingData != null) {
                // For other from values the button colour follows the holding data's action mode,
                // matching the list that onActivityCreated loads for that mode.
                if (holdingData.getBSActionMode() == BS_MODE_ADD) {
                    nextButton.setBackgroundResource(R.drawable.green_color_rect);
                    adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,
                            ScoreMultiSelectionListAdapter.SELECTION_COLOR_GREEN, behaviorScoreText);

                } else {
                    nextButton.setBackgroundResource(R.drawable.red_color_rect);
                    adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,
                            ScoreMultiSelectionListAdapter.SELECTION_COLOR_RED, behaviorScoreText);

                }
            }else{
                adapter = new ScoreMultiSelectionListAdapter(getActivity(), behaviorScoreModels,behaviorScoreText);
            }

        }

        // Flips the tapped row's flag in behaviorScoreModels, where position indexes that list. A
        // first tap selects the row and a second clears it, and the redraw shows the new state.
        radioSelectListener = new ScoreMultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int position, long id) {

                boolean selected = behaviorScoreModels.get(position).isSelected();
                behaviorScoreModels.get(position).setSelected(!selected);

                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }
        };

        adapter.setOnRadioSelectListener(radioSelectListener);
        mListView.setAdapter(adapter);

        // Next moves on only if some item is ticked; with an empty or untouched list it shows the
        // please-select alert instead.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isValid()){
                    goToPage4();
                }else{
                    showAlertDialog( pleaseSelectAtLeastOne);
                }
            }
        });

        // Tapping the attach button only shows the attachSoon notice in the alert dialog.
        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAlertDialog( attachSoon);
            }
        });
    }

    /**
     * Fetches the add list for the school ID stored in UserData. The success callback replaces the
     * whole list, and both callbacks hide the loader and restore touches.
     */
    private void getAddBehaviorScoreList(){

        if(getAddBehaviorScoreListener == null){
            getAddBehaviorScoreListener = new CallGetAddBehaviorScoreListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BehaviorScoreModel> currentObject) {

                    // Refilled in place because the adapter holds this list object; reassigning
                    // the field would leave the adapter showing the old list.
                    behaviorScoreModels.clear();
                    behaviorScoreModels.addAll(currentObject);

                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                    // Both callbacks undo what onActivityCreated did before the call. The activity
                    // check covers a response that arrives after the fragment has lost its
                    // activity or while the activity is finishing.
                    loadData.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // A new API object is made for each request, while the listener object is shared across
        // requests.
        callGetAddBehaviorScoreListAPI = null;
        callGetAddBehaviorScoreListAPI = new CallGetAddBehaviorScoreListAPI(getActivity());
        callGetAddBehaviorScoreListAPI.setCallAPIEventListener(getAddBehaviorScoreListener);
        callGetAddBehaviorScoreListAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Same pattern as getAddBehaviorScoreList, but for the reduce list: one shared listener, a new
     * API object per call, and the list refilled in place on success.
     */
    private void getReduceBehaviorScoreList(){

        if(getReduceBehaviorScoreListener == null){
            getReduceBehaviorScoreListener = new CallGetReduceBehaviorScoreListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BehaviorScoreModel> currentObject) {

                    behaviorScoreModels.clear();
                    behaviorScoreModels.addAll(currentObject);

                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                    loadData.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        callGetReduceBehaviorScoreListAPI = null;
        callGetReduceBehaviorScoreListAPI = new CallGetReduceBehaviorScoreListAPI(getActivity());
        callGetReduceBehaviorScoreListAPI.setCallAPIEventListener(getReduceBehaviorScoreListener);
        callGetReduceBehaviorScoreListAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Dismisses any dialog still showing before opening the new one, so this fragment shows at
     * most one alert at a time, always titled alertText.
     */
    private void showAlertDialog(String message){

        if(customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity() ,alertText, message);
        customAlertDialog.show();

    }

    /**
     * Returns true at the first ticked item, and an empty list gives false. For example, with
     * three items where only the third is ticked, it returns true on the third check.
     */
    private boolean isValid(){
        for(BehaviorScoreModel b : behaviorScoreModels){
            if(b.isSelected())
                return true;
        }
        return false;
    }

    /**
     * The list with its tick flags goes into the holding data before page 4 is built. A later page
     * 3 made with that holding data then finds a non-null list in onActivityCreated and skips the
     * API call.
     */
    private void goToPage4(){

        if(from == 1 || from == 2) {
            if (holdingData != null) {
                holdingData.setBehaviorScoreModelList(behaviorScoreModels);
            }

            AddReduceBehaviorScoreP4Fragment addReduceBehaviorScorePage4 = new AddReduceBehaviorScoreP4Fragment();
            addReduceBehaviorScorePage4.setFrom(from);
            // Only this path passes mode, because here the mode field, not the holding data,
            // decided add or reduce.
            addReduceBehaviorScorePage4.setMode(mode);
            addReduceBehaviorScorePage4.setHoldingData(holdingData);
            replaceFragment(addReduceBehaviorScorePage4);
        }else{

            if(holdingData != null) {
                holdingData.setBehaviorScoreModelList(behaviorScoreModels);
            }
            // No setMode here: the holding data whose action mode drove this page is handed over
            // instead.
            AddReduceBehaviorScoreP4Fragment addReduceBehaviorScorePage4 = new AddReduceBehaviorScoreP4Fragment();
            addReduceBehaviorScorePage4.setHoldingData(holdingData);
            addReduceBehaviorScorePage4.setFrom(from);
            replaceFragment(addReduceBehaviorScorePage4);
        }

    }

    /**
     * Marks the new page as current in the activity, then swaps it into mainContent. The
     * transaction does not call addToBackStack.
     */
    private void replaceFragment(Fragment fragment){
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    /**
     * The values set here before the fragment is created decide the title, the button colour and
     * which list loads; goToPage4 reads the holding data again and updates it.
     */
    public void setHoldingData(BSHoldingData holdingData){
        this.holdingData = holdingData;
    }

    public BSHoldingData getHoldingData() {
        return holdingData;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * This hook and the remaining ones below, except onResume, only call the base class; no page
     * state is saved or released in them.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reports the current connection state to the activity on every resume, but does not retry a
     * list load that was skipped while offline.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        }else{
            ((MainActivity) getActivity()).checkInternetConnectData(true);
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
