// Stand-in for Urban Airship's PushManager: holds the device's tags (in memory; nothing is sent anywhere).
package com.urbanairship.push;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {

    private final Set<String> tags = new LinkedHashSet<>();

    /** A copy of the current tags. */
    public synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    /** Starts a change of the tags; nothing changes until the editor's apply(). */
    public TagEditor editTags() {
        return new TagEditor(this);
    }

    synchronized void applyTagChanges(Set<String> toAdd, Set<String> toRemove) {
        tags.removeAll(toRemove);
        tags.addAll(toAdd);
    }
}
