/*
 * Shows local files, given as path strings, as center-cropped thumbnails in a RecyclerView. Each
 * bind loads the file through Glide. A placeholder is chosen from the file extension, so Word,
 * Excel and PDF files show their own icon while loading and other files show a generic image
 * placeholder.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import school.dranolix.jabjaiapp.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> paths;
    private int imageSize;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ViewHolder(@NonNull View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_photo);
        }
    }

    public PhotoAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }


    @NonNull
    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_layout,
                parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.ViewHolder holder, int position) {
        String url = paths.get(position);
        int resId = R.mipmap.image_placeholder;
        // Extensions are compared case-sensitively, so "PDF" or "DOCX" keep the generic
        // placeholder; for example report.xlsx gets the Excel icon.
        if (FilenameUtils.getExtension(url).equals("doc") || FilenameUtils.getExtension(url).equals("docx")) {
            resId = R.mipmap.icon_word;
        } else if (FilenameUtils.getExtension(url).equals("xls") || FilenameUtils.getExtension(url).equals("xlsx")) {
            resId = R.mipmap.icon_excel;
        } else if (FilenameUtils.getExtension(url).equals("pdf")) {
            resId = R.mipmap.icon_pdf;
        }
        // The path is loaded as a File, so each entry must be a local path. The load skips the
        // fade animation, is sized by imageSize on both sides, and asks for a half-size thumbnail
        // first.
        Glide.with(context)
                .load(new File(url))
                .apply(RequestOptions.centerCropTransform()
                        .dontAnimate()
                        .override(imageSize, imageSize)
                        .placeholder(resId)
                ).thumbnail(0.5f)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
