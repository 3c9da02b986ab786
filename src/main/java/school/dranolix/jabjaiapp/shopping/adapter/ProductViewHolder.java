/*
 * Holds the views of one product row and sends every tap and long press on the whole row to one
 * ItemClickListener. Each event carries the row's adapter position and a flag that tells the two
 * kinds of press apart. setItemClickKistener must run before the row can be tapped, because both
 * handlers call the listener without a check.
 */
package school.dranolix.jabjaiapp.shopping.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.shopping.ItemClickListener;

class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

    public ImageView img_listview,img_add,img_delete;
    public TextView tv_name,tv_price,tv_number,etNumber;
    public RelativeLayout list_add;
    private ItemClickListener itemClickKistener;

    public ProductViewHolder(View itemView) {
        super(itemView);
        img_listview = itemView.findViewById(R.id.img_listview);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_number = itemView.findViewById(R.id.tv_number);
        list_add = itemView.findViewById(R.id.list_add);
        etNumber = itemView.findViewById(R.id.etNumber);
        img_add = itemView.findViewById(R.id.img_add);
        img_delete = itemView.findViewById(R.id.img_delete);

        // The constructor runs once per holder, so this only sets the starting state; a recycled
        // holder keeps whatever visibility was set on it later.
        list_add.setVisibility(View.GONE);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setItemClickKistener(ItemClickListener itemClickKistener) {
        this.itemClickKistener = itemClickKistener;
    }

    /**
     * getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the item was removed or its
     * layout is still pending, and the listener receives -1 as is.
     */
    @Override
    public void onClick(View view) {
        //false บอกได้เลยว่ามันไม่ใช่ onLongClick มันจะ call item nomal ขึ้นมา
        itemClickKistener.onClick(view,getAdapterPosition(),false);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is reported with isLongClick true. Returning true consumes it, so no
        // normal click follows on release.
        itemClickKistener.onClick(v, getAdapterPosition(),true);
        return true;
    }

}
