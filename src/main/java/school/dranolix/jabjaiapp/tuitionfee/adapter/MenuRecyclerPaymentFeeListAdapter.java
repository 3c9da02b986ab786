/*
 * Shows fee items (Product) in a RecyclerView as rows holding a name and a price with a currency
 * suffix. The constructor keeps the caller's list by reference and sets the currency label once
 * from the user's language. onCreateViewHolder inflates each row, ViewHolder caches its two
 * TextViews, and onBindViewHolder fills them from the product at that position.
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
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.tuitionfee.PaymentFeeModel;
import school.dranolix.jabjaiapp.model.tuitionfee.Product;
import school.dranolix.jabjaiapp.model.tuitionfee.paymentDateModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class MenuRecyclerPaymentFeeListAdapter extends RecyclerView.Adapter<MenuRecyclerPaymentFeeListAdapter.ViewHolder> {

    private Context mContext;
    private List<Product> productList;
    private List<paymentDateModel> paymentdate;
    private PaymentFeeModel paymentFeeDaos;
    /**
     * Only TH and EN assign this label, so with another language it stays null and each price is
     * followed by the text "null".
     */
    private String currencyText;
    private DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
    public DecimalFormat fullDecimalFormat = new DecimalFormat("#,###,###.00");
    public DecimalFormat halfDecimalFormat = new DecimalFormat("#,###,###.##");
    public DecimalFormat zeroDecimalFormat = new DecimalFormat("0.##");

    public MenuRecyclerPaymentFeeListAdapter(Context mContext, List<Product> productList) {
        this.mContext = mContext;
        this.productList = productList;
        loadStringResource();
    }

    private void loadStringResource() {
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        currencyText = mContext.getString(R.string.profile_currency);
    }

    private void loadStringEN() {
        currencyText = mContext.getString(R.string.profile_currency_eng);
    }

    /**
     * Caches the name and price views so that binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_price;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    @NonNull
    @Override
    public MenuRecyclerPaymentFeeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout parameters but not attached, as
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_menu_payment_fee, parent, false);
        return new MenuRecyclerPaymentFeeListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuRecyclerPaymentFeeListAdapter.ViewHolder holder, int position) {
        // The position indexes productList directly, so the list must not change without notifying
        // the adapter.
        Product paymentdateList = productList.get(position);

        // Bold is set on every bind, and the current typeface is kept so the font family stays the
        // same.
        holder.tv_name.setTypeface(holder.tv_name.getTypeface(), Typeface.BOLD);
        holder.tv_price.setTypeface(holder.tv_price.getTypeface(), Typeface.BOLD);
        holder.tv_name.setText(paymentdateList.getProduct_name());
        // Two decimals with thousands grouping in the default locale, so 25000 is shown as
        // 25,000.00 followed by the currency label.
        String formatPrice = String.format("%,.2f", Double.valueOf(paymentdateList.getProduct_price()));
        holder.tv_price.setText(formatPrice + " " + currencyText);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows; both branches amount to returning the size.
        if (productList.size() != 0){
            return productList.size();
        } else {
            return 0;
        }
    }

}
