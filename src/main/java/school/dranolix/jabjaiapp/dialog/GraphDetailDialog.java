/*
 * Builds a read-only detail popup in the constructor. The caller supplies every text and the
 * sticker image; only the close button's label is chosen here, in Thai or English by the user's
 * language. The dialog can be closed with Back, with its close button or with dismiss().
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
import android.widget.ImageView;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Details of one slice of a pie chart: a title, the total (label and value), the slice (label and
 * value) and the slice's sticker picture.
 */
public class GraphDetailDialog {

    private Context mContext;
    private Dialog mDialog;
    private String mTitle, totalText, totalData, detailText, detailData, btnCloseText;
    /**
     * Drawable resource id passed to setImageResource for the sticker.
     */
    private int imageRes;

    public GraphDetailDialog(Context context, String title, String totalText, String totalData,
                             String detailText, String detailData, int imageRes) {
        mContext = context;
        mTitle = title;
        this.totalText = totalText;
        this.totalData = totalData;
        this.detailText = detailText;
        this.detailData = detailData;
        this.imageRes = imageRes;
        // Only the close label depends on language; the other texts are shown as the caller gave
        // them.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            btnCloseText = mContext.getString(R.string.btn_close);
        } else {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
        }
        createDialog();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so Back closes it as well as the close button.
        mDialog.setCancelable(true);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_graph_detail, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        ImageView imgSticker = view.findViewById(R.id.imgSticker);
        TextView tvTotalText = view.findViewById(R.id.tvTotalText);
        TextView tvTotalData = view.findViewById(R.id.tvTotalData);
        TextView tvDetailText = view.findViewById(R.id.tvDetailText);
        TextView tvDetailData = view.findViewById(R.id.tvDetailData);
        Button btnClose = view.findViewById(R.id.btnClose);

        // Each argument fills the view of the same role; the texts are not formatted or checked
        // here.
        tvTitle.setText(mTitle);
        imgSticker.setImageResource(imageRes);
        tvTotalText.setText(totalText);
        tvTotalData.setText(totalData);
        tvDetailText.setText(detailText);
        tvDetailData.setText(detailData);
        btnClose.setText(btnCloseText);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Lets the caller close the popup itself, for example before showing another one.
     */
    public void dismiss() {
        mDialog.dismiss();
    }
}
