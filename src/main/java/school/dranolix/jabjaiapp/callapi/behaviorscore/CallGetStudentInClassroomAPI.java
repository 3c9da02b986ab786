/*
 * Loads the students of one classroom with a GET request and passes them to a listener as
 * unselected BSSelectedStudent objects. call records schoolId and classroomId, builds the URL and
 * runs sendReqeust. A non-empty body is parsed by getDataFromJSONString, and an empty body or a
 * null parse becomes onCallFailed. After a network error, a new Handler schedules a resend after a
 * random delay until connectCounter reaches Constants.TRY_CONNECT_MAX. At that point onCallFailed
 * fires and the counter is reset.
 */
package school.dranolix.jabjaiapp.callapi.behaviorscore;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetStudentInClassroomAPI {
    private final String TAG = "CGetStudentInClassroom";
    private Context mContext;
    private long schoolId;
    private String classroomId;
    private RequestQueue mQueue;
    private String requestUrl;
    private CallAPIEventListener mCallAPIEventListener;
    private int connectCounter = 0;
    /**
     * These are scratch values that are overwritten for every parsed row before being passed into
     * that row's model. sex starts as "0", but each row replaces it with its own value.
     */
    private String image,sex="0";
    private int versionimage;



    public CallGetStudentInClassroomAPI(Context context){
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }
    public void call(long schoolId, String classroomId){
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.requestUrl = NewUrl.getStudentInClassroom(schoolId,classroomId );
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mCallAPIEventListener!=null){
                            if(response.length()>0){
                                List<BSSelectedStudent> data = getDataFromJSONString(response);
                                if(data!=null){
                                    mCallAPIEventListener.onCallSuccess(data);
                                }else mCallAPIEventListener.onCallFailed();
                            }else mCallAPIEventListener.onCallFailed();
                        }
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random delay
                if(connectCounter <Constants.TRY_CONNECT_MAX){
                    int randomDelay = Utils.getRandomRange(100,500);
                    // A fresh Handler is made on each error and bound to the looper of the thread
                    // that delivers the error, so the resend is posted there.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, randomDelay);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener!=null)mCallAPIEventListener.onCallFailed();
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }
    /**
     * Any exception in any row, such as a missing key, a non-object element or a non-numeric
     * picverion, discards the whole list and returns null. sendReqeust then turns that null into
     * onCallFailed.
     */
    private List<BSSelectedStudent> getDataFromJSONString(String result){
        List<BSSelectedStudent> data = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                long id = jsonObject.getLong("studentid");
                String nameEN,name;
                // Each name falls back to the other language when its own field is JSON null or
                // empty. For example, {"studentname":"","studentnameEN":"Ann"} gives both name and
                // nameEN the value "Ann".
                if(jsonObject.isNull("studentname")) {
                    name = jsonObject.getString("studentnameEN");
                }else{
                    if(jsonObject.getString("studentname").equals("")){
                        name = jsonObject.getString("studentnameEN");
                    }else{
                        name = jsonObject.getString("studentname");
                    }
                }
                if(jsonObject.isNull("studentnameEN")) {
                    nameEN = jsonObject.getString("studentname");
                }else{
                    if(jsonObject.getString("studentnameEN").equals("")){
                        nameEN = jsonObject.getString("studentname");
                    }else{
                        nameEN = jsonObject.getString("studentnameEN");
                    }
                }
                String imagePath = jsonObject.getString("pic");
                String imageversion = jsonObject.getString("picverion");

                sex = jsonObject.getString("sex");
                // Both the literal text "null" and an empty value count as no picture and are
                // stored as "0". For example, pic "" gives image "0".
                if(!imagePath.equals("null") && !imagePath.isEmpty()){
                    image = imagePath;
                }else{
                    image = "0";
                }
                if(!imageversion.equals("null") && !imageversion.isEmpty()){
                    // A non-numeric version throws NumberFormatException here, which fails the
                    // whole parse. "3" gives 3, and an empty or "null" value gives 0.
                    versionimage = Integer.parseInt(imageversion);
                }else{
                    versionimage = 0;
                }


                // student_status must be an int or coercible to one, and it is passed to the model
                // unchanged.
                int status = jsonObject.getInt("student_status");
                BSSelectedStudent model = new BSSelectedStudent(id,name,nameEN,false,image,versionimage,sex,status);
                data.add(model);
            }
            return data;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public void cancelRequest(){
        // Only requests that carry this tag are removed from the queue; a resend already posted to
        // a Handler still runs and sends again.
        mQueue.cancelAll(TAG);
    }
    public interface CallAPIEventListener{
        public void onCallSuccess(List<BSSelectedStudent> data);
        public void onCallFailed();
    }
    public void setCallAPIEventListener(CallAPIEventListener eventListener){
        this.mCallAPIEventListener = eventListener;
    }
}
