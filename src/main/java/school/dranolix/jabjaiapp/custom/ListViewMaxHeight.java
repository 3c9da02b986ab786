/*
 * Caps the measured height of a list at a pixel limit read from XML. The parent's size is replaced
 * with the limit only when that size exceeds the limit, and the parent's measure mode stays as it
 * was.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import school.dranolix.jabjaiapp.R;

public class ListViewMaxHeight extends ListView {
    /**
     * Limit in pixels. It is 0 without attrs and Integer.MAX_VALUE when the attribute is unset,
     * and in both cases the list is never capped.
     */
    private int maxHeight;

    public ListViewMaxHeight(Context context) {
        super(context);
        obtainAttr(context, null);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttr(context, attrs);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttr(context, attrs);
    }

    private void obtainAttr(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListViewMaxHeight);
            maxHeight = typedArray.getDimensionPixelSize(0, Integer.MAX_VALUE);
            typedArray.recycle();
        } else {
            maxHeight = 0;
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a limit of 500px turns a parent spec of AT_MOST 1200 into AT_MOST 500, but
        // leaves EXACTLY 400 untouched; a zero-sized UNSPECIFIED spec also stays as it is.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int modeMax = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, modeMax);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
