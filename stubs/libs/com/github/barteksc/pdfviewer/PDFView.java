// Stand-in for barteksc's PDFView: shows the pages of a PDF one under the other in a vertical scroll, each page
// rendered to the view's width with android.graphics.pdf.PdfRenderer. fromAsset(name).load() copies the asset
// to the app's cache (PdfRenderer needs a seekable file) and renders the pages on a background thread, adding
// each page on the main thread as it is ready. If the document cannot be opened, a short notice is shown.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pages can only be scrolled here. The library's PDFView also zooms with a pinch or a double tap,
 * and it renders through Pdfium rather than PdfRenderer.
 */
public class PDFView extends ScrollView {

    private static final int MAX_PAGE_WIDTH = 1440;

    private final LinearLayout pages;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int loadGeneration = 0;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setBackgroundColor(Color.LTGRAY);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Prepares to show a PDF from the app's assets. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** What to show; load() shows it. */
    public class Configurator {

        private final String assetName;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /**
         * This Configurator offers only load(), so nothing can be set before loading. The
         * library's Configurator first takes options such as the pages to show, the default page,
         * and load or error listeners.
         */
        public void load() {
            final int generation = ++loadGeneration;
            pages.removeAllViews();
            final int width = pageWidth();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    render(assetName, width, generation);
                }
            }, "PDFView").start();
        }
    }

    private int pageWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) width = getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, Math.min(width, MAX_PAGE_WIDTH));
    }

    private File copyAsset(String assetName) throws IOException {
        File dir = new File(getContext().getCacheDir(), "pdfview");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("No cache folder");
        File file = new File(dir, new File(assetName).getName());
        try (InputStream in = getContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }

    private void render(String assetName, int width, int generation) {
        try {
            File file = copyAsset(assetName);
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    if (generation != loadGeneration) return;
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, Math.round((float) width * page.getHeight() / Math.max(1, page.getWidth())));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        showPage(bitmap, generation);
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure here replaces the pages with a text notice. The library shows no such
            // text and reports the error to an onError listener if one was set.
            showNotice("The document could not be opened.", generation);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showPage(final Bitmap bitmap, final int generation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) return;
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setImageBitmap(bitmap);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (pages.getChildCount() > 0) lp.topMargin = dp(4);
                pages.addView(view, lp);
            }
        });
    }

    private void showNotice(final String text, final int generation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) return;
                pages.removeAllViews();
                TextView notice = new TextView(getContext());
                notice.setText(text);
                notice.setGravity(Gravity.CENTER);
                notice.setPadding(dp(16), dp(32), dp(16), dp(32));
                pages.addView(notice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }
}
