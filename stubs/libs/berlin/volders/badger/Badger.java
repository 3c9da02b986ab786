// Stand-in for badger's Badger: puts a badge over the picture of an ImageView or the icon of a menu item and
// returns it (the badge already there is returned when its kind matches, so counts can be updated).
package berlin.volders.badger;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;
import android.widget.ImageView;

public final class Badger {

    private Badger() {
    }

    /** The picture and the badge over it. */
    static final class BadgedDrawable extends LayerDrawable {

        final BadgeDrawable badge;

        BadgedDrawable(Drawable picture, BadgeDrawable badge) {
            super(new Drawable[]{picture, badge});
            this.badge = badge;
        }
    }

    public static <T extends BadgeDrawable> T sett(ImageView view, BadgeDrawable.Factory<T> factory) {
        Drawable current = view.getDrawable();
        T existing = existing(current, factory);
        if (existing != null) return existing;
        T badge = factory.createBadge();
        view.setImageDrawable(new BadgedDrawable(picture(current), badge));
        return badge;
    }

    public static <T extends BadgeDrawable> T sett(MenuItem item, BadgeDrawable.Factory<T> factory) {
        Drawable current = item.getIcon();
        T existing = existing(current, factory);
        if (existing != null) return existing;
        T badge = factory.createBadge();
        item.setIcon(new BadgedDrawable(picture(current), badge));
        return badge;
    }

    private static Drawable picture(Drawable current) {
        if (current instanceof BadgedDrawable) return ((BadgedDrawable) current).getDrawable(0);
        return current != null ? current : new ColorDrawable(Color.TRANSPARENT);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BadgeDrawable> T existing(Drawable current, BadgeDrawable.Factory<T> factory) {
        if (!(current instanceof BadgedDrawable)) return null;
        BadgeDrawable badge = ((BadgedDrawable) current).badge;
        T probe = factory.createBadge();
        return badge.getClass() == probe.getClass() ? (T) badge : null;
    }
}
