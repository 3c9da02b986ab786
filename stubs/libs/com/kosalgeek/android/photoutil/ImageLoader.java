// Stand-in for kosalgeek photoutil's ImageLoader: loads a picture file as a Bitmap no larger than a requested
// size (the longer side of the box follows the picture's longer side; the aspect ratio is kept).
package com.kosalgeek.android.photoutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageLoader {

    private String path;
    private int width = 0;
    private int height = 0;

    private ImageLoader() {
    }

    public static ImageLoader init() {
        return new ImageLoader();
    }

    public ImageLoader from(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader requestSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap getBitmap() throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException("Picture not found: " + path);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int w = bounds.outWidth, h = bounds.outHeight;

        int boxW = width, boxH = height;
        if (boxW > 0 && boxH > 0 && (h > w) != (boxH > boxW)) {
            int t = boxW;
            boxW = boxH;
            boxH = t;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (boxW > 0 && boxH > 0 && w > 0 && h > 0) {
            while (w / (options.inSampleSize * 2) >= boxW && h / (options.inSampleSize * 2) >= boxH) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new FileNotFoundException("Not a picture: " + path);

        if (boxW > 0 && boxH > 0 && (bitmap.getWidth() > boxW || bitmap.getHeight() > boxH)) {
            float scale = Math.min((float) boxW / bitmap.getWidth(), (float) boxH / bitmap.getHeight());
            int newW = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int newH = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }
}
