/*
 * Posts a homework record as a JSON object built from call()'s arguments. If the caller passed any
 * images or attachments, it then uploads them in one multipart request carrying the homework id
 * from the server's reply. call() copies every argument into fields, so the JSON send, its delayed
 * re-sends and the upload callbacks all read the same instance state, and a later call() replaces
 * it. Images are scaled, written into the media store to get a file path, and those copies are
 * deleted when the upload completes, fails or is cancelled. The listener gets onCallBegin when a
 * request is queued, then onCallSuccess with the JSON reply or the upload body, or onCallFailed.
 */
package school.dranolix.jabjaiapp.callapi.homework;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kosalgeek.android.photoutil.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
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

public class CallSendHomeworkPOSTAPI {

    private Context mContext;
    private RequestQueue mQueue;
    private String url;

    /**
     * Held as raw text. arraylevel, arrayuser and sendtype are spliced into the JSON unquoted, so
     * they must already be valid JSON values such as "[1,2]" or a number.
     */
    private String  sendtype,
                    dayend,
                    daynotification,
                    daystart,
                    homeworkdetail,
                    arraylevel,
                    arrayuser,
                    planeid,
                    teacherid;

    /**
     * Multipart form field names for the two plain parameters sent with the upload.
     */
    private String KEY_SCHOOID          = "schoolid",
                   KEY_HOMEWORKID       = "homeworkid";


    private JSONObject jsonObject;

    private CallAPIEventListener mCallAPIEventListener;

    private long SchoolID;

    private String scheduled_time;

    /**
     * Attachment paths uploaded as they are, while fileimg holds image paths that are resized
     * before upload.
     */
    private ArrayList<String> filepath;
    private ArrayList<String> fileimg;

    /**
     * Paths of the resized copies written to the media store. Filled by sendimg and emptied only
     * by the next call(), so the delete helpers can find the copies later.
     */
    private ArrayList<String> urlimgresize;
    private Uri tempUri;

    /**
     * Counts delayed re-sends of the JSON post after Volley errors. It is compared against
     * Constants.TRY_CONNECT_MAX.
     */
    private int connectCounter = 0;
    /**
     * Every uploaded file, resized images and attachments alike, goes under this one form field
     * name.
     */
    private String KEY_IMAGE = "image";
    private String urlimg;

