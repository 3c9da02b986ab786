package school.dranolix.jabjaiapp.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;

/**
 * The start command (./start [school user password]), run by surefire with -Dtest=StartApp: starts the stand-in
 * school server and opens the app from its launcher, LoginActivity. Given an account (system properties start.school,
 * start.user, start.password) it picks the school in the search dialog, types the user and password and taps log-in,
 * as a user would, and goes on to MainActivity. Then it prints the texts on the screen it reached, writes them to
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
            screen = AppHarness.logIn(shownName(school), user, password);
        }
        AppHarness.idleFor(3000);
        List<String> texts = Views.texts(screen);
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
        for (String text : texts) {
            out.append("  ").append(text.replace("\n", " / ")).append('\n');
        }
        File folder = new File("target");
        folder.mkdirs();
        Files.write(new File(folder, "start-screen.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        screenshot(screen, new File(folder, "start-screen.png"));
        System.out.print(out);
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
