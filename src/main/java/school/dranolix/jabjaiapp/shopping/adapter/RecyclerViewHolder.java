/*
 * Holds the icon, name, price and lin_2 views of one row for RecyclerAdapter. It passes every tap
 * and long press on the row to one ItemClickListener, with the row's adapter position and a
 * long-press flag. The adapter sets that listener on each bind, before the row can be tapped.
 */
package school.dranolix.jabjaiapp.shopping.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.shopping.ItemClickListener;

class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

    public ImageView img_listview;
    public TextView tv_name,tv_price;
    public LinearLayout lin_2;
    private ItemClickListener itemClickKistener;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        img_listview = (ImageView) itemView.findViewById(R.id.img_listview);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        lin_2 = (LinearLayout)itemView.findViewById(R.id.lin_2);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setItemClickKistener(ItemClickListener itemClickKistener) {
        this.itemClickKistener = itemClickKistener;
    }

    /**
     * getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed or layout
     * is still pending, and the listener receives that value as is.
     */
    @Override
    public void onClick(View view) {
        //false บอกได้เลยว่ามันไม่ใช่ onLongClick มันจะ call item nomal ขึ้นมา
        itemClickKistener.onClick(view,getAdapterPosition(),false);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is reported with isLongClick true. Returning true consumes it, so no
        // normal onClick follows on release.
        itemClickKistener.onClick(v, getAdapterPosition(),true);
        return true;
    }

}