    public CallSendHomeworkPOSTAPI(Context context){
        this.mContext = context;

        //init volley
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Entry point. It stores all inputs, builds both endpoint URLs and starts the JSON post; the
     * file upload can only follow once that post returns a homework id.
     */
    public void call(long schoolid,
                     String arraylevel,
                     String arrayuser,
                     String sendtype,
                     String dayend,
                     String daynotification,
                     String daystart,
                     String homeworkdetail,
                     String planeid,
                     String teacherid,
                     String scheduled_time,
                     ArrayList<String> imglist,
                     ArrayList<String> attachmentlist) {

        //set param
        this.SchoolID = schoolid;
        this.arraylevel = arraylevel;
        this.arrayuser = arrayuser;
        this.sendtype = sendtype;
        this.dayend = dayend;
        this.daynotification = daynotification;
        this.daystart = daystart;
        this.homeworkdetail = homeworkdetail;
        this.planeid = planeid;
        this.teacherid = teacherid;
        this.scheduled_time = scheduled_time;
        // Reset so a new call gets the full retry budget even if an earlier call stopped partway.
        this.connectCounter = 0;

        //ini arraylist file image
        filepath = new ArrayList<>();
        // The caller's lists are copied into fresh lists, so changes to them after call() returns
        // do not change what is uploaded. A null list makes addAll throw before any request is
        // sent.
        fileimg = new ArrayList<>();

        //urlimgresize
        urlimgresize = new ArrayList<>();

        //Add Value image,attachment to put upload API
        fileimg.addAll(imglist);
        filepath.addAll(attachmentlist);

        // Both URLs come from the same school id. urlimg is used only after the JSON post succeeds
        // and files are present.
        this.url = NewUrl.urlSendHomeworkPOST(schoolid);
        urlimg = NewUrl.urlSendHomeworkFile(schoolid);

        sendReqeust(url);
    }

    private void sendReqeust(final String url){
        String json;
        try {
//            setting param
            if (arraylevel == null){
                // The defaults are written back into the fields, so re-sends reuse them and the
                // JSON always gets an array in place of null.
                arraylevel = "[]";
            }
            if (arrayuser == null){
                arrayuser = "[]";
            }
            if(scheduled_time == null){
                Date date = new Date();
                // Falls back to daystart plus the current hour and minute, unpadded. At 9:05 this
                // gives daystart + " 9:5". It is stored in the field, so every re-send keeps the
                // first computed time.
                scheduled_time = daystart+" "+String.valueOf(date.getHours())+":"+String.valueOf(date.getMinutes());
            }


            // escape backslashes and quotes so the detail stays a valid JSON string
            String detail = homeworkdetail.replace("\\","\\\\").replace("\"","\\\"");

            // Only homeworkdetail is escaped. A quote or backslash in dayend, daynotification,
            // daystart, planeid, scheduled_time or teacherid would make the JSONObject parse below
            // fail.
            json = "{\"schoolid\":"+SchoolID+","+
                   "\"arraylevel\" : "+arraylevel+","+
                   "\"arrayuser\" : "+arrayuser+","+
                   "\"sendtype\" : "+sendtype+","+
                   "\"dayend\" : \""+dayend+"\","+
                   "\"daynotification\" : \""+daynotification+"\","+
                   "\"daystart\" : \""+daystart+"\","+
                   "\"homeworkdetail\" : \""+detail+"\","+
                   "\"planeid\" : \""+planeid+"\","+
                   "\"scheduled_time\" : \""+scheduled_time+"\","+
                   "\"teacherid\" : \""+teacherid+"\"}";

            // A parse failure is passed on, so nothing is posted and the listener gets
            // onCallFailed.
            try{
                jsonObject = new JSONObject(json);

            } catch (JSONException e) {
                e.printStackTrace();
                throw e;
            }

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Log only. A reply without an integer homeworkid is caught and
                                // printed here, and the same lookup fails again below.
                                Log.d("TestUp2",String.valueOf(response.getInt("homeworkid")));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // With files present, success is reported later by the upload
                            // delegate, not here. If homeworkid cannot be read, the catch below
                            // only prints the error and the listener gets no further call.
                            if (fileimg.size() > 0 || filepath.size() > 0) {
                                    try {
                                        sendimg(urlimg,String.valueOf(response.getInt("homeworkid")),String.valueOf(SchoolID));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                            } else {

                                if (mCallAPIEventListener != null) {
                                    mCallAPIEventListener.onCallSuccess(response.toString());
                                }
                            }

                       }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Up to 10 re-sends, each after a random 100–500 ms delay. Every
                            // re-send rebuilds the JSON from the current fields. The counter goes
                            // up only after the re-send is queued, and is reset when the retries
                            // are used up or a new call starts.
                            if (connectCounter < Constants.TRY_CONNECT_MAX) {
                                int timeout = Utils.getRandomRange(100, 500);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendReqeust(url);
                                        connectCounter++;
                                    }
                                }, timeout);

                            } else {
                                connectCounter = 0;
                                if (mCallAPIEventListener != null) {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            }
                        }
                    });
            // Fires on every send, including each delayed re-send, so a listener may see
            // onCallBegin several times for one call().
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallBegin();
            }

            //timeout 60 sec.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets cancelRequest drop queued JSON posts. It does not remove a re-send
            // already posted to the Handler or stop a running upload.
            jsObjRequest.setTag("Test");
            mQueue.add(jsObjRequest);
        }catch (Exception e){
            e.printStackTrace();
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallFailed();
            }
        }

    }

    public void cancelRequest(){
        mQueue.cancelAll("Test");
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        this.mCallAPIEventListener = callAPIEventListener;
    }

    /**
     * Builds one multipart request under a random UUID upload id. It adds the resized images
     * first, then the attachments, then the school and homework id parameters, and starts the
     * upload.
     */
    private void sendimg(String UPLOAD_URL,String NHomeworkID,String SchoolID){
        try {
            final String uploadID = UUID.randomUUID().toString();
            MultipartUploadRequest patload = new MultipartUploadRequest(mContext,uploadID,UPLOAD_URL);
            if (fileimg.size() > 0){
                for (int i = 0; i<fileimg.size() ; i++){
                    // Each image is loaded at a requested size of 800 by 600 before being stored,
                    // so the upload sends the scaled bitmap, not the original file.
                    Bitmap resizeImg = ImageLoader.init().from(fileimg.get(i))
                            .requestSize(800, 600)
                            .getBitmap();

                    //Save the resized image to the media store to get a file path for upload
                    tempUri = getImageUri(mContext,resizeImg);
                    // getRealPathFromURI runs a content resolver query. It is called twice per
                    // image, once here and once for urlimgresize.
                    patload.addFileToUpload(getRealPathFromURI(tempUri), KEY_IMAGE);

                    //set urlimgresize as global for delete resized image after upload
                    urlimgresize.add(getRealPathFromURI(tempUri));
                }

            }
            if (filepath.size() > 0){
                for (int i = 0; i<filepath.size() ; i++) {
                    // Attachment paths are passed through File only for its path form, with no
                    // resizing and no existence check here.
                    patload.addFileToUpload(new File(filepath.get(i)).getPath(),KEY_IMAGE);
                }
            }

            // setMaxRetries(10) is the upload service's own retry count. It has nothing to do with
            // connectCounter.
            patload.addParameter(KEY_SCHOOID,SchoolID)
                    .addParameter(KEY_HOMEWORKID,NHomeworkID)
                    .setMaxRetries(10)
                    .setUtf8Charset()
                    .setUsesFixedLengthStreamingMode(true)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {

                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                            exception.printStackTrace();
                            deleteResizedImages(context);
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Deletes each resized copy and then its media store row, matched on
                            // the DATA path. Files already gone are skipped, and failed deletes
                            // are only logged, so success is still reported with the server body.
                            for (int i =0 ; i < urlimgresize.size(); i++) {
                                File imgsrc = new File(urlimgresize.get(i));
                                if (imgsrc.exists()) {
                                    if (imgsrc.delete()) {

                                        //remove the deleted image from the media store
                                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.Images.Media.DATA + "=?", new String[]{urlimgresize.get(i)});
                                    } else {

                                        Log.d("Test11511", "file not Deleted :" + urlimgresize.get(i));
                                    }
                                }
                            }
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallSuccess(serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            deleteResizedImages(context);
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    });

            // Queues the upload, then reports onCallBegin a second time for this call().
            patload.startUpload();
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallBegin();
            }



        }catch (Exception e){
            e.printStackTrace();
            if (mCallAPIEventListener != null) {
                mCallAPIEventListener.onCallFailed();
            }
        }
    }

    /**
     * A media store row is removed only after its file was deleted. If the file is missing or the
     * delete fails, the row is left alone.
     */
    private void deleteResizedImages(Context context) {
        for (String path : urlimgresize) {
            File imgsrc = new File(path);
            if (imgsrc.exists() && imgsrc.delete()) {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{path});
            }
        }
    }

    /**
     * Stores the bitmap in the media store through insertImage with the title "Title", and turns
     * the returned content URI string into a Uri for getRealPathFromURI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    //Looks up the file path of a media store image
    public String getRealPathFromURI(Uri uri) {
        // Reads the DATA column of the first row as the file path. The finally block closes the
        // cursor even when the read throws.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }
    }

    /**
     * onCallBegin can arrive more than once per call(); it fires once for each queued send and
     * once when an upload starts.
     */
    public interface CallAPIEventListener{
        void onCallBegin();
        void onCallFailed();
        void onCallSuccess(String response);
    }
}
