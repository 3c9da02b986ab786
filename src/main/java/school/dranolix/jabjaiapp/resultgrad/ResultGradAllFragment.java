/*
 * Shows a student's grade result: a school header, student details, an overall average, and
 * subjects split into four course-group lists. The lists are created in onCreate, views are bound
 * and adapters attached in onActivityCreated, and each online onResume fetches results through
 * CallGetGradeResultAPI for the year and term held in GYTModel. The success callback appends every
 * subject to subjectResultModelList, then updateUI fills the header and calls sortList. sortList
 * refills the four group lists in place, because the adapters keep references to those exact list
 * objects. Callers must call setGYTModel before the fragment resumes, since onResume reads
 * GYTModel without a null check.
 */
package school.dranolix.jabjaiapp.resultgrad;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.resultgrad.adapter.SubjectGradeAdapter;
import school.dranolix.jabjaiapp.resultgrad.callapi.CallGetGradeResultAPI;
import school.dranolix.jabjaiapp.resultgrad.model.GradeResultModel;
import school.dranolix.jabjaiapp.resultgrad.model.SubjectResultModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class ResultGradAllFragment extends Fragment {
    private MainActivity activity;
    private TextView semesterTextView;
    private TextView yearTextView;
    private TextView nameTextView;
    private TextView codeTextView;
    private TextView majorTextView;
    private TextView levelTextView;
    private TextView classTextView;
    private TextView schoolTHTextView;
    private TextView schoolENGTextView;
    private ImageView schoolImageView;
    private TextView pointTextView;
    private TextView subjectTextView;
    private TextView gpaTextView;
    private TextView gradeAllTextView;
    private TextView averageTextView;
    private TextView nonMainTextView;
    private TextView nonAdditionalTextView;
    private TextView nonEventTextView;
    private TextView nonUncountTextView;
    private TextView mainTextView;
    private TextView additionalTextView;
    private TextView eventTextView;
    private TextView uncountTextView;
    private RecyclerView mainRecyclerView;
    private RecyclerView additionalRecyclerView;
    private RecyclerView eventRecyclerView;
    private RecyclerView uncountRecyclerView;
    private LinearLayoutManager mainLayoutManager, additionLayoutManager, eventLayoutManager, uncountLayoutManager;
    private SubjectGradeAdapter mainAdapter, additionAdapter, eventAdapter, uncountAdapter;
    /**
     * subjectResultModelList is the unsorted set from the latest fetch. The other four are the
     * same instances passed to the adapters in init, so they must be cleared and refilled rather
     * than reassigned, or the RecyclerViews would keep showing the old lists.
     */
    private List<SubjectResultModel> subjectResultModelList, mainSubjectResultModelList, additionSubjectResultModelList, eventSubjectResultModelList, uncountSubjectResultModelList;
    private SubjectListAdapter.OnStatusClickListener onStatusClickListener;
    private CallGetDataResultAPI.CallAPIEventListener getCallGetDataResultAPIListener;
    private CallGetGradeResultAPI callGetGradeResultAPI;
    private CallGetDataResultAPI mcallGetDateResultAPI;
    private View rootView, loading;
    /**
     * Supplied through setGYTModel. onResume reads its current year id and term string for the
     * request, and the advice screen receives the same instance.
     */
    private ResultGradModel GYTModel;
    private MenuItem adviceMenuItem, sortMenuItem;
    private String titlebarText, nameText, studentIDText, yearText, semesterText, classText, roomText, pointText, subjectText, yearlyText, mainText, additionalText, eventText, uncountText, patialyPaidText, bahtText, summaryText, listText, balanceText, majorText, dueText, adviceText, gpaTotalText, gpaText;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Only TH and EN load labels; for any other language every label field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Some Thai labels come from string resources and others are literals. Within this file,
     * yearlyText here holds the same value that updateUI compares the term against.
     */
    private void loadStringTH() {
        titlebarText = getString(R.string.grad_title);
        nameText = getString(R.string.name_tuition);
        studentIDText = "รหัสประจำตัว";
        yearText = getString(R.string.year_tuition);
        semesterText = getString(R.string.semester);
        classText = getString(R.string.class_tuition);
        roomText = getString(R.string.room_tuition);
        majorText = "สาขาวิชา";
        adviceText = "คำแนะนำ";
        gpaTotalText = "เกรดเฉลี่ยสะสม";
        subjectText = "วิชา";
        gpaText = "เกรด";
        yearlyText = "รายปี";
        mainText = "รายวิชาพื้นฐาน";
        additionalText = "รายวิชาเพิ่มเติม";
        eventText = "กิจกรรมพัฒนาผู้เรียน";
        uncountText = "เรียนเสริมไม่นับหน่วยกิต";
        pointText = "คะแนน /";
    }

    private void loadStringEN() {
        titlebarText = "Academic Result";
        nameText = getString(R.string.name_tuition_eng);
        studentIDText = getString(R.string.student_id_tuition_eng);
        yearText = getString(R.string.year_tuition_eng);
        semesterText = getString(R.string.semester_eng);
        classText = getString(R.string.class_tuition_eng);
        roomText = getString(R.string.room_tuition_eng);
        majorText = "Branch";
        adviceText = "Advice";
        gpaTotalText = "GPA";
        subjectText = "Subject";
        gpaText = "Grade";
        yearlyText = "Yearly";
        mainText = "Basic Course";
        additionalText = "Additional Course";
        eventText = "Learner Development Activity";
        uncountText = "Additional Class not Count Credit";
        pointText = "point /";
    }


    /**
     * The arguments Bundle is empty, so GYTModel is not set here; the caller still has to call
     * setGYTModel.
     */
    public static ResultGradAllFragment newInstance() {
        ResultGradAllFragment fragment = new ResultGradAllFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before updateTitleBarText below, which needs titlebarText to be filled.
        loadStringResource();

        // The cast throws ClassCastException unless the host is a MainActivity. The reference is
        // kept for replaceFragment.
        activity = ((MainActivity) getActivity());
        activity.setToolbarBackMode();
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(titlebarText);
        // The lists are created here, before init runs in onActivityCreated, so each adapter
        // receives a non-null list it can keep.
        subjectResultModelList = new ArrayList<SubjectResultModel>();
        mainSubjectResultModelList = new ArrayList<SubjectResultModel>();
        additionSubjectResultModelList = new ArrayList<SubjectResultModel>();
        eventSubjectResultModelList = new ArrayList<SubjectResultModel>();
        uncountSubjectResultModelList = new ArrayList<SubjectResultModel>();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept so assignUIElements can look up views after the view is created.
        rootView = inflater.inflate(R.layout.fragment_result_grad_all, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: init dereferences every view that assignUIElements looks up.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        loading = rootView.findViewById(R.id.loading);
        schoolImageView = (ImageView) rootView.findViewById(R.id.img_shops);
        schoolTHTextView = (TextView) rootView.findViewById(R.id.tv_school_name);
        schoolENGTextView = (TextView) rootView.findViewById(R.id.tv_school_name_en);
        semesterTextView = (TextView) rootView.findViewById(R.id.semester_text);
        yearTextView = (TextView) rootView.findViewById(R.id.year_text);
        nameTextView = (TextView) rootView.findViewById(R.id.name_text);
        codeTextView = (TextView) rootView.findViewById(R.id.code_text);
        majorTextView = (TextView) rootView.findViewById(R.id.major_text);
        levelTextView = (TextView) rootView.findViewById(R.id.level_text);
        classTextView = (TextView) rootView.findViewById(R.id.class_text);
        pointTextView = (TextView) rootView.findViewById(R.id.point_text);
        subjectTextView = (TextView) rootView.findViewById(R.id.subject_text);
        gpaTextView = (TextView) rootView.findViewById(R.id.average_text);
        gradeAllTextView = (TextView) rootView.findViewById(R.id.sum_text);
        averageTextView = (TextView) rootView.findViewById(R.id.number_text);
        nonMainTextView = (TextView) rootView.findViewById(R.id.not_main_text);
        nonAdditionalTextView = (TextView) rootView.findViewById(R.id.not_addition_text);
        nonEventTextView = (TextView) rootView.findViewById(R.id.not_event_text);
        nonUncountTextView = (TextView) rootView.findViewById(R.id.not_uncount_text);
        mainTextView = (TextView) rootView.findViewById(R.id.main_course_text);
        additionalTextView = (TextView) rootView.findViewById(R.id.addition_course_text);
        eventTextView = (TextView) rootView.findViewById(R.id.event_course_text);
        uncountTextView = (TextView) rootView.findViewById(R.id.uncount_course_text);
        mainRecyclerView = (RecyclerView) rootView.findViewById(R.id.subject_main_recyclerview);
        additionalRecyclerView = (RecyclerView) rootView.findViewById(R.id.subject_addition_recyclerview);
        eventRecyclerView = (RecyclerView) rootView.findViewById(R.id.subject_event_recyclerview);
        uncountRecyclerView = (RecyclerView) rootView.findViewById(R.id.subject_uncount_recyclerview);
    }

    private void init() {
        // Passing the view's current typeface with BOLD keeps its font family and only adds the
        // bold style.
        schoolTHTextView.setTypeface(schoolTHTextView.getTypeface(), Typeface.BOLD);
        schoolENGTextView.setTypeface(schoolENGTextView.getTypeface(), Typeface.BOLD);
        semesterTextView.setTypeface(semesterTextView.getTypeface(), Typeface.BOLD);
        yearTextView.setTypeface(yearTextView.getTypeface(), Typeface.BOLD);
        nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
        codeTextView.setTypeface(codeTextView.getTypeface(), Typeface.BOLD);
        majorTextView.setTypeface(majorTextView.getTypeface(), Typeface.BOLD);
        levelTextView.setTypeface(levelTextView.getTypeface(), Typeface.BOLD);
        classTextView.setTypeface(classTextView.getTypeface(), Typeface.BOLD);
        nonMainTextView.setTypeface(nonMainTextView.getTypeface(), Typeface.BOLD);
        nonAdditionalTextView.setTypeface(nonAdditionalTextView.getTypeface(), Typeface.BOLD);
        nonEventTextView.setTypeface(nonEventTextView.getTypeface(), Typeface.BOLD);
        nonUncountTextView.setTypeface(nonUncountTextView.getTypeface(), Typeface.BOLD);
        pointTextView.setTypeface(pointTextView.getTypeface(), Typeface.BOLD);
        subjectTextView.setTypeface(subjectTextView.getTypeface(), Typeface.BOLD);
        gpaTextView.setTypeface(gpaTextView.getTypeface(), Typeface.BOLD);
        mainTextView.setTypeface(mainTextView.getTypeface(), Typeface.BOLD);
        additionalTextView.setTypeface(additionalTextView.getTypeface(), Typeface.BOLD);
        eventTextView.setTypeface(eventTextView.getTypeface(), Typeface.BOLD);
        uncountTextView.setTypeface(uncountTextView.getTypeface(), Typeface.BOLD);
        gradeAllTextView.setTypeface(gradeAllTextView.getTypeface(), Typeface.BOLD);
        averageTextView.setTypeface(averageTextView.getTypeface(), Typeface.BOLD);

        pointTextView.setText(pointText);
        subjectTextView.setText(subjectText);
        gpaTextView.setText(gpaText);
        // Each row shows "label : -" until updateUI replaces it with fetched values.
        nameTextView.setText(nameText + " : - ");
        semesterTextView.setText(semesterText + " : - ");
        yearTextView.setText(yearText + " : - ");
        codeTextView.setText(studentIDText + " : - ");
        majorTextView.setText(majorText + " : - ");
        levelTextView.setText(classText + " : - ");
        classTextView.setText(roomText + " : - ");

        // The span covers the whole heading, from 0 to its length, so the entire group title is
        // underlined.
        SpannableString main = new SpannableString(mainText);
        main.setSpan(new UnderlineSpan(), 0, main.length(), 0);

        SpannableString additional = new SpannableString( additionalText);
        additional.setSpan(new UnderlineSpan(), 0, additional.length(), 0);

        SpannableString event = new SpannableString( eventText);
        event.setSpan(new UnderlineSpan(), 0, event.length(), 0);

        SpannableString uncount = new SpannableString( uncountText);
        uncount.setSpan(new UnderlineSpan(), 0, uncount.length(), 0);

        mainTextView.setText(main);
        additionalTextView.setText(additional);
        eventTextView.setText(event);
        uncountTextView.setText(uncount);
        gradeAllTextView.setText(gpaTotalText);
        // Placeholder average shown until a result arrives; updateUI later writes the fetched
        // value or "-".
        averageTextView.setText("0.00");

        // All four sections are set up the same way: vertical LinearLayoutManager, a
        // SubjectGradeAdapter bound to that group's list, the default item animator, and nested
        // scrolling turned off so the list does not join nested scrolling with its parent.
        mainLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mainRecyclerView.setLayoutManager(mainLayoutManager);
        mainAdapter = new SubjectGradeAdapter(getActivity(), mainSubjectResultModelList);
        mainRecyclerView.setAdapter(mainAdapter);
        mainRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mainRecyclerView.setNestedScrollingEnabled(false);

        additionLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        additionalRecyclerView.setLayoutManager(additionLayoutManager);
        additionAdapter = new SubjectGradeAdapter(getActivity(), additionSubjectResultModelList);
        additionalRecyclerView.setAdapter(additionAdapter);
        additionalRecyclerView.setItemAnimator(new DefaultItemAnimator());
        additionalRecyclerView.setNestedScrollingEnabled(false);

        eventLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        eventRecyclerView.setLayoutManager(eventLayoutManager);
        eventAdapter = new SubjectGradeAdapter(getActivity(), eventSubjectResultModelList);
        eventRecyclerView.setAdapter(eventAdapter);
        eventRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventRecyclerView.setNestedScrollingEnabled(false);

        uncountLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        uncountRecyclerView.setLayoutManager(uncountLayoutManager);
        uncountAdapter = new SubjectGradeAdapter(getActivity(), uncountSubjectResultModelList);
        uncountRecyclerView.setAdapter(uncountAdapter);
        uncountRecyclerView.setItemAnimator(new DefaultItemAnimator());
        uncountRecyclerView.setNestedScrollingEnabled(false);

        // Every "no subjects" label starts visible. sortList hides a label only when its group
        // gets at least one subject.
        nonMainTextView.setVisibility(View.VISIBLE);
        nonAdditionalTextView.setVisibility(View.VISIBLE);
        nonEventTextView.setVisibility(View.VISIBLE);
        nonUncountTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from the result, then calls sortList. The caller fills
     * subjectResultModelList first, because sortList reads it.
     */
    @SuppressLint("SetTextI18n")
    private void updateUI(GradeResultModel model) {
        // strip the "name - surname" label the server puts in front of the name
        String getName = model.getNameData().replace("ชื่อ - นามสกุล ","");

        // An empty image string clears any pending Glide load and shows the bundled school icon.
        // Otherwise the signature is the current time, so the cache key changes on every call and
        // Glide fetches the image again instead of using a cached copy.
        if (!model.getImage().equals("")) {
            Glide.with(getActivity()).load(model.getImage())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(schoolImageView);
        } else {
            Glide.with(getActivity()).clear(schoolImageView);
            schoolImageView.setImageResource(R.mipmap.school_inbox);
        }
        schoolTHTextView.setText(model.getThai());
        schoolENGTextView.setText(model.getEnglish());

        // Three term cases. An empty term restores the "- " placeholders. "All", or the Thai
        // yearly value, hides the semester row and shows only the year. Any other term, such as
        // "1", shows the semester row again as "semester : 1" along with the year.
        if (model.getTermData().equals("")) {
            yearTextView.setText(yearText + " : - ");
            semesterTextView.setText(semesterText + " : - ");
        } else if (model.getTermData().equals("All") || model.getTermData().equals("รายปี")){
            semesterTextView.setVisibility(View.GONE);
            yearTextView.setText(yearText + " : " + model.getYearData());
        } else {
            semesterTextView.setVisibility(View.VISIBLE);
            semesterTextView.setText( semesterText + " : " + model.getTermData());
            yearTextView.setText(yearText + " : " + model.getYearData() );
        }

        nameTextView.setText(nameText + " : " + getName);
        codeTextView.setText(studentIDText + " : " + model.getStudentIDData());
        // With no branch, the major and level rows are hidden and the room row shows the level
        // label with the sublevel value. With a branch, the three rows show branch, level and
        // sublevel under their own labels.
        if (model.getBranchData().equals("")) {
            majorTextView.setVisibility(View.GONE);
            levelTextView.setVisibility(View.GONE);
            classTextView.setText(classText + " : " + model.getSublevelData());
        } else {
            majorTextView.setText(majorText + " : " + model.getBranchData());
            levelTextView.setText(classText + " : " + model.getLevelData());
            classTextView.setText(roomText + " : " + model.getSublevelData());
        }

        // An empty average string is shown as "-"; otherwise the server's text is shown unchanged.
        if (!model.getAverageData().equals("")) {
            averageTextView.setText(model.getAverageData());
        } else {
            averageTextView.setText("-");
        }

        // course group names as sent by the server
        sortList("รายวิชาพื้นฐาน", "รายวิชาเพิ่มเติม", "กิจกรรมพัฒนาผู้เรียน", "รายวิชาเสริมไม่คิดหน่วยกิต");

    }

    /**
     * Creates a new API object on each call and overwrites the field, so onStop can cancel only
     * the latest request.
     */
    private void getAverageData(String currentYear, String currentTerm) {
        callGetGradeResultAPI = new CallGetGradeResultAPI(getActivity());
        callGetGradeResultAPI.setCallAPIEventListener(new CallGetGradeResultAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(GradeResultModel gradeResultModel) {
                loading.setVisibility(View.GONE);
                // Each subject is copied field by field into a new SubjectResultModel and
                // appended. The list is not cleared here; onResume clears it before starting the
                // request, so repeated fetches do not pile up.
                for (int i = 0; i < gradeResultModel.getSubjectResultModelList().size(); i++) {
                    SubjectResultModel list = gradeResultModel.getSubjectResultModelList().get(i);
                    SubjectResultModel model = new SubjectResultModel(
                            list.getCourseCodeData(),
                            list.getCourseNameData(),
                            list.getCourseTypeInt(),
                            list.getCourseTypeNameData(),
                            list.getCourseStatusInt(),
                            list.getCourseGroupInt(),
                            list.getCourseGroupNameData(),
                            list.getScore1Data(),
                            list.getScore2Data(),
                            list.getGradeData(),
                            list.getAverageData(),
                            list.getSpecialData()
                    );
                    subjectResultModelList.add(model);
                }
                // Runs after the loop because sortList, called from updateUI, partitions the list
                // just filled.
                updateUI(gradeResultModel);

                // The window may be gone by the time the callback runs, so the touch-blocking flag
                // is cleared only while the activity is present and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // On failure only the spinner and touch flag are reset. The lists and header keep
                // whatever they last showed, which is the init placeholders if no fetch has
                // succeeded.
                loading.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        long schoolId = UserData.getSchoolID(getActivity());
        // Long.parseLong throws NumberFormatException if the stored user id is not numeric, and
        // the request is never sent.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));

        callGetGradeResultAPI.call(schoolId, userId, currentYear, currentTerm);
    }

    /**
     * Rebuilds the four group lists from subjectResultModelList by exact, case-sensitive
     * group-name match. Example: subjects in groups main, main and event give 2 main rows and 1
     * event row, and leave the additional and uncount "none" labels visible. A subject whose name
     * matches none of the four arguments appears in no list. The checks are separate ifs, not
     * else-if, so if two arguments were equal a subject would be added to both lists.
     */
    private void sortList(String main, String additional, String event, String uncount) {

        mainSubjectResultModelList.clear();
        additionSubjectResultModelList.clear();
        eventSubjectResultModelList.clear();
        uncountSubjectResultModelList.clear();

        for (SubjectResultModel model : subjectResultModelList) {
            if (main.equals(model.getCourseGroupNameData())) {
                mainSubjectResultModelList.add(model);
            }
            if (additional.equals(model.getCourseGroupNameData())) {
                additionSubjectResultModelList.add(model);
            }
            if (event.equals(model.getCourseGroupNameData())) {
                eventSubjectResultModelList.add(model);
            }
            if (uncount.equals(model.getCourseGroupNameData())) {
                uncountSubjectResultModelList.add(model);
            }
        }
        // The adapters are null only if this runs before init. Otherwise each is told to redraw
        // its list, which has just been refilled.
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
        if (additionAdapter != null) {
            additionAdapter.notifyDataSetChanged();
        }
        if (eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }
        if (uncountAdapter != null) {
            uncountAdapter.notifyDataSetChanged();
        }

        // A "none" label is visible exactly when its group ended up with zero subjects.
        if (mainSubjectResultModelList.size() < 1) {
            nonMainTextView.setVisibility(View.VISIBLE);
        } else {
            nonMainTextView.setVisibility(View.GONE);
        }
        if (additionSubjectResultModelList.size() < 1) {
            nonAdditionalTextView.setVisibility(View.VISIBLE);
        } else {
            nonAdditionalTextView.setVisibility(View.GONE);
        }
        if (eventSubjectResultModelList.size() < 1) {
            nonEventTextView.setVisibility(View.VISIBLE);
        } else {
            nonEventTextView.setVisibility(View.GONE);
        }
        if (uncountSubjectResultModelList.size() < 1) {
            nonUncountTextView.setVisibility(View.VISIBLE);
        } else {
            nonUncountTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, the activity is only told there is no connection; no request is made, and the
        // lists keep their last contents.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity)getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);

            // onResume runs each time the fragment returns to the foreground. Clearing here stops
            // the success callback from appending a second copy of the subjects.
            if (subjectResultModelList.size() > 0) {
                subjectResultModelList.clear();
            }

            // GYTModel must already be set, or this throws NullPointerException.
            getAverageData(GYTModel.getCurrentYearId(), GYTModel.getCurrentTermString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is null if onResume never reached the online branch. Otherwise the pending
        // request is cancelled so its callback does not run against a stopped fragment.
        if (callGetGradeResultAPI != null) {
            callGetGradeResultAPI.cancelRequest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the advice menu. The action_read_message item is kept in sortMenuItem, and the same
        // id is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_advice, menu);
        sortMenuItem = menu.findItem(R.id.action_read_message);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Opens the advice screen and passes it this fragment's GYTModel.
            case R.id.action_read_message:
                ResultGradAdviceFragment LevelFragment = new ResultGradAdviceFragment();
                LevelFragment.setGYTModel(getGYTModel());
                replaceFragment(LevelFragment);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the new fragment with the activity first, then replaces whatever is in
     * mainContent. No back-stack entry is added in this call.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();
    }

    /**
     * Returns the model last given to setGYTModel, or null if none was given.
     */
    public ResultGradModel getGYTModel() {
        return GYTModel;
    }

    /**
     * Stores the model without copying it. onResume reads it and the advice screen shares it.
     */
    public void setGYTModel(ResultGradModel GYTModel) {
        this.GYTModel = GYTModel;
    }
}
