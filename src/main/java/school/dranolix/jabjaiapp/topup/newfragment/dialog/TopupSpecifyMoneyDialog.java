/*
 * Builds a dialog that asks for a top-up amount and passes the entered number to a registered
 * listener. The constructor picks Thai or English texts by user language and then builds the whole
 * dialog once, so show() can be called right away and the instance reused. Submitting empty input
 * opens an alert asking for the amount and closes the dialog. Otherwise the text is parsed as a
 * double and handed to the listener, and the field is cleared. The raw text of the last submit is
 * also kept in the static field money, which every instance shares.
 */
package school.dranolix.jabjaiapp.topup.newfragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.utils.UserData;

public class TopupSpecifyMoneyDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView tvDialogTitle,tvDialogBody,tvState;
    private Button btnSubmit,btnClose;
    private View.OnClickListener mHandler;
    private String mTitle;
    private int maxLength=10;
    private EditText etCode;
    private String pleaseEnterSchoolCodeText;
    private String pleaseRefillInteger;
    private String fiftythousandState;
    private String btnCancelText,btnOKText,alertText,please;
    private CustomAlertDialog alertDialog;
    /**
     * Static, so the last submitted text, empty or not, is visible across all instances.
     */
    public static String money = "";
    private SelectMoneyEventListener selectMoneyEventListener;
    /**
     * Receives the amount already parsed from the input text.
     */
    public interface SelectMoneyEventListener{
        void onSelectMoney(double money);
    }

    /**
     * The language texts must be assigned before createDialog, because createDialog writes them
     * into the views. Every language other than TH gets English.
     */
    public TopupSpecifyMoneyDialog(Context context) {
        this.mContext = context;
        this.mTitle = mTitle;
        this.mHandler = mHandler;


        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            pleaseEnterSchoolCodeText = "ระบุจำนวนเงิน";
            pleaseRefillInteger = "ระบุเป็นจำนวนเต็มเท่านั้น";
            fiftythousandState = "ระบุเงินจำนวนไม่เกิน 50,000 บาท";

            btnCancelText = context.getString(R.string.btn_cancel);
            btnOKText = context.getString(R.string.btn_ok);


            alertText = context.getString(R.string.alert);

            please = "กรุณา";
        } else {
            pleaseEnterSchoolCodeText = "Please input top up amount";
            pleaseRefillInteger = "Specify Only Integers";
            fiftythousandState = "Specify Amount not exceeding 50,000 baht";

            btnCancelText = context.getString(R.string.btn_cancel_eng);
            btnOKText = context.getString(R.string.btn_ok_eng);


            alertText = context.getString(R.string.alert_eng);

            please = "Please";
        }
        this.createDialog();

    }

    private void createDialog() {

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window's default background is replaced with a transparent one, so only the inflated
        // layout draws.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.topup_fill_money_dialog, null);
        tvDialogBody = (TextView) dialogView.findViewById(R.id.tvDialogBody);
        tvState = (TextView) dialogView.findViewById(R.id.tvStatement);
        etCode = (EditText) dialogView.findViewById(R.id.etCode);
        btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        btnClose = (Button) dialogView.findViewById(R.id.btnClose);

        tvDialogBody.setTypeface(tvDialogBody.getTypeface(), Typeface.BOLD);
        setMessage(pleaseEnterSchoolCodeText);

        tvState.setTypeface(tvState.getTypeface(), Typeface.BOLD);
        // The numbered rules text is filled in, but the view starts hidden.
        tvState.setVisibility(View.GONE);
        tvState.setText("1. "+ pleaseRefillInteger+"\n"+"2. "+fiftythousandState);
        btnSubmit.setText(btnOKText);
        btnClose.setText(btnCancelText);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();



            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                money = etCode.getText().toString();
                // Thai joins the prefix and the message with no space, while English puts a space
                // between them, e.g. "Please Please input top up amount".
                if(money.length() == 0){
                    if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
                        showDialog(please+pleaseEnterSchoolCodeText);
                    } else {
                        showDialog(please+" "+pleaseEnterSchoolCodeText);
                    }
                    // The keyboard is hidden before dismiss while etCode is still attached to the
                    // window, so its window token is available.
                    hideKeyboard();
                    mDialog.dismiss();
                }
                else{
                    // With no listener registered the amount is dropped and the text is kept, but
                    // the dialog still closes.
                    if (selectMoneyEventListener != null) {
                        // Input such as "500" reaches the listener as 500.0.
                        selectMoneyEventListener.onSelectMoney(Double.parseDouble(money));
                        etCode.setText("");
                    }
                    hideKeyboard();
                    mDialog.dismiss();
            }}
        });
        etCode.setCursorVisible(true);
        etCode.requestFocus();
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the cursor and keyboard and returns true to consume the action;
                // it does not submit. Other actions return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etCode.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }

                return false;
            }
        });

        // Tapping the field brings back the cursor that the Done action hid.
        etCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCode.setCursorVisible(true);
            }
        });



        // The soft input mode is set on the window before the dialog shows, so the keyboard opens
        // with etCode already focused.
        showKeyboard();
        mDialog.setContentView(dialogView);
    }

    private void showKeyboard() {
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
    }
    private void showDialog(String message) {
        alertDialog = new CustomAlertDialog(mContext, alertText, message);
        alertDialog.show();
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
     * This overload lets callers pass styled text; the String version below sets plain text.
     */
    public void setMessage(SpannableString message) {
        tvDialogBody.setText(message);
    }

    public void setMessage(String message) {
        tvDialogBody.setText(message);
    }



    public void setSelectMoneyEventListener(SelectMoneyEventListener selectMoneyEventListener) {
        this.selectMoneyEventListener = selectMoneyEventListener;
    }
}
