/*
 * Builds the location alert once in the constructor: the body shows the caller's message and the
 * two button texts come in Thai or English by the user's language. Close just dismisses; Settings
 * opens the system location settings screen and then dismisses.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Non-cancelable alert asking the user to turn on location (GPS), with a close button and a
 * button that opens the location settings.
 */
public class GPSSetupDialog {
    private Dialog mDialog;
    private Context mContext;
    private String mMessage;
    private String btnCloseText;
    private String btnSettingText;

    public GPSSetupDialog(Context context, String message) {
        this.mContext = context;
        this.mMessage = message;

        // Any language other than Thai falls back to the English button texts.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnSettingText = this.mContext.getString(R.string.gps_btn_setting);
            btnCloseText = this.mContext.getString(R.string.btn_close);
        } else {
            btnSettingText = this.mContext.getString(R.string.gps_btn_setting_eng);
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
        }

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Back leaves it open; one of the two buttons must be pressed.
        mDialog.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(mContext);

        View view = factory.inflate(R.layout.gps_alert_dialog, null);

        TextView tvDialogBody = (TextView) view.findViewById(R.id.tvDialogBody);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        Button btnSetting = (Button) view.findViewById(R.id.btnSetting);

        tvDialogBody.setText(mMessage);

        btnClose.setText(btnCloseText);
        btnSetting.setText(btnSettingText);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_LOCATION_SOURCE_SETTINGS is the platform's screen for turning location
                // sources on and off.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
                // The dialog closes once the settings screen is launched, whether or not the user
                // then turns location on.
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
    }

    public void show() {
        mDialog.show();
    }
}
