/*
 * Builds a non-cancelable confirmation dialog that shows a question, a person's full name, a class
 * and a photo, with OK and Cancel buttons. The constructor picks Thai or English labels from the
 * user's language setting and then builds the whole view at once, so all data must be passed in at
 * construction. Both buttons notify an optional listener and then dismiss the dialog. Callers open
 * it with show() and can query or close it through isShowing() and dismiss().
 */
package school.dranolix.jabjaiapp.behaviorscore.dialog;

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

public class BehaviorDataDialog {
    private Dialog mDialog;
    private Context mContext;
    private TextView titleQuestionText;
    private TextView nameTitleText;
    private TextView classTitleText;
    private TextView nameText;
    private TextView classText;
    private View loading;
    private String questionName;
    private String nameData;
    private String surnameData;
    private String imageData;
    private String classData;
    private ImageView resultDataImage;
    private Button okButton;
    private Button cancelButton;
    private String ok;
    private String cancel;
    private String name;
    private String classroom;
    private BehaviorDataDialog.BehaviorDataDialogListener behaviorDataDialogListener;

    /**
     * The view is built here from these arguments, and nothing in the class changes the displayed
     * text or image afterwards.
     */
    public BehaviorDataDialog(Context context,String question, String name, String snName, String imgUrl, String classID){
        mContext = context;
        questionName = question;
        nameData = name;
        surnameData = snName;
        imageData = imgUrl;
        classData = classID;

        // Any language other than TH falls back to the English strings.
        if (UserData.getUserLanguage(context) == UserData.Language.TH){
            this.name = context.getString(R.string.title_data_name);
            classroom = context.getString(R.string.title_data_classroom);
            ok = context.getString(R.string.btn_ok);
            cancel = context.getString(R.string.btn_cancel);
        }else {
            this.name = context.getString(R.string.title_data_name_eng);
            classroom = context.getString(R.string.title_data_classroom_eng);
            ok = context.getString(R.string.btn_ok_eng);
            cancel = context.getString(R.string.btn_cancel_eng);
        }


        // createDialog reads the label fields set above, so it has to run after they are assigned.
        createDialog();
    }
    private void createDialog(){
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back button and touches outside do not close the dialog, so it closes only through
        // its buttons or a call to dismiss().
        mDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(R.layout.result_scan_dialog, null);

        titleQuestionText = (TextView) view.findViewById(R.id.title_question);

        nameTitleText = (TextView) view.findViewById(R.id.title_change_one);
        classTitleText = (TextView) view.findViewById(R.id.title_change_two);

        nameText = (TextView) view.findViewById(R.id.data_change_one);
        classText = (TextView) view.findViewById(R.id.data_change_two);

        loading = view.findViewById(R.id.loading_data);

        resultDataImage = (ImageView) view.findViewById(R.id.result_image);

        // set data
        titleQuestionText.setText(questionName);
        nameTitleText.setText(name);
        classTitleText.setText(classroom);
        // Passing the current typeface keeps its family and only adds bold styling.
        nameTitleText.setTypeface(nameTitleText.getTypeface(), Typeface.BOLD);
        classTitleText.setTypeface(classTitleText.getTypeface() , Typeface.BOLD);

        // Name and surname are joined with one space, and a null part becomes the text "null"
        // through string concatenation.
        nameText.setText(nameData+" "+surnameData);
        classText.setText(classData);

        // A null, empty or literal "null" image string skips Glide and shows the default user
        // image instead.
        if (imageData != null && imageData.length() > 0 && !imageData.equals("null")){

            // The signature built from the current time gives every load a new cache key, so Glide
            // does not reuse a cached copy and fetches the photo again each time the dialog is
            // created.
            Glide.with(mContext).load(imageData)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(resultDataImage);

        }else {
            resultDataImage.setImageResource(R.mipmap.man_user);
        }

        okButton = (Button) view.findViewById(R.id.ok_betong);
        okButton.setText(ok);

        cancelButton = (Button) view.findViewById(R.id.cancel_betong);
        cancelButton.setText(cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so with none set the button only closes the dialog;
                // when set, it is notified before the dismiss.
                if (behaviorDataDialogListener != null) {
                    behaviorDataDialogListener.onOk();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behaviorDataDialogListener != null) {
                    behaviorDataDialogListener.onCancel();
                }
                dismiss();
            }
        });

        mDialog.setContentView(view);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Closing the dialog here does not call onOk or onCancel on the listener.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }


    /**
     * This may be called after construction, because the click handlers read the field only when a
     * button is pressed.
     */
    public void setBehaviorDataDialogListener(BehaviorDataDialog.BehaviorDataDialogListener listener) {
        behaviorDataDialogListener = listener;
    }

    public interface BehaviorDataDialogListener{
        void onOk();
        void onCancel();
    }
}
