/*
 * Shows a grid of picked files by path, drawing each as a square, center-cropped Glide thumbnail
 * sized to a third of the screen width. Files whose extension marks them as Word, PDF or Excel get
 * a matching icon as placeholder. Every other path gets the generic image placeholder.
 */
package school.dranolix.jabjaiapp.sendnews.imgadap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import school.dranolix.jabjaiapp.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.FileViewHolder> {

    private int imageSize;
    private final Context context;
    /**
     * The caller's list, read on each bind; its size is the item count.
     */
    private final ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        setColumnNumber(context, 3);
    }

    /**
     * Computes the image size so that the given number of columns fills the screen width.
     */

    private void setColumnNumber(Context context, int columnNum) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // Integer division drops the remainder, e.g. a 1080-pixel-wide screen gives 360, and a
        // 1081-pixel one also gives 360.
        imageSize = widthPixels / columnNum;
    }

    @NonNull
    @Override
    public ImageAdapter.FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, final int position) {
        String path = paths.get(position);
        // The extension is the text after the last dot, compared case-sensitively, so "a.pdf" gets
        // the PDF icon, while "a.PDF" and a path with no extension get the image placeholder.
        int placeholderId = FilenameUtils.getExtension(path).equals("docx")
                || FilenameUtils.getExtension(path).equals("doc") ? R.mipmap.icon_word :
                FilenameUtils.getExtension(path).equals("pdf") ? R.mipmap.icon_pdf
                        : FilenameUtils.getExtension(path).equals("xls") ||
                        FilenameUtils.getExtension(path).equals("xlsx")
                        ? R.mipmap.icon_excel : R.mipmap.image_placeholder;
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context)
                .load(new File(path));
        // Overriding to imageSize makes Glide decode at tile size instead of full resolution;
        // dontAnimate shows the result without a fade.
        RequestOptions options = RequestOptions.centerCropTransform()
                .override(imageSize, imageSize)
                .placeholder(placeholderId)
                .dontAnimate();
        // thumbnail(.5f) first shows a copy at half the target size while the full request loads.
        requestBuilder
                .apply(options)
                .thumbnail(.5f)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
        }
    }

}
