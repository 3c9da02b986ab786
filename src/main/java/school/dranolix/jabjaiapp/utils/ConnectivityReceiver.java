/*
 * Passes each received broadcast on as a connected or not-connected flag to one static listener.
 * It also offers a static check of the current state through the application instance.
 */
package school.dranolix.jabjaiapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import school.dranolix.jabjaiapp.urbanairship.NotificationApplication;

/**
 * Tells whether the network is up, and tells the listener that the application holds when it changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Shared by all receiver instances; NotificationApplication.setConnectivityListener replaces
     * it.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(Utils.isNetworkConnected(context));
        }
    }

    public static boolean isConnected() {
        // Depends on NotificationApplication.getInstance, so the application's onCreate must have
        // run first.
        return Utils.isNetworkConnected(NotificationApplication.getInstance());
    }
}
