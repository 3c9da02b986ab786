/*
 * Shows one homework message to its recipient, with its text details and its attached images and
 * files, inside whichever of the three host activities it runs in. Callers set the message, user
 * and school ids (plus the from and status values) through the setters before the view is created,
 * because view setup starts the network requests using those fields. onCreate loads the label
 * strings for the user's language and sets up the host toolbar, then initInstances binds the
 * views, blocks touches and starts a details request and an attachment request. Their callbacks
 * fill the labels, split attachments into the image and file lists the two grid adapters share,
 * and lift the touch block. Tapping a grid cell replaces this fragment with a gallery or document
 * viewer.
 */
package school.dranolix.jabjaiapp.homework.homeworkrecipient;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.HomeworkRecipientActivity;
import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.callapi.CallGetFileImageAPI;
import school.dranolix.jabjaiapp.callapi.homework.CallGetReadHomeworkMessageWithIDAPI;
import school.dranolix.jabjaiapp.homework.CallGetNewReadHomeworkMessageWithIDAPI;
import school.dranolix.jabjaiapp.homework.manager.HomeworkMessageDataModel;
import school.dranolix.jabjaiapp.homework.manager.HomeworkMessageModel;
import school.dranolix.jabjaiapp.model.FilePathImage;
import school.dranolix.jabjaiapp.model.InboxHomeworkMessageDataModel;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.adapter.FileAdapter;
import school.dranolix.jabjaiapp.news.adapter.GalleryAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Holds the ids of the message being shown and the per-language label text between lifecycle
 * calls; the ids are plain fields rather than arguments, so they must be set on the instance that
 * gets attached.
 */
public class HomeworkRecipientReadMessageFragment extends Fragment {

    /**
     * Created on the first getFileImage call and kept, so its listener is attached once and reused
     * on later calls.
     */
    private CallGetFileImageAPI mCallGetFileImageAPI;
    private CallGetReadHomeworkMessageWithIDAPI mcallGetReadHomeworkMessageWithIDAPI;
    private CallGetReadHomeworkMessageWithIDAPI.CallAPIEventListener getCallGetReadHomeworkMessageAPIListener;
    private GalleryAdapter galleryAdapter;
    private FileAdapter fileAdapter;

    /**
     * Recreated on each getDetailHomework call.
     */
    private CallGetNewReadHomeworkMessageWithIDAPI callGetNewReadHomeworkMessageWithIDAPI;

    private RecyclerView recyclerView,recyclerView2;
    private GridLayoutManager imageGridLayoutManager,fileGridLayoutManager;
    /**
     * Parallel lists: entry i of a name list is the path whose type is entry i of the matching
     * type list. The adapters receive these same list objects, so filling them in the attachment
     * callback and notifying is enough to update the grids.
     */
    private ArrayList<String> imageNameArray, fileNameArray;
    private ArrayList<String> imageTypeArray,fileTypeArray;
    private TextView tvDescriptions, lblDescriptionsText, tvdaysendhomework, lbldaysendhomework,
            tvdayoder, lbldayoder, tvsend, lblsend, tvplane, lblplane,imageText,fileText,
            unknownImageText,unknownFileText;
    private LinearLayout imageRow,fileRow;
    private View loadData;

    private String summarize;
    private String lblDescriptionsTextText;
    private String lbldaysendhomeworkText;
    private String lbldayoderText;
    private String lblsendText;
    private String lblplaneText;
    private String attachImageTitle;
    private String attachFileTitle;
    private String homeworkText;
    private MainActivity activity;
    private HomeworkRecipientActivity homeworkRecipientActivity;
    private InboxActivity inboxActivity;
    /**
     * A zero iduser or idschool means "use the signed-in user's stored value"; each request method
     * substitutes the stored value in that case.
     */
    private long iduser = 0, idschool = 0, IDmassage;
    private String from;
    /**
     * Formats dates as two-digit day, two-digit month and four-digit year joined by slashes, for
     * the date labels.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Picks the Thai or English label set from the stored user language; for any other language
     * the label fields keep their null defaults.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Attachment titles are literals here, while the other labels come from string resources.
     */
    private void loadStringTH() {
        summarize = getString(R.string.summarize_text);
        lblDescriptionsTextText = getString(R.string.send_descriptions);
        lbldaysendhomeworkText = getString(R.string.send_daysend_homework_text);
        lbldayoderText = getString(R.string.send_direct_day_homework_text);
        lblsendText = getString(R.string.send_text);
        lblplaneText = getString(R.string.subject);
        attachImageTitle = "รูปที่แนบมา";
        attachFileTitle = "ไฟล์ที่แนบมา";
        homeworkText = getString(R.string.homework_recipient_text);
    }

