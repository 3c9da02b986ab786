/*
 * Backs a ViewPager of zoomable images, one page per string in imageName. Each page inflates
 * adapter_image_pager, loads its image through Glide into the PhotoView found there, and adds the
 * layout to the pager. The inflated root is the page key, so isViewFromObject compares by identity
 * and destroyItem removes that same view.
 */
package school.dranolix.jabjaiapp.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

public class ImageSlidePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> imageName;
    private ArrayList<String> imageType;
    private PhotoView photoView;
    private CircularProgressDrawable circularProgressDrawable;

    public ImageSlidePagerAdapter(Context context, ArrayList<String> imageName) {
        this.context = context;
        this.imageName = imageName;
    }

    @Override
    public int getCount() {
        return imageName.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because instantiateItem must add the page itself with addView
        // below; the container still supplies the layout params.
        View viewLayout = inflater.inflate(R.layout.adapter_image_pager, container, false);

       circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
        circularProgressDrawable.setStrokeWidth(15f);
        circularProgressDrawable.setCenterRadius(60f);
        circularProgressDrawable.start();

        photoView = viewLayout.findViewById(R.id.image_photo);
        // thumbnail(0.5f) first shows a copy at half the target size, and the full image then
        // replaces it; the spinner shows only until one of them arrives.
        Glide
            .with(context).load(imageName.get(position))
            .thumbnail(0.5f)
            .apply(RequestOptions.placeholderOf(circularProgressDrawable))
            .transition(new DrawableTransitionOptions().crossFade(1000))
            .into(photoView);

        container.addView(viewLayout);
        // Returning the view that was just added lets destroyItem remove it later by casting the
        // key back to View.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
