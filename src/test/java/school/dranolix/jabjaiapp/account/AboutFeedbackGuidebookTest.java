/*
 * Drives the About page, the feedback web page and the student guidebook PDF from a logged-in main
 * screen, and checks what each one shows. Each test logs in through the test server. The teacher
 * account reaches About from the settings list, and the student account opens feedback and the
 * guidebook from the drawer. After every test, requests still in flight are cancelled so that they
 * cannot reach the next test's data.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;

/** About, the feedback page, the guidebook. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackGuidebookTest {

    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "somchai", "teach123");
        // The test waits for tvVersion after tapping settings row 4, so that row has to open the
        // About page.
        Steps.tapRow(Steps.openSettings(main), 4);

        AppHarness.idleUntil("the about page", () -> main.findViewById(R.id.tvVersion) != null);
        List<String> texts = Views.texts(main);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.app_name)));
        // The version line is the about_version string, a space, then 1.0, so the shown version
        // has to be exactly 1.0.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.about_version) + " 1.0"));
    }

    @Test
    public void feedbackOpensTheFeedbackPageForMe() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        Steps.settle();
        AppHarness.drawer(main, main.getString(R.string.feedback_service), null);

        AppHarness.idleUntil("the feedback page", () -> main.findViewById(R.id.webView) != null);
        WebView page = main.findViewById(R.id.webView);
        String address = shadowOf(page).getLastLoadedUrl();
        // The address carries the student's user ID 2001, school ID 1 and lang=th, in that order.
        assertEquals("https://feedback.edu-platform.example/?userid=2001&schoolid=1&lang=th", address);
        // The page is fetched through java.net.URL, which is sent to the test server, to check
        // that the served page names the logged-in student and shows the feedback heading.
        try (InputStream in = new URL(address).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("นิดา ทองดี") && html.contains("ส่งความคิดเห็นถึงเรา"));
        }
    }

    @Test
    public void studentOpensTheGuidebookPdf() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        Steps.settle();
        AppHarness.drawer(main, "คู่มือนักเรียน", null);

        AppHarness.idleUntil("the guidebook", () -> main.findViewById(R.id.pdf_reader) != null);
        PDFView pdf = main.findViewById(R.id.pdf_reader);
        View loading = ((View) pdf.getParent()).findViewById(R.id.loading);
        // The loading indicator next to the viewer has to be hidden once the document has been
        // handed over.
        assertFalse(loading.isShown());
        // the viewer took the app's asset (PDF pages can't be drawn here: Robolectric has no PDF renderer)
        File taken = new File(main.getCacheDir(), "pdfview/cherprang_areekul.pdf");
        AppHarness.idleUntil("the guidebook taken from the assets", taken::isFile);
        try (InputStream in = main.getAssets().open("cherprang_areekul.pdf")) {
            byte[] asset = in.readAllBytes();
            // The first five bytes are checked so the test fails if the bundled asset is not a PDF
            // at all.
            assertEquals("%PDF-", new String(asset, 0, 5, StandardCharsets.US_ASCII));
            // The wait lasts until the sizes match, not just until the file exists, so a copy that
            // is only partly written is not accepted.
            AppHarness.idleUntil("the whole guidebook", () -> taken.length() == asset.length);
        }
    }

    @Test
    public void teachersHaveNoGuidebook() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "somchai", "teach123");
        List<String> drawer = Steps.openDrawer(main);
        // Only students get the guidebook, so the teacher's drawer texts must not contain its
        // item.
        assertFalse(drawer.toString(), drawer.contains("คู่มือนักเรียน"));
    }
}
