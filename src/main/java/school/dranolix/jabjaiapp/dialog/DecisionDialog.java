/*
 * Shows a non-cancelable log-out confirmation in Thai or English and forwards button presses to an
 * optional Dialoglistener. Neither button closes the dialog itself, so the listener's owner must
 * call dismiss().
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

public class DecisionDialog {

    private Context mContext;
    private Dialog mDialog;

    private String  mMessage,
            btnSettingText,
            btnCloseText;
    private Dialoglistener dialoglistener;

    public DecisionDialog(Context context) {

        mContext = context;

        // Any language other than TH gets the English texts.
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH)
        {
            this.mMessage = "ต้องการออกจากระบบหรือไม่";
            this.btnSettingText = "ยืนยัน";
            this.btnCloseText = "ยกเลิก";
        }
        else
        {
            this.mMessage = "Do you want to log out?";
            this.btnSettingText = "Confirm";
            this.btnCloseText = "Cancel";
        }
        createDialog();
    }

    private void createDialog() {

        mDialog = new Dialog(mContext);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps are ignored, which leaves dismiss() as the only way to
        // close the dialog.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.decision_dialog, null);

        TextView tvDialogBody = (TextView) view.findViewById(R.id.tvDialogBody);

        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        Button btnSet = (Button) view.findViewById(R.id.btnSetting);

        // Set Text

        tvDialogBody.setText(mMessage);

        btnSet.setText(btnSettingText);
        btnClose.setText(btnCloseText);

        // The listener field is read at click time, so setDialoglistener may be called after
        // construction. With no listener set, the buttons do nothing.
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialoglistener != null)
                    dialoglistener.onOk();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialoglistener != null)
                    dialoglistener.onCancel();
            }
        });

        mDialog.setContentView(view);
    }
    public void setDialoglistener(Dialoglistener listener) {

        dialoglistener = listener;
    }
    public void show() {

        mDialog.show();
    }


    public void dismiss() {

        mDialog.dismiss();
    }


    /**
     * onOk fires for the confirm button and onCancel for the cancel button, both while the dialog
     * is still showing.
     */
    public interface Dialoglistener {
        void onOk();
        void onCancel();
    }
}
