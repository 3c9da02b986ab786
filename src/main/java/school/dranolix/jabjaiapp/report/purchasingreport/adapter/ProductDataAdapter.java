/*
 * Supplies ListView rows for the products in one purchase, each with the name, an "X n" quantity
 * and a line total followed by a currency label. The constructor picks the currency label from
 * string resources once, by the user's language. getView reuses a recycled row when the ListView
 * passes one, otherwise it inflates a new one, and then fills the row's TextViews from the list
 * entry at that position. getItemId returns the position itself, so ids follow positions rather
 * than items.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ProductDataAdapter extends BaseAdapter {
    private Context context;
    private List<ProductListDataModel> dataModelList;
    private String paymentTitleText;
    /**
     * Stays null when the user language is neither TH nor EN, and getView then appends the text
     * "null" after each total.
     */
    private String currentyBathText;
    private DecimalFormat intFormat = new DecimalFormat("#,###,###");
    private DecimalFormat doubleFormat = new DecimalFormat("#,###,###.##");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public ProductDataAdapter(Context context, List<ProductListDataModel> dataModelList){
        this.context = context;
        this.dataModelList = dataModelList;

        // Language is read only here, so a later language change shows only after a new adapter is
        // built.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            currentyBathText = context.getString(R.string.currency_baht);
            paymentTitleText = "ซื้อสินค้า";
        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            currentyBathText = context.getString(R.string.currency_baht_eng);
            paymentTitleText = "\u0e34Purchase";
        }
    }

    @Override
    public int getCount() {
        return this.dataModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The ListView passes back an earlier row in view for reuse; a new row is inflated only
        // when view is null.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.product_list_layout, null);
        }

        // No holder is stored on the row, so each getView looks the TextViews up again by id.
        ProductListDataModel productListDataModel = (ProductListDataModel) getItem(position);
        String number = String.valueOf(productListDataModel.getProductDataAmount());

        RelativeLayout secondLayout = (RelativeLayout) view.findViewById(R.id.second_click);
        TextView nameTextView = (TextView) view.findViewById(R.id.product_name);
        TextView numberTextView = (TextView) view.findViewById(R.id.product_number);
        TextView totalTextView = (TextView) view.findViewById(R.id.product_total);

        nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
        numberTextView.setTypeface(numberTextView.getTypeface(), Typeface.BOLD);
        totalTextView.setTypeface(totalTextView.getTypeface(), Typeface.BOLD);

        nameTextView.setText(productListDataModel.getProductDataName());
        // Quantity is prefixed, e.g. amount 3 shows "X 3".
        numberTextView.setText("X " +number);

        // e.g. amount 2 and price 35.5 give 71.0, and amount 2 and price 12.25 give 24.5.
        double total = productListDataModel.getProductDataAmount() * productListDataModel.getProductDataPrice();

        // When Utils.isInteger accepts the total, it is cast to int and printed ungrouped, e.g.
        // "71" then the label; other totals go through doubleFormat, e.g. "24.5" then the label.
        if(Utils.isInteger(total)) {
            totalTextView.setText((int)(total)+ " " + currentyBathText);
        } else {
            totalTextView.setText(doubleFormat.format(total)+ " " + currentyBathText);
        }

        return view;
    }
}
