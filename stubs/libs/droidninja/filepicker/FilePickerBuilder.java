// Stand-in for droidninja android-FilePicker's FilePickerBuilder: collects the picker's settings and opens the
// picking screen (FilePickerActivity) for a fragment. pickPhoto answers with request code
// FilePickerConst.REQUEST_CODE_PHOTO and the paths under "SELECTED_PHOTOS"; pickFile with REQUEST_CODE_DOC and
// "SELECTED_DOCS". The files passed to setSelectedFiles start out chosen.
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Each setter stores its value in the builder and returns the builder for chaining; start() copies
 * every setting into Intent extras under the EXTRA_ keys, which FilePickerActivity reads back with
 * the same defaults. addFileSupport appends one entry per call to three parallel lists, with the
 * extensions trimmed, lowercased and joined by commas, which the activity splits again. start does
 * nothing when the fragment has no context.
 */
public class FilePickerBuilder {

    static final String EXTRA_MODE = "droidninja.filepicker.MODE";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_SELECTED = "droidninja.filepicker.SELECTED";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_VIDEO = "droidninja.filepicker.VIDEO";
    static final String EXTRA_IMAGES = "droidninja.filepicker.IMAGES";
    static final String EXTRA_CAMERA = "droidninja.filepicker.CAMERA";
    static final String EXTRA_CAMERA_ICON = "droidninja.filepicker.CAMERA_ICON";
    static final String EXTRA_GIFS = "droidninja.filepicker.GIFS";
    static final String EXTRA_FOLDERS = "droidninja.filepicker.FOLDERS";
    static final String EXTRA_DOC_SUPPORT = "droidninja.filepicker.DOC_SUPPORT";
    static final String EXTRA_TYPE_TITLES = "droidninja.filepicker.TYPE_TITLES";
    static final String EXTRA_TYPE_EXTENSIONS = "droidninja.filepicker.TYPE_EXTENSIONS";
    static final String EXTRA_TYPE_ICONS = "droidninja.filepicker.TYPE_ICONS";

    static final int MODE_PHOTO = 1;
    static final int MODE_DOC = 2;

    private int maxCount = 9;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private int theme = 0;
    private boolean videos = false;
    private boolean images = true;
    private boolean camera = true;
    private int cameraIcon = 0;
    private boolean gifs = false;
    private boolean folderView = true;
    private boolean docSupport = true;
    private final ArrayList<String> typeTitles = new ArrayList<>();
    private final ArrayList<String> typeExtensions = new ArrayList<>();
    private final ArrayList<Integer> typeIcons = new ArrayList<>();

    /** A new builder with the default settings. */
    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** The most files that can be chosen in all. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles == null ? new ArrayList<String>() : new ArrayList<>(selectedFiles);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enabled) {
        videos = enabled;
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enabled) {
        images = enabled;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        camera = enabled;
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawableRes) {
        cameraIcon = drawableRes;
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        gifs = show;
        return this;
    }

    /** Whether each photo shows the folder it is in. */
    public FilePickerBuilder showFolderView(boolean show) {
        folderView = show;
        return this;
    }

    /** Offers files whose names end with one of the extensions (e.g. ".pdf"), under the given title and icon. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        StringBuilder joined = new StringBuilder();
        if (extensions != null) {
            for (String ext : extensions) {
                if (ext == null || ext.trim().length() == 0) continue;
                if (joined.length() > 0) joined.append(',');
                joined.append(ext.trim().toLowerCase());
            }
        }
        typeTitles.add(title == null ? "" : title);
        typeExtensions.add(joined.toString());
        typeIcons.add(drawable);
        return this;
    }

    /** Whether the usual document kinds (PDF, Word, Excel, PowerPoint, text) are offered besides the added ones. */
    public FilePickerBuilder enableDocSupport(boolean enabled) {
        docSupport = enabled;
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        start(fragment, MODE_PHOTO, FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Fragment fragment) {
        start(fragment, MODE_DOC, FilePickerConst.REQUEST_CODE_DOC);
    }

    private void start(Fragment fragment, int mode, int requestCode) {
        if (fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.getContext(), FilePickerActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED, selectedFiles);
        intent.putExtra(EXTRA_THEME, theme);
        intent.putExtra(EXTRA_VIDEO, videos);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_CAMERA_ICON, cameraIcon);
        intent.putExtra(EXTRA_GIFS, gifs);
        intent.putExtra(EXTRA_FOLDERS, folderView);
        intent.putExtra(EXTRA_DOC_SUPPORT, docSupport);
        intent.putStringArrayListExtra(EXTRA_TYPE_TITLES, typeTitles);
        intent.putStringArrayListExtra(EXTRA_TYPE_EXTENSIONS, typeExtensions);
        intent.putIntegerArrayListExtra(EXTRA_TYPE_ICONS, typeIcons);
        fragment.startActivityForResult(intent, requestCode);
    }
}
