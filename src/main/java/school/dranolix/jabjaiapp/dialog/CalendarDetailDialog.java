/*
 * Shows a cancelable dialog with a calendar icon, a message body and a close button labelled in
 * the user's language. The constructor stores the date and the message, chooses the close label
 * and a date format, and builds the dialog straight away, so the body text is fixed at
 * construction.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class CalendarDetailDialog {
    private Context mContext;
    private Dialog mDialog;

    private ImageView imgTitle;
    private TextView tvDialogBody;
    private String btnCloseText;

    private Date mMessageDate;
    private String mTitle;
    private String mMessage;
    private SpannableString mSpannableMessage;
    private SimpleDateFormat sdf;

    private View.OnClickListener mHandler;

    public CalendarDetailDialog(Context context, Date messageDate, String message) {
        mContext = context;
        mMessageDate = messageDate;
        mMessage = message;

        // Thai gets the default close string and every other language gets the _eng one; both
        // branches create the same pattern: two-digit day, two-digit month, then a four-digit
        // year.
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
            sdf = new SimpleDateFormat("dd/MM/yyyy");
        }
        else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
            sdf = new SimpleDateFormat("dd/MM/yyyy");
        }

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the status and mode-1 picker dialogs, this one also closes on a back press or an
        // outside tap.
        mDialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogLayout = inflater.inflate(R.layout.calendar_detail_dialog, null);

        tvDialogBody = (TextView) dialogLayout.findViewById(R.id.tvDialogBody);
        Button btnOKDismiss = (Button) dialogLayout.findViewById(R.id.btnClose);
        imgTitle = (ImageView) dialogLayout.findViewById(R.id.imgTitle);

        imgTitle.setImageResource(R.mipmap.ic_calendar);
        btnOKDismiss.setText(btnCloseText);
        btnOKDismiss.setTypeface(btnOKDismiss.getTypeface(), Typeface.BOLD);

        // A plain message takes priority; the spannable text is used only when message is null,
        // and if both are null the body keeps the text from the layout.
        if(mMessage != null) {
            tvDialogBody.setText(mMessage);
        }
        else {
            if(mSpannableMessage != null) {
                tvDialogBody.setText(mSpannableMessage);
            }
        }

        // Without a custom handler, the close button just dismisses the dialog. A custom handler
        // replaces that behaviour entirely, so it must call dismiss itself if the dialog should
        // close.
        if(mHandler != null) {
            btnOKDismiss.setOnClickListener(mHandler);
        }
        else {
            btnOKDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }

        mDialog.setContentView(dialogLayout);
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
