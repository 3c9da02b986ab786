/*
 * Lists bought products, showing each product's name, its quantity and a line total (amount times
 * price) followed by a currency label. The label is picked once in the constructor from the user's
 * language. getView inflates or reuses a row and looks up its three TextViews on every bind. It
 * prints the total without decimals when it is a whole number, and otherwise with up to two
 * decimals.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.BoughtProductModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class BoughtProductOnDateListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<BoughtProductModel> products;
    /**
     * Assigned only for TH or EN; for any other language it stays null.
     */
    private String currentyBathText;
    /**
     * Up to two decimals with no trailing zeros: 12.5 prints "12.5" and 3.10 prints "3.1".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public BoughtProductOnDateListViewAdapter(Context mContext, List<BoughtProductModel> products) {
        this.mContext = mContext;
        this.products = products;
        // The language is read once here, so a later change of language needs a new adapter.
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH)
        {
            currentyBathText = mContext.getString(R.string.currency_baht);
        }else if(UserData.getUserLanguage(mContext) == UserData.Language.EN){
            currentyBathText = mContext.getString(R.string.currency_baht_eng);
        }

    }

    @Override
    public int getCount() {
        // Calls size() directly, so the list must not be null.
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bought_product_list, null);
        }

        BoughtProductModel boughtProductModel = (BoughtProductModel) getItem(position);

        TextView tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
        TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
        TextView tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);

        tvProductName.setText(boughtProductModel.getProductName());
        tvAmount.setText(String.valueOf(boughtProductModel.getAmount()));

        // The amount is widened to double before multiplying so a fractional price is kept: amount
        // 3 at price 2.5 gives 7.5.
        double total = (double) boughtProductModel.getAmount() * boughtProductModel.getPrice();

        // When Utils.isInteger accepts the total it prints as an int, so 6.0 shows "6"; otherwise
        // decimalFormat is used, so 7.5 shows "7.5".
        if(Utils.isInteger(total))
        {
            tvTotalPrice.setText(((int)total) + " "+currentyBathText);
        }else {
            tvTotalPrice.setText(decimalFormat.format(total) + " "+currentyBathText);
        }

        return convertView;
    }
}
