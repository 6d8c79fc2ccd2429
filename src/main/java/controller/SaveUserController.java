/*
 * Posts the caller's JSON unchanged to SaveUser through PostRequest; the raw reply reaches
 * apiCallBack later.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserController {
    public void callSaveUser(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("SaveUser", jsonObject, apiCallBack);
    }
}
