/*
 * Builds a cancelable notice with a title, body text and one close button, all set once at
 * construction. The close label follows the user's language, TH or otherwise English, and the only
 * action is to dismiss.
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
 * A titled notice with one close button (a menu that is closed for now, a refusal, a result).
 */
public class UpdateShutdownDialog {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Title and message are fixed at construction and have no setters, so showing other text needs
     * a new dialog.
     */
    private String mTitle, mMessage, btnCloseText;

    public UpdateShutdownDialog(Context context, String title, String message) {
        mContext = context;
        mTitle = title;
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
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back or an outside tap closes the notice as well as the close button does.
        mDialog.setCancelable(true);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_shutdown, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvBody = view.findViewById(R.id.tvDialogBody);
        Button btnClose = view.findViewById(R.id.btnClose);

        tvTitle.setText(mTitle);
        tvBody.setText(mMessage);
        btnClose.setText(btnCloseText);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the dialog; no callback reaches the caller.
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

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
