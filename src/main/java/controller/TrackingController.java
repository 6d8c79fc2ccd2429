/*
 * Fetches the active-device list for a user by POSTing username and password as JSON to the
 * GetActiveDeviceList endpoint on the shared Volley queue. apiCallBack receives the raw body only
 * when it parses as a JSON array. When the request fails, it receives the literal "error" instead.
 * A body that is not an array produces no callback at all.
 */
package controller;

import android.app.Activity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Constants;

public class TrackingController {
    public void callGetActivatedDevice(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {
        // Everything up to queuing sits inside this try. A missing username or password, or any
        // other exception, is printed and the method returns without sending, so the declared
        // JSONException never leaves it.
        try {
            RequestQueue requestQueue = MyApplication.getRequestQueue();


            JSONObject object = new JSONObject();
            object.put("username", jsonObject.getString("username"));
            object.put("password", jsonObject.getString("password"));

            String myURl = Constants.BASE_URL + "GetActiveDeviceList";
            StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try
                    {
                        // only pass the response on if it parses as a JSON array
                        new JSONArray(result);
                        apiCallBack.onSuccess(result);
                    } catch (JSONException e) {
                        // A body that is an object or plain text, e.g. {"msg":"x"}, lands here,
                        // and apiCallBack is not called.
                        e.printStackTrace();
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
                    try {
                        // A network or HTTP failure, after the 30000 ms attempt and one 60000 ms
                        // retry, is reported through onSuccess as the literal "error". Callers
                        // must check for that text before parsing.
                        apiCallBack.onSuccess("error");
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    Map<String, Object> rawParameters = new HashMap<String, Object>();
                    try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
