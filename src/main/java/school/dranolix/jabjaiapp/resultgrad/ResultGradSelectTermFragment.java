/*
 * Shows the screen where a user picks a school year and a semester before viewing academic
 * results. Each resume checks connectivity, shows the loading view, blocks window touches, and
 * then chains calls: server status, then authentication, then grade permission, then the year
 * list. Every callback in that chain clears the touch block again. Picking a year clears the term
 * picker and fetches that year's terms. The Next button packs the selection into a ResultGradModel
 * and replaces this fragment with ResultGradAllFragment. The host must be a MainActivity, and
 * setGYModel must be called before the view is created.
 */
package school.dranolix.jabjaiapp.resultgrad;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.resultgrad.callapi.CallGetPermissionYearAPI;
import school.dranolix.jabjaiapp.resultgrad.callapi.CallGetTermSelectAPI;
import school.dranolix.jabjaiapp.resultgrad.callapi.CallGetYearSelectAPI;
import school.dranolix.jabjaiapp.resultgrad.model.YearModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class ResultGradSelectTermFragment extends Fragment {

    /**
     * Display names for the year and term pickers. YearStrList is kept parallel to YearIDList, so
     * position i in the year dialog maps to YearIDList.get(i).
     */
    private List<String> YearStrList = new ArrayList<>();
    private List<String> TermStrList = new ArrayList<>();
    /**
     * IDs matching YearStrList and TermStrList by index. Each success callback appends a name and
     * its ID together, so the two lists stay the same length.
     */
    private List<String> YearIDList = new ArrayList<>();
    private List<String> TermIDList = new ArrayList<>();
    private List<String> YearList = new ArrayList<>();
    private List<String> TermList = new ArrayList<>();


    private View mView;
    private MainActivity activity;
    /**
     * Selection carried back from a previous visit. initInstances reads it without a null check,
     * so it must be set through setGYModel before onCreateView runs.
     */
    private ResultGradModel GYModel;


    private EditText etSchoolYear, etSemester;
    private TextView lblSchool, lblSemester;
    private Button nextButton;

    /**
     * Client and cached listener for the combined year/term endpoint used by getYearTerm. The
     * listener is built once and reused on later calls.
     */
    private CallGetYearTermAPI mcallGetDateTopupmoneyAPI;
    private CallGetYearTermAPI.CallAPIEventListener getCallGetDateTopupmoneyAPIListener;
    private List<GetYearTermModel> getYearTermModelsList;
    private List<YearModel> yearModelList;

    private ExitAppDialog exitAppDialog;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private CustomAlertDialogLeave customAlertDialogNewsHomework;
    private CustomAlertDialog customAlertDialog;


    /**
     * Localized UI texts, filled by loadStringTH or loadStringEN in onCreate before any view uses
     * them.
     */
    private String alertText, btnNextText, titlebarText, pleaseselectyears, pleaseselectterm, schoolYearText, semesterText, selectTitle, nodata, connectionFailed;

    /**
     * The year and term the user has picked. goToPage2 forwards them to the results page.
     */
    private String currentYearId, currentYearString, currentTermId, currentTermString;
    private View loading;

    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private String alertTitlePassword;
    private CallGetPermissionYearAPI callGetPermissionYearAPI;
    private CallGetYearSelectAPI callGetYearSelectAPI;
    private CallGetTermSelectAPI callGetTermSelectAPI;
    /**
     * Item handlers for the year and term dialogs. They are assigned after the click and touch
     * listeners are registered, but those listeners only read the fields when tapped, so the
     * handlers exist by then.
     */
    private AdapterView.OnItemClickListener YearHandler;
    private AdapterView.OnItemClickListener TermHandler;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private LinearLayout yearLayout,semesterLayout;


    /**
     * Picks the Thai or English text set from the stored user language. For any other language
     * value, every text field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language
                .EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        this.alertText = this.getString(R.string.alert);
        this.btnNextText = this.getString(R.string.next);
        this.titlebarText = this.getString(R.string.grad_title);
        this.pleaseselectyears = this.getString(R.string.grad_please_select_year);
        this.pleaseselectterm = this.getString(R.string.grad_please_select_term);
        this.schoolYearText = this.getString(R.string.schoolYear);
        this.semesterText = this.getString(R.string.semester);
        // Thai hints are built by plain concatenation with no separating space. initInstances adds
        // the space only for English.
        this.selectTitle = "กรุณาเลือก";
        this.nodata = "ยังไม่มีการแจ้งผลการเรียน";
        this.connectionFailed = this.getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        this.alertText = this.getString(R.string.alert_eng);
        this.btnNextText = this.getString(R.string.next_eng);
        this.titlebarText = "Academic Result";
        this.pleaseselectyears = this.getString(R.string.grad_please_select_year_eng);
        this.pleaseselectterm = this.getString(R.string.grad_please_select_term_eng);
        this.schoolYearText = this.getString(R.string.schoolYear_eng);
        this.semesterText = this.getString(R.string.semester_eng);
        this.selectTitle = "Please select";
        this.nodata = "Academic Result not Available";
        this.connectionFailed = this.getString(R.string.connection_fail_eng);

    }

    /**
     * Creates the fragment with an empty argument bundle. The selection state arrives through
     * setGYModel, not through arguments.
     */
    public static ResultGradSelectTermFragment newInstance() {
        ResultGradSelectTermFragment fragment = new ResultGradSelectTermFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must load before updateTitleBarText, which reads titlebarText. The cast to
        // MainActivity throws ClassCastException under any other host.
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(titlebarText);
        // These lists are created here rather than at declaration, so they are ready before the
        // first network callback writes to them.
        getYearTermModelsList = new ArrayList<GetYearTermModel>();
        yearModelList = new ArrayList<YearModel>();
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_grad_select_term, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        loading = rootView.findViewById(R.id.loading);

        yearLayout = (LinearLayout) rootView.findViewById(R.id.year_layout);
        semesterLayout = (LinearLayout) rootView.findViewById(R.id.semester_layout);

        etSchoolYear = (EditText) rootView.findViewById(R.id.etSchoolYear);
        etSemester = (EditText) rootView.findViewById(R.id.etSemester);
        nextButton = (Button) rootView.findViewById(R.id.btnNext);
        // TYPE_NULL keeps the soft keyboard from opening. The fields act only as tap targets that
        // open the picker dialogs.
        etSchoolYear.setInputType(InputType.TYPE_NULL);
        etSemester.setInputType(InputType.TYPE_NULL);
        lblSchool = (TextView) rootView.findViewById(R.id.lblSchoolYear);
        lblSemester = (TextView) rootView.findViewById(R.id.lblSemester);
        lblSchool.setText(this.schoolYearText);
        lblSemester.setText(this.semesterText);
        lblSchool.setTypeface(lblSchool.getTypeface(), Typeface.BOLD);
        lblSemester.setTypeface(lblSemester.getTypeface(), Typeface.BOLD);
        // Hint example for English: "Please select" + " " + the school-year label. In Thai the two
        // strings are joined directly.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etSchoolYear.setHint(this.selectTitle + this.schoolYearText);
            etSemester.setHint(this.selectTitle + this.semesterText);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language
                .EN) {
            etSchoolYear.setHint(this.selectTitle + " " + this.schoolYearText);
            etSemester.setHint(this.selectTitle + " " + this.semesterText);
        }
        // Loading stays visible from view creation until a network callback hides it in onResume's
        // chain.
        loading.setVisibility(View.VISIBLE);
        nextButton.setText(this.btnNextText);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Connectivity is rechecked on every tap. Validation and navigation run only when
                // online, and MainActivity is told the current state either way.
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    // Validation is whitespace-insensitive. If it fails, the year check runs
                    // first, so a user missing both fields sees only the year prompt.
                    if (isValid()) {
                        goToPage2();
                    } else if (etSchoolYear.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseselectyears);
                    } else if (etSemester.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseselectterm);
                    }
                }
            }
        });


        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year dialog opens only after a year list has arrived. Before that, taps do
                // nothing.
                if (YearStrList != null && YearStrList.size() > 0) {
                    showCustomListViewDialog(YearStrList, YearHandler);
                }
            }
        });

        semesterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The semester picker needs a chosen year first, because terms are fetched per
                // year in YearHandler.
                if (etSchoolYear.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseselectyears);
                } else if (TermStrList != null && TermStrList.size() > 0) {
                    showCustomListViewDialog(TermStrList, TermHandler);
                }
            }
        });

        etSchoolYear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the dialog and is consumed. Returning false for
                // down and move lets the EditText keep its default handling of those events.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (YearStrList != null && YearStrList.size() > 0) {
                        showCustomListViewDialog(YearStrList, YearHandler);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        etSemester.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etSchoolYear.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseselectyears);
                    } else if (TermStrList != null && TermStrList.size() > 0) {
                        showCustomListViewDialog(TermStrList, TermHandler);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });


        YearHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped text is compared with the field. Re-picking the same year only closes
                // the dialog and does not refetch terms.
                String str = parent.getItemAtPosition(position).toString();
                if (!etSchoolYear.getText().toString().trim().equals(str)) {
                    etSchoolYear.setText(str);
                    // Position indexes YearIDList, relying on it staying parallel to the
                    // YearStrList shown in the dialog.
                    currentYearId = YearIDList.get(position);
                    currentYearString = str;
                    // Clearing the old terms and the semester field before the fetch stops a term
                    // from a previous year being submitted with the new year.
                    TermStrList.clear();
                    etSemester.setText(null);
                    currentTermId = "";
                    getTermGrade(currentYearId);

                }
                // Both handlers dismiss and null the shared dialog reference, so the next
                // showCustomListViewDialog starts from a fresh dialog.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        TermHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = parent.getItemAtPosition(position).toString();
                if (!etSemester.getText().toString().trim().equals(str)) {
                    etSemester.setText(str);
                    currentTermString = str;
                }
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Restores the selection from a previous visit. Term names are copied in so the semester
        // picker works without refetching. currentTermId is not restored.
        if (GYModel.getCurrentYearString() != null) {
            etSchoolYear.setText(GYModel.getCurrentYearString());
            currentYearId = GYModel.getCurrentYearId();
            currentYearString = GYModel.getCurrentYearString();
        }

        if (GYModel.getCurrentTermString() != null) {
            etSemester.setText(GYModel.getCurrentTermString());
            currentTermString = GYModel.getCurrentTermString();
            TermStrList.addAll(GYModel.getTermStrList());
        }
    }

    /**
     * Rebuilds the term name and ID lists from the combined year/term results, keeping only
     * entries whose year name equals the given year.
     */
    private void setTerm(String year) {
        TermStrList.clear();
        TermIDList.clear();
        for (GetYearTermModel GYModel : getYearTermModelsList) {
            if (year.equals(GYModel.getYearName())) {
                TermStrList.add(GYModel.getTerm());
                TermIDList.add(GYModel.getTermID());
            }
        }
    }

    /**
     * Only one alert stays on screen: a still-showing previous alert is dismissed before the new
     * one is created.
     */
    private void showAlertDialog(String message) {
        if (customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), this.alertText, message);
        customAlertDialog.show();
    }

    private void showAlertSuccessDialog(String message) {
        if (customAlertDialogNewsHomework != null) {
            // The old dialog is dismissed only while the activity is not finishing, so no dismiss
            // call reaches a window that is being torn down.
            if (customAlertDialogNewsHomework.isShowing() && !getActivity().isFinishing()) {
                customAlertDialogNewsHomework.dismiss();
                customAlertDialogNewsHomework = null;
            }
        }
        customAlertDialogNewsHomework = new CustomAlertDialogLeave(getActivity(), this.alertText, message);
        customAlertDialogNewsHomework.show();
    }


    /**
     * The year and term pickers share one dialog field. Any showing instance is closed before the
     * new list and its click handler are shown.
     */
    private void showCustomListViewDialog(List<String> dataList, AdapterView.OnItemClickListener handler) {
        if (customListViewDialogNoHeader != null) {
            if (customListViewDialogNoHeader.isShowing()) {
                customListViewDialogNoHeader.dismiss();
                customListViewDialogNoHeader = null;
            }
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), dataList, handler, getResources().getColor(R.color.signup_text));
        customListViewDialogNoHeader.show();
    }

    /**
     * A field that holds only spaces counts as empty, because both values are trimmed before
     * comparison.
     */
    private boolean isValid() {
        if (etSchoolYear.getText().toString().trim().equals("") || etSemester.getText().toString().trim().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    private void goToPage2() {

        // Builds a fresh model holding the chosen year, its ID, the term name and the term name
        // list. ResultGradAllFragment can hand it back so initInstances can restore this screen.
        ResultGradModel gYTModel = new ResultGradModel();
        gYTModel.setCurrentTermString(currentTermString);
        gYTModel.setCurrentYearString(currentYearString);
        gYTModel.setCurrentYearId(currentYearId);
        // The live TermStrList is passed as-is, so later clears on this fragment affect the same
        // list object the model holds.
        gYTModel.setTermStrList(TermStrList);
        ResultGradAllFragment fragment = new ResultGradAllFragment();
        fragment.setGYTModel(gYTModel);
        replaceFragment(fragment);

    }


    @Override
    public void onResume() {
        super.onResume();
        // When offline, the load chain is skipped and loading is hidden. When online, touches are
        // blocked and checkServer starts the chain that ends in getYearGrade.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loading.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);
            // Block touches until the server responds
            if (getActivity() != null && !getActivity().isFinishing()) {
                // FLAG_NOT_TOUCHABLE stays set until some callback in the chain calls clearFlags.
                // Every success and failure branch below clears it.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager
                        .LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        }
    }

    /**
     * Loads years and terms in one call. Duplicate year names are reduced to their first
     * occurrence. Example: names 2566, 2566, 2567 with IDs 10, 11, 12 give YearStrList [2566,
     * 2567] and YearIDList [10, 12].
     */
    private void getYearTerm() {
        if (getCallGetDateTopupmoneyAPIListener == null) {
            getCallGetDateTopupmoneyAPIListener = new CallGetYearTermAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<GetYearTermModel> results) {
                    getYearTermModelsList.clear();
                    getYearTermModelsList.addAll(results);
                    YearStrList.clear();
                    YearIDList.clear();
                    loading.setVisibility(View.GONE);
                    for (GetYearTermModel GYModel : getYearTermModelsList) {
                        if (!YearStrList.contains(GYModel.getYearName())) {
                            YearStrList.add(GYModel.getYearName());
                            YearIDList.add(GYModel.getYearID());
                        }
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed(String message) {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        mcallGetDateTopupmoneyAPI = new CallGetYearTermAPI(getActivity());
        mcallGetDateTopupmoneyAPI.setCallAPIEventListener(getCallGetDateTopupmoneyAPIListener);
        // The stored user ID is parsed as a long. A non-numeric value throws NumberFormatException
        // before the call is made.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        mcallGetDateTopupmoneyAPI.call(userId);
    }

    /**
     * Asks the server whether this user may see grades for the school. Only a true answer
     * continues to the year list. Otherwise the "no results available" dialog is shown.
     */
    private void getPermissionGrade() {
        callGetPermissionYearAPI = new CallGetPermissionYearAPI(getActivity());
        callGetPermissionYearAPI.setCallAPIEventListener(new CallGetPermissionYearAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(boolean teacher) {
                loading.setVisibility(View.GONE);
                // Converting the boolean to text and comparing it with "true" gives the same
                // branch as testing teacher directly.
                if (String.valueOf(teacher).equals("true")) {
                    getYearGrade();
                } else {
                    showAlertSuccessDialog(nodata);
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
        });
        long userid = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolid = UserData.getSchoolID(getActivity());
        callGetPermissionYearAPI.call(schoolid, userid);
    }

    /**
     * Fetches the school's selectable years. Names are deduplicated the same way as in
     * getYearTerm, keeping the first ID per name. Loading was already hidden by the permission
     * callback, so this callback only restores touches.
     */
    private void getYearGrade() {
        callGetYearSelectAPI = new CallGetYearSelectAPI(getActivity());
        callGetYearSelectAPI.setCallAPIEventListener(new CallGetYearSelectAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<YearModel> Yearlist) {
                yearModelList.clear();
                yearModelList.addAll(Yearlist);
                YearStrList.clear();
                YearIDList.clear();
                for (YearModel GYModel : yearModelList) {
                    if (!YearStrList.contains(GYModel.getYearName())) {
                        YearStrList.add(GYModel.getYearName());
                        YearIDList.add(GYModel.getYearID());
                    }
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        long schoolid = UserData.getSchoolID(getActivity());
        callGetYearSelectAPI.call(schoolid);
    }

    /**
     * Fetches the term names for the chosen year ID. On a null result, TermStrList stays empty
     * from YearHandler's clear, so the semester dialog will not open.
     */
    private void getTermGrade(String currentYearId) {
        callGetTermSelectAPI = new CallGetTermSelectAPI(getActivity());
        callGetTermSelectAPI.setCallAPIEventListener(new CallGetTermSelectAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<String> dataArray) {
                loading.setVisibility(View.GONE);
                if (dataArray != null) {
                    // TermList is pointed at the returned list itself. TermStrList gets a copy of
                    // its elements, so the dialog list is separate from the server's list.
                    TermList = dataArray;
                    TermStrList.clear();
                    for (String term : TermList) {
                        TermStrList.add(term);
                    }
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
        });
        long schoolid = UserData.getSchoolID(getActivity());
        long userid = Long.parseLong(UserData.getUserID(getActivity()));
        callGetTermSelectAPI.call(schoolid, currentYearId, userid);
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

    /**
     * Records the new fragment on MainActivity and swaps it into mainContent.
     * commitAllowingStateLoss lets callbacks that arrive after the state is saved still navigate,
     * at the risk of the change being lost if the activity is later restored.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContent, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Verifies the stored user, token and school with the server. A non-null result is routed
     * through stateAuthenModel, and a null result shows a "Fail" toast. The listener is created
     * once and reused on each resume.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    } else {
                        Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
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
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String platformToken = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, platformToken, schoolId);
    }

    /**
     * Maps the server's description text to the next step. Switching on a null String throws
     * NullPointerException, so a description must be present.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        authenicationModel.getRequestDataDescribe();
        switch (authenicationModel.getRequestDataDescribe()) {
            case "Success":
                getPermissionGrade();
                break;
            // Students with an outdated password still continue to the permission check. Other
            // user types stop here with loading hidden.
            case "User Not Update PassWord":
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    getPermissionGrade();
                } else {
                    loading.setVisibility(View.GONE);
                }
                break;
            // Deleted users, token mismatches and unknown users all log out. Any other description
            // only hides the loading view.
            case "User Delete":
                logout();
                break;
            case "Token Not Match":
                logout();
                break;
            case "User Not Found":
                logout();
                break;
            default:
                loading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The activity is fetched again because the fragment may have been detached by the time a
     * callback arrives. Logout is skipped when there is no activity.
     */
    private void logout() {
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Any previous password dialog is dismissed first. OK opens ChangePasswordActivity, and Cancel
     * leaves the user on this screen.
     */
    private void showAlertPasswordDialog(String message) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), message);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }


    /**
     * Exposes the selection model so the host can read or pass it along.
     */
    public ResultGradModel getGYModel() {
        return GYModel;
    }

    public void setGYModel(ResultGradModel GYModel) {
        this.GYModel = GYModel;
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
     * First step of the resume chain. A status code of 200 continues to authentication. Any other
     * code replaces this screen with a notice showing the server's message.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel authenicationModel) {
                int code = authenicationModel.getServerStatusCode();
                String headTitle = authenicationModel.getServerMessage();
                if (code == 200) {
                    checkStatus();
                } else {
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(headTitle);
                    replaceFragment(noticeDetailFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failed status call shows a dialog whose OK ends the whole process through
                // System.exit(0).
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * The listener is set after show(). OK terminates the app, and no other action is wired.
     */
    private void showExitApp(String message) {
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

}
