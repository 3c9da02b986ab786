/*
 * Wraps a non-cancelable message dialog, built at construction, whose OK label follows the user's
 * language. The listener may be set after construction, because the click handler reads
 * dialogListener only when OK is tapped. With no listener set, OK just dismisses the dialog.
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
 * Tells the user that something succeeded. Its OK button only reports to the DialogListener,
 * which decides whether to dismiss. Not cancelable.
 */
public class SuccessDialog {

    private Context mContext;
    private Dialog mDialog;
    private String mMessage, btnOkText;
    /**
     * Null until setDialogListener is called. Once it is set, it takes over OK, and the dialog
     * stays open until something calls dismiss.
     */
    private DialogListener dialogListener;

    public SuccessDialog(Context context, String message) {
        mContext = context;
        mMessage = message;
        // Any language other than TH falls to the English label.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnOkText = mContext.getString(R.string.btn_ok);
        } else {
            btnOkText = mContext.getString(R.string.btn_ok_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel off, back and outside taps are ignored, so OK is the only way out unless the
        // caller dismisses the dialog.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_success, null);
        TextView tvBody = view.findViewById(R.id.tvDialogBody);
        Button btnOk = view.findViewById(R.id.btnOk);

        tvBody.setText(mMessage);
        btnOk.setText(btnOkText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onOk();
                } else {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setContentView(view);
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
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

    public interface DialogListener {
        void onOk();
    }
}
