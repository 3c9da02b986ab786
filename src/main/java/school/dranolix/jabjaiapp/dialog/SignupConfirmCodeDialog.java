/*
 * Builds the sign-up result dialog once in the constructor. The title and message come from the
 * caller, the OK text is Thai or English by the user's language, and the message is drawn bold.
 * Dismissing by any route runs the caller's dismiss listener when one was given.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Shown when a sign-up was accepted: a title and the message (the confirmation code the user must
 * show the school, or the "completed" text). Only OK closes it; closing runs the caller's dismiss
 * listener (which goes back to LoginActivity).
 */
public class SignupConfirmCodeDialog {
    private Context mContext;
    private Dialog mDialog;
    private String mTitle;
    private String mMessage;
    private DialogInterface.OnDismissListener mDismissListener;
    private String okText;

    /**
     * dismissListener may be null; then closing does nothing more.
     */
    public SignupConfirmCodeDialog(Context context, String title, String message, DialogInterface.OnDismissListener dismissListener) {
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mDismissListener = dismissListener;

        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            okText = mContext.getString(R.string.ok_title);
        } else {
            okText = mContext.getString(R.string.ok_title_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Back cannot close it; only OK or dismiss() can.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_signup_confirm_code, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvCode = view.findViewById(R.id.tvDialogBody);
        Button btnOK = view.findViewById(R.id.btnOK);

        tvTitle.setText(mTitle);
        // Keeps the current font family and makes it bold so the code stands out.
        tvCode.setTypeface(tvCode.getTypeface(), Typeface.BOLD);
        tvCode.setText(mMessage);
        btnOK.setText(okText);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        if (mDismissListener != null) {
            // Attached to the dialog rather than to OK, so it also runs when the caller calls
            // dismiss().
            mDialog.setOnDismissListener(mDismissListener);
        }
        mDialog.setContentView(view);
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
