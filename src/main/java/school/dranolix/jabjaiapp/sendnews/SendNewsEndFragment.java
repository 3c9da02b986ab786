/*
 * Shows a confirmation summary of a news message whose content, recipients, schedule and
 * attachments were gathered earlier into an SNdata object, then posts it to the server. onCreate
 * loads the localized strings and sets the toolbar, and onActivityCreated binds the views and runs
 * init. init fills the labels, sorts the attachments into a photo grid and a document grid, builds
 * the recipient text and id sets from the stored selection, and, when online, fetches the sender's
 * name. Pressing the button blocks input and calls uploadSendNews, which turns SNdata and the
 * collected ids into string parameters through getDataSendNewa before calling the POST API. The
 * API callbacks close the progress dialog, show the result and unblock the window.
 */
package school.dranolix.jabjaiapp.sendnews;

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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.DocumentAdapter;
import school.dranolix.jabjaiapp.adapter.PhotoAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.callapi.sendnews.CallSendNewsPOSTAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class SendNewsEndFragment extends Fragment {
    private View rootView;
    private MainActivity mainActivity;
    private TextView tvRecipient, tvSend, tvTitle, tvSendDate, tvSendText, tvTitleText, tvRecipientText, tvSendDateText, tvDescription, tvDescriptionText, imageText, fileText, unknownImageText, unknownFileText;
    private Button btnNext;
    private RecyclerView recyclerView, recyclerView2;
    private LinearLayout imageRow, fileRow;
    private ProgressDialog progress;
    /**
     * imgfile holds photo paths for PhotoAdapter and filepath holds document paths for
     * DocumentAdapter; both are passed to the POST call. addphotoANDfile receives photos first,
     * then files.
     */
    private ArrayList<String> imgfile, filepath, addphotoANDfile;
    /**
     * Request parameters are filled by getDataSendNewa just before each post. Any one that the
     * chosen format and recipient branch does not set stays null.
     */
    private String sendtype = null;
    private String sendgroup = null;
    private String newsdetail = null;
    private String level2id = null;
    private String studentid = null;
    private String employeesid = null;
    private String daysend = null;
    private String scheduled_time = null;
    private String timesend = null;
    /**
     * Sent unchanged as the newstype parameter of every post.
     */
    private String NEWS_TYPE_CODE = "1";
    /**
     * Ids of individually selected recipients, collected by getListnameIndividual. Being a
     * HashSet, a repeated id is kept once.
     */
    private Set<String> idIndividual = new HashSet<>();
    /**
     * Sub class ids selected under recipient id 5 in the group format, collected in init and sent
     * as level2id.
     */
    private Set<String> idLeavel2 = new HashSet<>();
    private String newstype = null;
    private String sendtimetype = null;
    /**
     * Display strings are set by loadStringTH or loadStringEN. recipientSet is the newline-joined
     * recipient text built in init.
     */
    private String sendDateText, recipientText, btnNextText, titleText, descriptionText, sendText, selectformatText, selectrecipientText, rdo1Text, rdo2Text, summarize, menuText, recipientSet;
    private String alertText, attachImageTitle, attachFileTitle, successmsg, errormsg, pleaseWaitText, sendallText, sendteacherText, sendpersonnelText, sendstudentText;
    /**
     * Created on the first send and reused for later sends, so its listener is attached only once.
     */
    private CallSendNewsPOSTAPI mcallSendNewsPOSTAPI;

    private View loadData;

    private CustomAlertDialogNewsHomework customAlertDialogNewsHomework;
    private CustomAlertDialog customAlertDialog;
    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private SNdata sNdata;

    /**
     * If the stored language is neither TH nor EN, no strings are loaded and every label field
     * stays null.
     */
    private void loadStringResource() {

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Most values come from Thai string resources. The menu title and the two attachment headings
     * are literals.
     */
    private void loadStringTH() {
        menuText = "ส่งข่าวสาร";
        alertText =  getString(R.string.alert);
        selectformatText = getString(R.string.send_format_text);
        selectrecipientText = getString(R.string.recipient);
        btnNextText = getString(R.string.btn_confirm);
        sendDateText =  getString(R.string.send_daysend_text);
        sendText =  getString(R.string.send_text);
        titleText =  getString(R.string.send_format_text);
        recipientText =  getString(R.string.recipient_text);
        descriptionText =  getString(R.string.send_descriptions);
        summarize =  getString(R.string.summarize_text);
        rdo1Text =  getString(R.string.send_now);
        rdo2Text =  getString(R.string.send_settime_text);
        successmsg = getString(R.string.send_news_success);
        errormsg = getString(R.string.send_feedback_error_occured);
        pleaseWaitText = getString(R.string.please_wait_dialog);
        sendallText = getString(R.string.send_all_text);
        sendteacherText = getString(R.string.send_teacher_text);
        sendpersonnelText = getString(R.string.send_personnel_text);
        sendstudentText = getString(R.string.send_studen_text);
        attachImageTitle = "รูปที่แนบมา";
        attachFileTitle = "ไฟล์ที่แนบมา";
    }

    /**
     * Mirrors loadStringTH with the English resources. Some labels are English literals rather
     * than resources.
     */
    private void loadStringEN() {
        menuText = "Broadcast";
        alertText = getString(R.string.alert_eng);
        selectformatText = "Delivery Format";
        selectrecipientText = getString(R.string.recipient_eng);
        btnNextText = "Submit";
        sendDateText =  getString(R.string.send_daysend_text_eng);
        sendText = getString(R.string.send_text_eng);
        titleText = getString(R.string.send_format_text_eng);
        recipientText = getString(R.string.recipient_text_eng);
        descriptionText =  getString(R.string.send_descriptions_eng);
        rdo1Text = getString(R.string.send_now_eng);
        rdo2Text = getString(R.string.send_settime_text_eng);
        summarize = getString(R.string.summarize_text_eng);
        successmsg = getString(R.string.send_news_success_eng);
        errormsg = getString(R.string.send_feedback_error_occured_eng);
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        sendallText = getString(R.string.send_all_text_eng);
        sendteacherText = getString(R.string.send_teacher_text_eng);
        sendpersonnelText = getString(R.string.send_personnel_text_eng);
        sendstudentText = getString(R.string.send_studen_text_eng);
        attachImageTitle = "Attach Image";
        attachFileTitle = "Attach File";
    }

    /**
     * The arguments bundle is empty. The summary data must be supplied through setsNdata before
     * the view is built, because init reads sNdata directly.
     */
    public static SendNewsEndFragment newInstance() {
        SendNewsEndFragment fragment = new SendNewsEndFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strings must be loaded before the next lines, because updateTitleBarText uses menuText.
        // The cast assumes the host is a MainActivity.
        loadStringResource();
        mainActivity = ((MainActivity) getActivity());
        mainActivity.updateTitleBarText(menuText);
        mainActivity.setToolbarBackMode();
        // The lists are created once per fragment instance. init only appends to them.
        addphotoANDfile = new ArrayList<>();
        filepath = new ArrayList<>();
        imgfile = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_send_news_end, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assignUIElements must run first, because init writes to every view it binds.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        tvSend = (TextView) rootView.findViewById(R.id.tvSend);
        tvTitle = (TextView) rootView.findViewById(R.id.tvtitle);
        tvRecipient = (TextView) rootView.findViewById(R.id.tvRecipient);
        tvSendDate = (TextView) rootView.findViewById(R.id.tvSendDate);
        tvSendText = (TextView) rootView.findViewById(R.id.tvSendText);
        tvTitleText = (TextView) rootView.findViewById(R.id.tvtitletext);
        tvRecipientText = (TextView) rootView.findViewById(R.id.tvRecipientText);
        tvSendDateText = (TextView) rootView.findViewById(R.id.tvSendDateText);
        tvDescriptionText = (TextView) rootView.findViewById(R.id.tvDescriptionsText);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerview2);
        imageRow = (LinearLayout) rootView.findViewById(R.id.attachImage_row);
        fileRow = (LinearLayout) rootView.findViewById(R.id.attachFile_row);
        imageText = (TextView) rootView.findViewById(R.id.tvAttachImageText);
        fileText = (TextView) rootView.findViewById(R.id.tvAttachFileText);
        unknownImageText = (TextView) rootView.findViewById(R.id.attachImage_unknown);
        unknownFileText = (TextView) rootView.findViewById(R.id.attachFile_unknown);
    }


    /**
     * Fills the summary from sNdata. This method also derives recipientSet, idLeavel2 and
     * idIndividual, which getDataSendNewa later turns into request parameters.
     */
    private void init() {
        tvSendText.setText(sendText);
        tvTitleText.setText(titleText);
        tvRecipientText.setText(recipientText);
        tvSendDateText.setText(sendDateText);
        tvSendText.setTypeface(tvSendText.getTypeface() , Typeface.BOLD);
        tvTitleText.setTypeface(tvTitleText.getTypeface() , Typeface.BOLD);
        tvRecipientText.setTypeface(tvRecipientText.getTypeface() , Typeface.BOLD);
        tvSendDateText.setTypeface(tvSendDateText.getTypeface() , Typeface.BOLD);
        tvDescriptionText.setTypeface(tvDescriptionText.getTypeface() , Typeface.BOLD);
        imageText.setTypeface(imageText.getTypeface(), Typeface.BOLD);
        fileText.setTypeface(fileText.getTypeface(), Typeface.BOLD);
        imageText.setText(attachImageTitle);
        fileText.setText(attachFileTitle);
        // The underline span runs from index 0 to the full length, so the whole description
        // heading is underlined.
        SpannableString content2 = new SpannableString(descriptionText);
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tvDescriptionText.setText(content2);
        btnNext.setText(btnNextText);


        // Photo paths are copied into the combined list and the photo list. Document paths are
        // copied next, so the combined list holds photos before files.
        if (sNdata.getPhotopath().size()>0) {
            for (int x=0;x<sNdata.getPhotopath().size();x++) {
                addphotoANDfile.add(sNdata.getPhotopath().get(x));
                imgfile.add(sNdata.getPhotopath().get(x));
            }
        }
        if (sNdata.getFilepath().size()>0) {
            for (int j=0;j<sNdata.getFilepath().size();j++) {
                addphotoANDfile.add(sNdata.getFilepath().get(j));
                filepath.add(sNdata.getFilepath().get(j));
            }
        }
        // A grid is built only when there is at least one photo. Otherwise the list is hidden and
        // the placeholder text is shown instead.
        if (imgfile.size() > 0) {
            // Three vertical columns. With GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS, the layout
            // manager may shift items between columns to close gaps left by items of different
            // heights.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            PhotoAdapter photoAdapter = new PhotoAdapter(getActivity(), imgfile);
            recyclerView.setAdapter(photoAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            unknownImageText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            unknownImageText.setVisibility(View.VISIBLE);
        }
        // Same layout as the photo grid, but documents are shown through DocumentAdapter, with
        // their own placeholder when the list is empty.
        if (filepath.size() > 0) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView2.setLayoutManager(staggeredGridLayoutManager);
            DocumentAdapter documentAdapter = new DocumentAdapter(getActivity(), filepath);
            recyclerView2.setAdapter(documentAdapter);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            recyclerView2.setVisibility(View.VISIBLE);
            unknownFileText.setVisibility(View.GONE);
        } else {
            recyclerView2.setVisibility(View.GONE);
            unknownFileText.setVisibility(View.VISIBLE);
        }
        tvSend.setTypeface(tvSend.getTypeface() , Typeface.BOLD);
        tvTitle.setTypeface(tvTitle.getTypeface() , Typeface.BOLD);
        tvRecipient.setTypeface(tvRecipient.getTypeface() , Typeface.BOLD);
        tvSendDate.setTypeface(tvSendDate.getTypeface() , Typeface.BOLD);

        // tvDescription is bound here rather than in assignUIElements. It must be bound before it
        // is filled below and before getDataSendNewa reads its text back as the news detail.
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescriptions);

        loadData = rootView.findViewById(R.id.loading);
        // The loading view stays up until one of the getUserInfo callbacks hides it, or is hidden
        // at once when there is no connection.
        loadData.setVisibility(View.VISIBLE);

        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loadData.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // FLAG_NOT_TOUCHABLE stops the window from taking touches while the user info
                // loads. Each getUserInfo callback clears it.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getUserInfo();
        }
        // Send format 0 shows the send-now label and 1 shows the scheduled label. Any other value
        // leaves the title as it is in the layout.
        if (sNdata.getSendformat() == 0) {//send now
            tvTitle.setText(rdo1Text);
        } else if (sNdata.getSendformat() == 1) {
            tvTitle.setText(rdo2Text);
        }
        // In the group format, recipient ids 0 to 4 map to fixed labels. For example, id 2 gives
        // the personnel label, a space and the "all" label.
        if (sNdata.getCurrentFormatId() == 0) {//0-group 1-individual
            if (sNdata.getCurrentRecipientId() == 0) {
                recipientSet = sendallText;
            } else if (sNdata.getCurrentRecipientId() == 1) {
                recipientSet = sendpersonnelText+"/"+sendteacherText+" " + sendallText;

            } else if (sNdata.getCurrentRecipientId() == 2) {
                recipientSet = sendpersonnelText + " " + sendallText;
            } else if (sNdata.getCurrentRecipientId() == 3) {
                recipientSet = sendteacherText+ " " + sendallText;
            } else if (sNdata.getCurrentRecipientId() == 4) {
                recipientSet = sendstudentText + " " + sendallText;
            } else if (sNdata.getCurrentRecipientId() == 5) {
                // Recipient id 5 walks every sub class of every model. Each selected sub class
                // name is appended on its own line, for example "A" then "B" gives "A\nB", and its
                // id goes into idLeavel2.
                for (int i = 0; i <sNdata.getSendSelectSubClassModels().size(); i++) {
                    for (int k = 0; k <sNdata.getSendSelectSubClassModels().get(i).getSubClassStudenMedels().size(); k++) {
                        if (sNdata.getSendSelectSubClassModels().get(i).getSubClassStudenMedels().get(k).isSelectSubclass()) {
                            if (recipientSet==null) {
                                recipientSet = sNdata.getSendSelectSubClassModels().get(i).getSubClassStudenMedels().get(k).getNameSubClass();
                            } else {
                                recipientSet = recipientSet + "\n"+ sNdata.getSendSelectSubClassModels().get(i).getSubClassStudenMedels().get(k).getNameSubClass();
                            }
                            idLeavel2.add(String.valueOf(sNdata.getSendSelectSubClassModels().get(i).getSubClassStudenMedels().get(k).getIdSubClass()));
                        }
                    }
                }

            }
        } else if (sNdata.getCurrentFormatId() == 1) {
            // In the individual format, ids 0, 1 and 2 all read the same selected list. Any other
            // id leaves recipientSet unset.
            if (sNdata.getCurrentRecipientId() == 0) {
                getListnameIndividual();
            } else if (sNdata.getCurrentRecipientId() == 1) {
                getListnameIndividual();
            } else if (sNdata.getCurrentRecipientId() == 2) {
                getListnameIndividual();
            }
        }


        // A scheduled send shows the scheduled date, the literal separator and the send time. A
        // send-now message shows only the send date.
        if (sNdata.getSendformat() == 1) {
            tvSendDate.setText(sNdata.getScheduled_time() + " เวลา " + sNdata.getSendTime());
        } else {
            tvSendDate.setText(sNdata.getSendDate());
        }
        tvRecipient.setText(recipientSet);
        tvDescription.setText(sNdata.getDetail());
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and touches are blocked before posting, so a second tap
                // cannot start a second request. Only onCallFailed re-enables the button; after a
                // success it stays disabled.
                btnNext.setEnabled(false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                uploadSendNews();
            }
        });
    }




    private void getListnameIndividual() {// collects the selected recipients' names and ids

        // Only entries marked selected are used. Their names are joined with newlines in list
        // order, and their ids go into idIndividual.
        for (int i = 0; i <sNdata.getBsSelectedStudentList().size(); i++) {
            if (sNdata.getBsSelectedStudentList().get(i).isSelected()) {
                if (recipientSet==null) {
                    recipientSet = sNdata.getBsSelectedStudentList().get(i).getStudentName();
                } else {
                    recipientSet = recipientSet+ "\n" + sNdata.getBsSelectedStudentList().get(i).getStudentName();
                }
                idIndividual.add(String.valueOf(sNdata.getBsSelectedStudentList().get(i).getStudentId()));
            }
        }
    }

    private void getUserInfo() {

        // The API object and its listener are made on the first call only and reused afterwards.
        if (mCallGetUserInfoAPI == null) {
            mCallGetUserInfoAPI = new CallGetUserInfoAPI(getActivity());
            mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(UserInfoModel userInfoModel) {
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    // Each of the three callbacks hides the loading view and clears the touch
                    // block.
                    loadData.setVisibility(View.GONE);
                    // The sender is shown as first name, a space and last name. The other two
                    // callbacks leave tvSend untouched.
                    tvSend.setText(userInfoModel.getFirstName() + " " + userInfoModel.getLastName());
                }

                @Override
                public void onUserDoesNotExist() {
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    loadData.setVisibility(View.GONE);
                }

                @Override
                public void onCallFailed() {
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    loadData.setVisibility(View.GONE);
                }
            });
        }

        // The stored user id is a string and is parsed as a long. A non-numeric value would throw
        // NumberFormatException here.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolId = UserData.getSchoolID(getActivity());
        mCallGetUserInfoAPI.call(userId, schoolId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connectivity state is reported to the activity on every resume, so its offline
        // indicator follows changes made while the fragment was away.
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
    public void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Prepares the request from the current state and sends it. Progress and result handling live
     * in the listener below.
     */
    private void uploadSendNews() {
        if (mcallSendNewsPOSTAPI == null) {
            mcallSendNewsPOSTAPI = new CallSendNewsPOSTAPI(getActivity());
            mcallSendNewsPOSTAPI.setCallAPIEventListener(new CallSendNewsPOSTAPI.CallAPIEventListener() {
                @Override
                public void onCallBegin() {
                    // The progress dialog is shown when the call begins, so the success and
                    // failure callbacks each hide it.
                    showProgressDialog();
                }

                @Override
                public void onCallSuccess(String msg) {
                    hideProgressDialog();
                    showAlertSuccessDialog(successmsg);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    hideProgressDialog();
                    showAlertDialog(errormsg);
                    btnNext.setEnabled(true);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            });
        }
        long schoolId = UserData.getSchoolID(getActivity());
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        // getDataSendNewa must run before the call, because it sets every string parameter passed
        // on the next line.
        getDataSendNewa();
        mcallSendNewsPOSTAPI.call(schoolId, sendtimetype, sendtype, newstype,
                sendgroup, newsdetail, level2id, studentid, employeesid, daysend, scheduled_time,
                timesend, imgfile, filepath, userId);
    }

    /**
     * Converts the stored selection into request parameters. In the group format, every recipient
     * id from 0 to 5 sends the group id as sendgroup. In the individual format, ids 0 and 1 send
     * the collected ids as employeesid, and id 2 sends them as studentid.
     */
    private void getDataSendNewa() {
        sendtimetype = String.valueOf(sNdata.getSendformat());
        newstype = NEWS_TYPE_CODE;
        if (sNdata.getCurrentFormatId() == 0) {//0-group 1-individual
            sendtype = String.valueOf(sNdata.getSendformatIndex());
            if (sNdata.getCurrentRecipientId() == 0) {// select all (send all)

                sendgroup =String.valueOf(sNdata.getSNgropid());
            } else
            if (sNdata.getCurrentRecipientId() == 1) {// select personnel and teacher
                sendgroup =String.valueOf(sNdata.getSNgropid());
            }  else
            if (sNdata.getCurrentRecipientId() == 2) {// select personnel
                sendgroup =String.valueOf(sNdata.getSNgropid());
            }  else
            if (sNdata.getCurrentRecipientId() == 3) {//select teacher
                sendgroup =String.valueOf(sNdata.getSNgropid());
            }  else
            if (sNdata.getCurrentRecipientId() == 4) {// select studen
                sendgroup =String.valueOf(sNdata.getSNgropid());
            }  else
            if (sNdata.getCurrentRecipientId() == 5) {//select sub
                sendgroup =String.valueOf(sNdata.getSNgropid());
                // String.valueOf on the set uses its toString, so ids 12 and 15 are sent as "[12,
                // 15]" or "[15, 12]". A HashSet does not fix the order.
                level2id = String.valueOf(idLeavel2);
            }
        } else
        if (sNdata.getCurrentFormatId() == 1) {
            sendtype = String.valueOf(sNdata.getSendformatIndex());
            if (sNdata.getCurrentRecipientId() == 0) {
                employeesid = String.valueOf(idIndividual);
            } else
            if (sNdata.getCurrentRecipientId() == 1) {
                employeesid = String.valueOf(idIndividual);
            }  else
            if (sNdata.getCurrentRecipientId() == 2) {
                studentid = String.valueOf(idIndividual);
            }
        }
        // The detail is read back from the TextView that init filled from getDetail, rather than
        // from sNdata.
        newsdetail = tvDescription.getText().toString();
        // The send date is reordered from day/month/year to month/day/year, so "21/03/2024"
        // becomes "03/21/2024". The date must have at least three slash-separated parts, or the
        // index access throws.
        String datetime[] = sNdata.getSendDate().split("/");
        String day = datetime[0];
        String month = datetime[1];
        String year = datetime[2];
        String createDate = month+"/"+day+"/"+year;
        // A scheduled send also reorders the scheduled date the same way and passes the send time
        // unchanged. A send-now message sets only daysend.
        if (sNdata.getSendformat()==1) {
            String datetimeTime[] = sNdata.getScheduled_time().split("/");
            String daySchedule = datetimeTime[0];
            String monthSchedule = datetimeTime[1];
            String yearSchedule = datetimeTime[2];
            String createDateSchedule = monthSchedule+"/"+daySchedule+"/"+yearSchedule;
            daysend = String.valueOf(createDate);
            scheduled_time = String.valueOf(createDateSchedule);
            timesend = String.valueOf(sNdata.getSendTime());
        } else {
            daysend = String.valueOf(createDate);
        }
    }

    /**
     * The dialog is built once with the wait message and cannot be cancelled by the user. Later
     * calls show the same instance again.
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
        // Does nothing if the dialog was never created.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * An error dialog that is still showing is dismissed before a new one is created. A dialog
     * that is not showing is simply replaced.
     */
    private void showAlertDialog(String msg) {
        if (customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, msg);
        customAlertDialog.show();
    }

    /**
     * Same replace-then-show pattern as showAlertDialog, using the dialog class meant for news and
     * homework results.
     */
    private void showAlertSuccessDialog(String msg) {
        if (customAlertDialogNewsHomework != null) {
            if (customAlertDialogNewsHomework.isShowing()) {
                customAlertDialogNewsHomework.dismiss();
                customAlertDialogNewsHomework = null;
            }
        }
        customAlertDialogNewsHomework = new CustomAlertDialogNewsHomework(getActivity(), alertText, msg);
        customAlertDialogNewsHomework.show();
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Must be called before the fragment reaches onActivityCreated, because init and
     * getDataSendNewa read this object without creating it.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
    }
}
