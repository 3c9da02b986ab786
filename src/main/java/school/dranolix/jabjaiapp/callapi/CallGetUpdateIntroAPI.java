/*
 * Holds a Context, the queue from CustomVolleyRequestQueue and a listener with argument-less
 * success and failure callbacks, but no code here builds or sends a request, so this class never
 * calls the listener.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;

import com.android.volley.RequestQueue;

import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;

public class CallGetUpdateIntroAPI {

    private final String TAG = "CallGetUpdateIntroAPI";

    private Context context;
    private RequestQueue requestQueue;
    private String requestUrl;

    private int connectCounter = 0;

    private CallAPIEventListener callAPIEventListener;

    public interface CallAPIEventListener{
        void onCallSuccess();
        void onCallFailed();
    }

    public CallGetUpdateIntroAPI(Context context){
        this.context = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
