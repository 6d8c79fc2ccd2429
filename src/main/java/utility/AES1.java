/*
 * Encrypts strings with AES/CBC/PKCS5Padding and returns Base64 text. The key is derived once with
 * PBKDF2WithHmacSHA1 from the passphrase and salt constants. It lives in a lazily created single
 * instance, and every call to encrypt reuses it together with the IV constant.
 */
package utility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/** Encrypts the sign-in fields of every request as the server expects: AES/CBC/PKCS5Padding. */
public class AES1 {
    private static final String PASSPHRASE = "VehicleTrackerKey";
    private static final String SALT = "VehicleTrackerSalt";
    private static final int ITERATIONS = 1000;
    private static final String IV = "TrackerInitVectr";
    private static AES1 instance;
    /**
     * Derived once in the constructor and reused by every encrypt call.
     */
    private final SecretKeySpec key;

    private AES1() {
        try {
            // Asks PBKDF2 for a 128-bit output over ITERATIONS rounds, which gives a 16-byte
            // AES-128 key.
            PBEKeySpec spec = new PBEKeySpec(PASSPHRASE.toCharArray(), SALT.getBytes("UTF-8"), ITERATIONS, 128);
            key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e) {
            // Key setup failures become an IllegalStateException. Because instance is then still
            // null, the next getInstance call tries again.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized, so two threads calling this for the first time cannot build two instances.
     */
    public static synchronized AES1 getInstance() {
        if (instance == null) {
            instance = new AES1();
        }
        return instance;
    }

    public String encrypt(String plain) throws NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // A new Cipher is made on every call because Cipher objects keep per-operation state.
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // AES/CBC needs an IV of exactly 16 bytes; an IV of any other length makes init throw
        // InvalidAlgorithmParameterException.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes("UTF-8")));
        // NO_WRAP leaves out line breaks, so the text fits in a single JSON string value. A null
        // plain throws NullPointerException here.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
