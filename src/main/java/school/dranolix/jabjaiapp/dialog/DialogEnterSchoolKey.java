/*
 * Builds a password dialog once, in the constructor, with button and hint texts in Thai or English
 * according to the user's language at that moment. The OK button gets the caller's click listener
 * as is, so OK never closes the dialog by itself. The caller reads getPassword and then drives the
 * dialog with setMessage, setShowProgress, setDismissProgress or dismiss. Because the views exist
 * from construction, these may be called before show.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Asks for a password: the school key before signing up (LoginActivity) or the teacher password
 * (SignupTypeSelectFragment). OK runs the caller's handler, which reads getPassword() and either
 * shows a message or a progress spinner while the key is checked; cancel closes the dialog.
 */
public class DialogEnterSchoolKey {
    private Context mContext;
    private Dialog mDialog;
    private String mTitle;
    /**
     * Set straight on the OK button, so the View its onClick receives is the button, not the
     * dialog.
     */
    private View.OnClickListener mHandler;

    private TextView tvTitle, tvMessage;
    private EditText etPassword;
    private ProgressBar progressBar;
    private Button btnOK, btnCancel;

    private String okText, cancelText, passwordHintText;

    public DialogEnterSchoolKey(Context context, String title, View.OnClickListener handler) {
        this.mContext = context;
        this.mTitle = title;
        this.mHandler = handler;

        // Any language other than Thai gets the English texts.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            okText = mContext.getString(R.string.ok_title);
            cancelText = mContext.getString(R.string.cancel_title);
            passwordHintText = mContext.getString(R.string.login_password_hint);
        } else {
            okText = mContext.getString(R.string.ok_title_eng);
            cancelText = mContext.getString(R.string.cancel_title_eng);
            passwordHintText = mContext.getString(R.string.login_password_hint_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back closes it without calling the handler.
        mDialog.setCancelable(true);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_enter_school_key, null);
        tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvMessage = view.findViewById(R.id.tvDialogBody);
        etPassword = view.findViewById(R.id.etPassword);
        progressBar = view.findViewById(R.id.loading);
        btnOK = view.findViewById(R.id.btnOK);
        btnCancel = view.findViewById(R.id.btnCancel);

        tvTitle.setText(mTitle);
        // Message and spinner start hidden until the caller asks for them.
        tvMessage.setVisibility(View.GONE);
        etPassword.setHint(passwordHintText);
        progressBar.setVisibility(View.GONE);
        btnOK.setText(okText);
        btnCancel.setText(cancelText);

        btnOK.setOnClickListener(mHandler);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
    }

    public String getPassword() {
        // Trimmed, so a field holding only spaces gives an empty string.
        return etPassword.getText().toString().trim();
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner and blocks the buttons while the key is being checked.
     */
    public void setShowProgress() {
        // The earlier message is hidden so the spinner takes its place; setDismissProgress does
        // not show it again, so call setMessage after it to show a result.
        tvMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Cancel stays enabled, so the user can still close the dialog during the check.
        btnOK.setEnabled(false);
        etPassword.setEnabled(false);
    }

    public void setDismissProgress() {
        progressBar.setVisibility(View.GONE);
        btnOK.setEnabled(true);
        etPassword.setEnabled(true);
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
