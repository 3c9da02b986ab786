/*
 * Builds a one-button alert in the constructor, with its title and button text in Thai or English
 * by the user's language and the caller's message as the body. Pressing the button closes the
 * dialog and then calls the DialogListener if one is set.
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

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Notice that the app can't go on (the server can't be reached); its one button reports to the
 * DialogListener, whose onOk closes the app. Not cancelable.
 */
public class ExitAppDialog {

    private Context mContext;
    private Dialog mDialog;
    private String mTitle, mMessage, btnOkText;
    private DialogListener dialogListener;

    public ExitAppDialog(Context context, String message) {
        mContext = context;
        mMessage = message;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            mTitle = mContext.getString(R.string.alert);
            btnOkText = mContext.getString(R.string.btn_ok);
        } else {
            mTitle = mContext.getString(R.string.alert_eng);
            btnOkText = mContext.getString(R.string.btn_ok_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Back does nothing and the button is the only way out.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exit_app, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvBody = view.findViewById(R.id.tvDialogBody);
        Button btnOk = view.findViewById(R.id.btnOk);

        tvTitle.setText(mTitle);
        tvBody.setText(mMessage);
        btnOk.setText(btnOkText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before onOk runs, so the listener acts with the dialog already gone.
                mDialog.dismiss();
                // Without a listener, the button only closes the dialog.
                if (dialogListener != null) {
                    dialogListener.onOk();
                }
            }
        });
        mDialog.setContentView(view);
    }

    /**
     * The listener is read at click time, so it may be set even after the dialog is shown.
     */
    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public interface DialogListener {
        void onOk();
    }
}
