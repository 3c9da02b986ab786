/*
 * Binds the receivers of a homework to list rows, each row showing a picture, a name broken over
 * two lines and a read or unread label. The two labels are resolved once in the constructor from
 * the user's language: English strings for EN, the default strings otherwise. getView loads the
 * picture with Glide, or shows a placeholder when the URL is a sentinel value. It then splits the
 * name on spaces into the name fields and builds the row text from them.
 */
package school.dranolix.jabjaiapp.report.homework.adapter;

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
import school.dranolix.jabjaiapp.report.homework.model.ReportHomeworkRecieverModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class ReportHomeworkRecieverListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReportHomeworkRecieverModel> reportHomeworkRecieverModels;
    /**
     * Holders for the parts of the current row's name. As instance fields they keep their values
     * from one getView call to the next.
     */
    private String firstname;
    private String lastname;
    private String midlastname;
    private String midname;
    private String statusRead;
    private String statusUnread;
    Typeface typeface;

    public ReportHomeworkRecieverListAdapter(Context mContext, List<ReportHomeworkRecieverModel> reportHomeworkRecieverModels) {
        this.mContext = mContext;
        this.reportHomeworkRecieverModels = reportHomeworkRecieverModels;
        // The labels are only resolved here, so a language change only shows up in a new adapter.
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            statusRead = mContext.getString(R.string.count_read_report_homework_eng);
            statusUnread = mContext.getString(R.string.count_unread_report_homework_eng);
        } else {
            statusRead = mContext.getString(R.string.count_read_report_homework);
            statusUnread = mContext.getString(R.string.count_unread_report_homework);
        }

    }

    @Override
    public int getCount() {
        return reportHomeworkRecieverModels.size();
    }

    @Override
    public Object getItem(int position) {
        return reportHomeworkRecieverModels.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.report_homework_reciever, null);
        }
        final ReportHomeworkRecieverModel reportHomeworkRecieverModel = (ReportHomeworkRecieverModel) getItem(position);

        String photoUrl = reportHomeworkRecieverModel.getRecieverImage();
        Boolean statusReadRec = reportHomeworkRecieverModel.getStatusRead();
        ImageView invImage = convertView.findViewById(R.id.icon_people);
        TextView invName = convertView.findViewById(R.id.recieverName);
        TextView invLastName = convertView.findViewById(R.id.recieverStatus);

        // "0", "null" and the empty string mean no picture. Clearing first cancels any Glide load
        // still pending on a recycled view, so that load cannot later replace the placeholder.
        if (photoUrl.equals("0") || photoUrl.equals("null") || photoUrl.equals("")) {
            Glide.with(mContext).clear(invImage);
            invImage.setImageResource(R.mipmap.man_user);
        } else {
            // The picture is cropped to a circle. The signature comes from the current time, so it
            // differs on every bind, Glide's cache never matches it, and the image is loaded again
            // each time.
            Glide.with(mContext).load(photoUrl).apply(RequestOptions.circleCropTransform()).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(invImage);
        }

        String[] name;
        String nameZip = reportHomeworkRecieverModel.getRecieverName();
        name = nameZip.split(" ");

        // A single space splits into an empty array, so this case is handled here with blank lines
        // instead of reading name[0].
        if (nameZip.equals(" ")) {
            firstname = " ";
            lastname = " ";
            midlastname = " ";
            midname = " ";
            invName.setText(firstname + "\n" + lastname);
        } else {
            // One token, or five or more, shows only the first token. Two tokens put the last name
            // on the second line, three add a middle name, and four add two middle parts; "A B C"
            // becomes "A" over "B C". Two spaces in a row leave an empty token, so "A  B" counts
            // as three tokens and shows " B" on the second line.
            if (name.length != 0) {
                firstname = name[0];
            }
            invName.setText(firstname + "\n");
            if (name.length == 2) {
                lastname = name[1];
                invName.setText(firstname + "\n" + lastname);
            } else if (name.length == 3) {
                midname = name[1];
                lastname = name[2];
                invName.setText(firstname + "\n" + midname + " " + lastname);
            } else if (name.length == 4) {
                midname = name[1];
                midlastname = name[2];
                lastname = name[3];
                invName.setText(firstname + "\n" + midname + " " + midlastname + " " + lastname);
            }
        }
        // getStatusRead is unboxed here, so the model must carry a non-null value.
        if (statusReadRec) {
            invLastName.setText(statusRead);
        } else {
            invLastName.setText(statusUnread);
        }


        return convertView;
    }
}
