/*
 * Binds a flat list of student attendance records into rows showing a status badge, an avatar, a
 * running number, and the name split into a first part and a remainder. The constructor reads the
 * user's language once and caches every badge label in English or the other language. getView
 * picks labels from that cache but checks the language again each time to choose which name field
 * to show. A nonzero aliveStatus takes precedence over the attendance status and gives the row an
 * out badge on the unauthorized background. Otherwise the status code selects the badge colour and
 * label.
 */
package school.dranolix.jabjaiapp.adapter.takeattendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class TAReportStudentStatusListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount treats null as empty, but getItem and getView index into the list directly.
     */
    private List<TAReportStudentStatusModel> studentStatusModelList;

    /**
     * These label fields are filled once in the constructor, so a language change made later does
     * not reach the badges.
     */
    private  String onTimeText;
    private  String attendText;
    private  String lateText;
    private  String absenceText;
    private  String personalLeaveText;
    private  String sickLeaveText;
    private  String eventText;
    private  String undefinedStatusText;

    private  String holidayText;

    /**
     * Holds the dialog last shown by showAlertDialog, so the next call can dismiss it first.
     */
    private CustomAlertDialog customAlertDialog;

    private String distributeText;
    private String resignText;
    private String abroadText;
    private String graduateText;
    private String lostConnectText;

    /**
     * The label shown for aliveStatus 6.
     */
    private String deprived;


    public TAReportStudentStatusListAdapter(Context context, List<TAReportStudentStatusModel> studentStatusModelList) {
        this.mContext = context;
        this.studentStatusModelList = studentStatusModelList;

        // English picks the _eng resources. Every other language value picks the default
        // resources.
        if (UserData.getUserLanguage(mContext).equals(UserData.Language.EN)) {
            onTimeText = context.getString(R.string.status_ontime_eng);
            attendText = context.getString(R.string.status_attend_eng);
            lateText = context.getString(R.string.status_late_eng);
            absenceText = context.getString(R.string.status_absence_eng);
            personalLeaveText = context.getString(R.string.status_personal_leave_eng);
            sickLeaveText = context.getString(R.string.status_sick_leave_eng);
            eventText = context.getString(R.string.status_event_eng);
            undefinedStatusText = context.getString(R.string.undefined_status_eng);
            holidayText = context.getString(R.string.status_holiday_eng);

            distributeText = context.getString(R.string.distribute_status_eng);
            resignText = context.getString(R.string.resign_status_eng);
            abroadText = context.getString(R.string.study_abroad_status_eng);
            graduateText = context.getString(R.string.graduation_status_eng);
            lostConnectText = context.getString(R.string.lost_connect_status_eng);
            deprived = context.getString(R.string.deprived_status_eng);

        } else {
            onTimeText = context.getString(R.string.status_ontime);
            attendText = context.getString(R.string.status_attend);
            lateText = context.getString(R.string.status_late);
            absenceText = context.getString(R.string.status_absence);
            personalLeaveText = context.getString(R.string.status_personal_leave);
            sickLeaveText = context.getString(R.string.status_sick_leave);
            eventText = context.getString(R.string.status_event);
            undefinedStatusText = context.getString(R.string.undefined_status);
            holidayText = context.getString(R.string.status_holiday);

            distributeText = context.getString(R.string.distribute_status);
            resignText = context.getString(R.string.resign_status);
            abroadText = context.getString(R.string.study_abroad_status);
            graduateText = context.getString(R.string.graduation_status);
            lostConnectText = context.getString(R.string.lost_connect_status);
            deprived = context.getString(R.string.deprived_status);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (studentStatusModelList != null)
            return studentStatusModelList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return studentStatusModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Inflates a new row only when no recycled view is supplied.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_report_layout, null);

        final TAReportStudentStatusModel data = studentStatusModelList.get(position);

        TextView btnActivate = (TextView) convertView.findViewById(R.id.btnStatus);
        RelativeLayout relativeLayout1=(RelativeLayout)convertView.findViewById(R.id.relativelaout1);

        // aliveStatus values 1 to 6 each pick a label. Any other nonzero value sets no text, so
        // the recycled row's label stays, though it still gets the out badge and the unauthorized
        // background.
        if (data.getAliveStatus() != 0) {
            if (data.getAliveStatus() == 1) {
                btnActivate.setText(distributeText);
            } else if (data.getAliveStatus() == 2) {
                btnActivate.setText(resignText);
            } else if (data.getAliveStatus() == 3) {
                btnActivate.setText(abroadText);
            } else if (data.getAliveStatus() == 4) {
                btnActivate.setText(graduateText);
            } else if (data.getAliveStatus() == 5) {
                btnActivate.setText(lostConnectText);
            }  else if (data.getAliveStatus() == 6) {
                btnActivate.setText(deprived);
            }
            btnActivate.setBackgroundResource(R.drawable.out_circle);
            relativeLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
        } else {
            // Reached only when aliveStatus is 0.
            if (data.getAliveStatus() == 0) {
                // Status codes map as follows: 0 attend, 1 late, 3 absence, 4 or 10 personal
                // leave, 5 or 11 sick leave, 6 or 12 event, 8 or 9 holiday. Any other code, such
                // as 2 or 7, shows the gray undefined badge.
                if (data.getStatus() == 0) {
                    btnActivate.setBackgroundResource(R.drawable.green_circle);
                    btnActivate.setText(attendText);
                } else if (data.getStatus() == 1) {
                    btnActivate.setBackgroundResource(R.drawable.brown_circle);
                    btnActivate.setText(lateText);
                } else if (data.getStatus() == 3) {
                    btnActivate.setBackgroundResource(R.drawable.red_circle);
                    btnActivate.setText(absenceText);
                } else if (data.getStatus() == 10 || data.getStatus() == 4) {
                    btnActivate.setBackgroundResource(R.drawable.status_pink_circle);
                    btnActivate.setText(personalLeaveText);
                } else if (data.getStatus() == 11 || data.getStatus() == 5) {
                    btnActivate.setBackgroundResource(R.drawable.status_light_blue_circle);
                    btnActivate.setText(sickLeaveText);
                } else if (data.getStatus() == 12 || data.getStatus() == 6) {
                    btnActivate.setBackgroundResource(R.drawable.status_blue_circle);
                    btnActivate.setText(eventText);
                } else if (data.getStatus() == 8 || data.getStatus() == 9) {
                    btnActivate.setBackgroundResource(R.drawable.yellow_new_circle);
                    btnActivate.setText(holidayText);
                } else {
                    btnActivate.setBackgroundResource(R.drawable.gray_circle);
                    btnActivate.setText(undefinedStatusText);
                }
                // Resets the background to white, because a recycled row may still carry the
                // unauthorized colour.
                relativeLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }
        }



        TextView tvStudent = (TextView) convertView.findViewById(R.id.tvName);
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.imageProfile);
        TextView tvStep = (TextView) convertView.findViewById(R.id.tvstep);
        TextView tvlastname=(TextView)convertView.findViewById(R.id.tvLastName);

        // Must not be null, since equals is called on it. The values "0" and the literal text
        // "null" both mean no photo.
        String imgStd = data.getImage();

        data.getImageversion();
        String sex=data.getSex();

        if(imgStd.equals("0")||imgStd.equals("null")){
            // Cancels any pending Glide load on this recycled view so it cannot replace the
            // default icon. A sex value other than "0" or "1" leaves whatever image the view
            // already had.
            Glide.with(mContext).clear(ivAvatar);
            if(sex.equals("0")){
                ivAvatar.setImageResource(R.mipmap.man_user);
            }else if(sex.equals("1")){
                ivAvatar.setImageResource(R.mipmap.women_user);
            }

        }else {
            // The timestamp signature makes each bind a new cache key, so the photo is fetched
            // again every time the row is bound.
            Glide.with(mContext)
                    .load(imgStd)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(ivAvatar);
        }



        // Position 0 shows "1. ", because the addition happens before the text is appended.
        tvStep.setText(position+1 + ". ");

        if (UserData.getUserLanguage(mContext).equals(UserData.Language.EN)) {

            // In English the English name is used unless it is empty or a single space, in which
            // case the code falls back to the other name field.
            String studentname=(!data.getStudentNameEN().equals("") &&
                    !data.getStudentNameEN().isEmpty() && !data.getStudentNameEN().equals(" "))?
                    data.getStudentNameEN() :
                    data.getStudentName();

            // The name is split on single spaces. The first token goes to the name view and up to
            // three remaining tokens are rejoined for the last-name view. For example, "Ann Marie
            // Lee" gives "Ann" and "Marie Lee". A name made only of spaces splits into zero
            // tokens, which is what the length check guards. Five or more tokens leave the last
            // name blank.
            String[] orderDateSplit = studentname.split(" ");

            if(orderDateSplit.length!=0){
                tvStudent.setText(orderDateSplit[0]);
            }

            // Cleared first so that a recycled row does not keep the previous student's last name
            // when no branch below matches.
            tvlastname.setText("");
            if(orderDateSplit.length==2){
                tvlastname.setText(orderDateSplit[1]);
            }else if(orderDateSplit.length==3){
                tvlastname.setText(orderDateSplit[1]+" "+orderDateSplit[2]);
            }else if(orderDateSplit.length==4){
                tvlastname.setText(orderDateSplit[1]+" "+orderDateSplit[2]+" "+orderDateSplit[3]);
            }


        } else {

            // Same logic as the English branch, but it prefers the native-language name and falls
            // back to the English one.
            String studentname=(!data.getStudentName().equals("") &&
                    !data.getStudentName().isEmpty() && !data.getStudentName().equals(" "))?
                    data.getStudentName() :
                    data.getStudentNameEN();

            String[] orderDateSplit = studentname.split(" ");

            if(orderDateSplit.length!=0){
                tvStudent.setText(orderDateSplit[0]);
            }
            tvlastname.setText("");
            if(orderDateSplit.length==2){
                tvlastname.setText(orderDateSplit[1]);
            }else if(orderDateSplit.length==3){
                tvlastname.setText(orderDateSplit[1]+" "+orderDateSplit[2]);
            }else if(orderDateSplit.length==4){
                tvlastname.setText(orderDateSplit[1]+" "+orderDateSplit[2]+" "+orderDateSplit[3]);
            }

        }


        return convertView;
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so at most one of these
     * dialogs is open at a time.
     */
    private void showAlertDialog(String message) {

        // clear previous dialog
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }

        customAlertDialog = new CustomAlertDialog(mContext, "", message);
        customAlertDialog.show();

    }

}
