/*
 * Checks that email and password are both filled in, then posts them from an AsyncTask through
 * HttpParse. A cancelable progress dialog is shown before the request and dismissed when the reply
 * comes back. The reply is parsed as a JSON object. If it has "token_login", the email and token
 * are committed to "mypref", this screen finishes and MainActivity opens. A reply that does not
 * parse, including the error text HttpParse returns in place of JSON, is shown as a toast.
 */
package com.example.thanhtinhclb2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with email and password. A reply holding "token_login" stores the session and opens
 * MainActivity; any other reply is shown as a toast.
 */
public class Login extends AppCompatActivity {
    EditText Email, Password;
    Button LogIn, Register;
    String EmailHolder, PasswordHolder;
    String finalResult;
    String HttpURL = "https://api.example/lichxe/apptoken/UserLogin.php";
    /**
     * The field is reused on every attempt; putting the same two keys each time overwrites the old
     * values.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        Email = findViewById(R.id.editTextEmail);
        Password = findViewById(R.id.editTextPassword);
        LogIn = findViewById(R.id.Submit);
        Register = findViewById(R.id.dangky);

        LogIn.setOnClickListener(v -> {
            EmailHolder = Email.getText().toString();
            PasswordHolder = Password.getText().toString();
            // isEmpty is true only for an empty string, so a field holding only spaces still goes
            // to the server.
            if (TextUtils.isEmpty(EmailHolder) || TextUtils.isEmpty(PasswordHolder)) {
                Toast.makeText(Login.this, "Please fill all form fields.", Toast.LENGTH_LONG).show();
            } else {
                UserLoginFunction(EmailHolder, PasswordHolder);
            }
        });
        Register.setOnClickListener(v -> startActivity(new Intent(Login.this, UserRegisActivity.class)));
    }

    public void UserLoginFunction(final String email, final String password) {
        class UserLoginClass extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and can be canceled by the user.
                progressDialog = ProgressDialog.show(Login.this, "Loading Data", null, true, true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                progressDialog.dismiss();
                try {
                    // getString throws JSONException when the key is missing or when the reply is
                    // not a JSON object, so both cases end in the toast below.
                    String token = new JSONObject(httpResponseMsg).getString("token_login");
                    // commit writes before it returns, so the token is already stored when
                    // MainActivity starts.
                    sharedpreferences.edit().putString("emailKey", email).putString("token_login", token).commit();
                    // Finishing here means Back from MainActivity does not come back to this
                    // screen.
                    finish();
                    startActivity(new Intent(Login.this, MainActivity.class));
                } catch (JSONException e) {
                    Toast.makeText(Login.this, httpResponseMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // The order of params[0] and params[1] matches execute(email, password) below.
                hashMap.put("email", params[0]);
                hashMap.put("password", params[1]);
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }
        }
        new UserLoginClass().execute(email, password);
    }
}
