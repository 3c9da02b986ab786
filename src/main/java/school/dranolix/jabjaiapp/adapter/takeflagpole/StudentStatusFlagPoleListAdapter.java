/*
 * Binds a list of TAStudentStatusModel entries to list rows that each show a running number, a
 * name split into first and last parts, a profile picture and a colored status button. The
 * constructor fixes all status labels once from the user's language, and getView reads them while
 * deciding per row whether the entry can be edited. Editable rows pass the student's user id to an
 * OnStatusClickListener registered through setOnStatusClickListener; locked rows explain
 * themselves through showAlertDialog. The listener is read at click time, so it may be set before
 * or after the list is first drawn.
 */
package school.dranolix.jabjaiapp.adapter.takeflagpole;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * The list passed to the constructor is held as given, so changes to it show up on the next redraw
 * without the adapter copying anything.
 */
public class StudentStatusFlagPoleListAdapter extends BaseAdapter {

   private List<TAStudentStatusModel> studentStatusModelList;
   private Context mContext;
   /**
    * Optional; both click paths check it for null at tap time, so a missing listener makes taps do
    * nothing rather than fail.
    */
   private OnStatusClickListener onStatusClickListener;

    /**
     * Label fields are resolved once in the constructor; a language change after construction only
     * takes effect in a new adapter.
     */
    private String deprived;
    private String onTimeText;
    private String attendText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventText;
    private String undefinedStatusText;
    private String distributeText;
    private String resignText;
    private String abroadText;
    private String graduateText;
    private String lostConnectText;
    /**
     * Holds the most recently opened dialog so showAlertDialog can close it before opening
     * another.
     */
    private CustomAlertDialog customAlertDialog;


    public StudentStatusFlagPoleListAdapter(Context mContext, List<TAStudentStatusModel> studentStatusModelList) {
        this.mContext = mContext;
        this.studentStatusModelList = studentStatusModelList;

        // Any language other than EN falls through to the default string set.
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN){
            onTimeText = mContext.getString(R.string.status_ontime_eng);
            attendText = mContext.getString(R.string.status_attend_eng);
            lateText = mContext.getString(R.string.status_late_eng);
            absenceText = mContext.getString(R.string.status_absence_eng);
            personalLeaveText = mContext.getString(R.string.status_personal_leave_eng);
            sickLeaveText = mContext.getString(R.string.status_sick_leave_eng);
            eventText = mContext.getString(R.string.status_event_eng);
            undefinedStatusText = mContext.getString(R.string.undefined_status_eng);

            distributeText = mContext.getString(R.string.distribute_status_eng);
            resignText = mContext.getString(R.string.resign_status_eng);
            abroadText = mContext.getString(R.string.study_abroad_status_eng);
            graduateText = mContext.getString(R.string.graduation_status_eng);
            lostConnectText = mContext.getString(R.string.lost_connect_status_eng);
            deprived = mContext.getString(R.string.deprived_status_eng);

        }else{
            onTimeText = mContext.getString(R.string.status_ontime);
            attendText = mContext.getString(R.string.status_attend);
            lateText = mContext.getString(R.string.status_late);
            absenceText = mContext.getString(R.string.status_absence);
            personalLeaveText = mContext.getString(R.string.status_personal_leave);
            sickLeaveText = mContext.getString(R.string.status_sick_leave);
            eventText = mContext.getString(R.string.status_event);
            undefinedStatusText = mContext.getString(R.string.undefined_status);

            distributeText = mContext.getString(R.string.distribute_status);
            resignText = mContext.getString(R.string.resign_status);
            abroadText = mContext.getString(R.string.study_abroad_status);
            graduateText = mContext.getString(R.string.graduation_status);
            lostConnectText = mContext.getString(R.string.lost_connect_status);
            deprived = mContext.getString(R.string.deprived_status);
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return studentStatusModelList != null ? studentStatusModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only called with positions below getCount, so the list is non-null here.
        return studentStatusModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Row views are recycled; every field set below must be set on each call, or a reused row
        // keeps the previous student's values.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.student_status_layout, null);
        }

