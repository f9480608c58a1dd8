/*
 * Stores and reads string values, such as the "userName" and "isLogged" session keys, in one
 * private SharedPreferences file shared by every caller.
 */
package com.evtero.wep.evtero;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager1 {
    /**
     * Every key lives in this single preferences file.
     */
    final static String FINALNAME="mycode";
    //session manager function
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preference = context.getSharedPreferences(FINALNAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but getDefaults sees the new value at once.
        editor.apply();

    }
    //get session values
    public static String getDefaults(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FINALNAME,Context.MODE_PRIVATE);
        // It returns null when the key was never set.
        return preferences.getString(key,null);
    }
}
