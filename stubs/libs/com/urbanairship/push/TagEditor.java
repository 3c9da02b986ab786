// Stand-in for Urban Airship's TagEditor: collects tags to add and remove, applied together by apply().
package com.urbanairship.push;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagEditor {

    private final PushManager pushManager;
    private final Set<String> toAdd = new LinkedHashSet<>();
    private final Set<String> toRemove = new LinkedHashSet<>();

    TagEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagEditor addTag(String tag) {
        if (tag != null && tag.trim().length() > 0) {
            toRemove.remove(tag.trim());
            toAdd.add(tag.trim());
        }
        return this;
    }

    public TagEditor removeTags(Set<String> tags) {
        if (tags != null) {
            for (String tag : tags) {
                if (tag == null) continue;
                toAdd.remove(tag.trim());
                toRemove.add(tag.trim());
            }
        }
        return this;
    }

    public void apply() {
        // Only the in-memory set changes here; Urban Airship's SDK also sends the tags to its
        // servers.
        pushManager.applyTagChanges(toAdd, toRemove);
    }
}
