/*
 * Asks the user to type a free-text reason in a non-cancelable popup and, on confirm, copies the
 * trimmed text into an EditText supplied by the caller. The title and button labels come from
 * string resources in Thai or English and are resolved before the view is built, since
 * createDialog reads them. Confirm writes the text, hides the soft keyboard and closes the dialog,
 * while Close only closes it.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class CustomSpecifyAlertDialog {
    private Context mContext;
    private Dialog mDialog;
    private String mTitle;
    private DialogInterface.OnDismissListener dismissHandler;
    private final String btnAcceptText;
    private String btnCloseText;

    private EditText etLeaveOther;
    private EditText other;

    public CustomSpecifyAlertDialog(Context mContext, EditText other) {
        this.mContext = mContext;
        this.other = other;
        this.dismissHandler = null;

        // Thai users get the Thai resources, and every other language falls back to the English
        // ones.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            this.btnCloseText = this.mContext.getString(R.string.btn_close);
            this.btnAcceptText = this.mContext.getString(R.string.btn_confirm);
            this.mTitle = this.mContext.getString(R.string.leave_title_specify);
        } else {
            this.btnCloseText = this.mContext.getString(R.string.btn_close_eng);
            this.btnAcceptText = this.mContext.getString(R.string.btn_confirm_eng);
            this.mTitle = this.mContext.getString(R.string.leave_title_specify_eng);

        }


        createDialog();
    }

    private void createDialog() {
        this.mDialog = new Dialog(this.mContext);
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside taps are ignored and only the two buttons close the
        // dialog.
        this.mDialog.setCancelable(false);

        View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_specify_alert_dialog, null);
        TextView tvTitle = mView.findViewById(R.id.tvDialogTitle);
        etLeaveOther = mView.findViewById(R.id.etLeaveOther);

        Button btnAccept = mView.findViewById(R.id.btnAccept);
        Button btnClose = mView.findViewById(R.id.btnClose);

        tvTitle.setText(mTitle);
        btnAccept.setText(btnAcceptText);
        btnClose.setText(btnCloseText);

        // Copies the entered text into the target field and closes the dialog
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  sick  " into "sick"; blank input writes an empty string,
                // overwriting whatever the caller's field held.
                other.setText(etLeaveOther.getText().toString().trim());
                // Runs before dismiss, while the input field is still attached to the showing
                // dialog window.
                hideKeyboard();
                mDialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the caller's EditText unchanged.
                mDialog.dismiss();
            }
        });


        this.mDialog.setContentView(mView);

        if (this.dismissHandler != null) {
            this.mDialog.setOnDismissListener(this.dismissHandler);
        }
    }
    /**
     * Passes the input field's window token with no flags, so the input manager hides the keyboard
     * only if it is shown for that window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etLeaveOther.getWindowToken(), 0);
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
