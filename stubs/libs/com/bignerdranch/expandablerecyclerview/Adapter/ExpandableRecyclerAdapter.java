// Stand-in for expandablerecyclerview 1.x's ExpandableRecyclerAdapter: a RecyclerView adapter over parent
// objects that all start collapsed. A tap on a parent row expands it (its children are inserted under it) or
// collapses it again (they are removed). Subclasses create and bind the parent and child view holders.
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /** Key under which onSaveInstanceState stores the indexes of the expanded parents. */
    public static final String EXPANDED_PARENTS_KEY = "ExpandableRecyclerAdapter.ExpandedParents";

    private static final long DEFAULT_ANIMATION_DURATION = 200L;

    protected Context mContext;
    /** The parents as given. */
    protected List<ParentObject> mParentItemList;
    /** The rows on screen: every parent, followed by its children while it is expanded. */
    protected List<Object> mItemList;

    private final Set<ParentObject> expandedParents = new HashSet<>();
    private boolean parentAndIconExpandOnClick = true;
    private long animationDuration = -1L;
    private RecyclerView recyclerView;

    public ExpandableRecyclerAdapter(Context context, List<ParentObject> parentItemList) {
        mContext = context;
        mParentItemList = parentItemList == null ? new ArrayList<ParentObject>() : parentItemList;
        mItemList = new ArrayList<Object>(mParentItemList);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, Object parentObject);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childObject);

    /** Expanding and collapsing are animated with the default duration. */
    public void setParentClickableViewAnimationDefaultDuration() {
        // This call applies the default duration to the RecyclerView item animator's add, remove
        // and move animations. In the library it instead times the rotation of the parent's custom
        // animation view, such as an arrow icon.
        animationDuration = DEFAULT_ANIMATION_DURATION;
        applyAnimationDuration();
    }

    /** Whether a tap anywhere on a parent row expands or collapses it. */
    public void setParentAndIconExpandOnClick(boolean clickToExpand) {
        parentAndIconExpandOnClick = clickToExpand;
    }

    /** Stores which parents are expanded (their indexes in the parent list). */
    public void onSaveInstanceState(Bundle savedInstanceStateBundle) {
        if (savedInstanceStateBundle == null) return;
        ArrayList<Integer> expanded = new ArrayList<>();
        for (int i = 0; i < mParentItemList.size(); i++) {
            if (expandedParents.contains(mParentItemList.get(i))) expanded.add(i);
        }
        savedInstanceStateBundle.putIntegerArrayList(EXPANDED_PARENTS_KEY, expanded);
    }

    private void applyAnimationDuration() {
        if (recyclerView == null || animationDuration < 0) return;
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(animationDuration);
            animator.setRemoveDuration(animationDuration);
            animator.setMoveDuration(animationDuration);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        applyAnimationDuration();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof ParentObject ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) return onCreateParentViewHolder(viewGroup);
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object item = mItemList.get(position);
        if (item instanceof ParentObject) {
            final PVH parentHolder = (PVH) holder;
            parentHolder.setExpanded(expandedParents.contains(item));
            parentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With this flag false, a tap on the parent row does nothing here. In the
                    // library, false leaves expanding to the custom icon view, which this stub
                    // does not offer.
                    if (!parentAndIconExpandOnClick) return;
                    int pos = parentHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    toggle(pos);
                    parentHolder.setExpanded(expandedParents.contains(mItemList.get(pos)));
                }
            });
            onBindParentViewHolder(parentHolder, position, item);
        } else {
            onBindChildViewHolder((CVH) holder, position, item);
        }
    }

    private List<Object> childrenOf(ParentObject parent) {
        List<Object> children = parent.getChildObjectList();
        return children == null ? new ArrayList<Object>() : children;
    }

    private void toggle(int position) {
        Object item = mItemList.get(position);
        if (!(item instanceof ParentObject)) return;
        ParentObject parent = (ParentObject) item;
        List<Object> children = childrenOf(parent);
        if (expandedParents.remove(parent)) {
            for (int i = 0; i < children.size(); i++) mItemList.remove(position + 1);
            notifyItemRangeRemoved(position + 1, children.size());
        } else {
            expandedParents.add(parent);
            mItemList.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }
}
