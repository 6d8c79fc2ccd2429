/*
 * Split callback: onSuccess gets parsed JSON and onError gets the raw text; LoginController feeds
 * it.
 */
package common;

import org.json.JSONObject;

public interface ApiCallBack {
    void onSuccess(JSONObject response);

    void onError(String error);
}
