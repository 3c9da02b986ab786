/*
 * Presents a cancelable list picker whose item text size grows with the physical screen size, and
 * hands taps to the caller's item click listener. The dialog is fully built in the constructor. It
 * does not close itself on item taps; the caller's listener, a back press or an outside tap must
 * close it. dismiss() skips the call once the activity is finishing. The context must be an
 * Activity for both the screen measurement and the finishing check.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.CustomArrayAdapter;

public class CustomListViewDialog {
    private ArrayList<String> mItemList;
    private String mTitle;
    private Context mContext;
    private Dialog mDialog;
    private AdapterView.OnItemClickListener mHandler;
    private int textSize = 26;

    public CustomListViewDialog(Context context, String title, ArrayList<String> itemList, AdapterView.OnItemClickListener handler) {
        mContext = context;
        mTitle = title;
        mItemList = itemList;
        mHandler = handler;

        createViewDialog();
    }

    private void createViewDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);


        LayoutInflater inflater = LayoutInflater.from(mContext);
        View content = inflater.inflate(R.layout.dialog_picker_list, null);

        ListView listView = (ListView) content.findViewById(R.id.listView);

        // Pick the text size from the screen diagonal in inches
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch give inches per side. For example, 1080x1920 at 420 dpi
        // is about 2.57 by 4.57 inches, a 5.2 inch diagonal, which gets text size 28.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagonalInches >= 10.1) {
            textSize = 72;
        } else if (diagonalInches >= 7.0) {
            textSize = 48;
        } else {
            textSize = 28;
        }
        listView.setAdapter(new CustomArrayAdapter(mContext, mItemList, mContext.getResources().getColor(R.color.caldroid_black), textSize));
        // Taps are forwarded unchanged; nothing here dismisses the dialog on selection.
        listView.setOnItemClickListener(mHandler);

        mDialog.setContentView(content);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Skipping the dismiss once the activity is finishing avoids touching a window that is
        // being torn down.
        if (!((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }
}
