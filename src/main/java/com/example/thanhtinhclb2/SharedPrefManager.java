package com.example.thanhtinhclb2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the "mypref" preferences, where the logged-in user is kept.
 */
public class SharedPrefManager {
    private static SharedPrefManager mInstance;
    private final SharedPreferences sharedpreferences;

    private SharedPrefManager(Context context) {
        sharedpreferences = context.getSharedPreferences(MainActivity.mypreference, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /** The email of the logged-in user, or null when nobody is logged in. */
    public String getUser() {
        return sharedpreferences.getString("emailKey", null);
    }
}
