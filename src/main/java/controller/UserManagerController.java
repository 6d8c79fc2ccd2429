/*
 * All three methods post the caller's JSON as is to the one UserManager endpoint, so listing,
 * adding and editing users are told apart only by the payload. Each returns at once, and
 * apiCallBack later gets the raw reply or "error".
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManagerController {
    public void callUserData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("UserManager", jsonObject, apiCallBack);
    }

    public void callAddUser(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("UserManager", jsonObject, apiCallBack);
    }

    public void callEditUser(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("UserManager", jsonObject, apiCallBack);
    }
}
