/*
 * Shows the splash layout for 1500 ms. It then starts Login if the stored "token_login" is missing
 * or empty, and MainActivity otherwise. It finishes itself so that Back does not return to it.
 */
package com.example.thanhtinhclb2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. After a short pause it opens MainActivity when a login token is stored, else Login.
 */
public class Splash_Screen extends AppCompatActivity {
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // The Handler is made on the main thread, so the delayed code runs on the UI thread.
        new Handler().postDelayed(() -> {
            if (sharedpreferences.getString("token_login", "").equals("")) {
                startActivity(new Intent(Splash_Screen.this, Login.class));
            } else {
                startActivity(new Intent(Splash_Screen.this, MainActivity.class));
            }
            finish();
        }, 1500);
    }
}
