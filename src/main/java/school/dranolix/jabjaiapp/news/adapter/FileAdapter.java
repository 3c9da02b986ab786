/*
 * Binds a list of attached documents to RecyclerView rows, showing each row only as an icon picked
 * from its type label. The name and types lists are parallel, so position i in one matches
 * position i in the other. The row count comes from name, so types must hold at least as many
 * entries or binding throws IndexOutOfBoundsException.
 */
package school.dranolix.jabjaiapp.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> name;
    private ArrayList<String> types;

    public FileAdapter(Context context, ArrayList<String> name, ArrayList<String> types) {
        this.context = context;
        this.name = name;
        this.types = types;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing attachToRoot as false lets RecyclerView attach the row itself, while the parent
        // still supplies the row's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_document_layout,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String fileName = name.get(i);
        String fileType = types.get(i);

        // Labels match exactly and are case-sensitive, so they must equal the type strings the
        // data carries. Any other type clears the icon, so a recycled row shows no earlier
        // icon. A null type throws NullPointerException.
        switch (fileType) {
            case "MS Word":
                viewHolder.attachDocumentImageView.setImageResource(R.mipmap.icon_word);
                break;
            case "MS Execl":
                viewHolder.attachDocumentImageView.setImageResource(R.mipmap.icon_excel);
                break;
            case "PDF":
                viewHolder.attachDocumentImageView.setImageResource(R.mipmap.icon_pdf);
                break;
            default:
                viewHolder.attachDocumentImageView.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows name alone; for example, three names with two types fail when the
        // row at position 2 is bound.
        return name.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView attachDocumentImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The icon view is looked up once per holder, so binding does not search the view tree
            // again on every scroll.
            attachDocumentImageView = itemView.findViewById(R.id.attach_file_data);
        }
    }
}
