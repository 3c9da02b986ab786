/*
 * Shows one icon per attachment of an inbox message and opens the attachment in another app when
 * the icon is tapped. paths and types are read at the same index, so types must be at least as
 * long as paths, whose size sets the item count. A tap sends ACTION_VIEW with the path parsed as a
 * URI. When no installed app handles it, a short toast is shown instead of crashing.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

/**
 * Grid of the documents attached to an inbox message ("MS Word", "MS Execl", "PDF"). paths and
 * types are parallel lists. Each document shows its type's icon; tapping it opens the file's
 * address with an app that can view it.
 */
public class InboxMessageFileAdapter extends RecyclerView.Adapter<InboxMessageFileAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> paths;
    private ArrayList<String> types;

    public InboxMessageFileAdapter(Context context, ArrayList<String> paths, ArrayList<String> types) {
        this.context = context;
        this.paths = paths;
        this.types = types;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_inbox_file_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // final so that the click listener created below captures this row's path.
        final String path = paths.get(i);
        // Read at the same index as the path, so the two lists must stay in step.
        String type = types.get(i);

        // Labels are matched exactly and case-sensitively, including the spelling "MS Execl". Any
        // other label sets no image.
        switch (type) {
            case "MS Word":
                viewHolder.fileImageView.setImageResource(R.mipmap.icon_word);
                break;
            case "MS Execl":
                viewHolder.fileImageView.setImageResource(R.mipmap.icon_excel);
                break;
            case "PDF":
                viewHolder.fileImageView.setImageResource(R.mipmap.icon_pdf);
                break;
            default:
                break;
        }

        viewHolder.fileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No MIME type is set, so the system picks a handler from the parsed URI
                    // alone.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView fileImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.inbox_file_data);
        }
    }
}
