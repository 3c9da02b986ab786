package school.dranolix.jabjaiapp.attendance;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;

/**
 * The app's request queue lives on from one test to the next: a request still open when a test ends would answer in
 * the next one (a session check with the old token logs the new session out). Each test drops its open requests.
 */
public abstract class AttendanceTest {

    @After
    public void dropOpenRequests() {
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(r -> true);
    }
}
