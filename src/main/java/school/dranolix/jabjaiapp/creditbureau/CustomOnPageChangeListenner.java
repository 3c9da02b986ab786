/*
 * Keeps the tab labels of a PagerSlidingTabStrip in step with a ViewPager. The constructor takes
 * the strip's first child as the row of tab labels, sets the bold THSarabunNew face on every label
 * present at that moment and marks the first label selected. After that, each onPageSelected call
 * marks only the label at the new position as selected. The strip must already hold its tabs when
 * this listener is built, or those tabs miss the font and the initial selection.
 */
package school.dranolix.jabjaiapp.creditbureau;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import school.dranolix.jabjaiapp.R;

public class CustomOnPageChangeListenner implements ViewPager.OnPageChangeListener
{
    private PagerSlidingTabStrip tabStrip;
    private Context context;
    private Typeface typeface;
    /**
     * Row of tab labels, taken once from child 0 of the strip; every child is cast to TextView, so
     * a tab view of any other type throws ClassCastException.
     */
    LinearLayout mTabLinearLayout;
    public CustomOnPageChangeListenner(Context context, PagerSlidingTabStrip tabStrip) {
        this.context = context;
        this.tabStrip = tabStrip;
        this.mTabLinearLayout = (LinearLayout)this.tabStrip.getChildAt(0);
        LayoutInflater.from(this.context).inflate(R.layout.dialog_picker_list_noheader, null);
        // The context is cast to Activity to read display metrics, so passing any other kind of
        // Context throws ClassCastException here.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth  = dm.widthPixels/dm.xdpi;
        float screenHeight = dm.heightPixels/dm.ydpi;
        double size = java.lang.Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);


        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/THSarabunNew Bold.ttf");

        // Only tab 0 is marked at start, matching the pager's default first page; if the pager
        // opens on another page, tab 0 stays marked until onPageSelected runs.
        if ( mTabLinearLayout.getChildCount() > 0) {
            TextView firstLabel =  (TextView) mTabLinearLayout.getChildAt(0);
            firstLabel.setSelected(true);

        }


        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/THSarabunNew Bold.ttf");
        // The face is set only on the tabs that exist now; tabs added later keep their own
        // typeface.
        for (int i = 0; i < mTabLinearLayout.getChildCount(); i++)
        {
            TextView tab  = (TextView) mTabLinearLayout.getChildAt(i);
            tab.setTypeface(typeface);
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Sets the selected state on every tab, true only at the given position, so exactly one label
     * stays marked; for example, position 2 of 4 tabs leaves tabs 0, 1 and 3 unselected.
     */
    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < mTabLinearLayout.getChildCount(); i++)
        {
            TextView tab  = (TextView) mTabLinearLayout.getChildAt(i);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            float screenWidth  = dm.widthPixels/dm.xdpi;
            float screenHeight = dm.heightPixels/dm.ydpi;
            double size = java.lang.Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
            if ( i == position)
            {
                tab.setSelected(true);

            }

            else
            {
                tab.setSelected(false);


            }
        }
    }}
