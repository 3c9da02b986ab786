/*
 * Loads each path of an inbox message's image list into a centre-cropped thumbnail with Glide. A
 * spinning progress drawable shows until the image arrives. Taps go to the OnSelectView listener
 * set through setOnSelectView, which receives the tapped path and the adapter's whole path list,
 * for example so a viewer can open at that image.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

/**
 * Grid of the images attached to an inbox message. paths and types are parallel lists; each path
 * is loaded with Glide. Tapping an image reports its path and the whole list to OnSelectView.
 */
public class InboxMessageImageAdapter extends RecyclerView.Adapter<InboxMessageImageAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> paths;
    private ArrayList<String> types;
    private OnSelectView onSelectView;

    public InboxMessageImageAdapter(Context context, ArrayList<String> paths, ArrayList<String> types) {
        this.context = context;
        this.paths = paths;
        this.types = types;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_inbox_image_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // final so that the click listener below captures this row's path.
        final String path = paths.get(i);

        // A new drawable per bind gives every thumbnail its own spinner. Stroke width and centre
        // radius are in pixels, 4 and 20.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.bitter_sweet));
        circularProgressDrawable.setStrokeWidth(4f);
        circularProgressDrawable.setCenterRadius(20f);
        // Started here, before Glide shows it, so the placeholder spins instead of sitting as a
        // still arc.
        circularProgressDrawable.start();

        // Glide takes the path string directly, so it can be any source Glide can load, such as a
        // URL or a file path.
        Glide.with(context).load(path)
                .apply(RequestOptions.placeholderOf(circularProgressDrawable).centerCrop())
                .into(viewHolder.imageView);

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after binding; with none set,
                // taps do nothing.
                if (onSelectView != null) {
                    // Passes the adapter's own list object along with the tapped path.
                    onSelectView.onSelected(path, paths);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setOnSelectView(OnSelectView onSelectView) {
        this.onSelectView = onSelectView;
    }

    public interface OnSelectView {
        void onSelected(String pathImg, ArrayList<String> imgList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.inbox_image_data);
        }
    }
}
