/*
 * Single-method callback that is handed a version string.
 */
package school.dranolix.jabjaiapp.utils;

public interface GetApplicationVersionCallback {
    public void onGetApplicationVersionCallbackComplete(String version);
}
