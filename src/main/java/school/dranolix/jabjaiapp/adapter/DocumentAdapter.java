/*
 * RecyclerView adapter over file paths. Each row shows an icon chosen from the file's extension
 * and the last part of the path as its name. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import school.dranolix.jabjaiapp.R;

/**
 * Grid of picked documents, given as file-system paths. Each shows the icon of its kind (Word,
 * Excel, PDF, chosen from the extension) and its file name.
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> paths;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView tvFileName;

        public ViewHolder(@NonNull View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_document);
            tvFileName = (TextView) v.findViewById(R.id.tvFileName);
        }
    }

    public DocumentAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_document_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentAdapter.ViewHolder holder, int position) {
        String path = paths.get(position);
        // getExtension returns the text after the last dot; lowercasing makes "Report.DOCX" match
        // "docx". A path with no dot gives an empty string, which keeps the placeholder.
        String extension = FilenameUtils.getExtension(path).toLowerCase();
        // Used for any extension other than doc, docx, xls, xlsx or pdf.
        int resId = R.mipmap.image_placeholder;
        if (extension.equals("doc") || extension.equals("docx")) {
            resId = R.mipmap.icon_word;
        } else if (extension.equals("xls") || extension.equals("xlsx")) {
            resId = R.mipmap.icon_excel;
        } else if (extension.equals("pdf")) {
            resId = R.mipmap.icon_pdf;
        }
        holder.imageView.setImageResource(resId);
        // File.getName keeps only the part after the last separator, e.g. "/sdcard/a/b.pdf" shows
        // "b.pdf".
        holder.tvFileName.setText(new File(path).getName());
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
