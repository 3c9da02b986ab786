/*
 * Shows behavior score items as rows with a bold title, a score field and one radio button, tinted
 * green or red by the selection color given to the constructor. Tapping a title opens a dialog
 * with the item's name and a happy or crying image that matches that color. Tapping the radio
 * button passes the row's position and behavior id to the listener set through
 * setOnRadioSelectListener. The adapter keeps no selection of its own: each row's checked state is
 * read from the model's isSelected, so the listener's owner must update the models and refresh the
 * list for a change to show.
 */
package school.dranolix.jabjaiapp.adapter.behaviorscore;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel;

public class BehaviorScoreDataListAdapter extends BaseAdapter {

    /**
     * These are the values for selectionColor; getView and the title click treat any value other
     * than GREEN as red.
     */
    public static final int SELECTION_COLOR_GREEN = 1;
    public static final int SELECTION_COLOR_RED = 2;

    private Context mContext;
    private List<BehaviorScoreModel> behaviorScoreModels = null;
    private LayoutInflater mInflater;
    /**
     * The field starts as green, and the constructor without a color leaves it that way.
     */
    private int selectionColor = SELECTION_COLOR_GREEN;
    private OnRadioSelectListener onRadioSelectListener;
    /**
     * At most one alert is kept; showAlertDialog replaces it.
     */
    private CustomAlertDialog customAlertDialog;
    private String alertText;

    public BehaviorScoreDataListAdapter(Context mContext, List<BehaviorScoreModel> behaviorScoreModels, int selectionColor, String alertText)
    {
        this.mContext = mContext;
        this.behaviorScoreModels = behaviorScoreModels;
        this.selectionColor = selectionColor;
        mInflater = LayoutInflater.from(mContext);
        this.alertText = alertText;
    }

    /**
     * This constructor takes no color, so rows use the green default.
     */
    public BehaviorScoreDataListAdapter(Context mContext, List<BehaviorScoreModel> behaviorScoreModels, String alertText)
    {
        this.mContext = mContext;
        this.behaviorScoreModels = behaviorScoreModels;
        mInflater = LayoutInflater.from(mContext);
        this.alertText = alertText;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not reached for it.
        return (behaviorScoreModels == null) ? 0 : behaviorScoreModels.size();
    }

    @Override
    public Object getItem(int position) {
        return behaviorScoreModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = mInflater.inflate(R.layout.behavior_score_data_list_view_layout, null);

        // The id is captured as final so the radio listener made below reports this row's model,
        // even after the view is recycled for another position and given a new listener.
        final BehaviorScoreModel model = behaviorScoreModels.get(position);
        final long behaviorID = model.getBehaviorScoreId();

        TextView tvTitle = (TextView)vi.findViewById(R.id.tvTitle);
        EditText tvScore = (EditText)vi.findViewById(R.id.tvScore);
        ImageView add_image = (ImageView)vi.findViewById(R.id.add_image);
        ImageView reduce_image = (ImageView)vi.findViewById(R.id.reduce_image);
        RadioGroup radioGroup = (RadioGroup)vi.findViewById(R.id.radioGroup);
        RadioButton radioBtn = (RadioButton)vi.findViewById(R.id.radioButton);

        // Set value to view
        tvScore.setTypeface(tvScore.getTypeface(), Typeface.BOLD);
        // The score text is overwritten from the model on every bind, and bold is reapplied on top
        // of the current typeface.
        tvScore.setText(String.valueOf(model.getScore()));
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setText(model.getBehaviorScoreName());
        // The title listener is replaced on each bind, so the dialog always names the model now
        // shown in this row.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionColor == SELECTION_COLOR_GREEN) showAlertDialog(model.getBehaviorScoreName(), R.mipmap.happy_new);
                else showAlertDialog(model.getBehaviorScoreName(), R.mipmap.crying_new);

            }
        });

        // Set Event
        reduce_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Radio Group
        radioGroup.clearCheck();
        // The checked state is set from the model on every bind because a recycled button may
        // still hold another row's state; clearCheck first unsets the whole group.
        radioBtn.setChecked(model.isSelected());
        // The button drawable follows the same color choice as the dialog image: green rows get
        // the green toggle and every other value the red one.
        if(selectionColor == SELECTION_COLOR_GREEN)
        {
            radioBtn.setButtonDrawable(R.drawable.toggleradio_green_drawable);
        }else{
            radioBtn.setButtonDrawable(R.drawable.toggleradio_red_drawable);
        }
        // A click only notifies the listener with the position and id; nothing is reported while
        // no listener is set.
        radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRadioSelectListener != null)
                {
                    onRadioSelectListener.onSelected(position, behaviorID);
                }
            }
        });

        return vi;
    }

    /**
     * Rows read this field when clicked, not when bound, so a listener set later also applies to
     * rows that are already shown.
     */
    public void setOnRadioSelectListener(OnRadioSelectListener onRadioSelectListener)
    {
        this.onRadioSelectListener = onRadioSelectListener;
    }

    /**
     * Any dialog still showing is dismissed before a new one is made, so repeated title taps do
     * not stack dialogs.
     */
    private void showAlertDialog(String title, int image)
    {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(mContext, image, title);
        customAlertDialog.show();
    }

    /**
     * This receives the list position and the model's behavior score id for the tapped radio
     * button.
     */
    public interface OnRadioSelectListener{
        void onSelected(int position, long behaviorID);
    }
}
