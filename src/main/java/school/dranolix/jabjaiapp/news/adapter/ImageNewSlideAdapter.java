/*
 * Backs a ViewPager of zoomable images. For each page it builds a PhotoView, starts a Glide load
 * of the matching string from imageName into it, and adds it to the pager. The view itself is the
 * page key returned from instantiateItem, which is why isViewFromObject compares by identity and
 * destroyItem removes that same object.
 */
package school.dranolix.jabjaiapp.news.adapter;

import android.content.Context;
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

public class ImageNewSlideAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageName;
    private CircularProgressDrawable circularProgressDrawable;

    public ImageNewSlideAdapter(Context context, ArrayList<String> imageName) {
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
    public Object instantiateItem(ViewGroup container, int position) {
        // A PhotoView supports pinch zoom on its own, so no layout file is inflated for a page.
        PhotoView mImageView = new PhotoView(container.getContext());

        circularProgressDrawable = new CircularProgressDrawable(context);
        // A white spinner with a 15-pixel stroke and a 60-pixel radius marks a page that is still
        // loading.
        circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.white));
        circularProgressDrawable.setStrokeWidth(15f);
        circularProgressDrawable.setCenterRadius(60f);
        circularProgressDrawable.start();

        Glide
            .with(context).load(imageName.get(position))
            .apply(RequestOptions.placeholderOf(circularProgressDrawable))
            .transition(new DrawableTransitionOptions().crossFade(1000))
            .into(mImageView);

        // Both dimensions are MATCH_PARENT, so the image fills the whole page of the pager.
        container.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
