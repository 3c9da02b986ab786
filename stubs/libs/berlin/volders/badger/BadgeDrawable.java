// Stand-in for badger's BadgeDrawable: a badge drawn over a picture; made by a Factory.
package berlin.volders.badger;

import android.graphics.drawable.Drawable;

public abstract class BadgeDrawable extends Drawable {

    public interface Factory<T extends BadgeDrawable> {
        T createBadge();
    }
}
