/*
 * Lets the user pick a class level and then a classroom from lists loaded from the server, and
 * passes the choice on to the next page. Each read-only field opens a list dialog. Picking a level
 * clears the classroom and fetches that level's classrooms, and picking a classroom records its
 * id. Indexes, ids and lists live in fields that are shared with an SNdata object: setsNdata
 * copies them in, and goToPage2 copies them back out before the page is replaced with the
 * individual-selection fragment. onResume fetches class levels only when a display list is empty;
 * otherwise it restores the field texts from the saved indexes.
 */
package school.dranolix.jabjaiapp.sendnews.addgroupsendnews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import school.dranolix.jabjaiapp.utils.UserData;

public class SNCGSelectClassRoomFragment extends Fragment {

    private static MainActivity activity = null;

    private View mView;
    private EditText etClassLevel;
    private EditText etStudyClass;
    private TextView tvClassLevelLabel;
    private TextView tvStudyClassLabel;
    private Button nextButton;

    private CustomAlertDialog customAlertDialog;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;

    private View loading;
    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;

    private String noClassroomText;
    private String classlevelText;
    private String studyClassText;
    private String pleaseSelectClassLevelText;
    private String pleaseSelectClassText;
    private String btnNextText;
    private String alertText;

    private AdapterView.OnItemClickListener classLevelHandler;
    private AdapterView.OnItemClickListener classroomHandler;

    // data model
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    /**
     * Display names built in the same order as classLevelList and classroomList, so a dialog row
     * position is also the index into the matching model list.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();
    /**
     * Positions of the current choice in both the model list and the string list; they are passed
     * to the dialog to mark the current row.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    /**
     * Server ids of the current choice, where 0 means nothing is chosen; isValid accepts only
     * values above 0.
     */
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;

    private SNdata sNdata;

    /**
     * If the language is neither TH nor EN, no loader runs and every text field stays null.
     */
    private void loadStringResource() {
        UserData.Language language = UserData.getUserLanguage(getActivity());
        if (language == UserData.Language.TH) //Thailand
            loadStringTH();
        else if (language == UserData.Language.EN) //English
            loadStringEN();
    }

