/*
 * Shows a modal confirm prompt with a message and two buttons, and reports which button was
 * pressed. The constructor builds the whole dialog at once, so callers only need to call show(). A
 * PaymentDialogListener can be attached at any time before a button is tapped, because the click
 * handlers read that field only when clicked. Each button calls the listener first and then
 * dismisses the dialog.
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
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;

public class ConfirmDialog {
    private String mTitle;
    private String mMessage;
    private Context mContext;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;

    public ConfirmDialog(Context context, String message) {
        mContext = context;
        dismissHandler = null;
        mMessage = message;

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it, so the dialog ends only through the two
        // buttons or an explicit dismiss().
        mDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.dialog_ok_cancel, null);

        TextView tvBody = content.findViewById(R.id.tvDialogBody);
        TextView btnOkk = content.findViewById(R.id.btnOkk);
        TextView btnCancelc = content.findViewById(R.id.btnCancelc);

        tvBody.setText(mMessage);

        btnOkk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, the button only closes the dialog.
                if (paymentDialogListener != null) {
                    paymentDialogListener.onOk();
                }
                dismiss();
            }
        });

        btnCancelc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentDialogListener != null) {
                    paymentDialogListener.onCancel();
                }
                dismiss();
            }
        });

        mDialog.setContentView(content);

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

    /**
     * Callbacks for the two buttons; each fires once per press, before the dialog is dismissed.
     */
    public interface PaymentDialogListener {
        void onOk();

        void onCancel();
    }

    private PaymentDialogListener paymentDialogListener;

    /**
     * Replaces any earlier listener; passing null leaves both buttons closing the dialog with no
     * callback.
     */
    public void setPaymentDialogListener(PaymentDialogListener paymentDialogListener) {
        this.paymentDialogListener = paymentDialogListener;
    }
}
