/*
 * Callback for a click on the item at a position; isLongClick marks a long press.
 */
package school.dranolix.jabjaiapp.shopping;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
