/*
 * Gets its queue from MyApplication, so the Application must already exist, then builds a
 * StringRequest whose getBody and getBodyContentType overrides send jsonObject as JSON. Both
 * listeners go through deliver, so success and failure reach the same onSuccess, which Volley's
 * default queue calls on the main thread.
 */
package controller;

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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Constants;

// Shared by the controllers: posts every key of jsonObject to BASE_URL + endpoint; the raw body,
// or "error" on a network error, goes to apiCallBack.
class PostRequest {
    static void post(String endpoint, final JSONObject jsonObject, final APICallback1 apiCallBack) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        // No separator is inserted here, so any slash between the base and the endpoint has to be
        // part of BASE_URL already.
        String myURl = Constants.BASE_URL + endpoint;
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                deliver(apiCallBack, result);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The error's own status and body are dropped; callers see only the literal
                // "error" and must tell it apart from a real reply by its value.
                deliver(apiCallBack, "error");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Built when Volley sends the request, so jsonObject is read then and not when
                // post is called; getString turns each value into text, so {"id":5} goes out as
                // {"id":"5"}.
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        rawParameters.put(key, jsonObject.getString(key));
                    }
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

        // A 30 s timeout with one retry; Volley grows the timeout by the multiplier, so the retry
        // waits 30000 + 30000 × 1.0 = 60000 ms, about 90 s in all before "error".
        request.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Catches only the two checked exceptions APICallback1 declares, and prints and drops them.
     */
    private static void deliver(APICallback1 apiCallBack, String result) {
        try {
            apiCallBack.onSuccess(result);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
