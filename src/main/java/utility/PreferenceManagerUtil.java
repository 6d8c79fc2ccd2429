/*
 * Stores small app values, mostly strings, in Android SharedPreferences files opened in private
 * mode, using pairs of static setters and getters. Each pair names one preference file and one
 * key. Most pairs have a file of their own, several reuse the key "login" in different files, and
 * the "LoginPreferences" file holds ten separate keys. Setters write through an editor with apply,
 * so the next getter in the same process sees the new value at once while the disk write finishes
 * later. Getters return "" (or 0 for the cart count) when nothing is stored, and no call order is
 * needed because every method opens its own file.
 */
package utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import static android.content.Context.MODE_PRIVATE;

public class PreferenceManagerUtil {

    /**
     * Holds whichever preferences file the most recent call opened. Every method reassigns it
     * before using it, so its earlier value never affects a result and it carries nothing from one
     * call to the next.
     */
    private static SharedPreferences sharedpreferences;

    /**
     * Writes key "login" in the "idle" file, which is the same file and key that setIdle writes.
     * So setIdeal and setIdle overwrite each other, and getIdeal and getIdle return the same
     * value.
     */
    public static void setIdeal(Context ctx, String login) {
        sharedpreferences = ctx.getSharedPreferences("idle", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("login", login);
        // apply updates the in-memory copy immediately and queues the disk write without reporting
        // failure. A null login removes the key, so getIdeal then returns "".
        editor.apply();
    }

    /**
     * Returns "" when nothing is stored, so an unset value and a stored empty string cannot be
     * told apart.
     */
    public static String getIdeal(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("idle", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * Stores under "fcmid" in the shared "LoginPreferences" file, which also holds nine other keys
     * written by the setters below. Each setter there changes only its own key and leaves the
     * others as they are.
     */
    public static void setFcmID(Context ctx, String fcmId) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("fcmid", fcmId);
        editor.apply();
    }

    /**
     * Returns "" until setFcmID has stored a value, and again after a null has been stored.
     */
    public static String getFcmId(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("fcmid", "");
    }
    /**
     * Like every setter on "LoginPreferences", this edits one key in place. Setting the user id
     * does not reset the email, mobile or cart count stored beside it.
     */
    public static void setUserId(Context ctx, String userId) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("userid", userId);
        editor.apply();
    }
    public static String getUserId(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("userid", "");
    }

    public static void setEmailId(Context ctx, String emailId) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("emailid", emailId);
        editor.apply();
    }

