/*
 * Binds BehaviorScoreModel entries to rows that show the behavior name, a signed score and a radio
 * button whose drawable follows the selection color. The check state is read from each model's
 * selected flag on every bind. A radio tap reports the row position and behavior score id to the
 * OnRadioSelectListener. Tapping the name opens an alert with the name and a happy or crying icon,
 * chosen by the same color setting, after closing any alert this adapter already shows.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel;
import school.dranolix.jabjaiapp.utils.Utils;

public class ScoreMultiSelectionListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BehaviorScoreModel> behaviorScoreModels;
    private LayoutInflater mInflater;
    private OnRadioSelectListener onRadioSelectListener;
    private CustomAlertDialog customAlertDialog;
    /**
     * The constructor without selectionColor keeps this default.
     */
    private int selectionColor = SELECTION_COLOR_GREEN;
    private String alertText;

    /**
     * Allows at most two decimals, drops trailing zeros and groups by thousands: 1234.567 becomes
     * "1,234.57" and 2.5 becomes "2.5".
     */
    private DecimalFormat dotFormat = new DecimalFormat("#,###,###.##");

    public final static int SELECTION_COLOR_GREEN = 1;
    public final static int SELECTION_COLOR_RED = 2;

    public interface OnRadioSelectListener {
        void onSelected(int position, long behaviorScoreId);
    }

    public ScoreMultiSelectionListAdapter(Context context, List<BehaviorScoreModel> behaviorScoreModels, int selectionColor, String alertText) {
        this.mContext = context;
        this.behaviorScoreModels = behaviorScoreModels;
        mInflater = LayoutInflater.from(context);
        this.selectionColor = selectionColor;
        this.alertText = alertText;
    }

    public ScoreMultiSelectionListAdapter(Context context, List<BehaviorScoreModel> behaviorScoreModels, String alertText) {
        this.mContext = context;
        this.behaviorScoreModels = behaviorScoreModels;
        mInflater = LayoutInflater.from(context);
        this.alertText = alertText;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (behaviorScoreModels == null) return 0;
        return behaviorScoreModels.size();
    }

    @Override
    public Object getItem(int i) {
        return behaviorScoreModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow slots rather than behaviors.
        return i;
    }

    @Override
    public View getView(final int order, View view, ViewGroup parent) {
        View rowView = view;
        // A passed-in view is reused, so the drawable, listeners, check state and texts below are
        // all set again for the new row.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.score_multi_selection_list_view_layout, null);
        }

        final BehaviorScoreModel model = (BehaviorScoreModel) getItem(order);

        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
        TextView tvScore = (TextView) rowView.findViewById(R.id.tvScore);
        RadioGroup radioGroup = (RadioGroup) rowView.findViewById(R.id.radioGroup);
        RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radioButton);

        if (selectionColor == SELECTION_COLOR_GREEN) {
            radioButton.setButtonDrawable(R.drawable.toggleradio_green_drawable);
        } else {
            radioButton.setButtonDrawable(R.drawable.toggleradio_red_drawable);
        }

        // The alert icon follows the selection color, not the score's add or deduct type.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionColor == SELECTION_COLOR_GREEN ) {
                    showAlertDialog(model.getBehaviorScoreName(), R.mipmap.happy_new);
                } else {
                    showAlertDialog(model.getBehaviorScoreName(), R.mipmap.crying_new);
                }
            }
        });

        // Clearing the group first drops a check left from the row this view last showed, so the
        // check comes only from the model's selected flag.
        radioGroup.clearCheck();

        radioButton.setChecked(model.isSelected());

        // Captured as final so the radio listener reports the id of the row it was bound for.
        final long behaviorScoreId = model.getBehaviorScoreId();

        tvTitle.setText(model.getBehaviorScoreName());
        // Only BSM_TYPE_ADD gets "+"; every other type gets "-" in front of the stored value. When
        // Utils.isInteger accepts the score, the decimals are dropped (5.0 gives "+5"); otherwise
        // dotFormat is used (2.75 as a deduction gives "-2.75").
        if (model.getBehaviorScoreType() == BehaviorScoreModel.BSM_TYPE_ADD) {
            if (Utils.isInteger(model.getScoreDouble())) {
                tvScore.setText("+"+String.valueOf((int) model.getScoreDouble()));
            } else {
                tvScore.setText("+"+dotFormat.format(model.getScoreDouble()));
            }
        } else {
            if (Utils.isInteger(model.getScoreDouble())) {
                tvScore.setText("-"+String.valueOf((int) model.getScoreDouble()));
            } else {
                tvScore.setText("-"+dotFormat.format(model.getScoreDouble()));
            }
        }

        // The radio tap reports the position and captured id and leaves any change to the model's
        // selected flag to the listener.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRadioSelectListener != null) {
                    onRadioSelectListener.onSelected(order, behaviorScoreId);
                }
            }
        });

        return rowView;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops callbacks.
     */
    public void setOnRadioSelectListener(OnRadioSelectListener onRadioSelectListener) {
        this.onRadioSelectListener = onRadioSelectListener;
    }

    /**
     * An alert still showing is dismissed first, so a second title tap replaces the alert instead
     * of stacking another.
     */
    private void showAlertDialog(String title, int icon) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(mContext, icon, title);
        customAlertDialog.show();
    }

}
