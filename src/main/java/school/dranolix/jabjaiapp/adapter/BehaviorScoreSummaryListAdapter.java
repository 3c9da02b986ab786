/*
 * Feeds a ListView with summary rows that pair a left and a right text. The status passed at
 * construction sets the style for every row: 0 adds a 1-based number and a profile picture, which
 * is either loaded through Glide or a default avatar chosen by sex. Any other status hides the
 * number and the picture. getView looks its views up on every bind, and it leaves the last bound
 * row's number and picture views in fields.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.BehaviorScoreSummaryAdapterModel;

public class BehaviorScoreSummaryListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * A null list is reported by getCount as empty.
     */
    List<BehaviorScoreSummaryAdapterModel> dataModels = null;

    /**
     * Reassigned on every getView call, so these refer only to the most recently bound row.
     */
    private ImageView imageProfile;
    private TextView tvStep;

    /**
     * Fixed at construction; 0 shows the number and the picture, any other value hides them.
     */
    int status;
    public BehaviorScoreSummaryListAdapter(Context context, List<BehaviorScoreSummaryAdapterModel> models,int sta) {
        this.mContext = context;
        this.dataModels = models;
        this.mInflater = LayoutInflater.from(mContext);
        status = sta;
    }

    @Override
    public int getCount() {
        if (dataModels == null){
            return 0;
        }
        return dataModels.size();
    }

    @Override
    public Object getItem(int position) {
        return dataModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.behaviorscore_summary_list_view_layout, null);
        }

        BehaviorScoreSummaryAdapterModel model = (BehaviorScoreSummaryAdapterModel) getItem(position);

        TextView tvLeftText = (TextView) convertView.findViewById(R.id.tvLeftText);
        TextView tvRightText = (TextView) convertView.findViewById(R.id.tvRightText);
        tvStep = (TextView)convertView.findViewById(R.id.tvstep);
        imageProfile = (ImageView)convertView.findViewById(R.id.imageProfile);
        // Numbering is 1-based: position 0 shows "1.".
        tvStep.setText((position+1)+".");
        tvLeftText.setText(model.getLeftText());
        tvRightText.setText(model.getRightText());

        if(status == 0)
        {
            String image = model.getImage();
            model.getImageversion();
            String sex = model.getSex();


            // "0" or "null" means no uploaded picture: show the default avatar
            if(image.equals("0") || image.equals("null"))
            {

                // Clearing first cancels any Glide load still pending on this reused view, so an
                // older request cannot replace the default avatar. Sex "0" then gets the male icon
                // and "1" the female icon; other values set no avatar here.
                Glide.with(mContext).clear(imageProfile);
                if(sex.equals("0"))
                {
                    imageProfile.setImageResource(R.mipmap.man_user);
                }

                else if(sex.equals("1"))
                {
                    imageProfile.setImageResource(R.mipmap.women_user);
                }
            }
            else{
                // The signature is the current time in milliseconds, so every bind uses a new
                // cache key and Glide fetches the image again instead of reusing a cached copy.
                // The image is cropped to a circle.
                Glide.with(mContext).load(image).apply(RequestOptions.circleCropTransform()).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(imageProfile);
            }
        }
        else
        {
            // Status is the same for every row of this adapter, so rows hidden here are never
            // shown again.
            tvStep.setVisibility(View.GONE);
            imageProfile.setVisibility(View.GONE);
        }


        return convertView;
    }
}
