// Stand-in for badger's BadgeShape: the shape of a badge, its size (a fraction of the smaller side of the
// badged picture) and the corner it sits in (a Gravity).
package berlin.volders.badger;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

public abstract class BadgeShape {

    private final float scale;
    private final int gravity;

    protected BadgeShape(float scale, int gravity) {
        this.scale = scale;
        this.gravity = gravity;
    }

    /** A round badge. */
    public static BadgeShape circle(float scale, int gravity) {
        return new BadgeShape(scale, gravity) {
            @Override
            public void draw(Canvas canvas, RectF bounds, Paint paint) {
                float r = Math.min(bounds.width(), bounds.height()) / 2f;
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, paint);
            }
        };
    }

    /** Where the badge goes inside the bounds of the badged picture. */
    public Rect place(Rect hostBounds, int layoutDirection) {
        int size = Math.round(Math.min(hostBounds.width(), hostBounds.height()) * scale);
        Rect out = new Rect();
        Gravity.apply(gravity, size, size, hostBounds, out, layoutDirection);
        return out;
    }

    public abstract void draw(Canvas canvas, RectF bounds, Paint paint);
}
