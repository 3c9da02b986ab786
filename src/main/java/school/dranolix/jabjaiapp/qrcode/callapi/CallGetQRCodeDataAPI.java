/*
 * Looks up a student by user id and student id and returns their name, picture, classroom and
 * student id to a listener as a QRCodeResultModel. call stores the URL, and sendReqeust queues a
 * Volley GET. Replies go through getDataFromJSONString. Network errors trigger delayed resends of
 * the same URL until connectCounter reaches Constants.TRY_CONNECT_MAX, and then onCallFailed runs.
 * When the reply carries no student data, parsing also opens a StatementDialog with code 404 on
 * mContext, so the constructor's Context must be able to show a dialog. The listener then gets
 * onCallFailed as well.
 */
package school.dranolix.jabjaiapp.qrcode.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.qrcode.dialog.StatementDialog;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeDataModel;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetQRCodeDataAPI {
    private final String TAG = "QRDataAPI";
    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Retries read this field when they fire, so they resend the URL of the latest call.
     */
    private String requestUrl;

    private CallAPIEventListener callAPIEventListener;
    /**
     * Shared by the first try and its retries; 0 means no retry has run yet.
     */
    private int connectCounter = 0;

    /**
     * Kept so that a second empty result replaces the dialog still on screen instead of stacking
     * another one.
     */
    private StatementDialog statementDialog;

    public interface CallAPIEventListener {
        public void onCallSuccess(QRCodeResultModel result);

        public void onCallFailed();
    }

    public CallGetQRCodeDataAPI(Context mContext) {
        this.mContext = mContext;

        CustomVolleyRequestQueue customVolleyRequestQueue = CustomVolleyRequestQueue.getInstance(mContext);
        mQueue = customVolleyRequestQueue.getRequestQueue();
    }

    public void call(long userId, String studentID) {
        requestUrl = NewUrl.getQRCodeDataWithID(userId, studentID);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (callAPIEventListener != null) {
                    // Parsing runs only when a listener is set, so without one neither the
                    // listener nor the 404 dialog is reached.
                    if (response.length() > 0) {
                        QRCodeResultModel qrCodeResultModel = getDataFromJSONString(response);
                        if (qrCodeResultModel != null) {
                            callAPIEventListener.onCallSuccess(qrCodeResultModel);
                        } else {
                            callAPIEventListener.onCallFailed();
                        }
                    } else {
                        callAPIEventListener.onCallFailed();
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failed attempt schedules one resend after 100 to 500 ms, and the counter
                // goes up when the resend fires, so the call is sent TRY_CONNECT_MAX + 1 times
                // before giving up.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int random = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, random);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // 60-second timeout with one Volley-level retry; the multiplier of 1.0 gives that retry
        // 60000 + 60000 × 1.0 = 120000 ms.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy);
        request.setTag(TAG);
        mQueue.add(request);
    }

    private QRCodeResultModel getDataFromJSONString(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Stays null on the empty-resDesc path, and the success callback turns that null into
            // onCallFailed.
            QRCodeResultModel qrCodeResultModel = null;
            int resCode = object.getInt("resCode".trim());
            String resMessage = object.getString("resMessage");

            List<QRCodeDataModel> dataModels = new ArrayList<>();

            // resDesc carries the student as a nested JSON string, and CRLF pairs are stripped
            // before the second parse.
            String resDesc = object.getString("resDesc").replace("\r\n", "");
            // An empty string or the text "null" means no student was found: the dialog is shown
            // with 404 and null is returned.
            if (resDesc == null || resDesc.equals("") || resDesc.equals("null")) {
                showConfirmDialog(404);
            } else {
                JSONObject jsonObject = new JSONObject(resDesc);

                String name = jsonObject.getString("name");
                String lastname = jsonObject.getString("lastname");
                String picture = jsonObject.getString("picture");
                String classroom = jsonObject.getString("classroom");
                // student_id is read as a long; a missing or non-numeric value throws, and the
                // catch returns null.
                long studentID = jsonObject.getLong("student_id");

                dataModels.add(new QRCodeDataModel(picture, name, lastname, classroom, studentID));

                qrCodeResultModel = new QRCodeResultModel(resCode, resMessage, dataModels);
            }
            return qrCodeResultModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private void showConfirmDialog(int resCode) {
        // The old dialog is dismissed only if it is still showing, and its reference is replaced
        // below either way.
        if (statementDialog != null && statementDialog.isShowing()) {
            statementDialog.dismiss();
            statementDialog = null;
        }
        statementDialog = new StatementDialog(mContext, resCode);
        statementDialog.show();
    }

    /**
     * Cancels by tag, so queued requests from every instance of this class are dropped; a resend
     * already posted to a Handler still runs, and connectCounter keeps its value.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
