/*
 * Shows a modal message dialog for the change-password flow, with its labels in Thai or English
 * depending on the user's stored language. The constructor picks the strings and then builds the
 * dialog at once, so the message and labels are fixed from that point and only the listener can be
 * set later. Only the OK button is shown, and it only notifies the listener, so the caller closes
 * the dialog through dismiss().
 */
package school.dranolix.jabjaiapp.changepassword.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class AlertChangePasswordDialog {
    Dialog mDialog;
    private Context mContext;
    private AlertChangePasswordDialogListener alertChangePasswordDialogListener;
    private DialogInterface.OnDismissListener dismissListener;
    private String mMessage;
    private String okText;
    private String cancelText;
    private String successText;
    private String alertTitlePassword;

    /**
     * The message must be non-null, because createDialog calls equals on it to choose the icon.
     */
    public AlertChangePasswordDialog(Context context, String message) {
        mContext = context;
        mMessage = message;
        dismissListener = null;

        // Any language other than TH gets the English labels and English success text.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            okText = "ตกลง";
            cancelText = "ยกเลิก";
            successText = context.getString(R.string.success);
            alertTitlePassword = context.getString(R.string.alert_secure);
        } else {
            okText = "OK";
            cancelText = "CANCEL";
            successText = context.getString(R.string.success_eng);
            alertTitlePassword = context.getString(R.string.alert_secure_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because it is not cancelable, a back press or an outside touch leaves it open until
        // dismiss() is called.
        mDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.alert_change_password_dialog, null);

        ImageView img = dialogView.findViewById(R.id.img);
        TextView tvDialogBody = dialogView.findViewById(R.id.tvDialogBody);
        Button btnOK = dialogView.findViewById(R.id.btnOKTO);
        Button btnCancel = dialogView.findViewById(R.id.btnCANCELTO);

        tvDialogBody.setText(mMessage);
        btnOK.setText(okText);
        btnCancel.setText(cancelText);

        // This is an exact string match against the success text for the current language. For
        // example, a Thai user given the English success text gets the lock icon.
        if (mMessage.equals(successText)) {
            img.setImageResource(R.mipmap.checked);
        } else {
            img.setImageResource(R.mipmap.thumb_lock);
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the button is clicked, so it may be set after
                // construction. With no listener, clicking OK does nothing.
                if (alertChangePasswordDialogListener != null) {
                    alertChangePasswordDialogListener.onOk();
                }
            }
        });

        // Because this button is hidden, its dismiss handler cannot be reached from the screen.
        btnCancel.setVisibility(View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(dialogView);

        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }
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

    /**
     * This replaces any earlier listener. Passing null turns the OK button into a no-op.
     */
    public void setAlertChangePasswordDialogListener(AlertChangePasswordDialogListener listener) {
        alertChangePasswordDialogListener = listener;
    }

    public interface AlertChangePasswordDialogListener {
        void onOk();

        void onCancel();
    }
}
