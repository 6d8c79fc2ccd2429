/*
 * Sends the notification-settings calls to the server: it reads the status for a device, reads the
 * details for a user, and saves the per-event flags. Each method first reads its required keys
 * from the caller's jsonObject. It then builds a Volley StringRequest that POSTs a JSON body to
 * Constants.BASE_URL plus an endpoint name, and queues it with a 30 second timeout and one retry.
 * Volley asks for the body after queuing, and the body is rebuilt from jsonObject at that point,
 * so the caller must keep the keys in place until the request is sent. A reply reaches
 * apiCallBack.onSuccess as the raw string, while failures are only printed.
 */
package controller;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valmefen.tracker.MyApplication;

import common.APICallback1;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Constants;

public class SettingController {
    /**
     * Asks for the notification status of one device. jsonObject must hold deviceid, username and
     * password. The method returns once the request is queued, and the reply arrives later through
     * apiCallBack.
     */
    public void callGetNotificationStatus(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        // Every call uses the app's one shared RequestQueue.
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        JSONObject object= new JSONObject();
        // getString throws JSONException out of this method when a key is absent. A call missing
        // deviceid, username or password is therefore never queued, and the catch in getBody is
        // not reached for these keys unless jsonObject changes in between.
        object.put("deviceid",jsonObject.getString("deviceid"));
        object.put("username",jsonObject.getString("username"));
        object.put("password",jsonObject.getString("password"));
        object.toString();

        String myURl = Constants.BASE_URL + "GetNotificationStatus";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("vehicleSummaryDetails", "=>" + result);
                try {
                    // onSuccess can throw the two checked security exceptions caught below. If it
                    // does, the exception is only printed and nothing else is reported.
                    apiCallBack.onSuccess(result);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout after the retry, or an HTTP error status, ends here. The failure is
                // printed and apiCallBack is not called, so the caller hears nothing on this path.
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    rawParameters.put("deviceid", jsonObject.getString("deviceid"));
                    rawParameters.put("username", jsonObject.getString("username"));
                    rawParameters.put("password", jsonObject.getString("password"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return new JSONObject(rawParameters).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Replaces Volley's default form-encoded content type so the body is sent as JSON.
                return "application/json";
            }
        };

        // The arguments are a 30000 ms timeout, one retry and a backoff multiplier of 1.0. After a
        // failed attempt Volley adds timeout × multiplier to the timeout, so the retry waits 30000
        // + 30000 = 60000 ms, and the error listener runs after about 90 seconds in the worst
        // case.
        request.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Follows the same flow as callGetNotificationStatus, but the keys are userid, username and
     * password and the endpoint is GetNotificationDetail.
     */
    public void callGetNotificationDetail(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        RequestQueue requestQueue = MyApplication.getRequestQueue();

        JSONObject object= new JSONObject();
        object.put("userid",jsonObject.getString("userid"));
         object.put("username",jsonObject.getString("username"));
        object.put("password",jsonObject.getString("password"));
        object.toString();

        String myURl = Constants.BASE_URL + "GetNotificationDetail";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("ntDetails", "=>" + result);
                try {
                    apiCallBack.onSuccess(result);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    rawParameters.put("userid",jsonObject.getString("userid"));
                     rawParameters.put("username", jsonObject.getString("username"));
                    rawParameters.put("password", jsonObject.getString("password"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new JSONObject(rawParameters).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Saves one device's notification flags. jsonObject must hold deviceid, the twelve event keys
     * IGNON through AC, username and password. Every value is sent as a string, so a boolean true
     * in the input goes out as "true".
     */
    public void callSaveNotification(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        RequestQueue requestQueue = MyApplication.getRequestQueue();

        JSONObject object= new JSONObject();
        // All fifteen keys are read here before queuing, so one missing key aborts the call with
        // JSONException and no partial settings are sent.
        object.put("deviceid",jsonObject.getString("deviceid"));
        object.put("IGNON",jsonObject.getString("IGNON"));
        object.put("IGNOFF",jsonObject.getString("IGNOFF"));
        object.put("SOS",jsonObject.getString("SOS"));
        object.put("OVERSPEED",jsonObject.getString("OVERSPEED"));
        object.put("POWERCUT",jsonObject.getString("POWERCUT"));
        object.put("OVERSTOP",jsonObject.getString("OVERSTOP"));
        object.put("OVERIDLE",jsonObject.getString("OVERIDLE"));
        object.put("VPSSTART",jsonObject.getString("VPSSTART"));
        object.put("VPSSTOP",jsonObject.getString("VPSSTOP"));
        object.put("GPS",jsonObject.getString("GPS"));
        object.put("GEOFENCE",jsonObject.getString("GEOFENCE"));
        object.put("AC",jsonObject.getString("AC"));
        object.put("username",jsonObject.getString("username"));
        object.put("password",jsonObject.getString("password"));
        object.toString();

        // The keys put in getBody below must stay the same as the ones read above. Otherwise the
        // server receives a set of keys different from the one that was checked.
        String myURl = Constants.BASE_URL + "SaveNotificationStatus";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("saveNotificationSetting", "=>" + result);
                try {
                    apiCallBack.onSuccess(result);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    rawParameters.put("deviceid",jsonObject.getString("deviceid"));
                     rawParameters.put("IGNON", jsonObject.getString("IGNON"));
                    rawParameters.put("IGNOFF", jsonObject.getString("IGNOFF"));
                    rawParameters.put("SOS", jsonObject.getString("SOS"));
                    rawParameters.put("OVERSPEED",jsonObject.getString("OVERSPEED"));
                     rawParameters.put("POWERCUT", jsonObject.getString("POWERCUT"));
                    rawParameters.put("OVERSTOP", jsonObject.getString("OVERSTOP"));
                    rawParameters.put("OVERIDLE", jsonObject.getString("OVERIDLE"));
                    rawParameters.put("VPSSTART",jsonObject.getString("VPSSTART"));
                     rawParameters.put("VPSSTOP", jsonObject.getString("VPSSTOP"));
                    rawParameters.put("GPS", jsonObject.getString("GPS"));
                    rawParameters.put("GEOFENCE", jsonObject.getString("GEOFENCE"));
                    rawParameters.put("AC",jsonObject.getString("AC"));
                    rawParameters.put("username",jsonObject.getString("username"));
                    rawParameters.put("password",jsonObject.getString("password"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return new JSONObject(rawParameters).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }
}
