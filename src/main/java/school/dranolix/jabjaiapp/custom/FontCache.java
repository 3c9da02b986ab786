/*
 * Memoizes Typeface objects by font file name, loading each one from the assets fonts folder on
 * its first request and keeping it in a static map for the life of the process.
 */
package school.dranolix.jabjaiapp.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    /**
     * Keyed by the bare file name, without the fonts/ prefix.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {

            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontname);
            }
            catch (Exception e)
            {
                // A failed load returns null and caches nothing, so the next call tries the asset
                // again.
                return null;
            }
            fontCache.put(fontname, typeface);
        }

        return typeface;
    }

}
