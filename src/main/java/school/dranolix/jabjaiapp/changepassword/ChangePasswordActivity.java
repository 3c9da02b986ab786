/*
 * Lets a signed-in user set a new password. The two entered fields are checked locally. A request
 * URL is then built from the new password and the stored token, user ID and school ID, and sent
 * through a shared Volley queue. The resDesc field of the JSON reply chooses the outcome: on
 * "Success" the returned token and the new password are saved to the local SQLite user table, and
 * a dialog whose OK button signs the user out and opens the login screen is shown. All display
 * strings are loaded in Thai or English before any view gets its hint or label.
 */
package school.dranolix.jabjaiapp.changepassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.urbanairship.UAirship;

import java.util.Set;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.badger.BadgerManager;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.database.UserSQLiteHelper;
import school.dranolix.jabjaiapp.dialog.LoginAlertDialog;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * The text fields below are filled by loadStringTH or loadStringEN. If the saved language matches
 * neither branch, none of them is set.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    // EditText => new password
    private EditText etnewPassword;

    // EditText => confirm new password
    private EditText etconfirmnewPassword;

    // user input : new password
    private String newpassword;

    // user input : confirm new password
    private String confirmnewpassword;

    // button => Login & Cancel
    private Button okButton, cancelButton;

    // alert dialog => error
    private LoginAlertDialog loginAlertDialog;

    // label login and cancel
    private String confirmText,cancelText;

    // hint new password and confirm new password
    private String hintnewPassword,hintconfirmnewPassword;

    // image view
    private ImageView img,imgzoom;

    // string => please wait its changing password......

    private String pleaseWaitChangePasswordText;

    // string => alert

    private String alertText;

    // string => connection failed
    private String connectionFailedText;

    // string => success

    private String successText;

    /**
     * Shown when the two entries differ, not for a server reply.
     */
    private String incorrectPassword;

    /**
     * Shown when either entry has fewer than six characters.
     */
    private String lessthansix;

    /**
     * Shown when the server answers "Same Password".
     */
    private String cannotusePassword;

    /**
     * Shown for the server reply "Not Change Password", and also when the server reports success
     * but the local database update returns false.
     */
    private String cannotchangePassword;

    /**
     * Prompts shown when the first or the second field is left empty.
     */
    private String setNewPasswordText,setConfirmNewPasswordText;

    /**
     * Kept in a field so showSuccessDialog can dismiss an earlier instance before making a new
     * one, and so the OK callback can reach the dialog it belongs to.
     */
    private AlertChangePasswordDialog alertChangePasswordDialog;

    // request queue for volley

    private RequestQueue mQueue;

    // progress dialog
    private ProgressDialog progress;

    // user sqlite Helper
    private UserSQLiteHelper userSQLiteHelper;

    // real url
    String BaseURLReal = "https://beta-api.example/api/user/password/change?";

    // demo url
    String BaseURLTEST = "https://api.example/api/user/password/change?";



    /**
     * Picks the string set from the saved language. This must run before onCreate applies hints
     * and labels, or those calls would receive null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH ){
            loadStringTH(); }
        else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN ){
            loadStringEN(); }
    }

    private void loadStringEN() {
        hintnewPassword = getString(R.string.new_password_eng);
        hintconfirmnewPassword = getString(R.string.confirm_new_password_eng);
        confirmText = getString(R.string.ok_title_eng);
        cancelText = getString(R.string.cancel_title_eng);
        // Some messages here are literals rather than resources, so their text lives only in this
        // method and its Thai counterpart.
        pleaseWaitChangePasswordText = "Please Wait......";
        alertText = getString(R.string.alert_eng);
        connectionFailedText = getString(R.string.connection_failed_eng);
        successText = getString(R.string.success_eng);
        incorrectPassword = "Your Password is not correct.";
        lessthansix = "Your password less than 6 characters.";
        cannotusePassword = "You can't use the old password.";
        cannotchangePassword = "You can't change password";
        setNewPasswordText = "Please fill new password";
        setConfirmNewPasswordText = "Please fill confirm new password";
    }

    private void loadStringTH() {
        hintnewPassword = getString(R.string.new_password);
        hintconfirmnewPassword = getString(R.string.confirm_new_password);
        confirmText = getString(R.string.ok_title);
        cancelText = getString(R.string.cancel_title);
        pleaseWaitChangePasswordText = "กรุณารอสักครู่......";
        alertText = getString(R.string.alert);
        connectionFailedText = getString(R.string.connection_failed);
        successText  = getString(R.string.success);
        incorrectPassword = "รหัสผ่านของท่านไม่ถูกต้อง";
        lessthansix = "รหัสผ่านของท่านน้อยกว่า 6 ตัว";
        cannotusePassword = "คุณไม่สามารถใช้รหัสผ่านเดิมได้";
        cannotchangePassword = "คุณไม่สามารถเปลียนรหัสผ่านได้";
        setNewPasswordText = "กรุณากรอกรหัสผ่านใหม่";
        setConfirmNewPasswordText = "กรุณากรอกยืนยันรหัสผ่านใหม่";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_change_password);

        loadStringResource();
         // Used only after a successful server reply, to store the new password and token.
         userSQLiteHelper = new UserSQLiteHelper(this);

        img = (ImageView) findViewById(R.id.img_logo);
        imgzoom = (ImageView) findViewById(R.id.img_logotest);
        etnewPassword = (EditText) findViewById(R.id.etNewPassword);
        etconfirmnewPassword = (EditText) findViewById(R.id.etConfirmNewPassword);
        okButton = (Button) findViewById(R.id.btnLogin);
        cancelButton = (Button) findViewById(R.id.btnsignup);

        etnewPassword.setHint(hintnewPassword);
        etconfirmnewPassword.setHint(hintconfirmnewPassword);
        okButton.setText(confirmText);
        cancelButton.setText(cancelText);


        // The queue comes from a shared instance, so requests from this screen run alongside those
        // of other screens.
        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // The dialog cannot be cancelled by the user. It is closed only by the response or error
        // paths of the request.
        progress = new ProgressDialog(this);
        progress.setMessage(pleaseWaitChangePasswordText);
        progress.setIndeterminate(false);
        progress.setCancelable(false);


        final View activityRootView = findViewById(R.id.activity_reset_password);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // The visible frame shrinks when the soft keyboard opens. For example, a
                        // root height of 2000 with a visible frame 1100 tall gives a diff of 900,
                        // which is above 2000 / 4 = 500, so the keyboard branch runs.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                        // IF Height diff is more than 1/4 of "Usable" then the keyboard is showing.
                        if (heightDiff > activityRootView.getRootView().getHeight() / 4) {
                            // While typing, the cancel button is hidden and the alternate logo
                            // replaces the normal one. The else branch restores both.
                            cancelButton.setVisibility(View.INVISIBLE);
                            imgzoom.setVisibility(View.VISIBLE);
                            img.setVisibility(View.INVISIBLE);

                        } else {
                            cancelButton.setVisibility(View.VISIBLE);
                            imgzoom.setVisibility(View.INVISIBLE);
                            img.setVisibility(View.VISIBLE);
                        }
                    }
                });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Both entries are stored in fields rather than locals because
                // performChangePasswordResult later saves confirmnewpassword to the database.
                newpassword = etnewPassword.getText().toString();
                confirmnewpassword = etconfirmnewPassword.getText().toString();
                String token = UserData.getToken(getApplicationContext());
                String userID = UserData.getUserID(getApplicationContext());
                long schoolID = UserData.getSchoolID(getApplicationContext());

                // check for empty text for etnewpassword, return so nothing happens, display alert dialog.
                if (newpassword.length() == 0) {
                    showAlertDialog(setNewPasswordText);
                    return;
                }else if (confirmnewpassword.length() == 0){
                    showAlertDialog(setConfirmNewPasswordText);
                    return;
                }

                // check for etconfirm new password text and new password text that they are 6 chr or not
                else if (confirmnewpassword.length() < 6 || newpassword.length() < 6) {
                    // Reached only when both fields are non-empty. For example, "abc12" (5
                    // characters) with "abc123" stops here, so the length error is reported before
                    // any mismatch.
                    showAlertDialog(lessthansix);
                }

                // check for etconfirm new password text and new password text
                else
                {

                    // String.equals is an exact, case-sensitive match. Only when the entries match
                    // is the request sent.
                    if(confirmnewpassword.equals(newpassword)){

                        String url = NewUrl.getUpdatePassword(confirmnewpassword, token, userID, schoolID);
                        // The progress dialog opens before the request is queued. Both the success
                        // and the error callbacks dismiss it.
                        progress.show();
                        sendLoginRequest(url);

                        // Password and confirm password is the same!
                    } else {
                        showAlertDialog(incorrectPassword);
                     }

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
                // exit change password activity
                finish();

            }
        });
}

    /**
     * Sends a StringRequest built with the URL-only constructor, which Volley sends as GET. Volley
     * delivers both callbacks on the main thread, so they can touch dialogs directly.
     */
    private void sendLoginRequest(String url) {
        StringRequest strReq = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        performChangePasswordResult(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed first so the alert is not left behind a spinner
                // that cannot be cancelled.
                progress.dismiss();
                showAlertDialog(connectionFailedText);
             }

        });

        strReq.setTag(null);
        mQueue.add(strReq);

    }

    /**
     * Any JSON error, missing key or exception from the database update is caught and reported as
     * a connection failure. The progress dialog is dismissed on every path.
     */
    private void performChangePasswordResult(String response) {

        try {
            progress.dismiss();

            // success response
            JSONObject obj = new JSONObject(response);

            // Requires resCode to be present and numeric; otherwise a JSONException sends control
            // to the catch block.
            obj.getInt("resCode".trim());
            String resDesc = obj.getString("resDesc".trim());

            // Matching is exact and case-sensitive. Any other text, such as "Error" or "success",
            // falls through to the default branch and shows the connection failure message.
            switch (resDesc) {
                case "Success": {

                    final String token = obj.getString("token".trim());
                    // The server has already accepted the change here. If the local update returns
                    // false, the user still sees cannotchangePassword.
                    if (userSQLiteHelper.updatePasswordAndToken(confirmnewpassword, token, UserData.getUserID(getApplicationContext())) == true) {

                        showSuccessDialog(successText);

                    } else {
                        showAlertDialog(cannotchangePassword);
                    }

                    break;
                }
                case "Same Password":
                    showAlertDialog(cannotusePassword);
                    break;

                case "Not Change Password":
                    showAlertDialog(cannotchangePassword);
                    break;

                default:
                    showAlertDialog(connectionFailedText);

            }

        } catch (Exception e) {
            progress.dismiss();
             showAlertDialog(connectionFailedText);
            e.printStackTrace();
        }

    }


    /**
     * Builds a new LoginAlertDialog on each call, always with the shared alert title and the given
     * message.
     */
    private void showAlertDialog(String message) {
        loginAlertDialog = new LoginAlertDialog(this, alertText, message);
        loginAlertDialog.show();
    }

    /**
     * Closes any success dialog already open, so at most one is shown at a time.
     */
    private void showSuccessDialog(String message) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }

        alertChangePasswordDialog = new AlertChangePasswordDialog(this, message);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                // Dismissed before signout so the dialog is not left attached to the activity once
                // the login screen starts.
                alertChangePasswordDialog.dismiss();

                // unregister air ship and go to loginactivity
                signout();

            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }


    /**
     * Clears the push identity and local session, then opens LoginActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. If a LoginActivity already exists in the task, every activity above
     * it, this one included, is finished.
     */
    public void signout() {
        UAirship.shared().getNamedUser().setId(null);
        // The current tag set is read first and then passed to removeTags. This removes every tag
        // present at that moment, and apply() commits the edit.
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        UAirship.shared().getPushManager().editTags().removeTags(tags).apply();
        UAirship.shared().getNamedUser().setId(null);
        // Removes the stored token and user ID, so later UserData reads no longer see this
        // session.
        UserData.clearUserData(this);
        new BadgerManager(this).removeBadger();
        Intent intent = new Intent(getApplicationContext(),
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * Only delegates to the default behaviour, which finishes this screen the same way the cancel
     * button does.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }


}
