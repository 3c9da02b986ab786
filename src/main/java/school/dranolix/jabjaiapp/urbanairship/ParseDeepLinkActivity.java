/*
 * Turns the data URI of an incoming intent into a launch of MainActivity, then closes itself
 * without showing anything. The URI path picks an ACTION extra. The query parameters message_id
 * and date are copied into the MESSAGE_ID and DATE extras. A missing URI starts MainActivity with
 * no extras at all. An unknown path starts it with MESSAGE_ID and DATE but no ACTION.
 */
package school.dranolix.jabjaiapp.urbanairship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import school.dranolix.jabjaiapp.MainActivity;

public class ParseDeepLinkActivity extends Activity {

    private final static String TAG = "ParseDeepLinkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get Deep Link
        String deepLink = getDeepLink();
        Log.d(TAG, "Get Deep Link : " + deepLink);

        // By default, launch the main activity when you receive a push
        // for an unknown path
        Intent mainActivityIntent = new Intent(this, MainActivity.class);

        // getDeepLink returns null when the intent carries no data URI. Returning here also stops
        // the switch below from running on a null String, which would throw a
        // NullPointerException.
        if (deepLink == null) {
            startActivity(mainActivityIntent);
            finish();
            return;
        }

        //Get Message ID
        String messageId = getDeepLinkQueryParameter("message_id");

        // An empty value, as in "?message_id=", is not forwarded, so MainActivity sees no
        // MESSAGE_ID key at all.
        if (messageId != null && messageId.length() > 0){
            mainActivityIntent.putExtra("MESSAGE_ID", messageId);
        }
        Log.d(TAG, "GET MESSAGE ID : " + messageId);

        //Get Date
        String date = getDeepLinkQueryParameter("date");

        if(date != null && date.length() > 0){
            mainActivityIntent.putExtra("DATE", date);
        }

        switch (deepLink) {
            case "/come_to_school":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "COME_TO_SCHOOL");
                startActivity(mainActivityIntent);
                break;
            case "/attend_class":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "ATTEND_CLASS");
                startActivity(mainActivityIntent);
                break;
            case "/buy_product":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "BUY_PRODUCT");
                startActivity(mainActivityIntent);
                break;
            case "/topup":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "TOPUP");
                startActivity(mainActivityIntent);
                break;
            case "/absence_request":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "ABSENCE_REQUEST");
                startActivity(mainActivityIntent);
                break;
            case "/news":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "NEWS");
                startActivity(mainActivityIntent);
                break;
            case "/homework":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "HOMEWORK");
                startActivity(mainActivityIntent);
                break;
            case "/executive":
                printDebugging(deepLink, messageId);
                mainActivityIntent.putExtra("ACTION", "EXECUTIVE");
                startActivity(mainActivityIntent);
                break;
            // The default case adds no ACTION, but MESSAGE_ID and DATE set above are still
            // attached.
            default:
                startActivity(mainActivityIntent);
                break;
        }
        // Every branch ends here once MainActivity has been started, so this activity does not
        // stay on the back stack.
        finish();
    }

    /**
     * Returns only the path part of the data URI, without scheme, host or query. Null means the
     * intent had no data.
     */
    private String getDeepLink() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            return intent.getData().getPath();
        }
        return null;
    }

    /**
     * Uri.getQueryParameter gives the decoded value, or null when the name is absent. A null
     * intent or missing data also gives null.
     */
    private String getDeepLinkQueryParameter(String name) {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            return intent.getData().getQueryParameter(name);
        }
        return null;
    }

    /**
     * messageId may be null here, and then it is logged as "null".
     */
    private void printDebugging(String deepLink, String messageId) {
        Log.d("URBANAIRSHIP", "Deep Link : " + deepLink + "\nMessage ID : " + messageId);
    }
}
