/*
 * Fetches one student's grade report for a school, year and term with Volley and parses the JSON
 * reply into a GradeResultModel. The model holds header fields and a list of SubjectResultModel
 * courses, and the result is reported through CallAPIEventListener. call stores the URL in
 * requestUrl, and each retry resends whatever URL is stored there. A network error schedules a
 * retry after a random 100–500 ms delay until connectCounter reaches Constants.TRY_CONNECT_MAX;
 * after that onCallFailed fires. cancelRequest removes pending retries and cancels queued requests
 * carrying TAG.
 */
package school.dranolix.jabjaiapp.resultgrad.callapi;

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

import school.dranolix.jabjaiapp.resultgrad.model.GradeResultModel;
import school.dranolix.jabjaiapp.resultgrad.model.SubjectResultModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetGradeResultAPI {

    private final String TAG = "CallGetGradeResultAPI";
    /**
     * Obtained from CustomVolleyRequestQueue.getInstance; requests are matched for cancelling by
     * the TAG string.
     */
    private RequestQueue requestQueue;
    private String requestUrl;
    /**
     * Counts the retries of the current request chain; it is reset to 0 on a response and after
     * giving up.
     */
    private int connectCounter = 0;
    /**
     * Created on the first error and kept, so that cancelRequest can remove the retries it has
     * scheduled.
     */
    private Handler retryHandler;
    private Context context;
    private long userId;

    public CallGetGradeResultAPI(Context context) {
        this.context = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(this.context).getRequestQueue();

    }

    /**
     * Overwrites requestUrl, so if call is made again while a retry is pending, that retry sends
     * the new URL.
     */
    public void call(long sid, long schoolId, String year, String term) {
        requestUrl = NewUrl.getDetailGrade(sid, schoolId, year, term);
        sendRequest();
    }

    private void sendRequest() {
        // A StringRequest built with only a URL and listeners is a GET.
        StringRequest jsonObjectRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Without a listener the body is not parsed, but the counter below is still reset.
                if (callAPIEventListener != null) {
                    // An empty body counts as a failure, as does a parse error, which
                    // getDataFromJSONString reports by returning null.
                    if (response.length() > 0) {
                        GradeResultModel gradeResultModel = getDataFromJSONString(response);
                        if (gradeResultModel != null) {
                            callAPIEventListener.onCallSuccess(gradeResultModel);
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

                // The counter is incremented inside the Runnable, after the retry is queued. With
                // a limit of N, the errors at counts 0 to N-1 each schedule a retry and the error
                // at count N gives up, so there are N retries after the first attempt.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // Spreads retries over a delay in milliseconds picked by Utils.getRandomRange
                    // between 100 and 500.
                    int timer = Utils.getRandomRange(100, 500);
                    if (retryHandler == null) {
                        // A no-argument Handler binds to the current thread's Looper, which is the
                        // thread Volley delivers this error callback on.
                        retryHandler = new Handler();
                    }
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            connectCounter++;
                        }
                    }, timer);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }

            }
        });


        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * SId, SchoolId and Year are required, and a missing one makes the whole parse return null.
     * org.json's isNull is also true for absent keys, so the optional text fields fall back to
     * "-", except SchoolImage, which falls back to "".
     */
    private GradeResultModel getDataFromJSONString(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            long sidData = jsonObject.getLong("SId");
            long schoolIdData = jsonObject.getLong("SchoolId");

            String schoolImageUrlData = "";
            if (!jsonObject.isNull("SchoolImage")) {
                schoolImageUrlData = jsonObject.getString("SchoolImage");
            }

            String schoolNameData = "-";
            if (!jsonObject.isNull("SchoolName")) {
                schoolNameData = jsonObject.getString("SchoolName");
            }

            String schoolNameEnData = "-";
            if (!jsonObject.isNull("SchoolNameEn")) {
                schoolNameEnData = jsonObject.getString("SchoolNameEn");
            }

            String fullNameData = "-";
            if (!jsonObject.isNull("FullName")) {
                fullNameData = jsonObject.getString("FullName");
            }

            String sStudentIdData = "-";
            if (!jsonObject.isNull("SStudentId")) {
                sStudentIdData = jsonObject.getString("SStudentId");
            }

            int yearData = jsonObject.getInt("Year");

            String termData = "-";
            if (!jsonObject.isNull("Term")) {
                termData = jsonObject.getString("Term");
            }

            String branchData = "-";
            if (!jsonObject.isNull("Branch")) {
                branchData = jsonObject.getString("Branch");
            }

            String levelNameData = "-";
            if (!jsonObject.isNull("LevelName")) {
                levelNameData = jsonObject.getString("LevelName");
            }

            String subLevelNameData = "-";
            if (!jsonObject.isNull("SubLevelName")) {
                subLevelNameData = jsonObject.getString("SubLevelName");
            }

            List<SubjectResultModel> subjectResultModelList = new ArrayList<>();
            // A missing or null PlanCourses gives an empty course list rather than a failure. The
            // value is read as a string and parsed again, so both an embedded array and a string
            // holding array JSON are accepted.
            if (jsonObject.has("PlanCourses") && !jsonObject.isNull("PlanCourses")) {
                JSONArray planCoursesJSONArray = new JSONArray(jsonObject.getString("PlanCourses"));
                for (int i = 0; i < planCoursesJSONArray.length(); i++) {
                    // Each element must be a JSON object; a failed cast is caught below and fails
                    // the whole report.
                    JSONObject subjectObject = (JSONObject) planCoursesJSONArray.get(i);
                    String courseCodeData = subjectObject.getString("CourseCode");
                    String courseNameData = subjectObject.getString("CourseName");
                    int courseTypeData = subjectObject.getInt("CourseType");
                    String courseTypeNameData = subjectObject.getString("CourseTypeName");
                    int courseStatusData = subjectObject.getInt("CourseStatus");
                    int courseGroupData = subjectObject.getInt("CourseGroup");
                    String courseGroupNameData = subjectObject.getString("CourseGroupName");
                    // The four scores and the grade default to "" rather than "-", because
                    // SubjectGradeAdapter treats "" as absent when it picks the score and grade
                    // columns.
                    String score1Data = "";
                    if (!subjectObject.isNull("Term1Score")) {
                        score1Data = subjectObject.getString("Term1Score");
                    }

                    String score2Data = "";
                    if (!subjectObject.isNull("Term2Score")) {
                        score2Data = subjectObject.getString("Term2Score");
                    }

                    String gradeData = "";
                    if (!subjectObject.isNull("Grade")) {
                        gradeData = subjectObject.getString("Grade");
                    }

                    String averageData = "";
                    if (!subjectObject.isNull("AverageScore")) {
                        averageData = subjectObject.getString("AverageScore");
                    }

                    // GetSpecial is read with getString without a null check, so the key must be
                    // present on every course.
                    String specialData = subjectObject.getString("GetSpecial");

                    SubjectResultModel subjectResultModel = new SubjectResultModel(courseCodeData, courseNameData,
                            courseTypeData, courseTypeNameData, courseStatusData, courseGroupData, courseGroupNameData,
                            score1Data, score2Data, gradeData,
                            averageData, specialData);
                    subjectResultModelList.add(subjectResultModel);

                }
            }

            String gradeAverageData = "";
            if (!jsonObject.isNull("GradeAverage")) {
                gradeAverageData = jsonObject.getString("GradeAverage");
            }
            return new GradeResultModel(sidData, schoolIdData, schoolImageUrlData, schoolNameData, schoolNameEnData, fullNameData, sStudentIdData,
                    yearData, termData, branchData, levelNameData, subLevelNameData,
                    subjectResultModelList, gradeAverageData);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Pending retries are removed first so that a scheduled retry cannot add a new request after
     * cancelAll has run.
     */
    public void cancelRequest() {
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        requestQueue.cancelAll(TAG);
    }

    /**
     * Read when a reply or final error arrives, so it may be set after call as long as that is
     * before the reply.
     */
    private CallAPIEventListener callAPIEventListener;

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {

        void onCallSuccess(GradeResultModel gradeResultModel);

        void onCallFailed();

    }
}
