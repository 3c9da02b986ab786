/*
 * Shows a non-cancelable dialog of attendance status buttons and reports the tapped one as an int
 * code. The constructor reads the user's language, loads the button labels from English or default
 * string resources, and builds the dialog at once. Callers then register a listener and call
 * show(). Each button passes its code to the listener, if one is set, and then dismisses the
 * dialog unless the hosting Activity is finishing. The context must be an Activity, because the
 * click handlers and dismiss() cast it to one.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class AttendanceStatusDialog {
    /**
     * These are the codes passed to onSelectStatus; no constant uses 2, so a listener receives
     * only -1, 0, 1, 3, 4, 5 or 6.
     */
    public static final int STATUS_UNDEFINED = -1;
    public static final int STATUS_ONTIME = 0;
    public static final int STATUS_LATE = 1;
    public static final int STATUS_ABSENCE = 3;
    public static final int STATUS_PERSONAL_LEAVE = 4;
    public static final int STATUS_SICK_LEAVE = 5;
    public static final int STATUS_EVENT = 6;

    private final String TAG = "AttendanceStatusDialog";
    private Context mContext;
    /**
     * Decides whether the undefined status button appears: 1 shows it, 2 hides it, and any other
     * value keeps the visibility set in the layout.
     */
    private int mode;
    private Dialog mDialog;
    private SelectStatusEventListener selectStatusEventListener;

    private String onTimeText;
    private String attendText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventText;
    private String undefinedStatusText;

    /**
     * Labels are resolved once here, so a language change after construction shows up only in a
     * newly built dialog.
     */
    public AttendanceStatusDialog(Context context, int mode) {
        this.mContext = context;
        this.mode = mode;

        // Only the English setting picks the _eng strings; every other language value falls
        // through to the default strings.
        if(UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            onTimeText = mContext.getString(R.string.status_ontime_eng);
            attendText = mContext.getString(R.string.status_attend_eng);
            lateText = mContext.getString(R.string.status_late_eng);
            absenceText = mContext.getString(R.string.status_absence_eng);
            personalLeaveText = mContext.getString(R.string.status_personal_leave_eng);
            sickLeaveText = mContext.getString(R.string.status_sick_leave_eng);
            eventText = mContext.getString(R.string.status_event_eng);
            undefinedStatusText = mContext.getString(R.string.undefined_status_eng);
        }
        else {
            onTimeText = mContext.getString(R.string.status_ontime);
            attendText = mContext.getString(R.string.status_attend);
            lateText = mContext.getString(R.string.status_late);
            absenceText = mContext.getString(R.string.status_absence);
            personalLeaveText = mContext.getString(R.string.status_personal_leave);
            sickLeaveText = mContext.getString(R.string.status_sick_leave);
            eventText = mContext.getString(R.string.status_event);
            undefinedStatusText = mContext.getString(R.string.undefined_status);
        }

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog, so only a status button or a
        // call to dismiss() closes it.
        mDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogLayout = inflater.inflate(R.layout.attendance_status_dialog, null);

        Button btnStatusOnTime = (Button) dialogLayout.findViewById(R.id.btnStatusOnTime);
        Button btnStatusLate = (Button) dialogLayout.findViewById(R.id.btnStatusLate);
        Button btnStatusAbsence = (Button) dialogLayout.findViewById(R.id.btnStatusAbsence);
        Button btnStatusPersonalLeave = (Button) dialogLayout.findViewById(R.id.btnStatusPersonalLeave);
        Button btnStatusSickLeave = (Button) dialogLayout.findViewById(R.id.btnStatusSickLeave);
        Button btnStatusEvent = (Button) dialogLayout.findViewById(R.id.btnStatusEvent);
        Button btnStatusUnstatuss = (Button) dialogLayout.findViewById(R.id.btnStatusUnstatuss);

        btnStatusOnTime.setText(onTimeText);
        btnStatusLate.setText(lateText);
        btnStatusAbsence.setText(absenceText);
        btnStatusPersonalLeave.setText(personalLeaveText);
        btnStatusSickLeave.setText(sickLeaveText);
        btnStatusEvent.setText(eventText);
        btnStatusUnstatuss.setText(undefinedStatusText);

        // config ui: mode 1 shows the undefined status button, mode 2 hides it
        if(mode == 1) {
            btnStatusUnstatuss.setVisibility(View.VISIBLE);
        }
        else if(mode == 2) {
            btnStatusUnstatuss.setVisibility(View.GONE);
        }

        btnStatusOnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is delivered before the dialog closes; with no listener set, the tap
                // only closes the dialog.
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_ONTIME);
                // Dismissal is skipped while the Activity is finishing; the cast throws
                // ClassCastException if the context is not an Activity.
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });
        btnStatusLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_LATE);
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });
        btnStatusAbsence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_ABSENCE);
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });
        btnStatusPersonalLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_PERSONAL_LEAVE);
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });
        btnStatusSickLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_SICK_LEAVE);
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });
        btnStatusEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_EVENT);
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });
        // Reports STATUS_UNDEFINED (-1); in mode 2 this button is hidden and cannot be tapped.
        btnStatusUnstatuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectStatusEventListener != null)
                    selectStatusEventListener.onSelectStatus(STATUS_UNDEFINED);
                if(!((Activity)mContext).isFinishing())
                    dismiss();
            }
        });

        // Content is set last, after every listener is attached, so the dialog is complete by the
        // time the constructor returns.
        mDialog.setContentView(dialogLayout);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Makes the same finishing check as the button handlers, so a caller's direct dismiss() is
     * also skipped on a finishing Activity.
     */
    public void dismiss() {
        if(!((Activity)mContext).isFinishing())
            mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Replaces any earlier listener; passing null turns status taps into plain close actions.
     */
    public void setSelectStatusEventListener(SelectStatusEventListener selectStatusEventListener) {
        this.selectStatusEventListener = selectStatusEventListener;
    }

    /**
     * Receives one of this class's STATUS_ codes each time a visible button is tapped.
     */
    public interface SelectStatusEventListener {
        void onSelectStatus(int selectStatus);
    }
}
