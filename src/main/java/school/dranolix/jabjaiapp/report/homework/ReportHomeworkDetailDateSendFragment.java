/*
 * Shows one sent homework report: its subject, sender, receiver, read and unread counts, send
 * time, message, and attached images and files. onCreate loads strings for the user's language,
 * sets the host activity's title and copies the homework ID and origin from
 * ReportHomeworkDetailPageFragment's static getters. onActivityCreated then binds the views and
 * runs init, which checks connectivity, blocks window touches and starts the API request. The
 * success callback fills the text views and splits attachments into image and file lists that the
 * two grid adapters share, and both callbacks lift the touch block. Tapping a tile swaps in a
 * gallery or document fragment in the host's container, and onStop cancels a pending request.
 */
package school.dranolix.jabjaiapp.report.homework;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.HomeworkReportDetailActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.adapter.FileAdapter;
import school.dranolix.jabjaiapp.news.adapter.GalleryAdapter;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.homework.callapi.CallGetReportHomeworkDetailDateSendAPI;
import school.dranolix.jabjaiapp.report.homework.model.ReportHomeWorkDetailModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Works inside ReportActivity, HomeworkReportDetailActivity or MainActivity and branches on the
 * host type with instanceof wherever it talks to the activity; MainActivity is handled only when
 * replacing fragments.
 */
public class ReportHomeworkDetailDateSendFragment extends Fragment {

    private View rootView;
    /**
     * Host references are set only for the host that matches getActivity(), in onCreate or
     * replaceFragment; the others stay null.
     */
    private HomeworkReportDetailActivity homeworkReportDetailActivity;
    private ReportActivity reportActivity;
    private MainActivity mainActivity;

    private View loading;

    /**
     * Title bar text, filled by loadStringTH or loadStringEN and passed to the host in onCreate.
     */
    private String reportHomeworkDetail;
    /**
     * A value of 0 makes getDataReportHomework fall back to the school ID stored in UserData.
     */
    private long schoolID = 0;

    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private GridLayoutManager imageGridLayoutManager;
    private GridLayoutManager fileGridLayoutManager;
    private GalleryAdapter galleryAdapter;
    private FileAdapter fileAdapter;

    private TextView subjectHead;
    private TextView sendertHead;
    private TextView countRecieverHead;
    private TextView countReadHead;
    private TextView countUnreadHead;
    private TextView dateSendHead;
    private TextView detailHead;

    private TextView subjectText;
    private TextView sendertText;
    private TextView countRecieverText;
    private TextView countReadText;
    private TextView countUnreadText;
    private TextView dateSendText;
    private TextView detailText;

    private TextView imageText;
    private TextView fileText;
    private LinearLayout imageRow;
    private LinearLayout fileRow;

    private TextView unknownImageText;
    private TextView unknownFileText;

    private CallGetReportHomeworkDetailDateSendAPI mCallGetReportHomeworkDetailDateSendAPI;

    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * Locale.US keeps month names in English; the embedded newline puts the time on its own line
     * below the date.
     */
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm", Locale.US);
    /**
     * Gives only the hour and minute, for the Thai date string built in getDateTime.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");

    /**
     * Name and type lists run in parallel, so index i of each describes the same attachment. The
     * adapters are built over these same list objects, so adding to them and then notifying an
     * adapter updates its grid.
     */
    private ArrayList<String> imageNameArray;
    private ArrayList<String> imageTypeArray;
    private ArrayList<String> fileNameArray;
    private ArrayList<String> fileTypeArray;

    /**
     * Loaded in onCreate and applied to every heading in init.
     */
    private Typeface typeface;

    /**
     * Both are copied in onCreate and passed on to the gallery and document fragments so they can
     * locate the attachment.
     */
    private long homeworkID;
    private String from;

    private String subjectTitle;
    private String senderTitle;
    private String countRecieverTitle;
    private String countReadTitle;
    private String countUnreadTitle;
    private String dateSendTitle;
    private String detailTitle;
    private String attachImageTitle;
    private String attachFileTitle;

