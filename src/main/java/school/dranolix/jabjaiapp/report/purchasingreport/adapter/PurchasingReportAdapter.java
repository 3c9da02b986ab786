/*
 * Lists a shop's purchases in a ListView, one row per payment, with the shop name, the payment
 * time and a summary line that adds up every product in that payment. Each row also holds a nested
 * ListView fed by a fresh ProductDataAdapter over that payment's products. That list is sized by
 * Utils to its children and hidden, along with a second layout, on every bind. Title and currency
 * texts are fixed by the user's language in the constructor, while getView checks the language
 * again for the time suffix.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.report.purchasingreport.model.PurchasingReportDataModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PurchasingReportAdapter extends BaseAdapter {
    private Context context;
    private List<PurchasingReportDataModel> purchasingReportDataModels;
    private String paymentTitleText;
    private String currentyBathText;
    private DecimalFormat intFormat = new DecimalFormat("#,###,###");
    private DecimalFormat doubleFormat = new DecimalFormat("#,###,###.##");
    /**
     * 24-hour clock with seconds, e.g. a payment at 2:05:09 PM shows "14:05:09".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private String dataText;

    public PurchasingReportAdapter(Context context, List<PurchasingReportDataModel> purchasingReportDataModels){
        this.context = context;
        this.purchasingReportDataModels = purchasingReportDataModels;

        // With a language other than TH or EN, both texts stay null and the summary line shows
        // "null" in their place.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            currentyBathText = context.getString(R.string.currency_baht);
            paymentTitleText = "ซื้อสินค้า";
        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            currentyBathText = context.getString(R.string.currency_baht_eng);
            paymentTitleText = "Purchase";
        }
    }

    @Override
    public int getCount() {
        return this.purchasingReportDataModels.size();
    }

    @Override
    public Object getItem(int position) {
        return this.purchasingReportDataModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows handed back by the ListView are reused; only a null view leads to inflating a new
        // row.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.product_data_list, null);
        }

        PurchasingReportDataModel purchasingReportDataModel = (PurchasingReportDataModel) getItem(position);

        TextView shopTextView = (TextView) view.findViewById(R.id.shop_data);
        TextView timeTextView = (TextView) view.findViewById(R.id.time_data);
        TextView dataTextView = (TextView) view.findViewById(R.id.price_data);

        LinearLayout firstLayout = (LinearLayout) view.findViewById(R.id.secondLayout);
        ListView productlistview = (ListView) view.findViewById(R.id.product_list);

        // Both the detail layout and the nested product list are set GONE on every bind, so a
        // recycled row never keeps a visible state from its previous position.
        firstLayout.setVisibility(View.GONE);

        // A new ProductDataAdapter is built on each bind, and the list height is measured from its
        // children before the list is hidden.
        productlistview.setAdapter(new ProductDataAdapter(this.context, purchasingReportDataModel.getProductListDataModelList()));
        Utils.setListViewHeightBasedOnChildren(productlistview);
        productlistview.setVisibility(View.GONE);

        shopTextView.setTypeface(shopTextView.getTypeface(), Typeface.BOLD);
        timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);
        dataTextView.setTypeface(dataTextView.getTypeface(), Typeface.BOLD);

        shopTextView.setText(purchasingReportDataModel.getPaymentShop());

        // Only the Thai setting adds a suffix after the time; any other language shows the bare
        // time.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            timeTextView.setText(dateFormat.format(purchasingReportDataModel.getPaymentDate())+ " น.");
        } else {
            timeTextView.setText(dateFormat.format(purchasingReportDataModel.getPaymentDate()));
        }

        // Sum of amount times price over all products, starting from 0.0, so a payment with no
        // products totals 0.0; items (2, 10.0) and (1, 5.5) give 25.5.
        double dataPrice = 0.0;

        for (int i = 0 ; i < purchasingReportDataModel.getProductListDataModelList().size() ; i++) {
            ProductListDataModel productListDataModel = purchasingReportDataModel.getProductListDataModelList().get(i);
            dataPrice = dataPrice + (productListDataModel.getProductDataAmount() * productListDataModel.getProductDataPrice());
        }

        // When Utils.isInteger accepts the sum, it is cast to int and printed ungrouped between
        // the title and the currency label; other sums pass through doubleFormat, so 25.5 shows as
        // the title, "25.5", then the label.
        if(Utils.isInteger(dataPrice)) {
            dataTextView.setText(paymentTitleText + " " + (int)dataPrice + " " + currentyBathText);
        } else {
            dataTextView.setText(paymentTitleText + " " + doubleFormat.format(dataPrice) + " " + currentyBathText);
        }

        return view;
    }
}
