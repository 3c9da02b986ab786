/*
 * Binds ProductModel items to RecyclerView rows with an add panel and a count badge. A short tap
 * on a row toggles its add panel. Tapping the panel raises that product's count in numBerDaoList,
 * updates the row, and passes a NumBerModel with id, name, count and price to
 * productFragment.setAmount. numBerDaoList outlives individual rows, which lets onBindViewHolder
 * show the right count when a view is reused.
 */
package school.dranolix.jabjaiapp.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.model.shopping.ProductModel;
import school.dranolix.jabjaiapp.shopping.ItemClickListener;
import school.dranolix.jabjaiapp.shopping.ProductFragment;

public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    private Context context;
    /**
     * Scratch fields reused by every click. Amount ends up holding the most recent count.
     */
    NumBerModel numBerModel;
    private String shopId = "shop_id";
    int ProductID = 0;
    int Amount = 0;
    private List<ProductModel> productModels;
    ProductFragment productFragment = new ProductFragment();
    /**
     * Holds one copy per product that has been added, matched by product id. Its number field is
     * the running count.
     */
    public List<ProductModel> numBerDaoList = new ArrayList<>();

    public ProductAdapter(Context context, List<ProductModel> productModels) {
        this.context = context;
        this.productModels = productModels;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false lets the row use its layout params
        // while RecyclerView does the attaching.
        View renderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu,parent,false);
        return new ProductViewHolder(renderView);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        holder.img_listview.setImageResource(R.mipmap.ic_shopping_cart_orange);
        holder.tv_name.setText(productModels.get(position).getProductName());
        holder.tv_price.setText(productModels.get(position).getPrice()+"");
        // A recycled row shows this product's stored count and starts with its add panel closed.
        int count = 0;
        for (int j = 0; j < numBerDaoList.size(); j++) {
            if (productModels.get(position).getProductId() == numBerDaoList.get(j).getProductId()) {
                count = numBerDaoList.get(j).getNumber();
            }
        }
        holder.etNumber.setText(count > 0 ? "" + count : "");
        holder.tv_number.setText(count > 0 ? "x" + count : "");
        holder.tv_number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.list_add.setVisibility(View.GONE);
        // Only short clicks are handled; long clicks are ignored.
        holder.setItemClickKistener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (!isLongClick){
                    setOnOff(holder);
                }
            }
        });
        holder.list_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the product is already in numBerDaoList, its stored number is raised by one
                // and written back, so 2 becomes 3 and the row shows "3" and "x3". Otherwise
                // Amount is 1 and a copy of the product is appended.
                boolean matchCode = false;
                // The loop does not break. Entries are appended only when no id matched, which
                // keeps one entry per id.
                for(int j = 0;j<numBerDaoList.size();j++){
                  if(productModels.get(position).getProductId() == numBerDaoList.get(j).getProductId()){
                      Amount = numBerDaoList.get(j).getNumber();
                      Amount++;
                      holder.etNumber.setText(""+Amount);
                      holder.tv_number.setText("x" + Amount);
                      numBerDaoList.get(j).setNumber(Amount);
                      matchCode = true;
                  }
                }
                if (!matchCode){
                    Amount = 0;
                    Amount++;
                    holder.etNumber.setText(""+Amount);
                    holder.tv_number.setText("x" + Amount);
                    ProductModel productModel = new ProductModel(productModels.get(position).getProductId()
                            , productModels.get(position).getProductName()
                            ,productModels.get(position).getPrice()
                            ,productModels.get(position).getBarcode()
                            ,productModels.get(position).getPicture());
                    numBerDaoList.add(productModel);
                }
                // Reports the new count to productFragment in both branches.
                numBerModel = new NumBerModel(productModels.get(position).getProductId(), productModels.get(position).getProductName(), Amount,productModels.get(position).getPrice());
                productFragment.setAmount(numBerModel);

                 // The count is now at least 1, so the badge is always shown.
                 holder.tv_number.setVisibility(View.VISIBLE);


            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /*HandletOnOFF*/
    private void setOnOff(ProductViewHolder holder) {
        // Any state other than GONE, including INVISIBLE, is treated as open and becomes GONE.
        if (holder.list_add.getVisibility() == View.GONE){
            holder.list_add.setVisibility(View.VISIBLE);

        }else {
            holder.list_add.setVisibility(View.GONE);
        }
    }

    /*SetNumber*/
    private void setNumber(ProductViewHolder holder,int position,int Amount){
        if (Amount>0){
            holder.tv_number.setVisibility(View.VISIBLE);
            numBerModel = new NumBerModel(productModels.get(position).getProductId(),productModels.get(position).getProductName(),Amount,productModels.get(position).getPrice());
            productFragment.setAmount(numBerModel);
        }else {
            holder.tv_number.setVisibility(View.GONE);
            numBerModel = new NumBerModel(productModels.get(position).getProductId(),productModels.get(position).getProductName(),0,productModels.get(position).getPrice());
            productFragment.setAmount(numBerModel);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows productModels, which is held by reference.
        return productModels.size();
    }

}