        final TAStudentStatusModel model = (TAStudentStatusModel) getItem(position);
        Button btnStatus = (Button) view.findViewById(R.id.btnStatus);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelaout1);

        // Final so the click listeners can capture it; it is assigned only on the editable branch,
        // which is the only place those listeners use it.
        final long selectedUserId;

        // A non-zero student status means the student is no longer active and cannot be edited
        if (model.getStudentStatus() != 0) {
            btnStatus.setEnabled(false);
            relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only codes 1 to 6 produce a message; codes such as 10, 11 or 12 still lock
                    // the row but a tap shows nothing.
                    if (model.getStudentStatus() == 1) {
                        showAlertDialog(distributeText);
                    } else if (model.getStudentStatus() == 2) {
                        showAlertDialog(resignText);
                    } else if (model.getStudentStatus() == 3) {
                        showAlertDialog(abroadText);
                    } else if (model.getStudentStatus() == 4) {
                        showAlertDialog(graduateText);
                    } else if (model.getStudentStatus() == 5) {
                        showAlertDialog(lostConnectText);
                    } else if (model.getStudentStatus() == 6) {
                        showAlertDialog(deprived);
                    }

                }
            });
        } else {
            // From here the row belongs to an active student, so the background is reset to white
            // in case the recycled view was grey.
            selectedUserId = model.getUserId();
            relativeLayout.setBackgroundColor(Color.WHITE);

            if (model.isAuthorized()) {

                // Personal and sick leave lock the button and grey the row even for authorized
                // users, while the row listener below is still attached and still reports the user
                // id.
                if (model.getScanStatus()==TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE || model.getScanStatus()==TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE) {
                    relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
                    btnStatus.setEnabled(false);
                } else {
                    relativeLayout.setBackgroundColor(Color.WHITE);
                    btnStatus.setEnabled(true);
                }

                // Button and row forward the same id, so tapping either one reaches the listener
                // the same way.
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStatusClickListener != null)
                            onStatusClickListener.onClick(selectedUserId);
                    }
                });

                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStatusClickListener != null)
                            onStatusClickListener.onClick(selectedUserId);
                    }
                });


            } else {
                // Unauthorized rows show the same hard-coded literal in either language.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog("ไม่สามารถแก้ไขได้");
                    }
                });
                relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
                btnStatus.setEnabled(false);
            }
        }


        // This chain sets the scan-status label and color first; any scan status not listed falls
        // to the grey undefined label.
        if (model.getScanStatus()== TAStudentStatusModel.SCAN_STATUS.ONTIME){
            btnStatus.setBackgroundResource(R.drawable.green_circle);
            btnStatus.setText(onTimeText);

        }else if (model.getScanStatus()== TAStudentStatusModel.SCAN_STATUS.LATE){
            btnStatus.setBackgroundResource(R.drawable.brown_circle);
            btnStatus.setText(lateText);

        }else if (model.getScanStatus()== TAStudentStatusModel.SCAN_STATUS.ABSENCE){
            btnStatus.setBackgroundResource(R.drawable.red_circle);
            btnStatus.setText(absenceText);

        }else if (model.getScanStatus()== TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE){
            btnStatus.setBackgroundResource(R.drawable.status_pink_circle);
            btnStatus.setText(personalLeaveText);

        }else if (model.getScanStatus()== TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE){
            btnStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
            btnStatus.setText(sickLeaveText);

        }else if (model.getScanStatus()== TAStudentStatusModel.SCAN_STATUS.EVENT){
            btnStatus.setBackgroundResource(R.drawable.status_blue_circle);
            btnStatus.setText(eventText);

        }else {
            btnStatus.setBackgroundResource(R.drawable.gray_circle);
            btnStatus.setText(undefinedStatusText);
        }

        // Runs after the scan-status chain and overwrites it, so a departed student's label wins.
        // For example, studentStatus 4 with an ONTIME scan shows the graduate text on out_circle.
        // Codes 10, 11 and 12 share labels with 4, 5 and 6, and any other non-zero code keeps the
        // scan-status label.
        if (model.getStudentStatus() == 1) {
            btnStatus.setText(distributeText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);

        } else if (model.getStudentStatus() == 2) {
            btnStatus.setText(resignText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);

        } else if (model.getStudentStatus() == 3) {
            btnStatus.setText(abroadText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);

        } else if (model.getStudentStatus() == 4 || model.getStudentStatus() == 10) {
            btnStatus.setText(graduateText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);

        } else if (model.getStudentStatus() == 5 || model.getStudentStatus() == 11) {
            btnStatus.setText(lostConnectText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 6 || model.getStudentStatus() == 12) {
            btnStatus.setText(deprived);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        }



        TextView studentName = (TextView) view.findViewById(R.id.tvName);
        ImageView imgProfile = (ImageView) view.findViewById(R.id.imageProfile);
        TextView step = (TextView) view.findViewById(R.id.tvstep);
        TextView tvLastName = (TextView) view.findViewById(R.id.tvLastName);

        String lastname;
        // Picks the name in the user's language, falling back to the other language's name when
        // that one is empty or a single space.
        if(UserData.getUserLanguage(mContext) == UserData.Language.EN){
            if (model.getStudentNameEN().equals("") || model.getStudentNameEN().isEmpty() || model.getStudentNameEN().equals(" ")){
                lastname = model.getStudentName();
            }else{
                lastname = model.getStudentNameEN();
            }
        }else{
            if (model.getStudentName().equals("") || model.getStudentName().isEmpty() || model.getStudentName().equals(" ")){
                lastname = model.getStudentNameEN();
            }else{
                lastname = model.getStudentName();
            }
        }

        String image = model.getImage();
        model.getImageversion();
        String sex ="";
        sex = model.getSex();

        // Numbering is 1-based: position 0 shows "1.".
        step.setText(String.valueOf(position+1) + ".");

        // Splits on single spaces. For example, "Anna Maria Lopez" gives first name "Anna" and
        // last name "Maria Lopez". Two to four tokens fill the last name; one token or more than
        // four leaves it blank. A name of just " " splits to an empty array, which the length
        // check below guards.
        String[] firstName = lastname.split(" ");
        // Both text views are cleared first because the row may be recycled.
        studentName.setText("");
        if (firstName.length != 0) {
            studentName.setText(firstName[0]);
        }


        tvLastName.setText("");
        if (firstName.length == 2) {
            tvLastName.setText(firstName[1]);
        } else if (firstName.length == 3) {
            tvLastName.setText(firstName[1] + " " + firstName[2]);
        }else if(firstName.length == 4){
            tvLastName.setText(firstName[1] + " " + firstName[2] + " " + firstName[3]);
        }


        // "0" and "null" are treated as no photo.
        if (image.equals("0")||image.equals("null")) {
            // Cancels any Glide load still pending for this recycled view so it cannot overwrite
            // the placeholder set next.
            Glide.with(mContext).clear(imgProfile);
            // Sex "0" gets the male icon and "1" the female icon; any other value sets no icon
            // here.
            if(sex.equals("0")){
                imgProfile.setImageResource(R.mipmap.man_user);
            }else if(sex.equals("1")){
                imgProfile.setImageResource(R.mipmap.women_user);
            }
        }else {

            Glide.with(mContext)
                    .load(image)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(imgProfile);

        }

        return view;
    }

    /**
     * Can be called at any time, since the listeners read this field only when tapped.
     */
    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        this.onStatusClickListener = onStatusClickListener;
    }

    private void showAlertDialog(String msg) {

        // Closing a dialog that is still showing before opening a new one keeps quick repeated
        // taps from stacking dialogs.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }

        // The title is passed as an empty string, so only the message carries content.
        customAlertDialog = new CustomAlertDialog(mContext, "", msg);

        customAlertDialog.show();

    }

    /**
     * Receives the user id of the tapped row; it is called only for active, authorized students.
     */
    public interface OnStatusClickListener {
        public void onClick(long selectedUserId);
    }

}
