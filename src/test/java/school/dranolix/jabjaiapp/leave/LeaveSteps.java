package school.dranolix.jabjaiapp.leave;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.Views;

/** What a user does on the leave screens: touch a picker field, choose from a list or a calendar, attach a photo. */
final class LeaveSteps {

    private LeaveSteps() {
    }

    /** Lets the screen just opened finish loading (real time, so that its server answers arrive) before the user moves on. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        AppHarness.idleUntil("the screen loaded", () -> System.currentTimeMillis() > end);
    }

    /** A finger lifted on the view (the leave form's fields open their pickers on ACTION_UP). */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        AppHarness.idleFor(100);
    }

    /** In the list dialog now showing, taps the row with the text. */
    static void choose(String text) throws InterruptedException {
        AppHarness.idleUntil("a list showing " + text, () -> rowOf(find(ShadowDialog.getLatestDialog(), AbsListView.class), text) >= 0);
        AbsListView list = find(ShadowDialog.getLatestDialog(), AbsListView.class);
        int row = rowOf(list, text);
        list.performItemClick(null, row, row);
        AppHarness.idleFor(100);
    }

    /** In the calendar dialog now showing, goes to the day's month, taps the day and then OK. */
    static void pickDay(Date day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar want = Calendar.getInstance();
        want.setTime(day);
        for (int month = 0; month < 14; month++) {
            ListAdapter adapter = find(dialog, GridView.class).getAdapter();
            Calendar shown = Calendar.getInstance();
            shown.setTime((Date) adapter.getItem(15));
            if (shown.get(Calendar.YEAR) == want.get(Calendar.YEAR) && shown.get(Calendar.MONTH) == want.get(Calendar.MONTH)) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Calendar cell = Calendar.getInstance();
                    cell.setTime((Date) adapter.getItem(i));
                    if (cell.get(Calendar.YEAR) == want.get(Calendar.YEAR) && cell.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)) {
                        find(dialog, GridView.class).performItemClick(null, i, i);
                        dialog.findViewById(school.dranolix.jabjaiapp.R.id.btnOK).performClick();
                        AppHarness.idleFor(100);
                        return;
                    }
                }
            }
            dialog.findViewById(school.dranolix.jabjaiapp.R.id.calendar_next_button).performClick();
        }
        fail("the calendar does not show " + day);
    }

    /** The day that is the given number of days from today. */
    static Date daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return day.getTime();
    }

    /**
     * The permissions the user has already allowed: the home screen asks for the phone state, and a prompt left
     * unanswered would take the photo picker's answer (fragments get answers in the order they asked).
     */
    static void allowPhoneAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps attach, and answers the picker with one new photo. */
    static File attachPhoto(Activity activity, View attachButton) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sick_note.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        attachButton.performClick();
        // The picker answers as the system does: to the activity, under the code it was started with.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen)));
        AppHarness.idleFor(100);
        return photo;
    }

    /** The texts of the dialog now showing, or none. */
    static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : Views.texts(dialog.getWindow().getDecorView());
    }

    private static int rowOf(AbsListView list, String text) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    static <T extends View> T find(Dialog dialog, Class<T> type) {
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), type);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
