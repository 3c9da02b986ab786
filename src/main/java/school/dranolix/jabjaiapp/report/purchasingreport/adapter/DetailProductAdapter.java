/*
 * Binds purchased product lines to RecyclerView rows, each showing the product name, the quantity
 * and a line total computed as price times amount. onCreateViewHolder inflates the row layout, and
 * the ViewHolder looks up its three TextViews once. onBindViewHolder then fills those views from
 * the list entry at that position. The adapter reads the list it is given directly, so
 * getItemCount and binding both follow whatever that list holds at the time.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.utils.Utils;

public class DetailProductAdapter extends RecyclerView.Adapter<DetailProductAdapter.ViewHolder> {
    private Context context;
    private List<ProductListDataModel> productListDataModelList;
    /**
     * Groups thousands and keeps at most two decimals, rounding half-even by default, so 1234.567
     * becomes "1,234.57".
     */
    private DecimalFormat doubleFormat = new DecimalFormat("#,###,###.##");

    public DetailProductAdapter(Context context, List<ProductListDataModel> productListDataModelList) {
        this.context = context;
        this.productListDataModelList = productListDataModelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.adapter_detail_product_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductListDataModel productListDataModel = this.productListDataModelList.get(position);
        // Bold is set again on every bind, so recycled rows keep the style whatever position they
        // held before.
        holder.nameTextView.setTypeface(holder.nameTextView.getTypeface(), Typeface.BOLD);
        holder.amountTextView.setTypeface(holder.amountTextView.getTypeface(), Typeface.BOLD);
        holder.priceTextView.setTypeface(holder.priceTextView.getTypeface(), Typeface.BOLD);

        // Line total, e.g. price 12.5 and amount 3 give 37.5.
        double price = productListDataModel.getProductDataPrice() * productListDataModel.getProductDataAmount();

        holder.nameTextView.setText(productListDataModel.getProductDataName());
        holder.amountTextView.setText(String.valueOf(productListDataModel.getProductDataAmount()));

        // When Utils.isInteger accepts the total, it is cast to int and printed without grouping,
        // so 20.0 shows "20" and 1500.0 shows "1500"; otherwise doubleFormat adds grouping and up
        // to two decimals, so 37.5 shows "37.5".
        if(Utils.isInteger(price)){
            holder.priceTextView.setText(String.valueOf((int)price));
        } else {
            holder.priceTextView.setText(doubleFormat.format(price));
        }
    }

    @Override
    public int getItemCount() {
        return this.productListDataModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private TextView amountTextView;
        private TextView priceTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.product_name);
            amountTextView = (TextView) itemView.findViewById(R.id.amount_data);
            priceTextView = (TextView) itemView.findViewById(R.id.product_price);
        }
    }
}
