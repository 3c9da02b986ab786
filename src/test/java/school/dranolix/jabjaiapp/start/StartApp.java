package school.dranolix.jabjaiapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;

/**
 * The start command (./start [school user password]), run by surefire with -Dtest=StartApp: starts the stand-in
 * school server and opens the app from its launcher, LoginActivity. Given an account (system properties start.school,
 * start.user, start.password) it picks the school in the search dialog, types the user and password and taps log-in,
 * as a user would, and goes on to MainActivity (or stays on LoginActivity with its message when the log-in is refused). Then it prints the texts on the screen it reached, writes them to
 * target/start-screen.txt and saves a screenshot to target/start-screen.png. Not a test: the default mvn test
 * leaves it out (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String school = System.getProperty("start.school", "");
        String user = System.getProperty("start.user", "");
        String password = System.getProperty("start.password", "");
        Activity screen;
        if (school.isEmpty()) {
            screen = AppHarness.openLogin();
            AppHarness.idleFor(300);
            AppHarness.idleUntil("the school list", () -> screen.findViewById(R.id.etSchool).isEnabled());
        } else {
            LoginActivity login = AppHarness.openLogin();
            AppHarness.typeLogin(login, shownName(school), user, password);
            Intent next = mainStarted(login);
            screen = next == null ? login : Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        settle();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        File folder = new File("target");
        folder.mkdirs();
        Files.write(new File(folder, "start-screen.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        screenshot(screen, new File(folder, "start-screen.png"));
        System.out.print(out);
    }

    /** The start of MainActivity that the log-in asked for (passing other requests), or null after ten seconds. */
    private static Intent mainStarted(Activity login) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            AppHarness.idleFor(10);
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    return next;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the main looper for three seconds of real time, so that the shown screen gets its answers. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            AppHarness.idleFor(10);
            Thread.sleep(10);
        }
    }

    /** The shown texts under the view, one a line; an empty field shows its hint, in brackets. */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 && text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                out.append("  ").append("•".repeat(text.getText().length())).append('\n');
            } else if (text.getText().length() > 0) {
                out.append("  ").append(text.getText().toString().replace("\n", " / ")).append('\n');
            } else if (view instanceof EditText && text.getHint() != null && text.getHint().length() > 0) {
                out.append("  [").append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The school's name as the search dialog shows it, given its Thai or English name or its id. */
    private static String shownName(String school) throws Exception {
        for (JSONObject s : AppHarness.server().data.rows("schools", x -> true)) {
            if (school.equalsIgnoreCase(s.optString("SchoolNameEN")) || school.equals(s.optString("SchoolID"))) {
                return s.getString("SchoolName");
            }
        }
        return school;
    }

    /** Draws the window's decor view into a bitmap and writes it as a PNG. */
    private static void screenshot(Activity screen, File file) throws Exception {
        View decor = screen.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
