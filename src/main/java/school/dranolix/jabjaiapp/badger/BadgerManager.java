/*
 * Sends the BADGE_COUNT_UPDATE broadcast that launchers which listen to it use to draw a number on
 * the app icon. The broadcast carries the count, this package's name and the class of its launch
 * activity, so the launcher can find the icon. Negative counts are sent as 0, and removeBadger
 * also sends 0.
 */
package school.dranolix.jabjaiapp.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Shows the unread count on the app's launcher icon, for launchers that listen to the badge
 * broadcast, and clears it.
 */
public class BadgerManager {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    private Context mContext;

    public BadgerManager(Context context) {
        // Keeps the application context when there is one, so a short-lived activity passed in is
        // not held by this object.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setBadger(int count) {
        // Clamps below at zero, e.g. setBadger(-3) sends 0 and setBadger(5) sends 5.
        sendBadgeCount(Math.max(count, 0));
    }

    public void removeBadger() {
        sendBadgeCount(0);
    }

    private void sendBadgeCount(int count) {
        String packageName = mContext.getPackageName();
        PackageManager pm = mContext.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        // An app with no launcher entry has no icon to badge, so nothing is sent.
        if (launchIntent == null) {
            return;
        }
        ComponentName component = launchIntent.getComponent();
        // The class name is needed for the broadcast, so a launch intent without a component also
        // sends nothing.
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, count);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_CLASS_NAME, component.getClassName());
        mContext.sendBroadcast(intent);
    }
}
