// Stand-in for droidninja android-FilePicker's FilePickerConst: the request codes the picker answers with in
// onActivityResult and the extras that carry the chosen file paths (ArrayList<String>).
package droidninja.filepicker;

public final class FilePickerConst {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;

    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
