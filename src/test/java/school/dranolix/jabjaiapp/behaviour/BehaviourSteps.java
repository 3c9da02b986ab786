package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;

/** Steps the behaviour-score tests share: list pickers, list rows, dialogs. */
final class BehaviourSteps {

    private BehaviourSteps() {
    }

    /**
     * Scores one behaviour for students as the add/deduct submit does: the body from the app's own builder, posted to
     * the school's update as teacher 1001 of school 1. Returns the answer's status.
     */
    static int score(long behaviourId, String name, int type, double points, long... studentIds) throws Exception {
        java.util.List<school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel> behaviours = new java.util.ArrayList<>();
        behaviours.add(new school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel(type, behaviourId, name, points, true));
        java.util.List<school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent> students = new java.util.ArrayList<>();
        for (long id : studentIds) {
            students.add(new school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent(id, "", "", true, "0", 0, "0", 0));
        }
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
                school.dranolix.jabjaiapp.utils.NewUrl.getUpdateStudentBehaviorScorePOST(1, 1001)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        post.getOutputStream().write(school.dranolix.jabjaiapp.utils.Utils.getStudentBehaviorScoreJSON(behaviours, students)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String answer = new String(post.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return new JSONObject(answer).getInt("status");
    }

    /**
     * Logs in from a logged-out app (the saved log-in of an earlier test would send the launcher straight to the main
     * screen as that user) and waits, as a user does, until the home screen has shown the user's record.
     */
    static school.dranolix.jabjaiapp.MainActivity logIn(String user, String password) throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", android.content.Context.MODE_PRIVATE)
                .edit().clear().commit();
        school.dranolix.jabjaiapp.MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", user, password);
        AppHarness.idleUntil("the home screen", () -> homeLoaded(main.getSupportFragmentManager()));
        return main;
    }

    /** Whether the home's user record (UserInfoNewFragment, inside the home screen) has been shown. */
    private static boolean homeLoaded(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (f instanceof school.dranolix.jabjaiapp.creditbureau.UserInfoNewFragment && f.getView() != null
                    && f.getView().findViewById(R.id.loading).getVisibility() != View.VISIBLE) {
                return true;
            }
            if (f.isAdded() && homeLoaded(f.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the screen has loaded and takes touches again, as a user waits before tapping. */
    static void untilReady(android.app.Activity screen, int loadingId) throws Exception {
        AppHarness.idleUntil("the screen to load", () -> {
            View loading = screen.findViewById(loadingId);
            return loading != null && loading.getVisibility() != View.VISIBLE
                    && (screen.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
        });
    }

    /** Taps a picker field and, in the list dialog it opens, the item with the text. */
    static void pick(View field, String item) throws Exception {
        AppHarness.idleUntil("a list to pick " + item + " from", () -> {
            field.performClick();
            AppHarness.idleFor(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.listView) != null
                    && Views.texts(dialog.getWindow().getDecorView()).contains(item);
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHarness.idleFor(100);
                return;
            }
        }
        fail("no item " + item);
    }

    /** On the first page of add/deduct, picks ป.6's room, goes on, and waits for the room's count of students. */
    static ListView studentsOf(android.app.Activity main, String room, int count) throws Exception {
        pick(main.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        pick(main.findViewById(R.id.class_layout), room);
        main.findViewById(R.id.btnNext).performClick();
        AppHarness.idleUntil("the students of " + room, () -> main.findViewById(R.id.lvStudents) != null
                && ((ListView) main.findViewById(R.id.lvStudents)).getCount() == count);
        return main.findViewById(R.id.lvStudents);
    }

    /** On the behaviour list of the add/deduct pages, ticks the behaviour, goes on, and waits for the summary. */
    static void summaryWith(android.app.Activity main, String behaviour) throws Exception {
        AppHarness.idleUntil("the behaviour list", () -> main.findViewById(R.id.lvBehaviorScore) != null
                && ((ListView) main.findViewById(R.id.lvBehaviorScore)).getCount() == 2);
        clickRow(main.findViewById(R.id.lvBehaviorScore), behaviour, R.id.radioButton);
        main.findViewById(R.id.btnNext).performClick();
        AppHarness.idleUntil("the summary", () -> main.findViewById(R.id.btnSubmit) != null);
    }

    /** Lays the list out and clicks, in the row that shows the text, the view with the id (0: the row, as the list's item). */
    static void clickRow(ListView list, String text, int viewId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Views.texts(row).contains(text)) {
                if (viewId == 0) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    row.findViewById(viewId).performClick();
                }
                AppHarness.idleFor(100);
                return;
            }
        }
        fail("no row shows " + text + " in " + Views.texts(list));
    }

    /** The texts of the dialog on top, or none. */
    static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? java.util.Collections.emptyList()
                : Views.texts(dialog.getWindow().getDecorView());
    }

    /** Closes the alert on top with its close button. */
    static void closeAlert() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        AppHarness.idleFor(200);
    }
}
