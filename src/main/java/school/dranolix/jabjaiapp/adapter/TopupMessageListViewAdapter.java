/*
 * Binds a list of inbox messages to ListView rows that show each message's title, body and time of
 * day. The time pattern is chosen once in the constructor from the user's language setting, so
 * every row uses the same format. getView reuses a recycled row when one is passed in and
 * otherwise inflates a new one.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class TopupMessageListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<InboxMessageDataModel> inboxMessageDataModels;
    SimpleDateFormat time_sdf;

    public TopupMessageListViewAdapter(Context mContext, List<InboxMessageDataModel> inboxMessageDataModels)
    {
        this.mContext = mContext;
        this.inboxMessageDataModels = inboxMessageDataModels;
        // Thai users get the 24-hour pattern followed by a Thai suffix. Any other language gets
        // the bare pattern, e.g. 14:05:09.
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH)
        {
            time_sdf = new SimpleDateFormat("HH:mm:ss น.");
        }else{
            time_sdf = new SimpleDateFormat("HH:mm:ss");
        }
    }

    @Override
    public int getCount() {
        // The list is stored as passed, not copied, so changes the caller makes to it show after
        // the list is refreshed.
        return inboxMessageDataModels.size();
    }

    @Override
    public Object getItem(int location) {
        return inboxMessageDataModels.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A non-null convertView is a recycled row of this layout, so only its texts need
        // resetting. The views are looked up on every bind because no holder is kept.
        if (convertView == null)
            vi = LayoutInflater.from(mContext).inflate(R.layout.topup_message_list, null);

        InboxMessageDataModel inboxMessageDataModel = (InboxMessageDataModel)getItem(position);
        TextView tvMessageTitle = (TextView)vi.findViewById(R.id.tvMessageTitle);
        TextView tvMessageTime = (TextView)vi.findViewById(R.id.tvMessageTime);
        TextView tvMessageDetail = (TextView)vi.findViewById(R.id.tvMessageDetail);

        tvMessageTitle.setText(inboxMessageDataModel.getTitle());
        tvMessageDetail.setText(inboxMessageDataModel.getMessage());
        // Only the time of day is printed; the pattern drops the date part.
        tvMessageTime.setText(time_sdf.format(inboxMessageDataModel.getDate()));

        return vi;
    }
}
