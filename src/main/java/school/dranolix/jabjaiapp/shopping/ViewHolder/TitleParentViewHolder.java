package school.dranolix.jabjaiapp.shopping.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import school.dranolix.jabjaiapp.R;

/**
 * Parent row of the expandable product list: icon, product name, price and the ordered count.
 * The views are looked up once here and reused on every bind.
 */
public class TitleParentViewHolder extends ParentViewHolder {

    public ImageView img_listview;
    public TextView tv_name;
    public TextView tv_price;
    public TextView tv_number;

    public TitleParentViewHolder(View itemView) {
        super(itemView);

        img_listview = (ImageView) itemView.findViewById(R.id.img_listview);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_number = (TextView) itemView.findViewById(R.id.tv_number);
    }
}
