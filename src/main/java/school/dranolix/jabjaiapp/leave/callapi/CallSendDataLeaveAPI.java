/*
 * Sends a leave letter in two steps: sendReqeust() POSTs the stored JSON with Volley, and on
 * status 1 with photos sendImage() uploads resized copies tagged with the returned letter id. The
 * listener hears onCallBegin before each POST, then one of onCallSuccess, onCallLimit or
 * onCallFailed. Connection errors that bring no server reply are resent by the error listener
 * itself and counted in connectCounter. The resized copies are written to the cache folder and
 * deleted however the upload ends.
 */
package school.dranolix.jabjaiapp.leave.callapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kosalgeek.android.photoutil.ImageLoader;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Posts a leave request (the JSON from Utils.getDataLeaveJSON), then, if photos were picked,
 * uploads them as multipart tagged with the letterid the server returns. The server answers
 * {"status":1,"letterid":n} when the letter is filed, {"status":2} when the sender has used up
 * the leave allowed (onCallLimit), and any other status with a "message" to show.
 */
public class CallSendDataLeaveAPI {

    /**
     * Reply status values that get their own handling; every other value, and a missing status
     * (read as 0), goes to failure.
     */
    private static final int STATUS_OK = 1;
    private static final int STATUS_LIMIT = 2;

    private final String TAG = "SendDataLeaveAPI";
    private String KEY_SCHOOLID = "schoolid";
    private String KEY_LETTERID = "letterid";
    private String KEY_IMAGE = "image";

    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    private String json;
    private ArrayList<String> photoPaths;
    private long schoolId;
    private String url;
    private String urlImage;
    private ArrayList<File> resizedFiles;
    /**
     * Counts resends in the current run of connection errors; reset to 0 by any reply and by the
     * final failure, so a later call() starts from zero.
     */
    private int connectCounter = 0;

    public CallSendDataLeaveAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * photoPaths may be null. The list is copied, so later changes by the caller do not affect
     * this send.
     */
    public void call(String json, ArrayList<String> photoPaths, long schoolId) {
        this.json = json;
        this.schoolId = schoolId;
        this.photoPaths = new ArrayList<>();
        if (photoPaths != null) {
            this.photoPaths.addAll(photoPaths);
        }
        url = NewUrl.getURLSendDataLeave(schoolId);
        urlImage = NewUrl.getURLSendImageLeave(schoolId);
        sendReqeust();
    }

    private void sendReqeust() {
        JSONObject body;
        try {
            body = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed JSON string fails at once, before onCallBegin, so the listener sees only
            // onCallFailed.
            failed(null);
            return;
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        connectCounter = 0;
                        int status = response.optInt("status", 0);
                        if (status == STATUS_OK) {
                            if (photoPaths.size() > 0) {
                                // With photos, success is reported only after the upload, and the
                                // result passed on is the upload's reply body rather than this
                                // JSON reply.
                                sendImage(String.valueOf(response.optLong(KEY_LETTERID)));
                            } else if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallSuccess(response.toString());
                            }
                        } else if (status == STATUS_LIMIT) {
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallLimit();
                            }
                        } else {
                            // Fails with the server's "message", or with the generic text when it
                            // is absent or empty.
                            failed(response.optString("message", null));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Up to 10 resends when no reply came back and the request did not time out,
                // each after 100-500 ms, then failure.
                if (connectCounter < Constants.TRY_CONNECT_MAX && error.networkResponse == null && !(error instanceof TimeoutError)) {
                    // Example: with the counter at 0, a no-reply error resends after a random
                    // 100-500 ms and the counter becomes 1 in the same run; the next such error
                    // compares 1 with Constants.TRY_CONNECT_MAX.
                    int sleepTime = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, sleepTime);
                } else {
                    connectCounter = 0;
                    // A server error reply, a timeout or reaching the limit ends the attempt here.
                    failed(null);
                }
            }
        });

        // Runs on every send, resends included, so one call() can produce several onCallBegin
        // callbacks.
        if (mCallAPIEventListener != null) {
            mCallAPIEventListener.onCallBegin();
        }

        // A 60 s timeout with zero Volley retries, so the only resends are the ones made by the
        // error listener, and a timeout goes straight to failure.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        jsonRequest.setTag(TAG);
        mQueue.add(jsonRequest);
    }

    /**
     * Photos are resized to a requested 800x600 into the cache folder and sent under one field
     * name with the school and letter ids. The copies are deleted when the upload ends.
     */
    private void sendImage(String letterId) {
        resizedFiles = new ArrayList<>();
        try {
            MultipartUploadRequest upload = new MultipartUploadRequest(mContext, UUID.randomUUID().toString(), urlImage);
            for (int i = 0; i < photoPaths.size(); i++) {
                // Every photo goes under the same "image" field; a photo that resize() cannot
                // handle is sent from its original path.
                upload.addFileToUpload(resize(photoPaths.get(i), i), KEY_IMAGE);
            }
            upload.addParameter(KEY_SCHOOLID, String.valueOf(schoolId))
                    .addParameter(KEY_LETTERID, letterId)
                    .setMaxRetries(5)
                    .setUtf8Charset()
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            // Error and cancellation both remove the copies and report the generic
                            // failure text, since no server message is read here.
                            deleteResizedFiles();
                            failed(null);
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            deleteResizedFiles();
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallSuccess(serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            deleteResizedFiles();
                            failed(null);
                        }
                    });
            upload.startUpload();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while building or starting the upload removes the copies made so far
            // and fails.
            deleteResizedFiles();
            failed(null);
        }
    }

    /**
     * Returns the path of a resized copy, or the original path when the photo can't be decoded.
     */
    private String resize(String path, int index) {
        try {
            Bitmap bitmap = ImageLoader.init().from(path).requestSize(800, 600).getBitmap();
            // The index keeps names apart when several photos are written in the same millisecond,
            // e.g. leave_<time>_0.jpg and leave_<time>_1.jpg.
            File file = new File(mContext.getCacheDir(), "leave_" + System.currentTimeMillis() + "_" + index + ".jpg");
            // The file is listed before it is written, so a partly written copy from a failed
            // compress is still deleted later.
            resizedFiles.add(file);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * resizedFiles is null until the first upload; clearing after deletion makes a repeated call
     * do nothing.
     */
    private void deleteResizedFiles() {
        if (resizedFiles != null) {
            for (File file : resizedFiles) {
                file.delete();
            }
            resizedFiles.clear();
        }
    }

    /**
     * Reports a failure with the server's message, or the generic error text in the user's
     * language.
     */
    private void failed(String message) {
        if (mCallAPIEventListener == null) {
            return;
        }
        // The Thai text is chosen only for UserData.Language.TH; any other language gets the
        // English one.
        if (message == null || message.length() == 0) {
            if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
                message = mContext.getString(R.string.send_feedback_error_occured);
            } else {
                message = mContext.getString(R.string.send_feedback_error_occured_eng);
            }
        }
        mCallAPIEventListener.onCallFailed(message);
    }

    /**
     * Callbacks of one send: onCallBegin for each POST attempt, then one of the other three.
     */
    public interface CallAPIEventListener {
        void onCallBegin();

        void onCallSuccess(String result);

        void onCallLimit();

        void onCallFailed(String error);
    }

    public void setCallAPIEventListener(CallAPIEventListener eventListener) {
        mCallAPIEventListener = eventListener;
    }
}
