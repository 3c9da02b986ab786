/*
 * Creates a no-title dialog from the success layout in the constructor, with the message as its
 * body and a close button labelled in the user's language. show, dismiss and isShowing all act on
 * that one Dialog instance. The close button reads the listener field at tap time, so
 * setDialogListener can be called before or after show.
 */
package school.dranolix.jabjaiapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Success message for screens hosted outside MainActivity. Unlike CustomAlertDialogNewsHomework it
 * does not switch screens: its close button hands control to the listener, which decides what to
 * reload; with no listener set the button only closes the dialog.
 */
public class ActivityDialog {
    private Context mContext;
    private Dialog mDialog;
    private String mMessage;
    private String btnCloseText;
    /**
     * When set, a tap on close calls it instead of dismissing, so the listener must call dismiss
     * itself if the dialog should go away.
     */
    private DialogListener mDialogListener;

    public interface DialogListener {
        void onDismiss();
    }

    public ActivityDialog(Context context, String message) {
        mContext = context;
        mMessage = message;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close it, so the close button is the dialog's only way out.
        mDialog.setCancelable(false);

        // Inflated without a parent because setContentView attaches it to the dialog's window.
        View content = LayoutInflater.from(mContext).inflate(R.layout.custom_alert_dialog_success, null);
        TextView tvBody = content.findViewById(R.id.tvDialogBody);
        Button btnClose = content.findViewById(R.id.btnClose);

        tvBody.setText(mMessage);
        btnClose.setText(btnCloseText);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this path the dialog stays open until the listener, or other code, calls
                // dismiss.
                if (mDialogListener != null) {
                    mDialogListener.onDismiss();
                } else {
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setContentView(content);
    }

    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
