/*
 * Shows a scrollable list of students with their flag-pole attendance status. Each row holds an
 * index, first and last name, a profile picture and a round status button. The constructor picks
 * the label strings once, in the user's language. onBindViewHolder then decides for each row
 * whether it can be edited. Rows with a nonzero student status, or without authorization, are
 * greyed out and may show a message dialog on tap, while editable rows pass the student's user id
 * to the OnStatusClickListener. Callers register that listener with setOnStatusClickListener;
 * until then, taps on editable rows do nothing.
 */
package school.dranolix.jabjaiapp.adapter.takeflagpole;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Adapter over a caller-supplied list of TAStudentStatusModel that is stored as given, not copied,
 * so the caller's later changes to that list are what the adapter reads on the next bind.
 */
public class StudentStatusFlagPoleRecyclerAdapter extends RecyclerView.Adapter<StudentStatusFlagPoleRecyclerAdapter.ViewHolder> {

    /**
     * Caches the row's child views, looked up once per inflated layout, so binding only has to set
     * their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private Button btnStatus;
        private RelativeLayout relativeLayout;
        private TextView tvName;
        private ImageView imageProfile;
        private TextView tvstep;
        private TextView tvLastname;

        public ViewHolder(View view) {
            super(view);

            btnStatus = (Button) view.findViewById(R.id.btnStatus);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelaout1);
            tvName = (TextView) view.findViewById(R.id.tvName);
            imageProfile = (ImageView) view.findViewById(R.id.imageProfile);
            tvstep = (TextView) view.findViewById(R.id.tvstep);
            tvLastname = (TextView) view.findViewById(R.id.tvLastName);
        }
    }

    /**
     * Used to inflate rows, read resources and the user language, load images and build dialogs.
     */
    private Context mContext;
    private List<TAStudentStatusModel> studentStatusModelList;
    /**
     * Null until setOnStatusClickListener is called; the click handlers check it at tap time, so a
     * listener set after binding still receives taps.
     */
    private OnStatusClickListener onStatusClickListener;
    /**
     * The dialog currently or last shown, kept so that a new message replaces it instead of
     * stacking on top of it.
     */
    private CustomAlertDialog customAlertDialog;

    /**
     * Attendance labels for the status button, resolved once in the constructor.
     */
    private String onTimeText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventText;
    private String undefinedStatusText;
    private String attendText;

    /**
     * Labels that replace the attendance label when the student status code is one of 1 to 6 or 10
     * to 12.
     */
    private String distributeText;
    private String resignText;
    private String abroadText;
    private String graduateText;
    private String lostConnectText;
    private String deprived;

