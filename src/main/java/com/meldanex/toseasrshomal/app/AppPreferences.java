/*
 * Keeps the app's small settings in one private SharedPreferences file: the push registration id
 * and its stored flag, login state, the saved user as a JSON string, passcode state and counters,
 * and a payment info string. Each setter writes through one shared editor and commits at once.
 * Each getter reads with a fixed default, so a value that was never set comes back as that
 * default.
 */
package com.meldanex.toseasrshomal.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    Context context;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Preferences keys
     */

    private final String KEY_USER = "user";
    private final String KEY_REG_ID = "RegId";
    private final String KEY_REG_STORED = "isRegIdStored";
    private final String KEY_LOGGED_IN = "isLoggedIn";

    private final String KEY_PASSCODE = "passcode";
    private final String KEY_LOCKED_TIME = "locked_time";
    private final String KEY_WRONG = "wrong_passcode";
    private final String KEY_HAS_PASSCODE = "has_passcode";
    private final String KEY_NEED_PASSCODE = "need_passcode";
    private final String KEY_SHOW_PASSCODE_ALERT = "show_passcode_alert";

    private final String KEY_SEEN_PAYMENT_INFO = "seen_payment_info";

    int counter = 0;

    public AppPreferences(Context ctx) {
        this.context = ctx;
        // Every instance reads and writes the same "ToseAsrShomal" file, whatever Context it was
        // given, so values set through one instance are visible to the others.
        this.preferences = context.getSharedPreferences("ToseAsrShomal", Context.MODE_PRIVATE);
        // One editor is made here and reused by all setters. Each setter commits synchronously
        // right after its put, so no pending change is left over and a getter called next sees the
        // new value.
        this.editor = preferences.edit();
    }

    public void setRegId(String id) {
        editor.putString(KEY_REG_ID, id);
        editor.commit();
    }

    public void setRegIdStored(boolean status) {
        editor.putBoolean(KEY_REG_STORED, status);
        editor.commit();
    }

    public boolean isRegIdStored() {
        return preferences.getBoolean(KEY_REG_STORED, false);
    }

    public String getRegId() {
        return preferences.getString(KEY_REG_ID, "");
    }

    /**
     * The key is chosen by the caller and shares the file with the fixed keys above, so passing
     * one of them, such as "isLoggedIn", overwrites that setting. This method can only set a flag
     * to true.
     */
    public void setFlag(String key) {
        editor.putBoolean(key, true);
        editor.commit();
    }

    public boolean getFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean status) {
        editor.putBoolean(KEY_LOGGED_IN, status);
        editor.commit();
    }

    /**
     * Replaces any earlier user. The JSON keys are "Name" and "Cellphone", and callers of
     * getUserField must match them exactly, case included.
     */
    public void saveUser(String name, String cellphone) {
        Map<String, String> map = new HashMap<>();
        map.put("Name", name);
        map.put("Cellphone", cellphone);

        JSONObject jsonObject = new JSONObject(map);
        editor.putString(KEY_USER, jsonObject.toString());
        editor.commit();
    }

    /**
     * With no user saved, the default empty string fails to parse, and an unknown key also throws;
     * both end in the catch and return null.
     */
    public String getUserField(String key) {
        try {
            return new JSONObject(preferences.getString(KEY_USER, "")).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setHasPasscode(boolean status) {
        editor.putBoolean(KEY_HAS_PASSCODE, status);
        editor.commit();
    }

    public boolean hasPasscode() {
        return preferences.getBoolean(KEY_HAS_PASSCODE, false);
    }

    public void setLockedTime(int lockedTime) {
        editor.putInt(KEY_LOCKED_TIME, lockedTime);
        editor.commit();
    }

    public int getLockedTime() {
        return preferences.getInt(KEY_LOCKED_TIME, 0);
    }

    public void setNeedPasscode(boolean status) {
        editor.putBoolean(KEY_NEED_PASSCODE, status);
        editor.commit();
    }

    /**
     * Defaults to true, so until setNeedPasscode is called the app reports that a passcode is
     * needed.
     */
    public boolean needPasscode() {
        return preferences.getBoolean(KEY_NEED_PASSCODE, true);
    }

    public void setPasscode(String pc) {
        editor.putString(KEY_PASSCODE, pc);
        editor.commit();
    }

    public String getPasscode() {
        // Null means no passcode was ever set.
        return preferences.getString(KEY_PASSCODE, null);
    }

    public void setSeenPaymentInfo(String json) {
        editor.putString(KEY_SEEN_PAYMENT_INFO, json);
        editor.commit();
    }

    public String getSeenPaymentInfo() {
        // Returns the string "0" rather than null when nothing was saved.
        return preferences.getString(KEY_SEEN_PAYMENT_INFO, "0");
    }

    public void setShowPasscodeAlert(boolean status) {
        editor.putBoolean(KEY_SHOW_PASSCODE_ALERT, status);
        editor.commit();
    }

    public boolean showPasscodeAlert() {
        return preferences.getBoolean(KEY_SHOW_PASSCODE_ALERT, true);
    }

    public void setWrongPasscode(int status) {
        editor.putInt(KEY_WRONG, status);
        editor.commit();
    }

    public int getWrongPasscode() {
        return preferences.getInt(KEY_WRONG, 0);
    }
}
