/*
 * Shows a non-cancelable alert with one message and a close button that dismisses it. One
 * constructor takes plain text and the other a SpannableString, and each sets the unused form to
 * null. Both then pick the close label from the user's language and build the dialog, which
 * callers open with show.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class LoginAlertDialog {
    private Dialog mDialog;
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private SpannableString mSpannableString;
    private String btnCloseText;

    /**
     * Plain-text constructor; mSpannableString is set to null so createDialog uses the string.
     */
    public LoginAlertDialog(Context context, String title, String message){
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mSpannableString = null;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
        }
        createDialog();
    }

    /**
     * Styled constructor; mMessage is set to null so createDialog falls through to the spannable.
     */
    public LoginAlertDialog(Context context, String title, SpannableString sp){
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = null;
        this.mSpannableString = sp;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(mContext);

        View view = factory.inflate(R.layout.custom_alert_dialog, null);

        TextView tvDialogBody = (TextView) view.findViewById(R.id.tvDialogBody);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);

        btnClose.setText(btnCloseText);

        // A non-null plain message always takes priority; otherwise the spannable is shown.
        if (mMessage != null)
            tvDialogBody.setText(mMessage);
        else
            tvDialogBody.setText(mSpannableString);

        // The only way to close it, since setCancelable(false) blocks the back key and outside
        // touches.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
}
