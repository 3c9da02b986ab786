package school.dranolix.jabjaiapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import stubserver.HttpsToLocal;
import stubserver.SchoolServer;

/** Starts the stand-in school server once, points https at it, resets its data for each test, and drives the app. */
public final class AppHarness {

    private static SchoolServer server;
    private static Application application;

    private AppHarness() {
    }

    /**
     * The running stand-in. The first call of each test (Robolectric gives each test a new application) loads the seed
     * data afresh; the app's singletons (request queue, event bus) outlive a test's activities, so what the previous
     * test left in flight is cancelled first, and both are made anew.
     */
    public static synchronized SchoolServer server() throws Exception {
        if (server == null) {
            server = new SchoolServer();
            HttpsToLocal.install(server.start());
        }
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            Field queue = CustomVolleyRequestQueue.class.getDeclaredField("mInstance");
            queue.setAccessible(true);
            CustomVolleyRequestQueue old = (CustomVolleyRequestQueue) queue.get(null);
            if (old != null) {
                old.getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
                old.getRequestQueue().stop();
                queue.set(null, null);
            }
            Field bus = MainBus.class.getDeclaredField("mInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // a request of the previous test that the stand-in is still answering must not change this test's data
            server.awaitIdle(2000);
            server.data.reset();
            // a fresh install: no saved session or saved users of an earlier test
            application.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
            for (String database : application.databaseList()) {
                application.deleteDatabase(database);
            }
        }
        return server;
    }

    /** Runs the main looper, its clock going on in steps of 50 ms, until the condition holds; fails after 10 s of real time. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for the given time of its clock (delayed posts, animations). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the log-in screen as the launcher does. */
    public static LoginActivity openLogin() throws Exception {
        server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** On the log-in screen: picks the school in the search dialog, types user and password, taps log-in. */
    public static void typeLogin(LoginActivity login, String school, String user, String password) throws Exception {
        EditText etSchool = login.findViewById(R.id.etSchool);
        idleFor(300);
        idleUntil("the school list", etSchool::isEnabled);
        etSchool.performClick();
        idleFor(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView schools = dialog.findViewById(R.id.school_recycler_view);
        clickRow(schools, school);
        idleUntil("the school picked", () -> school.equals(etSchool.getText().toString()));
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in from the launcher and returns the main screen that the log-in starts, once its home card shows the user. */
    public static MainActivity logIn(String school, String user, String password) throws Exception {
        LoginActivity login = openLogin();
        typeLogin(login, school, user, password);
        MainActivity main = startNext(login, MainActivity.class);
        String firstName = server.data.find("users", "Username", user).getString("sName");
        idleUntil("the home card of " + user, () -> Views.texts(main).contains(firstName));
        return main;
    }

    /** Starts the activity that the given one asked for, as the system would, and returns it once shown. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        idleUntil("an activity started from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idleFor(100);
        return activity;
    }

    /** Lays the list out and clicks the row that shows the text. */
    public static void clickRow(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** Lays the list out and taps with a finger (down, up) the row that shows the text, for lists that read touches. */
    public static View tapRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Views.texts(row).contains(text)) {
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return row;
            }
        }
        fail("no row shows " + text + " in " + Views.texts(list));
        return null;
    }

    /** Taps a drawer item of the main screen by its title, and the sub-item when one is given. */
    public static void drawer(MainActivity main, String title, String subItem) {
        ExpandableListView menu = main.findViewById(R.id.list_slidermenu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (!title.equals(adapter.getGroup(g))) {
                continue;
            }
            long packed = ExpandableListView.getPackedPositionForGroup(g);
            menu.performItemClick(null, menu.getFlatListPosition(packed), g);
            if (subItem == null) {
                idleFor(100);
                return;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (subItem.equals(adapter.getChild(g, c))) {
                    menu.expandGroup(g);
                    packed = ExpandableListView.getPackedPositionForChild(g, c);
                    menu.performItemClick(null, menu.getFlatListPosition(packed), c);
                    idleFor(100);
                    return;
                }
            }
        }
        fail("no drawer item " + title + " / " + subItem);
    }
}
