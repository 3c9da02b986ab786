/*
 * Shows one leave request in detail and lets the reader approve or reject it, or approve or reject
 * its cancellation. The host sets the message id, and optionally a user id and school id, before
 * the view is built. initInstances then fills the labels and starts the load through
 * getDataLeaveMessage. Its success callback fills the fields, the image grid and the status
 * banner, and wires both buttons to upDateStatus. A successful update shows a dialog; in the inbox
 * hosts, closing it reloads the message. Window touches are blocked while a call is running and
 * unblocked in its callbacks.
 */
package school.dranolix.jabjaiapp.leave;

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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import school.dranolix.jabjaiapp.ActivityDialog;
import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogNewsHomework;
import school.dranolix.jabjaiapp.leave.callapi.CallGetLeaveInboxReadMessageAPI;
import school.dranolix.jabjaiapp.leave.callapi.CallLeaveUpdateAllowAPI;
import school.dranolix.jabjaiapp.leave.model.LeaveInboxReadMessageModel;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.adapter.GalleryAdapter;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Works inside four host activities: ReportActivity, MainActivity, LeaveInboxActivity and
 * InboxActivity. Title updates, connectivity reports, success dialogs and fragment swaps each
 * branch on which of these hosts is attached.
 */
public class LeaveInboxReadMessageFragment  extends Fragment {
    private MainActivity mainActivity;
    private ReportActivity reportActivity;
    private LeaveInboxActivity leaveInboxActivity;
    private InboxActivity inboxActivity;
    /**
     * Display texts for the current language, filled by loadStringTH or loadStringEN in onCreate.
     * They must be loaded before initInstances copies them into the views.
     */
    private String alertText,btnNextText,leaveTitleText,descriptionText,personText,positiontText,causeText,dateTeat,dateToText,
                    successmsg,
                    approvedateText,
            error,
            undefinded,
            classTitle,
            waitCancelThree,waitCancelTwo,waitCancelOne,
            addressText,btnAllowText,btnNoAllowText,leaveConfirmCancel,
            phoneText,subdistrictText,districtText,provinceText,attachImageTitle,
            waitThree,waitTwo,waitOne,waitTitle,
            approve,notApprove,cancelLeave,
            leaveSeasonText,leavehalfmorningText,leavehalfafterText,pleaseWaitText;
    private View mView;
    /**
     * Kept so that showAlertDialog and showAlertSuccessDialog can dismiss a dialog that is still
     * showing before they open a new one.
     */
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogNewsHomework customAlertDialogNewsHomework;
    private Button btnAllow;
    private Button btnNoAllow;
    private RecyclerView recyclerView;
    private LinearLayout imageRow;
    private LinearLayout addressRow;
    private LinearLayout classRow;
    private View loading;
    /**
     * Created on first use by showProgressDialog and reused for every later update call.
     */
    private ProgressDialog progress;
    private GridLayoutManager imageGridLayoutManager;
    private GalleryAdapter galleryAdapter;
    /**
     * The read call is built fresh on every load, but the update call is built once in
     * upDateStatus and its listener is reused.
     */
    private CallGetLeaveInboxReadMessageAPI mcallGetLeaveInboxReadMessageAPI;
    private CallLeaveUpdateAllowAPI mcallLeaveUpdateAllowAPI;
    /**
     * These lists are shared with galleryAdapter and GalleryFragment by reference, so they are
     * only cleared and refilled in place.
     */
    private ArrayList<String> imageNameArray,imageTypeArray;
    private Typeface typeface;
    /**
     * Zero means "not set by the host": both calls then fall back to the stored user id and school
     * id from UserData.
     */
    private long userid = 0,schoolid = 0;
    /**
     * Must be set before onCreateView runs, because initInstances passes it straight to the first
     * load.
     */
    private String idMeassage;
    /**
     * Not read here; it is only passed on to GalleryFragment when an image is opened.
     */
    private long statusPage = 0;
    private long approve1 = 0;
    private long approve2 = 0;
    /**
     * Passed on unchanged to GalleryFragment.
     */
    private String from;
    private ActivityDialog activityDialog;
    private TextView tvPersonText,tvPositiontText,tvCauseText,tvDateText,tvDateToText,tvDescriptionText,tvSendApproveText,imageText,
            tvAddressLeaveText,unknownImageText,tvClassText,tvConfirmCancel;
    private TextView tvSendApprove,tvAddressLeave,tvPerson,tvPositiont,tvCause,tvDate,tvDateTo,tvDescription,tvClass;
    private CardView okCard,cancelCard;