    private void loadStringEN() {
        summarize = getString(R.string.summarize_text_eng);
        lblDescriptionsTextText = getString(R.string.send_descriptions_eng);
        lbldaysendhomeworkText = getString(R.string.send_daysend_homweork_text_eng);
        lbldayoderText = getString(R.string.send_direct_day_homework_text_eng);
        lblsendText = getString(R.string.send_text_eng);
        lblplaneText = getString(R.string.subject_eng);
        attachImageTitle = "Attach Image";
        attachFileTitle = "Attach File";
        homeworkText = getString(R.string.homework_recipient_text_eng);
    }

    public HomeworkRecipientReadMessageFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle is left empty; the message and user ids are not passed as arguments and must be
     * supplied through the setters.
     */
    public static HomeworkRecipientReadMessageFragment newInstance() {
        HomeworkRecipientReadMessageFragment fragment = new HomeworkRecipientReadMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are loaded first because homeworkText is needed for the toolbar title just
        // below.
        loadStringResource();

        // Only one host reference is kept, matching the host's class; replaceFragment later relies
        // on the same instanceof order to pick that reference. Under any other host no toolbar
        // change is made.
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
            activity.updateTitleBarText(homeworkText);
            activity.setToolbarBackMode();
        } else if (getActivity() instanceof HomeworkRecipientActivity) {
            homeworkRecipientActivity = (HomeworkRecipientActivity) getActivity();
            homeworkRecipientActivity.setToolbarBackMode();
            homeworkRecipientActivity.updateTitleBarText(homeworkText);
        } else if (getActivity() instanceof InboxActivity) {
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setToolbarBackMode();
            inboxActivity.updateTitleBarText(homeworkText);
        }

