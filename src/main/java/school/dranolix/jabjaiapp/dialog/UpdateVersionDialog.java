/*
 * Builds a non-cancelable prompt with a title, detail text and two buttons labelled in the user's
 * language. Update closes the dialog and then asks the system to open the address from
 * Url.getGooglePlayUrl, while Later only closes it. Both choices leave the dialog dismissed.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Tells the user a newer version is published. "Update" opens the app's store page, "Later"
 * closes the dialog.
 */
public class UpdateVersionDialog {

    private Context mContext;
    private Dialog mDialog;
    private String mTitle, mDetail, btnUpdateText, btnLaterText;

    public UpdateVersionDialog(Context context, String title, String detail) {
        mContext = context;
        mTitle = title;
        mDetail = detail;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnUpdateText = mContext.getString(R.string.btn_update);
            btnLaterText = mContext.getString(R.string.btn_later);
        } else {
            btnUpdateText = mContext.getString(R.string.btn_update_eng);
            btnLaterText = mContext.getString(R.string.btn_later_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside taps do nothing and the user must pick Update or
        // Later.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_version, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvBody = view.findViewById(R.id.tvDialogBody);
        Button btnUpdate = view.findViewById(R.id.btnUpdate);
        Button btnLater = view.findViewById(R.id.btnLater);

        tvTitle.setText(mTitle);
        tvBody.setText(mDetail);
        btnUpdate.setText(btnUpdateText);
        btnLater.setText(btnLaterText);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is closed whether or not an app to open the
                // link is found.
                mDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url.getGooglePlayUrl()));
                // NEW_TASK lets startActivity work even when mContext is not an Activity, such as
                // an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
