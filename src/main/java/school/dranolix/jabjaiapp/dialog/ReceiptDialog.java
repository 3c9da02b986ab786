/*
 * Shows a receipt for a payment: payer picture, amount, formatted time, payer name and shop name.
 * One constructor takes a single payment's values and the other takes a list of PaymentinDataDao
 * entries. Both set their inputs and then call createDialog, which fills the views once from
 * whichever source is present. The close button calls the listener's onPressCash and dismisses.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.shopping.Models.PaymentinDataDao;
import school.dranolix.jabjaiapp.shopping.adapter.MenuPaymentsListAdapter;
import school.dranolix.jabjaiapp.utils.IntegerVersionSignature;
import school.dranolix.jabjaiapp.utils.Utils;

public class ReceiptDialog {


    private Context mContext;
    private String mTitle;
    private String mMessage;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;
    private ReceiptDialogListener receiptDialogListener;
    private MenuPaymentsListAdapter menuPaymentsListAdapter;
    /**
     * Single-payment values; they keep these empty or zero defaults when the list constructor is
     * used, and only the single-payment path reads them.
     */
    String time = "";
    String name = "";
    String lastname = "";
    String picture = "";
    String shopName = "";
    double payment = 0;
    /**
     * At most two decimals, trailing zeros dropped: 12.5 becomes "12.5", 20.0 becomes "20",
     * 3.14159 becomes "3.14".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private String btnCloseText, btncash, btnApp;
    private List<PaymentinDataDao> list;
    /**
     * All fields must be assigned before createDialog runs, because the views are filled only
     * once, during construction.
     */
    public ReceiptDialog(Context mContext, double payment, String time, String name,
                         String lastname, String picture, String shopName) {
        this.mContext = mContext;
        dismissHandler = null;
        this.name = name;
        this.lastname = lastname;
        this.payment = payment;
        this.time = time;
        this.picture = picture;
        this.shopName = shopName;

        btnCloseText = mContext.getString(R.string.btn_close);
        btncash = this.mContext.getString(R.string.pay_by_cash);
        btnApp = this.mContext.getString(R.string.pay_with_the_app);

        createDialog();
    }

    /**
     * The list has to be set before createDialog, since a null list selects the single-payment
     * branch.
     */
    public ReceiptDialog(Context mContext, List<PaymentinDataDao> list) {
        this.mContext = mContext;
        dismissHandler = null;
        this.list = list;

        btnCloseText = mContext.getString(R.string.btn_close);
        btncash = this.mContext.getString(R.string.pay_by_cash);
        btnApp = this.mContext.getString(R.string.pay_with_the_app);

        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_receipt, null);
        View pop = view.findViewById(R.id.view);

        // A click listener makes this view clickable, so taps on it are handled here; the handler
        // only writes an empty verbose log entry.
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("", "");
            }
        });
        Button close = view.findViewById(R.id.bntClose);

        // The only way to close the non-cancelable dialog; the listener is notified first, then
        // the dialog is dismissed.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (receiptDialogListener != null) {
                    receiptDialogListener.onPressCash();
                }
                dismiss();
            }
        });

        ImageView proFrom = view.findViewById(R.id.imgFrom);
        ListView listView = view.findViewById(R.id.lvMenu);
        TextView paym = view.findViewById(R.id.tv_payment);
        paym.setTypeface(paym.getTypeface(), Typeface.BOLD);
        TextView add = view.findViewById(R.id.MoneyAdd);
        add.setTypeface(add.getTypeface(), Typeface.BOLD);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView From = view.findViewById(R.id.tv_nameFrom);
        TextView Arrive = view.findViewById(R.id.tv_nameArrive);
        From.setTypeface(From.getTypeface(), Typeface.BOLD);
        Arrive.setTypeface(Arrive.getTypeface(), Typeface.BOLD);

        // Without a list the single payment given to the constructor is shown.
        if (list == null) {
            // An empty picture path shows the bundled placeholder; otherwise Glide loads the path,
            // crops it to a circle and applies a fixed signature to its cache key.
            if (!picture.equals("")) {
                Glide.with(mContext).load(picture).apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.signatureOf(new IntegerVersionSignature(0))).into(proFrom);
            } else {
                proFrom.setImageResource(R.mipmap.man_user);
            }
            // The amount is formatted with decimalFormat and followed by the Thai word for baht.
            add.setText(decimalFormat.format(payment) + " บาท");
            // The time must match the input pattern with milliseconds; the output puts
            // hours.minutes and a Thai marker before day/month/year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sdf = new SimpleDateFormat("HH.mm น. dd/MM/yyyy");
            String convertDateTime = "";
            // If parsing fails the stack trace is printed and the date view gets an empty string.
            try {
                convertDateTime = sdf.format(simpleDateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvDate.setText(convertDateTime);
            From.setText(name + " " + lastname);
            Arrive.setText(shopName);
        }

        // Every entry writes into the same views, so after the loop they hold the last entry's
        // values; an empty list leaves them as inflated.
        for (int i = 0; list != null && i < list.size(); i++) {
            String proFromPath = list.get(i).getPicture();

            if (!proFromPath.equals("")) {
                Glide.with(mContext).load(proFromPath).apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.signatureOf(new IntegerVersionSignature(0))).into(proFrom);
            } else {
                proFrom.setImageResource(R.mipmap.man_user);
            }
            add.setText(decimalFormat.format(list.get(i).getPayment()) + " บาท");
            String payment_Time = list.get(i).getTime()+"";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sdf = new SimpleDateFormat("HH.mm น. dd/MM/yyyy");

            // The entry's time is converted by Utils.convertDate2XMLDate into a string, which is
            // then parsed with the same pattern as the single-payment path.
            payment_Time = Utils.convertDate2XMLDate(list.get(i).getTime());
            String convertDateTime = "";
            try {
                convertDateTime = sdf.format(simpleDateFormat.parse(payment_Time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvDate.setText(convertDateTime);
            From.setText(list.get(i).getName() + " " + list.get(i).getLastname());
            Arrive.setText(list.get(i).getShop_name());
        }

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

    public void setReceiptDialogListener(ReceiptDialogListener receiptDialogListener) {
        this.receiptDialogListener = receiptDialogListener;
    }

    public interface ReceiptDialogListener {
        void onPressCash();

    }
}
