/*
 * Wraps one private SharedPreferences file named "tel_grade" for string key-value storage. Callers
 * use a single shared instance, and its static reader and editor are rebound on every getInstance
 * call, so getInstance must run before put, get, delete or clear.
 */
package com.ds.stanswer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static SharedPreferences mPref;
    private static SharedPreferences.Editor editor;
    private static Context mContext;

    private static PreferenceUtil pref = new PreferenceUtil();

    public static PreferenceUtil getInstance(Context context) {
        mPref = context.getSharedPreferences("tel_grade", Context.MODE_PRIVATE);
        editor = mPref.edit();
        return (pref != null) ? pref : new PreferenceUtil();
    }

    public void put(String key, String string) {
        editor.putString(key, string);
        editor.commit();
    }

    public String get(String key) {
        // Returns null when the key was never stored or has been deleted.
        return mPref.getString(key, null);
    }

    public void delete(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

}
