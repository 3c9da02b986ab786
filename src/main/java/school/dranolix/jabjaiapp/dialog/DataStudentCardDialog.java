/*
 * Builds a non-cancelable, two-sided flip card dialog that shows the signed-in user's identity
 * card. The front has the photo, school, name and ID fields, and the back has the photo, name,
 * class and a QR code. The constructor picks Thai or English labels and then builds the dialog at
 * once. Building it starts an asynchronous CallGetUserInfoAPI request whose success callback fills
 * both faces. A Timer redraws the back-side QR code from locally stored user data right away and
 * then every ten minutes, posting each redraw through a Handler to the thread that built the
 * dialog. The timer runs until the close button or dismiss() cancels it, and show() must still be
 * called to display the card.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetBarcodeAPI;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.qrcode.callapi.CallGetQRcodeAPI;
import school.dranolix.jabjaiapp.utils.UserData;

public class DataStudentCardDialog {

    private final String TAG = "ProfileDialog";
    private Context mContext;
    private Dialog mDialog;
    private DialogInterface.OnDismissListener dismissHandler;

    private String btnCloseText;

    private ImageView imgProfile,imgProfileBack, imgQRBack, schoolImage, schoolImageBack, barcodeImage;
    private TextView titleNameText, titleStudentText, titlePersonalText, titleClassText, nameText, studentText,
            personalText, classText, barcodeText;

    private EasyFlipView easyFlipView;

    private TextView schoolNameText, schoolNameBackText;

    private TextView titleNameBackText, titleClassBackText;
    private TextView nameBackText, classBackText;

    /**
     * Created by startTimer and nulled by stopTimer, so stopping more than once does no harm.
     */
    private Timer   timer,
                    timer2;
    private TimerTask   timerTask,
                        timerTask2;
    private Handler     handler,
                        handler2;

    private CallGetBarcodeAPI mCallGetBarcodeAPI;
    private CallGetQRcodeAPI mCallGetQRcodeAPI;
    private CallGetUserInfoAPI mCallGetUserInfoAPI;
    private String base64Image;

    private String titleName,
            titleStudent,
            titleClass,
            titlePersonal,
            notSpecifiedText;

    private String   titleDepartment, titlePosition;

    /**
     * Any language other than TH falls back to the English resources. The labels are set before
     * createDialog runs because createDialog and the user-info callback read them.
     */
    public DataStudentCardDialog(Context context) {
        mContext = context;

        dismissHandler = null;
        // initial strings
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH)
        {
            btnCloseText = mContext.getString(R.string.btn_close);
            this.titleName = mContext.getString(R.string.title_data_name);
            this.titleStudent = mContext.getString(R.string.title_data_id_student);
            this.titleClass = mContext.getString(R.string.title_data_classroom);
            this.titlePersonal = mContext.getString(R.string.title_data_id_personal);
            this.titleDepartment = mContext.getString(R.string.title_data_department);
            this.titlePosition = mContext.getString(R.string.title_data_position);
            this.notSpecifiedText = mContext.getString(R.string.not_specified_text);
        }
        else
        {
            btnCloseText = mContext.getString(R.string.btn_close_eng);
            this.titleName = mContext.getString(R.string.title_data_name_eng);
            this.titleStudent = mContext.getString(R.string.title_data_id_student_eng);
            this.titleClass = mContext.getString(R.string.title_data_classroom_eng);
            this.titlePersonal = mContext.getString(R.string.title_data_id_personal_eng);
            this.titleDepartment = mContext.getString(R.string.title_data_department_eng);
            this.titlePosition = mContext.getString(R.string.title_data_position_eng);
            this.notSpecifiedText = mContext.getString(R.string.not_specified_text_eng);
        }

        createDialog();
    }

    private void createDialog() {

        mDialog = new Dialog(mContext);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close the card. Only the close button or dismiss()
        // close it, and both cancel the QR timer first.
        mDialog.setCancelable(false);

        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.data_student_card_dialog, null);

        mDialog.setContentView(view);

        if (dismissHandler != null) {
            mDialog.setOnDismissListener(dismissHandler);
        }
        // initial dialog
        schoolImage     = (ImageView) view.findViewById(R.id.card_school_image);
        imgProfile      = (ImageView) view.findViewById(R.id.card_profile_image);

        titleNameText       = (TextView)  view.findViewById(R.id.title_language_name);
        titleStudentText    = (TextView)  view.findViewById(R.id.title_language_student_id);
        titlePersonalText   = (TextView)  view.findViewById(R.id.title_language_personal);
        titleClassText      = (TextView)  view.findViewById(R.id.title_language_class);
        // Only the name label is fixed here; the other front labels and the back class label
        // depend on the user type and are set further down.
        titleNameText.setText(titleName);

        schoolNameText  = (TextView) view.findViewById(R.id.card_school_thai_text);

        nameText        = (TextView) view.findViewById(R.id.data_name);
        studentText     = (TextView) view.findViewById(R.id.data_student);
        classText       = (TextView) view.findViewById(R.id.data_class);
        personalText    = (TextView) view.findViewById(R.id.data_personal);

        // ให้เป็น ตัวหนา
        nameText.setTypeface(nameText.getTypeface(), Typeface.BOLD);
        studentText.setTypeface(studentText.getTypeface(), Typeface.BOLD);
        classText.setTypeface(classText.getTypeface(), Typeface.BOLD);
        personalText.setTypeface(personalText.getTypeface(), Typeface.BOLD);


        barcodeImage = (ImageView) view.findViewById(R.id.barcode_image);


        barcodeText = (TextView) view.findViewById(R.id.barcode_text);

        easyFlipView = (EasyFlipView) view.findViewById(R.id.easyFlipView2);
        // The flip takes 1000 ms. Both faces also get click listeners that call flipTheView, so
        // tapping either side turns the card.
        easyFlipView.setFlipDuration(1000);
        easyFlipView.setFlipEnabled(true);
        easyFlipView.setFlipOnTouch(true);

        CardView layoutFront = (CardView) view.findViewById(R.id.card_layout_front);
        CardView layoutBack = (CardView) view.findViewById(R.id.card_layout_back);

        layoutFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyFlipView.flipTheView();
            }
        });
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyFlipView.flipTheView();
            }
        });

        // Back side

        //get Item
        schoolImageBack  = (ImageView) view.findViewById(R.id.card_school_image_back);
        imgProfileBack   = (ImageView) view.findViewById(R.id.card_profile_image_back);
        imgQRBack        = (ImageView) view.findViewById(R.id.card_profile_qr_back);

        titleNameBackText   = (TextView) view.findViewById(R.id.title_language_name_back);
        titleClassBackText  = (TextView) view.findViewById(R.id.title_language_class_back);

        nameBackText        = (TextView) view.findViewById(R.id.data_name_back);
        classBackText       = (TextView) view.findViewById(R.id.data_class_back);
        schoolNameBackText  = (TextView) view.findViewById(R.id.card_school_thai_text_back);

        // ให้เป็น ตัวหนา
        nameBackText.setTypeface(nameBackText.getTypeface(), Typeface.BOLD);
        classBackText.setTypeface(classBackText.getTypeface(), Typeface.BOLD);

        titleNameBackText.setText(titleName);

        // Teachers reuse the student rows: the student-ID row shows the personal ID, the class row
        // shows the department and the personal row shows the position. This matches what the
        // user-info callback writes into those rows.
        if(UserData.getUserType(mContext) == UserData.UserType.TEACHER) {
            titleStudentText.setText(titlePersonal);
            titleClassText.setText(titleDepartment);
            titlePersonalText.setText(titlePosition);
            titleClassBackText.setText(titleDepartment);
        }else{
            titleStudentText.setText(titleStudent);
            titleClassText.setText(titleClass);
            titlePersonalText.setText(titlePersonal);
            titleClassBackText.setText(titleClass);
        }

        // The request is asynchronous, so the fields are filled later in onCallSuccess and keep
        // their inflated layout content until then.
        getUserInfo();



        // The first run has zero delay, so a QR code is drawn as soon as the posted task runs,
        // without waiting for the user-info response.
        startTimer();

        Button btnClose = view.findViewById(R.id.btnClose);
        // The timer is cancelled before dismissing so that no further QR redraws are posted for a
        // closed card.
        btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTimer();
                    mDialog.dismiss();
                }
            });

    }
    /**
     * Fetches user info using the stored user ID and school ID, then writes the results into both
     * faces. The failure and unknown-user callbacks change nothing.
     */
    private void getUserInfo(){
        mCallGetUserInfoAPI = new CallGetUserInfoAPI(mContext);
        mCallGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(UserInfoModel model) {

                if(model.getImageUrl() != null && model.getImageUrl().length() > 0)
                {
                    // A new ObjectKey built from the current time gives every load a fresh cache
                    // key. Glide therefore fetches the photo again instead of reusing a cached
                    // copy.
                    Glide.with(mContext)
                            .load(model.getImageUrl())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(imgProfile);

                    Glide.with(mContext)
                            .load(model.getImageUrl())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(imgProfileBack);

                }
                else
                {
                    // Clearing cancels any pending Glide request on these views, so a late load
                    // cannot replace the default picture set just below.
                    Glide.with(mContext)
                            .clear(imgProfile);
                    Glide.with(mContext)
                            .clear(imgProfileBack);

                    // A sex value of 0 selects the boy picture; any other value selects the girl
                    // picture.
                    if(model.getSex() == 0)
                    {

                        imgProfile.setImageResource(R.mipmap.boy);
                        imgProfileBack.setImageResource(R.mipmap.boy);
                    }
                    else
                    {
                        imgProfile.setImageResource(R.mipmap.girl);
                        imgProfileBack.setImageResource(R.mipmap.girl);
                    }
                }
                if(model.getSchoolLogo() != null && model.getSchoolLogo().length() > 0)
                {
                    Glide.with(mContext)
                            .load(model.getSchoolLogo())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(schoolImage);

                    Glide.with(mContext)
                            .load(model.getSchoolLogo())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(schoolImageBack);
                }
                schoolNameText.setText(model.getSchoolName());

                schoolNameBackText.setText(model.getSchoolName());

                nameText.setText(model.getFirstName() + " " + model.getLastName());
                nameBackText.setText(model.getFirstName() + " " + model.getLastName());

                if(UserData.getUserType(mContext) == UserData.UserType.TEACHER) {

                    // A department counts as missing when it is empty or the literal text "null".
                    // Missing values show the localized not-specified text on both faces; the job
                    // name below follows the same rule.
                    if(!model.getDepartmen().isEmpty() && !model.getDepartmen().equals("null") && !model.getDepartmen().equals(""))
                    {
                        classText.setText(model.getDepartmen());
                        classBackText.setText(model.getDepartmen());
                    }
                    else
                    {
                        classText.setText(notSpecifiedText);
                        classBackText.setText(notSpecifiedText);
                    }

                    if(!model.getJobName().isEmpty() && !model.getJobName().equals("null") && !model.getJobName().equals(""))
                    {
                        personalText.setText(model.getJobName());
                    }
                    else
                    {
                        personalText.setText(notSpecifiedText);
                    }

                    // mask all but the last three characters
                    String entifi = model.getIdEntification().replaceAll("\\w(?=\\w{3})", "X");
                    // With isSaveData true the masked ID is shown, otherwise the full ID. The
                    // regex replaces each word character that has three more word characters right
                    // after it, so each run is masked on its own: 1234567 becomes XXXX567, and
                    // 12-3456 becomes 12-X456.
                    if(UserData.isSaveData(mContext))
                        studentText.setText(entifi);
                    else
                        studentText.setText(model.getIdEntification());
                }
                else
                {
                    // Students get the student code in the student row and the class in the class
                    // row on both faces. The personal row gets the ID, masked under the same
                    // isSaveData rule.
                    String entifi = model.getIdEntification().replaceAll("\\w(?=\\w{3})", "X");

                    studentText.setText(model.getStudentCode());
                    classText.setText(model.getStudentClass());
                    if(UserData.isSaveData(mContext))
                        personalText.setText(entifi);
                    else
                        personalText.setText(model.getIdEntification());
                    classBackText.setText(model.getStudentClass());
                }
            }

            @Override
            public void onCallFailed() {

            }

            @Override
            public void onUserDoesNotExist() {

            }
        });

        // Long.parseLong throws NumberFormatException if the stored user ID is not numeric, and
        // that happens before any request is sent.
        long userID  =  Long.parseLong(UserData.getUserID(mContext));
        long schoolID   = UserData.getSchoolID(mContext);


        mCallGetUserInfoAPI.call(userID,schoolID);
    }
    /**
     * Requests a server-rendered barcode sized for the screen density, then shows it, decoded from
     * Base64, in the front barcode view.
     */
    private void getBarcodeInfo(){
        mCallGetBarcodeAPI = new CallGetBarcodeAPI(mContext);
        mCallGetBarcodeAPI.setCallAPIEventListener(new CallGetBarcodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(String base64) {

                base64Image = base64;

                // If the decoded bytes are not a valid image, decodeByteArray returns null and
                // setImageBitmap(null) leaves the view empty.
                byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
                Bitmap imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                barcodeImage.setImageBitmap(imageBitmap);

            }

            @Override
            public void onCallFailed(String message) {

            }
        });

        long userID  =  Long.parseLong(UserData.getUserID(mContext));
        long schoolID   = UserData.getSchoolID(mContext);

        String dpiFolder, width, height;

        // Density buckets: exactly 0.75 is ldpi, 1.0 up to but not including 1.5 is mdpi, exactly
        // 1.5 is hdpi, above 1.5 up to 2.0 is xhdpi, and above 2.0 up to 3.0 is xxhdpi. Everything
        // else, such as 0.8 or 3.5, is xxxhdpi. For example, a density of 2.625 gives xxhdpi at
        // 300 by 100.
        float density = mContext.getResources().getDisplayMetrics().density;
        if (density == 0.75f) {
            dpiFolder = "ldpi";
            width = "450";
            height = "160";
        }
        else if ((density >= 1.0f) && (density < 1.5f)) {
            dpiFolder = "mdpi";
            width = "550";
            height = "190";
        }
        else if (density == 1.5f) {
            dpiFolder = "hdpi";
            width = "650";
            height = "200";
        }
        else if (density > 1.5f && density <= 2.0f) {
            dpiFolder = "xhdpi";
            width = "500";
            height = "175";
        }
        else if (density > 2.0f && density <= 3.0f) {
            dpiFolder = "xxhdpi";
            width = "300";
            height = "100";
        }
        else {
            dpiFolder = "xxxhdpi";
            width = "950";
            height = "310";
        }
        mCallGetBarcodeAPI.call(dpiFolder, width, height, userID, schoolID);
    }

    /**
     * Same flow as getBarcodeInfo, except that the decoded image goes to the back QR view.
     */
    private void getQRcodeInfo(){
        // API QR Code //
        mCallGetQRcodeAPI = new CallGetQRcodeAPI(mContext);
        mCallGetQRcodeAPI.setCallAPIEventListener(new CallGetQRcodeAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(String base64) {
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                Bitmap imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imgQRBack.setImageBitmap(imageBitmap);
            }

            @Override
            public void onCallFailed(String message) {

            }
        });

        long userID  =  Long.parseLong(UserData.getUserID(mContext));
        long schoolID   = UserData.getSchoolID(mContext);

        String dpiFolder, width, height;

        // Same buckets as the barcode request, except that density 1.5 asks for 650 by 175 instead
        // of 650 by 200.
        float density = mContext.getResources().getDisplayMetrics().density;
        if (density == 0.75f) {
            dpiFolder = "ldpi";
            width = "450";
            height = "160";
        }
        else if ((density >= 1.0f) && (density < 1.5f)) {
            dpiFolder = "mdpi";
            width = "550";
            height = "190";
        }
        else if (density == 1.5f) {
            dpiFolder = "hdpi";
            width = "650";
            height = "175";
        }
        else if (density > 1.5f && density <= 2.0f) {
            dpiFolder = "xhdpi";
            width = "500";
            height = "175";
        }
        else if (density > 2.0f && density <= 3.0f) {
            dpiFolder = "xxhdpi";
            width = "300";
            height = "100";
        }
        else {
            dpiFolder = "xxxhdpi";
            width = "950";
            height = "310";
        }
        mCallGetQRcodeAPI.call(dpiFolder, width, height, userID, schoolID);
    }


    /**
     * The TimerTask runs on the Timer's own background thread, so it posts generateQRCode to a
     * Handler bound to the Looper of the thread that called startTimer. The view update then runs
     * there.
     */
    private void startTimer() {

        timer = new Timer();
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        generateQRCode();

                    }
                });
            }
        };

        // 10 min
        timer.schedule(timerTask, 0, 10*60*1000);
    }
    /**
     * A cancelled Timer cannot be scheduled again, so startTimer always builds a new one. A second
     * stop call finds null and does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }




    /**
     * Draws a CODE_128 barcode locally in the front barcode view. It encodes user name@user
     * ID@dd-MM-yyyy:HH:mm.ss, which has a dot before the seconds.
     */
    private void generateBarcode(){
        String id = UserData.getUserName(mContext);
        String schoolID = UserData.getUserID(mContext);
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm.ss");

        String textValue = id + "@" + schoolID + "@" + sdfDate.format(new Date()) + ":" + sdfTime.format(new Date());

        String width, height;

        float density = mContext.getResources().getDisplayMetrics().density;
        // Above density 1.5 the width depends on the user name length: exactly 10 characters gets
        // the widest, 5 to 9 the middle, and 4 or fewer or 11 or more the narrowest. The height
        // varies per bucket, so density 2.0 with a 7-character name gives 1100 by 95.
        if (density == 0.75f) {
            width = "450";
            height = "160";
        }
        else if ((density >= 1.0f) && (density < 1.5f)) {
            width = "550";
            height = "190";
        }
        else if (density == 1.5f) {
            if(id.length() == 10)
            {
                width = "1200";
            }
            else if(id.length() < 10 && id.length() > 4)
            {
                width = "1100";
            }
            else{
                width = "1000";
            }

            height = "100";
        }
        else if (density > 1.5f && density <= 2.0f) {
            if(id.length() == 10)
            {
                width = "1200";
                height = "100";
            }
            else if(id.length() < 10 && id.length() > 4)
            {
                width = "1100";
                height = "95";
            }
            else{
                width = "1000";
                height = "100";
            }
        }
        else if (density > 2.0f && density <= 3.0f) {
            if(id.length() == 10)
            {
                width = "1200";
                height = "100";
            }
            else if(id.length() < 10 && id.length() > 4)
            {
                width = "1100";
                height = "195";
            }
            else{
                width = "1000";
                height = "100";
            }
        }
        else {
            if(id.length() == 10)
            {
                width = "1800";
                height = "200";
            }
            else if(id.length() < 10 && id.length() > 4)
            {
                width = "1700";
                height = "95";
            }
            else{
                width = "1600";
                height = "200";
            }
        }

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The width and height strings are parsed back to ints here. A WriterException is only
            // printed and leaves the previous barcode image in place.
            BitMatrix bitMatrix = multiFormatWriter.encode(textValue, BarcodeFormat.CODE_128, Integer.parseInt(width), Integer.parseInt(height));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            barcodeImage.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes user name@user ID@dd-MM-yyyy:HH:mm:ss with the current time as a 300 by 300 QR code.
     * Each timer run therefore produces a different image on the back face.
     */
    private void generateQRCode() {
        String id = UserData.getUserName(mContext);
        String schoolID = UserData.getUserID(mContext);
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

        String textValue = id + "@" + schoolID + "@" + sdfDate.format(new Date()) + ":" + sdfTime.format(new Date());

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(textValue, BarcodeFormat.QR_CODE, 300, 300);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imgQRBack.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only displays the dialog; data loading and the QR timer already started in the constructor.
     */
    public void show() {
        mDialog.show();
    }

    /**
     * Stops the QR timer before dismissing, just as the close button does.
     */
    public void dismiss() {
        stopTimer();
        mDialog.dismiss();
    }

    public boolean isShowing() {

        return this.mDialog.isShowing();
    }

}
