/*
 * Shows products as an expandable list on the receipt screen. Each ProductModel parent row shows a
 * name, a price and an ordered count. Each NumBerModel child row shows a count with add and delete
 * buttons. Counts are kept in numBerModelList, which takes over the static
 * ProductFragment.numBerModel list whenever that list is non-empty, so both then share the same
 * entries. Every button press updates the matching entry and sends the new count, as a new
 * NumBerModel, to the shown ProductFragment. Amount is a single field shared by all rows, holding
 * only the last count read or changed.
 */
package school.dranolix.jabjaiapp.shopping.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.model.shopping.ProductModel;
import school.dranolix.jabjaiapp.shopping.ProductFragment;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import school.dranolix.jabjaiapp.shopping.ViewHolder.TitleChildViewHolder;
import school.dranolix.jabjaiapp.shopping.ViewHolder.TitleParentViewHolder;
import school.dranolix.jabjaiapp.utils.UserData;

public class MyAdapter extends ExpandableRecyclerAdapter<TitleParentViewHolder,TitleChildViewHolder> {

    private static String TAG = "MyAdapter";

    LayoutInflater inflater = null;
    int Amount = 0;
    int ProductID = 0;
    ProductFragment productFragment;
    /**
     * This starts as the adapter's own empty list. Once a bind finds the fragment's list
     * non-empty, it becomes that same list object, so adds and amount changes made here show up in
     * the fragment's list too.
     */
    public List<NumBerModel> numBerModelList = new ArrayList<>();
    String amountText;
    String bahtText;

    public MyAdapter(Context context,List<ParentObject> parentObjectList) {
        super(context, parentObjectList);
        // The context must be a TheReceiptActivity whose current fragment is a ProductFragment;
        // otherwise these casts throw ClassCastException.
        productFragment = (ProductFragment) ((TheReceiptActivity) context).getCurrentFragment();
        // The inflater is created only for a non-null list, and both create methods depend on it.
        if (parentObjectList!= null){
            inflater = LayoutInflater.from(context);
        }
        // Thai users get Thai labels, and every other language gets the English ones.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            amountText = "จำนวน";
            bahtText = "บาท";
        } else {
            amountText = "Amount";
            bahtText = "Baht";
        }
    }

    @Override
    public TitleParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {

        View recipeView = inflater.inflate(R.layout.list_item_menu, viewGroup, false);
        return new TitleParentViewHolder(recipeView);
    }

    @Override
    public TitleChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {

        View ingredientView = inflater.inflate(R.layout.list_add_number, viewGroup, false);
        return new TitleChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(TitleParentViewHolder titleParentViewHolder, int position, Object parentObject) {

        // Parent objects must be ProductModel. The price is shown with the baht word after it, and
        // the count is shown after "X ".
        ProductModel productModel = (ProductModel) parentObject;

        titleParentViewHolder.img_listview.setImageResource(R.mipmap.ic_shopping_cart_orange);
        titleParentViewHolder.tv_name.setText(productModel.getProductName());
        titleParentViewHolder.tv_price.setText(productModel.getPrice()+" "+bahtText);
        titleParentViewHolder.tv_number.setText("X "+productModel.getNumber());

        titleParentViewHolder.tv_name.setTypeface(titleParentViewHolder.tv_name.getTypeface(),Typeface.BOLD);
        titleParentViewHolder.tv_price.setTypeface(titleParentViewHolder.tv_price.getTypeface(),Typeface.BOLD);

    }

    @Override
    public void onBindChildViewHolder(TitleChildViewHolder titleChildViewHolder, int i, Object childObject) {

        // A one-element array lets the click listeners below assign the model they send, because
        // captured locals must be effectively final.
        final NumBerModel[] numBerModel = {null};
        NumBerModel dao = (NumBerModel) childObject;
        boolean matchCode = false;

        titleChildViewHolder.amountNumber.setTypeface(titleChildViewHolder.amountNumber.getTypeface(),Typeface.BOLD);
        titleChildViewHolder.amountNumber.setText(amountText);

        ProductID = 0;

        // The fragment's list is adopted only when it is non-empty; an empty one leaves the
        // current list in place.
        if (ProductFragment.numBerModel.size() != 0) {
            numBerModelList = ProductFragment.numBerModel;
        }

        // Shows the stored amount for this product id. If several entries match, the last one
        // wins; with no match, the row shows 0.
        for(int j = 0;j<numBerModelList.size();j++){
            if(dao.getProduct_id() == numBerModelList.get(j).getProduct_id()){
                Amount = numBerModelList.get(j).getAmount();
                titleChildViewHolder.etNumber.setText(""+Amount);
                matchCode = true;
            }
        }
        if (!matchCode){
            Amount = 0;
            titleChildViewHolder.etNumber.setText(""+Amount);
        }

        // Add: a matching entry goes up by one, so a stored 2 becomes 3 both on screen and in the
        // list. With no entry, this child model itself is set to 1 and appended.
        titleChildViewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean matchCode = false;
                for(int j = 0;j<numBerModelList.size();j++){
                    if(dao.getProduct_id() == numBerModelList.get(j).getProduct_id()){
                        Amount = numBerModelList.get(j).getAmount();
                        Amount++;
                        titleChildViewHolder.etNumber.setText(""+Amount);
                        numBerModelList.get(j).setAmount(Amount);
                        matchCode = true;
                    }
                }

                if (!matchCode){
                    Amount = 0;
                    Amount++;
                    titleChildViewHolder.etNumber.setText(""+Amount);
                    dao.setAmount(Amount);
                    numBerModelList.add(dao);
                }

                // Reports the resulting amount to productFragment, the product screen the activity
                // shows.
                numBerModel[0] = new NumBerModel(dao.getProduct_id(),dao.getProductName(),Amount,dao.getPrice());
                productFragment.setAmount(numBerModel[0]);
            }
        });
        // Delete: a matching entry goes down by one but never below 0, so 0 stays 0. With no
        // entry, the child model is appended unchanged and the row shows 0.
        titleChildViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean matchCode = false;
                for(int j = 0;j<numBerModelList.size();j++){
                    if(dao.getProduct_id() == numBerModelList.get(j).getProduct_id()){
                        Amount = numBerModelList.get(j).getAmount();
                        if (Amount > 0) {
                            Amount--;
                        }
                        titleChildViewHolder.etNumber.setText(""+Amount);
                        numBerModelList.get(j).setAmount(Amount);
                        matchCode = true;
                    }
                }
                if (!matchCode){
                    Amount = 0;
                    titleChildViewHolder.etNumber.setText(""+Amount);
                    numBerModelList.add(dao);
                }

                // The fragment gets the new count after every press, 0 included.
                if (Amount == 0) {
                    numBerModel[0] = new NumBerModel(dao.getProduct_id(),dao.getProductName(),Amount,dao.getPrice());
                    productFragment.setAmount(numBerModel[0]);
                } else {
                    numBerModel[0] = new NumBerModel(dao.getProduct_id(),dao.getProductName(),Amount,dao.getPrice());
                    productFragment.setAmount(numBerModel[0]);
                }
            }
        });
    }
}
