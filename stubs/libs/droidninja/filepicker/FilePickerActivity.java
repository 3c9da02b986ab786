// Stand-in for droidninja android-FilePicker's picking screen. It lists the photos (and videos when asked) of
// the device's media store, or the documents whose extensions were asked for (media store plus the Download
// and Documents folders), with the files given as already chosen ticked at the top. A tap ticks or unticks a
// row (up to the maximum count). "Camera" takes a picture, "Browse" opens the system's document picker and
// adds copies of the files picked there. "Done" returns RESULT_OK with the ticked paths, in the order they
// were ticked, as a String ArrayList under "SELECTED_PHOTOS" (photos) or "SELECTED_DOCS" (documents); Back
// returns RESULT_CANCELED. The screen is built in code and needs no resources of its own.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Settings arrive as Intent extras set by FilePickerBuilder; onCreate reads them, restores the
 * chosen paths (from saved state, else from the extras, keeping only paths that are existing
 * files), builds the views and then calls loadItems. loadItems rebuilds the row list from scratch
 * in a fixed order: chosen paths first, then files added through Camera or Browse, then
 * media-store and folder results. A shared seen set lists each path once, and accepted() filters
 * paths by mode. The selected set and the added list are the shared state: toggle and addChosen
 * change them, and neither selects past maxCount. Browse results are copied on a background thread
 * and handed back through runOnUiThread before they touch that state.
 */
public class FilePickerActivity extends Activity {

    private static final int REQUEST_BROWSE = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String STATE_SELECTED = "droidninja.filepicker.STATE_SELECTED";
    private static final String STATE_ADDED = "droidninja.filepicker.STATE_ADDED";

    /** One row: a file, the text under its name, and its icon (0: none, photos show themselves). */
    private static final class Item {
        final String path;
        final String detail;
        final int icon;

        Item(String path, String detail, int icon) {
            this.path = path;
            this.detail = detail;
            this.icon = icon;
        }
    }

    private int mode;
    private int maxCount;
    private boolean videos, images, camera, gifs, folders, docSupport;
    private int cameraIcon;
    /** extension (".pdf") -> {title, icon} of the file kinds offered in document mode */
    private final Map<String, Object[]> kinds = new LinkedHashMap<>();

    private final List<Item> items = new ArrayList<>();
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    /** files added through the camera or the system picker (kept over a restart) */
    private final ArrayList<String> added = new ArrayList<>();

    private TextView header;
    private TextView emptyText;
    private RowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        int theme = in.getIntExtra(FilePickerBuilder.EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        mode = in.getIntExtra(FilePickerBuilder.EXTRA_MODE, FilePickerBuilder.MODE_PHOTO);
        maxCount = in.getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 9);
        videos = in.getBooleanExtra(FilePickerBuilder.EXTRA_VIDEO, false);
        images = in.getBooleanExtra(FilePickerBuilder.EXTRA_IMAGES, true);
        camera = in.getBooleanExtra(FilePickerBuilder.EXTRA_CAMERA, true);
        cameraIcon = in.getIntExtra(FilePickerBuilder.EXTRA_CAMERA_ICON, 0);
        gifs = in.getBooleanExtra(FilePickerBuilder.EXTRA_GIFS, false);
        folders = in.getBooleanExtra(FilePickerBuilder.EXTRA_FOLDERS, true);
        docSupport = in.getBooleanExtra(FilePickerBuilder.EXTRA_DOC_SUPPORT, true);
        readKinds(in);

