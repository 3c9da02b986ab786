/*
 * Displays inbox notifications in a RecyclerView, with one fixed notice row at adapter position 0
 * and one row per message after it. The constructor picks the label strings and loads the Thai
 * typeface once, and every bind reuses them. getItemViewType sends position 0 to the header layout
 * and every other position to the message layout. onBindViewHolder shifts positions down by one to
 * index the message list. It resets each recycled message row and then sets its status badge,
 * icons, read state, title, text and a date formatted for the user's language.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.switchuser.CustomContentProvider;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Adapter whose item count is always one more than the message list, because the header row is
 * counted as well.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {

    /**
     * Callback for taps on message rows; the header row never reports clicks.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * View type codes returned by getItemViewType and stored in each ViewHolder, so binding can
     * branch on the holder instead of recomputing from the position.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LIST = 1;

    /**
     * Kept by reference and read on every bind and count, so a change to this list shows only
     * after the adapter is notified.
     */
    private List<InboxMessageDataModel> dataModelList;
    private Context mContext;
    private ClickListener clickListener;

    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * 24-hour hours and minutes in the default locale, used only for the time part of the Thai
     * date string.
     */
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
    /**
     * Fixed to Locale.US so the English date shows English month names whatever the device locale
     * is.
     */
    SimpleDateFormat sdfNew = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.US);


    /**
     * Badge and header texts, filled once in the constructor for the current language and reused
     * on every bind.
     */
    private String ontime, attend, late, absence, holiday, semester, sick, person, event, leaveOn, leaveBefore, leaveOver, maternity, vacation, ordination, military, study,government,uncheck,backward;

    /**
     * Created once from assets in the constructor rather than on each bind, then applied to the
     * title, date and header text views.
     */
    Typeface typeface;

    /**
     * Reads the user language once, so a language change applies only to an adapter created
     * afterwards. It also loads the bundled font file, and the constructor fails if that asset
     * cannot be opened.
     */
    public NotificationRecyclerViewAdapter(Context context, List<InboxMessageDataModel> dataModelList) {
        this.mContext = context;
        this.dataModelList = dataModelList;

        // Thai labels; ontime and attend share the same text here.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            ontime = "ตรงเวลา";
            attend = "ตรงเวลา";
            late = "สาย";
            absence = "ขาด";
            holiday = "วันหยุด";
            semester = "ปิดเทอม";
            sick = "ลาป่วย";
            person = "ลากิจ";
            event = "กิจกรรม";
            leaveOn = "ออกตรงเวลา";
            leaveBefore = "ออกก่อนเวลา";
            leaveOver = "ออกเกินเวลา";
            maternity = "ลาคลอด";
            vacation = "ลาพัก";
            ordination = "ลาศาสนา";
            military = "ลาทหาร";
            study = "ลาอบรม";
            government = "ลาราชการ";
            uncheck = "ยังไม่ทำการเช็คชื่อมาเรียน";
            backward="ข้อความการแจ้งเตือนสามารถดูย้อนหลังได้ 15 วันเท่านั้น กรุณาเข้าผ่านเมนูภายในแอปพลิเคชั่น เช่น ข้อมูลข่าวสาร จดหมายลาหยุด และรายงาน เป็นต้น เพื่อตรวจสอบข้อมูลย้อนหลังทั้งหมด";

        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            // English labels; leaveOn shares its text with ontime, so both badges read the same.
            ontime = "On Time";
            attend = "Attend";
            late = "Late";
            absence = "Absence";
            holiday = "Holiday";
            semester = "Semester Break";
            sick = "Sick Leave";
            person = "Personal Leave";
            event = "Event";
            leaveOn = "On Time";
            leaveBefore = "Early";
            leaveOver = "Overtime";
            maternity = "Maternity";
            vacation = "Vacation";
            ordination = "Ordination";
            military = "Military";
            study = "Education";
            government = "Government";
            uncheck = "Attendance Uncheck";
            // English form of the header notice that inbox history covers only the past 15 days.
            backward="Notifications can only be viewed for the past 15 days. " +
                    "Please go through the menu within the application such as news information, " +
                    "leave letters and reports, etc. to check all historical information.";



        }

        //Custom Thai Font
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/THSarabunNew Bold.ttf");

    }

    /**
     * Inflates the header layout or the message layout for the type from getItemViewType and
     * passes the type to the ViewHolder, which keeps it and looks up only the views that layout
     * holds.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == TYPE_LIST) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_new_layout, parent, false);
            return new ViewHolder(v, viewType);
        }else if (viewType == TYPE_HEAD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_head_layout, parent, false);
            return new ViewHolder(v, viewType);
        }

        return null;
    }

    /**
     * Fills a recycled row. For message rows the list index is position minus one, so with three
     * messages positions 1 to 3 map to indexes 0 to 2. Each row first hides every optional widget,
     * then the message type turns on only what it needs, and the title, text and date are set for
     * every type last.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only TYPE_LIST holders have the message views set, so this check also keeps header
        // holders from touching them.
        if (holder.view_Type == TYPE_LIST) {
            // position 0 is the header, so list items are shifted by one
            InboxMessageDataModel infoDataSet = dataModelList.get(position - 1);

            // Holders are reused, so without this reset a badge or icon from the earlier message
            // would stay on a row whose type never sets it.
            holder.imgIconLeave.setVisibility(View.GONE);
            holder.imgIconHomework.setVisibility(View.GONE);
            holder.imgLogoSchNews.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);


            // Status 1 counts as read and shows the read background with the unread marker hidden.
            // INVISIBLE keeps the marker's space so the text does not shift. Any other status
            // shows the marker on white.
            if (infoDataSet.getStatus() == 1) {
                holder.imageNoRead.setVisibility(View.INVISIBLE);
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.message_read_bg));
            } else {
                holder.imageNoRead.setVisibility(View.VISIBLE);
                holder.linearLayout.setBackgroundColor(Color.WHITE);
            }

            // Type 1 is an attendance record: logStatus picks a coloured circle drawable and a
            // label, and the badge is made visible.
            if (infoDataSet.getType() == 1) {
                // Each listed code sets one drawable and one label. For example, 1 gives the brown
                // circle with the late text and 11 the light-blue circle with sick leave. Codes 21
                // to 26 all use the violet circle with different leave labels.
                int logStatus = infoDataSet.getLogStatus();
                if (logStatus == 0) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);

                    // Teachers and students both get the on-time label.
                    if(UserData.getUserType(mContext)== UserData.UserType.TEACHER){
                        holder.tvStatus.setText(ontime);
                    }else if(UserData.getUserType(mContext)== UserData.UserType.STUDENT){
                        holder.tvStatus.setText(ontime);
                    }
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 1) {
                    holder.tvStatus.setBackgroundResource(R.drawable.brown_circle);
                    holder.tvStatus.setText(late);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 3) {
                    holder.tvStatus.setBackgroundResource(R.drawable.red_circle);
                    holder.tvStatus.setText(absence);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 8) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);
                    holder.tvStatus.setText(holiday);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 9) {


                    // Code 9 depends on who is signed in: teachers see the holiday label on brown,
                    // and every other user type sees the semester-break label on yellow.
                    if(UserData.getUserType(mContext)== UserData.UserType.TEACHER){
                        holder.tvStatus.setBackgroundResource(R.drawable.brown_circle);
                        holder.tvStatus.setText(holiday);
                    }else{
                        holder.tvStatus.setBackgroundResource(R.drawable.yellow_new_circle);
                        holder.tvStatus.setText(semester);
                    }
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 10) {
                    holder.tvStatus.setBackgroundResource(R.drawable.status_pink_circle);
                    holder.tvStatus.setText(person);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 11) {
                    holder.tvStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
                    holder.tvStatus.setText(sick);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 12) {
                    holder.tvStatus.setBackgroundResource(R.drawable.status_blue_circle);
                    holder.tvStatus.setText(event);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 13) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);
                    holder.tvStatus.setText(leaveOn);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 14) {
                    holder.tvStatus.setBackgroundResource(R.drawable.red_circle);
                    holder.tvStatus.setText(leaveBefore);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 15) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);
                    holder.tvStatus.setText(leaveOver);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 16) {
                    holder.tvStatus.setBackgroundResource(R.drawable.red_circle);
                    holder.tvStatus.setText(leaveBefore);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 21) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(maternity);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 22) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(vacation);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 23) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(ordination);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 24) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(military);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 25) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(study);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 26) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(government);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 31) {
                    holder.tvStatus.setBackgroundResource(R.drawable.gray_circle);
                    holder.tvStatus.setText(uncheck);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else {
                    // Codes not listed above still show a badge, as a black circle with the
                    // literal text n/a.
                    holder.tvStatus.setBackgroundResource(R.drawable.black_circle);
                    holder.tvStatus.setText("n/a");
                    holder.tvStatus.setVisibility(View.VISIBLE);
                }

                // The attachment icon becomes INVISIBLE instead of staying GONE, so attendance
                // rows keep its space and stay aligned with rows that show it.
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.imgIconHomework.setVisibility(View.GONE);
                holder.imgLogoSchNews.setVisibility(View.GONE);

            } else if (infoDataSet.getType() == 5) { //ข่าวสารโรงเรียน
                // Type 5 is school news and shows the school logo slot, filled from the stored
                // user rows below.
                holder.imgLogoSchNews.setVisibility(View.VISIBLE);
                // Reads every row from the provider with no filter, so the match against the
                // current user is made in the loop.
                Cursor c = mContext.getContentResolver().query(CustomContentProvider.CONTENT_URI, null, null, null, null);
                if (c.moveToFirst()) {
                    do {
                        String sUserID = c.getString(c.getColumnIndex("iduser"));
                        String sMainUser = c.getString(c.getColumnIndex("mainuser"));
                        String sLogoSchool = c.getString(c.getColumnIndex("imglogosch"));
                        String sLogoSchoolVesion = c.getString(c.getColumnIndex("imglogoschversion"));

                        if (sLogoSchoolVesion != null) {
                            Integer.parseInt(sLogoSchoolVesion);
                        }

                        // A row is used only when both its main-user value and its user id equal
                        // the signed-in user's group id and user id. If several rows match, each
                        // one starts a new load into the same view and the last match wins.
                        if (UserData.getUserIDGroup(mContext).equals(sMainUser) && UserData.getUserIDGroup(mContext).matches(sMainUser) && UserData.getUserID(mContext).equals(sUserID) && UserData.getUserID(mContext).matches(sUserID)) {

                            // A stored logo value of "0" means no logo URL, so the bundled school
                            // image is shown instead.
                            if (!sLogoSchool.equals("0")) {
                                // The URL is loaded with a circle crop. The signature is the
                                // current time, so the cache key differs on every bind and Glide
                                // does not reuse a cached result.
                                Glide.with(mContext)
                                        .load(sLogoSchool)
                                        .apply(RequestOptions.circleCropTransform())
                                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                        .into(holder.imgLogoSchNews);
                            } else {
                                // Clearing first cancels any Glide request still pending on this
                                // recycled view, so a late image cannot replace the default icon.
                                Glide.with(mContext).clear(holder.imgLogoSchNews);
                                holder.imgLogoSchNews.setImageResource(R.mipmap.school_inbox);
                            }
                        }
                    } while (c.moveToNext());
                }
                // Closed after the loop on both paths; an empty cursor skips the loop and goes
                // straight here.
                c.close();

                // Shows the attachment icon only when the news item carries an uploaded file;
                // otherwise its space is kept.
                if (infoDataSet.isStatusfile() == true) { //ตรวจสอบมีไฟล์อัพโหลดส่งมารวมหรอป่าว
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }


            } else if (infoDataSet.getType() == 6) { //การบ้าน
                if (infoDataSet.isStatusfile() == true) { //ตรวจสอบมีไฟล์อัพโหลดส่งมารวมหรอป่าว
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
                // The homework icon shows only when the flag is false; when it is true the icon
                // stays hidden from the reset.
                if (infoDataSet.isStatusHomeworkOrNews() == false) { //ตรวจสอบแยกสถานะ่การบ้านหรือข่าวโรงเรียน
                    holder.imgIconHomework.setVisibility(View.VISIBLE);
                }
            } else if (infoDataSet.getType() == 8) { //จดหมายลาหยุด
                // Type 8 only turns on the leave icon; its status badge stays hidden.
                holder.imgIconLeave.setVisibility(View.VISIBLE);
            } else if (infoDataSet.getType() == 9) { //ส่งอารมณ์กิจกรรม

                // Type 9 picks an emoji badge by searching the message text. The first phrase is
                // checked first, so a message holding both shows the happy emoji. A message
                // holding neither keeps the badge hidden.
                String str = infoDataSet.getMessage();
                int index = str.indexOf("เพิ่มคะแนนพฤติกรรม");
                if (index != -1) {
                    holder.tvStatus.setBackgroundResource(R.mipmap.emoji_happy);
                    holder.tvStatus.setText("");
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else {
                    int index2 = str.indexOf("ตัดคะแนนพฤติกรรม");
                    if (index2 != -1) {
                        holder.tvStatus.setBackgroundResource(R.mipmap.emoji_cry);
                        holder.tvStatus.setText("");
                        holder.tvStatus.setVisibility(View.VISIBLE);
                    }
                }
            } else if (infoDataSet.getType() == 10) { //ครู

                // Type 10 uses the same code-to-badge mapping and the same icon settings as type
                // 1.
                int logStatus = infoDataSet.getLogStatus();
                if (logStatus == 0) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);

                    if(UserData.getUserType(mContext)== UserData.UserType.TEACHER){
                        holder.tvStatus.setText(ontime);
                    }else if(UserData.getUserType(mContext)== UserData.UserType.STUDENT){
                        holder.tvStatus.setText(ontime);
                    }
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 1) {
                    holder.tvStatus.setBackgroundResource(R.drawable.brown_circle);
                    holder.tvStatus.setText(late);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 3) {
                    holder.tvStatus.setBackgroundResource(R.drawable.red_circle);
                    holder.tvStatus.setText(absence);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 8) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);
                    holder.tvStatus.setText(holiday);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 9) {


                    if(UserData.getUserType(mContext)== UserData.UserType.TEACHER){
                        holder.tvStatus.setBackgroundResource(R.drawable.brown_circle);
                        holder.tvStatus.setText(holiday);
                    }else{
                        holder.tvStatus.setBackgroundResource(R.drawable.yellow_new_circle);
                        holder.tvStatus.setText(semester);
                    }
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 10) {
                    holder.tvStatus.setBackgroundResource(R.drawable.status_pink_circle);
                    holder.tvStatus.setText(person);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 11) {
                    holder.tvStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
                    holder.tvStatus.setText(sick);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 12) {
                    holder.tvStatus.setBackgroundResource(R.drawable.status_blue_circle);
                    holder.tvStatus.setText(event);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 13) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);
                    holder.tvStatus.setText(leaveOn);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 14) {
                    holder.tvStatus.setBackgroundResource(R.drawable.red_circle);
                    holder.tvStatus.setText(leaveBefore);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 15) {
                    holder.tvStatus.setBackgroundResource(R.drawable.green_circle);
                    holder.tvStatus.setText(leaveOver);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 16) {
                    holder.tvStatus.setBackgroundResource(R.drawable.red_circle);
                    holder.tvStatus.setText(leaveBefore);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 21) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(maternity);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 22) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(vacation);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 23) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(ordination);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 24) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(military);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 25) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(study);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 26) {
                    holder.tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                    holder.tvStatus.setText(government);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else if (logStatus == 31) {
                    holder.tvStatus.setBackgroundResource(R.drawable.gray_circle);
                    holder.tvStatus.setText(uncheck);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.tvStatus.setBackgroundResource(R.drawable.black_circle);
                    holder.tvStatus.setText("n/a");
                    holder.tvStatus.setVisibility(View.VISIBLE);
                }

                // Same layout choice as for type 1: keep the attachment space and hide the
                // homework and logo icons.
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.imgIconHomework.setVisibility(View.GONE);
                holder.imgLogoSchNews.setVisibility(View.GONE);
            }
            // Only the title and date use the bundled typeface; the message body keeps its layout
            // font.
            holder.tvMessageDateTime.setTypeface(typeface);
            holder.tvMessageTitle.setTypeface(typeface);

            holder.tvMessageTitle.setText(infoDataSet.getTitle());
            holder.tvMessageText.setText(infoDataSet.getMessage());

            // Thai users get a Buddhist-era date built by Utils plus a Thai time suffix. Any other
            // language, or a null language, uses the English pattern.
            if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
                //ให้กลายเป็น พ.ศ.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(infoDataSet.getDate());
                // The Buddhist era year is the Gregorian year from the calendar plus 543.
                int buddhistYear = mCalendar.get(Calendar.YEAR) + 543;
                // Passes the day, the zero-based Calendar month and the shifted year to Utils,
                // then appends the HH:mm time and the Thai suffix.
                String dateTime = Utils.getThaiDateString(mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.MONTH), buddhistYear) + " " + sdfTime.format(infoDataSet.getDate()) + " น.";
                holder.tvMessageDateTime.setText(dateTime);
            } else {
                // Formats as day, full English month name, four-digit year and 24-hour time.
                holder.tvMessageDateTime.setText(sdfNew.format(infoDataSet.getDate()));
            }
        } else if (holder.view_Type == TYPE_HEAD) {
            // The header only shows the fixed history notice chosen in the constructor.
            holder.backwardTextView.setTypeface(typeface);
            holder.backwardTextView.setText(backward);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty message list still shows one row.
        return dataModelList.size() + 1;
    }

    /**
     * Replaces any earlier listener. Clicks are delivered only to the listener set here.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header; every later position, including ones past the list end,
        // reports as a message row.
        if (position == 0) {
            return TYPE_HEAD;
        }

        return TYPE_LIST;
    }

    /**
     * Holds views for either layout. Only the fields for its own view type are set, and the rest
     * stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvStatus, tvMessageTitle, tvMessageText, tvMessageDateTime;
        private ImageView imageView, imgLogoSchNews, imgIconHomework, imageNoRead;
        private ImageView imgIconLeave;
        private LinearLayout linearLayout;
        int view_Type;

        private TextView backwardTextView;

        /**
         * Stores the view type and looks up the ids that belong to that layout. A type that is
         * neither constant leaves view_Type at its default of 0, which equals TYPE_HEAD.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == TYPE_LIST)
            {
                view_Type = TYPE_LIST;
                imageView = (ImageView) itemView.findViewById(R.id.imAttach);
                imageNoRead = (ImageView) itemView.findViewById(R.id.imgnoread);
                imgLogoSchNews = (ImageView) itemView.findViewById(R.id.imgLogoSchNews);
                imgIconHomework = (ImageView) itemView.findViewById(R.id.imgIconHomework);
                imgIconLeave = (ImageView) itemView.findViewById(R.id.imgIconLeave);
                tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.liner1);
                tvMessageTitle = (TextView) itemView.findViewById(R.id.tvMessageTitle);
                tvMessageText = (TextView) itemView.findViewById(R.id.tvMessageText);
                tvMessageDateTime = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
                // Only message rows get a click handler, so taps on the header do nothing.
                itemView.setOnClickListener(this);
            }
            else if(viewType == TYPE_HEAD)
            {
                view_Type = TYPE_HEAD;
                backwardTextView = (TextView) itemView.findViewById(R.id.backward_text);
            }

        }

        /**
         * Passes on the adapter position, which counts the header, so the first message arrives as
         * 1 and the receiver must subtract one to index the message list.
         */
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
