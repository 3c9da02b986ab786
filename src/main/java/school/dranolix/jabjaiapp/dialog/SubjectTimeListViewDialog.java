/*
 * Builds a list dialog of subject rows once, in the constructor, and afterwards only shows it,
 * closes it or reports whether it is showing. The constructor stores the list, tap handler, colour
 * and starting position before createViewDialog reads them, so the adapter and the first scroll
 * step come from those values. The context is cast to Activity both to read the screen size and to
 * check for finishing on dismiss, so it must be an Activity.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.SubjectTimeListViewAdapter;
import school.dranolix.jabjaiapp.model.SSubjectModel;

/**
 * Picker of the day's subjects, each row with its time range (SubjectTimeListViewAdapter). Like
 * CustomListViewDialogNoHeader, a tap goes to the caller's handler and the dialog stays open until
 * the caller dismisses it.
 */
public class SubjectTimeListViewDialog {
    private List<SSubjectModel> mItemList;
    private Context mContext;
    private Dialog mDialog;
    private AdapterView.OnItemClickListener mHandler;
    private int textSize;
    private int mColor;
    /**
     * Index in mItemList of the row to scroll toward when the list first shows; only the posted
     * scroll step reads it.
     */
    private int position;
    private ListView listView;

    public SubjectTimeListViewDialog(Context context, List<SSubjectModel> itemList, AdapterView.OnItemClickListener handler, int color, int pos) {
        mContext = context;
        mItemList = itemList;
        mHandler = handler;
        mColor = color;
        position = pos;

        createViewDialog();
    }

    private void createViewDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back or a tap outside closes the dialog without any call to the handler.
        mDialog.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.dialog_subject_time_list, null);

        // Text size in sp from the screen diagonal in inches, as the other picker dialogs do.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Inches on each axis are pixels divided by dots per inch. For example, 1080 x 1920 px at
        // about 420 dpi gives about 2.57 and 4.57 inches and a diagonal near 5.2, so the text size
        // is 18.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagonalInches >= 10.1) {
            textSize = 30;
        } else if (diagonalInches >= 6.5) {
            textSize = 24;
        } else {
            textSize = 18;
        }

        listView = (ListView) content.findViewById(R.id.listView);
        SubjectTimeListViewAdapter adapter = new SubjectTimeListViewAdapter(mContext, mItemList, mColor, textSize);
        listView.setAdapter(adapter);

        // Bring the current subject into view once the list is laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (position > 2) {
                    listView.setSelection(position - 2);
                }
            }
        });

        listView.setOnItemClickListener(mHandler);

        mDialog.setContentView(content);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Skips the dismiss once the activity is finishing, so no dismiss is attempted on a window
        // that is going away.
        if (!((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
