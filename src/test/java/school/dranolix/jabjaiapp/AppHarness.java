package school.dranolix.jabjaiapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.HttpsToLocal;
import stubserver.SchoolServer;

/** Starts the stand-in school server once, points https at it, resets its data for each test, and waits for the app. */
public final class AppHarness {

    private static SchoolServer server;

    private AppHarness() {
    }

    /** The running stand-in, with its seed data loaded afresh. */
    public static synchronized SchoolServer server() throws Exception {
        if (server == null) {
            server = new SchoolServer();
            HttpsToLocal.install(server.start());
        }
        server.data.reset();
        return server;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
