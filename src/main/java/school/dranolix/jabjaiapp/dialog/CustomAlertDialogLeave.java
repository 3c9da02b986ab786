/*
 * Shows a fixed-style notice, an inbox picture with a red close button, above a message. Pressing
 * close opens the credit bureau screen in the host activity and then dismisses the dialog. The
 * constructors resolve the close caption and a title-bar caption in Thai or English before
 * building the dialog. The context must be a MainActivity, because the close action casts it to
 * swap fragments and change the title bar. Any optional dismiss listener runs after the screen
 * switch has been queued.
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

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CreditBureauFragment;
import school.dranolix.jabjaiapp.utils.UserData;

public class CustomAlertDialogLeave {
    private String mTitle;
    private String mMessage;
    private Context mContext;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;
    private String btnCloseText;
    /**
     * Text put in the main activity's title bar when the close button switches screens.
     */
    private String userInfoText;

    public CustomAlertDialogLeave(Context context, String title, String message) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        dismissHandler = null;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
            userInfoText = mContext.getString(R.string.user_info);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
            userInfoText = mContext.getString(R.string.user_info_eng);
        }

        createDialog();
    }

    public CustomAlertDialogLeave(Context context, String title, String message, DialogInterface.OnDismissListener handler) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        dismissHandler = handler;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
            userInfoText = mContext.getString(R.string.user_info);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
            userInfoText = mContext.getString(R.string.user_info_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps are ignored, so the navigation only happens through the
        // close button.
        mDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.custom_alert_dialog_success, null);

        TextView tvBody = content.findViewById(R.id.tvDialogBody);
        Button btnClose = content.findViewById(R.id.btnClose);
        ImageView img = (ImageView) content.findViewById(R.id.img);

        img.setImageResource(R.mipmap.alert_inbox);
        // A colour resource is used as the background, so the button is flat red in place of
        // whatever the layout defines.
        btnClose.setBackgroundResource(R.color.red);

        tvBody.setText(mMessage);
        btnClose.setText(btnCloseText);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment instance is created on each press.
                CreditBureauFragment fragment = new CreditBureauFragment();
                // The fragment switch is requested before dismissing, so a dismiss listener runs
                // after the transaction has been committed for execution.
                replaceFragment(fragment);
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(content);

        if (dismissHandler != null) {
            mDialog.setOnDismissListener(dismissHandler);
        }
    }


    /**
     * Updates the title bar, records the new fragment as current on the activity, then replaces
     * whatever is in R.id.mainContent; commit() schedules the change rather than running it
     * immediately.
     */
    private void replaceFragment(Fragment newFragment) {
        // Throws ClassCastException if the dialog was built with any other context type.
        MainActivity mainActivity = (MainActivity) mContext;
        mainActivity.updateTitleBarText(userInfoText);
        mainActivity.setCurrentFragment(newFragment);
        mainActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, newFragment)
                .commit();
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
