/*
 * Checks that the log-in screen, opened after the test server has started and the app state has
 * been reset, shows the school, user and password fields and the log-in button.
 */
package school.dranolix.jabjaiapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginScreenShowsSchoolUserPasswordAndLogIn() throws Exception {
        // This call is made only for its side effect of starting the server and clearing earlier
        // state, so its result is unused.
        AppHarness.server();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.etSchool).isShown());
        assertTrue(activity.findViewById(R.id.etUsername).isShown());
        assertTrue(activity.findViewById(R.id.etPassword).isShown());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
    }
}
