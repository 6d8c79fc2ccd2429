/*
 * All three methods post the caller's JSON as is to the one LinkManager endpoint, so fetching,
 * adding and toggling a link are told apart only by the payload's contents. Replies come back
 * later as raw text in apiCallBack.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkManagerController {
    public void callLinkData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("LinkManager", jsonObject, apiCallBack);
    }

    public void callAddLink(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("LinkManager", jsonObject, apiCallBack);
    }

    public void callToggleLink(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("LinkManager", jsonObject, apiCallBack);
    }
}
