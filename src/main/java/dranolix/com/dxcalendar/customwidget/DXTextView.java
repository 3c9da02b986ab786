/*
 * A TextView whose three constructors each apply the THSarabunNew font chosen by the textStyle
 * attribute, right after the superclass constructor; the single-argument form passes no
 * attributes, so it gets the regular face.
 */
package dranolix.com.dxcalendar.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DXTextView extends TextView {

	public DXTextView(Context context) {
		super(context);
		CustomFontUtilsTHSarabunNew.applyCustomFont(this, context, null);
	}

	public DXTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFontUtilsTHSarabunNew.applyCustomFont(this, context, attrs);
	}

	public DXTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomFontUtilsTHSarabunNew.applyCustomFont(this, context, attrs);
	}
}