    public StudentStatusFlagPoleRecyclerAdapter(Context context, List<TAStudentStatusModel> studentStatusModelList) {
        mContext = context;
        this.studentStatusModelList = studentStatusModelList;

        // The language is read only here for these labels, so a later language change does not
        // alter them, while the name choice in onBindViewHolder reads the language again on each
        // bind. Any language other than EN falls to the resources without the _eng suffix.
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            onTimeText = context.getString(R.string.status_ontime_eng);
            attendText = context.getString(R.string.status_attend_eng);
            lateText = context.getString(R.string.status_late_eng);
            absenceText = context.getString(R.string.status_absence_eng);
            personalLeaveText = context.getString(R.string.status_personal_leave_eng);
            sickLeaveText = context.getString(R.string.status_sick_leave_eng);
            eventText = context.getString(R.string.status_event_eng);
            undefinedStatusText = context.getString(R.string.undefined_status_eng);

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

            distributeText = context.getString(R.string.distribute_status);
            resignText = context.getString(R.string.resign_status);
            abroadText = context.getString(R.string.study_abroad_status);
            graduateText = context.getString(R.string.graduation_status);
            lostConnectText = context.getString(R.string.lost_connect_status);
            deprived = context.getString(R.string.deprived_status);
        }
    }


    @Override
    public StudentStatusFlagPoleRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row root's layout params are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.student_status_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so every branch below sets the row background, the button's enabled state
     * and the row click listener again instead of relying on what a previous bind left.
     */
    @Override
    public void onBindViewHolder(StudentStatusFlagPoleRecyclerAdapter.ViewHolder holder, final int position) {
        final TAStudentStatusModel model = studentStatusModelList.get(position);

        // A nonzero student status makes the row read-only regardless of authorization, because it
        // is checked before isAuthorized.
        if (model.getStudentStatus() != 0) {
            holder.btnStatus.setEnabled(false);
            holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only codes 1 to 6 have a message here; other nonzero codes, such as 10, 11
                    // or 12, make the tap do nothing. The code is read at tap time from the model
                    // bound to this row.
                    if (model.getStudentStatus() == 1) {
                        showAlertDialog("จำหน่าย");

                    } else if (model.getStudentStatus() == 2) {
                        showAlertDialog("ลาออก");
                    } else if (model.getStudentStatus() == 3) {
                        showAlertDialog("พักการเรียน");
                    } else if (model.getStudentStatus() == 4) {
                        showAlertDialog("สำเร็จการศึกษา");
                    } else if (model.getStudentStatus() == 5) {
                        showAlertDialog("ขาดการติดต่อ");
                    } else if (model.getStudentStatus() == 6) {
                        showAlertDialog("พ้นสภาพ");
                    }
                }
            });

        } else {
            // Captured as a final local so the anonymous click handlers below can report this
            // row's id.
            final long selectedUserId = model.getUserId();

            holder.relativeLayout.setBackgroundColor(Color.WHITE);

            if (model.isAuthorized()) {

                // Personal or sick leave disables the button and greys the row. The row listener
                // set below still reports the user id, so tapping the row can still reach the
                // status handler for these students.
                if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE || model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE) {
                    holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
                    holder.btnStatus.setEnabled(false);
                } else {
                    holder.relativeLayout.setBackgroundColor(Color.WHITE);
                    holder.btnStatus.setEnabled(true);
                }

                // The button and the whole row report the same user id, so either tap leads to the
                // same handling.
                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onStatusClickListener != null) {
                            onStatusClickListener.onClick(selectedUserId);
                        }
                    }
                });

                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onStatusClickListener != null) {
                            onStatusClickListener.onClick(selectedUserId);
                        }
                    }
                });
            } else {
                // Unauthorized rows are greyed and their button disabled; a tap on the row only
                // shows a fixed message in a dialog.
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlertDialog("ไม่สามารถแก้ไขได้");
                    }
                });

                holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
                holder.btnStatus.setEnabled(false);
            }

        }
                    /*
            ปุ่มสถานะ
                        */
        if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ONTIME) {
            // The label and circle colour come from the scan status; any scan status not listed
            // here falls to the grey circle with the undefined label.
            holder.btnStatus.setBackgroundResource(R.drawable.green_circle);
            holder.btnStatus.setText(onTimeText);

        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.LATE) {
            holder.btnStatus.setBackgroundResource(R.drawable.brown_circle);
            holder.btnStatus.setText(lateText);

        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ABSENCE) {
            holder.btnStatus.setBackgroundResource(R.drawable.red_circle);
            holder.btnStatus.setText(absenceText);

        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE) {
            holder.btnStatus.setBackgroundResource(R.drawable.status_pink_circle);
            holder.btnStatus.setText(personalLeaveText);
        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE) {
            holder.btnStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
            holder.btnStatus.setText(sickLeaveText);

        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.EVENT) {
            holder.btnStatus.setBackgroundResource(R.drawable.status_blue_circle);
            holder.btnStatus.setText(eventText);

        } else {
            holder.btnStatus.setBackgroundResource(R.drawable.gray_circle);
            holder.btnStatus.setText(undefinedStatusText);

        }

          /*
            กรณีพ้นสภาพ
         */

        if (model.getStudentStatus() == 1) {
            // Applied after the scan-status label, so it overrides it. For example, a row with
            // scan status ONTIME and student status 2 ends with resignText on out_circle. Codes 4
            // and 10, 5 and 11, and 6 and 12 share their labels.
            holder.btnStatus.setText(distributeText);
            holder.btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 2) {
            holder.btnStatus.setText(resignText);
            holder.btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 3) {
            holder.btnStatus.setText(abroadText);
            holder.btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 4 || model.getStudentStatus() == 10) {
            holder.btnStatus.setText(graduateText);
            holder.btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 5 || model.getStudentStatus() == 11) {
            holder.btnStatus.setText(lostConnectText);
            holder.btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 6 || model.getStudentStatus() == 12) {
            holder.btnStatus.setText(deprived);
            holder.btnStatus.setBackgroundResource(R.drawable.out_circle);
        }
        String image = model.getImage();
        model.getImageversion();
        String sex = model.getSex();

        // Numbering is one-based, so position 0 shows "1.".
        holder.tvstep.setText(String.valueOf(position + 1) + ".");

        // Prefers the name in the user's language and falls back to the other language's name when
        // that one is empty or a single space.
        String fullName = (UserData.getUserLanguage(mContext) == UserData.Language.EN ?
                (!model.getStudentNameEN().equals("") && !model.getStudentNameEN().isEmpty() && !model.getStudentNameEN().equals(" ") ? model.getStudentNameEN() : model.getStudentName()) :
                (!model.getStudentName().equals("") && !model.getStudentName().isEmpty() && !model.getStudentName().equals(" ") ? model.getStudentName() : model.getStudentNameEN()));
        // Split on single spaces: "A B" gives the first name "A" and the last name "B". A
        // three-part name such as "A B C" shows only "A" with an empty last name, and an empty
        // name yields one empty part.
        String[] name = fullName.split(" ");

        // Both text views are cleared first so a recycled row never keeps the previous student's
        // name.
        holder.tvName.setText("");
        if (name.length != 0) {
            String firstName = name[0];
            holder.tvName.setText(firstName);
        }
        holder.tvLastname.setText("");
        if (name.length == 2) {
            String lastName = name[1];
            holder.tvLastname.setText(lastName);
        }

        // The strings "0" and "null" both mean no picture. Clearing Glide first cancels any
        // pending load for this recycled view, so it cannot later overwrite the placeholder. The
        // placeholder depends on sex, "0" for the man icon and "1" for the woman icon; other
        // values set no drawable here.
        if (image.equals("0") || image.equals("null")) {
            Glide.with(mContext).clear(holder.imageProfile);
            if (sex.equals("0")) {
                holder.imageProfile.setImageResource(R.mipmap.man_user);
            } else if (sex.equals("1")) {
                holder.imageProfile.setImageResource(R.mipmap.women_user);

            }
        } else {
            // A time-based signature forces the profile image to be reloaded every bind
            Glide.with(mContext)
                    .load(image)
                    .apply(new RequestOptions()
                            .circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(holder.imageProfile);
        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (studentStatusModelList != null) {
            return studentStatusModelList.size();
        }
        return 0;
    }

    /**
     * Receives the user id of the tapped editable row.
     */
    public interface OnStatusClickListener {

        void onClick(long userId);
    }


    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        this.onStatusClickListener = onStatusClickListener;
    }

    /**
     * Dismisses a dialog still on screen before showing the new one, so quick successive taps
     * leave only the latest message; the title is always empty.
     */
    private void showAlertDialog(String message) {

        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(mContext, "", message);
        customAlertDialog.show();
    }

}
