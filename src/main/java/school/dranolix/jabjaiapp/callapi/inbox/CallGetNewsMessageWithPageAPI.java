package school.dranolix.jabjaiapp.callapi.inbox;

import android.content.Context;

import school.dranolix.jabjaiapp.utils.NewUrl;

/**
 * Fetches one page of the news messages of a user; the page comes back as the inbox's messages do.
 */
public class CallGetNewsMessageWithPageAPI extends CallGetMessageWithPageAPI {

    public CallGetNewsMessageWithPageAPI(Context mContext) {
        super(mContext);
    }

    public void call(long userId, int pageNo, long schoolId) {
        sendRequest(NewUrl.getNewsMessageWithPage(userId, pageNo, schoolId));
    }
}
