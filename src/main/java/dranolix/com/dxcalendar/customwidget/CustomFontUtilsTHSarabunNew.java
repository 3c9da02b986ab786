/*
 * Uses the same mapping scheme as CustomFontUtils but with THSarabunNew files: the textStyle
 * attribute, default 0, picks an asset font through FontCache and sets it on the TextView. Values
 * 1 and 11 both resolve to the bold file, so they share one cached Typeface.
 */
package dranolix.com.dxcalendar.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dranolix.com.dxcalendar.R;

public class CustomFontUtilsTHSarabunNew {


	public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

	public static void applyCustomFont(TextView customFontTextView, Context context,
			AttributeSet attrs) {
		TypedArray attributeArray = context.obtainStyledAttributes(attrs,
				R.styleable.DXTextView);

		int textStyle = attributeArray.getInt(R.styleable.DXTextView_textStyle, 0);
		
		Typeface customFont = selectTypeface(context, textStyle);
		customFontTextView.setTypeface(customFont);

		attributeArray.recycle();
	}

	// textStyle values: 1 and 11 bold, 2 italic, 3 bold italic, others regular
	private static Typeface selectTypeface(Context context, int textStyle) {

		switch (textStyle) {
		case 1: {
			return FontCache.getTypeface("THSarabunNew Bold.ttf", context);
		}
		case 2: {
			return FontCache.getTypeface("THSarabunNew Italic.ttf", context);
		}
		case 3: {
			return FontCache
					.getTypeface("THSarabunNew BoldItalic.ttf", context);
		}
		case 11: {
			return FontCache.getTypeface("THSarabunNew Bold.ttf", context);
		}
		default: {
			// File names contain spaces and are looked up under fonts/ exactly as written; any
			// value other than 1, 2, 3 or 11 lands here.
			return FontCache.getTypeface("THSarabunNew.ttf", context);
		}
		}
	}


}
