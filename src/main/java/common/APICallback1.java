/*
 * Receives a request's raw response text; PostRequest catches and prints the two checked
 * exceptions onSuccess declares.
 */
package common;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public interface APICallback1 {
    void onSuccess(String result) throws InvalidKeySpecException, NoSuchAlgorithmException;
}
