/*
 * Shows a one-button result message whose icon, text and button colour depend on an integer status
 * code. The texts are Thai or English literals chosen from the stored user language in the
 * constructor, which then builds the view in createDialog. The caller displays it with show(), and
 * the OK button only closes it.
 */
package school.dranolix.jabjaiapp.qrcode.dialog;

import android.app.Dialog;
import android.content.Context;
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

public class StatementDialog {

    private Context mContext;
    private Dialog mDialog;
    /**
     * The code is read once, inside createDialog, to pick the icon, message and button colour.
     */
    private int code;

    private ImageView iconImageView;
    private TextView messageTextView;
    private Button okButton;

    private String successMessage;
    private String alreadyMessage;
    private String errorMessage;
    private String btnOKText;

    /**
     * All message strings must be chosen before createDialog runs, because the branch there copies
     * one of them into the text view.
     */
    public StatementDialog(Context mContext, int code) {
        this.mContext = mContext;
        this.code = code;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            successMessage = "ทำการอัพเดทเรียบร้อย";
            alreadyMessage = "มีการอัพเดทสถานะแล้ว";
            errorMessage = "ไม่พบผู้ใช้งาน";
            btnOKText = "ตกลง";
        } else {
            successMessage = "Update Success";
            alreadyMessage = "Already Update";
            errorMessage = "User Not Found";
            btnOKText = "OK";
        }

        createDialog();
    }

    /**
     * The dialog is not cancelable, so it closes only through the OK button or an external
     * dismiss().
     */
    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.statement_dialog, null);

        iconImageView = view.findViewById(R.id.icon_request);
        messageTextView = view.findViewById(R.id.text_request);
        okButton = view.findViewById(R.id.button_request);

        // 200: updated, 300: already updated, anything else: user not found
        if (code == 200) {
            iconImageView.setImageResource(R.mipmap.checked);
            messageTextView.setText(successMessage);
            okButton.setBackgroundResource(R.drawable.green_color_rect);
        } else {
            // Codes 300 and any other value share the alert icon and red button and differ only in
            // the message. For example, code 404 shows errorMessage on a red button.
            if (code == 300) {
                iconImageView.setImageResource(R.mipmap.alert_inbox);
                messageTextView.setText(alreadyMessage);
                okButton.setBackgroundResource(R.drawable.red_color_rect);
            } else {
                iconImageView.setImageResource(R.mipmap.alert_inbox);
                messageTextView.setText(errorMessage);
                okButton.setBackgroundResource(R.drawable.red_color_rect);
            }
        }

        okButton.setText(btnOKText);
        // The click handler only dismisses the dialog and reports nothing back, so callers are not
        // told when it closes.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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

    /**
     * ResultDialog.showConfirmDialog checks this before replacing an open instance.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

}