        ArrayList<String> initial = savedInstanceState != null
                ? savedInstanceState.getStringArrayList(STATE_SELECTED)
                : in.getStringArrayListExtra(FilePickerBuilder.EXTRA_SELECTED);
        if (initial != null) {
            for (String p : initial) {
                if (p != null && new File(p).isFile()) selected.add(p);
            }
        }
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(STATE_ADDED) != null) {
            added.addAll(savedInstanceState.getStringArrayList(STATE_ADDED));
        }

        buildScreen();
        loadItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED, new ArrayList<>(selected));
        outState.putStringArrayList(STATE_ADDED, added);
    }

    private boolean photoMode() {
        return mode == FilePickerBuilder.MODE_PHOTO;
    }

    private void readKinds(Intent in) {
        ArrayList<String> titles = in.getStringArrayListExtra(FilePickerBuilder.EXTRA_TYPE_TITLES);
        ArrayList<String> exts = in.getStringArrayListExtra(FilePickerBuilder.EXTRA_TYPE_EXTENSIONS);
        ArrayList<Integer> icons = in.getIntegerArrayListExtra(FilePickerBuilder.EXTRA_TYPE_ICONS);
        if (titles != null && exts != null) {
            for (int i = 0; i < titles.size() && i < exts.size(); i++) {
                int icon = icons != null && i < icons.size() ? icons.get(i) : 0;
                for (String ext : exts.get(i).split(",")) {
                    if (ext.length() > 0) kinds.put(ext.startsWith(".") ? ext : "." + ext, new Object[]{titles.get(i), icon});
                }
            }
        }
        if (docSupport) {
            String[][] defaults = {{"PDF", ".pdf"}, {"DOC", ".doc", ".docx"}, {"XLS", ".xls", ".xlsx"},
                    {"PPT", ".ppt", ".pptx"}, {"TXT", ".txt"}};
            for (String[] kind : defaults) {
                for (int i = 1; i < kind.length; i++) {
                    if (!kinds.containsKey(kind[i])) kinds.put(kind[i], new Object[]{kind[0], 0});
                }
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- screen ----

    private void buildScreen() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        header = new TextView(this);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyText = new TextView(this);
        emptyText.setText(photoMode() ? "No photos found. Use Camera or Browse." : "No documents found. Use Browse.");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(emptyText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(this);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position).path));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(dp(8), dp(4), dp(8), dp(4));
        if (photoMode() && camera) {
            Button cameraButton = new Button(this);
            cameraButton.setText("Camera");
            if (cameraIcon != 0) {
                try {
                    Drawable icon = getResources().getDrawable(cameraIcon, getTheme());
                    icon.setBounds(0, 0, dp(24), dp(24));
                    cameraButton.setCompoundDrawables(icon, null, null, null);
                } catch (RuntimeException ignored) {
                    // the icon is only decoration
                }
            }
            cameraButton.setOnClickListener(v -> openCamera());
            buttons.addView(cameraButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button browse = new Button(this);
        browse.setText("Browse");
        browse.setOnClickListener(v -> openBrowser());
        buttons.addView(browse, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithSelection());
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        updateHeader();
    }

    private void updateHeader() {
        String title = photoMode() ? "Select photos" : "Select documents";
        setTitle(title);
        header.setText(title + " (" + selected.size() + "/" + maxCount + ")");
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "You can select up to " + maxCount + " files", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateHeader();
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(photoMode() ? FilePickerConst.KEY_SELECTED_MEDIA : FilePickerConst.KEY_SELECTED_DOCS,
                new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(FilePickerActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(6), dp(12), dp(6));
                ImageView icon = new ImageView(FilePickerActivity.this);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
                TextView text = new TextView(FilePickerActivity.this);
                text.setPadding(dp(12), 0, dp(12), 0);
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                CheckBox check = new CheckBox(FilePickerActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                row.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Item item = items.get(position);
            ImageView icon = (ImageView) row.getChildAt(0);
            TextView text = (TextView) row.getChildAt(1);
            CheckBox check = (CheckBox) row.getChildAt(2);
            File file = new File(item.path);
            text.setText(item.detail == null || item.detail.length() == 0 ? file.getName() : file.getName() + "\n" + item.detail);
            check.setChecked(selected.contains(item.path));
            if (photoMode()) {
                Glide.with(FilePickerActivity.this).load(file).into(icon);
            } else if (item.icon != 0) {
                icon.setImageResource(item.icon);
            } else {
                icon.setImageDrawable(null);
            }
            return row;
        }
    }

    // ---- finding files ----

    private void loadItems() {
        items.clear();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (String p : selected) addItem(p, seen);
        for (String p : added) addItem(p, seen);
        if (photoMode()) {
            if (images) queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, seen);
            if (videos) queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, seen);
        } else {
            queryDocuments(seen);
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 0, seen);
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), 0, seen);
        }
        adapter.notifyDataSetChanged();
        updateHeader();
    }

    private boolean accepted(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (photoMode()) return gifs || !lower.endsWith(".gif");
        for (String ext : kinds.keySet()) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    private void addItem(String path, LinkedHashSet<String> seen) {
        if (path == null || seen.contains(path) || !new File(path).isFile() || !accepted(path)) return;
        seen.add(path);
        String detail = "";
        int icon = 0;
        if (photoMode()) {
            File parent = new File(path).getParentFile();
            if (folders && parent != null) detail = parent.getName();
        } else {
            String lower = path.toLowerCase(Locale.ROOT);
            for (Map.Entry<String, Object[]> kind : kinds.entrySet()) {
                if (lower.endsWith(kind.getKey())) {
                    detail = (String) kind.getValue()[0];
                    icon = (Integer) kind.getValue()[1];
                    break;
                }
            }
        }
        items.add(new Item(path, detail, icon));
    }

    private void queryMedia(Uri uri, LinkedHashSet<String> seen) {
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor c = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) addItem(c.getString(0), seen);
        } catch (RuntimeException e) {
            // no permission to read the media store: only Camera and Browse are left
        }
    }

    private void queryDocuments(LinkedHashSet<String> seen) {
        if (kinds.isEmpty()) return;
        StringBuilder where = new StringBuilder();
        String[] args = new String[kinds.size()];
        int i = 0;
        for (String ext : kinds.keySet()) {
            if (i > 0) where.append(" OR ");
            where.append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
            args[i++] = "%" + ext;
        }
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                where.toString(), args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) addItem(c.getString(0), seen);
        } catch (RuntimeException e) {
            // no permission to read the media store: the folders and Browse are left
        }
    }

    private void scanFolder(File dir, int depth, LinkedHashSet<String> seen) {
        if (dir == null || depth > 3) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) scanFolder(child, depth + 1, seen);
            else addItem(child.getAbsolutePath(), seen);
        }
    }

    // ---- camera and system picker ----

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, "No camera available", Toast.LENGTH_SHORT).show();
        }
    }

    private void openBrowser() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (photoMode()) {
            intent.setType(images ? "image/*" : "video/*");
            if (images && videos) intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("*/*");
            LinkedHashSet<String> types = new LinkedHashSet<>();
            for (String ext : kinds.keySet()) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
                if (type != null) types.add(type);
            }
            if (!types.isEmpty()) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        try {
            startActivityForResult(intent, REQUEST_BROWSE);
        } catch (ActivityNotFoundException e) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            try {
                startActivityForResult(intent, REQUEST_BROWSE);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(this, "No file browser available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CAMERA) {
            Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
            if (picture instanceof Bitmap) {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) dir = getCacheDir();
                String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
                File file = new File(dir, name);
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    addChosen(file.getAbsolutePath());
                } catch (IOException e) {
                    Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_BROWSE) {
            final List<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            new Thread(() -> {
                final List<String> paths = new ArrayList<>();
                for (Uri uri : uris) {
                    String path = copyToCache(uri);
                    if (path != null) paths.add(path);
                }
                runOnUiThread(() -> {
                    for (String p : paths) addChosen(p);
                });
            }).start();
        }
    }

    private void addChosen(String path) {
        if (!added.contains(path)) added.add(path);
        if (!selected.contains(path) && selected.size() < maxCount) selected.add(path);
        loadItems();
    }

    /** Copies a picked document into the app's cache and returns the copy's path. */
    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = null;
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (RuntimeException ignored) {
            // fall back to the last path segment
        }
        if (name == null || name.length() == 0) name = uri.getLastPathSegment();
        if (name == null || name.length() == 0) name = "file";
        name = name.replace('/', '_');
        if (name.indexOf('.') < 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            if (ext != null) name = name + "." + ext;
        }
        File dir = new File(getCacheDir(), "filepicker/" + System.currentTimeMillis());
        if (!dir.mkdirs() && !dir.isDirectory()) return null;
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
