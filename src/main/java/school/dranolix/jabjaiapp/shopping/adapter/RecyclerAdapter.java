/*
 * Binds a list of ShopModel entries into rows built from list_item_menu. Each row shows a fixed
 * store icon and the shop name in bold, with the lin_2 block and the price hidden. The list is
 * kept as passed in, and getItemCount reads its size on every call, so the caller's later edits
 * show once the adapter is notified.
 */
package school.dranolix.jabjaiapp.shopping.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.shopping.ShopModel;
import school.dranolix.jabjaiapp.shopping.ItemClickListener;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context context;
    private List<ShopModel> shopModels;
    private String shopId = "shop_id";

    public RecyclerAdapter(Context context, List<ShopModel> shopModels) {
        this.context = context;
        this.shopModels = shopModels;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu,parent,false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Holders are reused, so every view is set on each bind rather than once. Typeface.BOLD is
        // applied on top of the view's current typeface.
        holder.img_listview.setImageResource(R.mipmap.ic_store);
        holder.tv_name.setText(shopModels.get(position).getShopName());
        holder.tv_name.setGravity(Gravity.CENTER_VERTICAL);
        holder.tv_name.setTypeface(holder.tv_name.getTypeface(), Typeface.BOLD);
        holder.lin_2.setVisibility(View.GONE);
        holder.tv_price.setVisibility(View.GONE);

        //Event Click for item list
        holder.setItemClickKistener(new ItemClickListener() {

            // Each bind replaces the listener from the holder's previous binding, so the holder's
            // click handlers always have one to call.
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return shopModels.size();
    }

}
