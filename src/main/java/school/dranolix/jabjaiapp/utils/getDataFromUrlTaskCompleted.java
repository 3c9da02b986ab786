/*
 * Receives the fetched response text from getDataFromUrlAsyncTask.
 */
package school.dranolix.jabjaiapp.utils;

public interface getDataFromUrlTaskCompleted {
    public void onTaskComplete(String data);
}
