package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;

/** What the account tests do on screen beside AppHarness: read dialogs and the drawer, tap settings rows. */
final class Steps {

    private Steps() {
    }

    /**
     * Ends a test: cancels the requests still on the app's shared Volley queue (a static that outlives the test), so
     * that no answer meant for this test reaches the next one and changes its saved session.
     */
    static void cancelRequests() throws InterruptedException {
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(r -> true);
        settle(1000); // what is still under way elsewhere ends within this test
    }

    /** The texts of the dialog shown last, or none when no dialog is showing. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? Collections.emptyList() : Views.texts(dialog.getWindow().getDecorView());
    }

    /** Waits until the dialog shown last shows the text. */
    static Dialog waitDialog(String text) throws InterruptedException {
        AppHarness.idleUntil("a dialog showing " + text, () -> dialogTexts().stream().anyMatch(t -> t.contains(text)));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view of the shown dialog. */
    static void tapInDialog(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        if (view == null) {
            fail("the dialog has no view " + id);
        }
        view.performClick();
    }

    /** Whether the activity asked to start one of the given class (other requests, e.g. permissions, are passed). */
    static boolean started(Activity from, Class<?> type) {
        return nextStarted(from, type) != null;
    }

    /** The request to start an activity of the class, or null (other requests are passed). */
    static Intent nextStarted(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Logs in from the launcher as AppHarness.logIn does, but waits for the start of MainActivity itself (the log-in
     * screen also asks for the phone-state permission, which AppHarness.startNext may take for it).
     */
    static MainActivity logIn(String school, String user, String password) throws Exception {
        LoginActivity login = AppHarness.openLogin();
        AppHarness.typeLogin(login, school, user, password);
        return open(login, MainActivity.class);
    }

    /** Starts, as the system would, the activity of the class that the given one asked for. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        AppHarness.idleUntil("a start of " + type.getSimpleName(), () -> (next[0] = nextStarted(from, type)) != null);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Opens the drawer as a user does (it is built again on opening) and returns its group titles. */
    static List<String> openDrawer(MainActivity main) throws InterruptedException {
        settle();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        AppHarness.idleFor(1000);
        return drawerTitles(main);
    }

    /** The group titles of the drawer. */
    static List<String> drawerTitles(MainActivity main) {
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.list_slidermenu)).getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            titles.add(String.valueOf(adapter.getGroup(g)));
        }
        return titles;
    }

    /** Runs the main looper for two seconds of real time, so that the server's answers to the shown screen arrive. */
    static void settle() throws InterruptedException {
        settle(2000);
    }

    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppHarness.idleFor(10);
            Thread.sleep(10);
        }
    }

    /** Opens Settings from the drawer and waits for its rows. */
    static ListView openSettings(MainActivity main) throws InterruptedException {
        settle(); // the home screen's calls answered first, as a user looks at it
        AppHarness.drawer(main, main.getString(R.string.setting), null);
        AppHarness.idleUntil("the settings rows", () -> main.findViewById(R.id.settingListView) != null);
        ListView rows = main.findViewById(R.id.settingListView);
        View page = (View) rows.getParent();
        AppHarness.idleUntil("the session check of Settings", () -> page.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        AppHarness.idleFor(300);
        return rows;
    }

    /** Taps a settings row by its position (0 switch user, 1 language, 2 mask ID, 3 PIN, 4 about). */
    static void tapRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppHarness.idleFor(100);
    }
}
