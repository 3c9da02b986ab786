/*
 * Binds a list of inbox messages to rows of a ListView, each row built from the
 * notification_layout and filled with a title, message text, a localized date and a badge picked
 * by message type. getView reuses or inflates a row, looks up its child views into instance
 * fields, hides every optional icon, then hands the row to checkstatus (attendance codes) or
 * getIconLogoSchool (school logo) depending on type. Those two helpers act on the fields set by
 * the latest getView call, so they only work after those lookups. The localized badge labels are
 * chosen once in the constructor from the user's language and never refreshed.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Adapter over a caller-owned list: rows are read by position on every call, so the caller must
 * call notifyDataSetChanged after changing the list.
 */
public class NotificationListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<InboxMessageDataModel> dataModelList;
    /**
     * Reassigned on every getView call to the views of the row being bound; they are shared, not
     * per row, and only point at the current row during that call.
     */
    private ImageView imageView, imageNoRead,imgLogoSchNews,imgIconHomework,imgIconLeave;
    private TextView tvStatus;
    private LinearLayout linearLayout;
    /**
     * Bold Thai font loaded once from assets and applied to the title and date of every row.
     */
    Typeface typeface;
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * Time of day in 24-hour form, appended after the Thai date string in the Thai branch of
     * getView.
     */
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
    /**
     * English date and time, with Locale.US so month names stay in English whatever the device
     * locale.
     */
    SimpleDateFormat sdfNew = new SimpleDateFormat("dd MMMM yyyy HH:mm",Locale.US);
    /**
     * Badge labels used by checkstatus; if the language is neither TH nor EN they stay null.
     */
    private String ontime,attend,late,absence,holiday,semester,sick,person,event,
            leaveOn,leaveBefore,leaveOver,maternity,vacation,ordination,military,study,government,uncheck;



    /**
     * Picks the badge label set for the current language and loads the font; the label set is not
     * updated if the language changes while this adapter lives.
     */
    public NotificationListViewAdapter(Context mContext, List<InboxMessageDataModel> dataModelList) {
        this.mContext = mContext;
        this.dataModelList = dataModelList;
        typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/THSarabunNew Bold.ttf");

        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            ontime = "ตรงเวลา";
            attend = "ตรงเวลา";
            late = "สาย";
            absence = "ขาด";
            holiday = "วันหยุด";
            semester = "ปิดเทอม";
            sick = "ลาป่วย";
            person = "ลากิจ";
            event = "กิจกรรม";
            /*leave*/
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

        } else if (UserData.getUserLanguage(mContext) == UserData.Language.EN){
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
        }
    }

    @Override
    public int getCount() {
        return dataModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataModelList.get(position);
    }

    /**
     * Uses the position itself as the id, so ids are not stable when items are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one row. Because recycled views keep the previous row's state, every optional view is
     * first reset, then only the ones this message needs are shown again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row from the ListView is reused as is; a new one is inflated only when none
        // is offered.
        if(view == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied by this call.
            view = LayoutInflater.from(mContext).inflate(R.layout.notification_layout, null);
        }

        InboxMessageDataModel dataModel = dataModelList.get(position);
        imageView = view.findViewById(R.id.imAttach);
        imageNoRead = view.findViewById(R.id.imgnoread);
        imgLogoSchNews =  view.findViewById(R.id.imgLogoSchNews);
        imgIconHomework = view.findViewById(R.id.imgIconHomework);
        imgIconLeave =  view.findViewById(R.id.imgIconLeave);
        tvStatus =  view.findViewById(R.id.tvStatus);
        // Resets all optional badge views to GONE so nothing from a previously bound message shows
        // through.
        imgIconLeave.setVisibility(View.GONE);
        imgIconHomework.setVisibility(View.GONE);
        imgLogoSchNews.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        linearLayout = view.findViewById(R.id.liner1);

        // Status 1 means read: unread dot hidden but still taking space, shaded background. Any
        // other value counts as unread with a white background.
        if (dataModel.getStatus() == 1) {
            /*read*/
            imageNoRead.setVisibility(View.INVISIBLE);
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.message_read_bg));
        } else {
            /*no read*/
            imageNoRead.setVisibility(View.VISIBLE);
            linearLayout.setBackgroundColor(Color.WHITE);
        }

        // Type decides the badge: 1 and 10 show an attendance circle, 5 a school logo, 6 a
        // homework icon, 8 a leave icon, 9 a behavior emoji; other types keep only the reset
        // state.
        if (dataModel.getType() == 1) {
            checkstatus(dataModel);
        } else if (dataModel.getType() == 5) {
            /*ข่าวโรงเรียน type=5 (มีโลโก้โรงเรียน)*/
            imgLogoSchNews.setVisibility(View.VISIBLE);
            // Must run after imgLogoSchNews has been looked up above, since it loads the image
            // into that field.
            getIconLogoSchool();
            // INVISIBLE rather than GONE keeps the attachment icon's space so rows without a file
            // stay aligned with rows that have one.
            if (dataModel.isStatusfile()){
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else if (dataModel.getType() == 6) {
            /*การบ้าน type=6 (มีไอคอน)*/
            if (dataModel.isStatusfile()){
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // The homework icon appears only when isStatusHomeworkOrNews is false.
            if (!dataModel.isStatusHomeworkOrNews()){
                imgIconHomework.setVisibility(View.VISIBLE);
            }
        } else if (dataModel.getType() == 8) {
            /*type=8 ลา*/
            imgIconLeave.setVisibility(View.VISIBLE);
        } else if (dataModel.getType() == 9) {
            // Type 9 badges come from the message text: a message containing the score-added
            // phrase gets the happy emoji, one containing the score-deducted phrase gets the
            // crying one, and any other message shows no badge.
            String mess =dataModel.getMessage();
            if (mess.indexOf("เพิ่มคะแนนพฤติกรรม") != -1) {
                tvStatus.setBackgroundResource(R.mipmap.emoji_happy);
                // Text is cleared so only the emoji background is visible.
                tvStatus.setText("");
                tvStatus.setVisibility(View.VISIBLE);
            } else if(mess.indexOf("ตัดคะแนนพฤติกรรม") != -1){
                tvStatus.setBackgroundResource(R.mipmap.emoji_cry);
                tvStatus.setText("");
                tvStatus.setVisibility(View.VISIBLE);
            }

        }else if (dataModel.getType() == 10){
            checkstatus(dataModel);
        }

        TextView tvTitle = view.findViewById(R.id.tvMessageTitle);
        TextView tvText = view.findViewById(R.id.tvMessageText);
        TextView tvDateTime = view.findViewById(R.id.tvMessageDateTime);

        tvDateTime.setTypeface(typeface);
        tvTitle.setTypeface(typeface);
        tvTitle.setText(dataModel.getTitle());
        tvText.setText(dataModel.getMessage());

        // Thai dates use the Buddhist year, so 543 is added: a message from 2020-03-05 14:05
        // becomes the Thai date for day 5 in year 2563, then " 14:05 น.". The month from Calendar
        // is zero-based (March is 2) and is passed to Utils.getThaiDateString as it is.
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH){
            Calendar calThai = Calendar.getInstance();
            calThai.setTime(dataModel.getDate());
            tvDateTime.setText(Utils.getThaiDateString(calThai.get(Calendar.DAY_OF_MONTH),
                    calThai.get(Calendar.MONTH), calThai.get(Calendar.YEAR) + 543) + " " + sdfTime.format(dataModel.getDate()) + " น.");
        } else {
            // Other languages get e.g. "05 March 2020 14:05".
            tvDateTime.setText(sdfNew.format(dataModel.getDate()));
        }
        return view;
    }


    /**
     * Reads every row the content provider returns and, for a row whose group and user id match
     * the signed-in user, shows that school's logo in the news badge, or a bundled default when
     * the stored value is "0".
     */
    private void getIconLogoSchool(){
        String iduser,mainuser,szImgSch;
        ContentResolver contentResolver = mContext.getContentResolver();
        // No selection is passed, so all stored user rows come back and the matching is done in
        // the loop below.
        Cursor cursor = contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null);
        // If there are rows in the Cursor, read the values from the Cursor
        // and display them in the UI.
        if (cursor.moveToFirst()) {

            // Every row is checked; if several match, each starts a load into the same view and
            // the later request replaces the earlier one.
            do {
                iduser = cursor.getString(cursor.getColumnIndex("iduser"));
                mainuser = cursor.getString(cursor.getColumnIndex("mainuser"));
                szImgSch = cursor.getString(cursor.getColumnIndex("imglogosch"));
                String szVersionLogo = cursor.getString(cursor.getColumnIndex("imglogoschversion"));
                if (szVersionLogo != null) { Integer.parseInt(szVersionLogo); }
                /*user คนเดียวกัน*/
                if((UserData.getUserIDGroup(mContext).equals(mainuser)) && (UserData.getUserIDGroup(mContext).matches(mainuser))
                        &&(UserData.getUserID(mContext).equals(iduser)) && (UserData.getUserID(mContext).matches(iduser))){

                    // A stored value of "0" marks a school without a logo image.
                    if (!szImgSch.equals("0")){
                        /*มีรูป*/
                        Glide.with(mContext).load(szImgSch).apply(RequestOptions.circleCropTransform())
                                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())) )
                                .into(imgLogoSchNews);

                    } else {
                        /*ไม่มีรูป*/
                        Glide.with(mContext).clear(imgLogoSchNews);
                        // The pending Glide request is cleared first so a late load cannot
                        // overwrite the default icon on a recycled row.
                        imgLogoSchNews.setImageResource(R.mipmap.school_inbox);
                    }
                }

            } while (cursor.moveToNext());
        }
        // Closed after the loop, including when the cursor had no rows.
        cursor.close();
    }


    /**
     * Maps the numeric attendance code of a type 1 or 10 message to a colored circle and a
     * localized label, then hides the icons that never appear on attendance rows.
     */
    private void checkstatus(InboxMessageDataModel dataModel) {

        // Codes shown: 0 on time, 1 late, 3 absent, 8 holiday, 9 holiday or semester break, 10 to
        // 12 personal leave, sick leave and event, 13 to 16 check-out states, 21 to 26 staff leave
        // kinds, 31 not checked; anything else falls to default.
        switch (dataModel.getLogStatus()) {
            case 0 :
                tvStatus.setBackgroundResource(R.drawable.green_circle);
                // Only teachers and students get the on-time label here; other user types get the
                // green circle with whatever text the recycled view already holds.
                if (UserData.getUserType(mContext) == UserData.UserType.TEACHER){
                    tvStatus.setText(ontime);
                } else if ((UserData.getUserType(mContext) == UserData.UserType.STUDENT)){
                    tvStatus.setText(ontime);
                }
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 1 :
                tvStatus.setBackgroundResource(R.drawable.brown_circle);
                tvStatus.setText(late);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 3 :
                tvStatus.setBackgroundResource(R.drawable.red_circle);
                tvStatus.setText(absence);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 8 :
                tvStatus.setBackgroundResource(R.drawable.green_circle);
                tvStatus.setText(holiday);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            // Code 9 depends on who is viewing: teachers see holiday on brown, everyone else
            // semester break on yellow.
            case 9 :
                if (UserData.getUserType(mContext) == UserData.UserType.TEACHER) {
                    tvStatus.setBackgroundResource(R.drawable.brown_circle);
                    tvStatus.setText(holiday);
                } else {
                    tvStatus.setBackgroundResource(R.drawable.yellow_new_circle);
                    tvStatus.setText(semester);
                }
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 10 :
                tvStatus.setBackgroundResource(R.drawable.status_pink_circle);
                tvStatus.setText(person);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 11 :
                tvStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
                tvStatus.setText(sick);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 12 :
                tvStatus.setBackgroundResource(R.drawable.status_blue_circle);
                tvStatus.setText(event);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            /*เช็คออก*/
            case 13 :
                tvStatus.setBackgroundResource(R.drawable.green_circle);
                tvStatus.setText(leaveOn);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            // Codes 14 and 16 both show the early check-out label on red.
            case 14 :
                tvStatus.setBackgroundResource(R.drawable.red_circle);
                tvStatus.setText(leaveBefore);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 15 :
                tvStatus.setBackgroundResource(R.drawable.green_circle);
                tvStatus.setText(leaveOver);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 16 :
                tvStatus.setBackgroundResource(R.drawable.red_circle);
                tvStatus.setText(leaveBefore);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 21 :
                tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                tvStatus.setText(maternity);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 22 :
                tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                tvStatus.setText(vacation);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 23 :
                tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                tvStatus.setText(ordination);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 24 :
                tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                tvStatus.setText(military);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 25 :
                tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                tvStatus.setText(study);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 26 :
                tvStatus.setBackgroundResource(R.drawable.violeta_circle);
                tvStatus.setText(government);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            /*ไม่ได้เช็คชื่อ*/
            case 31 :
                tvStatus.setBackgroundResource(R.drawable.gray_circle);
                tvStatus.setText(uncheck);
                tvStatus.setVisibility(View.VISIBLE);
                break;
            // Unknown codes still show a badge, black with "n/a", so the row never lacks a status.
            default:
                tvStatus.setBackgroundResource(R.drawable.black_circle);
                tvStatus.setText("n/a");
                tvStatus.setVisibility(View.VISIBLE);
        }
        // Attachment icon is made INVISIBLE to keep its space, while homework and logo icons are
        // removed; this overrides anything set before the call.
        imageView.setVisibility(View.INVISIBLE);
        imgIconHomework.setVisibility(View.GONE);
        imgLogoSchNews.setVisibility(View.GONE);

    }

    /**
     * Alternative mapping for type 10 that reads the badge from the Thai message text instead of
     * the numeric code, with fixed Thai labels regardless of language.
     */
    private void checkstatusWith10(InboxMessageDataModel dataModel){
        String mess =dataModel.getMessage();
        // Branches are tested in order and the first match wins; e.g. a message containing the
        // status marker plus both the late and absent words shows the late badge.
        if (mess.indexOf("สถานะ") != -1 && mess.indexOf("เข้าเรียน") != -1) {
            tvStatus.setBackgroundResource(R.drawable.green_circle);
            tvStatus.setText("เข้าเรียน");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("สาย") != -1) {
            tvStatus.setBackgroundResource(R.drawable.brown_circle);
            tvStatus.setText("สาย");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ขาด") != -1) {
            tvStatus.setBackgroundResource(R.drawable.red_circle);
            tvStatus.setText("ขาด");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ลากิจ") != -1) {
            tvStatus.setBackgroundResource(R.drawable.status_pink_circle);
            tvStatus.setText("ลากิจ");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("กิจกรรม") != -1) {
            tvStatus.setBackgroundResource(R.drawable.status_blue_circle);
            tvStatus.setText("กิจกรรม");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ลาป่วย") != -1) {
            tvStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
            tvStatus.setText("ลาป่วย");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("ออกเกินเวลา") != -1) {
            tvStatus.setBackgroundResource(R.drawable.green_circle);
            tvStatus.setText("ออกเกินเวลา");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 && mess.indexOf("เข้าตรงเวลา") != -1) {
            tvStatus.setBackgroundResource(R.drawable.green_circle);
            tvStatus.setText("เข้าตรงเวลา");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ออกตรงเวลา") != -1) {
            tvStatus.setBackgroundResource(R.drawable.green_circle);
            tvStatus.setText("ออกตรงเวลา");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ออกก่อนเวลา") != -1) {
            tvStatus.setBackgroundResource(R.drawable.red_circle);
            tvStatus.setText("ออกก่อนเวลา");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ออกหลังเวลา") != -1) {
            tvStatus.setBackgroundResource(R.drawable.green_circle);
            tvStatus.setText("ออกหลังเวลา");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("วันหยุด") != -1) {
            tvStatus.setBackgroundResource(R.drawable.green_circle);
            tvStatus.setText("วันหยุด");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ปิดเทอม") != -1) {
            tvStatus.setBackgroundResource(R.drawable.yellow_new_circle);
            tvStatus.setText("ปิดเทอม");
            tvStatus.setVisibility(View.VISIBLE);
        }else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("จำหน่าย") != -1) {
            tvStatus.setBackgroundResource(R.drawable.out_circle);
            tvStatus.setText("จำหน่าย");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ลาออก") != -1) {
            tvStatus.setBackgroundResource(R.drawable.out_circle);
            tvStatus.setText("ลาออก");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 && mess.indexOf("พักการเรียน") != -1) {
            tvStatus.setBackgroundResource(R.drawable.out_circle);
            tvStatus.setText("พักการเรียน");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("สำเร็จการศึกษา") != -1) {
            tvStatus.setBackgroundResource(R.drawable.out_circle);
            tvStatus.setText("สำเร็จการศึกษา");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("ขาดการติดต่อ") != -1) {
            tvStatus.setBackgroundResource(R.drawable.out_circle);
            tvStatus.setText("ขาดการติดต่อ");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf("พ้นสภาพ") != -1) {
            tvStatus.setBackgroundResource(R.drawable.out_circle);
            tvStatus.setText("พ้นสภาพ");
            tvStatus.setVisibility(View.VISIBLE);
        } else if (mess.indexOf("สถานะ") != -1 &&  mess.indexOf(" ") != -1) {
            tvStatus.setBackgroundResource(R.drawable.gray_circle);
            tvStatus.setText("ไม่เช็คชื่อ");
            tvStatus.setVisibility(View.VISIBLE);
        }
        else {
            // Messages without the status marker (other than the overtime check-out case) end here
            // with a black "n/a" badge.
            tvStatus.setBackgroundResource(R.drawable.black_circle);
            tvStatus.setText("n/a");
            tvStatus.setVisibility(View.VISIBLE);
        }
        imageView.setVisibility(View.INVISIBLE);
        imgIconHomework.setVisibility(View.GONE);
        imgLogoSchNews.setVisibility(View.GONE);
    }

}
