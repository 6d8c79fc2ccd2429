/*
 * Static helpers that do not depend on each other: AES encryption and decryption of strings or raw
 * bytes, queueing the refresh job with JobScheduler, picking a call intent action by permission,
 * one-button alert dialogs, and capitalized device labels built from Build fields. Only
 * getDevicePlatform and getDeviceName share a helper, capitalize.
 */
package utility;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.valmefen.tracker.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Util {
    Context context;
    /**
     * Encodes the message as UTF-8 and encrypts it in a single doFinal. The padded output is a
     * whole number of 16-byte blocks: a 5-byte message gives 16 bytes, and a 16-byte message gives
     * 32 because padding always adds at least one byte.
     */
    public static byte[] encryptMsg(String message, SecretKey secret)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        /* Encrypt the message. */
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        return cipher.doFinal(message.getBytes("UTF-8"));
    }

    /**
     * Reverses encryptMsg with the same key and decodes the result as UTF-8. A wrong key or
     * altered bytes usually show up as BadPaddingException.
     */
    public static String decryptMsg(byte[] cipherText, SecretKey secret)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException,
            UnsupportedEncodingException {
        /* Decrypt the message. */
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        return new String(cipher.doFinal(cipherText), "UTF-8");
    }

    /**
     * The key array must be 16, 24 or 32 bytes long, or init throws InvalidKeyException. Plain
     * "AES" takes the provider's default mode and padding, so decrypt must run with the same
     * default.
     */
    public static byte[] encrypt(final byte[] keyBytes, final byte[] clear)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    public static byte[] decrypt(final byte[] keyBytes, final byte[] encrypted)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Queues RefreshService under job id 0. Scheduling again with the same id replaces the pending
     * job, so repeated broadcasts leave one job rather than several.
     */
    public static void scheduleJob(Context context) {
        ComponentName serviceName = new ComponentName(context, RefreshService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceName);
        // The job runs no sooner than 45 s after scheduling. The 60 s override deadline lets it
        // run then even if the idle and unmetered-network conditions are still unmet.
        builder.setMinimumLatency(45000);
        builder.setRequiresDeviceIdle(true);
        builder.setOverrideDeadline(60 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The result code of schedule is not checked. The log line is written whether or not the
        // job was accepted.
        jobScheduler.schedule(builder.build());
        Log.d("TAG", "Job Scheduled");
    }

    /** A call button's action: a direct call with CALL_PHONE granted, otherwise the dialer with the number. */
    public static String callAction(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
    }

    /**
     * One-button dialog whose button only cancels it. The context must be able to host a window,
     * such as an Activity, and the androidx builder expects an AppCompat theme.
     */
    public static void simpleAlertDialog(Context context, String positiveBtnTxt, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle(title).setPositiveButton(positiveBtnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static String getDevicePlatform() {
        // With SDK 30 this gives " API-30". The leading space is kept, and capitalize leaves the
        // already upper-case A as it is.
        return capitalize(" API-" + Build.VERSION.SDK_INT);
    }

    /**
     * Example: manufacturer "vendor", model "m1", brand "vendor", release "13" give "m1 vendor
     * (13)". That does not start with "vendor" (the check is case-sensitive), so the result is
     * "Vendor m1 vendor (13)". Only the manufacturer is capitalized in that branch.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String devicename = Build.MODEL + " " + Build.BRAND + " (" + Build.VERSION.RELEASE + ")";
        if (devicename.startsWith(manufacturer)) {
            return capitalize(devicename);
        } else {
            return capitalize(manufacturer) + " " + devicename;
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace character. Non-letters
     * do not reset the flag, so "x 1a" becomes "X 1A". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }



    public static void showNetGone(Context context) {
        LayoutInflater.from(context).inflate(R.layout.no_internet_dialog, null);
        // The dialog is themed through a wrapper with AlertDialogCustom, and its Ok button only
        // cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("No Internet!")
                .setMessage("Please Turn On The Internet")
                .setIcon(R.mipmap.img_no_internet)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
