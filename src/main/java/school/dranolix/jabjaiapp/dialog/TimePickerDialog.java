/*
 * Builds a cancelable time-picker dialog once, in the constructor, with button labels chosen by
 * the user's language. Cancel always closes it, while OK carries only the handler passed in, so
 * that handler does its own reading and closing. The picker is kept as a field so the caller can
 * read hours and minutes after the user picks.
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
import android.widget.TextView;
import android.widget.TimePicker;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Time picker in a dialog: a title, a 24-hour clock and OK / Cancel. OK runs the submit handler,
 * which reads the time through getTimePicker and dismisses the dialog itself.
 */
public class TimePickerDialog {
    private Context mContext;
    private Dialog mDialog;
    private TimePicker timePicker;
    private String mTitle;
    /**
     * May be null; then OK gets no listener.
     */
    private View.OnClickListener submitHandler;
    private String btnOKText;
    private String btnCancelText;

    public TimePickerDialog(Context context, String title, View.OnClickListener onSubmitHandler) {
        this.mContext = context;
        this.mTitle = title;
        this.submitHandler = onSubmitHandler;

        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnOKText = mContext.getString(R.string.btn_ok);
            btnCancelText = mContext.getString(R.string.btn_cancel);
        } else {
            btnOKText = mContext.getString(R.string.btn_ok_eng);
            btnCancelText = mContext.getString(R.string.btn_cancel_eng);
        }

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.time_picker_dialog, null);

        TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitle);
        timePicker = (TimePicker) dialogLayout.findViewById(R.id.timePicker);
        Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);

        tvTitle.setText(mTitle);
        // The picker shows hours 0 to 23, with no AM/PM switch.
        timePicker.setIs24HourView(true);
        btnOK.setText(btnOKText);
        btnCancel.setText(btnCancelText);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // A null handler leaves OK with no listener, so tapping it does nothing and the dialog
        // closes only by Cancel, back or an outside tap.
        if (submitHandler != null) {
            btnOK.setOnClickListener(submitHandler);
        }

        mDialog.setContentView(dialogLayout);
    }

    /**
     * Returns the same picker the dialog shows, so its hour and minute are the user's current
     * choice. It is assigned in createDialog during construction.
     */
    public TimePicker getTimePicker() {
        return timePicker;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
