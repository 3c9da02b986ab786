/*
 * Measures a scroll view with its height held to at most a pixel limit from XML, ignoring the
 * height the parent offers. The view grows with its content until it reaches the limit and then
 * scrolls.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import school.dranolix.jabjaiapp.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Stays 0 for the one-argument constructor and in the layout editor, which makes the spec
     * AT_MOST 0, so the view measures zero height in those cases.
     */
    private int maxHeight;
    /**
     * Used as raw pixels, not dp, when the XML attribute is missing.
     */
    private final int defaultHeight = 200;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reading attributes is skipped in the layout editor preview.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            this.maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded. With a limit of 400, a parent spec of EXACTLY 600
        // and content 250 tall measure to 250; a parent spec of AT_MOST 100 still allows up to
        // 400.
        int measureSize = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSize);
    }
}
