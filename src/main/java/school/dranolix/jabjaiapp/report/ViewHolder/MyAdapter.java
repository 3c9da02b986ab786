/*
 * Shows report titles as an expandable list. Each TitleParent becomes a parent row showing its
 * title, and each TitleChild becomes a child row showing two texts. The library calls the create
 * methods to inflate rows and the bind methods to fill each row with the item at its position.
 */
package school.dranolix.jabjaiapp.report.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.List;

import school.dranolix.jabjaiapp.R;

public class MyAdapter extends ExpandableRecyclerAdapter<TitleParentViewHolder, TitleChildViewHolder> {

    LayoutInflater inflater;

    public MyAdapter(Context context, List<ParentObject> parentItemList) {
        super(context, parentItemList);
        // The inflater is built once from the given context and reused for every parent and child
        // row created.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TitleParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.list_parent, viewGroup, false);
        return new TitleParentViewHolder(view);
    }

    @Override
    public TitleChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.list_child, viewGroup, false);
        return new TitleChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(TitleParentViewHolder parentViewHolder, int position, Object parentObject) {
        // The item is cast to TitleParent, so every parent object in the list must be one, or this
        // throws ClassCastException.
        TitleParent title = (TitleParent) parentObject;
        parentViewHolder._textView.setText(title.getTitle());

    }

    @Override
    public void onBindChildViewHolder(TitleChildViewHolder titleChildViewHolder, int position, Object childObject) {
        // Likewise every child object must be a TitleChild; its two texts go to the two views in
        // order.
        TitleChild title = (TitleChild) childObject;
        titleChildViewHolder.option1.setText(title.getOption1());
        titleChildViewHolder.option2.setText(title.getOption2());

    }
}
