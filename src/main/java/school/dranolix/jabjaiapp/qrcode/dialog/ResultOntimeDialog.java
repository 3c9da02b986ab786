/*
 * Builds a non-cancelable dialog asking about an on-time arrival, showing a person's name, class
 * and photo, with labels in Thai or English from the stored user language. The constructor
 * resolves the label strings and then calls createDialog, which inflates the shared result layout
 * and fills it from the stored person fields. The caller must call show() to display it. Each
 * button first notifies the optional listener and then closes the dialog.
 */
package school.dranolix.jabjaiapp.qrcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class ResultOntimeDialog {

    private Context mContext;
    private Dialog mDialog;

    private TextView titleQuestionText;
    private TextView nameTitleText, nameText;
    private TextView classTitleText, classText;

    private ImageView resultDataImage;

    private Button okButton;
    private Button cancelButton;

    private View loading;

    private String code;
    private String type;

    /**
     * The dialog is built immediately at the end of this constructor, so all data and label fields
     * must already be set when createDialog runs.
     */
    public ResultOntimeDialog(Context mContext, String nameData, String surnameData, String imageData, String classData) {
        this.mContext = mContext;
        this.nameData = nameData;
        this.surnameData = surnameData;
        this.imageData = imageData;
        this.classData = classData;
        // Only TH selects the Thai resources; every other language value uses the English branch,
        // where the classroom label is a literal.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            questionName = mContext.getString(R.string.question_ontime);
            name = mContext.getString(R.string.title_data_name);
            classroom = mContext.getString(R.string.title_data_classroom);
            ok = mContext.getString(R.string.btn_ok);
            cancel = mContext.getString(R.string.btn_cancel);
        } else {
            questionName = mContext.getString(R.string.question_ontime_eng);
            name = mContext.getString(R.string.title_data_name_eng);
            classroom = "Classroom";
            ok = mContext.getString(R.string.btn_ok_eng);
            cancel = mContext.getString(R.string.btn_cancel_eng);
        }
        createDialog();
    }

    private String nameData, surnameData, imageData, classData;

    private String questionName;
    private String name;
    private String classroom;
    private String ok;
    private String cancel;

    /**
     * The window has no title and a transparent background, and it cannot be cancelled, so the
     * back key and outside touches leave it open until a button or dismiss() closes it.
     */
    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.result_scan_dialog, null);

        titleQuestionText = view.findViewById(R.id.title_question);
        nameTitleText = view.findViewById(R.id.title_change_one);
        classTitleText = view.findViewById(R.id.title_change_two);
        nameText = view.findViewById(R.id.data_change_one);
        classText = view.findViewById(R.id.data_change_two);
        loading = view.findViewById(R.id.loading_data);
        resultDataImage = view.findViewById(R.id.result_image);

        titleQuestionText.setText(questionName);
        nameTitleText.setText(name);
        classTitleText.setText(classroom);
        nameTitleText.setTypeface(nameTitleText.getTypeface(), Typeface.BOLD);
        classTitleText.setTypeface(classTitleText.getTypeface(), Typeface.BOLD);
        // A null name part is printed as "null"; for example, name "A" with a null surname shows
        // "A null".
        nameText.setText(nameData + " " + surnameData);
        classText.setText(classData);

        // The photo loads only for a non-null, non-empty value that is not the literal text
        // "null"; otherwise the man_user image is shown.
        if (imageData != null && imageData.length() > 0 && !imageData.equals("null")) {
            // timestamp signature forces a fresh load instead of a cached image
            Glide.with(mContext).load(imageData).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(resultDataImage);
        } else {
            // Clearing first stops a pending Glide load on this view from overwriting the
            // placeholder.
            Glide.with(mContext).clear(resultDataImage);
            resultDataImage.setImageResource(R.mipmap.man_user);
        }

        okButton = view.findViewById(R.id.ok_betong);
        okButton.setText(ok);

        cancelButton = view.findViewById(R.id.cancel_betong);
        cancelButton.setText(cancel);

        // The listener is notified before dismiss(), so it still sees the dialog as showing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultOntimeDialogListener != null) {
                    resultOntimeDialogListener.onOk();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultOntimeDialogListener != null) {
                    resultOntimeDialogListener.onCancel();
                }
                dismiss();
            }
        });

        mDialog.setContentView(view);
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

    /**
     * The field is read at click time, so setting it after construction still takes effect.
     */
    private ResultOntimeDialogListener resultOntimeDialogListener;

    public void setResultOntimeDialogListener(ResultOntimeDialogListener resultOntimeDialogListener) {
        this.resultOntimeDialogListener = resultOntimeDialogListener;
    }

    public interface ResultOntimeDialogListener {
        void onOk();

        void onCancel();
    }
}
