/*
 * Runs the download and the search off the main thread in doInBackground, then delivers the found
 * version string on the main thread in onPostExecute. Any failure along the way ends as a null
 * result.
 */
package school.dranolix.jabjaiapp.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version published on the store page of a package (the page Url.getGooglePlayUrl
 * names, for the package given to execute) and hands it to the callback. The page shows the
 * version after the words "Current Version"; when no version can be read, the callback is not
 * called.
 */
public class GetApplicationVersion extends AsyncTask<String, Void, String> {

    private static final String TAG = "GetApplicationVersion";
    private static final String VERSION_LABEL = "Current Version";
    /**
     * Matches two or more digit groups joined by dots: "3.4.1" and "10.0" match, but a lone "7"
     * does not.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)+)");

    private GetApplicationVersionCallback callback;

    public GetApplicationVersion(GetApplicationVersionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... packageNames) {
        // With nothing to look up, the result is null and the callback is skipped.
        if (packageNames == null || packageNames.length == 0 || packageNames[0] == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String storePage = Url.getGooglePlayUrl();
            // Keeps the store URL up to and including "id=", then adds the URL-encoded package and
            // "&hl=en" to ask for the English page, where the label searched for below is in
            // English.
            String pageUrl = storePage.substring(0, storePage.indexOf("id=") + 3)
                    + URLEncoder.encode(packageNames[0], "UTF-8") + "&hl=en";
            connection = (HttpURLConnection) new URL(pageUrl).openConnection();
            // Allows ten seconds each for connecting and for reading; a timeout throws and is
            // caught below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line).append('\n');
            }
            reader.close();

            int label = page.indexOf(VERSION_LABEL);
            if (label < 0) {
                return null;
            }
            Matcher matcher = VERSION_PATTERN.matcher(page);
            // Searching from the end of the label skips numbers earlier in the page. For example,
            // "Current Version</div><span>3.4.1" gives "3.4.1".
            if (matcher.find(label + VERSION_LABEL.length())) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            // Any error, whether from the network or from parsing, is logged and ends in null.
            Log.e(TAG, "Can't read the published version", e);
        } finally {
            // Runs on every path, early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String version) {
        // When the result or the callback is null, nothing happens.
        if (version != null && callback != null) {
            callback.onGetApplicationVersionCallbackComplete(version);
        }
    }
}
