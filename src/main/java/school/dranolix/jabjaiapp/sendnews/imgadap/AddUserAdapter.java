/*
 * Binds a list of UserDataModel entries into tiles. Index 0 is always drawn as an add-user button,
 * and every other index as a member avatar with a delete badge. The adapter reads the caller's
 * list directly. The only interaction it wires is a tap on the first tile, which it forwards to
 * the listener set through setOnClickAddUserListener.
 */
package school.dranolix.jabjaiapp.sendnews.imgadap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.sendnews.manager.UserDataModel;

public class AddUserAdapter extends RecyclerView.Adapter<AddUserAdapter.FileViewHolder> {



    private final Context context;
    private final List<UserDataModel> userDataModelList;
    /**
     * May stay null; taps on the add tile are then ignored.
     */
    OnClickAddUserListener onClickAddUserListener;
    private final int status;

    public AddUserAdapter(Context context, List<UserDataModel> paths, int status) {
        this.context = context;
        this.userDataModelList = paths;
        this.status = status;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_user_layout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, final int position) {

        final long idUser = userDataModelList.get(position).getIdUser();
        holder.nameuser.setText(userDataModelList.get(position).getNameUser());
        // Cancels any Glide load still pending for this recycled view, so an earlier member's
        // photo can't land on the tile being bound now.
        Glide.with(context).clear(holder.imageView);
        if(position ==0)
        {
            holder.imgUp.setImageResource(R.mipmap.plus);
            holder.imageView.setImageResource(R.mipmap.man_user);
            // The listener reports the position and id captured at bind time; for this tile that
            // is position 0 and the placeholder's id.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickAddUserListener!=null) {
                        onClickAddUserListener.onSelected(position,idUser);
                    }
                }
            });
        } else {

            holder.imgUp.setImageResource(R.mipmap.ic_delete);
            // A recycled view may still carry the add tile's listener, so it is removed for member
            // tiles.
            holder.imageView.setOnClickListener(null);
            // A photo path of "0" or an empty one means no photo, so a default avatar is chosen by
            // sex: "0" gives the man icon, and any other value gives the woman icon.
            if(!userDataModelList.get(position).getImgProfileUser().equals("0")&&!userDataModelList.get(position).getImgProfileUser().isEmpty()) {
                // The signature is the current time, so each bind uses a new cache key and the
                // photo is loaded again rather than reused from Glide's cache.
                Glide.with(context)
                        .load(userDataModelList.get(position).getImgProfileUser())
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .into(holder.imageView);
            } else {
                if(userDataModelList.get(position).getSex().equals("0")){
                    holder.imageView.setImageResource(R.mipmap.man_user);
                } else {
                    holder.imageView.setImageResource(R.mipmap.women_user);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return userDataModelList.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameuser;
        private final ImageView imgUp;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
            imgUp = itemView.findViewById(R.id.imgUp);
            nameuser = itemView.findViewById(R.id.tvName);
        }
    }
    public interface OnClickAddUserListener {
        void onSelected(int pos, long value);
    }
    public void setOnClickAddUserListener (OnClickAddUserListener onClickAddUserListener){
        this.onClickAddUserListener = onClickAddUserListener;
    }
}
