/*
 * Shows a non-cancelable dialog that lists NumBerModel entries through MenuPaymentsListAdapter,
 * with one cancel button. createDialog runs from the constructor, fits the list height to the
 * screen's physical diagonal, and wires the button to notify an optional PaymentDialogListener and
 * then dismiss. The context must be an Activity because the screen size is read from its window
 * manager. A listener may be set at any time before the tap, because the click handler reads the
 * field when it runs.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.shopping.adapter.MenuPaymentsListAdapter;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ManuPaymentDialog {
    private Dialog mDialog;
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private String btnCloseText;
    private String btncash;
    private String btnApp;
    private List<NumBerModel> numBerModel;
    private DialogInterface.OnDismissListener dismissHandler;
    private Button btnCancel;
    /**
     * Optional; set through setPaymentDialogListener after construction and read only when cancel
     * is tapped.
     */
    private PaymentDialogListener paymentDialogListener;
    private MenuPaymentsListAdapter menuPaymentsListAdapter;

    public ManuPaymentDialog(Context mContext, List<NumBerModel> numBerModel) {
        this.mContext = mContext;
        this.numBerModel = numBerModel;
        this.dismissHandler = null;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
            // The cash and app labels read the same resources in both languages; only the close
            // label changes with language.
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
        mDialog.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(mContext);

        View view = factory.inflate(R.layout.dialog_menu_payment, null);
        ListView lvMenpu = (ListView) view.findViewById(R.id.lvMenu);
        menuPaymentsListAdapter = new MenuPaymentsListAdapter(mContext, numBerModel);
        lvMenpu.setAdapter(menuPaymentsListAdapter);

        // getting screen dimension in pixels
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screen diagonal in inches
        float yInches = metrics.heightPixels / metrics.ydpi;
        // Pixels divided by dots per inch give inches per axis; for example, 1080 by 1920 pixels
        // at 420 dpi gives about 2.57 by 4.57 inches.
        float xInches = metrics.widthPixels / metrics.xdpi;
        // Pythagoras on the two sides: the 2.57 by 4.57 example gives sqrt(6.61 + 20.90), about
        // 5.25 inches, which falls to the smaller-device branch and its 100.
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        // Branches are tested in order and the first match wins; a diagonal from 7 inches up to
        // 10.1 inches gets 200, and 10.1 inches or more gets 300.
        if(diagonalInches >= 7.0 && diagonalInches < 10.1){
            // 7inch tablet
            Utils.setListViewHeightBasedOnChildren(lvMenpu, 200);

        }else if (diagonalInches >= 10.1){
            // Generic 10inch tablet
            Utils.setListViewHeightBasedOnChildren(lvMenpu, 300);

        }else{
            // smaller device
            Utils.setListViewHeightBasedOnChildren(lvMenpu, 100);

        }

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setText(btnCloseText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the cancel before the dialog closes, so it still sees
                // the dialog as showing.
                if (paymentDialogListener != null) {
                    paymentDialogListener.onCancel();
                }

                dismiss();
            }
        });

        mDialog.setContentView(view);

        if (dismissHandler != null)
            mDialog.setOnDismissListener(dismissHandler);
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
     * Replaces any previous listener; passing null turns the cancel notice off.
     */
    public void setPaymentDialogListener(PaymentDialogListener paymentDialogListener) {
        this.paymentDialogListener = paymentDialogListener;
    }

    /**
     * The dialog's only callback, raised when the cancel button is tapped.
     */
    public interface PaymentDialogListener {
        public void onCancel();
    }
}
