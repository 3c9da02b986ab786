/*
 * Shows classroom names as a RecyclerView list in which exactly one row is highlighted. The
 * adapter and its ViewHolder share the selectPosition field: a row click stores that row's
 * position, then every visible row is rebound. During binding, the row at selectPosition gets a
 * blue card with white text, and every other row gets a white card with black text. The isSelected
 * flag is only stored and returned through its accessors, and binding never reads it.
 */
package school.dranolix.jabjaiapp.report.executive.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveClassroomListModel;

public class ClassroomDataAdapter extends RecyclerView.Adapter<ClassroomDataAdapter.ViewHolder>{

    private Context context;
    private List<ExecutiveClassroomListModel> executiveClassroomListModels;
    private boolean isSelected;
    /**
     * Index of the highlighted row. It starts at 0, so the first classroom is highlighted before
     * any click, and only the ViewHolder click listener changes it.
     */
    private int selectPosition = 0;
    private int lastPosition = -1;

    public ClassroomDataAdapter(Context context, List<ExecutiveClassroomListModel> executiveClassroomListModels) {
        this.context = context;
        this.executiveClassroomListModels = executiveClassroomListModels;
    }

    @Override
    public ClassroomDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.classroom_data_list,parent,false);
        ClassroomDataAdapter.ViewHolder viewHolder = new ClassroomDataAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClassroomDataAdapter.ViewHolder holder, final int position) {
        ExecutiveClassroomListModel executiveClassroomListModel =  executiveClassroomListModels.get(position);
        // Bold is reapplied on every bind, starting from whatever typeface the view already has.
        holder.classroomTextView.setTypeface(holder.classroomTextView.getTypeface(), Typeface.BOLD);
        holder.classroomTextView.setText(executiveClassroomListModel.getRoomName());
        // Both branches set both colors because holders are recycled. Without the else branch, a
        // recycled holder that was highlighted would keep its blue card on a different row.
        if(selectPosition == position){
            holder.backgroundCardView.setCardBackgroundColor(context.getResources().getColor(R.color.picton_blue));
            holder.classroomTextView.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.backgroundCardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            holder.classroomTextView.setTextColor(context.getResources().getColor(R.color.caldroid_black));
        }
    }

    @Override
    public int getItemCount() {
        return executiveClassroomListModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView classroomTextView;
        private CardView backgroundCardView;
        private SparseBooleanArray selectedItems = new SparseBooleanArray();

        public ViewHolder(View itemView) {
            super(itemView);
            classroomTextView = (TextView) itemView.findViewById(R.id.class_data);
            backgroundCardView = (CardView) itemView.findViewById(R.id.card_background);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the third row stores 2. getAdapterPosition can return -1 while a
                    // layout is pending, and then no row matches and nothing is highlighted.
                    selectPosition = getAdapterPosition();
                    // Rebinds all rows, so the previously highlighted row goes back to white while
                    // the tapped row turns blue.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
