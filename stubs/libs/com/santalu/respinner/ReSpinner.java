// Stand-in for santalu's ReSpinner: a Spinner that reports every pick from its list to an
// AdapterView.OnItemClickListener, also when the item picked is the one already shown (a plain Spinner
// refuses item click listeners and stays silent on re-selection).
package com.santalu.respinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class ReSpinner extends AppCompatSpinner {

    private AdapterView.OnItemClickListener itemClickListener;

    public ReSpinner(Context context) {
        super(context);
    }

    public ReSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // The drop-down list sets the picked position through setSelection.
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        notifyItemClick(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
        notifyItemClick(position);
    }

    private void notifyItemClick(int position) {
        if (itemClickListener == null || getAdapter() == null) return;
        if (position < 0 || position >= getAdapter().getCount()) return;
        itemClickListener.onItemClick(this, getSelectedView(), position, getAdapter().getItemId(position));
    }
}
