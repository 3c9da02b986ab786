/*
 * Feeds a ListView with one row per NumBerModel, showing the product name, amount and price in
 * bold. The constructor stores the list and picks a currency label in the user's language. getView
 * fills each row directly from the list by position.
 */
package school.dranolix.jabjaiapp.shopping.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.model.tuitionfee.PaymentFeeModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class MenuPaymentsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NumBerModel> paymentdate;
    private PaymentFeeModel paymentFeeDaos;
    private String currencyText;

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
     * The list is kept by reference, so changes to it appear only after notifyDataSetChanged.
     */
    public MenuPaymentsListAdapter(Context context, List<NumBerModel> paymentdate) {
        this.mContext = context;
        this.paymentdate = paymentdate;
        loadStringResource();
    }

    @Override
    public int getCount() {
        // The count is the list size, and 0 for an empty list. The list must not be null.
        int count = 0;
        if (paymentdate.size() != 0) {
            count = paymentdate.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when one is supplied. Inflating with a null parent means the XML
        // root's layout params are not applied.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_menu2, null);
        }
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_amount = (TextView) view.findViewById(R.id.tvAmount);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_name.setTypeface(tv_name.getTypeface(), Typeface.BOLD);
        tv_amount.setTypeface(tv_amount.getTypeface(), Typeface.BOLD);
        tv_price.setTypeface(tv_price.getTypeface(), Typeface.BOLD);

        tv_name.setText(paymentdate.get(i).getProductName());
        // Prefixing "" turns the numeric value into a String, so setText receives text and does
        // not try to resolve the value as a resource id.
        tv_amount.setText("" + paymentdate.get(i).getAmount());
        tv_price.setText("" + paymentdate.get(i).getPrice());
        return view;
    }
}
