/*
 * All three methods post the caller's JSON unchanged to the same DriverManager endpoint, so
 * listing, adding and editing differ only in what the caller puts into jsonObject. Each returns
 * once the request is queued, and apiCallBack later gets the raw reply or "error".
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverManagerController {
    public void callDriverData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("DriverManager", jsonObject, apiCallBack);
    }

    public void callAddDriver(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("DriverManager", jsonObject, apiCallBack);
    }

    public void callEditDriver(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("DriverManager", jsonObject, apiCallBack);
    }
}
