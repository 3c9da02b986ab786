package school.dranolix.jabjaiapp.inbox;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Counts a user's unread inbox messages by kind. Each get... call walks the pages of the user's
 * unread messages (from page 1 until an empty page) and counts the messages whose nType belongs
 * to that kind: study time 1 and 2 (come to school, attend class), bought product 3, top-up 4,
 * news 5, absence request 8; the summary counts every unread message.
 */
public class InboxMessageManager {

    private static final String TAG = "InboxMessageManager";

    private static final String STATUS_UNREAD = "unread";
    private static final int PAGE_START = 1;
    private static final int PAGE_MAX = 100;
    private static final int TRY_CONNECT_MAX = 10;

    private static final int[] TYPES_STUDY_TIME = {1, 2};
    private static final int[] TYPES_BUY_PRODUCT = {3};
    private static final int[] TYPES_TOPUP = {4};
    private static final int[] TYPES_ABSENCE_REQUEST = {8};
    private static final int[] TYPES_NEWS = {5};

    private Context mContext;
    private RequestQueue mQueue;
    private long userId;
    private long schoolId;

    private int unreadStudyTime = 0;
    private int unreadBuyProduct = 0;
    private int unreadTopup = 0;
    private int unreadAbsenceRequest = 0;
    private int unreadNews = 0;
    private int unreadSummary = 0;

    public InboxMessageManager(Context context, long userId) {
        this.mContext = context;
        this.userId = userId;
        this.schoolId = UserData.getSchoolID(context);
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    private interface CountListener {
        void onCounted(int count);
    }

    public void getUnreadMessageStudyTime() {
        countUnread(TYPES_STUDY_TIME, new CountListener() {
            @Override
            public void onCounted(int count) {
                unreadStudyTime = count;
            }
        });
    }

    public void getUnreadMessageBuyProduct() {
        countUnread(TYPES_BUY_PRODUCT, new CountListener() {
            @Override
            public void onCounted(int count) {
                unreadBuyProduct = count;
            }
        });
    }

    public void getUnreadMessageTopup() {
        countUnread(TYPES_TOPUP, new CountListener() {
            @Override
            public void onCounted(int count) {
                unreadTopup = count;
            }
        });
    }

    public void getUnreadMessageAbsenceRequest() {
        countUnread(TYPES_ABSENCE_REQUEST, new CountListener() {
            @Override
            public void onCounted(int count) {
                unreadAbsenceRequest = count;
            }
        });
    }

    public void getUnreadMessageNews() {
        countUnread(TYPES_NEWS, new CountListener() {
            @Override
            public void onCounted(int count) {
                unreadNews = count;
            }
        });
    }

    public void getUnreadeMessageSummary() {
        countUnread(null, new CountListener() {
            @Override
            public void onCounted(int count) {
                unreadSummary = count;
            }
        });
    }

    /** types null counts every type. */
    private void countUnread(int[] types, CountListener listener) {
        sendRequest(PAGE_START, 0, types, listener, 0);
    }

    private void sendRequest(final int page, final int countSoFar, final int[] types,
                             final CountListener listener, final int connectCounter) {
        String url = NewUrl.getMessageWithPage(userId, page, STATUS_UNREAD, schoolId);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int pageCount = -1;
                int matched = 0;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    pageCount = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (isOfTypes(jsonObject.getInt("nType"), types)) {
                            matched++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pageCount > 0 && page < PAGE_MAX) {
                    sendRequest(page + 1, countSoFar + matched, types, listener, 0);
                } else {
                    listener.onCounted(countSoFar + Math.max(matched, 0));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connectCounter < TRY_CONNECT_MAX) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(page, countSoFar, types, listener, connectCounter + 1);
                        }
                    }, Utils.getRandomRange(100, 500));
                }
            }
        });
        request.setTag(TAG);
        mQueue.add(request);
    }

    private static boolean isOfTypes(int type, int[] types) {
        if (types == null) {
            return true;
        }
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
