/*
 * Builds the first step of sending news: the user picks a delivery format (group or individual)
 * and then a recipient category, each from a list dialog. The Next button passes both choices to
 * the matching next screen in a new SNdata object. The selection lives in four int fields that
 * start at -1 and can be refilled through setsNdata when the screen is reopened. Each onResume
 * rebuilds the lists, refills the text fields and, when online, blocks touches while it checks
 * server status and then the user's authentication and menu permission. Every callback path of
 * those checks clears the block again.
 */
package school.dranolix.jabjaiapp.sendnews;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.sendnews.addgroupsendnews.SendNewsCreateGroupFragment;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Hosting requires a MainActivity, because onCreate and logout cast getActivity() to it; any other
 * host activity throws ClassCastException in onCreate.
 */
public class SendNewsFormatFragment extends Fragment {
    private View mView;
    private LinearLayout formatLayout, receiverLayout;
    private EditText etSendFormat, etRecipient;
    private Button nextButton;
    /**
     * Assigned near the end of initInstances, after the touch and click listeners that use them.
     * Those listeners read these fields only when the user taps, so they are already set by then.
     */
    private AdapterView.OnItemClickListener SenfFormatHandler, RecipientHandler;
    /**
     * Rebuilt in every onResume with exactly two entries: position 0 is the group text and
     * position 1 is the individual text. goToPage2 and the format handler branch on these
     * positions, so the order must not change.
     */
    private List<String> sendnewsStrList = new ArrayList<>();
    /**
     * Holds six group recipients (getstringSendGroup) or three individual recipients
     * (getstringSendIndividual). A list position becomes currentRecipientId, which goToPage2 maps
     * to a code and a screen.
     */
    private List<String> recipientStrList = new ArrayList<>();
    /**
     * -1 means nothing is chosen. isValid needs both current ids to be 0 or more. A format pick
     * sets sendformatIndex and currentFormatId to the same position. A format change resets
     * recipientIndex to 0 but sets currentRecipientId to -1, so Next stays blocked until a
     * recipient is picked again.
     */
    private int sendformatIndex = -1, recipientIndex = -1, currentFormatId = -1, currentRecipientId = -1;
    private TextView lblSendFormat, lblRecipient;
    private MainActivity activity;
    private SNdata sNdata;
    /**
     * Codes written into SNdata by goToPage2. SEND_GROUP_CODE and SEND_ALL_CODE are both 0.
     * Recipient positions 0 to 5 map to group ids 0, 2, 4, 5, 1 and 3, so the codes do not follow
     * the list order.
     */
    private int SEND_GROUP_CODE = 0, SEND_INDIVIDUAL_CODE = 1, SEND_ALL_CODE = 0, SEND_EMPLOYEE_ALL_CODE = 4, SEND_TEACHER_ALL_CODE = 5;
    private int SEND_STUDENT_ALL_CODE = 1, SEND_SELECT_CLASS_STUDENT_CODE = 3, SEND_EMPLOYEE_AND_TEACHER_ALL_CODE = 2;
    private String selectTitle;
    private String pleaseselectformatsend, pleaseselectreciptent;
    private String allemployeesandteachers, allemployeesonly, allteachersonly, allstudentsonly, sendallText;
    private String sendteacherText, sendpersonnelText, sendstudentText, sendselectstudentclassText, sendgroupText, sendindividualText;
    private String notPermissionText, pleaseContactText;
    private CustomAlertDialog customAlertDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private ExitAppDialog exitAppDialog;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    public static final int TEACHER_MOD = 1;
    public static final int EMPLOYEE_MOD = 2;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    /**
     * Set true when the permission scan in stateAuthenModel finds a matching submenu. No code in
     * this class sets it back to false, so it stays true for the life of this fragment instance.
     */
    private boolean sendNews = false;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    /**
     * Collects every non-null authentication response received by checkStatus, one per successful
     * call.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private String connectionFailed,formatText,alertText,selectformatText,selectrecipientText
            ,btnNextText,titlebarText,alertTitlePassword;

    /**
     * Chooses the Thai or English text set from the stored user language. For any other language
     * neither loader runs, and all the text fields stay null.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Most Thai strings come from resources. The generic prompt, the no-permission text and the
     * contact-admin text are literal Thai strings.
     */
    private void loadStringTH(){
        alertText = getString(R.string.alert);

        selectformatText = getString(R.string.send_format_text);
        selectrecipientText = getString(R.string.recipient);
        btnNextText = getString(R.string.next);
        titlebarText = getString(R.string.send_title_sendnews_text);
        pleaseselectformatsend = getString(R.string.please_select_format_text);
        pleaseselectreciptent = getString(R.string.please_select_recipient_text);

        // Built by joining resource strings: personnel + " / " + teacher + " " + all text. The
        // three lines after it follow the same pattern with one group and a space.
        allemployeesandteachers = getString(R.string.send_personnel_text) + " / " + getString(R.string.send_teacher_text) + " " + getString(R.string.send_all_text);
        allemployeesonly = getString(R.string.send_personnel_text) + " "+ getString(R.string.send_all_text);
        allteachersonly = getString(R.string.send_teacher_text) + " "+ getString(R.string.send_all_text);
        allstudentsonly = getString(R.string.send_studen_text) + " "+getString(R.string.send_all_text);

        sendallText = getString(R.string.send_all_text);
        sendteacherText = getString(R.string.send_teacher_text);
        sendpersonnelText = getString(R.string.send_personnel_text);
        sendstudentText = getString(R.string.send_studen_text);
        sendselectstudentclassText = getString(R.string.send_select_studen_classlevel);
        sendgroupText = getString(R.string.send_group_text);
        sendindividualText = getString(R.string.send_individual_text);

        selectTitle = "กรุณาเลือก";
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        formatText = getString(R.string.send_format_text);
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN(){
        alertText = getString(R.string.alert_eng);
        selectformatText = "Delivery Format";
        selectrecipientText = getString(R.string.recipient_eng);
        btnNextText = getString(R.string.next_eng);
        titlebarText = "Broadcast";
        pleaseselectformatsend = getString(R.string.please_select_format_text_eng);
        pleaseselectreciptent = getString(R.string.please_select_recipient_text_eng);

        // English puts the "all" word first and appends the "only" word to the single-group
        // entries. Example: all text + " " + personnel text + " " + only text.
        allemployeesandteachers = getString(R.string.send_all_text_eng) + " " + getString(R.string.send_personnel_text_eng) + " and " + getString(R.string.send_teacher_text_eng);
        allemployeesonly = getString(R.string.send_all_text_eng) + " "+ getString(R.string.send_personnel_text_eng) + " " + getString(R.string.only_text_eng);
        allteachersonly = getString(R.string.send_all_text_eng) + " "+ getString(R.string.send_teacher_text_eng) + " " + getString(R.string.only_text_eng);
        allstudentsonly = getString(R.string.send_all_text_eng) + " "+getString(R.string.send_studen_text_eng) + " " + getString(R.string.only_text_eng);

        sendallText = getString(R.string.send_all_text_eng);
        sendteacherText = getString(R.string.send_teacher_text_eng);
        sendpersonnelText = getString(R.string.send_personnel_text_eng);
        sendstudentText = getString(R.string.send_studen_text_eng);
        sendselectstudentclassText = getString(R.string.send_select_studen_classlevel_eng);
        sendgroupText = getString(R.string.send_group_text_eng);
        sendindividualText = getString(R.string.send_individual_text_eng);

        selectTitle = "Please Select";
        notPermissionText = "You don't have permission to use this menu";
        pleaseContactText = "Please contact your school system administrator";
        formatText = "Format";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * The arguments bundle is empty. The selection state is not passed as arguments; it arrives
     * later through setsNdata.
     */
    public static SendNewsFormatFragment newInstance() {
        SendNewsFormatFragment fragment = new SendNewsFormatFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * Settings is consumed but does nothing. Create opens the group-creation screen, and any other
     * id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_settings:
                openSettings();
                return true;
            case R.id.action_create:
                openCreate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void openSettings(){

    }

    /**
     * Creates a local SNdata that shadows the field, so the new group screen starts empty and does
     * not get the current selection.
     */
    private void openCreate(){
        SNdata sNdata = new SNdata();
        SendNewsCreateGroupFragment fragment = new SendNewsCreateGroupFragment();
        fragment.setsNdata(sNdata);
        replaceFragment(fragment);
    }

    /**
     * Strings are loaded before the title is set, because titlebarText is null until
     * loadStringResource runs. The server-status caller is built once here and reused by every
     * checkServer call in onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(titlebarText);
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_send_news_format, container, false);
        initInstances(mView);
        return mView;
    }

    private void initInstances(View view){
        formatLayout = (LinearLayout) view.findViewById(R.id.format_layout);
        receiverLayout = (LinearLayout) view.findViewById(R.id.receiver_layout);

        etSendFormat = (EditText) view.findViewById(R.id.etSendFormat);
        etRecipient = (EditText) view.findViewById(R.id.etRecipient);
        nextButton = (Button) view.findViewById(R.id.btnNext);
        // TYPE_NULL keeps the soft keyboard from opening, so both fields only show values picked
        // in the list dialogs.
        etSendFormat.setInputType(InputType.TYPE_NULL);
        etRecipient.setInputType(InputType.TYPE_NULL);
        lblSendFormat = (TextView) view.findViewById(R.id.lblFormatSend);
        lblRecipient = (TextView)view.findViewById(R.id.lblRecipient);
        // Relies on onCreate having loaded the strings already. Otherwise the labels would be set
        // to null.
        lblSendFormat.setText(selectformatText);
        lblRecipient.setText(selectrecipientText);
        lblSendFormat.setTypeface(lblSendFormat.getTypeface(), Typeface.BOLD);
        lblRecipient.setTypeface(lblRecipient.getTypeface(), Typeface.BOLD);



        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            etSendFormat.setHint(selectTitle + selectformatText);
            etRecipient.setHint(selectTitle + selectrecipientText);
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            etSendFormat.setHint(selectTitle + " " + formatText);
            etRecipient.setHint(selectTitle + " " + selectrecipientText);
        }
        nextButton.setText(btnNextText);

        // Validity is judged by the stored ids, not by the text. When the check fails, the message
        // is chosen from whichever text field is empty, with the format field checked first. When
        // offline, MainActivity is told so and the screen does not move on.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isValid()){
                    if (!ConnectivityReceiver.isConnected()) {
                            ((MainActivity) getActivity()).checkInternetConnectData(false);
                    }else{
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        goToPage2();
                    }
                }else{
                    if(etSendFormat.getText().toString().trim().length() == 0){
                        showAlertDialog(pleaseselectformatsend);
                    }else if(etRecipient.getText().toString().trim().length() == 0){
                        showAlertDialog(pleaseselectreciptent);
                    }
                }
            }
        });

        formatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is filled in onResume, so a tap that comes before the first resume does
                // nothing.
                if(sendnewsStrList != null && sendnewsStrList.size() > 0){
                    showCustomListViewDialog(sendnewsStrList, SenfFormatHandler,sendformatIndex);
                }
            }
        });

        receiverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recipient can only be picked after a format. An empty format field shows the
                // please-select-format alert instead of the list.
                if(etSendFormat.getText().toString().trim().length() == 0){
                    showAlertDialog(pleaseselectformatsend);
                }else{
                    if(recipientStrList != null && recipientStrList.size() > 0){
                        showCustomListViewDialog(recipientStrList, RecipientHandler, recipientIndex);
                    }
                }
            }
        });

        etSendFormat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_UP consumes the release and opens the dialog.
                // Other actions return false, so the EditText still gets them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(sendnewsStrList != null && sendnewsStrList.size() > 0){
                        showCustomListViewDialog(sendnewsStrList, SenfFormatHandler,sendformatIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        etRecipient.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if(etSendFormat.getText().toString().trim().length() == 0){
                            showAlertDialog(pleaseselectformatsend);
                        }else{
                            if(recipientStrList != null && recipientStrList.size() > 0){
                                showCustomListViewDialog(recipientStrList, RecipientHandler, recipientIndex);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });


        // A pick is treated as a change only when its text differs from the field. A change clears
        // the recipient text and sets currentRecipientId to -1. The recipient list is rebuilt
        // either way. Example: picking position 0 (group) fills six recipients, and picking
        // position 1 fills three.
        SenfFormatHandler =new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s =parent.getItemAtPosition(position).toString();

                if(!etSendFormat.getText().toString().trim().equals(s)) {
                    sendformatIndex = position;
                    etSendFormat.setText(s);
                    currentFormatId = position;
                    recipientIndex = 0;
                    recipientStrList.clear();
                    etRecipient.setText(null);
                    currentRecipientId = -1;
                }
                if(sendformatIndex == 0){
                    getstringSendGroup();
                }else if(sendformatIndex == 1){
                    getstringSendIndividual();
                }
                // Closes the list and drops the reference, so the next showCustomListViewDialog
                // starts from a fresh dialog.
                if(customListViewDialogNoHeader != null){
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // The list position is stored as both recipientIndex and currentRecipientId. This makes
        // isValid pass once a format has also been chosen.
        RecipientHandler = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s =parent.getItemAtPosition(position).toString();
                if(!etRecipient.getText().toString().trim().equals(s)){
                    recipientIndex = position;
                    etRecipient.setText(s);
                    currentRecipientId = position;
                }

                if(customListViewDialogNoHeader != null){
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };
    }

    /**
     * Any alert already showing is dismissed first, so only one alert from this screen is on
     * display.
     */
    private void showAlertDialog(String message){
        if(customAlertDialog != null && customAlertDialog.isShowing()){
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }
    /**
     * Replaces any list dialog already showing. The caller's current index is passed to the new
     * dialog together with the list and its click handler.
     */
    private void showCustomListViewDialog(List<String> list, AdapterView.OnItemClickListener itemHandler, int posistion){
        if(customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()){
            customListViewDialogNoHeader.dismiss();
            customListViewDialogNoHeader = null;
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(),list, itemHandler, getResources().getColor(R.color.signup_text), posistion);
        customListViewDialogNoHeader.show();
    }

    /**
     * True only when both a format id and a recipient id are 0 or more. A fresh screen or a format
     * change therefore fails.
     */
    private boolean isValid(){
        boolean result = false;
        if(currentFormatId  >= 0 && currentRecipientId >= 0){
            result = true;
        }
        return result;
    }

    /**
     * Each branch copies the four selection fields into a new SNdata, sets the format code, and
     * replaces this screen. Example: format 0 with recipient 3 sets group id SEND_TEACHER_ALL_CODE
     * (5) and opens SendNewsMainFragment. Format 1 with recipient 2 opens
     * SendNewsSelectClassRoomFragment.
     */
    private void goToPage2(){
        if(currentFormatId == 0){
            if(currentRecipientId == 0){
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_GROUP_CODE);
                sNdata.setSNgropid(SEND_ALL_CODE);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsMainFragment fragment = new SendNewsMainFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);

            }else if(currentRecipientId == 1) {
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_GROUP_CODE);
                sNdata.setSNgropid(SEND_EMPLOYEE_AND_TEACHER_ALL_CODE);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsMainFragment fragment = new SendNewsMainFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }  else if(currentRecipientId == 2) {
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_GROUP_CODE);
                sNdata.setSNgropid(SEND_EMPLOYEE_ALL_CODE);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsMainFragment fragment = new SendNewsMainFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            } else if(currentRecipientId == 3) {
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_GROUP_CODE);
                sNdata.setSNgropid(SEND_TEACHER_ALL_CODE);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsMainFragment fragment = new SendNewsMainFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }else if(currentRecipientId== 4) {
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_GROUP_CODE);
                sNdata.setSNgropid(SEND_STUDENT_ALL_CODE);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsMainFragment fragment = new SendNewsMainFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }else if(currentRecipientId == 5) {
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_GROUP_CODE);
                sNdata.setSNgropid(SEND_SELECT_CLASS_STUDENT_CODE);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                // Only the select-class branch sets these two lists to null before it opens the
                // student class screen.
                sNdata.setSendSelectSubClassModels(null);
                sNdata.setSendNewsClassRoomStudenModels(null);
                SendNewsStudenClassFragment fragment = new SendNewsStudenClassFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }
        }else if(currentFormatId == 1){
            // For the individual format the recipient position itself (0, 1 or 2) is stored as
            // SNindividual. Positions 0 and 1 open the individual picker, and 2 opens the
            // class-room picker.
            if(currentRecipientId == 0){
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_INDIVIDUAL_CODE);
                sNdata.setSNindividual(0);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsSelectIndividualFragment fragment = new SendNewsSelectIndividualFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }else if(currentRecipientId == 1){
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_INDIVIDUAL_CODE);
                sNdata.setSNindividual(1);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsSelectIndividualFragment fragment = new SendNewsSelectIndividualFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }
            else if(currentRecipientId == 2){
                SNdata   sNdata= new SNdata();
                sNdata.setSNfomat(SEND_INDIVIDUAL_CODE);
                sNdata.setSNindividual(2);
                sNdata.setCurrentFormatId(currentFormatId);
                sNdata.setCurrentRecipientId(currentRecipientId);
                sNdata.setRecipientIndex(recipientIndex);
                sNdata.setSendformatIndex(sendformatIndex);
                SendNewsSelectClassRoomFragment fragment = new SendNewsSelectClassRoomFragment();
                fragment.setsNdata(sNdata);
                replaceFragment(fragment);
            }
        }
    }
    /**
     * The recipient list is rebuilt before the field is refilled, so the stored index can be read
     * from it. Example: restored sendformatIndex 1 and recipientIndex 2 make the recipient field
     * show sendstudentText.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendnewsStrList.clear();
        sendnewsStrList.add(sendgroupText);
        sendnewsStrList.add(sendindividualText);
        if (sendformatIndex != -1) {
            if(sendformatIndex == 0){
                getstringSendGroup();
            }else if(sendformatIndex == 1){
                getstringSendIndividual();
            }
            etSendFormat.setText(sendnewsStrList.get(sendformatIndex));
            // Checks currentRecipientId rather than recipientIndex. After a format change,
            // recipientIndex is 0 but no recipient text should be restored.
            if (currentRecipientId >= 0) {
                etRecipient.setText(recipientStrList.get(recipientIndex));
            }

        }
        // When online, touches on the whole window are blocked until a server or authentication
        // callback clears the flag.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        }else{
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        }
    }

    /**
     * The order must match the currentRecipientId branches under format 0 in goToPage2, positions
     * 0 to 5.
     */
    private void getstringSendGroup() {
        recipientStrList.clear();
        recipientStrList.add(sendallText);
        recipientStrList.add(allemployeesandteachers);
        recipientStrList.add(allemployeesonly);
        recipientStrList.add(allteachersonly);
        recipientStrList.add(allstudentsonly);
        recipientStrList.add(sendselectstudentclassText);
    }

    /**
     * The order must match the format 1 branches in goToPage2: teacher 0, personnel 1, student 2.
     */
    private void getstringSendIndividual() {
        recipientStrList.clear();
        recipientStrList.add(sendteacherText);
        recipientStrList.add(sendpersonnelText);
        recipientStrList.add(sendstudentText);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Registers the new screen with the activity before the swap in mainContent.
     * commitAllowingStateLoss lets the commit run even after state has been saved, at the cost of
     * losing it if the activity is restored.
     */
    private void replaceFragment(Fragment fragment){
        activity.setCurrentFragment(fragment);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.mainContent, fragment);
        transaction.commitAllowingStateLoss();
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Copies the four selection values so that the next onResume restores both text fields. sNdata
     * must not be null, because it is read at once.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
        sendformatIndex = sNdata.getSendformatIndex();
        recipientIndex = sNdata.getRecipientIndex();
        currentFormatId = sNdata.getCurrentFormatId();
        currentRecipientId = sNdata.getCurrentRecipientId();
    }

    /**
     * The listener is built once and reused. A new API object is made on each call with the stored
     * user id, token and school id. Both callbacks clear the touch block set in onResume.
     */
    private void checkStatus(){
        if(getAuthenticationEventListener == null){
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    if(authenicationModel != null){
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId,token,schoolId);
    }

    /**
     * Maps the response's description text to a state. Any text not listed leaves the state at -1,
     * which falls to default and does nothing. The menu list must be non-null, because its size is
     * read first.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        final int userSuccess = 0;
        final int userNotUpdatePassword = 1;
        final int userTokenNotMacched = 2;
        final int userNotFound = 3;
        final int userDelete = 4;
        int authenState = -1;

        int size = authenicationModel.getMenuModelList().size();

        String tmp = authenicationModel .getRequestDataDescribe();
        switch (tmp){
            case "Success" :
                authenState = userSuccess;
                break;
            case  "User Not Update PassWord":
                authenState = userNotUpdatePassword;
                break;
            case  "Token Not Match":
                authenState = userTokenNotMacched;
                break;
            case  "User Not Found":
                authenState = userNotFound;
                break;
            case  "User Delete":
                authenState = userDelete;
                break;
        }

        switch (authenState){
            case userSuccess:
                if(size == 0 ){
                    showDenied(notPermissionText+"\n"+pleaseContactText);
                }else{
                    // Permission is granted when a menu whose id, written as text, contains "13"
                    // (for example 13, 113 or 130) has a submenu whose id is exactly "13". When no
                    // such submenu is found, sendNews is false, the nested check takes its else
                    // branch, and the denied dialog is shown.
                    for (int i =0;i<authenicationModel.getMenuModelList().size();i++) {
                        MenuModel menuModel = authenicationModel.getMenuModelList().get(i);
                        if (String.valueOf(menuModel.getMenuID()).contains("13")) {
                            for (int j = 0; j < menuModel.getSubmenuModels().size(); j++) {
                                SubmenuModel submenuModel = menuModel.getSubmenuModels().get(j);
                                if (String.valueOf(submenuModel.getSubmenuID()).equals("13")) {
                                    sendNews = true;
                                }
                            }
                        }
                    }

                    if(!sendNews) {
                        if (String.valueOf(sendNews).equals("true")) {
                            hideDenied("");
                        } else {
                            showDenied(notPermissionText+"\n"+pleaseContactText);
                        }
                    }
                }
                break;
            // Only teacher users are shown the change-password prompt. For other user types this
            // state does nothing.
            case userNotUpdatePassword:
                if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER){
                    showAlertPasswordDialog(alertTitlePassword);
                }
                break;
            // A token mismatch, a missing user and a deleted user all end the session through
            // logout.
            case userTokenNotMacched:
                logout();
                break;
            case userNotFound:
                logout();
                break;
            case userDelete:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses an existing dialog only if the activity is not finishing, but always drops the
     * reference before a new dialog is shown.
     */
    private void showDenied(String detail){
        if(customAlertDialogLeave != null && customAlertDialogLeave.isShowing()){
            if(!getActivity().isFinishing()) {
                customAlertDialogLeave.dismiss();
            }
            customAlertDialogLeave = null;
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), alertText, detail);
        customAlertDialogLeave.show();
    }

    /**
     * Dismisses any showing dialog the same way as showDenied. Then it builds a new dialog with an
     * empty title and calls dismiss on it without showing it.
     */
    private void hideDenied(String detail){
        if(customAlertDialogLeave != null && customAlertDialogLeave.isShowing()){
            if(!getActivity().isFinishing()) {
                customAlertDialogLeave.dismiss();
            }
            customAlertDialogLeave = null;
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", detail);
        customAlertDialogLeave.dismiss();
    }

    /**
     * Cancel leaves the dialog as it is. OK dismisses it and opens ChangePasswordActivity.
     */
    private void showAlertPasswordDialog(String message){
        if(alertChangePasswordDialog != null){
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), message);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
            }
        });
        alertChangePasswordDialog.show();
    }

    /**
     * Reads the activity again and checks it for null, because this runs from an API callback that
     * may arrive after the fragment is detached.
     */
    private void logout(){
        activity = (MainActivity) getActivity();
        if(activity!=null){
            activity.logout();
        }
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
     * Status code 200 moves on to checkStatus, which clears the touch block later. Any other code
     * replaces this screen with a notice showing the server's message. A failed call offers to
     * exit the app.
     */
    private void checkServer(){
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel model) {
                int code = model.getServerStatusCode();
                String message = model.getServerMessage();
                if (code == 200) {
                    checkStatus();
                } else {
                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(message);
                    replaceFragment(fragment);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                showExitApp(connectionFailed);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Pressing OK in the dialog ends the whole process with System.exit(0), not just this screen.
     */
    private void showExitApp(String detail){
        exitAppDialog = new ExitAppDialog(getActivity(),detail);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }
}
