/*
 * ViewPager adapter with one page per IntroModel. Each page is inflated, given its title and its
 * image URL loaded with Glide, then added to the container by the adapter itself and removed again
 * in destroyItem.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.IntroModel;

/**
 * Pages of IntroDialog: one picture and its caption per IntroModel. A null list shows no page.
 */
public class IntroAdapter extends PagerAdapter {
    private Context context;
    private List<IntroModel> introModelList;

    public IntroAdapter(Context context, List<IntroModel> introModelList) {
        this.context = context;
        this.introModelList = introModelList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for a position.
        return introModelList == null ? 0 : introModelList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison pairs
        // each key with its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_intro_layout, container, false);
        ImageView imageView = view.findViewById(R.id.intro_image);
        TextView textView = view.findViewById(R.id.intro_title);

        IntroModel introModel = introModelList.get(position);
        textView.setText(introModel.getTitle());
        Glide.with(context).load(introModel.getImageUrl()).into(imageView);

        // PagerAdapter leaves adding the page to the adapter. inflate was called with attachToRoot
        // false, so without this the page would never appear.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view returned by instantiateItem, so this detaches exactly that page.
        container.removeView((View) object);
    }
}
