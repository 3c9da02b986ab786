/*
 * Binds student records to rows of the personal_data_list layout, showing a row number, a
 * round-cropped profile picture, the name and a status label. The constructor reads every label
 * once from string resources, using the English set or the other set depending on the user's
 * language, so the adapter must be rebuilt to follow a language change. For each row, getView
 * checks getStudentAlive first. A non-zero value marks the student with one of six states, tints
 * the row and makes a tap open a dialog naming that state; zero falls through to the attendance
 * status code. showAlertDialog keeps at most one dialog open at a time.
 */
package school.dranolix.jabjaiapp.report.executive.adapter;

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
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveStudentListModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class StudentExecutiveListAdapter extends BaseAdapter {

    /**
     * Attendance labels used in the zero branch of getView, where the numeric status code picks
     * one of them.
     */
    private String onTimeText;
    private String attendText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventText;
    private String undefinedStatusText;

    /**
     * Labels for getStudentAlive values 1 to 6, shown in place of attendance when that value is
     * non-zero.
     */
    private String distributeText;
    private String resignText;
    private String abroadText;
    private String graduateText;
    private String lostConnectText;
    private String deprived;

    /**
     * Holds the dialog currently shown, so showAlertDialog can dismiss it before opening another.
     */
    private CustomAlertDialog customAlertDialog;
    private Context context;
    /**
     * Held by reference and read on every getCount and getView, so changes to the caller's list
     * show up the next time rows are drawn.
     */
    private List<ExecutiveStudentListModel> executiveStudentListModels;

    public StudentExecutiveListAdapter(Context context, List<ExecutiveStudentListModel> executiveStudentListModels) {
        this.context = context;
        this.executiveStudentListModels = executiveStudentListModels;

        // The language is read only here, so every label below stays fixed for the adapter's
        // lifetime.
        if (UserData.getUserLanguage(context) == UserData.Language.EN) {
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
            deprived =  context.getString(R.string.deprived_status);

        }
    }

    @Override
    public int getCount() {
        return executiveStudentListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return executiveStudentListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the student.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous row's background, listener and text, which is
        // why both branches below set the row colour and the click listener again.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.personal_data_list, parent, false);
        }

        final ExecutiveStudentListModel model = executiveStudentListModels.get(position);
        TextView textNumber = (TextView) view.findViewById(R.id.textNumber);
        ImageView imageProfile = (ImageView) view.findViewById(R.id.imageProfile);
        TextView textName = (TextView) view.findViewById(R.id.textName);
        TextView btnStatus = (TextView) view.findViewById(R.id.btnStatus);

        RelativeLayout relativelaout1 = (RelativeLayout) view.findViewById(R.id.relativelaout1);

        String studentImage = model.getStudentImage();
        String studentName = model.getStudentName();
        // The status arrives as a string; a value that is not a whole number makes parseInt throw
        // NumberFormatException out of getView.
        int studentStatus = Integer.parseInt(model.getStudentStatus());
        int studentAlive = model.getStudentAlive();


        // Rows are numbered from 1, so position 0 shows "1." and position 9 shows "10.".
        final int no = position + 1;
        textNumber.setText(no + ".");
        // Any image value other than "0" or "null" is handed to Glide; those show the bundled placeholder.
        if(!studentImage.equals("0") && !studentImage.equals("null")) {
            // The signature is the current time in milliseconds, so the cache key differs on every
            // bind and the picture is not served from Glide's cache but loaded again each time the
            // row is drawn.
            Glide.with(context).load(studentImage)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(imageProfile);
        } else {
            // Clearing cancels any load still pending on a recycled view, so a picture that
            // finishes late for an earlier row cannot replace the placeholder.
            Glide.with(context).clear(imageProfile);
            imageProfile.setImageResource(R.mipmap.man_user);
        }

        textName.setText(studentName);

        // A non-zero alive value overrides attendance. For example, 3 shows abroadText on the
        // out_circle background with a tinted row, whatever studentStatus holds.
        if(studentAlive != 0) {
            if (model.getStudentAlive() == 1) {
                btnStatus.setText(distributeText);
            } else if(model.getStudentAlive() == 2) {
                btnStatus.setText(resignText);
            } else if(model.getStudentAlive() == 3) {
                btnStatus.setText(abroadText);
            } else if(model.getStudentAlive() == 4) {
                btnStatus.setText(graduateText);
            } else if(model.getStudentAlive() == 5) {
                btnStatus.setText(lostConnectText);
            } else if(model.getStudentAlive() == 6) {
                btnStatus.setText(deprived);
            }

            btnStatus.setBackgroundResource(R.drawable.out_circle);
            relativelaout1.setBackgroundColor(context.getResources().getColor(R.color.unauthorized_bg));
            // The listener reads the model captured for this row, so a tap shows the same label
            // the status button carries.
            relativelaout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (model.getStudentAlive() == 1) {
                        showAlertDialog(distributeText);
                    } else if(model.getStudentAlive() == 2) {
                        showAlertDialog(resignText);
                    } else if(model.getStudentAlive() == 3) {
                        showAlertDialog(abroadText);
                    } else if(model.getStudentAlive() == 4) {
                        showAlertDialog(graduateText);
                    } else if(model.getStudentAlive() == 5) {
                        showAlertDialog(lostConnectText);
                    } else if(model.getStudentAlive() == 6) {
                        showAlertDialog(deprived);
                    }

                }
            });
        } else {
            relativelaout1.setBackgroundColor(context.getResources().getColor(R.color.white));
            // Removes a listener left over from an earlier non-zero row when this view is reused.
            relativelaout1.setOnClickListener(null);
            // Codes map to labels as follows: 0 on time, 1 late, 3 absence, 4 or 10 personal
            // leave, 5 or 11 sick leave, and 6 or 12 event. Any other code, 2 included, falls
            // through to the gray undefined label.
            if (studentStatus == 0) {
                btnStatus.setBackgroundResource(R.drawable.green_circle);
                btnStatus.setText(onTimeText);
            } else if (studentStatus == 1) {
                btnStatus.setBackgroundResource(R.drawable.brown_circle);
                btnStatus.setText(lateText);
            } else if (studentStatus == 3) {
                btnStatus.setBackgroundResource(R.drawable.red_circle);
                btnStatus.setText(absenceText);
            } else if (studentStatus == 4 || studentStatus == 10) {
                btnStatus.setBackgroundResource(R.drawable.status_pink_circle);
                btnStatus.setText(personalLeaveText);
            } else if (studentStatus == 5 || studentStatus == 11) {
                btnStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
                btnStatus.setText(sickLeaveText);
            } else if (studentStatus == 6 || studentStatus == 12) {
                btnStatus.setBackgroundResource(R.drawable.status_blue_circle);
                btnStatus.setText(eventText);
            } else {
                btnStatus.setBackgroundResource(R.drawable.gray_circle);
                btnStatus.setText(undefinedStatusText);
            }
        }

        return view;
    }

    /**
     * Dismisses a dialog that is still showing before it builds a new one with an empty title, so
     * repeated taps leave only one dialog on screen.
     */
    private void showAlertDialog(String message) {
        if (null != customAlertDialog && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(context, "", message);
        customAlertDialog.show();
    }
}
