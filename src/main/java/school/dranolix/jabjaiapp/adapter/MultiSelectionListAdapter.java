/*
 * Binds a list of BSSelectedStudent models to selectable rows. Each row shows a running number, a
 * profile picture, a first name, the rest of the name and a radio button. getView reuses a
 * recycled row when one is passed and restyles it for the student's status. It picks the radio
 * drawable from the selection color and the physical screen size, and sets the check state from
 * the model's selected flag. Taps on an active row or its radio button report the position and
 * student id to the one OnRadioSelectListener; taps on a row with a nonzero status open an alert
 * instead.
 */
package school.dranolix.jabjaiapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.utils.UserData;

public class MultiSelectionListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BSSelectedStudent> studentModels;
    private LayoutInflater mInflater;
    private OnRadioSelectListener onRadioSelectListener;
    private CustomAlertDialog customAlertDialog;
    /**
     * Only SELECTION_COLOR_GREEN selects the green drawables; any other value, SELECTION_COLOR_RED
     * included, gets the red ones. The two-argument constructor keeps green.
     */
    private int selectionColor = SELECTION_COLOR_GREEN;

    public final static int SELECTION_COLOR_GREEN = 1;
    public final static int SELECTION_COLOR_RED = 2;

    public interface OnRadioSelectListener {
        void onSelected(int position, long studentId);
    }

    public MultiSelectionListAdapter(Context context, List<BSSelectedStudent> studentModels) {
        this.mContext = context;
        this.studentModels = studentModels;
        mInflater = LayoutInflater.from(context);
    }

    public MultiSelectionListAdapter(Context context, List<BSSelectedStudent> studentModels, int selectionColor) {
        this.mContext = context;
        this.studentModels = studentModels;
        mInflater = LayoutInflater.from(context);
        this.selectionColor = selectionColor;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing rather than asking for items.
        if (studentModels == null) return 0;
        return studentModels.size();
    }

    @Override
    public Object getItem(int i) {
        return studentModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id belongs to a slot, not to a student, and shifts
        // when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        // A passed-in view is reused, so every view property set below is set on both branches of
        // each condition to overwrite what the previous row left.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.multi_selection_list_view_layout, null);
        }

        final BSSelectedStudent studentModel = (BSSelectedStudent) getItem(position);
        TextView nameTxt = (TextView) rowView.findViewById(R.id.tvName);
        RadioGroup radioGroup = (RadioGroup) rowView.findViewById(R.id.radioGroup);
        RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radioButton);
        ImageView img_Profile = (ImageView) rowView.findViewById(R.id.imageProfile);
        TextView tvStep = (TextView) rowView.findViewById(R.id.tvstep);
        TextView tvLastName = (TextView) rowView.findViewById(R.id.tvLastName);
        RelativeLayout lay = (RelativeLayout) rowView.findViewById(R.id.relativelaout1);

        final long studentId;
        // Any nonzero status marks an inactive student: the row gets the unauthorized background,
        // its radio controls are disabled, and a row tap shows a fixed alert instead of reporting
        // a selection.
        if (studentModel.getStudentStatus() !=0){
            radioButton.setEnabled(false);
            radioGroup.setEnabled(false);
            lay.setBackgroundColor(mContext.getResources().getColor(R.color.unauthorized_bg));
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog("สถานะลาออก");

                }
            });
            // studentId is final in both branches so the click listeners below can capture it.
            studentId = studentModel.getStudentId();
        }else{
            studentId = studentModel.getStudentId();
            radioButton.setEnabled(true);
            radioGroup.setEnabled(true);
            lay.setBackgroundColor(Color.WHITE);
            // Tapping anywhere on an active row reports the same position and id as tapping its
            // radio button.
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRadioSelectListener != null) {
                        onRadioSelectListener.onSelected(position, studentId);
                    }
                }
            });
        }
        final String imgUrl = studentModel.getImage();
        String imageversion = ""+studentModel.getImageversion();
        String sex = studentModel.getSex();
        // The literal strings "0" and "null" mean no picture. Glide's request for this recycled
        // view is cleared first so an earlier row's image cannot arrive later, then a default icon
        // is chosen by sex "0" or "1"; other sex values set no icon.
        if (imgUrl.equals("0") || imgUrl.equals("null")) {

            Glide.with(mContext).clear(img_Profile);

            if (sex.equals("0")) {
                img_Profile.setImageResource(R.mipmap.man_user);
            } else if (sex.equals("1")) {
                img_Profile.setImageResource(R.mipmap.women_user);
            }
        } else {
            // A signature built from the current time gives each load a new cache key, so no
            // cached entry matches and the picture is fetched again on every bind; the result is
            // cropped to a circle.
            Glide.with(mContext).load(imgUrl).apply(RequestOptions.circleCropTransform()).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(img_Profile);
        }


        // The diagonal in inches comes from pixels divided by dots per inch on each axis. For
        // example, 1080 by 2400 pixels at 400 dpi gives sqrt(2.7² + 6²) ≈ 6.58, which selects the
        // tablet drawables. Reading the metrics requires mContext to be an Activity, since the
        // cast fails for any other context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.heightPixels/dm.ydpi,2);
        double y = Math.pow(dm.widthPixels/dm.xdpi,2);
        double screenInches = Math.sqrt(x+y);
        if (screenInches >= 6.5) {
            if (selectionColor == SELECTION_COLOR_GREEN) {
                radioButton.setButtonDrawable(R.drawable.toggleradio_green_drawable_tablet);
            } else {
                radioButton.setButtonDrawable(R.drawable.toggleradio_red_drawable_tablet);
            }
        } else if (screenInches >= 10.1){
            if (selectionColor == SELECTION_COLOR_GREEN) {
                radioButton.setButtonDrawable(R.drawable.toggleradio_green_drawable_tablet);
            } else {
                radioButton.setButtonDrawable(R.drawable.toggleradio_red_drawable_tablet);
            }
        }else {
            if (selectionColor == SELECTION_COLOR_GREEN) {
                radioButton.setButtonDrawable(R.drawable.toggleradio_green_drawable);
            } else {
                radioButton.setButtonDrawable(R.drawable.toggleradio_red_drawable);
            }
        }

        // Clearing the group first drops any check left from the row this view last showed. After
        // that the button's state comes only from the model, so a tap that checks it lasts only
        // until the next bind unless isSelected changes.
        radioGroup.clearCheck();

        radioButton.setChecked(studentModel.isSelected());

        String[] nameValue;

        // Numbering is one-based: position 0 shows "1. ".
        tvStep.setText((position+1)+". ");

        // The name in the user's language is used unless it is empty or a single space; in that
        // case the other language's name is used.
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN){
            if (!studentModel.getStudentNameEN().equals("") && !studentModel.getStudentNameEN().isEmpty() && !studentModel.getStudentNameEN().equals(" ")){
                nameValue = studentModel.getStudentNameEN().split(" ");
            }else {
                nameValue = studentModel.getStudentName().split(" ");
            }
        }else {
            if (!studentModel.getStudentName().equals("") && !studentModel.getStudentName().isEmpty() && !studentModel.getStudentName().equals(" ")){
                nameValue = studentModel.getStudentName().split(" ");
            }else {
                nameValue = studentModel.getStudentNameEN().split(" ");
            }
        }


        // Names are split on single spaces. The first token is the first name, and tokens two to
        // four, rejoined with spaces, form the last name; for example "A B C" gives "A" and "B C".
        // With one token, or five or more, the last name stays blank. An empty name splits into
        // one empty token, so the first name shows blank.
        nameTxt.setText("");
        if (nameValue.length != 0) {
            nameTxt.setText(nameValue[0]);
        }
        tvLastName.setText("");
        if (nameValue.length == 2) {
            tvLastName.setText(nameValue[1]);
        } else if (nameValue.length == 3) {
            tvLastName.setText(nameValue[1] + " " + nameValue[2]);
        } else if (nameValue.length == 4) {
            tvLastName.setText(nameValue[1] + " " + nameValue[2] + " " + nameValue[3]);
        }
        // The radio button reports the same position and captured id as a row tap.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRadioSelectListener != null) {
                    onRadioSelectListener.onSelected(position, studentId);
                }
            }
        });

        return rowView;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops selection callbacks.
     */
    public void setOnRadioSelectListener(OnRadioSelectListener onRadioSelectListener) {
        this.onRadioSelectListener = onRadioSelectListener;
    }

    /**
     * An alert still showing from an earlier tap is dismissed first, so this adapter keeps at most
     * one alert open.
     */
    private void showAlertDialog(String text) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(mContext, "", text);
        customAlertDialog.show();
    }
}
