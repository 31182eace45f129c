/*
 * Collects the sign-up form, checks that the required fields are filled, and posts them to the
 * registration endpoint on a background thread. On a tap of the submit button,
 * CheckEditTextIsEmptyOrNot copies every field into the holder fields and sets CheckEditText; only
 * if it is true does UserRegisterFunction start an AsyncTask. That task sends the eight values as
 * a form map, shows the server's reply as a toast, and on the reply "Data Matched" closes this
 * screen and opens Login. The vehicle-type field is filled from a radio-button popup rather than
 * typed.
 */
package com.example.thanhtinhclb2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;

import java.util.HashMap;

public class UserRegisActivity extends AppCompatActivity {
    String finalResult;
    public RadioButton radioButton;
    /**
     * Registration endpoint that receives the form map as a POST.
     */
    String HttpURL = "https://api.example/lichxe/apptoken/UserRegistration.php";
    Boolean CheckEditText ;
    EditText Loaixe,First_Name, Bsx,Email, Password,Sdthoai,Magioithieu,Thuonghieuxe;
    /**
     * Filled by CheckEditTextIsEmptyOrNot and read by the submit handler, so that check must run
     * before each UserRegisterFunction call to send current values.
     */
    String F_Name_Holder, Bsx_Holder,LoaixeHolder,SdthoaiHolder, EmailHolder, PasswordHolder,MagioithieuHolder,ThuonghieuxeHolder ;
    Button btnLoaiXe;
    Button register,log_in;
    /**
     * Kept as a field and reused by every submission; each request overwrites the same eight keys,
     * so no stale keys are left behind.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_register);

        First_Name = findViewById(R.id.editTextF_Name);

        Bsx = findViewById(R.id.editBsx);

        Loaixe = findViewById(R.id.editLoaixe);

        Sdthoai = findViewById(R.id.editSdthoai);

        Magioithieu = findViewById(R.id.editMagioithieu);

        Email = findViewById(R.id.editTextEmail);

        Password = findViewById(R.id.editTextPassword);

        register = findViewById(R.id.Submit);

        Thuonghieuxe = findViewById(R.id.editTenxe);

        // Validation and the request happen only on a tap; an invalid form shows a toast and sends
        // nothing.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckEditTextIsEmptyOrNot();

                if(CheckEditText) {

                    UserRegisterFunction(F_Name_Holder, Bsx_Holder, LoaixeHolder, SdthoaiHolder,MagioithieuHolder, EmailHolder, PasswordHolder,ThuonghieuxeHolder);

                }
                else {

                    Toast.makeText(UserRegisActivity.this, "Please fill all form fields.", Toast.LENGTH_LONG).show();

                }

            }
        });
        // Tapping the vehicle-type field opens the chooser popup, whose pick is written back into
        // this field.
        Loaixe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLoaiXe();
            }
        });
    }
    /**
     * Takes a View so it can act as a click handler; it opens Login without finishing this screen,
     * so Back returns to the form.
     */
    public void Login(View view){
        Intent login = new Intent(UserRegisActivity.this, Login.class);
        startActivity(login);
    }
    public void SelectLoaiXe() {

        // A new popup view and dialog are built on every call, so no earlier selection carries
        // over.
        View dialogView = View.inflate(this, R.layout.popuploaixe, null);
        final AlertDialog alertDialog = new  AlertDialog.Builder(this).create();

        RadioGroup radioGroup = dialogView.findViewById(R.id.chonloaixe);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Fires on the first choice; the chosen button's label becomes the field text and the
            // popup closes right away.
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int selectedId = radioGroup.getCheckedRadioButtonId();

                radioButton = dialogView.findViewById(selectedId);
                Loaixe.setText(radioButton.getText());
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }
    /**
     * Sets CheckEditText to false if any required field is empty and to true otherwise; it also
     * refreshes all holder strings.
     */
    public void CheckEditTextIsEmptyOrNot(){

        F_Name_Holder = First_Name.getText().toString();
        Bsx_Holder = Bsx.getText().toString();
        LoaixeHolder = Loaixe.getText().toString();
        SdthoaiHolder= Sdthoai.getText().toString();
        MagioithieuHolder= Magioithieu.getText().toString();
        EmailHolder = Email.getText().toString();
        PasswordHolder = Password.getText().toString();
        ThuonghieuxeHolder = Thuonghieuxe.getText().toString();
        // Magioithieu is the only field left out of this test, so it may be sent empty.
        if( TextUtils.isEmpty(F_Name_Holder) || TextUtils.isEmpty(Bsx_Holder) || TextUtils.isEmpty(LoaixeHolder) | TextUtils.isEmpty(SdthoaiHolder) || TextUtils.isEmpty(EmailHolder) || TextUtils.isEmpty(PasswordHolder) || TextUtils.isEmpty(ThuonghieuxeHolder))
        {
            CheckEditText = false;
        }else {
            CheckEditText = true ;
        }

    }

    /**
     * The argument order must match the params indexes read in doInBackground (0 for F_Name
     * through 7 for Thuonghieuxe).
     */
    public void UserRegisterFunction(final String F_Name, final String Bsx, final String Loaixe, final String Sdthoai, final String Magioithieu, final String Email, final String Password, final String Thuonghieuxe){

        class UserRegisterFunctionClass extends AsyncTask<String,Void,String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Indeterminate and cancelable, so the user can dismiss the spinner with Back
                // while the request keeps running.
                progressDialog = ProgressDialog.show(UserRegisActivity.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                progressDialog.dismiss();

                // The raw server reply is always shown first, whatever its content.
                Toast.makeText(UserRegisActivity.this,httpResponseMsg.toString(),Toast.LENGTH_LONG).show();

                // If response sent from server is "Data Matched", then app will show success message and it will finish current activity and send user to Login activity.
                if (httpResponseMsg.equalsIgnoreCase("Data Matched"))
                {
                    // Closing current activity.
                    finish();

                    // The success toast uses this activity as context even after finish(), which
                    // only schedules the close.
                    Toast.makeText(UserRegisActivity.this,"Đăng Ký Thành Công. Vui Lòng Đăng Nhập", Toast.LENGTH_LONG).show();
                    // Opening Login activity.
                    Intent intent = new Intent(UserRegisActivity.this, Login.class );
                    startActivity(intent);

                }
                else
                // If server response is other than "Data Matched" then app will show the response as a toast message on screen.
                {

                    Toast.makeText(UserRegisActivity.this,httpResponseMsg,Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected String doInBackground(String... params) {

                // Keys are the form names the server reads; params arrive in the order passed to
                // execute.
                hashMap.put("f_name",params[0]);

                hashMap.put("bsx",params[1]);

                hashMap.put("loaixe",params[2]);

                hashMap.put("sdthoai",params[3]);

                hashMap.put("magioithieu",params[4]);

                hashMap.put("email",params[5]);

                hashMap.put("password",params[6]);

                hashMap.put("thuonghieuxe",params[7]);

                // Runs off the main thread; the returned string becomes httpResponseMsg in
                // onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        UserRegisterFunctionClass userRegisterFunctionClass = new UserRegisterFunctionClass();

        // The eight values become params[0] through params[7] in doInBackground.
        userRegisterFunctionClass.execute(F_Name, Bsx, Loaixe,Sdthoai,Magioithieu, Email,Password,Thuonghieuxe);
    }

}
