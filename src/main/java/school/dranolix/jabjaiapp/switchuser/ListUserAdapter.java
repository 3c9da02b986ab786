/*
 * Builds one list row per saved account and handles removal. getView fills a recycled or newly
 * inflated row from the ItemUser at that position and wires its remove button. removeUser deletes
 * the matching provider row, edits the same list the ArrayAdapter shows, redraws, and then reports
 * the ids. The listener is optional and, when set, is called only after the deletion and the list
 * change.
 */
package school.dranolix.jabjaiapp.switchuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Lists the saved accounts of the current user group (UpUserFragment). Each row shows the picture,
 * name and log-in name of an account and a remove button. Removing deletes the account's row from
 * CustomContentProvider, drops it from the list and tells the listener the removed account's user id
 * and school id, so its push registration can be removed too.
 */
public class ListUserAdapter extends ArrayAdapter<ItemUser> {
    private Context context;
    private int resource;
    private List<ItemUser> itemUsers;
    /**
     * Null until setOnNewClickListener is called; removal still works without it.
     */
    private OnNewClickListener onNewClickListener;

    public interface OnNewClickListener {
        void onClick(long userId, long schoolId);
    }

    public ListUserAdapter(Context context, int resource, List<ItemUser> itemUsers) {
        super(context, resource, itemUsers);
        this.context = context;
        this.resource = resource;
        this.itemUsers = itemUsers;
    }

    public void setOnNewClickListener(OnNewClickListener onNewClickListener) {
        this.onNewClickListener = onNewClickListener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when there is one, so every view below must be set on each call
        // or the row keeps another account's values.
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(resource, parent, false);
        }

        final ItemUser itemUser = itemUsers.get(position);
        ImageView imgUser = rowView.findViewById(R.id.img_user);
        TextView tvName = rowView.findViewById(R.id.tv_name);
        TextView tvUsername = rowView.findViewById(R.id.tv_username);
        ImageView btnRemove = rowView.findViewById(R.id.btn_remove);

        tvName.setText(itemUser.getName());
        tvUsername.setText(itemUser.getUser());

        String image = itemUser.getImgUser();
        // Null, empty and "0" all mean there is no picture.
        if (image != null && !image.equals("0") && !image.isEmpty()) {
            Glide.with(context)
                    .load(image)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(itemUser.getImgVersion())))
                    .into(imgUser);
        } else {
            // Cancels any load still aimed at a recycled row, so it cannot replace the default
            // picture set next.
            Glide.with(context).clear(imgUser);
            // Only "0" gives the man picture; any other value, null included, gives the women
            // picture.
            if ("0".equals(itemUser.getSex())) {
                imgUser.setImageResource(R.mipmap.man_user);
            } else {
                imgUser.setImageResource(R.mipmap.women_user);
            }
        }

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeUser(itemUser);
            }
        });

        return rowView;
    }

    private void removeUser(ItemUser itemUser) {
        // Matches both the account id and the current user group, so the same account saved under
        // another group is kept.
        context.getContentResolver().delete(CustomContentProvider.CONTENT_URI,
                "iduser = ? AND mainuser = ?",
                new String[]{itemUser.getId(), UserData.getUserIDGroup(context)});
        // itemUsers is the list handed to the ArrayAdapter constructor, so removing from it and
        // calling notifyDataSetChanged makes the row disappear.
        itemUsers.remove(itemUser);
        notifyDataSetChanged();

        if (onNewClickListener != null) {
            long userId = parseId(itemUser.getId());
            long schoolId = parseId(itemUser.getSchoolId());
            onNewClickListener.onClick(userId, schoolId);
        }
    }

    /**
     * Trims, then parses; null or non-numeric text gives 0. For example, " 42 " gives 42 and "abc"
     * gives 0.
     */
    private long parseId(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
