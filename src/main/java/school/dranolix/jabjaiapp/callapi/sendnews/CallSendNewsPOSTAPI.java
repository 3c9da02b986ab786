/*
 * Posts a news item to the server as a JSON body, then, if images or other files were given, sends
 * them in a multipart upload tagged with the news id from the JSON reply. call stores every field
 * and copies both file lists before sendReqeust builds the body by string concatenation. The
 * reply's "newsid" starts sendimg, which resizes each image, saves the copy to the device media
 * store to get a file path, uploads everything, and deletes those copies once the upload
 * completes. The listener sees onCallBegin, then onCallSuccess or onCallFailed. Failed JSON posts
 * are re-sent after a random 100–500 ms delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX.
 */
package school.dranolix.jabjaiapp.callapi.sendnews;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kosalgeek.android.photoutil.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallSendNewsPOSTAPI {

    private RequestQueue mQueue;
    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;

    private long SchoolID;
    /**
     * Request values kept between call and any re-send. sendtimetype, sendtype, newstype,
     * sendgroup, level2id, studentid and employeesid go into the body unquoted, so they must
     * already be valid JSON text such as 1 or [3,5].
     */
    private String sendtimetype,sendtype,newstype,sendgroup,newsdetail,level2id,studentid,employeesid,daysend,scheduled_time,timesend;

    private String url;
    private String urlimg;
    private JSONObject jsonObject;
    /**
     * fileimg holds image sources that are resized before upload, and filepath holds files
     * uploaded as they are. urlimgresize collects the media-store paths of the resized copies so
     * onCompleted can delete them.
     */
    private ArrayList<String> filepath,fileimg,urlimgresize;

    private Uri tempUri;

    private String KEY_SCHOOID = "schoolid";
    private String KEY_SENDTIMETYPE = "sendtimetype";
    private String KEY_SENDTYPE = "sendtype";
    private String KEY_NEWSTYPE = "newstype";
    private String KEY_SENDGROUP = "sendgroup";
    private String KEY_NEWSDETAIL = "newsdetail";
    private String KEY_LEVEL2ID = "level2id";
    private String KEY_STUDENT = "studentid";
    private String KEY_EMPLOYEE = "employeesid";
    private String KEY_DAYSEND = "daysend";
    private String KEY_SCHEULED_TIME = "scheduled_time";
    private String KEY_TIMESEND = "timesend";
    /**
     * Counts re-sends of the JSON post. It is reset to zero only when the limit is reached.
     */
    private int connectCounter = 0;
    private String KEY_IMAGE = "image";
    /**
     * The multipart form field that carries the news id returned by the JSON post.
     */
    private String KEY_MESSAGE = "newsid";

    private long userid;

    public CallSendNewsPOSTAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }


    /**
     * Copies both lists into new ArrayLists, so later changes made by the caller do not reach the
     * upload, and clears urlimgresize from any earlier call. Both lists must be non-null because
     * addAll throws on null.
     */
    public void call(long schoolid,String sendtimetype,String sendtype,String newstype,String sendgroup,String newsdetail,String level2id,String studentid, String employeesid,String daysend, String scheduledtime, String timesend,ArrayList<String> fileimglis,ArrayList<String> filepathlist, long userid) {
        this.userid = userid;
        this.SchoolID = schoolid;
        this.sendtimetype = sendtimetype;
        this.sendtype = sendtype;
        this.newstype = newstype;
        this.sendgroup = sendgroup;
        this.newsdetail = newsdetail;
        this.level2id = level2id;
        this.studentid = studentid;
        this.employeesid = employeesid;
        this.daysend = daysend;
        this.scheduled_time = scheduledtime;
        this.timesend = timesend;
        filepath = new ArrayList<>();
        fileimg = new ArrayList<>();
        urlimgresize = new ArrayList<>();
        fileimg.addAll(fileimglis);
        filepath.addAll(filepathlist);
        url = NewUrl.urlSendNewsPOST(schoolid);
        urlimg = NewUrl.urlSendFile(schoolid);
        sendReqeust(url);
    }

    private void sendReqeust(final String url) {

        try {

            // Absent id lists become empty JSON arrays so the concatenated body stays parseable.
            if(level2id == null){
                level2id = "[]";
            }

            if(employeesid == null){
                employeesid = "[]";
            }

            if(studentid == null){
                studentid = "[]";
            }

            // With no scheduled time, daysend is used. The body then sends scheduled_time plus a
            // space plus timesend, so a null timesend yields daysend followed by a trailing space.
            if(scheduled_time == null){
                scheduled_time = daysend;
            }

            if(timesend == null){
                timesend = "";
            }

            // Escapes double quotes so the detail stays inside its JSON string, e.g. say "hi"
            // becomes say \"hi\".
            newsdetail =  newsdetail.replace("\"","\\\"");

            String data = "{\"schoolid\":"+SchoolID+",\"sendtimetype\" : "+sendtimetype+",\"sendtype\" : "+sendtype+",\"newstype\" : "+newstype+",\"sendgroup\" : "+
                    sendgroup+",\"newsdetail\" : \""+newsdetail+"\",\"level2id\" : "+level2id+",\"studentid\" : "+studentid+",\"employeesid\" : "+employeesid+",\"daysend\" : \""+daysend+
                    "\",\"scheduled_time\" : \""+scheduled_time+" "+timesend+"\",\"timesend\" : \""+timesend+"\",\"useradd\" : "+userid+"}";

            // A parse failure is only logged here, and the request below is still built and
            // queued.
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                             Log.d("TestUp2",String.valueOf(response.getInt("newsid")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(fileimg.size() > 0 || filepath.size() > 0){
                                try {
                                    sendimg(urlimg,String.valueOf(response.getInt("newsid")),String.valueOf(SchoolID));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                if (mCallAPIEventListener != null) {
                                    mCallAPIEventListener.onCallSuccess(response.toString());
                                }
                            }
                        }
                    },new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {


                    // Each re-send builds a new request and fires onCallBegin again. Once the
                    // counter reaches TRY_CONNECT_MAX, it resets to zero and the listener gets
                    // onCallFailed.
                    if(connectCounter < Constants.TRY_CONNECT_MAX)
                    {
                        final int random = Utils.getRandomRange(100, 500);
                        // Volley delivers callbacks on the main thread by default, so this Handler
                        // posts the delayed re-send to that thread's Looper.
                        Handler handler = new Handler();

                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                sendReqeust(url);
                                connectCounter ++;
                            }
                        };
                        handler.postDelayed(myRunnable, random);
                    }
                    else {
                        connectCounter = 0;
                        if (mCallAPIEventListener != null) {
                            mCallAPIEventListener.onCallFailed();
                        }
                    }
                }
            });

            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallBegin();
            }

            // One Volley-level retry with a backoff multiplier of 1.0 means a single attempt can
            // wait up to about two 60-second timeouts before onErrorResponse runs. That wait comes
            // on top of the connectCounter re-sends.
            int timeout = 60000;// 60 seconds
            RetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, 1, 1.0f);
            jsonRequest.setRetryPolicy(retryPolicy);

            // The tag lets cancelRequest drop queued JSON posts. It has no effect on a re-send
            // already posted to the Handler or on a started multipart upload.
            jsonRequest.setTag("Test");

            mQueue.add(jsonRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallFailed();
            }
        }
    }


    public void cancelRequest() {
        mQueue.cancelAll("Test");
    }

    public interface CallAPIEventListener {

        void onCallBegin();

        void onCallSuccess(String response);

        void onCallFailed();
    }

    public void setCallAPIEventListener(CallAPIEventListener eventListener) {
        this.mCallAPIEventListener = eventListener;
    }

    /**
     * Uses a fresh random upload id each time. Resized images and plain files are all sent under
     * the same "image" field, together with schoolid and newsid. Any exception while the upload is
     * being set up ends in onCallFailed.
     */
    private void sendimg(String url , final String newsid,String schoolid){
        try {

            String uploadId = UUID.randomUUID().toString();


            //Creating a multi part request
            MultipartUploadRequest upload = new MultipartUploadRequest(mContext, uploadId, url);

            if(fileimg.size() > 0){
                for (int i = 0 ; i < fileimg.size(); i++){



                    // Decodes a scaled bitmap at the 800x600 requested size. The copy is then
                    // saved to the media store so the uploader gets a real file path.
                    Bitmap b = ImageLoader.init().from(fileimg.get(i)).requestSize(800, 600).getBitmap();
                    tempUri = getImageUri( mContext , b );
                    upload.addFileToUpload(getRealPathFromURI(tempUri), KEY_IMAGE);
                    // The same media-store path is recorded here so the copy can be removed after
                    // the upload.
                    urlimgresize.add(getRealPathFromURI(tempUri));
                }
            }


            if(filepath.size() > 0){
                for(int j = 0 ; j < filepath.size(); j++){
                    upload.addFileToUpload(new File(filepath.get(j)).getPath(), KEY_IMAGE);
                }
            }

            //Adding parameters
            upload.addParameter(KEY_SCHOOID, schoolid)
                    .addParameter(KEY_MESSAGE,newsid)
                    .setMaxRetries(5)
                    .setUtf8Charset()
                    .setUsesFixedLengthStreamingMode(true)
                    .setDelegate(new UploadStatusDelegate() {
                        // Progress updates are ignored.
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {

                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            exception.printStackTrace();
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            // A media-store row is removed only when its file was deleted. Files
                            // from filepath are never deleted.
                            for(int k=0; k< urlimgresize.size() ;k++){
                                File file =new File( urlimgresize.get(k) );

                                if( file.exists() ){

                                    if( file.delete() )
                                    {
                                        context.getContentResolver().delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI , MediaStore.Images.ImageColumns.DATA + "=?", new String[]{ urlimgresize.get(k) } );
                                        Log.d("Test11511","file Deleted :" +  urlimgresize.get(k));
                                    }
                                    else
                                    {
                                        Log.d("Test11511","file not Deleted :" +  urlimgresize.get(k));
                                    }

                                }
                            }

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

            // This fires after startUpload, so a send with files gives the listener a second
            // onCallBegin after the one from the JSON post.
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

    /**
     * Saves the bitmap as a new media-store image titled "Title" and returns its content URI as a
     * parsed string.
     */
    public Uri getImageUri( Context inContext , Bitmap inImage ){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress( Bitmap.CompressFormat.JPEG , 100 , bytes );
        String path = MediaStore.Images.Media.insertImage( inContext.getContentResolver() , inImage , "Title" , null );
        return Uri.parse( path );
    }

    /**
     * Reads the DATA column of the first row, which is the image's file-system path, for the
     * uploader.
     */
    public String getRealPathFromURI( Uri uri ){
        Cursor cursor = mContext.getContentResolver().query( uri , null , null , null , null );
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
        return cursor.getString( idx );
    }
}
