// Stand-in for Urban Airship's NamedUser: the user name the device is known by (in memory; null clears it).
package com.urbanairship.push;

public class NamedUser {

    private String id;

    public synchronized void setId(String id) {
        this.id = (id == null || id.trim().length() == 0) ? null : id.trim();
    }

    public synchronized String getId() {
        return id;
    }
}
