/*
 * Builds a non-cancelable dialog asking about a late arrival, showing a person's name, class and
 * photo, with labels in Thai or English from the stored user language. One constructor takes a
 * scanned code, the other takes the person's data directly; both resolve labels and then call
 * createDialog. getDataFromQR fetches a QR result through CallGetQRCodeDataAPI for the stored
 * school ID, and its success callback passes the model to stateModel, which rewrites the name,
 * class and photo views. showConfirmDialog replaces any showing StatementDialog with a new one for
 * a result code. Buttons notify the optional listener, then close the dialog.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRCodeDataAPI;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class ResultDialog {

    private Context mContext;
    private Dialog mDialog;

    private TextView titleQuestionText;
    private TextView nameTitleText, nameText;
    private TextView classTitleText, classText;

    private ImageView resultDataImage;

    private Button okButton;
    private Button cancelButton;

    private View loading;

    private StatementDialog statementDialog;

    /**
     * Each successful non-null API result is appended here, and the list is never cleared.
     */
    private List<QRCodeResultModel> qrCodeResultModelList = new ArrayList<>();
    private String code;
    private String type;

    /**
     * Only the code is stored here, so nameData, surnameData, imageData and classData keep their
     * default null when createDialog runs, and the photo takes the placeholder branch.
     */
    public ResultDialog(Context mContext, String code) {
        this.mContext = mContext;
        this.code = code;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            questionName = mContext.getString(R.string.question_late);
            name = mContext.getString(R.string.title_data_name);
            classroom = mContext.getString(R.string.title_data_classroom);
            ok = mContext.getString(R.string.btn_ok);
            cancel = mContext.getString(R.string.btn_cancel);
        } else {
            questionName = mContext.getString(R.string.question_late_eng);
            name = mContext.getString(R.string.title_data_name_eng);
            classroom = mContext.getString(R.string.title_data_classroom_eng);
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
     * Labels are resolved before createDialog, because it reads them once when filling the views.
     */
    public ResultDialog(Context mContext, String nameData, String surnameData, String imageData, String classData) {
        this.mContext = mContext;
        this.nameData = nameData;
        this.surnameData = surnameData;
        this.imageData = imageData;
        this.classData = classData;
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            questionName = mContext.getString(R.string.question_late);
            name = mContext.getString(R.string.title_data_name);
            classroom = mContext.getString(R.string.title_data_classroom);
            ok = mContext.getString(R.string.btn_ok);
            cancel = mContext.getString(R.string.btn_cancel);
        } else {
            questionName = mContext.getString(R.string.question_late_eng);
            name = mContext.getString(R.string.title_data_name_eng);
            // Unlike the code constructor, this branch uses a literal classroom label rather than
            // the title_data_classroom_eng resource.
            classroom = "Classroom";
            ok = mContext.getString(R.string.btn_ok_eng);
            cancel = mContext.getString(R.string.btn_cancel_eng);
        }
        createDialog();
    }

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
        nameText.setText(nameData + " " + surnameData);
        classText.setText(classData);

        if (imageData != null && imageData.length() > 0 && !imageData.equals("null")) {
            // timestamp signature forces a fresh load instead of a cached image
            Glide.with(mContext).load(imageData).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(resultDataImage);
        } else {
            // Clearing first cancels any Glide request still bound to this view, so a late load
            // cannot replace the placeholder set on the next line.
            Glide.with(mContext).clear(resultDataImage);
            resultDataImage.setImageResource(R.mipmap.man_user);
        }

        okButton = view.findViewById(R.id.ok_betong);
        okButton.setText(ok);

        cancelButton = view.findViewById(R.id.cancel_betong);
        cancelButton.setText(cancel);

        // The listener is called before dismiss(), and a null listener means the click only closes
        // the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultDialogListener != null) {
                    resultDialogListener.onOk();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultDialogListener != null) {
                    resultDialogListener.onCancel();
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
     * The event listener is registered before call() so the result callback has a receiver. Both
     * outcomes hide the loading view. On success, a null model shows a "Fail" toast, and a
     * non-null model is recorded and rendered by stateModel.
     */
    private void getDataFromQR(String code) {
        callGetQRCodeDataAPI = new CallGetQRCodeDataAPI(mContext);
        callGetQRCodeDataAPI.setCallAPIEventListener(new CallGetQRCodeDataAPI.CallAPIEventListener() {

            @Override
            public void onCallSuccess(QRCodeResultModel qrCodeResultModel) {
                loading.setVisibility(View.GONE);
                if (qrCodeResultModel != null) {
                    qrCodeResultModelList.add(qrCodeResultModel);
                    stateModel(qrCodeResultModel);
                } else {
                    Toast.makeText(mContext, "Fail", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
            }

        });

        // The school ID comes from stored user data and is sent together with the scanned code.
        long schoolID = UserData.getSchoolID(mContext);

        callGetQRCodeDataAPI.call(schoolID, code);
    }

    private CallGetQRCodeDataAPI callGetQRCodeDataAPI;

    /**
     * Only the first entry of getQrCodeDataModels is read, so the list must hold at least one
     * entry or get(0) fails. Only the name, class and photo views change; the title and labels
     * stay as createDialog set them. Unlike createDialog, the placeholder branch here does not
     * clear Glide first.
     */
    private void stateModel(QRCodeResultModel qrCodeResultModel) {
        qrCodeResultModel.getCode();
        String nameData = qrCodeResultModel.getQrCodeDataModels().get(0).getNameData();
        String surnameData = qrCodeResultModel.getQrCodeDataModels().get(0).getSurnameData();
        String imageData = qrCodeResultModel.getQrCodeDataModels().get(0).getImageData();
        String classData = qrCodeResultModel.getQrCodeDataModels().get(0).getClassData();

        nameText.setText(nameData + " " + surnameData);
        classText.setText(classData);

        if (imageData != null && imageData.length() > 0 && !imageData.equals("null")) {
            Glide.with(mContext).load(imageData).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(resultDataImage);
        } else {
            resultDataImage.setImageResource(R.mipmap.man_user);
        }
    }

    /**
     * A still-showing statement dialog is dismissed and dropped before the new one is built, so
     * two never stack. The int code picks the message inside StatementDialog, for example 200 for
     * success.
     */
    private void showConfirmDialog(int code) {
        if (statementDialog != null && statementDialog.isShowing()) {
            statementDialog.dismiss();
            statementDialog = null;
        }

        statementDialog = new StatementDialog(mContext, code);
        statementDialog.show();
    }

    /**
     * The field is read at click time, so the listener can be attached after construction.
     */
    private ResultDialogListener resultDialogListener;

    public void setResultDialogListener(ResultDialogListener resultDialogListener) {
        this.resultDialogListener = resultDialogListener;
    }

    public interface ResultDialogListener {
        void onOk();

        void onCancel();
    }
}
