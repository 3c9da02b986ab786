/*
 * Shows a dialog of attendance-status buttons and reports the tapped one to a listener as an
 * integer code. The constructor first loads English or default-language button texts, depending on
 * UserData, and then builds the Dialog once. show, dismiss and isShowing all act on that same
 * Dialog. A caller sets a SelectStatusEventListener and calls show(). Each button press passes its
 * STATUS_ constant to the listener and then closes the dialog.
 */
package school.dranolix.jabjaiapp.takeattendanceflag.manager;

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

public class FlagAttendanceStatusDialog {

    private final String TAG = "AttendanceStatusDialog";
    /**
     * These are the codes passed to onSelectStatus. They are not contiguous (0, 1, 3, 10, 11, 12,
     * and -1 for the undefined button), so they cannot serve as array indexes or as a simple
     * range.
     */
    public static final int STATUS_ONTIME = 0;
    public static final int STATUS_LATE = 1;
    public static final int STATUS_ABSENCE = 3;
    public static final int STATUS_PERSONAL_LEAVE = 10;
    public static final int STATUS_SICK_LEAVE = 11;
    public static final int STATUS_EVENT = 12;
    public static final int STATUS_UNDEFINED = -1;

    private Context mContext;
    private Dialog mDialog;
    /**
     * The handlers read this field when a click happens, not when they are wired. A listener set
     * after construction, or even after show(), still receives the pick. While it is null, a tap
     * only closes the dialog.
     */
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
     * Only createDialog reads this, and only once, during construction. Changing the value
     * afterwards has no effect on the dialog that is already built.
     */
    private int mode;

    public FlagAttendanceStatusDialog(Context context, int mode) {
        this.mContext = context;
        this.mode = mode;

        // Any language other than EN falls to the else branch and uses the resources without the
        // _eng suffix.
        if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            onTimeText = context.getString(R.string.status_ontime_eng);
            attendText = context.getString(R.string.status_attend_eng);
            lateText = context.getString(R.string.status_late_eng);
            absenceText = context.getString(R.string.status_absence_eng);
            personalLeaveText = context.getString(R.string.status_personal_leave_eng);
            sickLeaveText = context.getString(R.string.status_sick_leave_eng);
            eventText = context.getString(R.string.status_event_eng);
            undefinedStatusText = context.getString(R.string.undefined_status_eng);
        } else {
            onTimeText = context.getString(R.string.status_ontime);
            attendText = context.getString(R.string.status_come);
            lateText = context.getString(R.string.status_late);
            absenceText = context.getString(R.string.status_absence);
            personalLeaveText = context.getString(R.string.status_personal_leave);
            sickLeaveText = context.getString(R.string.status_sick_leave);
            eventText = context.getString(R.string.status_event);
            undefinedStatusText = context.getString(R.string.undefined_status);
        }
        // This must run after the strings above are loaded, because createDialog copies them onto
        // the buttons. If it ran earlier, every button would receive null text.
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        // The Android Dialog requires window features to be requested before content is set, so
        // this precedes setContentView at the end of createDialog.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible,
        // in place of the default dialog background.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelling, for example with the Back key, closes the dialog without calling the
        // listener, because only the button handlers call onSelectStatus.
        mDialog.setCancelable(true);

        // The layout is inflated without a parent, so layout params on its root element are not
        // applied. The view becomes the dialog content only at the end of this method.
        View view = LayoutInflater.from(mContext).inflate(R.layout.flag_attendance_status_dialog, null);

        Button btnStatusOnTime = view.findViewById(R.id.btnStatusOnTime);
        Button btnStatusLate = view.findViewById(R.id.btnStatusLate);
        Button btnStatusAbsence = view.findViewById(R.id.btnStatusAbsence);
        Button btnStatusPersonalLeave = view.findViewById(R.id.btnStatusPersonalLeave);
        Button btnStatusSickLeave = view.findViewById(R.id.btnStatusSickLeave);
        Button btnStatusEvent = view.findViewById(R.id.btnStatusEvent);
        Button btnStatusUndefine = view.findViewById(R.id.btnStatusUnstatuss);

        btnStatusOnTime.setText(onTimeText);
        btnStatusLate.setText(lateText);
        btnStatusAbsence.setText(absenceText);
        btnStatusPersonalLeave.setText(personalLeaveText);
        btnStatusSickLeave.setText(sickLeaveText);
        btnStatusEvent.setText(eventText);
        btnStatusUndefine.setText(undefinedStatusText);

        // mode 1 shows the "undefined" choice, mode 2 hides it
        if (mode == 1) {
            btnStatusUndefine.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            // Any mode other than 1 or 2 leaves this button with whatever visibility the layout
            // file gives it.
            btnStatusUndefine.setVisibility(View.GONE);
        }

        // Every handler follows the same two steps: report its code if a listener is set, then
        // dismiss. A pick therefore always closes the dialog, with or without a listener.
        btnStatusOnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_ONTIME);
                }
                dismiss();
            }
        });

        btnStatusLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_LATE);
                }
                dismiss();
            }
        });

        btnStatusAbsence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_ABSENCE);
                }
                dismiss();
            }
        });

        btnStatusPersonalLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_PERSONAL_LEAVE);
                }
                dismiss();
            }
        });

        btnStatusSickLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_SICK_LEAVE);
                }
                dismiss();
            }
        });

        btnStatusEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_EVENT);
                }
                dismiss();
            }
        });

        // Under mode 2 this button is hidden, so STATUS_UNDEFINED (-1) can only be reported in
        // mode 1 or when the layout shows the button.
        btnStatusUndefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectStatusEventListener != null) {
                    selectStatusEventListener.onSelectStatus(STATUS_UNDEFINED);
                }
                dismiss();
            }
        });

        mDialog.setContentView(view);
    }

    /**
     * These delegate to the single Dialog built in the constructor, so the same instance can be
     * shown again after a dismiss without rebuilding its views.
     */
    public void show() { mDialog.show(); }

    public void dismiss() { mDialog.dismiss(); }

    public boolean isShowing() { return mDialog.isShowing(); }

    public void setSelectStatusEventListener(SelectStatusEventListener selectStatusEventListener) {
        this.selectStatusEventListener = selectStatusEventListener;
    }

    /**
     * The caller implements this to receive one STATUS_ code per button tap. Cancelling the dialog
     * produces no call.
     */
    public interface SelectStatusEventListener {
        public void onSelectStatus(int status);
    }
}
