/*
 * Keeps asset fonts in a static map keyed by file name, so each file under fonts/ is loaded once
 * and then reused.
 */
package dranolix.com.dxcalendar.customwidget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

	private static HashMap<String, Typeface> fontCache = new HashMap<>();

	public static Typeface getTypeface(String fontname, Context context) {
		Typeface typeface = fontCache.get(fontname);

		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/" + fontname);
			} catch (Exception e) {
				// A failed load returns null and caches nothing, so the next call retries.
				return null;
			}

			fontCache.put(fontname, typeface);
		}

		return typeface;
	}
}
