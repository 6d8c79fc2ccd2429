/*
 * Posts the caller's JSON unchanged to GetMileageSummaryData through PostRequest; the raw reply or
 * "error" reaches apiCallBack later.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class MilageSummaryController {
    public void callMillageSummaryData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetMileageSummaryData", jsonObject, apiCallBack);
    }
}
