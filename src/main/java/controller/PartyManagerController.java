/*
 * Both methods post the caller's JSON unchanged to the single PartyManager endpoint, so fetching
 * and adding differ only in the payload; apiCallBack gets the raw reply later.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyManagerController {
    public void callPartyData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("PartyManager", jsonObject, apiCallBack);
    }

    public void callAddParty(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("PartyManager", jsonObject, apiCallBack);
    }
}
