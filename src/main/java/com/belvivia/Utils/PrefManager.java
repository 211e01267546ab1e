/*
 * Keeps the user ID and password in a private SharedPreferences file and hands them back as a map
 * keyed "userId" and "password".
 */
package com.belvivia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in user's details, which every request to the company's API sends.
 */
public class PrefManager {
    private static final String PREF_NAME = "user_details";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_COM_LOGO = "comLogo";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUserDetails(String userId, String password) {
        // apply writes to disk in the background, but getUserDetails sees the new values at once
        // from the in-memory copy.
        pref.edit().putString(KEY_USER_ID, userId).putString(KEY_PASSWORD, password).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Before any setUserDetails both values are null; the map always holds both keys.
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        return user;
    }

    public String getKeyComLogo() {
        return pref.getString(KEY_COM_LOGO, null);
    }
}
