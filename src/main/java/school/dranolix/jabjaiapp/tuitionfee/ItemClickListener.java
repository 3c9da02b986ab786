/*
 * Callback through which a list row reports a click, with its view, position and long-click flag.
 */
package school.dranolix.jabjaiapp.tuitionfee;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
