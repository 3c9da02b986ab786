/*
 * Shows attached images in RecyclerView rows by handing each string in name to Glide, which loads
 * it into the row's image view. While a load runs, a spinning progress circle stands in as the
 * placeholder, and the finished image cross-fades in over 1000 ms. The row count comes from name.
 */
package school.dranolix.jabjaiapp.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> name;
    private ArrayList<String> types;
    private CircularProgressDrawable circularProgressDrawable;

    public GalleryAdapter(Context context, ArrayList<String> name, ArrayList<String> types) {
        this.context = context;
        this.name = name;
        this.types = types;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gallery_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String fileName = name.get(i);

        // A new spinner is built on every bind, so each Glide request keeps its own placeholder
        // even though the next bind overwrites this field.
        circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.bitter_sweet));
        circularProgressDrawable.setStrokeWidth(4f);
        circularProgressDrawable.setCenterRadius(20f);
        // CircularProgressDrawable does not animate until start() is called, so without this the
        // placeholder would sit still.
        circularProgressDrawable.start();

        // Glide cancels any earlier request on the same image view, so a recycled row does not
        // later receive the image of the row it showed before.
        Glide
            .with(context).load(fileName)
            .apply(RequestOptions.placeholderOf(circularProgressDrawable))
            .transition(new DrawableTransitionOptions().crossFade(1000))
            .into(viewHolder.attachGalleryImageView);
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView attachGalleryImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            attachGalleryImageView = itemView.findViewById(R.id.attach_image_data);
        }
    }
}