    /**
     * These patterns use the device's default locale and time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    /**
     * Formats the time of day for the submit date in getDateTime, for example 09:30.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");

    //Language
    private void loadStringResource() {
        // Only Thai and English are handled. With any other language both loaders are skipped, so
        // every text field stays null and the labels set from them show empty.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }
    /**
     * Most labels come from resources, but the title, the image heading and the status banners are
     * fixed Thai strings here.
     */
    private void loadStringTH() {
        alertText = getString(R.string.alert);
        btnNextText = getString(R.string.btn_confirm);
        leaveTitleText = "ลาหยุด";
        descriptionText = getString(R.string.send_descriptions);
        personText = getString(R.string.leave_person_leave);
        positiontText = getString(R.string.leave_position_leave);
        causeText = getString(R.string.leave_because_leave);
        dateTeat = getString(R.string.leave_date_leave);
        dateToText = getString(R.string.leave_date_to_leave);
        successmsg = getString(R.string.send_news_success);
        pleaseWaitText = getString(R.string.please_wait_dialog);

        btnAllowText = getString(R.string.leave_button_ok);
        btnNoAllowText = getString(R.string.leave_button_cancel);
        leaveConfirmCancel = getString(R.string.leave_button_confirm_cancel);

        addressText = getString(R.string.leave_address);
        phoneText = getString(R.string.leave_phone);
        subdistrictText = getString(R.string.leave_district);
        districtText = getString(R.string.leave_amphur);
        provinceText = getString(R.string.leave_province);

        approvedateText = getString(R.string.leave_request_date);
        leaveSeasonText = getString(R.string.leave_season_date);
        leavehalfmorningText = getString(R.string.leave_half_morning);
        leavehalfafterText = getString(R.string.leave_half_afternoon);

        attachImageTitle = "รูปที่แนบมา";

        waitThree = "รอผลการอนุมัติอีก 3 ท่าน";
        waitTwo = "รอผลการอนุมัติอีก 2 ท่าน";
        waitOne = "รอผลการอนุมัติอีก 1 ท่าน";
        approve = "ผ่านการอนุมัติแล้ว";
        notApprove = "ไม่ผ่านการอนุมัติ";

        waitCancelThree = "รอผลยืนยันยกเลิกการลา 3 ท่าน";
        waitCancelTwo = "รอผลยืนยันยกเลิกการลา 2 ท่าน";
        waitCancelOne = "รอผลยืนยันยกเลิกการลา 1 ท่าน";
        cancelLeave = "คำร้องถูกยกเลิกแล้ว";
        error = "เกิดข้อผิดพลาดกรุณาลองใหม่";
        undefinded = "ยังไม่ระบุตำแหน่ง";
        classTitle = "ชั้นเรียน";

        waitTitle = "รอผลการอนุมัติจากเจ้าหน้าที่";
    }

    /**
     * Labels in English. Several of them are literals here instead of the _eng resources.
     */
    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        btnNextText = getString(R.string.btn_confirm_eng);
        leaveTitleText = "Leave";
        descriptionText = "Detail";
        personText = getString(R.string.leave_person_leave_eng);
        positiontText = getString(R.string.leave_position_leave_eng);
        causeText = getString(R.string.leave_because_leave_eng);
        dateTeat = "From";
        dateToText = "To";
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        successmsg = getString(R.string.send_news_success_eng);
        btnAllowText = "Allow";
        btnNoAllowText = "Not Allowed";

        addressText = getString(R.string.leave_address_eng);
        phoneText = getString(R.string.leave_phone_eng);
        subdistrictText = getString(R.string.leave_district_eng);
        districtText = getString(R.string.leave_amphur_eng);
        provinceText = getString(R.string.leave_province_eng);

        approvedateText = "Submit Date";
        leaveSeasonText = "Time Period";
        leavehalfmorningText = getString(R.string.leave_half_morning_eng);
        leavehalfafterText = getString(R.string.leave_half_afternoon_eng);

        attachImageTitle = "Attach Image";

        waitThree = "Waiting for approval 3 people";
        waitTwo = "Waiting for approval 2 people";
        // Unlike the Thai text, the English one-approver banners leave out the count.
        waitOne = "Waiting for approval";
        approve = "Approved";
        notApprove = "Rejected";

        waitCancelThree = "Waiting for Cancel Approval 3 people";
        waitCancelTwo = "Waiting for Cancel Approval 2 people";
        waitCancelOne = "Waiting for Cancel Approval";
        cancelLeave = "Request has been canceled";
        error = "An error occurred\nPlease try again.";
        undefinded = "Undefind Position";
        classTitle = "Classroom";

