/*
 * Shows a cancelable popup listing StudentClassSelectModel entries that the user can tick on and
 * off, then confirm with a localized Next button. The dialog keeps the caller's list object rather
 * than a copy, and each tap flips that entry's selected flag in place. The caller can therefore
 * read the choices back through getmItemList or its own reference to the list. The Next button
 * only runs the handler passed in, and the dialog never closes itself on it.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.MultiSelectClassStudentListAdapter;
import school.dranolix.jabjaiapp.model.StudentClassSelectModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class CustomListViewDialogSelectClass {
    private Context mContext;
    private Dialog mDialog;
    private List<StudentClassSelectModel> mItemList;
    private View.OnClickListener mHandler;
    private int mColor;

    private int textSize = 26;

    private int position;
    private ListView listView;
    private Button btnOK;
    private String next;

    private MultiSelectClassStudentListAdapter adapter;
    private MultiSelectClassStudentListAdapter.OnRadioSelectListener radioSelectListener;

    public CustomListViewDialogSelectClass(Context mContext, List<StudentClassSelectModel> mItemList, View.OnClickListener handler) {
        this.mContext = mContext;
        this.mItemList = mItemList;
        this.mHandler = handler;
        this.mColor = -1;
        this.position = 0;

        // The label is picked before createViewDialog because that method writes it onto the
        // button; Thai-language users get the Thai word, and any other language gets "Next".
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            next = "ถัดไป";
        } else {
            next = "Next";
        }

        createViewDialog();
    }

    private void createViewDialog() {
        this.mDialog = new Dialog(mContext);
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back or an outside tap closes the dialog without calling the handler.
        this.mDialog.setCancelable(true);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_picker_list_select_class, null);
        if (mColor == -1) {
            mColor = this.mContext.getResources().getColor(R.color.orange);
        }
        listView = mView.findViewById(R.id.listView);
        btnOK = mView.findViewById(R.id.btnOK);

        adapter = new MultiSelectClassStudentListAdapter(mContext, mItemList);
        btnOK.setText(next);
        // Toggles the selection state of the tapped class
        radioSelectListener = new MultiSelectClassStudentListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int pos, long id) {
                // Selection is a toggle rather than a single radio choice: tapping row 2 twice
                // sets its flag to true and then back to false, and notifyDataSetChanged redraws
                // the rows from the updated models.
                boolean sel = mItemList.get(pos).getSelected();
                mItemList.get(pos).setSelected(!sel);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        adapter.setOnRadioSelectListener(radioSelectListener);
        listView.setAdapter(adapter);

        // With a null handler the button does nothing, and the handler is attached as is, so
        // closing the dialog after reading the selections is up to the caller.
        if (mHandler != null) {
            btnOK.setOnClickListener(mHandler);
        }

        this.mDialog.setContentView(mView);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public List<StudentClassSelectModel> getmItemList() {
        return mItemList;
    }

    /**
     * Builds a fresh adapter for the new list and reattaches the same listener; that listener
     * reads mItemList only when a row is tapped, so later toggles go to the new list.
     */
    public void setmItemList(List<StudentClassSelectModel> mItemList) {
        this.mItemList = mItemList;
        adapter = new MultiSelectClassStudentListAdapter(mContext, mItemList);
        adapter.setOnRadioSelectListener(radioSelectListener);
        listView.setAdapter(adapter);
    }

}
