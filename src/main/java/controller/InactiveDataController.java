/*
 * Forwards the caller's JSON to GetInactiveData through PostRequest; the raw reply, or "error" on
 * failure, arrives in apiCallBack.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class InactiveDataController {
    public void callInactivedata(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetInactiveData", jsonObject, apiCallBack);
    }
}
