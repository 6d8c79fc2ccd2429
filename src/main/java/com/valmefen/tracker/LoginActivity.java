/*
 * Login screen for the tracker app. On create it asks for phone-state and call permissions if
 * phone state is not granted, and restarts itself once that is granted. The login button checks
 * connectivity and then validates the fields before loginReq. loginReq encrypts the credentials,
 * posts them through LoginController and, on a successful callback, writes the session and
 * map-filter preferences before moving to MainActivity. The userName and password fields are
 * shared between validation and the callback, so getValidate must run before loginReq.
 */
package com.valmefen.tracker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import common.ApiCallBack;

import controller.LoginController;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import utility.AES1;
import utility.ConnectionDetection;
import utility.Constants;
import utility.PreferenceManagerUtil;
import utility.Util;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * carrying this same value.
     */
    private static final int PERMISSION_REQ_CODE = 112;
    /**
     * Read only by hideNetGone, which cancels it when it is non-null.
     */
    AlertDialog alertDialog;

    Button btnLogin;
    LinearLayout lnCallUs;
    CardView crdLogin;

    TextInputEditText textInputEditTextUserName, textInputEditTextPassword;
    TextInputLayout textInputLayoutUserName, textInputLayoutPassword;
    /**
     * A new dialog is made on each login attempt and cancelled by whichever callback ends that
     * attempt.
     */
    ProgressDialog progressDialog = null;

    /**
     * Filled by getValidate from the trimmed inputs, then read by loginReq and its success
     * callback.
     */
    String userName, password ,url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        lnCallUs = findViewById(R.id.lnCallUs);

        crdLogin=findViewById(R.id.crdLogin);

        crdLogin.setBackgroundResource(R.drawable.bg_login_card);

        // Only READ_PHONE_STATE decides whether to ask, even though four permissions are requested
        // below.
        boolean phoneStateGranted = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneStateGranted = true;
        } else {
            phoneStateGranted = false;

        }

        if (!phoneStateGranted) {

            // The order of this array matters: onRequestPermissionsResult reads index 3, which is
            // READ_PHONE_STATE.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQ_CODE);

        }

        btnLogin = findViewById(R.id.btnlogin);
        textInputEditTextUserName = findViewById(R.id.textInputEditTextUserName);
        textInputEditTextPassword = findViewById(R.id.textInputEditTextPassword);
        textInputLayoutUserName = findViewById(R.id.textInputLayoutUserName);
        textInputLayoutPassword = findViewById(R.id.textInputLayoutPassword);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When offline, the no-internet dialog is shown and nothing is validated or sent;
                // when online, a failed validation stops before any request.
                if (ConnectionDetection.isOnline(LoginActivity.this)) {
                    if (getValidate()) {
                        try {
                            loginReq();

                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        showNetGone(LoginActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        lnCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without the call permission the dialer opens with the number instead.
                Intent intent = new Intent(Util.callAction(LoginActivity.this));
                intent.setData(Uri.parse("tel:5550100100"));
                startActivity(intent);

            }
        });
    }

    /**
     * Returns false at the first empty field, so only one error shows at a time. Input is trimmed
     * first, so a username of "   " becomes "" and fails. The username error goes on its
     * TextInputLayout, but the password error goes on the edit text itself.
     */
    private boolean getValidate() {
        userName = textInputEditTextUserName.getText().toString().trim();
        password = textInputEditTextPassword.getText().toString().trim();
        if (userName.equalsIgnoreCase("")) {
            textInputLayoutUserName.setError(getResources().getString(R.string.err_plz_enter_username));
            return false;
        } else if (password.equalsIgnoreCase("")) {
            textInputEditTextPassword.setError(getResources().getString(R.string.err_plz_enter_password));
            return false;
        }

        return true;
    }

    /**
     * Shows a non-cancellable progress dialog, then encrypts both credentials with AES1 and sends
     * them as the "username" and "password" JSON fields. The result arrives later through the
     * ApiCallBack, which either saves the session and opens MainActivity or shows an error toast.
     */
    private void loginReq() throws InvalidKeySpecException, NoSuchAlgorithmException {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Log.d("username","=>"+userName);
        // Encrypted copies are sent; the plain fields stay for storing after login.
        String encryptedUserName = null;
        String encryptedPassword = null;
        // If encryption throws, the exception is printed, the matching value stays null, and the
        // request is still built and sent.
        try {
            encryptedUserName=AES1.getInstance().encrypt(userName);
            encryptedPassword=AES1.getInstance().encrypt(password);
            Log.d("uName","username=>"+encryptedUserName);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        url = Constants.BASE_URL;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username",encryptedUserName);
            jsonObject.put("password",encryptedPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginController loginController=new LoginController();
        try {

            // The callback is an anonymous class, so it uses this activity as its Context and
            // reads userName after the request returns.
            loginController.callUpdateUserDetailsApi(LoginActivity.this, jsonObject, new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject response) {

                    // Only a non-null response logs the user in; a null one does nothing here.
                    if (response!=null)
                    {
                        try {
                            // The writes run in order, and the getString calls throw JSONException
                            // when a key is absent. For example, if "serverip" is missing, the id,
                            // username and password are already saved, but that key and every
                            // later write are skipped. Navigation to MainActivity still happens
                            // after the catch.
                            PreferenceManagerUtil.setIsLogin(LoginActivity.this, "true");
                            PreferenceManagerUtil.setMoving(LoginActivity.this, "moving");
                            PreferenceManagerUtil.setStoped(LoginActivity.this, "stoped");
                            PreferenceManagerUtil.setIdle(LoginActivity.this, "idle");
                            PreferenceManagerUtil.setOSpeed(LoginActivity.this, "oSpeed");
                            PreferenceManagerUtil.setSyncTime(LoginActivity.this, "60000");
                            PreferenceManagerUtil.setTracking(LoginActivity.this, "tracking");
                            PreferenceManagerUtil.setID(LoginActivity.this, "" + response.getString("id"));
                            PreferenceManagerUtil.setUserName(LoginActivity.this, "" + userName);
                            // Reads the password field again instead of the password field set by
                            // getValidate; both are trimmed and match unless the text was edited
                            // while the request was pending.
                            PreferenceManagerUtil.setPassword(LoginActivity.this, "" + textInputEditTextPassword.getEditableText().toString().trim());
                            PreferenceManagerUtil.setServerIp(LoginActivity.this, "" + response.getString("serverip"));
                            PreferenceManagerUtil.setTotalDevice(LoginActivity.this, "" + response.getString("totaldevices"));
                            PreferenceManagerUtil.setUserCode(LoginActivity.this, "" + response.getString("user_code"));
                            PreferenceManagerUtil.setMapViewMoving(LoginActivity.this, "true");
                            PreferenceManagerUtil.setMapViewStoped(LoginActivity.this, "true");
                            PreferenceManagerUtil.setMapViewIdle(LoginActivity.this, "true");
                            PreferenceManagerUtil.setMapViewOverspeed(LoginActivity.this, "true");
                            PreferenceManagerUtil.setSyncTime(LoginActivity.this, "60000");
                            PreferenceManagerUtil.setTracking(LoginActivity.this, "tracking");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The "from" extra set to "login" tells MainActivity which screen started
                        // it.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("from", "login");
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so back from
                        // MainActivity does not return here.
                        finish();
                        progressDialog.cancel();

                    }
                }

                @Override
                public void onError(String error) {

                    // Every failure shows the same "Invalid credentials" toast whatever the error
                    // string says; the string itself goes only to the log.
                    Log.e("LoginAPIError","=>"+error);
                    Toast.makeText(LoginActivity.this, "Invalid credentials..!", Toast.LENGTH_SHORT).show();
                    try {
                        // The try guards against cancel throwing if the dialog can no longer be
                        // dismissed.
                        progressDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The restart follows READ_PHONE_STATE, the last one asked for and the one onCreate checks.
        if (requestCode == PERMISSION_REQ_CODE && grantResults.length > 3 && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            // Finishing and starting a fresh instance reruns onCreate, which now sees the
            // permission granted and skips the request.
            this.finish();
            this.startActivity(new Intent(this, LoginActivity.class));
        }

    }

    /**
     * Builds and shows the no-internet alert with a custom theme wrapped around the given context,
     * plus a title, message and icon from resources.
     */
    public void showNetGone(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_internet_dialog, null);

        AlertDialog.Builder alertC = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertC.setTitle(getResources().getString(R.string.no_internet))
                .setMessage(getResources().getString(R.string.turn_on_inteernet))
                .setIcon(R.mipmap.img_no_internet)
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Ok button only cancels the dialog, leaving the user on the login
                        // screen to try again.
                        dialog.cancel();
                    }
                })
                .create().show();

    }

    /**
     * Safe to call when no dialog was ever assigned, because of the null check.
     */
    public void hideNetGone() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

}
