package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.homework.HomeworkSelectClassIndividualFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectStudentInClassFragment;
import stubserver.Data;

/** Steps of the homework and news tests: log in, wait for screens, pick from list dialogs and calendars, pick files. */
final class Hw {

    static final String SCHOOL = "โรงเรียนบ้านสวน";

    /** The stand-in's data of the running test (AppHarness.server() would load the seed afresh). */
    static Data data;

    private Hw() {
    }

    /** Logs a user in. */
    static MainActivity logIn(String user, String password) throws Exception {
        PhoneGallery.install();
        data = AppHarness.server().data; // the same server; logIn loads its seed data afresh
        MainActivity main = AppHarness.logIn(SCHOOL, user, password);
        AppHarness.idleFor(1000);
        return main;
    }

    /**
     * Another user logs in on their own phone: no saved session, the stand-in's data kept as the earlier steps left it.
     */
    static MainActivity switchUser(String user, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", android.content.Context.MODE_PRIVATE)
                .edit().clear().commit();
        school.dranolix.jabjaiapp.LoginActivity login =
                Robolectric.buildActivity(school.dranolix.jabjaiapp.LoginActivity.class).setup().get();
        AppHarness.typeLogin(login, SCHOOL, user, password);
        MainActivity main = AppHarness.startNext(login, MainActivity.class);
        home(main, user);
        return main;
    }

    /** Waits until the home screen shows the user's card (its loads done before the user moves on). */
    static void home(MainActivity main, String user) throws Exception {
        String name = data.find("users", "Username", user).getString("sName");
        AppHarness.idleUntil("the home screen", () -> Views.texts(main).stream().anyMatch(t -> t.contains(name)));
        // the home's other loads done: its texts unchanged for a while
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        AppHarness.idleUntil("the home screen settled", () -> {
            String now = Views.texts(main).toString();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1500;
        });
    }

    /** Taps a drawer group, once the screen takes touches. */
    static void drawer(MainActivity main, int title, Integer sub) throws InterruptedException {
        String group = main.getString(title), child = sub == null ? null : main.getString(sub);
        AppHarness.idleUntil("the drawer item " + group + " / " + child, () -> {
            android.widget.ExpandableListAdapter menu =
                    ((android.widget.ExpandableListView) main.findViewById(R.id.list_slidermenu)).getExpandableListAdapter();
            for (int g = 0; menu != null && g < menu.getGroupCount(); g++) {
                if (group.equals(menu.getGroup(g))) {
                    for (int c = 0; c < menu.getChildrenCount(g); c++) {
                        if (child == null || child.equals(menu.getChild(g, c))) {
                            return true;
                        }
                    }
                    if (child == null) {
                        return true;
                    }
                }
            }
            return false;
        });
        AppHarness.drawer(main, main.getString(title), sub == null ? null : main.getString(sub));
    }

