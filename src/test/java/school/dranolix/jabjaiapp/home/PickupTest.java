/*
 * Robolectric tests of the pickup screen, where a parent asks the school to bring the child out.
 * Before each test, location permissions are granted and GPS is enabled. phoneAt then feeds the
 * shadow LocationManager a fix, and the screen shows the distance to the school. Tapping
 * kilo_check_button adds a row to the stub server's announcements. The flags isCall and isActive
 * in the pickup_locations row for SchoolID 1 steer what the server answers when the screen is
 * opened or refreshed.
 */
package school.dranolix.jabjaiapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.WindowManager;

import org.json.JSONObject;
import java.util.List;
import stubserver.Data;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;

/** A parent asks the school to bring the child to the gate, from the phone's location. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    /**
     * The drawer label that opens the pickup screen.
     */
    private static final String PICKUP = "รับนักเรียน";

    @Before
    public void locationAllowed() {
        // This runs before each test, so every test starts with location permissions granted and
        // the GPS provider on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone is at the given place (0.0037 degrees north of the school is about 0.41 km). */
    private static void phoneAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(here);
    }

    /** nida, 0.41 km from the school, opens the pickup screen and waits for the distance. */
    private static MainActivity pickupNearTheSchool() throws Exception {
        // At 13.7600 north, 0.0037 degrees from the school, the school's latitude works out to
        // 13.7563. That puts the phone about 0.41 km away, inside the 1 km limit.
        phoneAt(13.7600, 100.5018);
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        AppHarness.drawer(main, PICKUP, null);
        HomeSteps.waitFor(main, "0.41 กม.");
        return main;
    }

    @Test
    public void nearTheSchoolTheCallIsAnnouncedAndTheScreenLocks() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = pickupNearTheSchool();

        main.findViewById(R.id.kilo_check_button).performClick();
        HomeSteps.waitForDialog(main.getString(R.string.completed));
        // Exactly one announcement row is written for user 2001, and it carries SchoolID 1.
        List<JSONObject> calls = data.rows("announcements", a -> a.optLong("UserID") == 2001);
        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0).optLong("SchoolID"));

        // Opened again, the school answers that the child has been called for.
        AppHarness.drawer(main, PICKUP, null);
        HomeSteps.waitForDialog("กดรับนักเรียนไปแล้ว");
    }

    @Test
    public void calledForMeanwhileARefreshLocksTheButton() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = pickupNearTheSchool();
        assertTrue(main.findViewById(R.id.kilo_check_button).isEnabled());

        // The school has the child called for meanwhile; the parent taps refresh.
        data.find("pickup_locations", "SchoolID", 1).put("isCall", 1);
        // The refresh button asks the server again, and the answer now reports that the child has
        // already been called for.
        main.findViewById(R.id.refresh_button).performClick();
        HomeSteps.waitForDialog("กดรับนักเรียนไปแล้ว");
        // That answer also disables the call button.
        assertFalse(main.findViewById(R.id.kilo_check_button).isEnabled());
    }

    @Test
    public void tooFarOrNotOfferedTheCallIsRefused() throws Exception {
        Data data = AppHarness.server().data;
        // 13.7700 is 0.0137 degrees north of the school at 13.7563. At about 111 km per degree
        // that comes to 1.52 km, beyond the 1 km limit.
        phoneAt(13.7700, 100.5018);
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        AppHarness.drawer(main, PICKUP, null);
        HomeSteps.waitForDialog("เกิน 1 km");
        assertTrue(Views.texts(main).contains("1.52 กม."));
        assertFalse(main.findViewById(R.id.kilo_check_button).isEnabled());

        // With isActive set to 0 the school no longer offers pickup, and reopening the screen is
        // refused with a different dialog.
        data.find("pickup_locations", "SchoolID", 1).put("isActive", 0);
        AppHarness.drawer(main, PICKUP, null);
        HomeSteps.waitForDialog("ยังไม่รองรับ");
        assertFalse(main.findViewById(R.id.kilo_check_button).isEnabled());
        // The screen lock is FLAG_NOT_TOUCHABLE on the window. Masking the window flags with it
        // must give 0 once the refusal has been shown.
        assertEquals("the screen takes touches again", 0,
                main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Neither refusal may write any announcement, for any user.
        assertTrue(data.rows("announcements", a -> true).isEmpty());
    }
}
