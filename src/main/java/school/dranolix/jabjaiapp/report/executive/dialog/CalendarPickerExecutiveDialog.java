/*
 * Builds a date-picker dialog around a DXCalendarView limited to the given start and end
 * calendars. The button labels and the calendar language follow the user's language setting. The
 * constructor reads the labels and then calls createDialog, so the dialog is fully built before
 * show is called. Tapping a day stores it in dateSelect and Cancel dismisses the dialog. OK runs
 * the caller's submitHandler, which can read the choice through getDateSelect and close the dialog
 * with dismiss.
 */
package school.dranolix.jabjaiapp.report.executive.dialog;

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

public class CalendarPickerExecutiveDialog {

    private Dialog mDialog;
    private DXCalendarView dxCalendarView;
    private Button okButton, cancelButton;
    /**
     * Null until a day is tapped or setDateSelect is called, so an OK handler must allow for null.
     */
    private Date dateSelect;

    private Context context;
    private Calendar startDate, endDate,nowDate;

    private String btnOKText;
    private String btnCancelText;
    /**
     * May be null, and in that case the OK button gets no listener and does nothing.
     */
    View.OnClickListener submitHandler;

    public CalendarPickerExecutiveDialog(Context context, Calendar startDate, Calendar endDate,
                                View.OnClickListener submitHandler) {
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.submitHandler = submitHandler;


        // Thai selects the plain string resources, and every other language uses the _eng ones.
        if(UserData.getUserLanguage(context) == UserData.Language.TH){

            btnOKText = context.getString(R.string.btn_ok);
            btnCancelText = context.getString(R.string.btn_cancel);

        } else {

            btnOKText = context.getString(R.string.btn_ok_eng);
            btnCancelText = context.getString(R.string.btn_cancel_eng);
        }

        createDialog();
    }


    private void createDialog() {

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);

        // Inflated with no parent. setContentView at the end of this method attaches it to the
        // dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_picker_dialog_new, null);

        // DX Calendar
        dxCalendarView = view.findViewById(R.id.dxCalendar);

        if(UserData.getUserLanguage(context) == UserData.Language.TH){
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }


        okButton = view.findViewById(R.id.btnOK);
        cancelButton = view.findViewById(R.id.btnCancel);

        //setting calendar
        dxCalendarView.setMinCalendar(startDate);
        dxCalendarView.setMaxCalendar(endDate);

        //set button name
        okButton.setText(btnOKText);
        cancelButton.setText(btnCancelText);


        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date date) {
                dateSelect = date;
                // Both the assignment and the setter write the same field, so after a tap
                // getDateSelect returns the tapped date.
                setDateSelect(date);
            }
        });

        // The dialog does not dismiss itself on OK. The submit handler decides whether to call
        // dismiss.
        if(submitHandler != null){
            okButton.setOnClickListener(submitHandler);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    mDialog.dismiss();

            }
        });


        mDialog.setContentView(view);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public DXCalendarView getDxCalendarView() {
        return dxCalendarView;
    }

    public Date getDateSelect() {
        return dateSelect;
    }

    /**
     * Lets the caller preset or clear the value that getDateSelect returns. It only sets the field
     * and does not change the calendar view's own selection.
     */
    public void setDateSelect(Date dateSelect) {
        this.dateSelect = dateSelect;
    }
}
