package school.dranolix.jabjaiapp.attendance;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;

/** Steps of the attendance tests: log in a teacher, wait for a screen, pick from list dialogs, read dialogs. */
final class Att {

    static final String SCHOOL = "โรงเรียนบ้านสวน";
    static final String FLAG_GROUP = "เช็คชื่อหน้าเสาธง/เลิกเรียน";

    private Att() {
    }

    /** Logs somchai in (the seed gives him the attendance menus). */
    static MainActivity teacher() throws Exception {
        return teacher("somchai", "teach123");
    }

    static MainActivity teacher(String user, String password) throws Exception {
        MainActivity main = AppHarness.logIn(SCHOOL, user, password);
        AppHarness.idleFor(300);
        if (main.isFinishing()) {
            // an answer left over from the previous test's session ended this one: log in again
            main = AppHarness.logIn(SCHOOL, user, password);
        }
        MainActivity shown = main;
        AppHarness.idleUntil("the take-flag permission", () -> school.dranolix.jabjaiapp.utils.UserData.getPermissionTakFlag(shown));
        // the user opens the drawer, which builds its items again (once the permission has come)
        androidx.drawerlayout.widget.DrawerLayout drawer = shown.findViewById(R.id.drawerLayout);
        AppHarness.idleUntil("the flag-pole drawer group", () -> {
            android.widget.ExpandableListAdapter menu = ((android.widget.ExpandableListView)
                    shown.findViewById(R.id.list_slidermenu)).getExpandableListAdapter();
            for (int g = 0; menu != null && g < menu.getGroupCount(); g++) {
                if (FLAG_GROUP.equals(menu.getGroup(g))) {
                    return true;
                }
            }
            if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
                drawer.closeDrawer(androidx.core.view.GravityCompat.START, false);
            } else {
                drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
            }
            return false;
        });
        AppHarness.idleFor(500);
        return main;
    }

    /** The running stand-in, without resetting its data. */
    static stubserver.SchoolServer server() throws Exception {
        java.lang.reflect.Field f = AppHarness.class.getDeclaredField("server");
        f.setAccessible(true);
        return (stubserver.SchoolServer) f.get(null);
    }

    /** Waits until the activity's main content shows a fragment of the type, and returns it. */
    static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) throws InterruptedException {
        AppHarness.idleUntil(type.getSimpleName(), () -> type.isInstance(
                activity.getSupportFragmentManager().findFragmentById(R.id.mainContent)));
        AppHarness.idleFor(300);
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent));
    }

    /** Waits until the screen shows the text. */
    static void shows(FragmentActivity activity, String text) throws InterruptedException {
        AppHarness.idleUntil("the text " + text, () -> Views.texts(activity).contains(text) || dialogShows(text));
    }

    /** The student list of a roll-taking screen, once its students have loaded. */
    static ListView studentList(MainActivity main, Class<? extends Fragment> screen) throws Exception {
        View list = Att.screen(main, screen).getView();
        Att.settled(list.findViewById(R.id.loading2));
        return list.findViewById(R.id.lvStudents);
    }

    /** Taps a status in the open status dialog. */
    static void status(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHarness.idleFor(200);
    }

    /** Waits until the view (e.g. a loading spinner) is gone and the main looper is quiet. */
    static void settled(View loading) throws InterruptedException {
        AppHarness.idleUntil("loading done", () -> loading.getVisibility() != View.VISIBLE);
        AppHarness.idleFor(300);
    }

    /** Taps the field, then the row of the list dialog that shows the text. */
    static void pick(View field, String item) throws InterruptedException {
        field.performClick();
        AppHarness.idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        clickListRow(list, item);
        AppHarness.idleFor(200);
    }

    static void clickListRow(ListView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Views.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** The row view of a list that shows the text, laid out. */
    static View row(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Views.texts(row).contains(text)) {
                return row;
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** The texts of every row of a list (as its adapter draws them). */
    static List<String> rows(android.widget.AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(Views.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The texts of the dialogs now showing. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                out.addAll(Views.texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    static boolean dialogShows(String text) {
        return dialogTexts().contains(text) || dialogTexts().stream().anyMatch(t -> t.contains(text));
    }

    /** Waits for a dialog showing the text (whole or part). */
    static void dialog(String text) throws InterruptedException {
        AppHarness.idleUntil("a dialog showing " + text, () -> dialogShows(text));
    }

    /** Marks every student on time and goes on to the summary; returns its submit button. */
    static View allOnTimeSubmit(MainActivity main, Class<? extends Fragment> summary) throws InterruptedException {
        menu(main, R.id.action_select_all);
        status(R.id.btnStatusOnTime);
        main.findViewById(R.id.btnNext).performClick();
        return screen(main, summary).getView().findViewById(R.id.btnSubmit);
    }

    /** Submits while the server lacks the row (so it refuses), puts the row back, and submits again from the same button. */
    static void refusedOnceThenSent(MainActivity main, View submit, String table, JSONObject row) throws Exception {
        server().data.delete(table, r -> r == row);
        submit.performClick();
        dialog(main.getString(R.string.an_error_occurred_please_try_again));
        tapInDialog("ปิด");
        server().data.insert(table, row);

        assertTrue(submit.isEnabled());
        submit.performClick();
        dialog(main.getString(R.string.completed));
    }

    /** Taps the button showing the text in the showing dialogs. */
    static void tapInDialog(String text) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && d.getWindow() != null) {
                View v = find(d.getWindow().getDecorView(), text);
                if (v != null) {
                    v.performClick();
                    AppHarness.idleFor(200);
                    return;
                }
            }
        }
        fail("no dialog button " + text);
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Picks the options-menu item as a tap on the toolbar would. */
    static void menu(FragmentActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        AppHarness.idleFor(200);
    }

    /** Taps the day in the calendar widget. */
    static void pickDay(dranolix.com.dxcalendar.DXCalendarView calendar, java.time.LocalDate day) {
        android.widget.GridView grid = calendar.findViewById(dranolix.com.dxcalendar.R.id.calendar_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            java.util.Date date = (java.util.Date) grid.getAdapter().getItem(i);
            if (date.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(day)) {
                grid.performItemClick(null, i, i);
                AppHarness.idleFor(200);
                return;
            }
        }
        fail("no day " + day);
    }
}
