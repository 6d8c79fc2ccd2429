/*
 * Each method posts the caller's JSON unchanged to its own endpoint through PostRequest: report
 * types, all devices, report data, summary report data and device km info. None of them waits for
 * a reply; each raw body, or "error" after a failed request, arrives in the apiCallBack passed
 * with it, so a screen issuing several calls matches replies by callback, not by arrival order.
 */
package controller;

import android.app.Activity;

import common.APICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportController {
    public void callReportTypeData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetReportType", jsonObject, apiCallBack);
    }

    public void callAlldeviceList(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetAllDeviceList", jsonObject, apiCallBack);
    }

    public void callReportData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetReportData", jsonObject, apiCallBack);
    }

    public void callSummaryReportData(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetSummaryReportData", jsonObject, apiCallBack);
    }

    public void callDeviceKmInfo(Activity activity, JSONObject jsonObject, APICallback1 apiCallBack) throws JSONException {
        PostRequest.post("GetDeviceKmInfo", jsonObject, apiCallBack);
    }
}
