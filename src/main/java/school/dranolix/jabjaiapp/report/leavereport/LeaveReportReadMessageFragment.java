/*
 * Shows the details of one leave request, lets its owner cancel it, and works inside any of four
 * host activities: ReportActivity, MainActivity, InboxActivity or LeaveReportActivity. onCreate
 * loads the labels for the user's language and the bold typeface, and onCreateView then builds the
 * view, labels it and starts the detail request for the id given through setIdMeassage. The detail
 * callback fills the fields, the attached-image grid, the status banner and whether the cancel
 * menu shows. Choosing cancel opens a confirm dialog, sends the cancel request and, on a SUCCESS
 * reply, loads the details again. While a request is in flight the host window ignores touches,
 * and each success or failure callback lifts that block.
 */
package school.dranolix.jabjaiapp.report.leavereport;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.LeaveReportActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.dialog.ConfirmDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.leave.callapi.CallLeaveUpdateAllowAPI;
import school.dranolix.jabjaiapp.leave.model.LeaveInboxReadMessageModel;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.adapter.GalleryAdapter;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.leavereport.callapi.CallGetLeaveReportReadMessageAPI;
import school.dranolix.jabjaiapp.report.leavereport.callapi.CallGetLeaveRequestCancelMessageAPI;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Every host-specific step checks the host activity type in turn, so a host that is none of the
 * four listed activities gets no title, no connectivity report and no fragment switch.
 */
public class LeaveReportReadMessageFragment extends Fragment {

    /**
     * Label texts filled by loadStringTH or loadStringEN. They stay null if the user's language is
     * neither TH nor EN, because loadStringResource then loads nothing.
     */
    private String leaveTitleText,btnNextText,alertText,
    personText,addressText,phoneText, subdistrictText, districtText,provinceText,
    positiontText,causeText,dateTeat,dateToText,descriptionText,successmsg,btnWaitAllowText;
    private String waiting,btnAllowText,btnNoAllowText, approvedateText, leaveSeasonText, leavehalfmorningText,leavehalfafterText;
    private String dontCancelString,waitingOne,waitingTwo,people,waitTitle, approve,notApprove,questionCancel;
    private String attachImageTitle,classTitle, cancelRequest,cancelOfficer,leaveTitle;
    private Button btnAllow,btnNoAllow;
    private View loading;
    private LinearLayout classLayout,addressRow,imageRow;
    private RecyclerView recyclerView;
    private TextView unknownImageText,imageText;
    private TextView tvPersonText,tvPositiontText,tvCauseText,tvDateTo,tvDateToText,tvClass,tvConfirmCancel,tvSendApproveText,
            tvDateText,tvDescriptionText,tvPerson,tvPositiont,tvCause,tvDate,tvDescription,tvSendApprove;
    private TextView tvAddressLeave,tvAddressLeaveText,tvClassText;
    /**
     * References to the host activity, cached by type. At most one of these four is set, matching
     * the instanceof chain in onCreate or replaceFragment.
     */
    private ReportActivity reportActivity;
    private MainActivity mainActivity;
    private InboxActivity inboxActivity;
    private LeaveReportActivity leaveReportActivity;
    private GalleryAdapter galleryAdapter;
    private String idMeassage;
    private CustomAlertDialog customAlertDialog;
    /**
     * Zero means the caller gave no id. The request methods then fall back to the ids stored in
     * UserData.
     */
    private long userid = 0,schoolid = 0;
    /**
     * Default status text. It stays "0" until a caller uses setLeaveStatus.
     */
    private String leaveStatus = "0";
    private Typeface typeface;
    private MenuItem leaveItem;
    private CallGetLeaveReportReadMessageAPI mcallGetLeaveInboxReadMessageAPI;
    private CallLeaveUpdateAllowAPI mcallLeaveUpdateAllowAPI;
    private CallGetLeaveRequestCancelMessageAPI mcallGetLeaveRequestCancelMessageAPI;
    private ConfirmDialog confirmDialog;
    private GridLayoutManager imageGridLayoutManager;
    /**
     * Names of attached files. The list object is handed to GalleryAdapter once and later cleared
     * and refilled in place, so the adapter always sees the current images.
     */
    private ArrayList<String> imageNameArray;
    /**
     * Filled with exactly the same strings as imageNameArray, one per file, so both lists keep the
     * same length and order.
     */
    private ArrayList<String> imageTypeArray;
    private CardView okCardView,cancelCardView;
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    /**
     * Time-only format. getDateTime appends it after the localized date, so 14:05 shows as "14:05"
     * after the date text.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");

    /**
     * Passed on unchanged to GalleryFragment when an image is tapped.
     */
    private String from;