        waitTitle = "Wait for Approve from officer";
    }

    //Fragment
    public static LeaveInboxReadMessageFragment newInstance() {
        // The bundle is empty: the message id and user ids are given through the setters, not
        // through arguments.
        LeaveInboxReadMessageFragment leaveInboxComposeMessageFragment = new LeaveInboxReadMessageFragment();
        Bundle bundle = new Bundle();
        leaveInboxComposeMessageFragment.setArguments(bundle);
        return leaveInboxComposeMessageFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are loaded first because the host's title bar is set to leaveTitleText right
        // below.
        loadStringResource();
        // The matching host is cached in its own field. replaceFragment relies on that field
        // later, so it must be the same host type then. A host of none of these types gets no
        // title change.
        if(getActivity() instanceof ReportActivity){
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(leaveTitleText);
            reportActivity.setToolbarBackMode();
        } else if(getActivity() instanceof MainActivity){
            mainActivity = (MainActivity) getActivity();
            mainActivity.updateTitleBarText(leaveTitleText);
            mainActivity.setToolbarBackMode();
        } else if(getActivity() instanceof LeaveInboxActivity){
            leaveInboxActivity = (LeaveInboxActivity) getActivity();
            leaveInboxActivity.updateTitleBarText(leaveTitleText);
            leaveInboxActivity.setToolbarBackMode();
        } else if(getActivity() instanceof InboxActivity){
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.updateTitleBarText(leaveTitleText);
            inboxActivity.setToolbarBackMode();
        }
        // Created here, before the view, so the adapter built in initInstances and getFileImage
        // both work on these same list objects.
        imageNameArray = new ArrayList<>();
        imageTypeArray = new ArrayList<>();
        // Loaded once and applied to the buttons, the banner and every label in initInstances.
        typeface = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/THSarabunNew Bold.ttf" );
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout must contain every id that initInstances looks up, or findViewById returns
        // null and the setup calls on those views fail.
        View view = inflater.inflate(R.layout.fragment_leave_read_message, container, false);
        initInstances(view);
        return view;
    }
    /**
     * Binds the views, sets the static labels, checks connectivity and starts the load when
     * online, then builds the image grid.
     */
    private void initInstances(View view) {
        loading  = view.findViewById(R.id.loading);
        classRow=view.findViewById(R.id.class_layout);
        tvPersonText=(TextView)view.findViewById(R.id.tvPersonText);
        tvPositiontText=(TextView)view.findViewById(R.id.tvPositionText);
        tvCauseText=(TextView)view.findViewById(R.id.tvCauseText);
        tvDateText=(TextView)view.findViewById(R.id.tvDateText);
        tvDateToText=(TextView)view.findViewById(R.id.tvDateToText);
        tvDescriptionText=(TextView)view.findViewById(R.id.tvDescriptionsText);
        tvAddressLeaveText=(TextView)view.findViewById(R.id.tvAddressLeaveText);
        tvSendApproveText=(TextView)view.findViewById(R.id.tvSendApproveText);
        recyclerView = view.findViewById(R.id.recyclerview);
        btnAllow=(Button)view.findViewById(R.id.btnOK);
        btnNoAllow=(Button)view.findViewById(R.id.btnCancel);
        tvConfirmCancel = view.findViewById(R.id.tvConfirmCancel);
        imageRow = (LinearLayout) view.findViewById(R.id.attachImage_row);
        addressRow = (LinearLayout) view.findViewById(R.id.address_row);
        imageText=view.findViewById(R.id.tvAttachImageText);
        unknownImageText=view.findViewById(R.id.attachImage_unknown);
        tvClassText=view.findViewById(R.id.tvClassText);
        okCard = view.findViewById(R.id.ok_card);
        cancelCard = view.findViewById(R.id.cancel_card);
        // The buttons get their text here. The banner text and the button visibility are set later
        // from the page status.
        btnAllow.setTypeface(typeface);
        btnNoAllow.setTypeface(typeface);
        tvConfirmCancel.setTypeface(typeface);
        imageText.setTypeface(typeface);
        btnAllow.setText(btnAllowText);
        btnNoAllow.setText(btnNoAllowText);
        tvPerson = (TextView) view.findViewById(R.id.tvPerson);
        tvPositiont = (TextView) view.findViewById(R.id.tvPosition);
        tvCause = (TextView) view.findViewById(R.id.tvCause);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
        tvDescription = (TextView) view.findViewById(R.id.tvDescriptions);
        tvAddressLeave = (TextView) view.findViewById(R.id.tvAddressLeave);
        tvSendApprove = (TextView) view.findViewById(R.id.tvSendApprove);
        tvClass = (TextView) view.findViewById(R.id.tvClass);
        // The detail and address headings are underlined over their whole length through an
        // UnderlineSpan from 0 to the text length.
        SpannableString content = new SpannableString(descriptionText);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvDescriptionText.setText(content);
        tvPersonText.setText(personText);
        tvPositiontText.setText(positiontText);
        tvCauseText.setText(causeText);
        tvDateText.setText(dateTeat);
        tvDateToText.setText(dateToText);
        tvSendApproveText.setText(approvedateText);
        tvClassText.setText(classTitle);
        SpannableString content2 = new SpannableString(addressText);
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tvAddressLeaveText.setText(content2);
        imageText.setText(attachImageTitle);

        tvDescriptionText.setTypeface(typeface);
        tvPersonText.setTypeface(typeface);
        tvPositiontText.setTypeface(typeface);
        tvCauseText.setTypeface(typeface);
        tvDateText.setTypeface(typeface);
        tvDateToText.setTypeface(typeface);
        tvSendApproveText.setTypeface(typeface);
        tvAddressLeaveText.setTypeface(typeface);
        tvClassText.setTypeface(typeface);

        // Offline, the host is told there is no connection, and no load is made. The value fields
        // keep whatever the layout shows.
        if (ConnectivityReceiver.isConnected() == false) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else  if (getActivity() instanceof LeaveInboxActivity) {
                ((LeaveInboxActivity) getActivity()).checkInternetConnection(false);
            } else  if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            }
            // The loading view is hidden at once when offline, since no callback will come to hide
            // it.
            loading.setVisibility(View.GONE);
        } else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            } else  if (getActivity() instanceof LeaveInboxActivity) {
                ((LeaveInboxActivity) getActivity()).checkInternetConnection(true);
            } else  if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            }

            // The spinner and the touch block stay until onCallSuccess or onCallFailed lifts them.
            loading.setVisibility(View.VISIBLE);

            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so the buttons cannot be
            // used while the message loads.
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // The load starts before the grid and adapter are built below. getFileImage therefore
            // checks galleryAdapter for null before notifying it.
            getDataLeaveMessage(getIdMeassage());
        }

        // A grid with three images per row.
        imageGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(imageGridLayoutManager);
        // The adapter receives the two shared lists. getFileImage fills them later and calls
        // notifyDataSetChanged.
        galleryAdapter = new GalleryAdapter(getActivity(), imageNameArray, imageTypeArray);
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // A tap opens GalleryFragment on the tapped image, with the message and user ids passed
        // along. A long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                recyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The full name list and the tapped index are passed, so the gallery can page from
                // that image through all the others.
                GalleryFragment fragment = new GalleryFragment();
                fragment.setFrom(getFrom());
                fragment.setImageNameArray(imageNameArray);
                fragment.setCurrentPage(position);
                fragment.setLeaveID(getIdMeassage());
                fragment.setIduser(userid);
                fragment.setIdschool(schoolid);
                fragment.setStatusPage(statusPage);
                replaceFragment(fragment);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
    /**
     * Sets the main detail fields to "-". The class, address and image views are left as they are.
     */
    private void offlineData(){
        tvDescription.setText("-");
        tvPerson.setText("-");
        tvPositiont.setText("-");
        tvSendApprove.setText("-");
        tvCause.setText("-");
        tvDate.setText("-");
        tvDateTo.setText("-");
    }
    /**
     * Fetches one leave message for the given id and renders it. The user and school ids come from
     * the setters, or from UserData when they are zero.
     */
    private void getDataLeaveMessage(String leaveID) {
        // A new caller and listener are made on every load, including the reload after a
        // successful update.
        mcallGetLeaveInboxReadMessageAPI = new CallGetLeaveInboxReadMessageAPI(getActivity());
        mcallGetLeaveInboxReadMessageAPI.setCallAPIEventListener(new CallGetLeaveInboxReadMessageAPI.CallAPIEventListener() {

            @Override
            public void onCallSuccess(List<LeaveInboxReadMessageModel> arrayList) {
                // The loading view is hidden first, even when the result list is empty.
                loading.setVisibility(View.GONE);
                String jsonResult;
                // Only the first model is shown. An empty list leaves every field and both buttons
                // untouched, and only the touch block below is lifted.
                if (arrayList.size() > 0) {
                    tvDescription.setText(arrayList.get(0).getLeaveDescription());
                    // With a code the line reads "code name", for example "1234 Somchai". With an
                    // empty code only the name is shown. A null code would throw here.
                    if(!arrayList.get(0).getCode().equals("")){
                        tvPerson.setText(arrayList.get(0).getCode() + " " +
                                arrayList.get(0).getLeaveName());
                    } else{
                        tvPerson.setText(arrayList.get(0).getLeaveName());
                    }

                    // The class row is shown only for a non-empty classroom text, so it stays
                    // hidden for requests that have none.
                    if(!arrayList.get(0).getStudentClassroom().equals("")){
                        classRow.setVisibility(View.VISIBLE);
                        tvClass.setText(arrayList.get(0).getStudentClassroom());
                    } else{
                        classRow.setVisibility(View.GONE);
                    }

                    // The position arrives as the text "null" when there is none. That case shows
                    // the undefined-position label instead.
                    if(arrayList.get(0).getPosition().equals("null")){
                        tvPositiont.setText(undefinded);
                    } else{
                        tvPositiont.setText(arrayList.get(0).getPosition());
                    }


                    // The submit date is converted from its XML date text and shown with its time.
                    // In Thai the time gets a trailing "น.".
                    tvSendApprove.setText(getDateTime(Utils.convertXMLDate2Date(arrayList.get(0).getSendRequestDate())));
                    tvCause.setText(arrayList.get(0).getLeaveTitle());
                    // Both dates are shown as plain dates. The end date may be replaced below by a
                    // half-day label.
                    tvDate.setText(getDate(arrayList.get(0).getLeaveStart()));
                    tvDateTo.setText(getDate(arrayList.get(0).getLeaveEnd()));
                    // A season value of 0 or 1 means a half-day leave. The "To" label becomes the
                    // period label, and the end date is replaced by the morning (0) or afternoon
                    // (1) text. Any other value keeps the end date.
                    if (arrayList.get(0).getSeasonDate() == 0) {
                        tvDateToText.setText(leaveSeasonText);
                        tvDateTo.setText(leavehalfmorningText);
                    } else if (arrayList.get(0).getSeasonDate() == 1) {
                        tvDateToText.setText(leaveSeasonText);
                        tvDateTo.setText(leavehalfafterText);
                    }
                    // Fills the shared image lists from the message's file array. A null array
                    // leaves the grid as it was.
                    getFileImage(arrayList.get(0).getFileImg());
                    long status = 0;
                    // The trimmed status must be either the fixed Thai closing message or integer
                    // text.
                    jsonResult = arrayList.get(0).getStatus().trim();
                    // When the status is this fixed message, its untrimmed text is shown in an
                    // alert, and loading continues below.
                    if (jsonResult.equals("คำร้องนี้ปิดการลงทะเบียนความเห็นแล้ว")){
                        showAlertDialog(arrayList.get(0).getStatus());
                    }else {
                        // Any other non-numeric status makes parseInt throw NumberFormatException
                        // inside this callback, so the rest of the screen is not filled.
                        status = Integer.parseInt(jsonResult);
                    }

                    // The address is built only when the house number is non-null, non-empty and
                    // not the text "null". For example: house number, subdistrict label and name,
                    // district label and name, province label and name, phone label and number,
                    // all joined with spaces.
                    if(arrayList.get(0).getHomenumber()!=null && !arrayList.get(0).getHomenumber().isEmpty() && !arrayList.get(0).getHomenumber().equals("null")){
                        tvAddressLeaveText.setVisibility(View.VISIBLE);
                        tvAddressLeave.setVisibility(View.VISIBLE);
                        tvAddressLeave.setText(arrayList.get(0).getHomenumber() + " " +
                                subdistrictText + " " + arrayList.get(0).getTumbon() + " " +
                                districtText + " " + arrayList.get(0).getAumpher() + " " +
                                provinceText + " " + arrayList.get(0).getProvince() +" "+
                                phoneText + " " + arrayList.get(0).getPhone());
                        addressRow.setVisibility(View.VISIBLE);
                    } else{
                        // Without an address only the value becomes "-". The row's visibility is
                        // not changed.
                        tvAddressLeave.setText("-");
                    }

                    // The page status code picks the banner text and colour and whether the
                    // buttons show. The button handlers below read the same code.
                    String pageStatus = arrayList.get(0).getPageStatus();
                    if (pageStatus.equals("0")) {
                       setPageStatus(waitThree);
                    } else if (pageStatus.equals("1")) {
                        setPageStatus(waitTwo);
                    } else if (pageStatus.equals("2")) {
                        setPageStatus(waitOne);
                    } else if (pageStatus.equals("3")) {
                        setAllow(approve);
                    } else if (pageStatus.equals("4")) {
                        setReject(notApprove);
                    } else if (pageStatus.equals("5")) {
                        // Code 5 shows both buttons like 0 to 2, but a press falls into the
                        // handlers' else branch and sends nothing.
                        setPageStatus(waitTitle);
                    } else if(pageStatus.equals("6")){
                        setPageStatus3(waitCancelThree);
                    } else if(pageStatus.equals("7")){
                        setPageStatus3(waitCancelTwo);
                    } else if(pageStatus.equals("8")){
                        setPageStatus3(waitCancelOne);
                    }else if(pageStatus.equals("9")){
                        // setPageStatus2 only sets the banner, so codes 9 to 11 hide both cards
                        // and buttons here. The order does not matter, because the banner and the
                        // buttons are separate views.
                        setPageStatus2(cancelLeave);
                        okCard.setVisibility(View.GONE);
                        cancelCard.setVisibility(View.GONE);
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                    }else if(pageStatus.equals("10")){
                        setPageStatus2(waitTwo);
                        okCard.setVisibility(View.GONE);
                        cancelCard.setVisibility(View.GONE);
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                    }
                    else if(pageStatus.equals("11")){
                        okCard.setVisibility(View.GONE);
                        cancelCard.setVisibility(View.GONE);
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        setPageStatus2(waitOne);
                    }

                    // Registered after every successful load. Each reload replaces the listener
                    // with one holding the newest page status.
                    btnAllow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ConnectivityReceiver.isConnected() == false) {
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                                } else  if (getActivity() instanceof LeaveInboxActivity) {
                                    ((LeaveInboxActivity) getActivity()).checkInternetConnection(false);
                                } else  if (getActivity() instanceof InboxActivity) {
                                    ((InboxActivity) getActivity()).checkInternetConnection(false);
                                }
                            } else {
                                // Reports the connection to the host, shows the progress dialog
                                // and blocks touches until the update callback clears them.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                                } else  if (getActivity() instanceof LeaveInboxActivity) {
                                    ((LeaveInboxActivity) getActivity()).checkInternetConnection(true);
                                } else  if (getActivity() instanceof InboxActivity) {
                                    ((InboxActivity) getActivity()).checkInternetConnection(true);
                                }

                                showProgressDialog();

                                if (getActivity() != null && !getActivity().isFinishing())
                                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                // Approve sends "1" while the request waits for approval (codes 0
                                // to 2) and "3" while a cancellation waits (codes 6 to 8).
                                if(pageStatus.equals("0") || pageStatus.equals("1") || pageStatus.equals("2")){
                                    upDateStatus(getIdMeassage(),"1");
                                }else if(pageStatus.equals("6") || pageStatus.equals("7") || pageStatus.equals("8")){
                                    upDateStatus(getIdMeassage(),"3");
                                } else {
                                    // For any other code nothing is sent, so the dialog and touch
                                    // block are removed here at once.
                                    hideProgressDialog();
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }
                        }
                    });

                    // Reject mirrors Approve. It sends "0" for a waiting request and "4" for a
                    // waiting cancellation.
                    btnNoAllow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ConnectivityReceiver.isConnected() == false) {
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                                } else  if (getActivity() instanceof LeaveInboxActivity) {
                                    ((LeaveInboxActivity) getActivity()).checkInternetConnection(false);
                                } else  if (getActivity() instanceof InboxActivity) {
                                    ((InboxActivity) getActivity()).checkInternetConnection(false);
                                }
                            } else {
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                                } else  if (getActivity() instanceof LeaveInboxActivity) {
                                    ((LeaveInboxActivity) getActivity()).checkInternetConnection(true);
                                } else  if (getActivity() instanceof InboxActivity) {
                                    ((InboxActivity) getActivity()).checkInternetConnection(true);
                                }

                                showProgressDialog();

                                if (getActivity() != null && !getActivity().isFinishing())
                                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                // Same code groups as Approve, so a code shows buttons only where
                                // one of these update values exists, except code 5.
                                if(pageStatus.equals("0") || pageStatus.equals("1") || pageStatus.equals("2")){
                                    upDateStatus(getIdMeassage(),"0");
                                } else if(pageStatus.equals("6") || pageStatus.equals("7") || pageStatus.equals("8")){
                                    upDateStatus(getIdMeassage(),"4");
                                } else {
                                    hideProgressDialog();
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }
                        }
                    });
                }

                // Lifts the block set in initInstances, also when the list is empty. The check
                // skips windows of a finishing or detached host.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            @Override
            public void onCallFailed(String errorMsg) {
                // On failure the loading view is hidden, the touch block is lifted and an error is shown.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showAlertDialog(error);
                }
            }
        });
        // The host-given user id wins. Otherwise the stored id text is parsed, and text that is
        // not a number makes parseLong throw.
        long mUser;
        if(userid == 0){
            mUser = Long.parseLong(UserData.getUserID(getActivity()));
        } else{
            mUser = userid;
        }
        long mSchoolID;
        if(schoolid == 0){
            mSchoolID = UserData.getSchoolID(getActivity());
        } else{
            mSchoolID = schoolid;
        }
        // Sends the read request with the resolved user, the message id and the school. The result
        // comes back through the listener above.
        mcallGetLeaveInboxReadMessageAPI.call(mUser,leaveID,mSchoolID);
    }
    /**
     * Final approved state: both buttons and their cards are hidden, and the banner turns to the
     * next-style gradient with the given text.
     */
    private void setAllow(String ok){
        okCard.setVisibility(View.GONE);
        cancelCard.setVisibility(View.GONE);
        btnAllow.setVisibility(View.GONE);
        btnNoAllow.setVisibility(View.GONE);
        tvConfirmCancel.setVisibility(View.VISIBLE);
        tvConfirmCancel.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.gradient_background_next));
        tvConfirmCancel.setText(ok);
    }
    /**
     * Final rejected state: the same as setAllow, but with the plain gradient background.
     */
    private void setReject(String noOk){
        okCard.setVisibility(View.GONE);
        cancelCard.setVisibility(View.GONE);
        btnAllow.setVisibility(View.GONE);
        btnNoAllow.setVisibility(View.GONE);
        tvConfirmCancel.setVisibility(View.VISIBLE);
        tvConfirmCancel.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.gradient_background));
        tvConfirmCancel.setText(noOk);
    }
    /**
     * Waiting-for-approval state: the buttons and cards are shown under a blue banner.
     */
    private void setPageStatus(String text){
        okCard.setVisibility(View.VISIBLE);
        cancelCard.setVisibility(View.VISIBLE);
        btnAllow.setVisibility(View.VISIBLE);
        btnNoAllow.setVisibility(View.VISIBLE);
        tvConfirmCancel.setVisibility(View.VISIBLE);
        tvConfirmCancel.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.gradient_background_blue));
        tvConfirmCancel.setText(text);
    }
    /**
     * Changes only the banner, to the orange-purple gradient. Callers hide the buttons themselves.
     */
    private void setPageStatus2(String text){
        tvConfirmCancel.setVisibility(View.VISIBLE);
        tvConfirmCancel.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.gradient_background_orpurple));
        tvConfirmCancel.setText(text);
    }
    /**
     * Waiting-for-cancellation state: the buttons are shown like setPageStatus, but under the
     * orange-purple banner.
     */
    private void setPageStatus3(String text){
        okCard.setVisibility(View.VISIBLE);
        cancelCard.setVisibility(View.VISIBLE);
        btnAllow.setVisibility(View.VISIBLE);
        btnNoAllow.setVisibility(View.VISIBLE);
        tvConfirmCancel.setVisibility(View.VISIBLE);
        tvConfirmCancel.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.gradient_background_orpurple));
        tvConfirmCancel.setText(text);
    }
    /**
     * Formats a date for the user's language. Thai gets the Buddhist year, so a Gregorian year Y
     * shows as Y + 543. Calendar.MONTH is zero-based, so January is passed as 0.
     */
    private String getDate(Date getDateInXMLCalendarFormat){
        String date = "";
        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH){
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateInXMLCalendarFormat);
            // The day, the zero-based month and the shifted year go to the Thai short date helper.
            date = Utils.getThaiDateStringAB(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR) + 543);
        }else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateInXMLCalendarFormat);
            date = Utils.getEngDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        }
        return date;
    }
    /**
     * Like getDate, but appends the time of day from sdftmt.
     */
    private String getDateTime(Date getDateInXMLCalendarFormat ){
        String date = "";
        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH){
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateInXMLCalendarFormat);
            // Only the year read gets the 543-year shift. The time below is formatted from the
            // original Date, so hours and minutes are unaffected.
            // The time is HH:mm in 24-hour form, in the default time zone. For example, 14:05 is
            // shown as "14:05 น." after the Thai date.
            date = Utils.getThaiDateStringAB(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR) + 543) + " " + sdftmt.format(getDateInXMLCalendarFormat) + " น.";
        }else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateInXMLCalendarFormat);
            // In English the time follows the date with no suffix, for example "<date> 14:05".
            date = Utils.getEngDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)) + " " + sdftmt.format(getDateInXMLCalendarFormat);
        }
        return date;
    }
    /**
     * Sends the chosen decision code for the message with the resolved user and school. The result
     * is reported through a progress dialog and an alert or success dialog.
     */
    private void upDateStatus(String leaveID,String status){

        // The caller is made once, so repeated presses reuse the same listener and its reload
        // behaviour.
        if(mcallLeaveUpdateAllowAPI == null) {
            mcallLeaveUpdateAllowAPI = new CallLeaveUpdateAllowAPI(getActivity());
            mcallLeaveUpdateAllowAPI.setCallAPIEventListener(new CallLeaveUpdateAllowAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(String widgetleaveAPICallback) {
                    hideProgressDialog();

                    // MainActivity gets the success dialog with no reload. Both inbox hosts get
                    // ActivityDialog, and closing it reloads the message. A ReportActivity host
                    // gets no success dialog.
                    if (getActivity() instanceof MainActivity) {
                        showAlertSuccessDialog(successmsg);
                    } else  if (getActivity() instanceof LeaveInboxActivity) {
                        showAnotherActivityDialog(successmsg);
                    } else  if (getActivity() instanceof InboxActivity) {
                        showAnotherActivityDialog(successmsg);
                    }

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallFailed(String errorMsg) {
                    hideProgressDialog();
                    showAlertDialog(error);

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        // The ids resolve the same way as in getDataLeaveMessage: zero falls back to UserData.
        long mUser;
        if(userid == 0){
            mUser = Long.parseLong(UserData.getUserID(getActivity()));
        } else{
            mUser = userid;
        }
        long mSchoolID;
        if(schoolid == 0){
            mSchoolID = UserData.getSchoolID(getActivity());
        } else{
            mSchoolID = schoolid;
        }
        // The status is the text code picked by the button handlers: "1", "0", "3" or "4".
        mcallLeaveUpdateAllowAPI.call(mUser, leaveID, status,mSchoolID);
    }
    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Copies each array entry as text into both shared lists and refreshes the grid. The "no
     * image" text shows only when the array is empty.
     */
    private void getFileImage(JSONArray jsonArray){

        ArrayList<String> id = new ArrayList<>();
        ArrayList<String> img = new ArrayList<>();
        // A null array is skipped entirely, so earlier images and the visibility of the grid stay
        // as they were.
        if(jsonArray != null){
            // the message can be loaded again, so drop images of an earlier load
            imageNameArray.clear();
            imageTypeArray.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // The name and type lists get the same value for each entry. An entry that
                    // fails to read is logged and skipped in both lists.
                    imageNameArray.add(String.valueOf(jsonArray.get(i)));
                    imageTypeArray.add(String.valueOf(jsonArray.get(i)));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // The adapter may not exist yet when this runs before initInstances has built the
            // grid.
            if(galleryAdapter != null) {
                galleryAdapter.notifyDataSetChanged();
            }

            // For example, an array of two names shows the grid with two cells. An empty array
            // shows the unknown-image text instead.
            if(imageNameArray.size() > 0){
                unknownImageText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else{
                unknownImageText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the dialog once, unable to be cancelled and showing the please-wait text, then shows
     * it on each call.
     */
    private void showProgressDialog(){

        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(pleaseWaitText);
            progress.setIndeterminate(false);
            progress.setCancelable(false);
        }

        progress.show();
    }

    /**
     * Dismisses only while the host is not finishing. getActivity() must not be null here.
     */
    private void hideProgressDialog(){

        if (progress != null && getActivity().isFinishing() == false) {
            progress.dismiss();
        }
    }

    /**
     * A still-showing earlier alert is dismissed and dropped before the new one opens, so at most
     * one of these is kept.
     */
    private void showAlertDialog(String msg){

        if(customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                if(getActivity().isFinishing() == false)
                    customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }

        // Each alert is titled with the language's alert text and carries the given message.
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, msg);
        customAlertDialog.show();
    }

    /**
     * Same replace-then-show pattern as showAlertDialog, for the success dialog used under
     * MainActivity.
     */
    private void showAlertSuccessDialog(String msg){

        if(customAlertDialogNewsHomework != null) {
            if (customAlertDialogNewsHomework.isShowing()) {
                if(getActivity().isFinishing() == false)
                    customAlertDialogNewsHomework.dismiss();
                customAlertDialogNewsHomework = null;
            }
        }

        customAlertDialogNewsHomework = new CustomAlertDialogNewsHomework(getActivity(), alertText, msg);
        customAlertDialogNewsHomework.show();
    }


    /**
     * Shows the update result in the inbox hosts. Its dismiss listener reloads the message so the
     * banner and buttons match the new status.
     */
    private void showAnotherActivityDialog(String msg){
        if(activityDialog != null) {
            if (activityDialog.isShowing()) {
                if(getActivity().isFinishing() == false)
                    activityDialog.dismiss();
                activityDialog = null;
            }
        }

        activityDialog = new ActivityDialog(getActivity(), msg);
        activityDialog.show();
        // The listener is attached after show(), on the dialog stored in activityDialog.
        activityDialog.setDialogListener(new ActivityDialog.DialogListener() {
            @Override
            public void onDismiss() {
                activityDialog.dismiss();
                // Rebuilds the screen from the server, which also re-wires both buttons with the
                // new page status.
                getDataLeaveMessage(getIdMeassage());
            }
        });
    }

    /**
     * The message id used for the load, for updates and by the gallery.
     */
    public String getIdMeassage() {
        return idMeassage;
    }

    /**
     * Call before the fragment's view is created, since the first load reads this id.
     */
    public void setIdMeassage(String idMeassage) {
        this.idMeassage = idMeassage;
    }

    public long getUserid() {
        return userid;
    }

    /**
     * Zero keeps the fallback to the stored user id.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getStatusPage() {
        return statusPage;
    }

    /**
     * Only stored and passed on to the gallery.
     */
    public void setStatusPage(long statusPage) {
        this.statusPage = statusPage;
    }
    public String getFrom() {
        return from;
    }

    /**
     * Only stored and passed on to the gallery.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public long getSchoolid() {
        return schoolid;
    }

    /**
     * Zero keeps the fallback to the stored school id.
     */
    public void setSchoolid(long schoolid) {
        this.schoolid = schoolid;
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
     * Swaps in the given fragment inside the host's container and records it as the host's current
     * fragment. The transaction is committed without adding it to the back stack.
     */
    private void replaceFragment(Fragment fragment){
        // Uses the host fields cached in onCreate. A host of any other type leaves the screen
        // unchanged.
        if(getActivity() instanceof ReportActivity){
            reportActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
        } else if(getActivity() instanceof MainActivity){
            mainActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
        } else if(getActivity() instanceof LeaveInboxActivity){
            leaveInboxActivity.setCurrentFragment(fragment);
            // The two inbox hosts use the frame_tuitionfee container, while ReportActivity and
            // MainActivity use mainContent.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, fragment).commit();
        } else if(getActivity() instanceof InboxActivity){
            inboxActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, fragment).commit();
        }
    }
}
