/*
 * Binds one attendance row per student, showing a running number, a name split into first and last
 * parts, a profile image and a round status button whose colour and label follow the student's
 * scan status. All label strings are chosen once in the constructor from the user's language. A
 * non-zero student status greys the row, disables the button, replaces its label and makes a row
 * tap show that status in a dialog. Otherwise, rows of authorised models report the user id
 * through OnStatusClickListener, and unauthorised rows are greyed and show a fixed message when
 * tapped.
 */
package school.dranolix.jabjaiapp.adapter.takeattendance;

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

public class StudentStatusListAdapter extends BaseAdapter {

    /**
     * Labels for scan statuses and for student statuses 1 to 6, filled in English or the default
     * language in the constructor.
     */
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
    private String deprived;
    /**
     * Holds the dialog currently shown by this adapter, so that showAlertDialog can close it
     * before opening another one.
     */
    private CustomAlertDialog customAlertDialog;
    private OnStatusClickListener onStatusClickListener;

    /**
     * Receives the user id of the tapped row; it is called from both the button and the row, but
     * only for authorised rows with student status 0.
     */
    public interface OnStatusClickListener {
        void onClick(long userId);
    }

    private Context mContext;
    private List<TAStudentStatusModel> studentStatusModelList;

    /**
     * The language is read only here, so labels do not change for this adapter if the user's
     * language changes later.
     */
    public StudentStatusListAdapter(Context mContext, List<TAStudentStatusModel> studentStatusModelList) {
        this.mContext = mContext;
        this.studentStatusModelList = studentStatusModelList;
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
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
        } else {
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
        // A null list shows no rows; getItem has no such guard.
        if (studentStatusModelList != null) {
            return studentStatusModelList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return studentStatusModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are rebound in full below, resetting their background, enabled state,
        // texts and image.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.student_status_layout, null);
        }
        final TAStudentStatusModel model = (TAStudentStatusModel) getItem(position);
        Button btnStatus = view.findViewById(R.id.btnStatus);
        RelativeLayout relativeLayout = view.findViewById(R.id.relativelaout1);
        // Any non-zero student status takes priority over authorisation: the row is greyed and the
        // button is disabled.
        if (model.getStudentStatus() != 0) {
            btnStatus.setEnabled(false);
            relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Codes 1 to 6 each map to one label; any other non-zero code disables the row
                    // and shows no dialog.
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
            // Captured as final so the click listeners report the id of the model bound at this
            // time.
            final long selectedUserId = model.getUserId();
            relativeLayout.setBackgroundColor(Color.WHITE);
            if (model.isAuthorized()) {
                // Even for authorised models, personal and sick leave disable the button and grey
                // the row, but tapping the row still reports the id.
                if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE || model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE) {
                    relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
                    btnStatus.setEnabled(false);
                } else {
                    relativeLayout.setBackgroundColor(Color.WHITE);
                    btnStatus.setEnabled(true);
                }
                btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStatusClickListener != null) {
                            onStatusClickListener.onClick(selectedUserId);
                        }
                    }
                });
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStatusClickListener != null) {
                            onStatusClickListener.onClick(selectedUserId);
                        }
                    }
                });
            } else {
                // Unauthorised rows never reach OnStatusClickListener; tapping them only shows the
                // fixed message.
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

        // Sets the button's colour and label from the scan status; any value not listed here gets
        // the gray undefined style.
        if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ONTIME) {
            btnStatus.setBackgroundResource(R.drawable.green_circle);
            btnStatus.setText(onTimeText);
        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.LATE) {
            btnStatus.setBackgroundResource(R.drawable.brown_circle);
            btnStatus.setText(lateText);
        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ABSENCE) {
            btnStatus.setBackgroundResource(R.drawable.red_circle);
            btnStatus.setText(absenceText);
        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE) {
            btnStatus.setBackgroundResource(R.drawable.status_pink_circle);
            btnStatus.setText(personalLeaveText);
        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE) {
            btnStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
            btnStatus.setText(sickLeaveText);
        } else if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.EVENT) {
            btnStatus.setBackgroundResource(R.drawable.status_blue_circle);
            btnStatus.setText(eventText);
        } else {
            btnStatus.setBackgroundResource(R.drawable.gray_circle);
            btnStatus.setText(undefinedStatusText);
        }

        // Runs after the scan-status styling, so statuses 1 to 6 override both the label and the
        // background with the out_circle style.
        if (model.getStudentStatus() == 1) {
            btnStatus.setText(distributeText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 2) {
            btnStatus.setText(resignText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 3) {
            btnStatus.setText(abroadText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 4) {
            btnStatus.setText(graduateText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 5) {
            btnStatus.setText(lostConnectText);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        } else if (model.getStudentStatus() == 6) {
            btnStatus.setText(deprived);
            btnStatus.setBackgroundResource(R.drawable.out_circle);
        }

        TextView tvName = view.findViewById(R.id.tvName);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageProfile);
        TextView tvstep = (TextView) view.findViewById(R.id.tvstep);
        TextView tvLastName = (TextView) view.findViewById(R.id.tvLastName);
        String image = model.getImage();
        model.getImageversion();
        String getSex = model.getSex();
        // The number shown is one-based, for example position 0 shows "1.".
        String setStep = String.valueOf(position + 1) + ".";
        tvstep.setText(setStep);
        String[] names;
        // Uses the name in the user's language and falls back to the other language when it is
        // empty or a single space.
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            if (model.getStudentNameEN().equals("") || model.getStudentNameEN().isEmpty() || model.getStudentNameEN().equals(" ")) {
                names = model.getStudentName().split(" ");
            } else {
                names = model.getStudentNameEN().split(" ");
            }
        } else {
            if (model.getStudentName().equals("") || model.getStudentName().isEmpty() || model.getStudentName().equals(" ")) {
                names = model.getStudentNameEN().split(" ");
            } else {
                names = model.getStudentName().split(" ");
            }
        }
        // Both name fields are cleared first, because a recycled row could still hold another
        // student's name.
        tvName.setText("");
        if (names.length != 0) {
            tvName.setText(names[0]);
        }
        tvLastName.setText("");
        // Everything after the first word becomes the last name when there are up to four words:
        // "A B C" gives first name "A" and last name "B C". A single word or five or more words
        // leave the last name empty.
        if (names.length == 2) {
            tvLastName.setText(names[1]);
        } else if (names.length == 3) {
            tvLastName.setText(names[1] + " " + names[2]);
        } else if (names.length == 4) {
            tvLastName.setText(names[1] + " " + names[2] + " " + names[3]);
        }

        // An image value of "0" means no photo, so any pending Glide load is cleared and a default
        // avatar is chosen by sex, "0" or "1".
        if (image.equals("0") && !image.equals("null")) {
            Glide.with(mContext).clear(imageView);
            if (getSex.equals("0")) {
                imageView.setImageResource(R.mipmap.man_user);
            } else {
                if (getSex.equals("1")) {
                    imageView.setImageResource(R.mipmap.women_user);
                }
            }
        } else {
            String pathImage = image;
            // The signature is the current time, so the cache key differs on every bind and the
            // image is fetched again each time the row is shown.
            Glide.with(mContext).load(pathImage).apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(imageView);
        }
        return view;
    }

    /**
     * The listener can be set or replaced at any time, because every click checks it when the
     * click happens.
     */
    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        this.onStatusClickListener = onStatusClickListener;
    }


    /**
     * Dismisses a dialog that is still showing before creating a new one, so at most one of this
     * adapter's dialogs is shown at a time.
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
