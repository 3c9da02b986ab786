/*
 * Holds one position reading, taken at construction from the location providers' last-known fixes
 * and then read by callers through the getters. The constructor calls findLocation, which fills
 * location, latitude, longtitude and canGetLocation. After that, the listener callbacks and the
 * getters share those same fields. A later onLocationChanged call replaces location, so the
 * getters return its coordinates from then on. Callers should check isCanGetLocation first,
 * because the getters do not tell a real position at 0.0 apart from the default.
 */
package school.dranolix.jabjaiapp.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the device's position once when it is built: the last fix of the network provider, or of
 * the GPS provider when that one has a fix. isCanGetLocation() tells whether a provider is on and
 * a position was found; getLatitude()/getLongtitude() then give it (0.0 otherwise).
 */
public class NewGPSTracker implements LocationListener {
    /** Minimum time between updates, in ms. */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    /** Minimum distance between updates, in metres. */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * Used only to look up the LocationManager system service in findLocation.
     */
    private final Context context;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;
    private double latitude = 0.0;
    private double longtitude = 0.0;

    public NewGPSTracker(Context context) {
        this.context = context;
        findLocation();
    }

    @SuppressLint("MissingPermission")
    private void findLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With no LocationManager, the method returns early, canGetLocation stays false and
            // both coordinates stay 0.0.
            if (locationManager == null) {
                return;
            }
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                return;
            }
            // Example: both providers are on, the network provider has a fix and the GPS provider
            // returns null. The network fix is kept, because the GPS branch overwrites location
            // only when its fix is non-null.
            if (isNetworkEnabled) {
                // The constructor must run on a thread with a Looper, because
                // requestLocationUpdates with a listener and no Looper argument delivers callbacks
                // through the calling thread's Looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null) {
                    location = networkLocation;
                }
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    location = gpsLocation;
                }
            }
            // If a SecurityException is thrown after the network fix was stored, this block is
            // skipped. location then stays set while canGetLocation stays false, and the getters
            // still return that fix.
            if (location != null) {
                latitude = location.getLatitude();
                longtitude = location.getLongitude();
                canGetLocation = true;
            }
            // Updates are removed before findLocation returns, so the values set above come from
            // the last-known fixes.
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean isCanGetLocation() {
        return canGetLocation;
    }

    /**
     * Reads from location on every call, so a fix delivered later through onLocationChanged is
     * returned. It falls back to the stored value, 0.0 by default, when location is null.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongtitude() {
        if (location != null) {
            longtitude = location.getLongitude();
        }
        return longtitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Setting canGetLocation here means a fix arriving through the listener counts as found,
        // even if none was found at construction.
        this.location = location;
        canGetLocation = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
