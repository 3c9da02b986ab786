/*
 * Binds a list of sent-news items to ListView rows. Each row shows a circular picture loaded by
 * Glide (or a fixed inbox icon), the value from getSenderNews, the message and a send time. The
 * constructor loads one bold font from assets once, and all three text views in every row use it.
 * getView reuses a recycled row when one is given, so both icon branches must set the image. The
 * date text comes from getDateTime, which picks a Thai Buddhist-era date or an English date from
 * the user's language setting and puts the hour and minute in front.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsListModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ReportSendNewsListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReportSendNewsListModel> reportSendNewsListModels;
    /**
     * Locale.US fixes English month names, so 5 March 2024 prints as "05 March 2024". The English
     * branch of getDateTime uses this format.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy",Locale.US);
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    /**
     * 24-hour time such as "14:05". Both branches of getDateTime put it first.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");
    SimpleDateFormat sdftmt_reverse= new SimpleDateFormat("HH:mm MMMM dd, yyyy");
    Typeface typeface;
    public ReportSendNewsListViewAdapter(Context mContext, List<ReportSendNewsListModel> reportSendNewsListModels) {
        this.mContext = mContext;
        this.reportSendNewsListModels = reportSendNewsListModels;
        // createFromAsset throws if the asset path does not resolve, so the adapter cannot be
        // built without this font file.
        this.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/THSarabunNew Bold.ttf");
    }

    @Override
    public int getCount() {
        return reportSendNewsListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return reportSendNewsListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // The layout is inflated with no parent, so LayoutParams on the layout's root element
            // are ignored.
            convertView = layoutInflater.inflate(R.layout.report_sendnews_list_layout, null);
        }

        ReportSendNewsListModel reportSendNewsListModel = (ReportSendNewsListModel) getItem(position);

        String img_icon = reportSendNewsListModel.getImageSendNews();
        ImageView iconNews = (ImageView) convertView.findViewById(R.id.icon_sendnews);
        TextView titleNews = (TextView) convertView.findViewById(R.id.sendnewsTitle);
        TextView sendDateNews = (TextView) convertView.findViewById(R.id.sendnewsDate);
        TextView messageNews = (TextView) convertView.findViewById(R.id.sendnewsMessage);

        // "0", "" and "null" all mean no picture. img_icon must not be null, or equals throws.
        if (!img_icon.equals("0") && !img_icon.equals("") && !img_icon.equals("null")){
           // A signature based on the current time gives each bind a new cache key, so Glide
           // fetches the picture again instead of reusing its cached result.
           Glide.with(mContext)
                    .load(img_icon)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(iconNews);
        }else{
            // Clearing first cancels any load still pending on a recycled view, so a late picture
            // from an earlier row cannot replace the placeholder.
            Glide.with(mContext).clear(iconNews);
            iconNews.setImageResource(R.mipmap.school_inbox);
        }

        titleNews.setTypeface(typeface);
        messageNews.setTypeface(typeface);
        sendDateNews.setTypeface(typeface);
        titleNews.setText(reportSendNewsListModel.getSenderNews());
        messageNews.setText(reportSendNewsListModel.getMessageNews());

        sendDateNews.setText(getDateTime(reportSendNewsListModel.getDateSendNews()));

        return convertView;
    }



    /**
     * date must be non-null. In English, 14:05 on 5 March 2024 gives "14:05 05 March 2024". In
     * Thai, the same date passes year 2567 to Utils.getThaiDateStringAB, and the time goes in
     * front of whatever that returns.
     */
    private String getDateTime(Date date) {
        String thaiformatdate ="";
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Buddhist era year
            // Calendar.MONTH is zero-based, so January is passed as 0. Only the year carries the
            // +543 shift.
            thaiformatdate = Utils.getThaiDateStringAB(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) + 543);
            return ( sdftmt.format(date) + " " + thaiformatdate);
        } else {
            return (sdftmt.format(date) + " " + sdf.format(date));
        }
    }
}
