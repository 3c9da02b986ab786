/*
 * Applies a ThaiSansNeue font to a TextView. applyCustomFont reads the textStyle attribute from
 * the DXTextView styleable, defaulting to 0, and selectTypeface maps that value to an asset file
 * loaded through FontCache. Values that are not listed, including the default 0, give the regular
 * face.
 */
package dranolix.com.dxcalendar.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dranolix.com.dxcalendar.R;

public class CustomFontUtils {
	public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

	public static void applyCustomFont(TextView customFontTextView, Context context,
			AttributeSet attrs) {
		TypedArray attributeArray = context.obtainStyledAttributes(attrs,
				R.styleable.DXTextView);

		// The TypedArray is read before the font lookup and recycled last; with null attributes
		// the default 0 applies.
		int textStyle = attributeArray.getInt(R.styleable.DXTextView_textStyle, 0);
		
		Typeface customFont = selectTypeface(context, textStyle);
		customFontTextView.setTypeface(customFont);

		attributeArray.recycle();
	}

	// textStyle values: 1 semi bold, 2 italic, 3 bold italic, 11 bold, others regular
	private static Typeface selectTypeface(Context context, int textStyle) {

		switch (textStyle) {
		case 1: {
			return FontCache.getTypeface("ThaiSansNeue-SemiBold.ttf", context);
		}
		case 2: {
			return FontCache.getTypeface("ThaiSansNeue-Italic.ttf", context);
		}
		case 3: {
			return FontCache
					.getTypeface("ThaiSansNeue-BoldItalic.ttf", context);
		}
		case 11: {
			return FontCache.getTypeface("ThaiSansNeue-Bold.ttf", context);
		}
		default: {
			return FontCache.getTypeface("ThaiSansNeue-Regular.ttf", context);
		}
		}
	}

}
