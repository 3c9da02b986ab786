/*
 * Runs one HTTP GET in the background and hands the response body, as a string, to the Context
 * that created the task. onPreExecute builds and shows a non-cancelable ProgressDialog on the UI
 * thread, doInBackground fetches params[0] with a DefaultHttpClient, and onPostExecute dismisses
 * the dialog and calls onTaskComplete. The Context is cast both to getDataFromUrlTaskCompleted and
 * to Activity, so it must be both.
 */
package school.dranolix.jabjaiapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class getDataFromUrlAsyncTask extends AsyncTask<String, String, String> {

    private Context mContext;
    private getDataFromUrlTaskCompleted mCallback;
    private String mProgressMessage;
    ProgressDialog mProgress;
    private boolean showProgress = true;

    public getDataFromUrlAsyncTask(Context context, String progressMessage) {
        mContext = context;
        // This cast throws ClassCastException at construction if the context does not implement
        // the callback interface.
        mCallback = (getDataFromUrlTaskCompleted) context;
        mProgressMessage = progressMessage;
    }

    @Override
    public void onPreExecute() {
        mProgress = new ProgressDialog(mContext);
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.setMessage(mProgressMessage);
        if (showProgress)
            mProgress.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        mProgress.setMessage(values[0]);
    }


    @Override
    protected String doInBackground(String... params) {
        // Stays empty when the request throws IOException, so the callback then gets "" instead of
        // a body.
        String response = "";

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httppost = new HttpGet(params[0]);
            HttpResponse httpresponse = httpclient.execute(httppost);
            HttpEntity resEntity = httpresponse.getEntity();

            response = EntityUtils.toString(resEntity);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike and releases the client's connections.
            httpclient.getConnectionManager().shutdown();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {

        // The dialog is dismissed only while the Activity is not finishing, but the callback runs
        // either way.
        if (!((Activity) mContext).isFinishing())
            mProgress.dismiss();
        mCallback.onTaskComplete(response);
    }

}
