/*
 * Binds the receivers of a sent news item to list rows. Each row has a circular picture or a
 * default user icon, a name split over two lines, and a read or unread label. The constructor
 * picks the two labels once, from the user's language, and every row reuses them. getView splits
 * the received name on single spaces, puts the first word on line one, and joins up to three
 * further words on line two.
 */
package school.dranolix.jabjaiapp.report.sendnews.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsRecieverModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class ReportSendNewsRecieverListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReportSendNewsRecieverModel> reportSendNewsRecieverModel;
    /**
     * These name parts are instance fields, not locals, so each keeps whatever value the last
     * bound row gave it until a later row assigns it again.
     */
    private String firstname, lastname, midlastname, midname;
    Typeface typeface;
    private String statusRead, statusUnread;

    public ReportSendNewsRecieverListAdapter(Context mContext, List<ReportSendNewsRecieverModel> reportSendNewsRecieverModel) {
        this.mContext = mContext;
        this.reportSendNewsRecieverModel = reportSendNewsRecieverModel;
        // Thai and English use separate string resources instead of the device locale, so the
        // label follows the app's own language setting.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            statusRead = mContext.getString(R.string.count_read_report_sendnews);
            statusUnread = mContext.getString(R.string.count_unread_report_sendnews);
        }else{
            statusRead = mContext.getString(R.string.count_read_report_sendnews_eng);
            statusUnread = mContext.getString(R.string.count_unread_report_sendnews_eng);
        }

    }

    @Override
    public int getCount() {
        return reportSendNewsRecieverModel.size();
    }

    @Override
    public Object getItem(int position) {
        return reportSendNewsRecieverModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.mContext);
            convertView = layoutInflater.inflate(R.layout.report_sendnews_reciever, null);
        }
        ReportSendNewsRecieverModel reportSendNewsRecieverModel = (ReportSendNewsRecieverModel) getItem(position);
        String img_icon = reportSendNewsRecieverModel.getRecieverImage();
        // A Boolean that is unboxed at the read/unread check, so a null read status throws there.
        Boolean statusCheck = reportSendNewsRecieverModel.getStatusRead();
        ImageView iconReciever = (ImageView) convertView.findViewById(R.id.icon_sendnews_people);
        TextView recieverName = (TextView) convertView.findViewById(R.id.sendnewsrecieverName);
        TextView recieverStatus = (TextView) convertView.findViewById(R.id.sendnewsrecieverStatus);


        // Same placeholder rule as the news list. "0", "null" or an empty string shows the
        // man_user icon. A non-null URL is required.
        if (!img_icon.equals("0") && !img_icon.equals("null") && !img_icon.equals("")){
            Glide.with(mContext)
                    .load(img_icon)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(iconReciever);
        }else{
            Glide.with(mContext).clear(iconReciever);
            iconReciever.setImageResource(R.mipmap.man_user);
        }


        String name = reportSendNewsRecieverModel.getRecieverName();
        String config = " ";
        // split drops trailing empty strings, so "Somchai Dee" gives two parts, " " gives an empty
        // array, and a doubled space inside a name yields an empty part.
        String[] name2arr = name.split(" ");

        // A name of exactly one space splits to an empty array, so this branch sets every part to
        // a space and shows " \n ".
        if (name.equals(config)) {
            firstname = " ";
            lastname = " ";
            midlastname = " ";
            midname = " ";
            recieverName.setText(firstname + "\n" + lastname);
        } else {
            // A name made only of two or more spaces also splits to an empty array. In that case
            // firstname is not assigned here.
            if (name2arr.length != 0) {
                firstname = name2arr[0];
            }
            // Set first so that a one-word name, or a name of five or more words, shows only its
            // first word. For example, "A B C D E" shows "A\n".
            recieverName.setText(firstname + "\n");
            if (name2arr.length == 2) {
                lastname = name2arr[1];
                recieverName.setText(firstname + "\n" + lastname);
            } else if (name2arr.length == 3) {
                midname = name2arr[1];
                lastname = name2arr[2];
                // "Ann Marie Lee" shows "Ann" on line one and "Marie Lee" on line two.
                recieverName.setText(firstname + "\n" + midname + " " + lastname);
            } else if (name2arr.length == 4) {
                midname = name2arr[1];
                midlastname = name2arr[2];
                lastname = name2arr[3];
                recieverName.setText(firstname + "\n" + midname + " " + midlastname + " " + lastname);
            }
        }

        if (statusCheck) {
            recieverStatus.setText(statusRead);
        } else {
            recieverStatus.setText(statusUnread);
        }
        return convertView;
    }
}
