/*
 * Limits how tall an expandable list measures, using a pixel cap read from its XML attribute. At
 * measure time the cap replaces the parent's offered height only when the parent offers more than
 * the cap, and the parent's measure mode is kept.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import school.dranolix.jabjaiapp.R;

public class ExpandableListViewMaxHeight extends ExpandableListView {
    /**
     * Cap in pixels. It is 0 for instances built in code and Integer.MAX_VALUE when the attribute
     * is missing; neither value ever limits the height.
     */
    private int maxHeight;

    public ExpandableListViewMaxHeight(Context context) {
        super(context);
        obtainAttr(context, null);
    }

    public ExpandableListViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttr(context, attrs);
    }

    public ExpandableListViewMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttr(context, attrs);
    }

    private void obtainAttr(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableListViewMaxHeight);
            maxHeight = typedArray.getDimensionPixelSize(0, Integer.MAX_VALUE);
            typedArray.recycle();
        } else {
            maxHeight = 0;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With a cap of 300px, a parent spec of EXACTLY 800 becomes EXACTLY 300, while AT_MOST 200
        // passes unchanged; an UNSPECIFIED spec of size 0 is also left alone.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int modeMax = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, modeMax);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