    public LeaveReportReadMessageFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is left empty. The leave id, and optionally the user id, school id and
     * source, must be set through the setters before the view is created, because onCreateView
     * sends the request with getIdMeassage().
     */
    public static LeaveReportReadMessageFragment newInstance() {
        LeaveReportReadMessageFragment fragment = new LeaveReportReadMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the host title is set below and before onCreateView, because the title
        // and every label are read from the fields it fills.
        loadStringResource();
        // Shows the cancel-leave menu from the start. The detail callback later turns it off for
        // status 8, 9 and 12 through setMenu.
        setHasOptionsMenu(true);

        // The title comes from leaveTitleText, so it is set after loadStringResource.
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(leaveTitleText);
            reportActivity.setToolbarBackMode();
        }else if(getActivity() instanceof MainActivity){
            mainActivity = (MainActivity) getActivity();
            mainActivity.updateTitleBarText(leaveTitleText);
            mainActivity.setToolbarBackMode();
        }else if(getActivity() instanceof InboxActivity){
            inboxActivity = (InboxActivity)getActivity();
            inboxActivity.updateTitleBarText(leaveTitleText);
            inboxActivity.setToolbarBackMode();
        }else if(getActivity() instanceof LeaveReportActivity){
            leaveReportActivity = (LeaveReportActivity)getActivity();
            leaveReportActivity.updateTitleBarText(leaveTitleText);
            leaveReportActivity.setToolbarBackMode();
        }

