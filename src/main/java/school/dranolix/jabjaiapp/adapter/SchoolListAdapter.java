/*
 * Lists SchoolListModel entries as bold school names in a RecyclerView and reports taps to a
 * ClickListener. The shown name follows the user's language from UserData and falls back to the
 * other language's name when it is empty. filterList swaps in a new list and redraws every row, so
 * the adapter can show a filtered subset. The position a tap reports is an index into whichever
 * list is current at that moment.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.school.SchoolListModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.ViewHolder> {
    private Context context;
    private List<SchoolListModel> schoolListModelList;

    /**
     * The listener belongs to this adapter instance.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        /**
         * Receives the tapped row's adapter position, its view and the school name as displayed.
         */
        void onItemClick(int position, View v,String text);
    }

    public SchoolListAdapter(Context context, List<SchoolListModel> schoolListModelList) {
        this.context = context;
        this.schoolListModelList = schoolListModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.adapter_school_list_layout, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SchoolListModel schoolListModel = schoolListModelList.get(position);
        holder.schoolTextView.setTypeface(holder.schoolTextView.getTypeface(), Typeface.BOLD);
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            // Thai uses the Thai name unless it equals the empty string, and then uses the English
            // one; English does the reverse. For any other language no text is set on the row.
            if (schoolListModel.getSchoolName().equals("")) {
                holder.schoolTextView.setText(schoolListModel.getSchoolNameEng());
            } else {
                holder.schoolTextView.setText(schoolListModel.getSchoolName());
            }
        }else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            if (schoolListModel.getSchoolNameEng().equals("")) {
                holder.schoolTextView.setText(schoolListModel.getSchoolName());
            } else {
                holder.schoolTextView.setText(schoolListModel.getSchoolNameEng());
            }
        }
    }

    @Override
    public int getItemCount() {
        return schoolListModelList.size();
    }

    public void filterList(List<SchoolListModel> filterList) {
        // The passed list is kept as given, and notifyDataSetChanged rebinds every row because no
        // difference is computed.
        schoolListModelList = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView schoolTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            schoolTextView = (TextView) itemView.findViewById(R.id.school_text);
            // Each holder listens for taps on its own whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before any row is tapped, because it is called without a null
            // check. getAdapterPosition returns NO_POSITION (-1) while the row is being removed or
            // the data is being changed.
            clickListener.onItemClick(getAdapterPosition(), v,schoolTextView.getText().toString());
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