    public static String getEmailId(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("emailid", "");
    }
    public static void setMobile(Context ctx, String mobile) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("mobile", mobile);
        editor.apply();
    }
    public static String getMobile(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("mobile", "");
    }

    public static void setImage(Context ctx, String image) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("image", image);
        editor.apply();
    }

    public static String getImage(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("image", "");
    }
    /**
     * The key is "Name" with a capital N. Keys are case-sensitive, so a read of "name" from this
     * file would not find this value.
     */
    public static void setName(Context ctx, String name) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("Name", name);
        editor.apply();
    }

    public static String getName(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("Name", "");
    }
    public static void setLoginFrom(Context ctx, String loginFrom) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("loginfrom", loginFrom);
        editor.apply();
    }

    public static String getLoginFrom(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("loginfrom", "");
    }
    /**
     * The string is stored whole, as passed. SharedPreferences loads the entire file into memory
     * when it is opened, so a long string here is read in along with every other
     * "LoginPreferences" key.
     */
    public static void setCategoryResponse(Context ctx, String categoryResponse) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("CategoryResponse", categoryResponse);
        editor.apply();
    }

    public static String getCategoryResponse(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("CategoryResponse", "");
    }
    /**
     * Stored with putInt, so this key holds an int. getCartCount reads it with getInt, and a
     * string written under "cartcount" would make that getInt throw ClassCastException.
     */
    public static void setCartCount(Context ctx, int cartCount) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putInt("cartcount", cartCount);
        editor.apply();
    }

    public static int getCartCount(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        // Defaults to 0, not "". A fresh install therefore reports an empty cart.
        return sharedpreferences.getInt("cartcount", 0);
    }

    public static void setHomeFrom(Context ctx, String from) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        Editor editor = sharedpreferences.edit();
        editor.putString("hfrom", from);
        editor.apply();
    }

    public static String getHomeFrom(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", MODE_PRIVATE);

        return sharedpreferences.getString("hfrom", "");
    }
    /**
     * Empties only the "isLoginPreferences" file, so afterwards getIsLogin returns "". Values in
     * "LoginPreferences" and in the id, user name, password and every other file stay as they
     * were.
     */
    public static void clearSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isLoginPreferences", MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        // commit writes synchronously on the calling thread, so the clear is on disk before this
        // method returns. Its boolean success result is ignored here.
        editor.commit();
    }

    /**
     * Key "login" in "isLoginPreferences", the one file that clearSharedPref empties.
     */
    public static void setIsLogin(Context ctx, String login) {
        sharedpreferences = ctx.getSharedPreferences("isLoginPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", login);
        editor.apply();
    }

    public static String getIsLogin(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("isLoginPreferences", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }


    /**
     * From here, most pairs keep the fixed key "login" in a file of their own, so only the file
     * name tells the values apart. A setter and its getter must use the exact same file-name
     * spelling, or the getter reads a different, empty file.
     */
    public static void setID(Context ctx, String id) {
        sharedpreferences = ctx.getSharedPreferences("idPreferencce", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", id);
        editor.apply();
    }

    public static String getID(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("idPreferencce", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setUserName(Context ctx, String userName) {
        sharedpreferences = ctx.getSharedPreferences("usernamePreferencce", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", userName);
        editor.apply();
    }

    public static String getUserName(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("usernamePreferencce", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setPassword(Context ctx, String password) {
        sharedpreferences = ctx.getSharedPreferences("pwdPreferencce", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", password);
        editor.apply();
    }

    public static String getPassword(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("pwdPreferencce", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * Here the key is the file name itself, "serverIpPreference", unlike the neighbouring pairs
     * that use "login". getServerIp uses the same two names.
     */
    public static void setServerIp(Context ctx, String serverIp) {
        sharedpreferences = ctx.getSharedPreferences("serverIpPreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("serverIpPreference", serverIp);
        editor.apply();
    }

    public static String getServerIp(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("serverIpPreference", MODE_PRIVATE);
        return sharedpreferences.getString("serverIpPreference", "");
    }

    /**
     * The count is kept as a string. Callers that need a number must parse it, and the unset
     * default "" makes Integer.parseInt throw NumberFormatException.
     */
    public static void setTotalDevice(Context ctx, String totalDevice) {
        sharedpreferences = ctx.getSharedPreferences("totalDevicePreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", totalDevice);
        editor.apply();
    }

    public static String getTotalDevice(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("totalDevicePreference", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setUserCode(Context ctx, String userCode) {
        sharedpreferences = ctx.getSharedPreferences("usercodePreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", userCode);
        editor.apply();
    }

    public static String getUserCode(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("usercodePreference", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * The time string is stored as given, with no format check, and reads back as "" before the
     * first sync is recorded.
     */
    public static void setSyncTime(Context ctx, String syncTime) {
        sharedpreferences = ctx.getSharedPreferences("syncPreferance", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", syncTime);
        editor.apply();
    }

    public static String getSyncTime(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("syncPreferance", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * Uses the file "curruntLat", which is separate from the "ct" file used by setCurruntLatitude.
     * The two latitude pairs hold independent values, and writing one leaves the other unchanged.
     */
    public static void setCurruntLat(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("curruntLat", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getCurruntLat(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("curruntLat", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * Likewise, "curruntLong" is independent of the "cng" file behind setCurruntLongitude.
     */
    public static void setCurruntLong(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("curruntLong", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getCurruntLong(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("curruntLong", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }


    /**
     * The file "cp" holds only this place value, under "login".
     */
    public static void setCurruntPlace(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("cp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getCurruntPlace(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("cp", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setCurruntLatitude(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("ct", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getCurruntLatitude(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("ct", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setCurruntLongitude(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("cng", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getCurruntLongitude(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("cng", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }


    /**
     * The radius is a string in the file "cr". A caller that converts it to a number has to handle
     * the unset "" first.
     */
    public static void setCurruntRadius(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("cr", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getCurruntRadius(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("cr", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }


    /**
     * Kept in the file "sa" under "login", separate from every other pair.
     */
    public static void setAsset(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("sa", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getAsset(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("sa", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * The "moving", "stoped", "idle" and "oSpeed" pairs each have their own file, so each value is
     * stored and read independently.
     */
    public static void setMoving(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("moving", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getMoving(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("moving", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setStoped(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("stoped", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getStoped(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("stoped", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    /**
     * Shares the "idle" file and "login" key with setIdeal, so whichever of the two runs last
     * decides what both getIdle and getIdeal return.
     */
    public static void setIdle(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("idle", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getIdle(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("idle", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }

    public static void setOSpeed(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("oSpeed", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getOSpeed(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("oSpeed", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }



    /**
     * getFirstTime returns "" on a fresh install, so a caller can tell "never set" from any
     * non-empty value stored later.
     */
    public static void setFirstTime(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("firstTime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("login", value);
        editor.apply();
    }

    public static String getFirstTime(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("firstTime", MODE_PRIVATE);
        return sharedpreferences.getString("login", "");
    }


    /**
     * From this pair to the end of the file, each pair uses its file name as its key as well.
     */
    public static void setTracking(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("tracking", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("tracking", value);
        editor.apply();
    }

    public static String getTracking(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("tracking", MODE_PRIVATE);
        return sharedpreferences.getString("tracking", "");
    }


    public static void setReprotTySelection(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("ReprotTySelection", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("ReprotTySelection", value);
        editor.apply();
    }

    public static String getReprotTySelection(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("ReprotTySelection", MODE_PRIVATE);
        return sharedpreferences.getString("ReprotTySelection", "");
    }

    public static void setSize(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("size", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("size", value);
        editor.apply();
    }

    public static String getSize(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("size", MODE_PRIVATE);
        return sharedpreferences.getString("size", "");
    }

    /**
     * The four MapView pairs use four separate files, so each value is stored and read on its own.
     */
    public static void setMapViewMoving(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("MapViewMoving", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("MapViewMoving", value);
        editor.apply();
    }

    public static String getMapViewMoving(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("MapViewMoving", MODE_PRIVATE);
        return sharedpreferences.getString("MapViewMoving", "");
    }

    public static void setMapViewStoped(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("MapViewStoped", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("MapViewStoped", value);
        editor.apply();
    }

    public static String getMapViewStoped(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("MapViewStoped", MODE_PRIVATE);
        return sharedpreferences.getString("MapViewStoped", "");
    }


    /**
     * Both file and key are "MapViewidle" with a lower-case i, unlike the other MapView names.
     * getMapViewIdle uses the same spelling, and any other code reading this file has to match it.
     */
    public static void setMapViewIdle(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("MapViewidle", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("MapViewidle", value);
        editor.apply();
    }

    public static String getMapViewIdle(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("MapViewidle", MODE_PRIVATE);
        return sharedpreferences.getString("MapViewidle", "");
    }

    public static void setMapViewOverspeed(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("MapViewOverspeed", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("MapViewOverspeed", value);
        editor.apply();
    }

    public static String getMapViewOverspeed(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("MapViewOverspeed", MODE_PRIVATE);
        return sharedpreferences.getString("MapViewOverspeed", "");
    }

    public static void setDashAll(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("DashAll", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("DashAll", value);
        editor.apply();
    }

    public static String getDashAll(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("DashAll", MODE_PRIVATE);
        return sharedpreferences.getString("DashAll", "");
    }

    /**
     * The "filterValue" and "FilterValueDash" pairs use different files, so a value set through
     * one never appears through the other.
     */
    public static void setFilterValue(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("filterValue", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("filterValue", value);
        editor.apply();
    }

    public static String getFilterValue(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("filterValue", MODE_PRIVATE);
        return sharedpreferences.getString("filterValue", "");
    }


    public static void setFilterValueDash(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("FilterValueDash", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("FilterValueDash", value);
        editor.apply();
    }

    public static String getFilterValueDash(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("FilterValueDash", MODE_PRIVATE);
        return sharedpreferences.getString("FilterValueDash", "");
    }


    /**
     * Both the file and the key are the literal name "getPlaces", which getPlaces reads back.
     */
    public static void setPlaces(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("getPlaces", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("getPlaces", value);
        editor.apply();
    }

    public static String getPlaces(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("getPlaces", MODE_PRIVATE);
        return sharedpreferences.getString("getPlaces", "");
    }



    public static void setTrackAll(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("trackAll", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("trackAll", value);
        editor.apply();
    }

    public static String getTrackAll(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("trackAll", MODE_PRIVATE);
        return sharedpreferences.getString("trackAll", "");
    }






    /**
     * Both the file and the key are the literal name "setFTime", and getFTime reads the same pair.
     */
    public static void setFTime(Context ctx, String value) {
        sharedpreferences = ctx.getSharedPreferences("setFTime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("setFTime", value);
        editor.apply();
    }

    public static String getFTime(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("setFTime", MODE_PRIVATE);
        return sharedpreferences.getString("setFTime", "");
    }


}
