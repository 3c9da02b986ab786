/*
 * Turns a view's style attribute into one of four THSarabunNew font files and applies that face to
 * the view. Faces are fetched through FontCache, so once a file has loaded it is reused instead of
 * being read from assets again.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;

public class CustomFontUtilsTHsarabun
{
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    /**
     * Reads attribute 0 of the DranolixTextView styleable as a style index and sets the matching
     * font; unset or null attrs give index 0, the regular face.
     */
    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs)
    {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.DranolixTextView);
        int fontFamily = attributeArray.getInt(0, 0);
        // The conditional passes the read index through unchanged, since both branches give
        // fontFamily.
        Typeface customFont = selectTypeface(context, fontFamily != 0 ? fontFamily : 0);
        customFontTextView.setTypeface(customFont);

        // The TypedArray goes back to the system pool here and must not be read after this call.
        attributeArray.recycle();
    }

    private static Typeface selectTypeface(Context context, int fontStyle)
    {

        // Indices 0 to 3 give regular, bold, italic and bold italic; any other value falls back to
        // regular, so index 7 loads THSarabunNew.ttf. A face that fails to load comes back as
        // null.
        switch (fontStyle)
        {
            case 0:
                return FontCache.getTypeface("THSarabunNew.ttf", context);
            case 1:
                return FontCache.getTypeface("THSarabunNew Bold.ttf", context);
            case 2:
                return FontCache.getTypeface("THSarabunNew Italic.ttf", context);
            case 3:
                return FontCache.getTypeface("THSarabunNew BoldItalic.ttf", context);
            default:
                return FontCache.getTypeface("THSarabunNew.ttf", context);
        }

    }
}
