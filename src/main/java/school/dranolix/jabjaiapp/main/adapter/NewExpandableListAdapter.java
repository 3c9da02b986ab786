/*
 * Feeds a drawer ExpandableListView from a list of ExpandableMenuModel: group counts and titles
 * come from the list, child counts and titles from each model's child list. getGroupView and
 * getChildView inflate a row only when no recycled view is given, then set each shown property
 * again, so a recycled row keeps nothing of the row it showed before. The list is held by
 * reference, so cleardata() also empties the caller's list.
 */
package school.dranolix.jabjaiapp.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.main.model.ExpandableMenuModel;
import school.dranolix.jabjaiapp.utils.IntegerVersionSignature;

/**
 * The drawer's menu: a group row per ExpandableMenuModel (icon or picture, title, an arrow when it
 * has sub-items) and a child row per sub-item title. getGroup and getChild give the titles, which
 * MainActivity matches to open a screen.
 */
public class NewExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<ExpandableMenuModel> menuModels;
    private Typeface typeface;

    public NewExpandableListAdapter(Context context, ArrayList<ExpandableMenuModel> menuModels) {
        this.mContext = context;
        // A null list is replaced by an empty one, so the counts below never see null.
        this.menuModels = menuModels != null ? menuModels : new ArrayList<ExpandableMenuModel>();
        // The font is loaded from assets once and reused by every row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/THSarabunNew Bold.ttf");
    }

    public void cleardata() {
        menuModels.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return menuModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<String> children = menuModels.get(groupPosition).getChildList();
        // A null child list counts as no children, which also hides the arrow.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuModels.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here: this is reached only for positions below getChildrenCount, which is
        // 0 for a null list.
        return menuModels.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_group, parent, false);
        }
        ExpandableMenuModel model = menuModels.get(groupPosition);

        ImageView icon = convertView.findViewById(R.id.imgMenuIcon);
        TextView title = convertView.findViewById(R.id.tvMenuTitle);
        ImageView arrow = convertView.findViewById(R.id.imgMenuArrow);

        title.setTypeface(typeface);
        title.setText(model.getTitle());
        // Alpha and the selected state are set on both branches because a recycled view may still
        // carry another row's values.
        if (!model.isPermission()) {
            title.setAlpha(0.5f);
        } else {
            title.setAlpha(1f);
        }
        convertView.setSelected(model.isSelected());

        String url = model.getUrlImage();
        // Null, empty and "0" all mean no picture, and the drawable id is shown instead.
        if (url != null && !url.equals("0") && !url.isEmpty()) {
            // The drawable id doubles as the cache signature, so a changed id loads afresh instead
            // of reusing the cached picture.
            Glide.with(mContext)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.signatureOf(new IntegerVersionSignature(model.getImage())))
                    .into(icon);
        } else {
            // Clearing first stops a pending picture load from overwriting the drawable on this
            // recycled view.
            Glide.with(mContext).clear(icon);
            icon.setImageResource(model.getImage());
        }

        // Example: a group with 3 children shows ic_dropup_white while expanded and
        // ic_dropdown_white when collapsed; with 0 children the arrow is GONE.
        if (getChildrenCount(groupPosition) > 0) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(isExpanded ? R.mipmap.ic_dropup_white : R.mipmap.ic_dropdown_white);
        } else {
            arrow.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tvMenuChildTitle);
        title.setTypeface(typeface);
        title.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks, so taps reach the list's child-click listener.
        return true;
    }
}
