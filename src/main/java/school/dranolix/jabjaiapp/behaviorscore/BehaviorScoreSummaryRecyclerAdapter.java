/*
 * Binds a list of summary rows, each with a left text and a right text, to a RecyclerView. The
 * status passed to the constructor decides the layout of every row. Status 0 adds a numbered step
 * and a circular profile picture, loaded with Glide from the row's image URL or replaced by a male
 * or female icon. Any other status hides both the number and the picture.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.BehaviorScoreSummaryAdapterModel;

public class BehaviorScoreSummaryRecyclerAdapter extends RecyclerView.Adapter<BehaviorScoreSummaryRecyclerAdapter.ViewHolder> {

    LayoutInflater mInflater;
    Context mContext;
    List<BehaviorScoreSummaryAdapterModel> dataModels;
    /**
     * Fixed for the adapter's lifetime, so every row shares one layout mode and hidden views never
     * need to be made visible again.
     */
    int status;

    public BehaviorScoreSummaryRecyclerAdapter(Context mContext, List<BehaviorScoreSummaryAdapterModel> dataModels, int status) {
        this.mContext = mContext;
        this.dataModels = dataModels;
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate( R.layout.behaviorscore_summary_list_view_layout, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BehaviorScoreSummaryAdapterModel model = dataModels.get(position);

        // Numbers rows from one, so position 0 shows "1.".
        holder.tvStep.setText(String.valueOf(position + 1) + ".");
        holder.tvLeft.setText(model.getLeftText());
        holder.tvRight.setText(model.getRightText());

        if(status == 0) {
            String getimage = model.getImage();
            model.getImageversion();
            String getSex = model.getSex();
            // The strings "0" and "null" both mean no image. Clearing first cancels any Glide load
            // still pending on this recycled view, so an earlier row's picture cannot arrive after
            // the default icon is set. getImage() must not return null here.
            if(getimage.equals("0") || getimage.equals("null")){ //No ImageURL
                Glide.with(mContext).clear(holder.imageProfile);

                // Sex "0" gets the man icon and "1" the woman icon. Any other value leaves the
                // cleared view with neither.
                if(getSex.equals("0")) { //Male
                    holder.imageProfile.setImageResource(R.mipmap.man_user);
                } else if(getSex.equals("1")) { //Female
                    holder.imageProfile.setImageResource(R.mipmap.women_user);
                }
            } else { //Have ImageURL
                // Crops the loaded picture to a circle.
                Glide.with(mContext).load(getimage).apply(RequestOptions.circleCropTransform()).into(holder.imageProfile);
            }
        } else {
            holder.tvStep.setVisibility(View.GONE);
            holder.imageProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return dataModels == null ? 0 : dataModels.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no further searching.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStep;
        private ImageView imageProfile;
        private TextView tvLeft, tvRight;

        public ViewHolder(View view) {
            super(view);

            tvStep = view.findViewById( R.id.tvstep );
            imageProfile = view.findViewById( R.id.imageProfile );
            tvLeft = view.findViewById( R.id.tvLeftText );
            tvRight = view.findViewById( R.id.tvRightText );
        }
    }
}
