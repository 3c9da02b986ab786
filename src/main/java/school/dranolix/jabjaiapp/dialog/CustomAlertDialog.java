/*
 * Builds a single-button alert whose picture and button style depend on either a success flag or a
 * chosen image resource, with the button caption taken from the user's language setting. Each
 * constructor stores its inputs and picks the Thai or English close caption, then calls
 * createDialog(), which must run last because it reads those fields. Back presses and outside taps
 * do not cancel the dialog, and the close button dismisses it. A dismiss listener passed to a
 * constructor is called when the dialog is dismissed.
 */
package school.dranolix.jabjaiapp.dialog;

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

public class CustomAlertDialog {
    private String mTitle;
    private String mMessage;
    /**
     * The value 1 selects the checked picture; it stays 0 unless a constructor sets it.
     */
    private int success = 0;
    /**
     * Image resource id compared against three known ids in createDialog(); 0 matches none of
     * them.
     */
    private int logo = 0;
    private Context mContext;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;
    private String btnCloseText;

    public CustomAlertDialog(Context context, int logo, String message) {
        mContext = context;
        this.logo = logo;
        mMessage = message;
        dismissHandler = null;
        // The language is read once at construction, so a later language change does not update a
        // dialog that already exists.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
        }

        createDialog();
    }

    public CustomAlertDialog(Context context, String title, String message) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        dismissHandler = null;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
        }

        createDialog();
    }

    public CustomAlertDialog(Context context, String title, String message, DialogInterface.OnDismissListener handler) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        dismissHandler = handler;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
        }
        // This three-argument form with a listener always shows the success style.
        success = 1;
        createDialog();
    }

    public CustomAlertDialog(Context context, String title, String message, DialogInterface.OnDismissListener handler, int success) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        dismissHandler = handler;
        // Any value other than 1 leaves the layout's default picture and button.
        this.success = success;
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
        mDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.custom_alert_dialog, null);

        TextView tvBody = content.findViewById(R.id.tvDialogBody);
        Button btnClose = content.findViewById(R.id.btnClose);
        ImageView img = (ImageView) content.findViewById(R.id.img);

        // No constructor sets both success and logo, so at most one of the two blocks below
        // applies.
        if (success == 1) {
            img.setImageResource(R.mipmap.checked);
            btnClose.setBackgroundResource(R.drawable.gradient_background_next);
        }
        // Only three image ids are recognised: crying_new gets the gradient_background button and
        // the other two get gradient_background_next. Any other id leaves the layout defaults in
        // place.
        if (logo == R.mipmap.happy_new) {
            img.setImageResource(logo);
            btnClose.setBackgroundResource(R.drawable.gradient_background_next);
        } else if (logo == R.mipmap.crying_new) {
            img.setImageResource(logo);
            btnClose.setBackgroundResource(R.drawable.gradient_background);
        } else if (logo == R.mipmap.notice_back) {
            img.setImageResource(logo);
            btnClose.setBackgroundResource(R.drawable.gradient_background_next);
        }


        tvBody.setText(mMessage);
        btnClose.setText(btnCloseText);

        // Dismissing here also triggers dismissHandler when one was given.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        mDialog.setContentView(content);

        // Without a handler no dismiss listener is set, so closing has no further effect.
        if (dismissHandler != null) {
            mDialog.setOnDismissListener(dismissHandler);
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
}
