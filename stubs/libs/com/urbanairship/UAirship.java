// Stand-in for Urban Airship's UAirship: the push service entry point. There is no push service here: the
// stand-in only keeps, in memory, the device tags and the named user the app sets, so the code that sets and
// clears them runs.
package com.urbanairship;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship instance;

    private final PushManager pushManager = new PushManager();
    private final NamedUser namedUser = new NamedUser();

    private UAirship() {
    }

    public static synchronized UAirship shared() {
        if (instance == null) instance = new UAirship();
        return instance;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
