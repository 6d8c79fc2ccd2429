/*
 * Posts the caller's JSON unchanged to GetVehicleSummary through PostRequest and returns at once;
 * the raw reply text arrives later in apiCallBack.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetSummaryController {
    public void callVehicleSummaryManager(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetVehicleSummary", jsonObject, apiCallBack);
    }
}
