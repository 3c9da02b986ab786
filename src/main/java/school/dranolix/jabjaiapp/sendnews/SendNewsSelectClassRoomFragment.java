/*
 * Lets the user pick a class level and then a classroom for a broadcast, then hands both choices
 * to the individual-selection screen. onResume loads the level list from the server when either
 * name list is empty. Picking a level stores its ID, clears the classroom choice and fetches that
 * level's classrooms; picking a classroom stores its ID. The next button moves on only when both
 * IDs are positive, writing lists, indexes and IDs into the shared SNdata. setsNdata can prefill
 * all of this state, so onResume then restores the field texts instead of reloading.
 */
package school.dranolix.jabjaiapp.sendnews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentClassLevelAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class SendNewsSelectClassRoomFragment extends Fragment {

    private View mView;
    private View loading;

    private LinearLayout levelLayout;
    private LinearLayout classLayout;
    private TextView tvClassLevelLabel;
    private TextView tvStudyClassLabel;
    private EditText etClassLevel;
    private EditText etStudyClass;
    private Button nextButton;

    /**
     * Shared state for the send-news screens: read in setsNdata and written back in goToPage2
     * before the next screen is shown.
     */
    private SNdata sNdata;
    private String noClassroomText;
    private String classlevelText;
    private String studyClassText;
    private String pleaseSelectClassLevelText;
    private String pleaseSelectClassText;
    private String btnNextText;
    private String alertText;
    private String selectTitle;

    /**
     * Name lists shown in the dialogs, parallel to classLevelList and classroomList. Each is
     * rebuilt in one loop over its model list, so position i names model i, and a dialog position
     * can index the model list directly.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;

    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private CustomAlertDialog customAlertDialog;

    /**
     * The indexes mark the row highlighted when a dialog reopens. An ID of 0 means nothing is
     * selected, which isValid relies on.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;

    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;

    /**
     * These are assigned in initInstances after the touch and click listeners that pass them. This
     * works because those listeners read the fields only when the user taps.
     */
    private AdapterView.OnItemClickListener classLevelHandler;
    private AdapterView.OnItemClickListener classroomHandler;

    private MainActivity activity;
    private String titleText;

    /**
     * Only TH and EN are handled; for any other language every text field below stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        noClassroomText = getString(R.string.no_classroom);
        classlevelText = getString(R.string.level);
        studyClassText = getString(R.string.study_class);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_class);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        // The Thai prefix is joined to the label with no space, while the English branch of
        // initInstances inserts one.
        selectTitle  = "กรุณาเลือก";
        titleText = "ส่งข่าวสาร";
    }

    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = getString(R.string.study_class_eng);
        pleaseSelectClassLevelText = getString(R.string.please_select_levels_eng);
        pleaseSelectClassText = getString(R.string.please_select_class_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        selectTitle  = "Please select";
        titleText = "Broadcast";
    }

    /**
     * The Bundle stays empty; this screen gets its state through setsNdata rather than arguments.
     */
    public static SendNewsSelectClassRoomFragment newInstance() {
        SendNewsSelectClassRoomFragment fragment = new SendNewsSelectClassRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Strings must be loaded before titleText is used. The cast means the fragment must be hosted
     * by MainActivity, whose reference is kept for later callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(titleText);
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send_news_select_class_room, container, false);
        initInstances(view);
        return view;
    }

    /**
     * Binds the views, applies the localized texts and wires every picker and button listener. It
     * runs from onCreateView, so the string fields must already be set by onCreate.
     */
    private void initInstances(View view) {
        //View
        loading = view.findViewById(R.id.loading);
        levelLayout = (LinearLayout) view.findViewById(R.id.level_layout);
        classLayout = (LinearLayout) view.findViewById(R.id.class_layout);
        tvClassLevelLabel = (TextView) view.findViewById(R.id.lblClassLevel);
        tvStudyClassLabel = (TextView) view.findViewById(R.id.lblStudyClass);
        etClassLevel = (EditText) view.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) view.findViewById(R.id.etStudyClass);
        nextButton = (Button) view.findViewById(R.id.btnNext);

        tvClassLevelLabel.setText(classlevelText);
        tvStudyClassLabel.setText(studyClassText);
        tvClassLevelLabel.setTypeface(tvClassLevelLabel.getTypeface(), Typeface.BOLD);
        tvStudyClassLabel.setTypeface(tvStudyClassLabel.getTypeface(), Typeface.BOLD);
        // TYPE_NULL keeps the soft keyboard from opening, so both fields act only as triggers for
        // the list dialogs.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);

        nextButton.setText(btnNextText);

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
        }

        // Before the level list has loaded the names list is empty, so a tap here does nothing.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        // Checks run in order: no level chosen gives the select-level alert. A chosen level with
        // no classroom names, whether still loading or empty, gives the no-classroom alert. Only
        // otherwise does the list open.
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else if (classroomStrList.size() <= 0) {
                    showAlertDialog(noClassroomText);
                } else
                if (classroomStrList != null && classroomStrList.size() > 0) {
                    showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                }
            }
        });

        // Acts only on ACTION_UP and returns true for it, so the EditText does not handle that
        // touch itself. Other actions return false and pass through.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if (classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Same order of checks as the classroom row's click listener, run on touch release.
        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else if (classroomStrList.size() <= 0) {
                        showAlertDialog(noClassroomText);
                    } else
                    if (classroomStrList != null && classroomStrList.size() > 0) {
                        showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Picking the level already shown only closes the dialog. Picking a different one, say
        // position 2, sets classLevelIndex to 2 and clears the classroom text, index and names. It
        // then takes the ID from classLevelList.get(2) and fetches that level's classrooms with
        // the loader showing.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedString = parent.getItemAtPosition(position).toString();
                if (!etClassLevel.getText().toString().trim().equals(selectedString)) {
                    classLevelIndex = position;
                    etClassLevel.setText(selectedString);
                    ///////////////////////////////////////////////////////
                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);

                    // Zeroing the classroom ID makes isValid fail until a classroom of the new
                    // level is picked.
                    currentClassroomId = 0;
                    currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                    ///////////////////////////////////////////////////////
                    loading.setVisibility(View.VISIBLE);
                    getClassroomData(currentClassLevelId);
                }
                // Nulling the field after dismiss makes the next showCustomListViewDialog build a
                // fresh dialog.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };
        // Sets the classroom index, text and ID only when the picked name differs from the one
        // shown. The ID comes from classroomList at the same position as the name.
        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedString = parent.getItemAtPosition(position).toString();
                if (!etStudyClass.getText().toString().trim().equals(selectedString)) {
                    classroomIndex = position;
                    etStudyClass.setText(selectedString);
                    ///////////////////////////////////////////////////////
                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                    ///////////////////////////////////////////////////////
                }
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Moves on only when isValid passes. Otherwise it alerts about the first empty field,
        // level before classroom.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    goToPage2();
                } else {
                    if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else if (etStudyClass.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassText);
                    }
                }
            }
        });
    }
    /**
     * Records the new fragment on the activity, then swaps it into the mainContent container.
     * commit only schedules the transaction, so the swap happens later on the main thread.
     */
    private void replaceFragment(Fragment fragment)
    {
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, fragment).commit();
    }
    /**
     * The selected-student list is cleared so the next screen starts with no students picked. The
     * current lists, indexes and IDs are stored so this screen can be restored from SNdata later.
     */
    private void goToPage2() {
        sNdata.setBsSelectedStudentList(null);
        sNdata.setClassLevelList(classLevelList);
        sNdata.setClassroomList(classroomList);
        sNdata.setClassLevelIndex(classLevelIndex);
        sNdata.setClassroomIndex(classroomIndex);
        sNdata.setCurrentClassLevelId(currentClassLevelId);
        sNdata.setCurrentClassroomId(currentClassroomId);

        SendNewsSelectIndividualFragment fragment = new SendNewsSelectIndividualFragment();
        fragment.setsNdata(sNdata);
        replaceFragment(fragment);
    }

    /**
     * Both IDs start at 0 and are set only from model lists, so positive values mean both pickers
     * hold a real choice.
     */
    private boolean isValid() {
        if (currentClassLevelId > 0 && currentClassroomId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If either name list is empty, the level list is fetched again when connected, or the loader
     * is hidden when offline. If both lists are filled, the field texts are restored from the
     * saved indexes. The connection state is reported to the activity in every branch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (classlevelStrList == null || classlevelStrList.size() == 0 || classroomStrList == null || classroomStrList.size() == 0 ) {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                // Blocks all touches on the window while levels load. Both callbacks of
                // getClassLevelData clear the flag again.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCHABLE, LayoutParams.FLAG_NOT_TOUCHABLE);
                getClassLevelData();
            }
        } else {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
            // Reached after setsNdata has filled both lists, or when the screen resumes with them
            // still held. The saved indexes select the texts to show.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            etStudyClass.setText(classroomStrList.get(classroomIndex));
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any alert still showing is dismissed first, so at most one alert from this screen is open.
     */
    private void showAlertDialog(String message){
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }

        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    /**
     * Any open list dialog is dismissed first. itemIndex is passed to the dialog along with the
     * list, its click handler and a text colour.
     */
    private void showCustomListViewDialog(List<String> dataList, AdapterView.OnItemClickListener clickListener, int itemIndex ) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            customListViewDialogNoHeader.dismiss();
            customListViewDialogNoHeader = null;
        }

        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), dataList, clickListener , getResources().getColor(R.color.signup_text), itemIndex);
        customListViewDialogNoHeader.show();
    }

    /**
     * On success with non-null data, the level models are replaced and the names rebuilt, and the
     * loader is hidden only in that case. Both callbacks clear the touch block set in onResume,
     * whether or not data arrived.
     */
    private void getClassLevelData() {
        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(new CallGetStudentClassLevelAPI.CallAPIEventListener() {

            @Override
            public void onCallSuccess(List<SchoolLevelDataModel> data) {
                if (data != null) {
                    classLevelList = data;
                    classlevelStrList.clear();
                    loading.setVisibility(View.GONE);
                    for (SchoolLevelDataModel item : classLevelList)
                    {
                        classlevelStrList.add(item.getLevelName());
                    }
                }

                // Uses the activity kept in onCreate and skips the window change once it is
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (activity != null && !activity.isFinishing()) {
                    activity.getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * classlevelId is captured by the callbacks and compared with currentClassLevelId to drop
     * stale replies. For example, if level 3 and then level 5 are picked before level 3's reply
     * arrives, that reply sees current ID 5 and returns. The classroom list then holds only level
     * 5's rooms.
     */
    private void getClassroomData(int classlevelId) {
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(new CallGetSchoolClassroomAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolClassroomDataModel> data) {
                if (classlevelId != currentClassLevelId) {
                    return;
                }
                // A null result leaves the previous classroom lists in place and the loader still
                // visible.
                if (data != null) {
                    classroomList = data;
                    classroomStrList.clear();
                    loading.setVisibility(View.GONE);
                    for (SchoolClassroomDataModel item : classroomList)
                    {
                        classroomStrList.add(item.getClassroomName());
                    }
                }
            }

            @Override
            public void onCallFailed() {
                if (classlevelId != currentClassLevelId) {
                    return;
                }
                // Hides the loader and clears the level, so the classroom field asks for a level
                // and the same level can be picked again.
                loading.setVisibility(View.GONE);
                etClassLevel.setText(null);
                currentClassLevelId = 0;
            }
        });

        // Requests classrooms for the signed-in user's school and the given level. Results arrive
        // through the listener set above.
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), classlevelId);
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Copies lists, indexes and IDs from the given SNdata, which must be non-null, and rebuilds
     * each name list whose model list is present. It touches no views, so it can run before
     * onCreateView; onResume later shows the restored texts.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;

        classLevelList = sNdata.getClassLevelList();
        classroomList = sNdata.getClassroomList();
        classLevelIndex = sNdata.getClassLevelIndex();
        classroomIndex = sNdata.getClassroomIndex();
        currentClassLevelId = sNdata.getCurrentClassLevelId();
        currentClassroomId = sNdata.getCurrentClassroomId();

        // A null model list leaves its name list as it was. onResume then treats an empty name
        // list as a reason to reload from the server.
        if (classLevelList != null) {
            classlevelStrList.clear();
            for (SchoolLevelDataModel item : classLevelList)
            {
                classlevelStrList.add(item.getLevelName());
            }
        }
        if (classroomList != null) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel item : classroomList)
            {
                classroomStrList.add(item.getClassroomName());
            }
        }
    }
}
