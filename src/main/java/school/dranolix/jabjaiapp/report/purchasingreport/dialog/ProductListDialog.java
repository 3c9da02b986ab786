/*
 * Builds a cancelable, title-less pop-up that lists the products of one order. The constructor
 * chooses header and close-button labels from the user's language, then createDialog inflates
 * dialog_list_data, bolds and fills the four headers, makes the button dismiss the dialog, and
 * binds a ProductDataAdapter to the given list. The Dialog is built once in the constructor, and
 * show and dismiss only forward to it, so the labels and list are fixed for the dialog's lifetime.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.purchasingreport.adapter.ProductDataAdapter;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class ProductListDialog {

    private Context context;
    private List<ProductListDataModel> dataModelList;
    private Dialog mDialog;
    private ProductDataAdapter adapter;
    private ListView listView;

    private View.OnClickListener mHandler;

    private String orderText;
    private String productText;
    private String amountText;
    private String priceText;

    private String btnCloseText;

    public ProductListDialog(Context context, List<ProductListDataModel> dataModelList) {
        this.context = context;
        this.dataModelList = dataModelList;
        // Labels are set only for the TH and EN values; for any other language they stay null. The
        // headers are literals, while the close text comes from a string resource for each
        // language.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            orderText = "รายการสั่งซื้อ";
            productText = "รายการ";
            amountText = "จำนวน";
            priceText = "ราคา";
            btnCloseText = context.getString(R.string.btn_close);
        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            orderText = "Order List";
            productText = "Product";
            amountText = "Amount";
            priceText = "Price";
            btnCloseText = context.getString(R.string.btn_close_eng);
        }

        // Must run after the labels are chosen, because createDialog copies them into the views.
        createDialog();
    }


    private void createDialog() {

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw its own background in
        // place of the default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent; setContentView attaches the view to the dialog later.
        View dialogView = inflater.inflate(R.layout.dialog_list_data, null);

        TextView orderTitleView = dialogView.findViewById(R.id.order_title);
        TextView productNameTitleView = dialogView.findViewById(R.id.product_name_title);
        TextView productAmountTitleView = dialogView.findViewById(R.id.product_amount_title);
        TextView productPriceTitleView = dialogView.findViewById(R.id.product_price_title);

        Button button = dialogView.findViewById(R.id.btnUpdate);

        // Passing the current typeface keeps the layout's font family and only adds the bold
        // style.
        orderTitleView.setTypeface(orderTitleView.getTypeface(), Typeface.BOLD);
        productNameTitleView.setTypeface(productNameTitleView.getTypeface(), Typeface.BOLD);
        productAmountTitleView.setTypeface(productAmountTitleView.getTypeface(), Typeface.BOLD);
        productPriceTitleView.setTypeface(productPriceTitleView.getTypeface(), Typeface.BOLD);

        orderTitleView.setText(orderText);
        productNameTitleView.setText(productText);
        productAmountTitleView.setText(amountText);
        productPriceTitleView.setText(priceText);

        button.setText(btnCloseText);

        // The view with id btnUpdate serves as the close button in this dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        listView = dialogView.findViewById(R.id.product_list);
        // The adapter receives the same list reference that was given to the constructor.
        adapter = new ProductDataAdapter(context, dataModelList);
        listView.setAdapter(adapter);

        mDialog.setContentView(dialogView);

    }

    /**
     * Can be called again after dismiss, and it shows the same dialog instance.
     */
    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
