/*
 * Shows a modal success message with a single close button, using text in the user's language. The
 * constructor builds the whole dialog, and the close button dismisses it before notifying the
 * optional PaymentSuccessDialogListener. The listener is looked up at tap time, so it can be
 * registered after construction.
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
import school.dranolix.jabjaiapp.utils.UserData;

public class PaymentSuccessDialog {

    private Context mContext;
    private String mTitle;
    private String mMessage;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;
    private PaymentSuccessDialogListener paymentSuccessDialogListener;

    private String btnCloseText, success;

    public PaymentSuccessDialog(Context mContext) {
        this.mContext = mContext;
        dismissHandler = null;

        // Both the message and the button label switch together between the Thai and English
        // resources.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            success = this.mContext.getString(R.string.completed);
            btnCloseText = this.mContext.getString(R.string.btn_close);
        } else {
            success = this.mContext.getString(R.string.completed_eng);
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
        }

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled by back press or outside tap, so the close button or
        // dismiss is the only way out.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_payment_success, null);
        TextView txt = view.findViewById(R.id.tv_success);
        TextView btn = view.findViewById(R.id.tv_Close);

        txt.setText(success);
        btn.setText(btnCloseText);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before onPressOK here, the reverse of the payment chooser's
                // order, so the listener runs with the dialog already closing.
                dismiss();
                if (paymentSuccessDialogListener != null) {
                    paymentSuccessDialogListener.onPressOK();
                }
            }
        });

        mDialog.setContentView(view);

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

    public void setPaymentSuccessDialogListener(PaymentSuccessDialogListener paymentSuccessDialogListener) {
        this.paymentSuccessDialogListener = paymentSuccessDialogListener;
    }

    public interface PaymentSuccessDialogListener {
        void onPressOK();
    }
}
