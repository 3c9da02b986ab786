/*
 * Shows a date picker dialog built on DXCalendarView, limited to a start and an end date, with OK
 * and Cancel buttons labelled in the user's language. The constructor builds one of two variants
 * depending on mode, then sets the calendar's language, which needs the dxCalendar assigned during
 * that build. Each tap on a day stores the date in dateSelect. OK runs the caller's handler, which
 * can read the choice through getDateSelect() and close the dialog with dismiss(); Cancel only
 * closes it.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import dranolix.com.dxcalendar.DXCalendarView;

import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class CalendarPickerDialogNew {
    private Context mContext;
    private Dialog mDialog;

    private DXCalendarView dxCalendar;
    /**
     * Stays null until the user taps a day, so pressing OK before any tap gives the handler a null
     * date.
     */
    private Date dateSelect;
    private String mTitle;
    private Calendar mStartDate;
    private Calendar mEndDate;
    View.OnClickListener submitHandler;

    private int mode;
    private String btnOKText;
    private String btnCancelText;

    /**
     * Only mode 1 (not cancelable) and mode 2 (cancelable) build the dialog; the language call
     * below needs the dxCalendar that one of them assigns.
     */
    public CalendarPickerDialogNew(Context context, String title, Calendar startDate, Calendar endDate, View.OnClickListener onSubmitHandler, Integer mode) {
        this.mContext = context;
        this.mTitle = title;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.submitHandler = onSubmitHandler;
        this.mode = mode;

        if(UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnOKText = this.mContext.getString(R.string.btn_ok);
            btnCancelText = this.mContext.getString(R.string.btn_cancel);
        }
        else {
            btnOKText = this.mContext.getString(R.string.btn_ok_eng);
            btnCancelText = this.mContext.getString(R.string.btn_cancel_eng);
        }

        if(mode==1) createDialog();
        else if(mode==2) createDialogSendNews();

        // Runs after the build because dxCalendar is assigned there; Thai selects CAL_TH and every
        // other language selects CAL_EN.
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            dxCalendar.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendar.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Mode 1 blocks back presses and outside taps, so only Cancel or the caller's OK handler
        // can close it.
        mDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogLayout = inflater.inflate(R.layout.calendar_picker_dialog_new, null);

        dxCalendar = dialogLayout.findViewById(R.id.dxCalendar);
        dxCalendar.setMinCalendar(mStartDate);
        dxCalendar.setMaxCalendar(mEndDate);

        Button btnOKSelect = (Button) dialogLayout.findViewById(R.id.btnOK);
        Button btnCancelDialog = (Button) dialogLayout.findViewById(R.id.btnCancel);
        btnOKSelect.setText(btnOKText);
        btnCancelDialog.setText(btnCancelText);

        // Each tap overwrites dateSelect, so OK sees the last day chosen.
        dxCalendar.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                CalendarPickerDialogNew.this.setDateSelect(date);
            }
        });

        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // With no submit handler, OK does nothing. OK never dismisses the dialog on its own, so a
        // handler must call dismiss() to close it.
        if(submitHandler != null) {
            btnOKSelect.setOnClickListener(submitHandler);
        }

        mDialog.setContentView(dialogLayout);
    }


    /**
     * Uses the same layout, bounds and buttons as createDialog; the only difference is that this
     * variant closes on a back press or an outside tap.
     */
    private void createDialogSendNews() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogLayout = inflater.inflate(R.layout.calendar_picker_dialog_new, null);

        dxCalendar = dialogLayout.findViewById(R.id.dxCalendar);
        dxCalendar.setMinCalendar(mStartDate);
        dxCalendar.setMaxCalendar(mEndDate);

        Button btnOKSelect = (Button) dialogLayout.findViewById(R.id.btnOK);
        Button btnCancelDialog = (Button) dialogLayout.findViewById(R.id.btnCancel);
        btnOKSelect.setText(btnOKText);
        btnCancelDialog.setText(btnCancelText);

        dxCalendar.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                CalendarPickerDialogNew.this.setDateSelect(date);
            }
        });

        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        if(submitHandler != null) {
            btnOKSelect.setOnClickListener(submitHandler);
        }

        mDialog.setContentView(dialogLayout);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Gives callers the view itself, for example to change its min or max calendar after
     * construction.
     */
    public DXCalendarView getCalendar() {
        return dxCalendar;
    }

    public Date getDateSelect() {
        return dateSelect;
    }

    public void setDateSelect(Date dateSelect) {
        this.dateSelect = dateSelect;
    }
}
