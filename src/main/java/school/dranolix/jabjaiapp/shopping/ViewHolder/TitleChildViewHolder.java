/*
 * Child row of the expandable product list: the amount label, the count text and the add and
 * delete icons. These views are looked up once by their ids from list_add_number, and MyAdapter
 * fills them and sets the icon listeners on each bind.
 */
package school.dranolix.jabjaiapp.shopping.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import school.dranolix.jabjaiapp.R;

public class TitleChildViewHolder extends ChildViewHolder {

    public TextView amountNumber;
    public TextView etNumber;
    public ImageView add;
    public ImageView delete;

    public TitleChildViewHolder(View itemView) {
        super(itemView);

        amountNumber = (TextView) itemView.findViewById(R.id.text_number);
        etNumber  = (TextView) itemView.findViewById(R.id.etNumber);
        add = (ImageView) itemView.findViewById(R.id.img_add);
        delete = (ImageView) itemView.findViewById(R.id.img_delete);
    }
}