        // Lists are created here, before onCreateView, so the adapters built in initInstances and
        // the attachment callback work on the same objects.
        imageNameArray = new ArrayList<>();
        imageTypeArray = new ArrayList<>();
        fileNameArray = new ArrayList<>();
        fileTypeArray = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_homework_recipient_read_message, container, false);

        // Also starts the network requests, so it runs on each view creation, including when the
        // fragment returns from the gallery or document viewer.
        initInstances(view);

        return view;
    }

    /**
     * Order here matters: labels need the strings from onCreate, the requests need IDmassage
     * already set, and the attachment request may start before the adapters exist, which is why
     * its callback null-checks them.
     */
    private void initInstances(View view) {
        tvDescriptions = (TextView) view.findViewById(R.id.tvDescriptions);
        lblDescriptionsText = (TextView) view.findViewById(R.id.lblDescriptionsText);
        tvdaysendhomework = (TextView) view.findViewById(R.id.tvdaysendhomework);
        lbldaysendhomework = (TextView) view.findViewById(R.id.lbldaysendhomework);
        tvdayoder = (TextView) view.findViewById(R.id.tvdayoder);
        lbldayoder = (TextView) view.findViewById(R.id.lbldayoder);
        tvsend = (TextView) view.findViewById(R.id.tvsend);
        lblsend = (TextView) view.findViewById(R.id.lblsend);
        tvplane = (TextView) view.findViewById(R.id.tvplane);
        lblplane = (TextView) view.findViewById(R.id.lblplane);
        imageText = (TextView) view.findViewById(R.id.tvAttachImageText);
        fileText = (TextView) view.findViewById(R.id.tvAttachFileText);
        imageRow = (LinearLayout) view.findViewById(R.id.attachImage_row);
        fileRow = (LinearLayout) view.findViewById(R.id.attachFile_row);
        unknownImageText = (TextView) view.findViewById(R.id.attachImage_unknown);
        unknownFileText = (TextView) view.findViewById(R.id.attachFile_unknown);

        // Passing the current typeface keeps its family and only adds bold.
        lblDescriptionsText.setTypeface(lblDescriptionsText.getTypeface(), Typeface.BOLD);
        tvdaysendhomework.setTypeface(tvdaysendhomework.getTypeface(), Typeface.BOLD);
        lbldaysendhomework.setTypeface(lbldaysendhomework.getTypeface(), Typeface.BOLD);
        tvdayoder.setTypeface(tvdayoder.getTypeface(), Typeface.BOLD);
        lbldayoder.setTypeface(lbldayoder.getTypeface(), Typeface.BOLD);
        tvsend.setTypeface(tvsend.getTypeface(), Typeface.BOLD);
        lblsend.setTypeface(lblsend.getTypeface(), Typeface.BOLD);
        tvplane.setTypeface(tvplane.getTypeface(), Typeface.BOLD);
        lblplane.setTypeface(lblplane.getTypeface(), Typeface.BOLD);
        imageText.setTypeface(imageText.getTypeface(), Typeface.BOLD);
        fileText.setTypeface(fileText.getTypeface(), Typeface.BOLD);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerview2);

        // Span runs from 0 to the full length, so the whole description heading is underlined.
        SpannableString spanString = new SpannableString(lblDescriptionsTextText);
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        lblDescriptionsText.setText(spanString);
        lbldaysendhomework.setText(lbldaysendhomeworkText);
        lbldayoder.setText(lbldayoderText);
        lblsend.setText(lblsendText);
        lblplane.setText(lblplaneText);
        imageText.setText(attachImageTitle);
        fileText.setText(attachFileTitle);

        loadData = view.findViewById(R.id.loading);
        loadData.setVisibility(View.VISIBLE);

        // Offline: the host is told there is no connection, the spinner is hidden and no request
        // is made, so the labels keep their layout defaults and both attachment lists stay empty.
        if (!ConnectivityReceiver.isConnected()){
            if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else if (getActivity() instanceof HomeworkRecipientActivity){
                ((HomeworkRecipientActivity) getActivity()).checkInternetConnection(false);
            }
            loadData.setVisibility(View.GONE);
        } else {
            // Online: the spinner stays until a details callback hides it.
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            } else if (getActivity() instanceof HomeworkRecipientActivity){
                ((HomeworkRecipientActivity) getActivity()).checkInternetConnection(true);
            }
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while loading; each callback of
            // both requests clears it, so the first one to return re-enables input.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Both requests use the same message id; the attachment request takes it as a string.
            getDetailHomework(IDmassage);
            getFileImage(String.valueOf(IDmassage));
        }
        // Three columns per row, so for example seven images fill three rows with one cell in the
        // last.
        imageGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(imageGridLayoutManager);
        galleryAdapter = new GalleryAdapter(getActivity(), imageNameArray, imageTypeArray);
        recyclerView.setAdapter(galleryAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Turned off so the grids scroll together with the surrounding layout rather than on their
        // own.
        recyclerView.setNestedScrollingEnabled(false);

        fileGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView2.setLayoutManager(fileGridLayoutManager);
        fileAdapter = new FileAdapter(getActivity(), fileNameArray, fileTypeArray);
        recyclerView2.setAdapter(fileAdapter);

        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setNestedScrollingEnabled(false);

        // A tap on an image opens the gallery at that image; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                recyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                GalleryFragment mGalleryFragment = new GalleryFragment();
                mGalleryFragment.setStatus(status);
                mGalleryFragment.setFrom(from);
                mGalleryFragment.setIduser(iduser);
                mGalleryFragment.setIdschool(idschool);
                mGalleryFragment.setMessageID(IDmassage);
                // The whole image path list is handed over with the tapped position as the
                // starting page, so the viewer can page through every image.
                mGalleryFragment.setImageNameArray(imageNameArray);
                mGalleryFragment.setCurrentPage(position);
                replaceFragment(mGalleryFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // A tap on a file opens only that one document, looked up by the tapped position in
        // fileNameArray.
        recyclerView2.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                recyclerView2, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String getFileName = fileNameArray.get(position);
                DocumentFragment mDocumentFragment = new DocumentFragment();
                mDocumentFragment.setStatus(status);
                mDocumentFragment.setFrom(from);
                mDocumentFragment.setIduser(iduser);
                mDocumentFragment.setIdschool(idschool);
                mDocumentFragment.setMessageID(IDmassage);
                mDocumentFragment.setDocumentFile(getFileName);
                replaceFragment(mDocumentFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private void getdataHomework(long massageID) {
        if (getCallGetReadHomeworkMessageAPIListener == null) {
            getCallGetReadHomeworkMessageAPIListener = new CallGetReadHomeworkMessageWithIDAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(InboxHomeworkMessageDataModel model) {
                    //set info
                    tvDescriptions.setText(model.getDetial());
                    tvdaysendhomework.setText(sdf.format(model.getDaySend()));
                    tvdayoder.setText(sdf.format(model.getDayStart()));
                    tvsend.setText(model.getTeachername());
                    tvplane.setText(model.getPlanename());
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        long userID = iduser;
        if (userID == 0) {
            userID = Long.parseLong(UserData.getUserID(getContext()));
        }
        long schoolId = idschool;
        if (schoolId == 0) {
            schoolId = UserData.getSchoolID((getActivity()));
        }
        mcallGetReadHomeworkMessageWithIDAPI = new CallGetReadHomeworkMessageWithIDAPI(getActivity());
        mcallGetReadHomeworkMessageWithIDAPI.setCallAPIEventListener(getCallGetReadHomeworkMessageAPIListener);
        mcallGetReadHomeworkMessageWithIDAPI.call(userID, massageID, schoolId);
    }

    /**
     * Gets the details of the message with the newer API, resolving zero ids from stored user data
     * first. Dates arrive as XML date strings and are converted before formatting.
     */
    private void getDetailHomework(long massageID){
        long userID = iduser;
        // Long.parseLong throws if the stored user id is not a number, so a fallback only works
        // once a user id has been saved.
        if (userID == 0) {
            userID = Long.parseLong(UserData.getUserID(getContext()));
        }
        long schoolId = idschool;
        if (schoolId == 0) {
            schoolId = UserData.getSchoolID((getActivity()));
        }
        callGetNewReadHomeworkMessageWithIDAPI = new CallGetNewReadHomeworkMessageWithIDAPI(getActivity());
        callGetNewReadHomeworkMessageWithIDAPI.call(userID, massageID, schoolId);
        callGetNewReadHomeworkMessageWithIDAPI.setmCallAPIEventListener(new CallGetNewReadHomeworkMessageWithIDAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(HomeworkMessageModel mMessageModel) {
                // The spinner is hidden before the fields are filled.
                loadData.setVisibility(View.GONE);
                Date sendDay, startDay, endDay;
                sendDay = Utils.convertXMLDate2Date(mMessageModel.getSendDay());
                // Only the first entry of the detail list is read for the start day, due day,
                // description, teacher and subject; the code assumes the list has at least one
                // entry.
                startDay = Utils.convertXMLDate2Date(
                        mMessageModel.getHomeworkMessageDataModelList().get(0).getDayStart());
                endDay = Utils.convertXMLDate2Date(
                        mMessageModel.getHomeworkMessageDataModelList().get(0).getDaySend());

                tvDescriptions.setText(mMessageModel.getHomeworkMessageDataModelList().get(0).getDetial());
                // The message send day goes to the order-day label, and the due label shows a
                // range: start and due day formatted and joined as start then " - " then due.
                tvdayoder.setText(sdf.format(sendDay));
                tvdaysendhomework.setText(sdf.format(startDay) + " - " + sdf.format(endDay));
                tvsend.setText(mMessageModel.getHomeworkMessageDataModelList().get(0).getTeachername());
                tvplane.setText(mMessageModel.getHomeworkMessageDataModelList().get(0).getPlanename());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void noData() {
                loadData.setVisibility(View.GONE);
                tvDescriptions.setText("-");
                tvdayoder.setText("-");
                tvdaysendhomework.setText("-");
                tvsend.setText("-");
                tvplane.setText("-");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loadData.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Fetches the attachment list and sorts each entry into the file grid or the image grid. The
     * ids are resolved on each call, but the listener is attached only when the API object is
     * first created.
     */
    private void getFileImage(String massageID) {
        if (mCallGetFileImageAPI == null) {
            mCallGetFileImageAPI = new CallGetFileImageAPI(getContext());
            mCallGetFileImageAPI.setCallAPIEventListener(new CallGetFileImageAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<FilePathImage> mFileImageModelList) {
                    // Classification uses exact type strings: the three listed document types go
                    // to the file grid and every other type, including unknown ones, goes to the
                    // image grid. Matching is case-sensitive, so a type differing only in case
                    // counts as an image.
                    for (int i = 0; i < mFileImageModelList.size(); i++) {
                        if (mFileImageModelList.get(i).getType().equals("MS Word")
                                || mFileImageModelList.get(i).getType().equals("MS Execl")
                                || mFileImageModelList.get(i).getType().equals("PDF")) {
                            // Entries are appended, not replaced, so the lists grow if this
                            // callback runs more than once for the same lists.
                            fileNameArray.add(mFileImageModelList.get(i).getPath());
                            fileTypeArray.add(mFileImageModelList.get(i).getType());
                        } else {
                            imageNameArray.add(mFileImageModelList.get(i).getPath());
                            imageTypeArray.add(mFileImageModelList.get(i).getType());
                        }
                    }
                    // The adapters may not exist yet if the response arrives before initInstances
                    // builds them; the lists are still filled, and the adapters show them once
                    // they are created.
                    if (galleryAdapter != null) {
                        galleryAdapter.notifyDataSetChanged();
                    }
                    if (fileAdapter != null) {
                        fileAdapter.notifyDataSetChanged();
                    }

                    // An empty group shows its "unknown" text instead of the grid, for example
                    // only files attached leaves the image grid hidden and the image placeholder
                    // visible.
                    if (imageNameArray.size() > 0) {
                        unknownImageText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        unknownImageText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    if (fileNameArray.size() > 0) {
                        unknownFileText.setVisibility(View.GONE);
                        recyclerView2.setVisibility(View.VISIBLE);
                    } else {
                        unknownFileText.setVisibility(View.VISIBLE);
                        recyclerView2.setVisibility(View.GONE);
                    }
                    // Clears the touch block even if the details request is still running.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed(String messageError) {
                    // On failure the lists are left as they were and the placeholders keep their
                    // layout defaults; messageError is not shown.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            });
        }
        // Same zero-means-stored-value fallback as the details request.
        long userID = iduser;
        if (userID == 0) {
            userID = Long.parseLong(UserData.getUserID(getContext()));
        }
        long schoolId = idschool;
        if (schoolId == 0) {
            schoolId = UserData.getSchoolID((getActivity()));
        }
        // The message id is passed as a string, matching this API's call signature.
        mCallGetFileImageAPI.call(userID, massageID, schoolId);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-reports connectivity to the host on each resume so its offline indicator matches the
        // current state; no data is reloaded here. An InboxActivity host is not notified.
        if(!ConnectivityReceiver.isConnected()){
            if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else if (getActivity() instanceof HomeworkRecipientActivity){
                ((HomeworkRecipientActivity) getActivity()).checkInternetConnection(false);
            }
        } else {
            if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            } else if (getActivity() instanceof HomeworkRecipientActivity){
                ((HomeworkRecipientActivity) getActivity()).checkInternetConnection(true);
            }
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

    public long getIDmassage() {
        return IDmassage;
    }

    /**
     * Must be set before the view is created, since initInstances reads it to start both requests.
     */
    public void setIDmassage(long IDmassage) {
        this.IDmassage = IDmassage;
    }

    /**
     * Not used for display here; it is only forwarded to the gallery and document viewers.
     */
    private int status = 0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getIduser() {
        return iduser;
    }

    /**
     * Zero keeps the fallback to the stored user id.
     */
    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Only forwarded to the viewer fragments.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public long getIdschool() {
        return idschool;
    }

    /**
     * Zero keeps the fallback to the stored school id.
     */
    public void setIdschool(long idschool) {
        this.idschool = idschool;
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
     * Swaps the viewer into the host's content container without adding to the back stack. The
     * MainActivity host uses its main content container and both other hosts use the shared frame
     * container; under any other host nothing happens.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            // The host is told which fragment is now current before the transaction is committed.
            activity.setCurrentFragment(fragment);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        } else if (getActivity() instanceof HomeworkRecipientActivity) {
            homeworkRecipientActivity.setCurrentFragment(fragment);
            homeworkRecipientActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        } else if (getActivity() instanceof InboxActivity) {
            inboxActivity.setCurrentFragment(fragment);
            inboxActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }
    }
}
