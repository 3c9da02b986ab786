/*
 * Builds a full-screen, black-backed image pager in the constructor from a list of image paths and
 * the path that was tapped. ImageNewSlideAdapter draws the pages; this class only picks the list
 * and the start page.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.news.adapter.ImageNewSlideAdapter;

/**
 * Full-screen viewer for the images attached to an inbox message. The images can be swiped
 * through; it opens on the one that was tapped. The close icon dismisses it.
 */
public class ShowImageFileDialog {
    private Dialog mDialog;
    private Context mContext;
    private String mPathImg;
    private ArrayList<String> mImgList;

    public ShowImageFileDialog(Context context, String pathImg, ArrayList<String> imgList) {
        this.mContext = context;
        this.mPathImg = pathImg;
        this.mImgList = imgList;
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Black window background; there is no setCancelable call, so the Dialog default leaves
        // Back able to close it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        LayoutInflater factory = LayoutInflater.from(mContext);

        View view = factory.inflate(R.layout.show_image_file_dialog, null);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPagerImage);
        ImageView btnClose = (ImageView) view.findViewById(R.id.btnCloseImage);

        ArrayList<String> images = mImgList;
        // With no list, the tapped path alone is shown: a null list and path "a" give the single
        // page ["a"].
        if (images == null || images.size() == 0) {
            images = new ArrayList<>();
            images.add(mPathImg);
        }
        viewPager.setAdapter(new ImageNewSlideAdapter(mContext, images));
        // indexOf gives -1 when the path is not in the list, and the > 0 test leaves both that
        // case and 0 on the first page. With [a, b, c] and b tapped, the pager opens on page 1.
        int position = images.indexOf(mPathImg);
        if (position > 0) {
            viewPager.setCurrentItem(position, false);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        // Set after setContentView so the window fills the screen in both directions.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
}