    /**
     * Unit words placed after the counts: person is used for a count of exactly 1, people for
     * every other count.
     */
    private String person;
    private String people;


    /**
     * Only Thai and English are handled. For any other language every title stays null, and so
     * does the title bar text passed to the host.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        subjectTitle = getString(R.string.subject_report_homework);
        senderTitle = getString(R.string.sender_report_homework);
        countRecieverTitle = getString(R.string.count_all_report_homework);
        countReadTitle = getString(R.string.count_read_report_homework);
        countUnreadTitle = getString(R.string.count_unread_report_homework);
        dateSendTitle = getString(R.string.date_send_report_homework);
        detailTitle = getString(R.string.detail_report_homework);
        person = getString(R.string.person_report_homework);
        people = getString(R.string.people_report_homework);
        reportHomeworkDetail = getString(R.string.report_homework_text);
        // Unlike the other titles, the attachment headings are string literals, not resources.
        attachImageTitle = "รูปที่แนบมา";
        attachFileTitle = "ไฟล์ที่แนบมา";
    }

    private void loadStringEN() {
        subjectTitle = getString(R.string.subject_report_homework_eng);
        senderTitle = getString(R.string.sender_report_homework_eng);
        countRecieverTitle = getString(R.string.count_all_report_homework_eng);
        countReadTitle = getString(R.string.count_read_report_homework_eng);
        countUnreadTitle = getString(R.string.count_unread_report_homework_eng);
        dateSendTitle = getString(R.string.date_send_report_homework_eng);
        detailTitle = getString(R.string.detail_report_homework_eng);
        person = getString(R.string.person_report_homework_eng);
        people = getString(R.string.people_report_homework_eng);
        reportHomeworkDetail = getString(R.string.report_homework_text_eng);
        attachImageTitle = "Attach Image";
        attachFileTitle = "Attach File";
    }

    /**
     * The argument bundle is empty and nothing in this class reads arguments; the data comes from
     * ReportHomeworkDetailPageFragment's static getters in onCreate.
     */
    public static ReportHomeworkDetailDateSendFragment newInstance() {
        ReportHomeworkDetailDateSendFragment mReportHomeworkDetailDateSendFragment = new ReportHomeworkDetailDateSendFragment();

        Bundle args = new Bundle();
        mReportHomeworkDetailDateSendFragment.setArguments(args);

        return mReportHomeworkDetailDateSendFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before updateTitleBarText below, because it sets reportHomeworkDetail.
        loadStringResource();

        // MainActivity gets no title or back mode here; only these two host types are handled.
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(reportHomeworkDetail);
            reportActivity.setToolbarBackMode();
        } else if (getActivity() instanceof HomeworkReportDetailActivity) {
            homeworkReportDetailActivity = (HomeworkReportDetailActivity) getActivity();
            homeworkReportDetailActivity.updateTitleBarText(reportHomeworkDetail);
            homeworkReportDetailActivity.setToolbarBackMode();
        }

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/THSarabunNew Bold.ttf");

        // The lists are created once per instance, before init builds the adapters over them, so
        // the adapters and the API callback share them.
        imageNameArray = new ArrayList<String>();
        imageTypeArray = new ArrayList<String>();
        fileNameArray = new ArrayList<String>();
        fileTypeArray = new ArrayList<String>();

        // These static reads overwrite any value given earlier through setHomeworkID.
        homeworkID = ReportHomeworkDetailPageFragment.getHomeworkID();
        from = ReportHomeworkDetailPageFragment.getFrom();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_report_homework_detail_date_send, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assignUIElements must come first, since init uses every view it looks up.
        assignUIElements();

