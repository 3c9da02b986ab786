/*
 * Lists the installments already paid on an invoice in a RecyclerView, one row per
 * paymentDateModel. The constructor keeps the caller's list by reference and picks Thai or English
 * labels once from UserData. onCreateViewHolder inflates a row, ViewHolder caches its three
 * TextViews, and onBindViewHolder fills them with a fixed label, the reformatted payment date and
 * the amount with a currency suffix. Because the list is shared, the caller must notify the
 * adapter after changing it.
 */
package school.dranolix.jabjaiapp.tuitionfee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.tuitionfee.PaymentFeeModel;
import school.dranolix.jabjaiapp.model.tuitionfee.paymentDateModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class InvoicesRecyclerPaymentListAdapter extends RecyclerView.Adapter<InvoicesRecyclerPaymentListAdapter.ViewHolder> {

    private Context mContext;
    private List<paymentDateModel> paymentdate;
    private PaymentFeeModel paymentFeeDaos;
    /**
     * Language-dependent labels, set once by loadStringResource before any row is bound.
     */
    private String paidAlready, paidOn, currencyText;
    private DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
    public DecimalFormat fullDecimalFormat = new DecimalFormat("#,###,###.00");
    public DecimalFormat halfDecimalFormat = new DecimalFormat("#,###,###.##");
    public DecimalFormat zeroDecimalFormat = new DecimalFormat("0.##");

    public InvoicesRecyclerPaymentListAdapter(Context mContext, List<paymentDateModel> paymentdate) {
        this.mContext = mContext;
        this.paymentdate = paymentdate;
        loadStringResource();
    }

    /**
     * Only TH and EN assign the labels, so any other language setting leaves all three null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        paidAlready = "ชำระแล้ว";
        paidOn = "ชำระแล้วงวดที่";
        currencyText = mContext.getString(R.string.profile_currency);
    }

    private void loadStringEN() {
        paidAlready = "Paid on";
        paidOn = "Paid #";
        currencyText = mContext.getString(R.string.profile_currency_eng);
    }

    /**
     * Caches the row's TextViews so that each bind skips a findViewById search of the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_date, tv_price;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    @NonNull
    @Override
    public InvoicesRecyclerPaymentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the layout's parameters apply.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_menu_invoices_payments, parent, false);
        return new InvoicesRecyclerPaymentListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoicesRecyclerPaymentListAdapter.ViewHolder holder, int position) {
        paymentDateModel paymentdateList = paymentdate.get(position);

        //create date format
        SimpleDateFormat formDate = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat resultDate = new SimpleDateFormat("dd/mm/yyyy");
        String formatPaymentDate;
        try {
            // Reparses the stored text with the year-first pattern and prints it with the
            // day-first one. If parsing fails, the date cell is left empty instead of aborting the
            // bind.
            formatPaymentDate = resultDate.format(formDate.parse(paymentdateList.getPaymentDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            formatPaymentDate = "";
        }

        // Bold is reapplied on every bind, and reusing the current typeface keeps the font family.
        holder.tv_name.setTypeface(holder.tv_name.getTypeface(), Typeface.BOLD);
        holder.tv_date.setTypeface(holder.tv_date.getTypeface(), Typeface.BOLD);
        holder.tv_price.setTypeface(holder.tv_price.getTypeface(), Typeface.BOLD);
        // Every row shows the same label; only the date and the amount vary between rows.
        holder.tv_name.setText(paidAlready);
        holder.tv_date.setText(formatPaymentDate);
        // The %,.2f format groups thousands and keeps exactly two decimals using the default
        // locale's separators, so 1234.5 becomes 1,234.50 in an English locale.
        String formatPrice = String.format("%,.2f", Double.valueOf(paymentdateList.getPaymentPrice()));
        holder.tv_price.setText( formatPrice +" " + currencyText);
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows; both branches amount to returning the list's size.
        if (paymentdate.size() != 0){
            return paymentdate.size();
        } else {
            return 0;
        }
    }

}