    /** Taps the item of a list of grid tiles (lists that take taps through a touch listener). */
    static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.idleFor(300);
    }

    /** Opens a report of the teacher's student-report tab (row 3 homework, 4 news) in ReportActivity. */
    static school.dranolix.jabjaiapp.report.activity.ReportActivity report(MainActivity main, int row) throws Exception {
        drawer(main, R.string.report_text, null);
        AppHarness.idleUntil("the report tab", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getChildFragmentManager().getFragments().stream()
                        .anyMatch(c -> c instanceof school.dranolix.jabjaiapp.report.student.StudentReportFragment && c.getView() != null)));
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(c -> c instanceof school.dranolix.jabjaiapp.report.student.StudentReportFragment).findFirst().get();
        androidx.recyclerview.widget.RecyclerView rows = tab.getView().findViewById(R.id.lv_mane);
        AppHarness.idleUntil("the report rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 5);
        tap(rows, row);
        return AppHarness.startNext(main, school.dranolix.jabjaiapp.report.activity.ReportActivity.class);
    }

    /** Homework to chosen students: picks level 6, room ป.6/1 and the subject, and returns the room's student list page. */
    static View studentsOfRoom(MainActivity main, String subject) throws InterruptedException {
        drawer(main, R.string.homework_text, R.string.homework_send_individual_text);
        View select = screen(main, HomeworkSelectClassIndividualFragment.class).getView();
        pick(select.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        pick(select.findViewById(R.id.class_layout), "ป.6/1");
        pick(select.findViewById(R.id.subject_layout), subject);
        select.findViewById(R.id.btnNext).performClick();

        View students = screen(main, HomeworkSelectStudentInClassFragment.class).getView();
        ListView names = students.findViewById(R.id.lvNames);
        AppHarness.idleUntil("the students", () -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
        return students;
    }

    /** Waits until the main content shows a fragment of the type, and returns it. */
    static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) throws InterruptedException {
        return screen(activity, R.id.mainContent, type);
    }

    static <T extends Fragment> T screen(FragmentActivity activity, int container, Class<T> type) throws InterruptedException {
        AppHarness.idleUntil(type.getSimpleName(), () -> type.isInstance(
                activity.getSupportFragmentManager().findFragmentById(container)));
        AppHarness.idleFor(300);
        return type.cast(activity.getSupportFragmentManager().findFragmentById(container));
    }

    static void shows(Activity activity, String text) throws InterruptedException {
        AppHarness.idleUntil("the text " + text, () -> Views.texts(activity).contains(text) || dialogShows(text));
    }

    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Views.texts(d.getWindow().getDecorView()).contains(text);
    }

    /** Taps the field, then the row of the list dialog that shows the text. */
    static void pick(View field, String item) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        AppHarness.idleUntil("the list of " + item, () -> {
            if (!touchable(field)) {
                return false;
            }
            field.performClick();
            AppHarness.idleFor(100);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && d.findViewById(R.id.listView) != null;
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        clickListRow(list, item);
        AppHarness.idleFor(200);
    }

    /** Whether the screen takes touches (screens block them while they load). */
    static boolean touchable(View view) {
        android.content.Context c = view.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return touchable((Activity) c);
    }

    static boolean touchable(Activity activity) {
        return (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    static void clickListRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Views.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no row shows " + text + " in " + list.getAdapter().getCount() + " rows");
    }

    /** The laid-out row of a list that shows the text. */
    static View row(ListView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** Touches a field as a finger does (fields that open pickers on touch). */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHarness.idleFor(200);
    }

    /** In the calendar dialog now shown: taps the day that many days from today, then OK. */
    static void pickDay(int daysFromToday) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.calendar_grid);
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DAY_OF_MONTH, daysFromToday);
        for (int month = 0; month < 2; month++) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Calendar c = Calendar.getInstance();
                c.setTime((Date) grid.getAdapter().getItem(i));
                if (c.get(Calendar.YEAR) == want.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)
                        && c.get(Calendar.MONTH) == want.get(Calendar.MONTH)) {
                    grid.performItemClick(null, i, i);
                    AppHarness.idleFor(100);
                    dialog.findViewById(R.id.btnOK).performClick();
                    AppHarness.idleFor(200);
                    return;
                }
            }
            dialog.findViewById(R.id.calendar_next_button).performClick();
            AppHarness.idleFor(100);
        }
        fail("no day " + want.getTime() + " in the calendar");
    }

    /** In the time dialog now shown: sets the time, then OK. */
    static void pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(R.id.btnOK).performClick();
        AppHarness.idleFor(200);
    }

    /** A file the user has on the phone. */
    static File file(String name, String text) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "hwnews-files");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** A photo the user has on the phone. */
    static File picture(String name) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "hwnews-files");
        dir.mkdirs();
        File f = new File(dir, name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * The file picker that the button opens hands back the chosen files, as the picker stand-in answers: photos under
     * SELECTED_PHOTOS with REQUEST_CODE_PHOTO, documents under SELECTED_DOCS with REQUEST_CODE_DOC.
     */
    static void pickFiles(FragmentActivity activity, View button, File... files) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // starts of earlier steps
        }
        button.performClick();
        AppHarness.idleFor(200);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        boolean photos = picker.getIntExtra("droidninja.filepicker.MODE", 0) == 1;
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        shown.onActivityResult(photos ? droidninja.filepicker.FilePickerConst.REQUEST_CODE_PHOTO
                        : droidninja.filepicker.FilePickerConst.REQUEST_CODE_DOC, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(photos ? "SELECTED_PHOTOS" : "SELECTED_DOCS", paths));
        AppHarness.idleFor(200);
    }
}
