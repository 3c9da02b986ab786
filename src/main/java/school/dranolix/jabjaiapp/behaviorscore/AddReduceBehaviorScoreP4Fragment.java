/*
 * Shows the last step of adding or reducing student behavior scores: a summary of the selected
 * students, the selected behaviors with signed scores and a colored total, plus a submit button
 * that sends them. The caller hands over a BSHoldingData, and optionally mode and from, before the
 * fragment is attached. onCreate loads the localized text and sets the toolbar, and
 * onActivityCreated binds the views, builds two RecyclerViews and fills their lists from the
 * holding data. Submitting turns the holding data into JSON through Utils, blocks the button and
 * window, and posts it with CallUpdateStudentBehaviorScorePOSTAPI. The result appears in a
 * CustomAlertDialog; updateComplete, set only on success, makes closing that dialog replace this
 * page with a fresh AddReduceBehaviorScoreP1Fragment.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.BehaviorScoreSummaryListAdapter;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallUpdateStudentBehaviorScorePOSTAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.BehaviorScoreSummaryAdapterModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class AddReduceBehaviorScoreP4Fragment extends Fragment {

    /**
     * Action-mode values, compared against both the mode field, which picks the toolbar title, and
     * holdingData's action mode, which picks the button color and the mode handed back to page 1.
     */
    public static final int BS_MODE_ADD = 1;
    public static final int BS_MODE_REDUCE = 2;

    /**
     * Defaults to add; setMode must run before onCreate for a reduce title to appear, because the
     * title is chosen only there.
     */
    private int mode = BS_MODE_ADD;

    private MainActivity activity;

    private View mView;

    private TextView tvListOfNamesLabel;
    private TextView tvListOfBehaviorsLabel;
    private TextView tvTotalLabel;
    private TextView tvTotalAmount;

    private ListView mLVListOfNames;
    private ListView mLVListOfBehaviors;

    private BSHoldingData holdingData;

    private List<BehaviorScoreSummaryAdapterModel> listOfNames;
    private BehaviorScoreSummaryListAdapter listOfNamesAdapter;

    private List<BehaviorScoreSummaryAdapterModel> listOfBehaviors;
    private BehaviorScoreSummaryListAdapter listOfBehaviorsAdapter;

    /**
     * Localized texts filled by loadStringTH or loadStringEN; onCreate and init read them, so
     * loading has to happen first.
     */
    private String listOfNamesText;
    private String behaviorScoreText;
    private String alertText;
    private String submitText;
    private String totalText;
    private String anErrorOccuredText;
    private String completedText;
    private String addBehaviorScoreText;
    private String reduceBehaviorScoreText;

    private Button submitButton;

    private long schoolId;
    private long teacherId;

    private RecyclerView nameRecyclerView;
    private LinearLayoutManager nameLayoutManager;
    private BehaviorScoreSummaryRecyclerAdapter listOfNamesRecyclerAdapter;

    private RecyclerView behaviorRecyclerView;
    private LinearLayoutManager behaviorLayoutManagaer;
    private BehaviorScoreSummaryRecyclerAdapter listOfBehaviorsRecyclerAdapter;

    private CustomAlertDialog customAlertDialog;
    private DialogInterface.OnDismissListener customAlertDialogDismissHandler;

    private CallUpdateStudentBehaviorScorePOSTAPI callUpdateStudentBehaviorScorePOSTAPI;
    private CallUpdateStudentBehaviorScorePOSTAPI.CallAPIEventListener updateStudentBehaviorScorePOSTListener;

    private final String TAG = "ARBehaviorScoreP4";

    /**
     * Set only in the success callback and never reset; the dialog dismiss handler reads it to
     * decide whether to leave this page.
     */
    private boolean updateComplete = false;

    /**
     * Stays 0 unless setFrom is called; the click handler branches on the values 1 and 2.
     */
    private int from = 0;

    /**
     * Used for non-whole scores: at most two decimals with grouping commas, so 1234.567 shows as
     * 1,234.57 and 2.5 as 2.5.
     */
    private DecimalFormat dotFormat = new DecimalFormat("#,###,###.##");

    public AddReduceBehaviorScoreP4Fragment() {
        // Required empty public constructor
    }

    /**
     * Picks the Thai or English resource set from the stored user language; for any other language
     * neither loader runs and the text fields stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        listOfNamesText = getString(R.string.list_of_names);
        behaviorScoreText = getString(R.string.behavior_score);
        alertText = getString(R.string.alert);
        submitText = getString(R.string.submit);
        totalText = getString(R.string.totalText);
        anErrorOccuredText = getString(R.string.an_error_occurred_please_try_again);
        completedText = getString(R.string.completed);
        addBehaviorScoreText = getString(R.string.add_behavior_score);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score);
    }

    private void loadStringEN() {
        listOfNamesText = getString(R.string.list_of_names_eng);
        behaviorScoreText = getString(R.string.behavior_score_eng);
        alertText = getString(R.string.alert_eng);
        submitText = getString(R.string.submit_eng);
        totalText = getString(R.string.totalText_eng);
        anErrorOccuredText = getString(R.string.an_error_occurred_please_try_again_eng);
        completedText = getString(R.string.completed_eng);
        addBehaviorScoreText = getString(R.string.add_behavior_score_eng);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are loaded before the title is set below, since the title uses
        // addBehaviorScoreText or reduceBehaviorScoreText.
        loadStringResource();

        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();

        if (mode == BS_MODE_ADD) {
            activity.updateTitleBarText(addBehaviorScoreText);
        } else {
            activity.updateTitleBarText(reduceBehaviorScoreText);
        }

        // The lists are created once and kept across view re-creation; initialArrayValue clears
        // and refills these same objects, so the lists passed to the adapters in init stay the
        // ones being filled.
        if (listOfNames == null) {
            listOfNames = new ArrayList<>();
        }

        if (listOfBehaviors == null) {
            listOfBehaviors = new ArrayList<>();
        }

        schoolId = UserData.getSchoolID(getActivity());
        // Long.parseLong throws NumberFormatException if the stored user ID is null or not
        // numeric.
        teacherId = Long.parseLong(UserData.getUserID(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_add_reduce_behavior_score_p4, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up first because init writes to them and gives the RecyclerViews their
        // adapters; mView was set in onCreateView.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        nameRecyclerView = mView.findViewById(R.id.name_recyclerview);
        behaviorRecyclerView = mView.findViewById(R.id.behavior_recyclerview);

        tvListOfNamesLabel = mView.findViewById(R.id.lblListOfNames);
        tvListOfBehaviorsLabel = mView.findViewById(R.id.lblListOfBehaviors);
        tvTotalLabel = mView.findViewById(R.id.tvTotalLabel);
        tvTotalAmount = mView.findViewById(R.id.tvTotalAmount);

        submitButton = mView.findViewById(R.id.btnSubmit);
    }

    private void init() {
        tvListOfNamesLabel.setText(listOfNamesText);
        tvListOfBehaviorsLabel.setText(behaviorScoreText);
        tvTotalLabel.setText(totalText);
        // Placeholder total; initialArrayValue overwrites it only when the holding data has a
        // behavior list.
        tvTotalAmount.setText("+0");

        submitButton.setText(submitText);

        if (holdingData != null) {
            // Action mode BS_MODE_ADD gets a green button. Every other mode gets red.
            if (holdingData.getBSActionMode() == BS_MODE_ADD) {
                submitButton.setBackgroundResource(R.drawable.green_color_rect);
            } else {
                submitButton.setBackgroundResource(R.drawable.red_color_rect);
            }
        }

        nameLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        nameRecyclerView.setLayoutManager(nameLayoutManager);
        // Each RecyclerView gets its own vertical LinearLayoutManager and adapter, built over the
        // names list and the behaviors list that initialArrayValue fills.
        listOfNamesRecyclerAdapter = new BehaviorScoreSummaryRecyclerAdapter(getActivity(), listOfNames, 0);
        nameRecyclerView.setAdapter(listOfNamesRecyclerAdapter);
        nameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        nameRecyclerView.setNestedScrollingEnabled(false);

        behaviorLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        behaviorRecyclerView.setLayoutManager(behaviorLayoutManagaer);
        listOfBehaviorsRecyclerAdapter = new BehaviorScoreSummaryRecyclerAdapter(getActivity(), listOfBehaviors, 1);
        behaviorRecyclerView.setAdapter(listOfBehaviorsRecyclerAdapter);
        behaviorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        behaviorRecyclerView.setNestedScrollingEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values 1 and 2 of from take the second branch, which runs the same steps. The
                // button is disabled before the connectivity check so a second tap cannot start
                // another request, and is re-enabled only when offline here or in onCallFailed.
                if (from != 1 && from != 2) {
                    // The JSON is built from the full behavior and student lists in holdingData,
                    // so holdingData must be set before this tap.
                    String bsJSON = Utils.getStudentBehaviorScoreJSON(holdingData.getBehaviorScoreModelList(), holdingData.getSelectedStudentList());

                    submitButton.setEnabled(false);

                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        submitButton.setEnabled(true);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        if ((getActivity() != null) && (!getActivity().isFinishing())) {
                            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until a
                            // callback in updateStudentBehaviorScore clears it.
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                        updateStudentBehaviorScore(bsJSON);
                    }
                } else {
                    String bsJSON = Utils.getStudentBehaviorScoreJSON(holdingData.getBehaviorScoreModelList(), holdingData.getSelectedStudentList());

                    submitButton.setEnabled(false);

                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        submitButton.setEnabled(true);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        if ((getActivity() != null) && (!getActivity().isFinishing())) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                        updateStudentBehaviorScore(bsJSON);
                    }
                }
            }
        });

        // Runs last so the adapters already exist and their notifyDataSetChanged calls take
        // effect.
        initialArrayValue();
    }

    /**
     * Rebuilds both summary lists from holdingData and sets the total. Only students and behaviors
     * marked selected are kept; with null holdingData both lists stay empty and the total keeps
     * its +0.
     */
    private void initialArrayValue() {
        listOfNames.clear();
        listOfBehaviors.clear();

        if (holdingData != null) {
            if (holdingData.getSelectedStudentList() != null) {
                for (BSSelectedStudent student : holdingData.getSelectedStudentList()) {
                    if (student.isSelected()) {
                        listOfNames.add(new BehaviorScoreSummaryAdapterModel(student.getStudentName(), null, student.getImage(), student.getImageversion(), student.getSex()));
                    }
                }

                if (listOfNamesRecyclerAdapter != null) {
                    listOfNamesRecyclerAdapter.notifyDataSetChanged();
                }
            }

            double totalBehaviorScore = 0.0;

            if (holdingData.getBehaviorScoreModelList() != null) {
                // The number counts only selected behaviors, so with A selected, B not and C
                // selected the rows read 1. A and 2. C.
                int i = 1;
                String behaviorText = "";
                String behaviorScore = "";
                for (BehaviorScoreModel behavior : holdingData.getBehaviorScoreModelList()) {
                    if (behavior.isSelected()) {
                        behaviorText = i + ". " + behavior.getBehaviorScoreName();

                        // Type 0 adds to the score, any other type reduces it
                        if (behavior.getBehaviorScoreType() == 0) {
                            // When Utils.isInteger accepts the score it is cast to int, so 3.0
                            // shows as +3; other values go through dotFormat, so 2.5 shows as
                            // +2.5. The sign comes from the type, not from the value.
                            if (Utils.isInteger(behavior.getScoreDouble())) {
                                behaviorScore = "+" + String.valueOf((int) behavior.getScoreDouble());
                            } else {
                                behaviorScore = "+" + dotFormat.format(behavior.getScoreDouble());
                            }
                            totalBehaviorScore = totalBehaviorScore + behavior.getScoreDouble();
                        } else {
                            if (Utils.isInteger(behavior.getScoreDouble())) {
                                behaviorScore = "-" + String.valueOf((int) behavior.getScoreDouble());
                            } else {
                                behaviorScore = "-" + dotFormat.format(behavior.getScoreDouble());
                            }
                            totalBehaviorScore = totalBehaviorScore - behavior.getScoreDouble();
                        }

                        // Behavior rows carry no second text field use beyond the score and no
                        // image, so the image fields are null and 0.
                        listOfBehaviors.add(new BehaviorScoreSummaryAdapterModel(behaviorText, behaviorScore, null, 0, null));

                        i++;
                    }
                }

                if (listOfBehaviorsRecyclerAdapter != null) {
                    listOfBehaviorsRecyclerAdapter.notifyDataSetChanged();
                }

                // Zero counts as positive and shows a green +0. A negative total is negated before
                // formatting so only one minus appears: an add of 5 and a reduce of 7.5 give -2.5,
                // shown as -2.5 in red, while 5 and -2 give +3 in green.
                if (totalBehaviorScore >= 0) {
                    if (Utils.isInteger(totalBehaviorScore)) {
                        tvTotalAmount.setText("+" + String.valueOf((int) totalBehaviorScore));
                    } else {
                        tvTotalAmount.setText("+" + dotFormat.format(totalBehaviorScore));
                    }
                    tvTotalAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                } else {
                    if (Utils.isInteger(totalBehaviorScore)) {
                        tvTotalAmount.setText("-" + String.valueOf((int) -totalBehaviorScore));
                    } else {
                        tvTotalAmount.setText("-" + dotFormat.format(-totalBehaviorScore));
                    }
                    tvTotalAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }
            }
        }
    }

    /**
     * Sends the JSON and handles the result. The listener is created on first use and reused, a
     * new API object is built for each call, and the progress dialog shown here is dismissed by
     * either callback.
     */
    private void updateStudentBehaviorScore(String bsJSON) {
        if (updateStudentBehaviorScorePOSTListener == null) {
            updateStudentBehaviorScorePOSTListener = new CallUpdateStudentBehaviorScorePOSTAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess() {
                    activity.dismissProgressDialog();
                    //Show alert
                    updateComplete = true;
                    showAlertDialog(completedText, 1);

                    if ((getActivity() != null) && (!getActivity().isFinishing())) {
                        // Lifts the touch block set in the click handler.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed(int errorCode) {
                    activity.dismissProgressDialog();
                    // Re-enables the button so the teacher can retry; updateComplete stays false,
                    // so closing the dialog keeps this page.
                    submitButton.setEnabled(true);
                    // Error code 1 gets its own fixed message; any other code shows the localized
                    // generic error text.
                    if (errorCode == 1) {
                        showAlertDialog("โรงเรียนปิดเทอม\nไม่สามารถทำรายการได้", 0);
                    } else {
                        showAlertDialog(anErrorOccuredText, 0);
                    }

                    if ((getActivity() != null) && (!getActivity().isFinishing())) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        activity.showProgressDialog(false);

        callUpdateStudentBehaviorScorePOSTAPI = null;
        callUpdateStudentBehaviorScorePOSTAPI = new CallUpdateStudentBehaviorScorePOSTAPI(getActivity());
        callUpdateStudentBehaviorScorePOSTAPI.setCallAPIEventListener(updateStudentBehaviorScorePOSTListener);
        callUpdateStudentBehaviorScorePOSTAPI.call(schoolId, teacherId, bsJSON);
    }

    /**
     * Shows one alert at a time. The dismiss handler is created once, shared by every dialog, and
     * navigates only when updateComplete is true. type goes straight to CustomAlertDialog; this
     * fragment passes 1 after success and 0 after failure.
     */
    private void showAlertDialog(String text, int type) {
        if (customAlertDialogDismissHandler == null) {
            customAlertDialogDismissHandler = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (updateComplete) {
                        goToPage1();
                    }
                }
            };
        }

        // A dialog still on screen is dismissed before the new one takes its place; that dismissal
        // also runs the shared handler.
        if (customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }

        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, text, customAlertDialogDismissHandler, type);
        customAlertDialog.show();
    }

    private void goToPage1() {
        AddReduceBehaviorScoreP1Fragment fragment = new AddReduceBehaviorScoreP1Fragment();
        // The next page's mode comes from holdingData's action mode, not from this fragment's mode
        // field.
        fragment.setMode(holdingData.getBSActionMode());

        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        // The activity records the current fragment before the transaction. The replace is
        // committed without addToBackStack, so Back does not return to this summary.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment).commit();
    }

    /**
     * Must be called before the fragment's activity is created; initialArrayValue reads it to
     * build the lists and the submit handler reads it to build the JSON.
     */
    public void setHoldingData(BSHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    public BSHoldingData getHoldingData() {
        return this.holdingData;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only affects the toolbar title, and only if called before onCreate.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Chooses the click-handler branch: 1 or 2 versus any other value.
     */
    public void setFrom(int from) {
        this.from = from;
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

        // Refreshes the activity's connection state each time the page comes back to the
        // foreground.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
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
