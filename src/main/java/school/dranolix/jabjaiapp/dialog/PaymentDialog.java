/*
 * Shows a modal payment-method chooser with a cash option and an app option, built in full by the
 * constructor so show, dismiss and isShowing can be called at once. Tapping either option calls
 * the matching method on the registered PaymentDialogListener and then dismisses the dialog. The
 * listener field is read only when a tap happens, so it may be set at any time before the user
 * taps.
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

public class PaymentDialog {


    private Context mContext;
    private String mTitle;
    private String mMessage;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;
    private PaymentDialogListener paymentDialogListener;

    private String btnCloseText, btncash, btnApp;

    public PaymentDialog(Context mContext) {
        this.mContext = mContext;
        dismissHandler = null;

        // Both branches load the same two option labels; only the close text follows the user's
        // language.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
            btncash = this.mContext.getString(R.string.pay_by_cash);
            btnApp = this.mContext.getString(R.string.pay_with_the_app);
        } else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
            btncash = this.mContext.getString(R.string.pay_by_cash);
            btnApp = this.mContext.getString(R.string.pay_with_the_app);
        }

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps are ignored, so the dialog ends only through an option or
        // an explicit dismiss call.
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_payment, null);
        TextView cash = view.findViewById(R.id.tv_Cash);
        TextView app = view.findViewById(R.id.tv_app);

        cash.setText(btncash);
        app.setText(btnApp);

        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap still dismisses the dialog, so the choice is
                // simply dropped.
                if (paymentDialogListener != null) {
                    paymentDialogListener.onPressCash();
                }
                dismiss();
            }
        });

        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymentDialogListener != null) {
                    paymentDialogListener.onPressApp();
                }
                dismiss();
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

    public void setPaymentDialogListener(PaymentDialogListener paymentDialogListener) {
        this.paymentDialogListener = paymentDialogListener;
    }

    /**
     * Callbacks for the two options; each one fires before the dialog is dismissed.
     */
    public interface PaymentDialogListener {
        void onPressCash();

        void onPressApp();
    }
}
