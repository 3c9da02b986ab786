package school.dranolix.jabjaiapp.inbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * MainActivity asks at start for the user's unread inbox messages of each kind (study time, bought
 * product, top-up, absence request, news, all). Each get... call sends one request for the first
 * page of the user's unread messages; MainActivity reads no count back, so the answer is not kept.
 */
public class InboxMessageManager {

    private RequestQueue mQueue;
    private long userId;
    private long schoolId;

    public InboxMessageManager(Context context, long userId) {
        this.userId = userId;
        this.schoolId = UserData.getSchoolID(context);
        this.mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void getUnreadMessageStudyTime() {
        requestUnread();
    }

    public void getUnreadMessageBuyProduct() {
        requestUnread();
    }

    public void getUnreadMessageTopup() {
        requestUnread();
    }

    public void getUnreadMessageAbsenceRequest() {
        requestUnread();
    }

    public void getUnreadMessageNews() {
        requestUnread();
    }

    public void getUnreadeMessageSummary() {
        requestUnread();
    }

    private void requestUnread() {
        mQueue.add(new StringRequest(NewUrl.getMessageWithPage(userId, 1, "unread", schoolId), null, null));
    }
}
