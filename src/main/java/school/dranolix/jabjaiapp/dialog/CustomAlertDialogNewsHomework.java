/*
 * Shows a message with a single close button that opens the credit bureau screen in the host
 * activity and then closes the dialog. It follows the same steps as the leave notice but keeps the
 * layout's own picture and button background. The constructors pick Thai or English captions for
 * the button and the title bar before createDialog() runs. The context must be a MainActivity for
 * the close action to work.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CreditBureauFragment;
import school.dranolix.jabjaiapp.utils.UserData;

public class CustomAlertDialogNewsHomework {
    private String mTitle;
    private String mMessage;
    private Context mContext;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;
    private String btnCloseText;
    /**
     * Caption set on the main activity's title bar when navigating away.
     */
    private String userInfoText;

    public CustomAlertDialogNewsHomework(Context context, String title, String message) {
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

    public CustomAlertDialogNewsHomework(Context context, String title, String message, DialogInterface.OnDismissListener handler) {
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
        // Not cancelable, so the close button or dismiss() is the only way out.
        mDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.custom_alert_dialog_success, null);

        TextView tvBody = content.findViewById(R.id.tvDialogBody);
        // No picture or background is set here, so the ones from custom_alert_dialog_success show
        // unchanged.
        Button btnClose = content.findViewById(R.id.btnClose);

        tvBody.setText(mMessage);
        btnClose.setText(btnCloseText);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditBureauFragment fragment = new CreditBureauFragment();
                // The fragment is swapped before the dialog goes away, so any dismiss listener
                // runs after the switch has been requested.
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
     * Sets the title bar caption, tells the activity which fragment is now current, then replaces
     * the R.id.mainContent container; commit() schedules the transaction instead of running it at
     * once.
     */
    private void replaceFragment(Fragment newFragment) {
        // Any context that is not a MainActivity makes this cast throw ClassCastException.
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