        init();

    }
    private void assignUIElements() {

        subjectHead = (TextView) rootView.findViewById(R.id.subject_head);
        sendertHead = (TextView) rootView.findViewById(R.id.sender_head);
        countRecieverHead = (TextView) rootView.findViewById(R.id.count_all_head);
        countReadHead = (TextView) rootView.findViewById(R.id.count_read_head);
        countUnreadHead = (TextView) rootView.findViewById(R.id.count_unread_head);
        dateSendHead = (TextView) rootView.findViewById(R.id.dateSend_head);
        detailHead = (TextView) rootView.findViewById(R.id.detail_head);

        subjectText = (TextView) rootView.findViewById(R.id.subject_detail);
        sendertText = (TextView) rootView.findViewById(R.id.sender_detail);
        countRecieverText = (TextView) rootView.findViewById(R.id.count_all_detail);
        countReadText = (TextView) rootView.findViewById(R.id.count_read_detail);
        countUnreadText = (TextView) rootView.findViewById(R.id.count_unread_detail);
        dateSendText = (TextView) rootView.findViewById(R.id.dateSend_detail);
        detailText = (TextView) rootView.findViewById(R.id.detail_detail);

        imageRow = (LinearLayout) rootView.findViewById(R.id.attachImage_row);
        fileRow = (LinearLayout) rootView.findViewById(R.id.attachFile_row);
        imageText = (TextView) rootView.findViewById(R.id.attachImage_head);
        fileText = (TextView) rootView.findViewById(R.id.attachFile_head);
        unknownImageText = (TextView) rootView.findViewById(R.id.attachImage_unknown);
        unknownFileText = (TextView) rootView.findViewById(R.id.attachFile_unknown);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerviewImage);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerviewFile);

        loading = rootView.findViewById(R.id.loading_data);
    }

    /**
     * Styles and labels the headings, then either reports offline to the host or starts the
     * request. In both cases it then builds both attachment grids and their tap listeners, so the
     * grids exist even when no data was loaded.
     */
    private void init() {
        subjectHead.setTypeface(typeface);
        sendertHead.setTypeface(typeface);
        countRecieverHead.setTypeface(typeface);
        countReadHead.setTypeface(typeface);
        countUnreadHead.setTypeface(typeface);
        dateSendHead.setTypeface(typeface);
        detailHead.setTypeface(typeface);

        imageText.setTypeface(typeface);
        fileText.setTypeface(typeface);

        subjectHead.setText(subjectTitle);
        sendertHead.setText(senderTitle);
        countRecieverHead.setText(countRecieverTitle);
        countReadHead.setText(countReadTitle);
        countUnreadHead.setText(countUnreadTitle);
        dateSendHead.setText(dateSendTitle);
        detailHead.setText(detailTitle);

        imageText.setText(attachImageTitle);
        fileText.setText(attachFileTitle);

        // Shown before the connectivity check; the offline branch hides it again at once.
        loading.setVisibility(View.VISIBLE);

        // Offline, no request is made and the touch block is never set, so the detail text keeps
        // its layout contents.
        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof HomeworkReportDetailActivity) {
                ((HomeworkReportDetailActivity) getActivity()).checkInternetConnection(false);
            }
            loading.setVisibility(View.GONE);
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof HomeworkReportDetailActivity) {
                ((HomeworkReportDetailActivity) getActivity()).checkInternetConnection(true);
            }

            loading.setVisibility(View.VISIBLE);

            // FLAG_NOT_TOUCHABLE makes the window ignore taps until a callback clears it. The
            // guard skips this when the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // block touches while loading (FLAG_NOT_TOUCHABLE)
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            // The request starts before the adapters below are assigned. If a callback ran first,
            // its null checks would skip notifying, and the filled lists would still be shown once
            // the adapters are built over them.
            getDataReportHomework();
        }


        // Three columns, so for example 7 images fill rows of 3, 3 and 1.
        imageGridLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(imageGridLayoutManager);
        galleryAdapter = new GalleryAdapter(getActivity(), imageNameArray, imageTypeArray);
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        fileGridLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView2.setLayoutManager(fileGridLayoutManager);
        fileAdapter = new FileAdapter(getActivity(), fileNameArray, fileTypeArray);
        recyclerView2.setAdapter(fileAdapter);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setNestedScrollingEnabled(false);


        // A tap on image position p opens the gallery on page p and passes it the whole image
        // list, so it can page through every image.
        recyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), recyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                GalleryFragment mGalleryFragment = new GalleryFragment();

                mGalleryFragment.setFrom(from);
                mGalleryFragment.setMessageID(homeworkID);
                mGalleryFragment.setImageNameArray(imageNameArray);
                mGalleryFragment.setCurrentPage(position);

                replaceFragment(mGalleryFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Here position indexes fileNameArray, so only the tapped file's path is passed to the
        // document viewer.
        recyclerView2.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), recyclerView2, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                String file = fileNameArray.get(position);

                DocumentFragment mDocumentFragment = new DocumentFragment();

                mDocumentFragment.setFrom(from);
                mDocumentFragment.setMessageID(homeworkID);
                mDocumentFragment.setDocumentFile(file);

                replaceFragment(mDocumentFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


    }

    /**
     * Records the new fragment as the host's current one, then replaces the host container with
     * it. ReportActivity and MainActivity use mainContent and HomeworkReportDetailActivity uses
     * frame_tuitionfee. No back-stack entry is added, and with any other host nothing happens.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setCurrentFragment(fragment);
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.mainContent, fragment)
                    .commit();

        } else if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setCurrentFragment(fragment);
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.mainContent, fragment)
                    .commit();

        } else if (getActivity() instanceof HomeworkReportDetailActivity) {

            homeworkReportDetailActivity = (HomeworkReportDetailActivity) getActivity();
            homeworkReportDetailActivity.setCurrentFragment(fragment);
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }
    }

    /**
     * Registers success and failure callbacks on a fresh API object, then calls it with the school
     * ID and homework ID. The object is kept in a field so that onStop can cancel it.
     */
    private void getDataReportHomework() {

        mCallGetReportHomeworkDetailDateSendAPI = new CallGetReportHomeworkDetailDateSendAPI(getActivity());
        mCallGetReportHomeworkDetailDateSendAPI.setCallAPIEventListener(new CallGetReportHomeworkDetailDateSendAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ReportHomeWorkDetailModel> result) {
                // An empty result changes no text and no attachment visibility, but the code after
                // this block still hides loading and lifts the touch block.
                if (result.size() > 0) {
                    subjectText.setText(result.get(0).getSubject());
                    sendertText.setText(result.get(0).getSender());
                    // Counts arrive as strings and are parsed only to choose the unit word; the
                    // displayed number is the raw string. Integer.parseInt throws on null or
                    // non-numeric text. For example, "1" read gives "1" followed by person.
                    int allCount = Integer.parseInt(result.get(0).getCountAll());
                    int readCount = Integer.parseInt(result.get(0).getCountRead());
                    int unreadCount = Integer.parseInt(result.get(0).getCountUnread());
                    // Each line takes its own unit word: the singular for a count of 1, the plural
                    // otherwise.
                    countRecieverText.setText(result.get(0).getCountAll()+" "+(allCount == 1 ? person : people));
                    countReadText.setText(result.get(0).getCountRead()+" "+(readCount == 1 ? person : people));
                    countUnreadText.setText(result.get(0).getCountUnread()+" "+(unreadCount == 1 ? person : people));

                    // getDateTime formats the date by the user's language.
                    dateSendText.setText(getDateTime(result.get(0).getDateSend()));
                    detailText.setText(result.get(0).getMessage());

                    // Types equal to "MS Word", "MS Execl" or "PDF", matched exactly as spelled
                    // and by case, go to the file lists; every other type goes to the image lists.
                    // For example, types "PDF", "PNG", "MS Word" put 2 entries in the file lists
                    // and 1 in the image lists.
                    for(int h=0; h<result.get(0).getPictureHomeworkModels().size(); h++) {

                        if ((result.get(0).getPictureHomeworkModels().get(h).getType().equals("MS Word")) 
                                || (result.get(0).getPictureHomeworkModels().get(h).getType().equals("MS Execl")) 
                                || (result.get(0).getPictureHomeworkModels().get(h).getType().equals("PDF"))) {

                            // Path and type are added together, so the index alignment between the
                            // two lists holds.
                            fileNameArray.add(result.get(0).getPictureHomeworkModels().get(h).getPath());
                            fileTypeArray.add(result.get(0).getPictureHomeworkModels().get(h).getType());

                        } else {
                            imageNameArray.add(result.get(0).getPictureHomeworkModels().get(h).getPath());
                            imageTypeArray.add(result.get(0).getPictureHomeworkModels().get(h).getType());
                        }

                    }

                    // The adapters hold these same lists, so notifying them is enough to redraw
                    // them with the new entries.
                    if (galleryAdapter != null) {
                        galleryAdapter.notifyDataSetChanged();
                    }

                    if (fileAdapter != null) {
                        fileAdapter.notifyDataSetChanged();
                    }

                    // With no images the grid is hidden and the placeholder text shown instead;
                    // files below follow the same rule.
                    if (imageNameArray.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        unknownImageText.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        unknownImageText.setVisibility(View.VISIBLE);
                    }

                    if (fileNameArray.size() > 0) {
                        recyclerView2.setVisibility(View.VISIBLE);
                        unknownFileText.setVisibility(View.GONE);
                    } else {
                        recyclerView2.setVisibility(View.GONE);
                        unknownFileText.setVisibility(View.VISIBLE);
                    }

                }
                // Runs for empty and non-empty results alike.
                loading.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    // clear FLAG_NOT_TOUCHABLE
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }

            @Override
            public void onCallFailed(String errorMsg) {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // clear FLAG_NOT_TOUCHABLE
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // The local copy shadows the field so that the fallback does not change it. The stored ID
        // is turned into text and parsed back to a long, which throws NumberFormatException if
        // that text is not a number.
        long schoolID = this.schoolID;
        if (this.schoolID == 0) {
            schoolID = Long.parseLong(String.valueOf(UserData.getSchoolID(getContext())));
        }
        mCallGetReportHomeworkDetailDateSendAPI.call(schoolID, homeworkID);

    }

    /**
     * For Thai users it builds a Buddhist-era date by adding 543 to the year. For example, a date
     * in 2020 at 14:05 passes year 2563 to Utils.getThaiDateStringAB, then appends the Thai word
     * for time, "14:05" and a closing suffix. Otherwise it gives an English form such as "March
     * 05, 2020 \n 14:05" split over two lines. date must not be null, because both branches
     * dereference it.
     */
    private String getDateTime(Date date) {

        String currentDate = "";

        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH) {
            // Thai Buddhist calendar year
            Calendar calendarAll = Calendar.getInstance();
            calendarAll.setTime(date);
            // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
            currentDate += Utils.getThaiDateStringAB(calendarAll.get(Calendar.DAY_OF_MONTH), calendarAll.get(Calendar.MONTH), calendarAll.get(Calendar.YEAR) + 543)
                            + " เวลา "+ sdftmt.format(date)+" น.";

        } else currentDate += sdftm.format(date);
        return currentDate;
    }

    /**
     * Tells the host the current connectivity state on every resume but does not fetch the data
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof HomeworkReportDetailActivity) {
                ((HomeworkReportDetailActivity) getActivity()).checkInternetConnection(false);
            }
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof HomeworkReportDetailActivity) {
                ((HomeworkReportDetailActivity) getActivity()).checkInternetConnection(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels any pending request when the fragment stops. The field is null when init took the
     * offline branch and never created the API object.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mCallGetReportHomeworkDetailDateSendAPI != null) {
            mCallGetReportHomeworkDetailDateSendAPI.cancelRequest();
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

    public long getHomeworkID() {
        return homeworkID;
    }

    /**
     * Since onCreate overwrites homeworkID, a value set here is used by the request only if it is
     * set after onCreate and before onActivityCreated runs init.
     */
    public void setHomeworkID(long homeworkID) {
        this.homeworkID = homeworkID;
    }

}
