/*
 * Wraps the Login post so callers get a parsed JSONObject instead of raw text, and picks the
 * success or error path by inspecting the reply.
 */
package controller;

import android.app.Activity;

import common.APICallback1;
import common.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /** Hands the login object to onSuccess when it holds the user's id; anything else goes to onError. */
    public void callUpdateUserDetailsApi(Activity activity, JSONObject jsonObject, final ApiCallBack apiCallBack) throws JSONException {
        PostRequest.post("Login", jsonObject, new APICallback1() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The "error" string that PostRequest passes after a network failure is not
                    // JSON, so it throws here and ends up in onError, as does any other non-JSON
                    // body.
                    JSONObject response = new JSONObject(result);
                    if (response.has("id")) {
                        apiCallBack.onSuccess(response);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiCallBack.onError(result);
            }
        });
    }
}
