/*
 * Holds the icon and name views of one report menu row. It turns taps and long presses on the
 * whole row into calls to a single ItemClickListener, passing the row's adapter position and
 * whether the press was long.
 */
package school.dranolix.jabjaiapp.report.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.shopping.ItemClickListener;

class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
    public ImageView img_listview;
    public TextView tv_name;
    public LinearLayout lin_2;
    /**
     * Set by the adapter on every bind. Both press handlers call it directly, so it must be set
     * before the row can be pressed.
     */
    private ItemClickListener itemClickKistener;
    public ReportViewHolder(View itemView) {
        super(itemView);
        img_listview = (ImageView)itemView.findViewById(R.id.img_listview);
        tv_name = (TextView)itemView.findViewById(R.id.tv_name);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }
    public void setItemClickKistener(ItemClickListener itemClickKistener){
        this.itemClickKistener = itemClickKistener;
    }
    @Override
    public void onClick(View view) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is removed or
        // the data is changing.
        itemClickKistener.onClick(view,getAdapterPosition(),false);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is reported with isLongClick true. Returning true consumes the event,
        // so the tap handler does not also run when the finger lifts.
        itemClickKistener.onClick(v,getAdapterPosition(),true);
        return true;
    }
}
