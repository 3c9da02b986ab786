/*
 * Sets the THSarabunNew face on editable text fields through CustomFontUtilsTHsarabun, right after
 * the superclass constructor returns.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that sets its THSarabunNew face once, at construction, from the DranolixTextView style
 * attribute.
 */
public class DranolixEditText extends EditText
{
    public DranolixEditText(Context context)
    {
        super(context);
        // Created from code, the field passes null attrs, so no XML style index is read.
        CustomFontUtilsTHsarabun.applyCustomFont(this, context, null);

    }
    public DranolixEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        CustomFontUtilsTHsarabun.applyCustomFont(this, context, attrs);
    }

    /**
     * defStyle is handed only to EditText; the font index comes from attrs, and setting it after
     * super replaces any typeface EditText read from XML.
     */
    public DranolixEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        CustomFontUtilsTHsarabun.applyCustomFont(this, context, attrs);
    }

}
