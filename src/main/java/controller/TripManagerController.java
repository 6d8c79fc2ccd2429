/*
 * Sends the trip-manager and user-manager calls as JSON POST requests on the shared Volley queue.
 * callTripData and callPartyData send the same four fields to GetTripManagerData. callAddTrip
 * sends twenty trip fields to that same endpoint, and callEditUser sends those twenty fields to
 * UserManager. Volley asks for each body after queuing, and the body is read from jsonObject at
 * that point. A key missing then is printed, and the body keeps only the keys put before it.
 * Replies go to apiCallBack.onSuccess as raw strings. In some methods, certain failures are
 * reported as the literal "error" or "error1" instead.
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

public class TripManagerController {
    /**
     * Reads trip data. jsonObject should hold userId, flag, username and password. Nothing here
     * reads those keys before queuing, so a missing key is not reported to the caller; it only
     * shortens the body built in getBody.
     */
    public void callTripData(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        RequestQueue requestQueue = MyApplication.getRequestQueue();


        String myURl = Constants.BASE_URL + "GetTripManagerData";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The full response body is written to logcat under this tag before the callback
                // runs.
                Log.d("TripDataController", "=>" + result);
                try {
                    apiCallBack.onSuccess(result);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                    // If the callback throws InvalidKeySpecException while handling the real
                    // response, it is called again with "error", so one request can reach the
                    // callback twice. If that second call throws NoSuchAlgorithmException, a third
                    // call with "error" follows. A second InvalidKeySpecException is only printed.
                    try {
                        apiCallBack.onSuccess("error");
                    } catch (InvalidKeySpecException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                        try {
                            apiCallBack.onSuccess("error");
                        } catch (InvalidKeySpecException e2) {
                            e2.printStackTrace();
                        } catch (NoSuchAlgorithmException e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // A NoSuchAlgorithmException from the first call leads to one more call with
                    // "error". Any exception from that call is only printed.
                    try {
                        apiCallBack.onSuccess("error");
                    } catch (InvalidKeySpecException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                {
                    try {
                        // A network or HTTP failure, after the 30000 ms attempt and one 60000 ms
                        // retry, is reported as "error1" instead of "error". This lets callers
                        // tell a transport failure apart from an exception thrown by the callback.
                        apiCallBack.onSuccess("error1");
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }
        })

        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is rebuilt on each call Volley makes, e.g.
                // {"userId":"12","flag":"1","username":"u","password":"p"}. If flag were absent,
                // getString would throw after userId was put, and the body would be just
                // {"userId":"12"}, still sent as JSON.
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    rawParameters.put("userId", jsonObject.getString("userId"));
                    rawParameters.put("flag", jsonObject.getString("flag"));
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

        // As in the other controllers, the first attempt gets 30000 ms and the single retry gets
        // 60000 ms before the error listener runs.
        request.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Posts the same four fields as callTripData and differs only in the log tag and in how it
     * reports failures. An exception from the callback is printed without a second call. A
     * transport failure is only printed, so apiCallBack is not called on that path.
     */
    public void callPartyData(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        RequestQueue requestQueue = MyApplication.getRequestQueue();

        // The URL, method and content type match callTripData, so only the body values, such as
        // flag, can make the two calls differ on the server.
        String myURl = Constants.BASE_URL + "GetTripManagerData";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("TripmanagerController", "=>" + result);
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
        })

        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    rawParameters.put("userId", jsonObject.getString("userId"));
                    rawParameters.put("flag", jsonObject.getString("flag"));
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
     * Adds a trip. jsonObject must carry the twenty keys put in getBody below, and each is read
     * with getString, so numbers and booleans are sent as their text.
     */
    public void callAddTrip(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        RequestQueue requestQueue = MyApplication.getRequestQueue();
         String myURl = Constants.BASE_URL + "GetTripManagerData";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("addTripManager", "=>" + result);
                try {
                    apiCallBack.onSuccess(result);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                    // An InvalidKeySpecException from the first callback leads to a second call
                    // with "error". A NoSuchAlgorithmException from that second call leads to a
                    // third call, as in callTripData.
                    try {
                        apiCallBack.onSuccess("error");
                    } catch (InvalidKeySpecException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                        try {
                            apiCallBack.onSuccess("error");
                        } catch (InvalidKeySpecException e2) {
                            e2.printStackTrace();
                        } catch (NoSuchAlgorithmException e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    try {
                        // Here the follow-up value is "error1", whereas callTripData sends "error"
                        // for the same exception.
                        apiCallBack.onSuccess("error1");
                    } catch (InvalidKeySpecException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure is only printed. Unlike in callTripData, the callback
                // receives neither "error" nor "error1".
                error.printStackTrace();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> rawParameters = new HashMap<String, Object>();
                try {
                    // A missing key stops the remaining puts, so every key listed after it is
                    // dropped from the body. For example, without partyId the driver, link, date,
                    // distance, status, route-name and totaleta fields are left out too.
                    rawParameters.put("username", jsonObject.getString("username"));
                    rawParameters.put("password", jsonObject.getString("password"));
                    rawParameters.put("userId", jsonObject.getString("userId"));
                    rawParameters.put("flag", jsonObject.getString("flag"));
                    rawParameters.put("deviceId", jsonObject.getString("deviceId"));
                    rawParameters.put("routeFrom", jsonObject.getString("routeFrom"));
                    rawParameters.put("routeTo", jsonObject.getString("routeTo"));
                    rawParameters.put("partyId", jsonObject.getString("partyId"));
                    rawParameters.put("driverName1", jsonObject.getString("driverName1"));
                    rawParameters.put("driverMobile1", jsonObject.getString("driverMobile1"));
                    rawParameters.put("driverName2", jsonObject.getString("driverName2"));
                    rawParameters.put("driverMobile2", jsonObject.getString("driverMobile2"));
                    rawParameters.put("linkStatus", jsonObject.getString("linkStatus"));
                    rawParameters.put("departuredatetime", jsonObject.getString("departuredatetime"));
                    rawParameters.put("arrivaldatetime", jsonObject.getString("arrivaldatetime"));
                    rawParameters.put("actualarrivaldate", jsonObject.getString("actualarrivaldate"));
                    rawParameters.put("totaldistance", jsonObject.getString("totaldistance"));
                    rawParameters.put("tripstatus", jsonObject.getString("tripstatus"));
                    rawParameters.put("routename", jsonObject.getString("routename"));
                    rawParameters.put("totaleta", jsonObject.getString("totaleta"));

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
     * Posts to the UserManager endpoint with the same twenty fields as callAddTrip's body. An
     * exception from the callback is only printed, and so is a transport failure, so apiCallBack
     * gets no error value from this method.
     */
    public void callEditUser(Activity activity, final JSONObject jsonObject, final APICallback1 apiCallBack) throws JSONException {


        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String myURl = Constants.BASE_URL + "UserManager";
        StringRequest request = new StringRequest(Request.Method.POST, myURl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("editTripmaager", "=>" + result);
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
                    rawParameters.put("username", jsonObject.getString("username"));
                    rawParameters.put("password", jsonObject.getString("password"));
                    rawParameters.put("userId", jsonObject.getString("userId"));
                    rawParameters.put("flag", jsonObject.getString("flag"));
                    rawParameters.put("deviceId", jsonObject.getString("deviceId"));
                    rawParameters.put("routeFrom", jsonObject.getString("routeFrom"));
                    rawParameters.put("routeTo", jsonObject.getString("routeTo"));
                    rawParameters.put("partyId", jsonObject.getString("partyId"));
                    rawParameters.put("driverName1", jsonObject.getString("driverName1"));
                    rawParameters.put("driverMobile1", jsonObject.getString("driverMobile1"));
                    rawParameters.put("driverName2", jsonObject.getString("driverName2"));
                    rawParameters.put("driverMobile2", jsonObject.getString("driverMobile2"));
                    rawParameters.put("linkStatus", jsonObject.getString("linkStatus"));
                    rawParameters.put("departuredatetime", jsonObject.getString("departuredatetime"));
                    rawParameters.put("arrivaldatetime", jsonObject.getString("arrivaldatetime"));
                    rawParameters.put("actualarrivaldate", jsonObject.getString("actualarrivaldate"));
                    rawParameters.put("totaldistance", jsonObject.getString("totaldistance"));
                    rawParameters.put("tripstatus", jsonObject.getString("tripstatus"));
                    rawParameters.put("routename", jsonObject.getString("routename"));
                    rawParameters.put("totaleta", jsonObject.getString("totaleta"));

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
