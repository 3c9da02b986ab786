/*
 * Shows a read-only summary of a homework post built up in earlier steps and held in an HMData
 * object supplied through setHmData, then sends that post to the server when the confirm button is
 * pressed. While the view is built, the photo and file paths are copied into lists that feed two
 * grids, the labels are filled in Thai or English, and the recipient text and ID set are built for
 * the current mode. A user-info request is also made at that point. On submit, getDataSendNewa
 * turns the HMData values into the strings the POST call takes, and uploadSendNews sends them with
 * the attachment lists. During both network calls the window takes no touch input until a callback
 * clears the flag.
 */
package school.dranolix.jabjaiapp.homework;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.DocumentAdapter;
import school.dranolix.jabjaiapp.adapter.PhotoAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.callapi.homework.CallSendHomeworkPOSTAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.homework.manager.HMData;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HomeworkEndFragment extends Fragment {
    /**
     * Host activity, cast and cached in onCreate; the user-info callbacks use it to clear the
     * touch-blocking flag.
     */
    private MainActivity activity;

    /// callapi
    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    /**
     * Created lazily on the first submit and reused afterwards, so its listener is attached only
     * once.
     */
    private CallSendHomeworkPOSTAPI mcallSendHomeworkPOSTAPI;

    /**
     * Source of every value shown and sent. It must be set through setHmData before onCreateView
     * runs, because initInstances reads it straight away with no null check.
     */
    private HMData hmData;
    /**
     * Value views: each one shows one HMData field next to its matching label view.
     */
    private TextView tvSend,tvTitle,tvRecipient,tvSendDate,tvNOtoficationTime,tvNotificationDate
            ,tvDescription,tvDirectDate;

   /**
    * Label views: each one shows a caption string picked by loadStringResource.
    */
   private   TextView tvSendText,tvTitleText,tvRecipientText,tvSendDateText,tvNOtoficationTimeText,
           tvNotificationDateText,tvDescriptionText,tvDirectDateText;

    /**
     * The "unknown" views replace an attachment grid when that grid has no items; imageText and
     * fileText are the section titles.
     */
    private TextView unknownImageText, unknownFileText,imageText,fileText;
    private Button btnNext;
    /**
     * recyclerView shows the photos and recyclerView2 shows the documents.
     */
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;

    ///layout
    private View mView;
    /**
     * Looked up by id but not used again in this class.
     */
    private LinearLayout fileRow,imageRow;
    /**
     * Photo paths copied from HMData; passed both to PhotoAdapter and to the POST call.
     */
    private ArrayList<String> imgfile;
    /**
     * Document paths copied from HMData; passed both to DocumentAdapter and to the POST call.
     */
    private ArrayList<String> filepath;

    /**
     * Photos first, then files, in one combined list; it is filled but only read here as it is
     * built.
     */
    private ArrayList<String> addphotoANDfile;


    /**
     * Request fields filled by getDataSendNewa just before each send. In individual mode
     * arraylevel stays null; in group mode arrayuser stays null.
     */
    private String arraylevel = null;
    private String arrayuser = null;
    private String sendtype = null;
    private String dayend = null;
    private String daynotification = null;
    private String daystart = null;
    private String homeworkdetail = null;
    private String planeid = null;
    private String teacherid = null;
    private String scheduled_time = null;
    private String subjecName;
    /**
     * Not read anywhere in this class.
     */
    private String NEWS_TYPE_CODE = "1";

    ///int value
    private int SendIndividual = 0;
    /**
     * Mode values compared with hmData.getMode(): 0 means individual students and 1 means whole
     * classes. The title check in initInstances uses the literals 0 and 1 with the same meaning.
     */
    private int SendGroup = 1;


    // string format
    private String alertText;
    /**
     * Caption strings set by loadStringTH or loadStringEN; they stay null if neither language
     * applies.
     */
    private String selectformatText;
    private String selectrecipientText;
    private String btnNextText;
    private String sendDateText;
    private String sendText;
    private String titleText;
    private String recipientText;
    private String descriptionText;
    private String DirectDateText;
    private String summarize;
    private String NOtoficationTimeText;
    private String NotificationDateText;
    private String sendIndividual;
    private String sendClass;
    private String attachImageTitle;
    private String attachFileTitle;
    //success error
    private String successmsg;
    /**
     * Messages shown after the send finishes, matched to the current language.
     */
    private String errormsg;



    //dialog
    private ProgressDialog progress;
    /**
     * Only one of each alert is kept; a new one replaces any alert still showing.
     */
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogNewsHomework customAlertDialogNewsHomework;
    private String pleaseWaitText;

    /**
     * Names of the selected recipients joined by newlines. It starts as null so the first name is
     * added with no leading separator.
     */
    private String recipientSet;

    /**
     * IDs of the selected students or class levels. HashSet drops duplicate IDs, and its toString
     * form "[x, y]" is what gets sent, in hash order rather than selection order.
     */
    private Set<String> idIndividual = new HashSet<>();
    private Set<String> idLeavel2tt = new HashSet<>();


    /**
     * Picks the caption set from the stored user language. Any value other than TH or EN loads
     * nothing, so every caption stays null and the views show empty text.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Thai captions. Most come from resources; sendClass and the two attachment titles are literal
     * strings here.
     */
    private void loadStringTH() {
        alertText = getString(R.string.alert);
        selectformatText = getString(R.string.send_format_text);
        selectrecipientText = getString(R.string.recipient);
        btnNextText = getString(R.string.btn_confirm);
        sendDateText = getString(R.string.homework_end_send_day);
        sendText =  getString(R.string.subject);
        titleText = getString(R.string.send_format_text);
        recipientText = getString(R.string.recipient_text);
        descriptionText = getString(R.string.send_descriptions);
        DirectDateText = getString(R.string.homework_start_send_day);
        summarize = getString(R.string.summarize_text);
        NotificationDateText = getString(R.string.homework_send_notification_date_text);
        NOtoficationTimeText = getString(R.string.homework_send_notification_time_text);
        successmsg = getString(R.string.send_news_success);
        errormsg = getString(R.string.send_feedback_error_occured);

        pleaseWaitText = getString(R.string.please_wait_dialog);
        sendIndividual = getString(R.string.send_individual_text);
        sendClass = "รายชั้น";
        attachImageTitle = "รูปที่แนบมา";
        attachFileTitle = "ไฟล์ที่แนบมา";
    }

    /**
     * English captions. Several are literals rather than resources, so changing them in resources
     * has no effect.
     */
    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        selectformatText = getString(R.string.send_format_text_eng);
        selectrecipientText = getString(R.string.recipient_eng);
        btnNextText = "Submit";

        sendDateText = "End Date";
        sendText = getString(R.string.subject_eng);
        titleText = getString(R.string.send_format_text_eng);
        recipientText = getString(R.string.recipient_text_eng);
        descriptionText = getString(R.string.send_descriptions_eng);
        DirectDateText = "Due Date";
        summarize = getString(R.string.summarize_text_eng);
        NotificationDateText = "Alert Date";
        NOtoficationTimeText = getString(R.string.homework_send_notification_time_text_eng);
        successmsg = getString(R.string.send_news_success_eng);
        errormsg = getString(R.string.send_feedback_error_occured_eng);
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        sendIndividual = getString(R.string.send_individual_text_eng);
        sendClass = "Send Class";
        attachImageTitle = "Attach Image";
        attachFileTitle = "Attach File";
    }


    /**
     * The framework can recreate a fragment by calling this no-argument constructor, so it must
     * stay public.
     */
    public HomeworkEndFragment() {
        // Required empty public constructor
    }

    /**
     * Passes an empty argument bundle. HMData is not part of it, so the caller must call setHmData
     * on the returned instance.
     */
    public static HomeworkEndFragment newInstance() {
        HomeworkEndFragment fragment = new HomeworkEndFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captions are loaded before the title is set, because the title uses summarize; reversing the
     * order would show a null title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();

        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(summarize);
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_homework_end, container, false);
        initInstances(view);
        return view;
    }

    /**
     * Runs once per view creation. It builds the attachment grids, sets captions and values,
     * starts the user-info request and wires up the submit button.
     */
    private void initInstances(View view) {
        // The lists are recreated on each view creation, so paths from an earlier view are not
        // added twice.
        addphotoANDfile = new ArrayList<>();
        filepath = new ArrayList<>();
        imgfile = new ArrayList<>();


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerview2);

        imageRow = (LinearLayout) view.findViewById(R.id.attachImage_row);
        fileRow = (LinearLayout) view.findViewById(R.id.attachFile_row);


        imageText = (TextView) view.findViewById(R.id.tvAttachImageText);
        fileText = (TextView) view.findViewById(R.id.tvAttachFileText);


        unknownImageText = (TextView) view.findViewById(R.id.attachImage_unknown);
        unknownFileText = (TextView) view.findViewById(R.id.attachFile_unknown);

        unknownImageText.setTypeface(unknownImageText.getTypeface(),Typeface.BOLD);
        unknownFileText.setTypeface(unknownFileText.getTypeface(),Typeface.BOLD);

        // Each path goes both into the combined list and into imgfile. For example, 2 photos and 1
        // file give imgfile of size 2, filepath of size 1 and addphotoANDfile of size 3.
        if (hmData.getPhotopath().size()>0 ) {
            for (int i = 0; i < hmData.getPhotopath().size(); i++) {

                addphotoANDfile.add(hmData.getPhotopath().get(i));
                imgfile.add(hmData.getPhotopath().get(i));
            }
        }
        if (hmData.getFilepath().size()>0 ) {
            for (int k = 0; k < hmData.getFilepath().size(); k++) {

                addphotoANDfile.add(hmData.getFilepath().get(k));
                filepath.add(hmData.getFilepath().get(k));
            }
        }

        //Array -> Recyclerview
        if(imgfile.size() > 0){
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            // Items may move between columns so that gaps left by cells of different heights get
            // filled.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(layoutManager);

            PhotoAdapter photoAdapter = new PhotoAdapter(getActivity(), imgfile);
            recyclerView.setAdapter(photoAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            unknownImageText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            unknownImageText.setVisibility(View.VISIBLE);
        }

        // Same setup as the photo grid, applied to document paths through DocumentAdapter.
        if(filepath.size() > 0){
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView2.setLayoutManager(layoutManager);

            DocumentAdapter documentAdapter = new DocumentAdapter(getActivity(), filepath);
            recyclerView2.setAdapter(documentAdapter);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            recyclerView2.setVisibility(View.VISIBLE);
            unknownFileText.setVisibility(View.GONE);
        } else {
            recyclerView2.setVisibility(View.GONE);
            unknownFileText.setVisibility(View.VISIBLE);
        }


        tvSendText = (TextView)view.findViewById(R.id.tvSendText);
        tvTitleText = (TextView)view.findViewById(R.id.tvtitletext);
        tvRecipientText = (TextView)view.findViewById(R.id.tvRecipientText);
        tvSendDateText = (TextView)view.findViewById(R.id.tvSendDateText);
        tvDescriptionText = (TextView)view.findViewById(R.id.tvDescriptionsText);
        tvDirectDateText = (TextView)view.findViewById(R.id.tvDirectDateText);
        tvNotificationDateText = (TextView)view.findViewById(R.id.tvSendNotificationDateText);
        tvNOtoficationTimeText = (TextView)view.findViewById(R.id.tvSendNotificationTimeText);



        btnNext = (Button) view.findViewById(R.id.btnNext);


        tvSendText.setText(sendText);
        tvTitleText.setText(titleText);
        tvRecipientText.setText(recipientText);
        tvSendDateText.setText(sendDateText);
        tvNotificationDateText.setText(NotificationDateText);
        tvNOtoficationTimeText.setText(NOtoficationTimeText);
        // The description caption is underlined across its whole length, from 0 to length, and set
        // bold below.
        SpannableString spannableString = new SpannableString(descriptionText);
        spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),0);
        tvDescriptionText.setText(spannableString);
        btnNext.setText(btnNextText);
        tvDirectDateText.setText(DirectDateText);

        tvSendText.setTypeface(tvSendText.getTypeface(),Typeface.BOLD);
        tvTitleText.setTypeface(tvTitleText.getTypeface(),Typeface.BOLD);
        tvRecipientText.setTypeface(tvRecipientText.getTypeface(),Typeface.BOLD);
        tvSendDateText.setTypeface(tvSendDateText.getTypeface(),Typeface.BOLD);
        tvDescriptionText.setTypeface(tvDescriptionText.getTypeface(),Typeface.BOLD);
        tvDirectDateText.setTypeface(tvDirectDateText.getTypeface(),Typeface.BOLD);
        tvNotificationDateText.setTypeface(tvNotificationDateText.getTypeface(),Typeface.BOLD);
        tvNOtoficationTimeText.setTypeface(tvNOtoficationTimeText.getTypeface(),Typeface.BOLD);




        tvSend = (TextView)view.findViewById(R.id.tvSend);
        tvTitle = (TextView)view.findViewById(R.id.tvtitle);
        tvRecipient = (TextView)view.findViewById(R.id.tvRecipient);
        tvSendDate = (TextView)view.findViewById(R.id.tvSendDate);
        tvDescription = (TextView)view.findViewById(R.id.tvDescriptions);
        tvDirectDate = (TextView)view.findViewById(R.id.tvDirectDate);
        tvNotificationDate = (TextView)view.findViewById(R.id.tvSendNotificationDate);
        tvNOtoficationTime = (TextView)view.findViewById(R.id.tvSendNotificationTime);

        tvSend.setTypeface(tvSend.getTypeface(),Typeface.BOLD);
        tvTitle.setTypeface(tvTitle.getTypeface(),Typeface.BOLD);
        tvRecipient.setTypeface(tvRecipient.getTypeface(),Typeface.BOLD);
        tvSendDate.setTypeface(tvSendDate.getTypeface(),Typeface.BOLD);
        tvDirectDate.setTypeface(tvDirectDate.getTypeface(),Typeface.BOLD);
        tvNotificationDate.setTypeface(tvNotificationDate.getTypeface(),Typeface.BOLD);
        tvNOtoficationTime.setTypeface(tvNOtoficationTime.getTypeface(),Typeface.BOLD);

        imageText.setTypeface(imageText.getTypeface(),Typeface.BOLD);
        fileText.setTypeface(fileText.getTypeface(),Typeface.BOLD);

        imageText.setText(attachImageTitle);
        fileText.setText(attachFileTitle);

        // Reports connection status to the activity. When online, it blocks touches on the window
        // and requests user info; each listener callback in getUserInfo clears the block. When
        // offline the flag is never set, so nothing needs clearing.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if(getActivity() != null && !getActivity().isFinishing()) getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getUserInfo();
        }

            // If more than one subject is marked as selected, the last one in the list is the one
            // shown.
            for (int i = 0; i < hmData.getHomeworkSelectSubjectList().size(); i++) {
                if (hmData.getHomeworkSelectSubjectList().get(i).isSelectsubject()) {
                    tvSend.setText(hmData.getHomeworkSelectSubjectList().get(i).getNamesubject());
                }
            }

        // Only modes 0 and 1 set the title; any other mode leaves it with the layout's default
        // text.
        if (hmData.getMode() == 0){
            tvTitle.setText(sendIndividual);
        }else if(hmData.getMode() == 1){
            tvTitle.setText(sendClass);
        }
        if (hmData.getMode() == SendIndividual){
            getListnameIndividual();
        }else if (hmData.getMode() == SendGroup){
            getListnamrGroup();
        }

        // The dates are shown exactly as HMData stores them, in day/month/year order; they are
        // only reordered when sent.
        tvDirectDate.setText(hmData.getSendStartDay());
        tvSendDate.setText(hmData.getSendEndDay());
        tvNotificationDate.setText(hmData.getSendNotificationDay());
        tvNOtoficationTime.setText(hmData.getSendNotificationTime());
        tvRecipient.setText(recipientSet);
        tvDescription.setText(hmData.getDetail());



        // Submit handler. Offline, it only reports the status. Online, it blocks touches and
        // disables the button before sending, so a second tap cannot start a duplicate post. The
        // button is enabled again only on failure, so after a success it stays disabled.
        btnNext.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    if(getActivity() != null && !getActivity().isFinishing()) getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    btnNext.setEnabled(false);
                    uploadSendNews();
                }

            }


        });


    }

    /**
     * Adds each selected classroom's level name to recipientSet and its level id to idLeavel2tt.
     * For example, two selected levels named P and Q give "P\nQ" and a set of their two ids.
     */
    private void getListnamrGroup() {

        for(int i = 0 ; i < hmData.getClassroomListNew().size() ; i++){
            if (hmData.getClassroomListNew().get(i).getSelected()){
                // recipientSet is not reset here, so calling this twice on the same instance would
                // append the names again.
                if(recipientSet == null){
                    recipientSet = hmData.getClassroomListNew().get(i).getLevelName();
                }else{
                    recipientSet = recipientSet +"\n"+ hmData.getClassroomListNew().get(i).getLevelName();
                }
                idLeavel2tt.add(String.valueOf(hmData.getClassroomListNew().get(i).getLevelId()));

            }
        }


    }

    /**
     * Same pattern as getListnamrGroup, applied to the selected student list: names are joined by
     * newlines and the student ids are collected.
     */
    private void getListnameIndividual() {

        for(int i = 0 ; i < hmData.getBsSelectedStudentList().size() ; i++){
            if (hmData.getBsSelectedStudentList().get(i).isSelected()){
                if(recipientSet == null){
                    recipientSet = hmData.getBsSelectedStudentList().get(i).getStudentName();
                }else{
                    recipientSet = recipientSet +"\n"+ hmData.getBsSelectedStudentList().get(i).getStudentName();
                }
                idIndividual.add(String.valueOf(hmData.getBsSelectedStudentList().get(i).getStudentId()));

            }
        }


    }

    /**
     * Creates the API object and its listener on the first call only, then sends the request every
     * time. Each of the three outcomes only clears the touch block; the returned user info itself
     * is not used here.
     */
    private void getUserInfo() {
        if (mCallGetUserInfoAPI == null) {
            mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
            mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(UserInfoModel userInfoModel) {
                    if(activity != null && !activity.isFinishing()) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onUserDoesNotExist() {

                    if(activity != null && !activity.isFinishing()) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }

                @Override
                public void onCallFailed() {

                    if(activity != null && !activity.isFinishing()) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
            });
        }
        // The stored user ID is a string parsed as a long; a value that is not numeric makes
        // Long.parseLong throw NumberFormatException.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolId = UserData.getSchoolID(getActivity());
        mCallGetUserInfoAPI.call(userId, schoolId);
    }

    /**
     * Checks the connection again on every resume, so the activity's offline notice stays current
     * after returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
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

    /**
     * Builds the request fields, then sends them. The listener shows a progress dialog when the
     * call begins and hides it on success or failure. Failure shows the error alert and enables
     * the button again; both outcomes clear the touch block.
     */
    private void uploadSendNews() {
        if (mcallSendHomeworkPOSTAPI == null) {
            mcallSendHomeworkPOSTAPI = new CallSendHomeworkPOSTAPI(getActivity());
            mcallSendHomeworkPOSTAPI.setCallAPIEventListener(new CallSendHomeworkPOSTAPI.CallAPIEventListener() {
                @Override
                public void onCallBegin() {
                    showProgressDialog();
                }

                @Override
                public void onCallSuccess(String message) {
                    hideProgressDialog();
                    showAlertSuccessDialog(successmsg);
                    if(getActivity() != null && !getActivity().isFinishing()) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }

                @Override
                public void onCallFailed() {
                    hideProgressDialog();
                    showAlertDialog(errormsg);
                    btnNext.setEnabled(true);
                    if(getActivity() != null && !getActivity().isFinishing()) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }

            });
        }
        // getDataSendNewa must run before call, because call reads the fields that getDataSendNewa
        // fills.
        long schoolId = UserData.getSchoolID(getActivity());

        getDataSendNewa();

        mcallSendHomeworkPOSTAPI.call(schoolId,
                arraylevel,
                arrayuser,
                sendtype,
                dayend,
                daynotification,
                daystart,
                homeworkdetail,
                planeid,
                teacherid,
                scheduled_time,
                imgfile,
                filepath);
    }

    /**
     * Turns HMData into request strings. sendtype is "1" for individual and "0" for group, which
     * is the reverse of the mode numbers. Each stored date, in the form a/b/c, is sent as b/a/c. A
     * value without two slashes makes the parts lookup throw ArrayIndexOutOfBoundsException.
     */
    private void getDataSendNewa() {
        if(hmData.getMode() == SendIndividual){
            // String.valueOf on the set yields its bracketed list form, such as "[12, 34]", and
            // that text is what the server receives.
            arrayuser =  String.valueOf(idIndividual);
            sendtype = String.valueOf(1);
        }else if(hmData.getMode() == SendGroup){
            arraylevel = String.valueOf(idLeavel2tt);
            sendtype = String.valueOf(0);
        }

        // dates come in as dd/MM/yyyy and are sent as MM/dd/yyyy
        String str = hmData.getSendEndDay();
        String[] parts = str.split("/");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String part1 = parts[0];
        String part2 = parts[1];
        String part3 = parts[2];

        dayend = part2+"/"+part1+"/"+part3;

        String str2 = hmData.getSendNotificationDay();
        String[] parts2 =  str2.split("/");
        String part4 = parts2[0];
        String part5 = parts2[1];
        String part6 = parts2[2];

        String date = part5+"/"+part4+"/"+part6;

        // The notification date and time are joined with one space. The time is passed through as
        // HMData holds it.
        daynotification = date+" "+hmData.getSendNotificationTime();

        String str3 = hmData.getSendStartDay();
        String[] parts3 = str3.split("/");
        String starDay = parts3[0];
        String starMonth = parts3[1];
        String starYar = parts3[2];

        daystart = starMonth+"/"+starDay+"/"+starYar;

        // scheduled_time uses the stored "now" date with the current device hour and minute as
        // plain integers. For example, 14 and 30 give "14:30".
        String str4 = hmData.getSendnowDay();
        String [] parts4 = str4.split("/");
        String Day = parts4[0];
        String Month = parts4[1];
        String Year = parts4[2];

        String nowDay = Month+"/"+ Day +"/"+ Year;
        Date date1 = new Date();
        String time = String.valueOf(date1.getHours())+":"+String.valueOf(date1.getMinutes());

        scheduled_time = nowDay+ " " +time;

       homeworkdetail = hmData.getDetail();

        // As on screen, the last selected subject's id becomes planeid; if no subject is selected
        // it keeps its earlier value.
        for (int i = 0; i < hmData.getHomeworkSelectSubjectList().size(); i++) {
            if (hmData.getHomeworkSelectSubjectList().get(i).isSelectsubject()) {
                planeid = String.valueOf(hmData.getHomeworkSelectSubjectList().get(i).getIdsubject());
            }
        }

        // The same stored user ID that getUserInfo parses, sent here unchanged as a string.
        teacherid = UserData.getUserID(getContext());


    }

    /**
     * The dialog is built once and reused. It cannot be cancelled by the user, so only
     * hideProgressDialog removes it.
     */
    private void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(pleaseWaitText);
            progress.setIndeterminate(false);
            progress.setCancelable(false);
        }

        progress.show();
    }

    private void hideProgressDialog() {
        if (progress != null) {
            progress.dismiss();
        }

    }

    /**
     * Dismisses any alert still showing, unless the activity is finishing, before a new one
     * replaces it, so at most one error alert is referenced at a time.
     */
    private void showAlertDialog(String message) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    /**
     * Same replace-then-show pattern as showAlertDialog, but using the news/homework alert type
     * for the success message.
     */
    private void showAlertSuccessDialog(String message) {
        if (customAlertDialogNewsHomework != null && customAlertDialogNewsHomework.isShowing()) {
            if (!getActivity().isFinishing()) {
                customAlertDialogNewsHomework.dismiss();
            }
            customAlertDialogNewsHomework = null;
        }
        customAlertDialogNewsHomework = new CustomAlertDialogNewsHomework(getActivity(), alertText, message);
        customAlertDialogNewsHomework.show();
    }

    public HMData getHmData() {
        return hmData;
    }

    /**
     * Must be called before the fragment's view is created; see the hmData field.
     */
    public void setHmData(HMData hmData) {
        this.hmData = hmData;
    }

    /**
     * Stored and returned only; nothing else in this class reads subjecName.
     */
    public String getSubjecName() {
        return subjecName;
    }

    public void setSubjecName(String subjecName) {
        this.subjecName = subjecName;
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
