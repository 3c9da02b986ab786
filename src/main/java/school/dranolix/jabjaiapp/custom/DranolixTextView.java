/*
 * Applies the THSarabunNew face to plain text labels through CustomFontUtilsTHsarabun, immediately
 * after the superclass constructor runs.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that sets its THSarabunNew face once, at construction, from its DranolixTextView style
 * attribute.
 */
public class DranolixTextView extends TextView
{
    public DranolixTextView(Context context)
    {
        super(context);
        // A label made in code passes null attrs, so no XML style index is read for it.
        CustomFontUtilsTHsarabun.applyCustomFont(this, context, null);
    }

    public DranolixTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        CustomFontUtilsTHsarabun.applyCustomFont(this, context, attrs);
    }

    /**
     * Only attrs feed the font lookup, so a font index set only in defStyle has no effect; running
     * after super overrides any XML typeface.
     */
    public DranolixTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        CustomFontUtilsTHsarabun.applyCustomFont(this, context, attrs);
    }
}
