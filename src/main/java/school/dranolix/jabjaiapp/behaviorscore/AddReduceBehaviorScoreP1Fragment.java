/*
 * Lets a user pick a class level and then a classroom before moving to the second step of adding
 * or reducing behavior scores, or jump straight to QR-code or number-pad entry from the options
 * menu. Each resume blocks touches, shows the loading view, checks the server status and then
 * fetches the user's authentication and menu grants; class levels are loaded only when the grant
 * matching the current mode is present. Picking a level clears the classroom choice and fetches
 * that level's classrooms, while picking a classroom records its ID. The lists, indexes and IDs
 * travel forward in a BSHoldingData, and setHoldingData refills them when one is handed back;
 * setMode or setHoldingData has to run before onCreate for the mode to shape the title, button
 * color and menu titles.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentClassLevelAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class AddReduceBehaviorScoreP1Fragment extends Fragment {
    /**
     * These two values are passed in through setMode and stored in BSHoldingData. onCreate, init
     * and onCreateOptionsMenu treat any value other than BS_MODE_ADD as reduce, while
     * stateAuthenModel acts only on the two exact values.
     */
    public final static int BS_MODE_ADD = 1;
    public final static int BS_MODE_REDUCE = 2;
    /**
     * Set in onCreate and set again in logout; replaceFragment relies on it being non-null.
     */
    private MainActivity activity;

    private final String TAG = "ARBehaviorScoreP1";

    private View mView;
    private View loading;
    private LinearLayout levelLayout;
    private LinearLayout classLayout;
    private TextView tvClassLevelLabel;
    private TextView tvStudyClassLabel;
    private EditText etClassLevel;
    private EditText etStudyClass;
    private Button nextButton;
    private MenuItem cameraItem, codeItem;

    /**
     * Server models for the current school. classLevelList and classroomList line up index by
     * index with classlevelStrList and classroomStrList, so a dialog row position is also an index
     * into the model list.
     */
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    /**
     * These name lists are created once and then cleared and refilled in place, so an empty list
     * means nothing has loaded yet, or nothing was returned.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();

    /**
     * The indexes are the selected rows, passed to the list dialog as its preselected row. The IDs
     * stay 0 until a row is picked or restored, and isValid needs both to be above 0.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;

    /**
     * Defaults to add, so a fragment created without setMode or setHoldingData runs in add mode.
     */
    private int mode = BS_MODE_ADD;   // 1: add behavior score, 2: reduce behavior score

    // Call API
    // -- Get authentication stage
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    /**
     * stateAuthenModel only ever sets these to true, never back to false, so a grant seen once
     * lasts for the life of this instance.
     */
    private boolean addBehavior = false;
    private boolean reduceBehavior = false;

    // Dialog
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private ExitAppDialog exitAppDialog;
    private AlertChangePasswordDialog alertChangePasswordDialog;

    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private long schoolId;
    /**
     * Replaced by a fresh instance before each forward navigation, or set from outside through
     * setHoldingData.
     */
    private BSHoldingData holdingData;

    /**
     * Created at the end of init. The touch and click listeners read these fields only when a tap
     * fires, after init has assigned them.
     */
    private AdapterView.OnItemClickListener classLevelHandler, classroomHandler;


    // Labels
    private String studyClassText;
    private String pleaseSelectClassText;
    private String classlevelText;
    private String pleaseSelectClassLevelText;
    private String noClassroomText, btnNextText, alertText;
    private String addBehaviorScoreText;
    private String reduceBehaviorScoreText;
    private String pleaseContactText, notPermissionText;
    private String selectTitle;
    private String checkCode;
    private String checkQR;
    private String cutCode;
    private String cutQR;
    private String alertTitlePassword, connectionFailed;

    /**
     * Chooses the label set by stored language. A language other than TH or EN loads neither set,
     * and every label field stays unset.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            this.loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            this.loadStringEN();
        }
    }

    /**
     * Mixes string resources with fixed Thai text for the prompt prefix, menu titles and
     * permission message. init joins selectTitle to a label with no space between them.
     */
    private void loadStringTH() {
        this.noClassroomText = getString(R.string.no_classroom);
        this.classlevelText = getString(R.string.level);
        this.studyClassText = getString(R.string.study_class);
        this.pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        this.pleaseSelectClassText = getString(R.string.please_select_class);
        this.btnNextText = getString(R.string.next);
        this.alertText = getString(R.string.alert);
        this.addBehaviorScoreText = getString(R.string.add_behavior_score);
        this.reduceBehaviorScoreText = getString(R.string.reduce_behavior_score);
        this.selectTitle = "กรุณาเลือก";
        this.checkCode = "เพิ่มคะแนนด้วยรหัสนักเรียน";
        this.checkQR = "เพิ่มคะแนนสแกน QR Code";
        this.cutCode = "ตัดคะแนนด้วยรหัสนักเรียน";
        this.cutQR = " ตัดคะแนนสแกน QR Code";
        this.notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        this.pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        this.alertTitlePassword = getString(R.string.alert_secure);
        this.connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * English labels. Here add mode and reduce mode share the same menu titles, and init puts a
     * space after selectTitle.
     */
    private void loadStringEN() {
        this.noClassroomText = getString(R.string.no_classroom_eng);
        this.classlevelText = getString(R.string.level_eng);
        this.studyClassText = getString(R.string.study_class_eng);
        this.pleaseSelectClassLevelText = getString(R.string.please_select_level_eng);
        this.pleaseSelectClassText = getString(R.string.please_select_class_eng);
        this.btnNextText = getString(R.string.next_eng);
        this.alertText = getString(R.string.alert_eng);
        this.addBehaviorScoreText = getString(R.string.add_behavior_score_eng);
        this.reduceBehaviorScoreText = getString(R.string.reduce_behavior_score_eng);
        this.selectTitle = "Please Select";
        this.checkCode = "Enter Student ID";
        this.checkQR = "QR Code";
        this.cutCode = "Enter Student ID";
        this.cutQR = "QR Code";
        this.notPermissionText = "You don't have permission to use this menu";
        this.pleaseContactText = "Please contact your school system administrator";
        this.alertTitlePassword = getString(R.string.alert_secure_eng);
        this.connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * The framework re-creates fragments through this no-argument constructor. Mode and holding
     * data set through the setters are not saved in a Bundle, so a re-created instance falls back
     * to the field defaults.
     */
    public AddReduceBehaviorScoreP1Fragment() {

    }

    /**
     * The host must be a MainActivity; the cast throws otherwise. The activity field set
     * here is later used by replaceFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels must load first, because the title text set below comes from them.
        this.loadStringResource();

        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        // Reads mode, so setMode must already have run. Both branches enable the options menu;
        // only the title differs.
        if (this.mode == BS_MODE_ADD) {
            activity.updateTitleBarText(this.addBehaviorScoreText);
            setHasOptionsMenu(true);
        } else {
            activity.updateTitleBarText(this.reduceBehaviorScoreText);
            setHasOptionsMenu(true);
        }

        this.schoolId = UserData.getSchoolID(this.getActivity());
        // One status client is made here and reused by checkServer on every resume.
        this.callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the fragment manager adds the view to the container.
        mView = inflater.inflate(R.layout.fragment_add_reduce_behavior_score_p1_new, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up the views, then wires them in init. init uses labels that onCreate has already
        // loaded.
        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reruns the whole chain of server check, authentication and class-level
        // load. When offline, the activity is only told that there is no connection, and touches
        // and the loading view are left as they are.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);

            // FLAG_NOT_TOUCHABLE blocks every touch on the window. Each callback in checkServer
            // and checkStatus clears the flag again.
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            loading.setVisibility(View.VISIBLE);

            // Check server status, then user permission for current menu
            checkServer();
        }
    }

    private void assignUIElements() {
        loading = mView.findViewById(R.id.loading);

        levelLayout = mView.findViewById(R.id.level_layout);
        classLayout = mView.findViewById(R.id.class_layout);

        tvClassLevelLabel = mView.findViewById(R.id.lblClassLevel);
        tvStudyClassLabel = mView.findViewById(R.id.lblStudyClass);

        etClassLevel = mView.findViewById(R.id.etClassLevel);
        etStudyClass = mView.findViewById(R.id.etStudyClass);
        nextButton = mView.findViewById(R.id.btnNext);
    }

    private void init() {

        this.tvClassLevelLabel.setText(this.classlevelText);
        this.tvStudyClassLabel.setText(this.studyClassText);

        this.tvClassLevelLabel.setTypeface(tvClassLevelLabel.getTypeface(), Typeface.BOLD);
        this.tvStudyClassLabel.setTypeface(tvStudyClassLabel.getTypeface(), Typeface.BOLD);

        this.nextButton.setText(this.btnNextText);

        if (this.mode == BS_MODE_ADD)
            this.nextButton.setBackgroundResource(R.drawable.green_color_rect);
        else
            this.nextButton.setBackgroundResource(R.drawable.red_color_rect);

        // TYPE_NULL keeps the soft keyboard away; these fields are filled only from the list
        // dialogs or from restored data.
        this.etClassLevel.setInputType(InputType.TYPE_NULL);
        this.etStudyClass.setInputType(InputType.TYPE_NULL);

        // Thai hints join the prefix and label directly, while English hints insert a space,
        // giving for example "Please Select" + " " + the level label.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            this.etClassLevel.setHint(this.selectTitle + this.classlevelText);
            this.etStudyClass.setHint(this.selectTitle + this.studyClassText);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            this.etClassLevel.setHint(this.selectTitle + " " + this.classlevelText);
            this.etStudyClass.setHint(this.selectTitle + " " + this.studyClassText);
        }

        // Does nothing until class level names have loaded.
        this.levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        // Checks run in order: no level text prompts for a level; a level with an empty classroom
        // list, still loading or returned empty, shows noClassroomText; otherwise the classroom
        // picker opens.
        this.classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etClassLevel.getText().toString().trim().length() == 0)
                    showAlertDialog(pleaseSelectClassLevelText);
                else if (classroomStrList.size() <= 0)
                    showAlertDialog(noClassroomText);
                else if (classroomStrList != null && classroomStrList.size() > 0) {
                    showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                }
            }
        });

        // Acts only on ACTION_UP and returns true, which consumes the event so the EditText's own
        // touch handling is skipped. Other actions return false and pass through.
        this.etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Applies the same checks as the classroom row's click listener, in the same order.
        this.etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etClassLevel.getText().toString().trim().length() == 0)
                        showAlertDialog(pleaseSelectClassLevelText);
                    else if (classroomStrList.size() <= 0)
                        showAlertDialog(noClassroomText);
                    else if (classroomStrList != null && classroomStrList.size() > 0) {
                        showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Picking the level that is already shown only closes the dialog. A new level clears the
        // classroom index, names, text and ID, so Next cannot go on with a classroom from the old
        // level. It then blocks touches and fetches that level's classrooms.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                if(!etClassLevel.getText().toString().trim().equals(text)) {
                    classLevelIndex = position;
                    etClassLevel.setText(text);

                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);
                    currentClassroomId = 0;

                    // Picking row 2 sets classLevelIndex to 2 and the ID to
                    // classLevelList.get(2).getLevelID(). This works because the dialog rows were
                    // built from classLevelList in the same order.
                    currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();

                    loading.setVisibility(View.VISIBLE);

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    getClassroomData(currentClassLevelId);
                }

                // Runs after every pick, changed or not, so the dialog always closes.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Like the level handler, but it fetches nothing; it only records the classroom's position
        // and ID.
        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                if(!etStudyClass.getText().toString().trim().equals(text)) {
                    classroomIndex = position;
                    etStudyClass.setText(text);

                    // The position indexes classroomList because classroomStrList was filled from
                    // it in the same order.
                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Validity is judged by the IDs, not the text. When the check fails, the level prompt
        // comes before the class prompt. If both fields hold text but an ID is still 0, no branch
        // matches and the tap does nothing.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid())
                    goToPage2();
                else if (etClassLevel.getText().toString().trim().length() == 0)
                    showAlertDialog(pleaseSelectClassLevelText);
                else if (etStudyClass.getText().toString().trim().length() == 0)
                    showAlertDialog(pleaseSelectClassText);
            }
        });
    }



    /**
     * Has to be called before the fragment is added, since onCreate reads mode. setHoldingData
     * also overwrites it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Builds a new client on each call. A non-null result replaces classLevelList, rebuilds the
     * names and hides the loading view. A null result keeps the old lists and leaves the loading
     * view as it was. Touches are unblocked on success and on failure.
     */
    private void getClassLevelData() {
        this.callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        this.callGetStudentClassLevelAPI.setCallAPIEventListener(new CallGetStudentClassLevelAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolLevelDataModel> schoolClassLevels) {
                if (schoolClassLevels != null) {
                    classLevelList = schoolClassLevels;
                    classlevelStrList.clear();

                    loading.setVisibility(View.GONE);

                    for (SchoolLevelDataModel classLevel : classLevelList) {
                        classlevelStrList.add(classLevel.getLevelName());
                    }

                }

                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // The school ID is read again from UserData at call time.
        this.callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Unlike the level fetch, this hides the loading view whether the list is null or not. On
     * failure, classroomStrList stays as the level handler cleared it, so the classroom row then
     * reports noClassroomText.
     */
    private void getClassroomData(int classLevelId) {
        this.callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        this.callGetSchoolClassroomAPI.setCallAPIEventListener(new CallGetSchoolClassroomAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolClassroomDataModel> schoolClassrooms) {
                if (schoolClassrooms != null) {
                    classroomList = schoolClassrooms;
                    classroomStrList.clear();

                    for (SchoolClassroomDataModel schoolClassroom : classroomList) {
                        classroomStrList.add(schoolClassroom.getClassroomName());
                    }

                }

                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

        this.callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), classLevelId);
    }

    /**
     * Replaces any alert that is showing. The old one is dismissed only while the activity is not
     * finishing, but the reference is dropped either way. getActivity must be non-null here.
     */
    private void showAlertDialog(String text) {
        if (this.customAlertDialog != null && this.customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing())
                this.customAlertDialog.dismiss();
            this.customAlertDialog = null;
        }
        this.customAlertDialog = new CustomAlertDialog(getActivity(), this.alertText, text);
        this.customAlertDialog.show();
    }

    /**
     * selectIndex marks the current row in the new dialog. Any picker that is showing is replaced,
     * so at most one is tracked at a time.
     */
    private void showCustomListViewDialog(List<String> datas, AdapterView.OnItemClickListener handler, int selectIndex) {
        if (this.customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            if (!getActivity().isFinishing())
                this.customListViewDialogNoHeader.dismiss();
            this.customListViewDialogNoHeader = null;
        }
        this.customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), datas, handler, getResources().getColor(R.color.signup_text), selectIndex);
        this.customListViewDialogNoHeader.show();
    }

    /*
     * VALIDATER
     *
     * */
    private boolean isValid() {

        // Any positive pair passes, for example level 5 and classroom 12. If either ID is still 0,
        // the user has not picked that row or it was never restored.
        if (this.currentClassLevelId > 0 && this.currentClassroomId > 0)
            return true;

        return false;
    }

    /**
     * Snapshots the mode, both model lists, both indexes and both IDs, so the next page can hand
     * them back through setHoldingData. Example: level index 1, classroom index 3 and IDs 5 and 12
     * all travel together.
     */
    private void goToPage2() {

        if (this.holdingData != null)
            this.holdingData = null;

        this.holdingData = new BSHoldingData();
        this.holdingData.setBSActionMode(mode);
        this.holdingData.setClassLevelList(this.classLevelList);
        this.holdingData.setClassroomList(this.classroomList);
        this.holdingData.setClassLevelIndex(this.classLevelIndex);
        this.holdingData.setClassroomIndex(this.classroomIndex);
        this.holdingData.setCurrentClassLevelId(this.currentClassLevelId);
        this.holdingData.setCurrentClassroomId(this.currentClassroomId);

        AddReduceBehaviorScoreP2Fragment addReduceBehaviorScoreP2Fragment = new AddReduceBehaviorScoreP2Fragment();
        addReduceBehaviorScoreP2Fragment.setHoldingData(this.holdingData);
        // The next page receives the mode both inside holdingData and through setMode.
        addReduceBehaviorScoreP2Fragment.setMode(mode);
        replaceFragment(addReduceBehaviorScoreP2Fragment);
    }

    /**
     * Records the new fragment on the activity, then swaps it into mainContent.
     * commitAllowingStateLoss lets the commit run even after the activity has saved its state,
     * accepting that the change may be lost on restore. No back-stack entry is added, so this
     * fragment is removed rather than kept.
     */
    private void replaceFragment(Fragment fragment) {

        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * holdingData must be non-null, because it is read at once. The name lists are rebuilt so that
     * loadClassroom finds them filled, skips the fetch and shows the saved names. A null model
     * list leaves its name list as it was, which is empty on a new instance.
     */
    public void setHoldingData(BSHoldingData holdingData) {
        this.holdingData = holdingData;
        this.mode = this.holdingData.getBSActionMode();
        this.classLevelList = this.holdingData.getClassLevelList();
        this.classroomList = this.holdingData.getClassroomList();
        this.classLevelIndex = this.holdingData.getClassLevelIndex();
        this.classroomIndex = this.holdingData.getClassroomIndex();
        this.currentClassLevelId = this.holdingData.getCurrentClassLevelId();
        this.currentClassroomId = this.holdingData.getCurrentClassroomId();

        if (this.classLevelList != null) {
            classlevelStrList.clear();

            for (SchoolLevelDataModel classLevel : classLevelList) {
                classlevelStrList.add(classLevel.getLevelName());
            }
        }

        if (this.classroomList != null) {
            classroomStrList.clear();

            for (SchoolClassroomDataModel schoolClassroom : classroomList) {
                classroomStrList.add(schoolClassroom.getClassroomName());
            }
        }
    }

    /**
     * The listener is created on the first call and reused on later resumes, while a new API
     * client is built each time.
     */
    private void checkStatus() {
        if (this.getAuthenticationEventListener == null) {
            this.getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    // A null model only unblocks touches; the loading view stays visible.
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallFailed() {
                    // A failed call hides loading, unblocks touches and shows the
                    // connection-failed alert.
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showAlertDialog(connectionFailed);
                }
            };
        }

        // parseLong throws NumberFormatException if the stored user ID is not numeric.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String jwtToken = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());
        this.callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        this.callGetAuthenticationAPI.setCallAPIEventListener(this.getAuthenticationEventListener);
        this.callGetAuthenticationAPI.call(userId, jwtToken, schoolId);
    }

    /**
     * Maps the server's text result to a code. Unknown text leaves -1, so only the loading view
     * is hidden. A null result text would throw NullPointerException in the string switch,
     * and the menu list is read before it, so it must not be null.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {

        // Read before the text switch, so a model without a menu list fails here first.
        int menuSize = authenicationModel.getMenuModelList().size();

        int Success = 0;
        int UserNotUpdatePassWord = 1;
        int TokenNotMatch = 2;
        int UserDelete = 3;
        int UserNotFound = 4;

        int returnCode = -1;

        String result = authenicationModel.getRequestDataDescribe();

        // Only these five exact strings are recognised; matching is case-sensitive.
        switch (result) {
            case "Success":
                returnCode = Success;
                break;
            case "User Not Update PassWord":
                returnCode = UserNotUpdatePassWord;
                break;
            case "Token Not Match":
                returnCode = TokenNotMatch;
                break;
            case "User Delete":
                returnCode = UserDelete;
                break;
            case "User Not Found":
                returnCode = UserNotFound;
                break;
        }

        switch (returnCode) {
            case 0:      //Success
                // An empty menu list shows the same denied message in either mode, and the loading
                // view stays visible behind it.
                if (menuSize == 0) {
                    if (this.mode == BS_MODE_ADD)
                        showDenied(this.notPermissionText + "\n" + this.pleaseContactText);
                    else if (this.mode == BS_MODE_REDUCE)
                        showDenied(this.notPermissionText + "\n" + this.pleaseContactText);
                } else {
                    // Only menu ID 4 is looked at, and within it only submenu IDs 6 and 12,
                    // compared as strings. Example: menu 4 with submenus 6 and 9 sets addBehavior
                    // only, so in reduce mode that user is denied.
                    for (int i = 0; i < authenicationModel.getMenuModelList().size(); i++) {
                        MenuModel menuModel = authenicationModel.getMenuModelList().get(i);

                        if ((String.valueOf(menuModel.getMenuID())).equals("4")) {
                            for (int j = 0; j < menuModel.getSubmenuModels().size(); j++) {
                                SubmenuModel submenuModel = menuModel.getSubmenuModels().get(j);
                                String submenuID = String.valueOf(submenuModel.getSubmenuID());
                                if (submenuID.equals("6"))
                                    this.addBehavior = true;

                                if (submenuID.equals("12"))
                                    this.reduceBehavior = true;
                            }
                        }
                    }
                    // In add mode, a granted addBehavior goes on to loadClassroom; without it the
                    // denied dialog is shown.
                    if (this.mode == BS_MODE_ADD) {
                        if (!this.addBehavior) {
                            if(String.valueOf(this.addBehavior).equals("true"))
                            hideDenied("");
                            else if (this.mode == BS_MODE_ADD)
                                showDenied(this.notPermissionText + "\n" + this.pleaseContactText);
                        } else
                            loadClassroom();
                    } else if (this.mode == BS_MODE_REDUCE) {
                        // Works the same way as the add branch, but uses reduceBehavior for reduce
                        // mode.
                        if (!this.reduceBehavior){
                            if(String.valueOf(this.reduceBehavior).equals("true"))
                                hideDenied("");
                            else if (this.mode == BS_MODE_REDUCE)
                                showDenied(this.notPermissionText + "\n" + this.pleaseContactText);
                        }
                        else
                            loadClassroom();
                    }
                }
                break;
            case 1:     //UserNotUpdatePassword
                // Only teachers get the change-password prompt. For other user types nothing is
                // shown and the loading view stays visible.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(this.alertTitlePassword);
                }
                break;
            case 2:      //TokenNotMatch = 2
                // A mismatched token, a deleted user and an unknown user all end in the same
                // logout.
                logout();
                break;
            case 3:      //UserDelete = 3
                logout();
                break;
            case 4:      //UserNotFound = 4
                logout();
                break;
            default:
                // Unrecognised text from the server only hides the loading view.
                loading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces any denied dialog that is showing with a new one titled by alertText.
     */
    private void showDenied(String text) {
        if (this.customAlertDialogLeave != null && this.customAlertDialogLeave.isShowing()) {
            if (!getActivity().isFinishing())
                this.customAlertDialogLeave.dismiss();
            this.customAlertDialogLeave = null;
        }
        this.customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), this.alertText, text);
        this.customAlertDialogLeave.show();
    }

    /**
     * Closes any denied dialog that is showing. The field then holds a newly built dialog with an
     * empty title that is dismissed without ever being shown.
     */
    private void hideDenied(String text) {
        if (this.customAlertDialogLeave != null && this.customAlertDialogLeave.isShowing()) {
            if (!getActivity().isFinishing())
                this.customAlertDialogLeave.dismiss();
            this.customAlertDialogLeave = null;
        }
        this.customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", text);
        this.customAlertDialogLeave.dismiss();
    }

    private void logout() {
        // The activity is read again so that a fragment already detached, where getActivity is
        // null, skips logout.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Any earlier prompt is dismissed first. OK closes the prompt and opens
     * ChangePasswordActivity; onCancel adds no handling of its own.
     */
    private void showAlertPasswordDialog(String text) {
        if (this.alertChangePasswordDialog != null) {
            this.alertChangePasswordDialog.dismiss();
            this.alertChangePasswordDialog = null;
        }

        this.alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), text);
        this.alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        this.alertChangePasswordDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Both items are found by ID in menu_pad and titled by mode, using labels loaded in
        // onCreate.
        inflater.inflate(R.menu.menu_pad, menu);

        this.cameraItem = menu.findItem(R.id.action_camera);
        this.codeItem = menu.findItem(R.id.action_code);

        if (this.mode == BS_MODE_ADD) {
            this.cameraItem.setTitle(this.checkQR);
            this.codeItem.setTitle(this.checkCode);
        } else {
            this.cameraItem.setTitle(this.cutQR);
            this.codeItem.setTitle(this.cutCode);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each shortcut starts with a fresh holding data that carries only the mode, so any level
        // or classroom picked on this page is not passed along.
        if (id == R.id.action_camera) {
            if (this.holdingData != null)
                this.holdingData = null;

            this.holdingData = new BSHoldingData();
            this.holdingData.setBSActionMode(mode);

            QRCodeBehaviorFragment qrCodeBehaviorFragment = new QRCodeBehaviorFragment();
            qrCodeBehaviorFragment.setMode(mode);
            qrCodeBehaviorFragment.setHoldingData(this.holdingData);
            replaceFragment(qrCodeBehaviorFragment);
        }
        if (id == R.id.action_code) {
            if (this.holdingData != null)
                this.holdingData = null;

            this.holdingData = new BSHoldingData();
            this.holdingData.setBSActionMode(mode);

            NumberPadBehaviorFragment numberPadBehaviorFragment = new NumberPadBehaviorFragment();
            numberPadBehaviorFragment.setMode(mode);
            numberPadBehaviorFragment.setHoldingData(this.holdingData);
            replaceFragment(numberPadBehaviorFragment);
        }

        // Returns the superclass result even when one of the items above was handled here.
        return super.onOptionsItemSelected(item);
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void checkServer() {
        // The client from onCreate is reused, and a new listener replaces the old one on every
        // resume.
        this.callGetServerStatusAPI.call();
        this.callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel result) {
                int statusCode = result.getServerStatusCode();
                String messageCode = result.getServerMessage();
                // Status 200 moves on to checkStatus, and touches stay blocked until that call
                // returns. Any other status replaces this page with a notice showing the server's
                // message.
                if (statusCode == 200) {
                    checkStatus();
                } else {
                    loading.setVisibility(View.GONE);
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(messageCode);
                    replaceFragment(noticeDetailFragment);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // When the status call fails, the exit dialog is shown and touches are unblocked.
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    private void loadClassroom() {

        // If either name list is empty, as on a new instance, only class levels are fetched;
        // classrooms come later, after a level is picked. When both lists are filled, as after
        // setHoldingData, the saved choice is shown again without a fetch.
        if (this.classlevelStrList == null || this.classlevelStrList.size() == 0||
                this.classroomStrList == null || this.classroomStrList.size() == 0) {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);

                // Offline: the loading view is hidden, and checkStatus has already cleared the
                // touch block.
                loading.setVisibility(View.GONE);

            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);

                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getClassLevelData();
            }
        } else {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
            loading.setVisibility(View.GONE);
            // The saved indexes must be within the name lists' sizes, or get throws. Example:
            // indexes 1 and 4 need at least 2 level names and 5 classroom names.
            this.etClassLevel.setText(this.classlevelStrList.get(classLevelIndex));
            this.etStudyClass.setText(this.classroomStrList.get(classroomIndex));

        }
    }

    /**
     * OK calls System.exit(0), which ends the whole app process, not only this screen.
     */
    private void showExitApp(String title) {
        this.exitAppDialog = new ExitAppDialog(getActivity(), title);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }
}
