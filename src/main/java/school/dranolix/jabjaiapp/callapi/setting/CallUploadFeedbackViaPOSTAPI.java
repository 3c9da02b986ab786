/*
 * Submits user feedback in one multipart upload: the message, phone and user id go as form fields,
 * with an optional image file. call turns a null message or phone into an empty string and
 * resolves the URL, then sendReqeust builds and starts the upload. Results reach the listener
 * through the upload delegate: onCallBegin after the start, then onCallSuccess with the response
 * body, or onCallFailed on error, cancel or a setup exception.
 */
package school.dranolix.jabjaiapp.callapi.setting;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;

public class CallUploadFeedbackViaPOSTAPI {

    private final String TAG = "CallGetUserInfoAPI";
    private RequestQueue mQueue;
    private Context mContext;

    /**
     * Values from the latest call, read when sendReqeust builds the upload.
     */
    private long userID;
    private String mobile, feedbackMsg, imagePath;

    private int connectCounter = 0;

    private CallAPIEventListener mCallAPIEventListener;

    private String KEY_IMAGE = "image";
    private String KEY_MESSAGE = "message";
    private String KEY_PHONE = "phone";
    private String KEY_USERID = "userid";

    public CallUploadFeedbackViaPOSTAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    /**
     * Only the image path is kept as given, and sendReqeust checks it for null or empty.
     */
    public void call(long userID, String feedbackMsg, String phone, String imagePath) {

        this.feedbackMsg = feedbackMsg == null ? "":feedbackMsg;
        this.imagePath = imagePath;
        this.mobile = phone == null ? "":phone;
        this.userID = userID;
        String url = Url.urlFeedbackPOST();
        sendReqeust(url);
    }

    private void sendReqeust(String url) {
        try {

            // Each submission gets its own random upload id, so repeated calls start separate
            // uploads.
            String uploadId = UUID.randomUUID().toString();

            //Creating a multi part request
            MultipartUploadRequest upload = new MultipartUploadRequest(mContext, uploadId, url);

            // Without a non-empty path, only the text fields are sent.
            if(imagePath != null && imagePath.length()>0) {
                upload.addFileToUpload(imagePath, KEY_IMAGE);
            }

            //Adding parameters
            upload.addParameter(KEY_MESSAGE, feedbackMsg)
                    .addParameter(KEY_PHONE, mobile)
                    .addParameter(KEY_USERID,String.valueOf(userID))
                    .setMaxRetries(10)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {

                        }

                        // Called after the service's retries run out, or when the upload fails
                        // outright.
                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            exception.printStackTrace();
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallSuccess(serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            //received when your uploadtask is cancelled

                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    });

            //Starting the upload
            upload.startUpload();

            // The begin callback follows startUpload, so a setup exception in the catch below
            // reports failure without any earlier begin.
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallBegin();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallFailed();
            }
        }
    }

    public interface CallAPIEventListener {

        void onCallBegin();

        void onCallSuccess(String response);

        void onCallFailed();
    }

    public void setCallAPIEventListener(CallAPIEventListener eventListener) {
        this.mCallAPIEventListener = eventListener;
    }
}
