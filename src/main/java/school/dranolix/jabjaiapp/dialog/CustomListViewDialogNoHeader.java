/*
 * Presents a cancelable list picker without a header, using a caller-supplied colour or a default
 * orange, sized to the screen and pre-scrolled toward a given item. The constructors store the
 * list, listener, colour and starting position, and pick a Thai or English label, before
 * createViewDialog() builds everything. Item taps go straight to the caller's listener. The dialog
 * closes through a back press, an outside tap or dismiss(), and dismiss() is skipped while the
 * activity is finishing. The context must be an Activity.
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

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.CustomArrayAdapter;
import school.dranolix.jabjaiapp.utils.UserData;

public class CustomListViewDialogNoHeader {
    private List<String> mItemList;
    private Context mContext;
    private Dialog mDialog;
    private AdapterView.OnItemClickListener mHandler;
    private int textSize;
    /**
     * The value -1 means use the default orange; since -1 is also the int for opaque white,
     * passing white produces orange too.
     */
    private int mColor;
    /**
     * Index of the item to scroll toward; 0 means no scroll.
     */
    private int position;
    private ListView listView;
    private String next;
    public CustomListViewDialogNoHeader(Context context, List<String> itemList, AdapterView.OnItemClickListener handler) {
        mContext = context;
        mItemList = itemList;
        mHandler = handler;
        mColor = -1;
        position=0;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            next = "ถัดไป";
        } else {
            next = "Next";
        }

        createViewDialog();
    }

    public CustomListViewDialogNoHeader(Context context, List<String> itemList, AdapterView.OnItemClickListener handler, int color) {
        mContext = context;
        mItemList = itemList;
        mHandler = handler;
        mColor = color;
        position=0;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            next = "ถัดไป";
        } else {
            next = "Next";
        }

        createViewDialog();
    }


    public CustomListViewDialogNoHeader(Context context, List<String> itemList, AdapterView.OnItemClickListener handler, int color, int pos) {
        mContext = context;
        mItemList = itemList;
        mHandler = handler;
        mColor = color;
        position=pos;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            next = "ถัดไป";
        } else {
            next = "Next";
        }

        createViewDialog();
    }

    private void createViewDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);


        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.dialog_picker_list_noheader, null);

        // Pick the text size from the screen diagonal in inches
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagonalInches >= 10.1) {
            // Thresholds differ from the headed picker: a 9.4 inch screen (1600x2560 at 320 dpi, 5
            // by 8 inches) falls in the 6.5 band and gets 48.
            textSize = 96;
        } else if (diagonalInches >= 6.5) {
            textSize = 48;
        } else {
            textSize = 26;
        }
        if (mColor == -1) {
            mColor = mContext.getResources().getColor(R.color.orange);
        }

        listView = (ListView) content.findViewById(R.id.listView);
        // The list must be an ArrayList at runtime, otherwise this cast throws ClassCastException.
        CustomArrayAdapter adapter = new CustomArrayAdapter(mContext, (ArrayList<String>) mItemList, mColor, textSize);
        listView.setAdapter(adapter);

        // Scroll so the preselected item appears near the top
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to run after the current work on this thread, once the adapter is
                // attached. Position 5 selects index 3, so the chosen item appears third from the
                // top; positions up to 2 leave the list at its start.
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
        // Skipped while the activity is finishing, so its window is not touched during teardown.
        if (!((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
