/*
 * Feeds an ExpandableListView with attendance groups. Each element of dataList becomes one group
 * header, and the group position (0 to 6) decides which status list inside that element supplies
 * its children: on-time, late, absence, personal leave, sick leave, event leave, then undefined
 * status. getChildrenCount, getChild, getChildId, getGroupView and getChildView each repeat this
 * same position-to-list mapping, so adding or reordering a group means changing every one of those
 * branches together. Header rows show a title, a number/total count and an arrow. Child rows show
 * a running number, the student name, and either a Glide-loaded circular photo or a default icon.
 */
package school.dranolix.jabjaiapp.adapter.takeattendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.takeattendance.TANameListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAabsenceStudentListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAeventLeaveListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAlateStudentListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAontimeStudentListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TApersonalLeaveListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAsickLeaveListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAundefineStatusStudentListModel;

public class TANameExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate row layouts and as the context passed to Glide for loading and clearing
     * images.
     */
    private Context mContext;
    /**
     * Only getGroupCount tolerates a null list. The other methods index into it directly, and the
     * element at index k must carry the status list that branch k reads.
     */
    private List<TANameListModel> dataList;

    /**
     * These view references are overwritten on every getChildView and getGroupView call. They hold
     * only the row currently being bound, not state kept for each row.
     */
    private ImageView imgStudent;
    private TextView tvTitleChild;
    private ImageView imgNavArrow;
    private TextView tvStep;


    public TANameExpandableListAdapter(Context context, List<TANameListModel> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the list widget asks for no headers or children.
        if (dataList != null) {
            return dataList.size();
        }

        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null status list counts as zero children, and any position above 6 also gives zero.
        // For example, group 1 whose late list holds 3 students reports 3.
        if(groupPosition == 0){
            if(dataList.get(groupPosition).getOntimeStudentList() != null){
                return dataList.get(groupPosition).getOntimeStudentList().size();
            }else {
                return 0;
            }

        }else if(groupPosition == 1) {
            if(dataList.get(groupPosition).getLateStudentList() != null){
                return dataList.get(groupPosition).getLateStudentList().size();
            }else {
                return 0;
            }

        }else if(groupPosition == 2){

            if(dataList.get(groupPosition).getAbsenceStudentList() != null){
                return dataList.get(groupPosition).getAbsenceStudentList().size();
            }else {
                return 0;
            }

        }else if(groupPosition == 3){

            if(dataList.get(groupPosition).getPersonalLeaveList() != null){
                return dataList.get(groupPosition).getPersonalLeaveList().size();
            }else {
                return 0;
            }

        }else if(groupPosition == 4){

            if(dataList.get(groupPosition).getSickLeaveList() != null){
                return dataList.get(groupPosition).getSickLeaveList().size();
            }else {
                return 0;
            }

        }else if(groupPosition == 5){

            if(dataList.get(groupPosition).getEventLeaveList() != null){
                return dataList.get(groupPosition).getEventLeaveList().size();
            }else {
                return 0;
            }

        }else if(groupPosition == 6){

            if(dataList.get(groupPosition).getUndefinedStatusStudentList() != null){
                return dataList.get(groupPosition).getUndefinedStatusStudentList().size();
            }else {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the whole model for the header, which getGroupView casts back to
        // TANameListModel.
        return dataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions 0 to 5 map to their own lists, and every other position falls into the
        // undefined-status list. The call relies on childPosition being below the count
        // getChildrenCount gave for that group.
        if(groupPosition == 0){
            return dataList.get(groupPosition).getOntimeStudentList().get(childPosition);
        }else if(groupPosition == 1) {
            return dataList.get(groupPosition).getLateStudentList().get(childPosition);
        }else if(groupPosition == 2){
            return dataList.get(groupPosition).getAbsenceStudentList().get(childPosition);
        }else if(groupPosition == 3){
            return dataList.get(groupPosition).getPersonalLeaveList().get(childPosition);
        }else if(groupPosition == 4){
            return dataList.get(groupPosition).getSickLeaveList().get(childPosition);
        }else if(groupPosition == 5){
            return dataList.get(groupPosition).getEventLeaveList().get(childPosition);
        }else {
            return dataList.get(groupPosition).getUndefinedStatusStudentList().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is groupPosition times the size of that group's list, plus childPosition. For
        // example, group 2 with 5 children and child 3 gives 2*5+3 = 13; group 1 with 10 children
        // and child 3 also gives 13, so ids from different groups can match.
        int size = 0;
        if(groupPosition == 0){
            size = dataList.get(groupPosition).getOntimeStudentList().size();
        }else if(groupPosition == 1) {
            size = dataList.get(groupPosition).getLateStudentList().size();
        }else if(groupPosition == 2){
            size = dataList.get(groupPosition).getAbsenceStudentList().size();
        }else if(groupPosition == 3){
            size = dataList.get(groupPosition).getPersonalLeaveList().size();
        }else if(groupPosition == 4){
            size = dataList.get(groupPosition).getSickLeaveList().size();
        }else if(groupPosition == 5){
            size = dataList.get(groupPosition).getEventLeaveList().size();
        }else {
            size = dataList.get(groupPosition).getUndefinedStatusStudentList().size();
        }

        int result = groupPosition * size;

        return result+ childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Reports to the widget that these ids do not stay fixed across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Reuses a recycled header row when one is given, and inflates a new one only otherwise.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.ta_name_header_list, null);

        }

        TANameListModel header = (TANameListModel) getGroup(groupPosition);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);
        // Must be assigned before the branch below, because setArrow and setArrowInvisible act on
        // this field rather than on a parameter.
        imgNavArrow = (ImageView) convertView.findViewById(R.id.imgDropDownIcon);


        tvTitle.setText(header.getTitle());
        // Joins the two values with a slash, so a number of 12 and a total of 30 show as "12/30".
        tvValue.setText(header.getNumber()+"/"+header.getTotal());


        // The arrow appears only when the group has at least one child. Each branch sets
        // visibility explicitly because a recycled header may still hold the previous row's state.
        // INVISIBLE keeps the arrow's space in the layout. A position above 6 leaves the arrow as
        // the recycled view had it.
        if(groupPosition == 0){
            if(header.getOntimeStudentList() != null && header.getOntimeStudentList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }

        }else if(groupPosition == 1) {
            if(header.getLateStudentList() != null && header.getLateStudentList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }

        }else if(groupPosition == 2){

            if(header.getAbsenceStudentList() != null && header.getAbsenceStudentList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }

        }else if(groupPosition == 3){

            if(header.getPersonalLeaveList() != null && header.getPersonalLeaveList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }

        }else if(groupPosition == 4){

            if(header.getSickLeaveList() != null && header.getSickLeaveList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }


        }else if(groupPosition == 5){

            if(header.getEventLeaveList() != null && header.getEventLeaveList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }


        }else if(groupPosition == 6){

            if(header.getUndefinedStatusStudentList() != null && header.getUndefinedStatusStudentList().size()> 0){
                setArrow(isExpanded);
            }else {
                setArrowInvisible();
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Same recycling pattern as the header, using the child row layout.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.ta_name_child_list, null);

        }

        tvTitleChild = (TextView) convertView.findViewById(R.id.tvTitle);
        imgStudent = (ImageView) convertView.findViewById(R.id.imgStudent);
        tvStep = (TextView) convertView.findViewById(R.id.tvStep);
        // Cancels any Glide request still bound to this recycled ImageView, so a photo requested
        // for an earlier row cannot land in this one.
        Glide.with(mContext).clear(imgStudent);

        // Each branch casts to the model class that getChild returns for the same position. If the
        // mapping in getChild and here ever differ, this cast throws ClassCastException.
        if(groupPosition == 0){
            TAontimeStudentListModel child = (TAontimeStudentListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            // Evaluated left to right, childPosition+1 is added as a number before the text is
            // appended, so child 0 shows "1. ".
            tvStep.setText(childPosition+1 + ". ");

            // An image value of "0" or an empty string means no photo. getImgStudent must not
            // return null, since equals is called on it. The timestamp signature gives each bind a
            // new cache key, so Glide fetches the image again instead of reusing a cached copy.
            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                // A sex value of "0" picks the man icon, and any other value picks the woman icon.
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }

        }else if(groupPosition == 1) {
            TAlateStudentListModel child = (TAlateStudentListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            tvStep.setText(childPosition+1 + ". ");

            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }


        }else if(groupPosition == 2){
            TAabsenceStudentListModel child = (TAabsenceStudentListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            tvStep.setText(childPosition+1 + ". ");

            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }


        }else if(groupPosition == 3){
            TApersonalLeaveListModel child = (TApersonalLeaveListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            tvStep.setText(childPosition+1 + ". ");

            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }


        }else if(groupPosition == 4){
            TAsickLeaveListModel child = (TAsickLeaveListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            tvStep.setText(childPosition+1 + ". ");

            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }


        }else if(groupPosition == 5){
            TAeventLeaveListModel child = (TAeventLeaveListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            tvStep.setText(childPosition+1 + ". ");

            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }

        }else {
            // Handles group 6 and any higher position, matching the final else in getChild.
            TAundefineStatusStudentListModel child = (TAundefineStatusStudentListModel) getChild(groupPosition, childPosition);
            tvTitleChild.setText(child.getNameStudent());

            tvStep.setText(childPosition+1 + ". ");

            if(!child.getImgStudent().equals("0") && !child.getImgStudent().isEmpty()){
                Glide.with(mContext)
                        .load(child.getImgStudent())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imgStudent);
            }else {
                if(child.getSexStudent().equals("0")){
                    imgStudent.setImageResource(R.mipmap.man_user);
                }else {
                    imgStudent.setImageResource(R.mipmap.women_user);
                }

            }

        }




        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so taps on students trigger no selection.
        return false;
    }

    /**
     * Acts on whichever arrow the latest getGroupView call stored. It makes the arrow visible,
     * pointing up when the group is expanded and down when it is collapsed.
     */
    private void setArrow(boolean isExpand){
        imgNavArrow.setVisibility(View.VISIBLE);;
        if(isExpand){
            imgNavArrow.setImageResource(R.mipmap.ic_sort_up);

        }else {
            imgNavArrow.setImageResource(R.mipmap.ic_sort_down);
        }
    }

    private void setArrowInvisible(){
        // Hides the arrow for a group with no children while keeping its layout space.
        imgNavArrow.setVisibility(View.INVISIBLE);;
    }

}
