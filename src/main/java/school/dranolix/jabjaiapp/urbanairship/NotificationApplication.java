/*
 * Keeps a static handle to the running application, set in onCreate, and passes a connectivity
 * listener on to ConnectivityReceiver.
 */
package school.dranolix.jabjaiapp.urbanairship;

import android.app.Application;

import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;

/**
 * The application class: holds its one instance and the connectivity listener.
 */
public class NotificationApplication extends Application {

    private static NotificationApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized NotificationApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Writes the shared static field, so only the last listener set is told of changes.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
