// Stand-in for badger's CountBadge: a badge showing a number (white text on the badge colour in the app's use);
// a count of 0 or less shows no badge, more than 99 shows "99+".
package berlin.volders.badger;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class CountBadge extends BadgeDrawable {

    public static class Factory implements BadgeDrawable.Factory<CountBadge> {

        private final BadgeShape shape;
        private final int textColor;
        private final int badgeColor;

        public Factory(BadgeShape shape, int textColor, int badgeColor) {
            this.shape = shape;
            this.textColor = textColor;
            this.badgeColor = badgeColor;
        }

        @Override
        public CountBadge createBadge() {
            return new CountBadge(shape, textColor, badgeColor);
        }
    }

    private final BadgeShape shape;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 0;

    CountBadge(BadgeShape shape, int textColor, int badgeColor) {
        this.shape = shape;
        badgePaint.setColor(badgeColor);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            invalidateSelf();
        }
    }

    public int getCount() {
        return count;
    }

    @Override
    public void draw(Canvas canvas) {
        if (count <= 0) return;
        Rect place = shape.place(getBounds(), getLayoutDirection());
        if (place.isEmpty()) return;
        RectF area = new RectF(place);
        shape.draw(canvas, area, badgePaint);
        String text = count > 99 ? "99+" : String.valueOf(count);
        textPaint.setTextSize(area.height() * (text.length() > 2 ? 0.45f : 0.6f));
        float y = area.centerY() - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, area.centerX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