    private void loadStringTH() {
        noClassroomText = getString(R.string.no_classroom);
        classlevelText = getString(R.string.level);
        studyClassText = getString(R.string.study_class);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_class);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
    }

    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = getString(R.string.study_class_eng);
        pleaseSelectClassLevelText = getString(R.string.please_select_levels_eng);
        pleaseSelectClassText = getString(R.string.please_select_class_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
    }

    /**
     * Returns a fragment with an empty argument bundle; all real state arrives later through
     * setsNdata.
     */
    public static SNCGSelectClassRoomFragment newInstance() {

        SNCGSelectClassRoomFragment fragment = new SNCGSelectClassRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded first because the title below uses pleaseSelectClassText.
        loadStringResource();
        MainActivity activity = (MainActivity) getActivity();
        activity.updateTitleBarText(pleaseSelectClassText);
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_send_news_select_class_room, container, false);
        initInstances(rootView);
        return rootView;
    }

    private void initInstances(View view) {
        loading = view.findViewById(R.id.loading);
        tvClassLevelLabel = (TextView) view.findViewById(R.id.lblClassLevel);
        tvStudyClassLabel = (TextView) view.findViewById(R.id.lblStudyClass);
        etClassLevel = (EditText) view.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) view.findViewById(R.id.etStudyClass);
        nextButton = (Button) view.findViewById(R.id.btnNext);

        tvClassLevelLabel.setText(classlevelText);
        tvStudyClassLabel.setText(studyClassText);

        // set style bold
        tvClassLevelLabel.setTypeface(tvClassLevelLabel.getTypeface(), Typeface.BOLD);
        tvStudyClassLabel.setTypeface(tvStudyClassLabel.getTypeface(), Typeface.BOLD);

        // TYPE_NULL keeps the soft keyboard from opening, so the text only changes through the
        // list handlers and the API callbacks.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etClassLevel.setHint(classlevelText);

        etStudyClass.setInputType(InputType.TYPE_NULL);
        etStudyClass.setHint(studyClassText);

        // Only ACTION_UP opens the dialog and is consumed, which keeps one tap from opening it
        // once for each touch event.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {

                    // show classLevel data
                    if(classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {

                    // The checks run in this order: no level gives the select-level alert, and a
                    // chosen level with an empty classroom list gives the no-classroom alert. The
                    // list is also still empty while getClassroomData is loading.
                    if(etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    }
                    else if(classroomStrList.size() <= 0) {
                        showAlertDialog(noClassroomText);
                    }
                    else if(classroomStrList != null && classroomStrList.size() > 0) {
                        showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                    }

                    return true;
                }
                return false;
            }
        });


        // Both handlers are assigned after the touch listeners, which is fine because those
        // listeners read the handler fields only when a tap happens.
        classLevelHandler = new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(android.widget.AdapterView<?> parent, View view, final int position, long id) {

                String selectedValue = parent.getItemAtPosition(position).toString();
                // Picking the already-shown level skips the reload and only closes the dialog.
                if(!etClassLevel.getText().toString().trim().equals(selectedValue)) {

                    classLevelIndex = position;
                    etClassLevel.setText(selectedValue);
                    // Changing level resets the classroom index, names, text and id, so an old
                    // classroom can never pair with the new level.
                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);
                    currentClassroomId = 0;

                    // The position maps straight into classLevelList because classlevelStrList was
                    // built from it in the same order; tapping the second row gives position 1 and
                    // classLevelList.get(1).getLevelID().
                    currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                    loading.setVisibility(View.VISIBLE);
                    getClassroomData(currentClassLevelId);
                }
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        classroomHandler = new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(android.widget.AdapterView<?> parent, View view, final int position, long id) {

                String selectedValue = parent.getItemAtPosition(position).toString();
                // As with levels, a repeat pick changes nothing; a new pick takes the id from
                // classroomList at the same position as the row.
                if(!etStudyClass.getText().toString().trim().equals(selectedValue)) {
                    classroomIndex = position;
                    etStudyClass.setText(selectedValue);

                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                }
                // The dialog is dismissed and dropped in every case, so showCustomListViewDialog
                // always builds a fresh one.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid())
                    goToPage2();

                else {
                    // When both fields have text but an id is still 0, neither branch matches and
                    // no alert is shown.
                    if (etClassLevel.getText().toString().trim().length() == 0)
                        showAlertDialog(pleaseSelectClassLevelText);
                    else if (etStudyClass.getText().toString().trim().length() == 0)
                        showAlertDialog(pleaseSelectClassText);
                }
            }
        });
    }

    private void replaceFragment(Fragment newFragment) {
        ((MainActivity) getActivity()).setCurrentFragment(newFragment);

        // The fragment in mainContent is replaced and committed without adding it to the back
        // stack. The activity's current-fragment record is updated first.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.mainContent, newFragment).commit();
    }

    private void goToPage2() {
        // The selected student list is reset to null on every advance. The lists, indexes and ids
        // are written into sNdata, so setsNdata must have been called before this runs, because
        // sNdata is dereferenced here.
        sNdata.setBsSelectedStudentList(null);
        sNdata.setClassLevelList(classLevelList);
        sNdata.setClassroomList(classroomList);
        sNdata.setClassLevelIndex(classLevelIndex);
        sNdata.setClassroomIndex(classroomIndex);
        sNdata.setCurrentClassLevelId(currentClassLevelId);
        sNdata.setCurrentClassroomId(currentClassroomId);

        SNCGSelectIndividualFragment fragment = new SNCGSelectIndividualFragment();
        fragment.setsNdata(sNdata);
        replaceFragment(fragment);
    }

    private boolean isValid() {
        // Both ids must be above 0. A failed classroom fetch sets currentClassLevelId back to 0,
        // which also fails this check.
        return currentClassLevelId > 0 && currentClassroomId > 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh page has both string lists empty, so it fetches class levels. Classrooms are
        // fetched only after a level is picked.
        if(classlevelStrList == null || classlevelStrList.size() == 0 ||
                classroomStrList == null || classroomStrList.size() == 0) {
            loading.setVisibility(View.VISIBLE);
            getClassLevelData();
        }
        else {
            // This branch runs when setsNdata filled both lists. The saved indexes must be within
            // those lists, or get throws.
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

    private void showAlertDialog(String message) {
        // Any alert still showing is closed first, so at most one alert built here is on screen.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    private void showCustomListViewDialog(List<String> data, AdapterView.OnItemClickListener handler, int selectedIndex) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            customListViewDialogNoHeader.dismiss();
            customListViewDialogNoHeader = null;
        }
        // selectedIndex lets the dialog mark the current choice, and the handler receives the row
        // the user taps.
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), data, handler, getResources().getColor(R.color.signup_text), selectedIndex);
        customListViewDialogNoHeader.show();
    }

    private void getClassLevelData() {

        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(new CallGetStudentClassLevelAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolLevelDataModel> classlevelList) {

                // Only a non-null result replaces the level lists and hides the loading view; a
                // failure only hides it.
                if(classlevelList != null) {
                    classLevelList = classlevelList;
                    classlevelStrList.clear();

                    loading.setVisibility(View.GONE);
                    for (SchoolLevelDataModel classLevelDataModel: classLevelList) {
                        classlevelStrList.add(classLevelDataModel.getLevelName());
                    }
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
            }
        });
        // Class levels are requested for the school id stored in UserData.
        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * levelID is captured per request, so each callback can compare it with the level selected
     * when the reply arrives.
     */
    private void getClassroomData(final int levelID) {

        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(new CallGetSchoolClassroomAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolClassroomDataModel> classroomListData) {

                // A null result or a reply for a level no longer selected leaves the existing
                // classroom lists as they were.
                if(classroomListData != null && levelID == currentClassLevelId) {
                    classroomList = classroomListData;
                    classroomStrList.clear();

                    loading.setVisibility(View.GONE);
                    for (SchoolClassroomDataModel classroomDataModel : classroomList) {
                        classroomStrList.add(classroomDataModel.getClassroomName());
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failure for a level that is no longer selected is ignored, so it cannot clear
                // a newer choice.
                if (levelID != currentClassLevelId)
                    return;
                loading.setVisibility(View.GONE);
                // Clearing the level text and id makes the user pick the level again. The
                // classroom fields were already cleared when this level was picked.
                etClassLevel.setText(null);
                currentClassLevelId = 0;
            }
        });
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), levelID);
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Copies every selection field from sNdata and rebuilds the name lists in model order. With
     * both lists non-empty, onResume restores the texts and does not refetch.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;

        classLevelList = sNdata.getClassLevelList();
        classroomList = sNdata.getClassroomList();
        classLevelIndex = sNdata.getClassLevelIndex();
        classroomIndex = sNdata.getClassroomIndex();
        currentClassLevelId = sNdata.getCurrentClassLevelId();
        currentClassroomId = sNdata.getCurrentClassroomId();

        if(classLevelList != null) {
            classlevelStrList.clear();
            for (SchoolLevelDataModel classLevelDataModel: classLevelList) {
                classlevelStrList.add(classLevelDataModel.getLevelName());
            }
        }

        if(classroomList != null) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel classroomDataModel : classroomList) {
                classroomStrList.add(classroomDataModel.getClassroomName());
            }
        }
    }
}