        // The lists are created here, before onCreateView, so the gallery adapter and getFileImage
        // share the same list instances.
        imageNameArray = new ArrayList<String>();
        imageTypeArray = new ArrayList<String>();
        // Loaded once per fragment instance. initInstances applies it to the buttons and labels,
        // so it must exist before the view is built.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/THSarabunNew Bold.ttf");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leave_read_message, container, false);
        // Does all view setup and also starts the network load, so the request goes out on each
        // view creation.
        initInstances(view);
        return view;
    }

    /***
     * Initial current view's instance such as TextView , EditText , etc ...
     *
     * @param view
     */
    private void initInstances(View view) {
        // Init 'View' instance(s) with rootView.findViewById here
        loading = view.findViewById(R.id.loading);
        // initInstances looks up the views, applies the localized labels and typeface, reports
        // connectivity to the host and starts the detail request if online. Only after that does
        // it wire the image grid and its tap handling.
        classLayout = view.findViewById(R.id.class_layout);
        tvPersonText =  view.findViewById(R.id.tvPersonText);
        tvPositiontText = view.findViewById(R.id.tvPositionText);
        tvCauseText = view.findViewById(R.id.tvCauseText);
        tvDateText = view.findViewById(R.id.tvDateText);
        tvDateToText = view.findViewById(R.id.tvDateToText);
        tvDescriptionText = view.findViewById(R.id.tvDescriptionsText);
        tvAddressLeaveText = view.findViewById(R.id.tvAddressLeaveText);
        tvSendApproveText = view.findViewById(R.id.tvSendApproveText);
        recyclerView = view.findViewById(R.id.recyclerview);
        tvConfirmCancel = view.findViewById(R.id.tvConfirmCancel2);
        tvClassText = view.findViewById(R.id.tvClassText);

        okCardView = view.findViewById(R.id.ok_card);
        cancelCardView = view.findViewById(R.id.cancel_card);

        btnAllow = view.findViewById(R.id.btnOK);
        btnNoAllow = view.findViewById(R.id.btnCancel);
        btnAllow.setTypeface(typeface);
        btnNoAllow.setTypeface(typeface);
        // Set here from the loaded labels. The detail callback may later hide both buttons for
        // status 5 and 8 to 12.
        btnAllow.setText(btnAllowText);
        btnNoAllow.setText(btnNoAllowText);
        tvPerson = view.findViewById(R.id.tvPerson);
        tvPositiont = view.findViewById(R.id.tvPosition);
        tvCause = view.findViewById(R.id.tvCause);
        tvDate = view.findViewById(R.id.tvDate);
        tvDateTo = view.findViewById(R.id.tvDateTo);
        tvDescription = view.findViewById(R.id.tvDescriptions);
        tvAddressLeave = view.findViewById(R.id.tvAddressLeave);
        tvSendApprove = view.findViewById(R.id.tvSendApprove);
        tvClass = view.findViewById(R.id.tvClass);
        imageRow = view.findViewById(R.id.attachImage_row);
        addressRow = view.findViewById(R.id.address_row);
        imageText = view.findViewById(R.id.tvAttachImageText);

        unknownImageText = view.findViewById(R.id.attachImage_unknown);

        // The description and address headings are wrapped in an UnderlineSpan covering the whole
        // string, from 0 to its length, so they show underlined.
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
        imageText.setText(attachImageTitle);

        SpannableString content2 = new SpannableString(addressText);
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);

        tvAddressLeaveText.setText(content2);
        tvDescriptionText.setTypeface(typeface);
        tvPersonText.setTypeface(typeface);
        tvPositiontText.setTypeface(typeface);
        tvCauseText.setTypeface(typeface);
        tvDateText.setTypeface(typeface);
        tvDateToText.setTypeface(typeface);
        tvAddressLeaveText.setTypeface(typeface);
        tvSendApproveText.setTypeface(typeface);
        tvAddressLeaveText.setTypeface(typeface);

        tvClassText.setTypeface(typeface);
        imageText.setTypeface(typeface);

        // The spinner is shown first and hidden again right away if offline. Online, it stays
        // until one of the request callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        // Offline, no request is sent and the fields keep their layout defaults. The host is told
        // about the lost connection through its own method name.
        if (!ConnectivityReceiver.isConnected()) {
            loading.setVisibility(View.GONE);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).checkInternetConnectData(false);

            }else if(getActivity() instanceof ReportActivity){
                ((ReportActivity)getActivity()).checkInternetConnectData2(false);

            }else if(getActivity() instanceof InboxActivity){
                ((InboxActivity)getActivity()).checkInternetConnection(false);
            }else if(getActivity() instanceof LeaveReportActivity){
                ((LeaveReportActivity)getActivity()).checkInternetConnection(false);
            }
        }else {

            loading.setVisibility(View.VISIBLE);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);

            } else if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);

            } else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            } else if (getActivity() instanceof LeaveReportActivity) {
                ((LeaveReportActivity) getActivity()).checkInternetConnection(true);
            }

            // Blocks all touches on the host window until a detail or cancel callback clears the
            // flag, so the user cannot act on a half-loaded page. The check avoids touching the
            // window of a finishing activity.
            if (getActivity() != null && !(getActivity().isFinishing())) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Sent before the gallery adapter below is created. getFileImage checks for a null
            // adapter, which covers a result arriving before that point.
            getDataLeaveMessage(getIdMeassage());
        }

        // Attached images are laid out three per row.
        imageGridLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(imageGridLayoutManager);
        // The adapter gets the same two list objects that getFileImage later refills, so
        // notifyDataSetChanged is enough to redraw.
        galleryAdapter = new GalleryAdapter(getActivity(),imageNameArray,imageTypeArray);
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false); //*** ใส่ให้เลื่อน scroll ข้างนอกได้จ้ะ


        // A tap on an image opens GalleryFragment at that position with the whole name list and
        // this leave id, replacing this fragment in the host.
        recyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                recyclerView, new RecyclerViewTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                if (getActivity() instanceof MainActivity) {
                    GalleryFragment fragment = new GalleryFragment();
                    fragment.setFrom(from);
                    fragment.setLeaveID(getIdMeassage());
                    fragment.setImageNameArray(imageNameArray);
                    fragment.setCurrentPage(position);
                    fragment.setIduser(userid);
                    fragment.setIdschool(schoolid);
                    replaceFragment(fragment);

                }else if(getActivity() instanceof ReportActivity) {
                    GalleryFragment fragment = new GalleryFragment();
                    fragment.setFrom(from);
                    fragment.setLeaveID(getIdMeassage());
                    fragment.setImageNameArray(imageNameArray);
                    fragment.setCurrentPage(position);
                    replaceFragment(fragment);

                }else if(getActivity() instanceof InboxActivity) {
                    GalleryFragment fragment = new GalleryFragment();
                    fragment.setFrom(from);
                    fragment.setLeaveID(getIdMeassage());
                    fragment.setImageNameArray(imageNameArray);
                    fragment.setCurrentPage(position);
                    fragment.setIduser(userid);
                    fragment.setIdschool(schoolid);
                    replaceFragment(fragment);
               }else if(getActivity() instanceof LeaveReportActivity) {
                    GalleryFragment fragment = new GalleryFragment();
                    fragment.setFrom(from);
                    fragment.setLeaveID(getIdMeassage());
                    fragment.setImageNameArray(imageNameArray);
                    fragment.setCurrentPage(position);
                    fragment.setIduser(userid);
                    fragment.setIdschool(schoolid);
                    replaceFragment(fragment);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Tells the host which fragment is current, then swaps the fragment in. ReportActivity and
     * MainActivity use R.id.mainContent as the container, while InboxActivity and
     * LeaveReportActivity use R.id.frame_tuitionfee. The transaction is not added to the back
     * stack.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        }else if(getActivity() instanceof MainActivity){
            mainActivity = (MainActivity) getActivity();
            mainActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        }else if(getActivity() instanceof InboxActivity){
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }else if(getActivity() instanceof LeaveReportActivity){
            leaveReportActivity = (LeaveReportActivity) getActivity();
            leaveReportActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }

    }

    /**
     * Puts "-" into each value field: description, person, position, cause, both dates, approve
     * date and address.
     */
    private void offLineData() {
        String symbol = "-";
        tvDescription.setText(""+symbol);
        tvPerson.setText(""+symbol);
        tvPositiont.setText(""+symbol);
        tvCause.setText(""+symbol);
        tvDate.setText(""+symbol);
        tvDateTo.setText(""+symbol);
        tvSendApprove.setText(""+symbol);
        tvAddressLeave.setText(""+symbol);

    }


    /**
     * Sends the cancel request for the given leave id with the user id from the setter or from
     * UserData. The reply is stripped of its first and last characters and compared with SUCCESS.
     * On success the details are reloaded so the banner and menu reflect the new status; otherwise
     * a dialog shows dontCancelString.
     */
    private void CancelMessage(String id_leave){

        mcallGetLeaveRequestCancelMessageAPI = new CallGetLeaveRequestCancelMessageAPI(getActivity());
        mcallGetLeaveRequestCancelMessageAPI.setCallAPIEventListener(new CallGetLeaveRequestCancelMessageAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(String result) {
                String data = result;
                // Removes the first and last characters, so a reply of "SUCCESS" wrapped in quotes
                // becomes SUCCESS. A reply shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException.
                data = data.substring(1, data.length() - 1);
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // The reload sends a new detail request, whose callbacks handle the spinner and
                // touch flag in turn.
                if(data.equals("SUCCESS")){
                  getDataLeaveMessage(getIdMeassage());
                }else{

                    showFailDialog(dontCancelString);
                }


            }

            @Override
            public void onCallFailed(String error) {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });
        // A stored id that is not a number makes Long.parseLong throw NumberFormatException here.
        long userIdValue = userid;

        if(userIdValue == 0){
            userIdValue = Long.parseLong(UserData.getUserID(getContext()));
        }
        if(schoolid == 0){
            UserData.getSchoolID(getActivity());
        }

        mcallGetLeaveRequestCancelMessageAPI.call(userIdValue,id_leave);

    }

    /**
     * Replaces any earlier CustomAlertDialog reference with a new dialog showing the message, with
     * an empty title.
     */
    private void showFailDialog(String message) {
        customAlertDialog = new CustomAlertDialog(getActivity(), "", message);
        customAlertDialog.show();
    }

    /**
     * Fetches the leave details and renders them from the first model in the result. An empty
     * result leaves every field as it was. The request uses the ids from the setters, or the
     * UserData values when they are zero.
     */
    private void getDataLeaveMessage(final String id_leave){

        mcallGetLeaveInboxReadMessageAPI = new CallGetLeaveReportReadMessageAPI(getActivity());
        mcallGetLeaveInboxReadMessageAPI.setCallAPIEventListener(new CallGetLeaveReportReadMessageAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<LeaveInboxReadMessageModel> result) {
                // The spinner and touch block are cleared before rendering, so they clear even
                // when the result is empty.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // Only element 0 is used. Any further models in the list are ignored.
                if(result.size() > 0){
                    tvDescription.setText(result.get(0).getLeaveDescription());
                    // With a non-empty code, the person shows as code, a space, then the name, for
                    // example "123 Name". Otherwise only the name shows.
                    if(!result.get(0).getCode().equals("")){
                        tvPerson.setText(result.get(0).getCode()+" "+result.get(0).getLeaveName());
                    }else{
                        tvPerson.setText(result.get(0).getLeaveName());
                    }

                    // The classroom row is shown only when a classroom is given and hidden for an
                    // empty string, so the row matches the current record even after a reload.
                    if(!result.get(0).getStudentClassroom().equals("")){
                        classLayout.setVisibility(View.VISIBLE);
                        tvClass.setText(result.get(0).getStudentClassroom());
                    }else{
                        classLayout.setVisibility(View.GONE);
                    }

                    tvPositiont.setText(result.get(0).getPosition());
                    tvCause.setText(result.get(0).getLeaveTitle());
                    // getDate formats the value in the user's language. The "To" field may be
                    // replaced just below for half-day leave.
                    tvDate.setText(""+getDate(result.get(0).getLeaveStart()));
                    tvDateTo.setText(""+getDate(result.get(0).getLeaveEnd()));
                    // The XML-style date text is converted to a Date first. A null result shows
                    // the waiting text in getDateTime instead of a timestamp.
                    tvSendApprove.setText(""+getDateTime(Utils.convertXMLDate2Date(result.get(0).getSendApproveDate())));

                    // ถ้า seasonData == 0 " เช้า, 1 = บ่าย
                    if(result.get(0).getSeasonDate() == 0){
                        // For half-day leave the "To" heading and value are replaced by the
                        // half-day label and by morning (0) or afternoon (1). For any other value
                        // the end date set above stays.
                        tvDateToText.setText(leaveSeasonText);
                        tvDateTo.setText(leavehalfmorningText);

                    }else if(result.get(0).getSeasonDate() == 1){
                        tvDateToText.setText(leaveSeasonText);
                        tvDateTo.setText(leavehalfafterText);
                    }

                    // Refreshes the attached-image grid. A null file array leaves the previous
                    // images and visibility as they were.
                    getFileImage(result.get(0).getFileImg());

                    Integer.parseInt(result.get(0).getStatus());
                    // A non-numeric page status throws NumberFormatException here, before the
                    // address and banner are set.
                    int status_page = Integer.parseInt(result.get(0).getPageStatus());
                        // The address is treated as missing when the house number is null, empty
                        // or the literal text "null". Then only "-" is shown and the row
                        // visibility stays as the layout set it.
                        if (result.get(0).getHomenumber() != null && !result.get(0).getHomenumber().isEmpty() && !result.get(0).getHomenumber().equals("null")) {
                            tvAddressLeaveText.setVisibility(View.VISIBLE);
                            tvAddressLeave.setVisibility(View.VISIBLE);

                            // Joins each part with its localized label in the order: house number,
                            // subdistrict, district, province, phone.
                            tvAddressLeave.setText(result.get(0).getHomenumber() + " " +
                                    subdistrictText + " " +
                                    result.get(0).getTumbon() + " " +
                                    districtText + " " +
                                    result.get(0).getAumpher() + " " +
                                    provinceText + " " +
                                    result.get(0).getProvince() + " " +
                                    phoneText + " " +
                                    result.get(0).getPhone());
                            addressRow.setVisibility(View.VISIBLE);

                        } else {
                            tvAddressLeave.setText("-");
                        }
                    // The banner text and color follow the page status. 0, 1, 2 and 5 mean waiting
                    // for approval (blue), 3 approved, 4 not approved, 9 cancelled, 8 and 12
                    // waiting for an officer to approve the cancel, and 10 or 11 waiting for two
                    // or one more approvers. Any other value leaves the banner unchanged.
                    if(status_page == 0){
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(waitTitle);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_blue);
                    }else if(status_page == 1 || status_page == 2){
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(waitTitle);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_blue);
                    }else if(status_page == 3) {
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(approve);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_next);
                    }else if(status_page == 4) {
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(notApprove);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background);
                    }else if(status_page == 5) {
                        // From status 5 on, the approve and reject buttons are hidden. For
                        // statuses 0 to 4 their visibility is left as it was.
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(waitTitle);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_blue);
                    }else if(status_page == 8) {
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(cancelOfficer);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_orpurple);
                    }else if(status_page == 9) {
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(cancelRequest);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_orpurple);
                    }else if(status_page == 10) {
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(waitingTwo);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_orpurple);
                    }else if(status_page == 11) {
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(waitingOne);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_orpurple);
                    }else if(status_page == 12) {
                        btnAllow.setVisibility(View.GONE);
                        btnNoAllow.setVisibility(View.GONE);
                        tvConfirmCancel.setVisibility(View.VISIBLE);
                        tvConfirmCancel.setText(cancelOfficer);
                        tvConfirmCancel.setBackgroundResource(R.drawable.gradient_background_orpurple);
                    }

                    // The cancel menu is hidden once the request is cancelled or a cancel is
                    // pending (8, 9, 12), and shown for every other status, including 10 and 11.
                    if(status_page == 8 || status_page == 9 || status_page == 12){
                        setMenu(false);
                    }else{
                        setMenu(true);
                    }

                }
            }

            @Override
            public void onCallFailed(String error) {
                // On failure the fields keep their earlier content, and only the spinner and touch
                // block are cleared.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });
        // Local copies keep the zero-means-unset fields untouched, so a later call falls back to
        // UserData again.
        long userIdValue = userid;
        long schoolIdValue = schoolid;

        if(userIdValue == 0){
            userIdValue = Long.parseLong(UserData.getUserID(getActivity()));
        }
        if(schoolIdValue == 0){
            schoolIdValue = UserData.getSchoolID(getActivity());
        }

        mcallGetLeaveInboxReadMessageAPI.call(userIdValue,id_leave,schoolIdValue);
    }

    /**
     * Formats a date as day, month and year through the Utils helpers. For Thai users the year is
     * shifted by 543 to the Buddhist era. A null date makes Calendar.setTime throw, unlike
     * getDateTime, which checks for null.
     */
    private String getDate(Date date){
        String newdate = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {

            Calendar c = Calendar.getInstance();

            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            year += 543;
            // Calendar.MONTH is zero-based, with January as 0, and is passed to the helper as is.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            newdate = Utils.getThaiDateStringAB(day, month, year);

        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);

            newdate = Utils.getEngDateString(day, month, year);

        }

        return newdate;
    }

    /**
     * Same date formatting as getDate, plus the HH:mm time. A null date, such as an approval that
     * has not happened yet, yields the localized waiting text.
     */
    private String getDateTime(Date date){

        String newdate = "";
        if(date == null){
            newdate = waiting;

        }else{
            if (UserData.getUserLanguage(getContext()) == UserData.Language.TH) {

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                year += 543;
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);
                // The Thai form ends with the suffix " น." after the time, for example "… 14:05
                // น.", while the English form ends at the time.
                newdate = Utils.getThaiDateStringAB(day, month, year)+ " " + sdftmt.format(date)+" น.";

            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);

                newdate = Utils.getEngDateString(day, month, year)+ " " + sdftmt.format(date);

            }
        }

        return newdate;

    }
    /**
     * Turning options off removes the cancel-leave item. Turning them on shows it again, built by
     * onCreateOptionsMenu.
     */
    public void setMenu(boolean flag) {
        setHasOptionsMenu(flag);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs whenever options are on. The item title is set from leaveTitle, so it follows the
        // loaded language.
        inflater.inflate(R.menu.menu_canceled, menu);

        leaveItem = menu.findItem(R.id.canceled);
        leaveItem.setTitle(leaveTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar actions click
        switch (item.getItemId()) {

            // Selecting cancel only opens the confirm dialog. The request is sent from the
            // dialog's OK handler.
            case R.id.canceled:
                showConfirmDialog();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the user to confirm the cancel. OK shows the spinner and sends the cancel request for
     * the current leave id, and the dialog's cancel does nothing.
     */
    private void showConfirmDialog() {
        // Dismisses a dialog that is still open so only one confirm dialog shows at a time.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog(getActivity(),questionCancel);
        confirmDialog.setPaymentDialogListener(new ConfirmDialog.PaymentDialogListener() {


            @Override
            public void onOk() {
                // The touch block is not set on this path. Only the spinner shows until the cancel
                // callback hides it.
                loading.setVisibility(View.VISIBLE);
                CancelMessage(getIdMeassage());
            }

            @Override
            public void onCancel() {

            }

        });
        confirmDialog.show();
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
     * Refills both image lists from the JSON file array, one string per entry, then redraws the
     * grid. If files exist, the grid shows and the empty-text label hides; otherwise the reverse.
     */
    private void getFileImage(JSONArray filesArray) {
        // A null array skips everything, so the previous lists and visibility stay. An empty array
        // clears them and shows the empty-text label.
        if(filesArray!=null) {
            // Drop images of a previous load before refilling
            imageNameArray.clear();
            imageTypeArray.clear();
            int len = filesArray.length();

            for (int i = 0; i < len; i++) {
                try {
                    // An entry that throws is skipped and only its stack trace is printed. Since
                    // the exception comes from get before either add, both lists still stay
                    // paired.
                    imageNameArray.add(String.valueOf(filesArray.get(i)));
                    imageTypeArray.add(String.valueOf(filesArray.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter may still be null if this runs before initInstances has created it.
            if (galleryAdapter != null) {
                galleryAdapter.notifyDataSetChanged();
            }

            if(imageNameArray.size() > 0){
                unknownImageText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            }else{
                unknownImageText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }

        }
    }



    /**
     * The leave id used for detail, cancel and gallery requests. It must be set before the view is
     * created.
     */
    public String getIdMeassage() {
        return idMeassage;
    }

    public void setIdMeassage(String idMeassage) {
        this.idMeassage = idMeassage;
    }

    public long getUserid() {
        return userid;
    }

    /**
     * Zero keeps the default of reading the user id from UserData when a request is sent.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getSchoolid() {
        return schoolid;
    }

    /**
     * Zero keeps the default of reading the school id from UserData for the detail request.
     */
    public void setSchoolid(long schoolid) {
        this.schoolid = schoolid;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports the current connectivity to the host on each resume. No request is sent again
        // here, so coming back online does not reload the data.
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);

            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);

            } else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            } else if (getActivity() instanceof LeaveReportActivity) {
                ((LeaveReportActivity) getActivity()).checkInternetConnection(false);
            }
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);

            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);

            } else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            } else if (getActivity() instanceof LeaveReportActivity) {
                ((LeaveReportActivity) getActivity()).checkInternetConnection(true);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Picks the label set by the stored language. A language other than TH or EN loads no labels.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Thai labels, taken partly from string resources and partly from fixed Thai text.
     */
    private void loadStringTH() {
// *** Alert Dialog ** //

        alertText = getString(R.string.alert);
        btnNextText = getString(R.string.btn_confirm);
        // The title is fixed Thai text, not a string resource.
        leaveTitleText = "ลาหยุด";
        descriptionText = getString(R.string.send_descriptions);
        personText = getString(R.string.leave_person_leave);
        positiontText = getString(R.string.leave_position_leave);
        causeText = getString(R.string.leave_because_leave);
        dateTeat = getString(R.string.leave_date_leave);
        dateToText = getString(R.string.leave_date_to_leave);
        successmsg = getString(R.string.send_news_success);
        btnAllowText = getString(R.string.leave_button_ok);
        btnNoAllowText = getString(R.string.leave_button_cancel);
        btnWaitAllowText = getString(R.string.leave_button_wait_allow);
        addressText = getString(R.string.leave_address);
        phoneText = getString(R.string.leave_phone);
        subdistrictText = getString(R.string.leave_district);
        districtText = getString(R.string.leave_amphur);
        provinceText = getString(R.string.leave_province);
        approvedateText = getString(R.string.leave_approve_date);
        leaveSeasonText = getString(R.string.leave_season_date);
        leavehalfmorningText = getString(R.string.leave_half_morning);
        leavehalfafterText = getString(R.string.leave_half_afternoon);
        questionCancel = "ต้องการยกเลิกการลาหรือไม่";
        attachImageTitle = "รูปภาพที่แนบมา";

        dontCancelString = "ไม่สามารถยกเลิกได้";
        waitTitle = "รอผลการอนุมัติจากเจ้าหน้าที่";
        people = "ท่าน";
        cancelRequest = "คำร้องถูกยกเลิกแล้ว";
        cancelOfficer = "รอผลการอนุมัติยกเลิกจากเจ้าหน้าที่";
        waitingOne = "รอผลการอนุมัติอีก 1 ท่าน";
        waitingTwo = "รอผลการอนุมัติอีก 2 ท่าน";
        approve = "ผ่านการอนุมัติแล้ว";
        notApprove = "ไม่ผ่านการอนุมัติ";
        waiting = "รอผลการอนุมัติ";
        classTitle = "ชั้นเรียน";
        leaveTitle = "ยกเลิกการลา";

    }

    /**
     * English labels. Some come from the *_eng resources, and the rest, including the button,
     * status and menu texts, are fixed English text.
     */
    private void loadStringEN() {

        // *** Alert Dialog ** //
        alertText = getString(R.string.alert_eng);
        btnNextText = getString(R.string.btn_confirm_eng);
        leaveTitleText = "Leave";
        descriptionText = getString(R.string.send_descriptions_eng);
        personText = getString(R.string.leave_person_leave_eng);
        positiontText = getString(R.string.leave_position_leave_eng);
        causeText = getString(R.string.leave_because_leave_eng);
        // The date headings are fixed text here, while the Thai set reads them from resources.
        dateTeat = "From";
        dateToText = "To";
        successmsg = getString(R.string.send_news_success_eng);
        btnAllowText = "Approved";
        btnNoAllowText = "Not Approved";
        btnWaitAllowText = getString(R.string.leave_button_wait_allow_eng);
        addressText = getString(R.string.leave_address_eng);
        phoneText = getString(R.string.leave_phone_eng);
        subdistrictText = getString(R.string.leave_district_eng);
        districtText = getString(R.string.leave_amphur_eng);
        provinceText = getString(R.string.leave_province_eng);

        approvedateText = getString(R.string.leave_approve_date_eng);
        leaveSeasonText = getString(R.string.leave_season_date_eng);
        leavehalfmorningText = getString(R.string.leave_half_morning_eng);
        leavehalfafterText = getString(R.string.leave_half_afternoon_eng);
        questionCancel = "Do you want ot cancel for leaving?";
        attachImageTitle = "Attach Image";

        dontCancelString = "Don't cancel leave";
        waitTitle = "Wait for Approve from officer";
        people = "person";
        cancelRequest = "Cancel Request Approved";
        cancelOfficer = "Waiting for Approve cancel from officer";
        waitingOne = "Waiting for Approval";
        waitingTwo = "Waiting for Approval 2 people";
        approve = "Approved";
        notApprove = "Rejected";
        waiting = "Waiting for Approval";
        classTitle = "Classroom";
        leaveTitle = "Cancel Leave";

    }

}
