/*
 * Shows an expandable list in which each group is a class room entry. Its children are the
 * sub-class items of the entry at the same index in a second list, each shown with a radio button.
 * Groups come from sendNewsClassRoomStudenModels, while child counts, child data and child ids
 * come from sendSelectSubClassModels, so the two lists must stay parallel in length and order.
 * Binding a group expands it when any of its children is marked selected. Tapping a child's radio
 * button reports the tap through OnRadioSelectListener without changing the model.
 */
package school.dranolix.jabjaiapp.adapter.sendnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.sendnews.SendNewsClassRoomStudenModel;
import school.dranolix.jabjaiapp.model.sendnews.SendSelectSubClassModel;
import school.dranolix.jabjaiapp.model.sendnews.SubClassStudenMedel;

/**
 * Expandable adapter for send news to class and studen
 */

public class SendNewsClassStatusExpAdapter extends BaseExpandableListAdapter {

    private int status = 0;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels;
    private List<SendSelectSubClassModel> sendSelectSubClassModels;
    private OnRadioSelectListener onRadioSelectListener;

    private long level2id;
    private String level2name;

    /**
     * Receives the group position, the child position, the child's sub-class id and its name; the
     * first two are list positions, not ids.
     */
    public interface OnRadioSelectListener {
        void onSelected(int idlevel, int idsub, long idstuden, String levelname);
    }

    /**
     * Both lists are held by reference, so changes the caller makes appear once the list is
     * refreshed.
     */
    public SendNewsClassStatusExpAdapter(Context mcontext, List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels, List<SendSelectSubClassModel> sendSelectSubClassModels) {
        this.mContext = mcontext;
        this.sendNewsClassRoomStudenModels = sendNewsClassRoomStudenModels;
        this.sendSelectSubClassModels = sendSelectSubClassModels;
        layoutInflater = LayoutInflater.from(mcontext);
    }

    public void setOnRadioSelectListener(OnRadioSelectListener onRadioSelectListener) {
        this.onRadioSelectListener = onRadioSelectListener;
    }

    @Override
    public int getGroupCount() {
        // A null group list yields an empty view; the parallel child list has no such guard.
        if (sendNewsClassRoomStudenModels == null) {
            return 0;
        }
        return sendNewsClassRoomStudenModels.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns the size of the sub-class list in the parallel entry, which must not be null; an
        // empty list gives zero children.
        if (sendSelectSubClassModels.get(i).getSubClassStudenMedels().size() > 0) {
            return sendSelectSubClassModels.get(i).getSubClassStudenMedels().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return sendNewsClassRoomStudenModels.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return sendSelectSubClassModels.get(i).getSubClassStudenMedels().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group ids come from the model's level id and child ids from the sub-class id, not from
        // positions.
        return sendNewsClassRoomStudenModels.get(i).getIdlevel();
    }

    @Override
    public long getChildId(int i, int i1) {
        SubClassStudenMedel subClassStudenMedel = sendSelectSubClassModels.get(i).getSubClassStudenMedels().get(i1);
        return subClassStudenMedel.getIdSubClass();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are declared unstable, so the list view does not depend on them to keep expansion
        // state across data changes.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        SendNewsClassRoomStudenModel sendNewsClassRoomStudenModel = (SendNewsClassRoomStudenModel) getGroup(i);
        // A new row is inflated on every call; the recycled view passed in is not reused.
        view = layoutInflater.inflate(R.layout.text_dropdown_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.imgDropDownIcon);
        tvTitle.setText(sendNewsClassRoomStudenModel.getTitelclass());
        ExpandableListView expandableListView = (ExpandableListView) viewGroup;
        // Scans the group's children; the first one marked selected forces the group open with
        // animation and ends the scan.
        boolean bVal = false;
        for (int j = 0; j < sendSelectSubClassModels.get(i).getSubClassStudenMedels().size(); j++) {
            SubClassStudenMedel subClassStudenMedel = sendSelectSubClassModels.get(i).getSubClassStudenMedels().get(j);
            if (subClassStudenMedel.isSelectSubclass()) {
                bVal = true;
                expandableListView.expandGroup(i, true);
                break;
            }
        }
        // The arrow points down whenever the group has a selected child or is expanded; only a
        // collapsed group with no selected child shows the left arrow.
        if (bVal == true) {
            if (b) {
                ivIcon.setImageResource(R.mipmap.ic_arrow_down);
            } else {
                ivIcon.setImageResource(R.mipmap.ic_arrow_down);
            }
        } else {
            if (b) {
                ivIcon.setImageResource(R.mipmap.ic_arrow_down);
            } else {
                ivIcon.setImageResource(R.mipmap.ic_arrow_left);
            }
        }
        return view;
    }

    @Override
    public View getChildView(final int idclass, final int idsub, boolean b, View view, ViewGroup viewGroup) {
        final SubClassStudenMedel subClassStudenMedel = (SubClassStudenMedel) getChild(idclass, idsub);
        view = layoutInflater.inflate(R.layout.send_news_class_studen__child_list, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        final RadioButton radioButton = view.findViewById(R.id.radioButton);

        final long studentid = subClassStudenMedel.getIdSubClass();
        final String levelname = subClassStudenMedel.getNameSubClass();

        // The checked state is read from the model at each bind, so a new selection appears only
        // after the model is changed and the list is redrawn.
        radioButton.setChecked(subClassStudenMedel.isSelectSubclass());

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the radio button do nothing.
                if (onRadioSelectListener != null) {
                    onRadioSelectListener.onSelected(idclass, idsub, studentid, levelname);
                }
            }
        });
        tvTitle.setText(subClassStudenMedel.getNameSubClass());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are not selectable, so a child reports a choice only through the radio
        // button's own click listener.
        return false;
    }
}
