/*
 * Lets a signed-in user change their password. It reads the stored email and login token from the
 * "mypref" preferences, checks the three password fields, and posts the email, old password, new
 * password and token to the server in a background task. When the reply is "Data Matched",
 * ignoring case, it closes and opens Login; any other reply is shown as a toast. With no stored
 * token it clears the preferences and goes to Splash_Screen. The options menu finishes this screen
 * and opens another one.
 */
package com.example.thanhtinhclb2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;

import java.util.HashMap;

public class Editpassword extends AppCompatActivity {
    EditText PassCu, Pass, Passcheck;
    Button Doibutton;
    Boolean CheckEditText;
    String email;

    SharedPreferences sharedpreferences;
    /**
     * MainActivity uses the same file name, so both screens read the same stored email and login
     * token.
     */
    public static final String mypreference = "mypref";

    ProgressDialog progressDialog;
    String token_login;
    /**
     * These are refilled from the fields and preferences on every click, so each submission uses
     * the values at that moment.
     */
    String PassCuHolder, PassHolder, PasscheckHolder, EmailHolder;
    String HttpURL = "https://api.example/lichxe/apptoken/UserEditPass.php";
    String finalResult ;
    /**
     * This one map is reused for every request; each submission overwrites the same four keys
     * instead of adding to them.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpassword);

        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        SharedPrefManager.getInstance(this).getUser();

        PassCu = findViewById(R.id.passcu);
        Pass = findViewById(R.id.pass);
        Passcheck = findViewById(R.id.checkpass);
        Doibutton = findViewById(R.id.doipass);

        email = sharedpreferences.getString("emailKey", "");
        token_login = sharedpreferences.getString("token_login", "");
        // An empty token means there is no session: all preferences are cleared and the user is
        // sent to Splash_Screen.
        if(token_login.equals("")){
            Intent intent = new Intent(getBaseContext(), Splash_Screen.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }

        Doibutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling EditText is empty or no method.
                CheckEditTextIsEmptyOrNot();
            }
        });
    }

    /**
     * The match check runs before the empty check. New "abc" with confirm "abd" gives the mismatch
     * toast whatever the old field holds; all three fields empty are equal, so they fail the empty
     * check and give the fill-in toast.
     */
    public void CheckEditTextIsEmptyOrNot(){
        PassCuHolder = PassCu.getText().toString();
        PassHolder = Pass.getText().toString();
        PasscheckHolder = Passcheck.getText().toString();
        // The email is read again from preferences at click time, not taken from the email field
        // set in onCreate.
        EmailHolder = sharedpreferences.getString("emailKey", "");
        if (PassHolder.equals(PasscheckHolder)) {
            if (!TextUtils.isEmpty(PassCuHolder) && !TextUtils.isEmpty(PassHolder) && !TextUtils.isEmpty(PasscheckHolder)) {
                UserEditPassFunction(EmailHolder, PassCuHolder, PassHolder);
            } else {
                Toast.makeText(Editpassword.this, "Điền vào ô trống. Hoặc mật khẩu thay đổi không giống nhau.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Editpassword.this, "Mật khẩu mới không khớp", Toast.LENGTH_LONG).show();
        }
    }

    public void UserEditPassFunction(final String email, final String CuPass, final String NewPass){
        // The task's params are in the order they are passed to execute below: email, old
        // password, new password, login token.
        class UserEditPassFunctionClass extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The indeterminate, cancelable dialog is dismissed in onPostExecute once the
                // reply arrives.
                progressDialog = ProgressDialog.show(Editpassword.this,"Loading Data",null,true,true);

            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                progressDialog.dismiss();

                Toast.makeText(Editpassword.this,httpResponseMsg.toString(), Toast.LENGTH_LONG).show();
                // Only this exact reply, ignoring case, counts as success; the reply text is shown
                // either way.
                if(httpResponseMsg.equalsIgnoreCase("Data Matched")) {
                    // Finishing before Login starts keeps this screen off the back stack, so Back
                    // from Login does not return here.
                    finish();
                    Toast.makeText(Editpassword.this, "Đổi Mật khẩu Thành Công. Vui Lòng Đăng Nhập", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Editpassword.this, Login.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(Editpassword.this,httpResponseMsg, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(String... params) {
                hashMap.put("email",params[0]);
                hashMap.put("passcu",params[1]);
                hashMap.put("pass",params[2]);
                hashMap.put("token_login",params[3]);
                // The blocking POST runs on the background thread, and its reply becomes the
                // argument of onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }
        }
        UserEditPassFunctionClass userEditPassFunctionClass = new UserEditPassFunctionClass();

        // The login token is taken from the field at submit time and is sent as the fourth param.
        userEditPassFunctionClass.execute(email,CuPass,NewPass,token_login);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch finishes this screen before it starts the target, so the menu swaps screens
        // instead of stacking them.
        if (id == R.id.id_muachuyen) {
            finish();
            Intent s = new Intent(Editpassword.this, Muachuyen.class);
            startActivity(s);
            return true;
        }
        if (id == R.id.id_banchuyen) {
            finish();
            Intent s = new Intent(Editpassword.this, Banchuyen.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_danhan) {
            finish();
            Intent s = new Intent(Editpassword.this, Chuyendanhan.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_sandiem) {
            finish();
            Intent s = new Intent(Editpassword.this, Sangiaodich.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_set) {
            finish();
            Intent s = new Intent(Editpassword.this, Xacnhanchuyen.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_profile) {
            finish();
            Intent s = new Intent(Editpassword.this, MainActivity.class);
            startActivity(s);
            return true;
        }

        // Choosing this same screen restarts it, which clears anything typed into the fields.
        if (id == R.id.id_editpass) {
            finish();
            Intent s = new Intent(Editpassword.this, Editpassword.class);
            startActivity(s);
            return true;
        }

        // Clearing every preference removes the login token, so screens that check it send the
        // user to Splash_Screen.
        if (id == R.id.logout) {
            finish();
            Intent intent = new Intent(Editpassword.this, Login.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            Toast.makeText(Editpassword.this, "Log Out Successfully", Toast.LENGTH_LONG).show();

            return true;
        }

        // Ids that match no branch still return true, so the selection counts as handled.
        return true;
    }
}
