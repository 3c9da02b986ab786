/*
 * Holds one tuition card's views and number formats for PaymentTuitionAdapter, and turns taps and
 * long presses on the whole card into ItemClickListener calls. The constructor caches the views
 * and registers the holder for both gestures. The adapter must call setItemClickKistener while
 * binding, before any gesture, because both handlers call the listener directly.
 */
package school.dranolix.jabjaiapp.tuitionfee.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.tuitionfee.ItemClickListener;

class PaymentTuitionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView tv_title_payment, tv_status, tv_school_year, tv_TotalPayout, tv_payment_lssued_date, tv_payment_due_date;
    public View view_payment;
    /**
     * Replaced on each bind by PaymentTuitionAdapter and invoked by both gesture handlers.
     */
    private ItemClickListener itemClickKistener;
    /**
     * Formats read by the adapter: .00 always gives two decimals, .## gives up to two, and 0.##
     * forces a leading zero.
     */
    public DecimalFormat fullDecimalFormat = new DecimalFormat("#,###,###.00");
    public DecimalFormat halfDecimalFormat = new DecimalFormat("#,###,###.##");
    public DecimalFormat zeroDecimalFormat = new DecimalFormat("0.##");
    public PaymentTuitionViewHolder(View inV) {
        super(inV);
        view_payment = inV.findViewById(R.id.view_payment);
        tv_title_payment = (TextView) inV.findViewById(R.id.tv_payment);
        tv_status = (TextView) inV.findViewById(R.id.tv_status);
        tv_school_year = (TextView) inV.findViewById(R.id.tv_school_year);
        tv_TotalPayout = (TextView) inV.findViewById(R.id.tv_TotalPayout);
        tv_payment_lssued_date = (TextView) inV.findViewById(R.id.tv_payment_lssued_date);
        tv_payment_due_date = (TextView) inV.findViewById(R.id.tv_payment_due_date);

        // The whole card is the touch target for both gestures.
        inV.setOnClickListener(this);
        inV.setOnLongClickListener(this);
    }

    public void setItemClickKistener(ItemClickListener itemClickKistener) {
        this.itemClickKistener = itemClickKistener;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition gives the row's position at click time, which may differ from the
        // position it was bound at if the list moved.
        itemClickKistener.onClick(view, getAdapterPosition(), false);
    }

    /**
     * A long press is reported with isLongClick true. Returning true consumes it, so releasing
     * the press does not also fire onClick.
     */
    @Override
    public boolean onLongClick(View view) {
        itemClickKistener.onClick(view, getAdapterPosition(), true);
        return true;
    }
}
