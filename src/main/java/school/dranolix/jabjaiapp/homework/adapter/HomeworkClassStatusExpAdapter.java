/*
 * Shows class levels as groups of an expandable list, each with its sub classes as radio-button
 * rows, so one sub class can be picked. Group rows come from homeworkClassRoomStudenModels, and
 * child rows come from homeworkSelectSubClassModels at the same group position. Each child row's
 * radio state is read from the model's isSelectSubclass flag. A tap only reports the choice
 * through OnRadioSelectListener, so the listener must update the models and refresh the list.
 * While any sub class in a group is selected, binding that group expands it.
 */
package school.dranolix.jabjaiapp.homework.adapter;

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
import school.dranolix.jabjaiapp.homework.manager.HomeworkClassRoomStudenModel;
import school.dranolix.jabjaiapp.homework.manager.HomeworkSelectSubClassModel;
import school.dranolix.jabjaiapp.homework.manager.HomeworkSubClassStudenMedel;

public class HomeworkClassStatusExpAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private int status = 0;
    private long level2id;
    private String level2name;
    /**
     * Group position i also indexes homeworkSelectSubClassModels, so both lists must line up entry
     * for entry.
     */
    private List<HomeworkClassRoomStudenModel> homeworkClassRoomStudenModels;
    private List<HomeworkSelectSubClassModel> homeworkSelectSubClassModels;
    /**
     * May stay null, in which case a radio tap only toggles the button on screen and reports
     * nothing.
     */
    private OnRadioSelectListener onRadioSelectListener;

    public HomeworkClassStatusExpAdapter(Context context, List<HomeworkClassRoomStudenModel> homeworkClassRoomStudenModels, List<HomeworkSelectSubClassModel> homeworkSelectSubClassModels) {
        this.mContext = context;
        this.homeworkClassRoomStudenModels = homeworkClassRoomStudenModels;
        this.homeworkSelectSubClassModels = homeworkSelectSubClassModels;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        // A null class list shows no groups at all.
        if (homeworkClassRoomStudenModels == null) {
            return 0;
        }
        return homeworkClassRoomStudenModels.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Needs a sub-class entry at every group position; an empty sub-class list gives 0
        // children.
        if (homeworkSelectSubClassModels.get(i).getSubClassStudenMedels().size() > 0) {

            return homeworkSelectSubClassModels.get(i).getSubClassStudenMedels().size();
        }
        return 0;

    }

    @Override
    public Object getGroup(int i) {
        return homeworkClassRoomStudenModels.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {

        return homeworkSelectSubClassModels.get(i).getSubClassStudenMedels().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids come from the class level, but hasStableIds returns false, so the list does not rely
        // on them to track rows.
        return homeworkClassRoomStudenModels.get(i).getIdlevel();
    }

    @Override
    public long getChildId(int i, int i1) {

        HomeworkSubClassStudenMedel child = homeworkSelectSubClassModels.get(i).getSubClassStudenMedels().get(i1);
        return child.getIdSubClass();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
        HomeworkClassRoomStudenModel group = (HomeworkClassRoomStudenModel) getGroup(i);

        // A new row is inflated on every call and the recycled view is ignored, so no stale icon
        // or text carries over.
        view = layoutInflater.inflate(R.layout.text_dropdown_layout, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgDropDownIcon = view.findViewById(R.id.imgDropDownIcon);

        tvTitle.setText(group.getTitelclass());

        // The cast only holds when this adapter is attached to an ExpandableListView.
        ExpandableListView mExpandableListView = (ExpandableListView) viewGroup;
        // This local, not the field of the same name, records whether the group has a selected sub
        // class.
        int status = 0;
        // Keep the group expanded while one of its sub classes is selected
        for (int j = 0; j < homeworkSelectSubClassModels.get(i).getSubClassStudenMedels().size(); j++) {
            if (homeworkSelectSubClassModels.get(i).getSubClassStudenMedels().get(j).isSelectSubclass()) {
                // For example, with children A (unselected) and B (selected), the loop stops at B,
                // expands the group and sets status to 1.
                mExpandableListView.expandGroup(i, true);
                status = 1;
                break;
            }
        }

        // A group with a selection, or one that is expanded, shows the down arrow; only a
        // collapsed group with nothing selected shows the left arrow.
        if (status == 1) {
            if (isExpanded) {
                imgDropDownIcon.setImageResource(R.mipmap.ic_arrow_down);
            } else {

                imgDropDownIcon.setImageResource(R.mipmap.ic_arrow_down);
            }
        } else {
            if (isExpanded) {
                imgDropDownIcon.setImageResource(R.mipmap.ic_arrow_down);
            } else {
                imgDropDownIcon.setImageResource(R.mipmap.ic_arrow_left);
            }
        }


        return view;
    }

    @Override
    public View getChildView(final int idclass, final int idsub, boolean b, View view, ViewGroup viewGroup) {

        final HomeworkSubClassStudenMedel subClassStudenMedel = (HomeworkSubClassStudenMedel) getChild(idclass, idsub);

        view = layoutInflater.inflate(R.layout.send_news_class_studen__child_list, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);

        RadioGroup group = view.findViewById(R.id.radioGroup);
        RadioButton radioButton = view.findViewById(R.id.radioButton);
        // These values are captured per row, so each click reports the sub class of its own row.
        final long studentId = subClassStudenMedel.getIdSubClass();
        final String levelname = subClassStudenMedel.getNameSubClass();
        // Only the model flag decides the checked state; the adapter never writes it, so the tick
        // follows the listener's updates after a refresh.
        radioButton.setChecked(subClassStudenMedel.isSelectSubclass());

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRadioSelectListener != null) {
                    // Reports group position, child position, sub-class id and name, enough for
                    // the listener to find and mark the model.
                    onRadioSelectListener.onSelected(idclass, idsub, studentId, levelname);
                }

            }
        });


        tvTitle.setText(subClassStudenMedel.getNameSubClass());


        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Row taps select nothing; only the radio button's own click listener reacts.
        return false;
    }

    public interface OnRadioSelectListener {
        void onSelected(int idclass, int idsub, long SubClassId, String subClassName);

    }

    public void setOnRadioSelectListener(OnRadioSelectListener onSelectListener) {
        onRadioSelectListener = onSelectListener;
    }
}
