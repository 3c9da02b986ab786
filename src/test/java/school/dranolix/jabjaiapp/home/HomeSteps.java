package school.dranolix.jabjaiapp.home;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.Views;

/** Steps of the home tests: wait for a text on screen or in the latest dialog, tap a row of an adapter view. */
final class HomeSteps {

    private HomeSteps() {
    }

    static String school() {
        return "โรงเรียนบ้านสวน";
    }

    /**
     * Logs in and waits until the home card has loaded (the user's first name and the attendance legend), as a
     * user does before going on: answers that come after the home screen is left find it gone.
     */
    static school.dranolix.jabjaiapp.MainActivity logIn(String user, String password) throws Exception {
        school.dranolix.jabjaiapp.MainActivity main = AppHarness.logIn(school(), user, password);
        String first = java.util.Map.of("somchai", "สมชาย", "malee", "มาลี", "nida", "นิดา", "krit", "กฤต", "ploy", "พลอย")
                .get(user);
        waitFor(main, first);
        waitFor(main, "ครั้ง");
        AppHarness.idleFor(300);
        return main;
    }

    /** Whether some visible text of the view contains the part. */
    static boolean shows(View root, String part) {
        for (String text : Views.texts(root)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static void waitFor(Activity activity, String part) throws InterruptedException {
        AppHarness.idleUntil("\"" + part + "\" on screen", () -> shows(activity.getWindow().getDecorView(), part));
    }

    /** Waits for a shown dialog whose texts contain the part, and returns it. */
    static Dialog waitForDialog(String part) throws InterruptedException {
        AppHarness.idleUntil("a dialog showing \"" + part + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), part);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view until a dialog showing the part opens (the view answers once its data has come). */
    static Dialog tapForDialog(View view, String part) throws InterruptedException {
        AppHarness.idleUntil("a dialog showing \"" + part + "\" after a tap", () -> {
            if (!dialogShows(part)) {
                view.performClick();
            }
            return dialogShows(part);
        });
        return ShadowDialog.getLatestDialog();
    }

    static boolean dialogShows(String part) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), part);
    }

    static List<String> dialogTexts() {
        return Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The texts of every row of the list, shown or scrolled away, as its adapter draws them. */
    static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(String.join(" ", Views.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Scrolls the list to the row that shows the text, as a user does, and taps it. */
    static void clickItem(AdapterView<?> list, String part) {
        List<String> rows = rowTexts(list);
        for (int position = 0; position < rows.size(); position++) {
            if (rows.get(position).contains(part)) {
                list.setSelection(position);
                AppHarness.idleFor(50);
                if (list.getChildCount() == 0) {
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 1920);
                }
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail("no row shows " + part + " in " + rows);
    }

    /**
     * Taps the row until the screen shows the text: a list that reloads (a second session check) replaces the
     * row tapped before its answer came. Taps are 1.5 s apart.
     */
    static void clickItemUntil(Activity activity, AdapterView<?> list, String row, String shown) throws InterruptedException {
        long[] last = {0};
        AppHarness.idleUntil("\"" + shown + "\" after tapping " + row, () -> {
            if (shows(activity.getWindow().getDecorView(), shown)) {
                return true;
            }
            if (System.currentTimeMillis() - last[0] > 1500) {
                last[0] = System.currentTimeMillis();
                clickItem(list, row);
            }
            return false;
        });
    }

    /** The first view of the type under the root that is shown, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
