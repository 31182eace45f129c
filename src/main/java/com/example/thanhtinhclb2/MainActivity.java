/*
 * The main screen after login. It checks for a stored login token, then loads the user's account
 * rows (name, balance, points, referral code) with a background POST of email and token. It caches
 * the rows as JSON in preferences and falls back to that cache on a non-200 reply. It also sends
 * the Firebase instance ID token to the server. Each completed load posts another load 5 seconds
 * later through a Handler and Runnable, for as long as the server's checkupdate is absent or
 * equals the app's versionName; a different value shows the update dialog and stops the polling.
 * Buttons and menu items open other screens, and Back asks for confirmation.
 */
package com.example.thanhtinhclb2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.main.ListAdapterClass;
import com.example.thanhtinhclb2.main.subjects;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    Button Muachuyen, Banchuyen, Chuyendanhan, Xacnhanchuyen;
    Button LogOut;
    TextView EmailShow;
    String email;

    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    /**
     * This preference key holds the "tt" value of the last row parsed. It is put in the background
     * and only committed in onPostExecute.
     */
    public static final String MY_ID = "my_id";
    /**
     * This single editor is shared by the background puts and the commit in onPostExecute, so the
     * "tt" value is saved by that commit.
     */
    SharedPreferences.Editor editor;

    public ListAdapterClass adapter;
    /**
     * The adapter holds this list object, so it is changed in place with clear and addAll rather
     * than replaced; notifyDataSetChanged then shows the new rows.
     */
    public List<subjects> subjectsList;
    /**
     * The cache from the previous run; it may be null when nothing was saved, which the non-200
     * fallback checks.
     */
    public List<subjects> subjectsList_old_main;
    public ListView SubjectListView;

    ProgressBar progressBarSubject;

    String ServerURL = "https://api.example/lichxe/apptoken/loaddataaccount.php";
    ProgressDialog progressDialog;
    String urlloaddata;
    ArrayAdapter<String> arrayAdapter;

    //Gửi token Firebase lên server
    String token_login, version;
    /**
     * Reused for each token upload; the two keys are overwritten each time.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    String HttpURL = "https://api.example/lichxe/apptoken/savetoken.php";
    String finalResult;
    HttpParse httpParse = new HttpParse();

    //Thông Báo Update
    String checkupdate;
    String msg_token_fmt;
    public ListView listView;
    private static final String TAG = "MainActivity";
    /**
     * Created at the end of onCreate; it runs m_Runnable to poll the account data.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        subjectsList = new ArrayList<>();

        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        SharedPrefManager.getInstance(this).getUser();

        Muachuyen = findViewById(R.id.muachuyen);
        Banchuyen = findViewById(R.id.banchuyen);
        Chuyendanhan = findViewById(R.id.chuyendanhan);
        Xacnhanchuyen = findViewById(R.id.xacnhanchuyen);

        LogOut = findViewById(R.id.button);
        urlloaddata = ServerURL + "?email=" + sharedpreferences.getString("emailKey", "");

        email = sharedpreferences.getString("emailKey", "");
        token_login = sharedpreferences.getString("token_login", "");

        //Lấy danh sách tài khoản đã lưu
        subjectsList_old_main = new Gson().fromJson(sharedpreferences.getString("listOfProducts", null), new TypeToken<List<subjects>>() {
        }.getType());

        // An empty token means there is no session, so all preferences are cleared and the user
        // goes to Splash_Screen.
        if (token_login.equals("")) {
            Intent intent = new Intent(getBaseContext(), Splash_Screen.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }

        //Hiển Thị Tên ID
        SubjectListView = findViewById(R.id.ListView);
        // The adapter starts on the empty list, which is filled in place when the first load
        // completes.
        adapter = new ListAdapterClass(subjectsList, MainActivity.this);
        SubjectListView.setAdapter(adapter);

        //Load Thông Tin Tài Khoản
        new MainActivity.Loaddetaimyaccount(MainActivity.this)
                .execute();

        //Gửi token Firebase lên server
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // The Firebase token is sent together with the login token, so the server
                        // can link the two.
                        String token = task.getResult().getToken();
                        UserRegisterFirebase(token, token_login);
                    }
                });

        //getVersionName
        try {
            // The versionName is compared to the server's checkupdate after each load; if the
            // lookup throws, version stays unset.
            PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Muachuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Muachuyen.class);
                startActivity(intent);
            }
        });
        Banchuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Banchuyen.class);
                startActivity(intent);
            }
        });
        Chuyendanhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Chuyendanhan.class);
                startActivity(intent);
            }
        });
        Xacnhanchuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Xacnhanchuyen.class);
                startActivity(intent);
            }
        });

        LogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        //Task / Thread
        mHandler = new Handler();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the pending Runnable stops the 5-second polling once the screen is left.
        mHandler.removeCallbacks(m_Runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the Runnable here keeps a delayed poll from starting a new load after the
        // activity is destroyed.
        mHandler.removeCallbacks(m_Runnable);
    }

    /**
     * A new task is made on each run because an AsyncTask instance can execute only once.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            new MainActivity.Loaddetaimyaccount(MainActivity.this)
                    .execute();
        }
    };

    //Gửi token Firebase lên server
    public void UserRegisterFirebase(final String head, final String token_login) {
        // Posts the Firebase token under the key "famed" together with the login token; the reply
        // is not used.
        class UserRegisterClass extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
            }

            @Override
            protected String doInBackground(String... params) {
                hashMap.put("famed", params[0]);
                hashMap.put("token_login", params[1]);

                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }
        UserRegisterClass userRegisterClass = new UserRegisterClass();
        userRegisterClass.execute(head, token_login);
    }

    public void showUpdateDialog() {
        // OK opens the download address with ACTION_VIEW and leaves the dialog open; NO only
        // dismisses it.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.popup_update);
        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonNO = dialog.findViewById(R.id.dialogButtonNO);
        dialog.setTitle("Thông Báo Update");
        dialog.show();

        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri path = Uri.parse("https://api.example/download/thanhtinh.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });

        dialogButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //Thoát
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is caught here: a dialog that cannot be cancelled asks for confirmation,
        // Yes finishes the activity, and No just closes the dialog. Returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Bạn muốn thoát");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    MainActivity.this.finish();
                }
            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch finishes this screen before starting the target, as in Editpassword's menu.
        if (id == R.id.id_muachuyen) {
            finish();
            Intent s = new Intent(MainActivity.this, Muachuyen.class);
            startActivity(s);
            return true;
        }
        if (id == R.id.id_banchuyen) {
            finish();
            Intent s = new Intent(MainActivity.this, Banchuyen.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_danhan) {
            finish();
            Intent s = new Intent(MainActivity.this, Chuyendanhan.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_sandiem) {
            finish();
            Intent s = new Intent(MainActivity.this, Sangiaodich.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_set) {
            finish();
            Intent s = new Intent(MainActivity.this, Xacnhanchuyen.class);
            startActivity(s);
            return true;
        }

        // The profile item restarts this same activity, which runs the token check and a fresh
        // load again.
        if (id == R.id.id_profile) {
            finish();
            Intent s = new Intent(MainActivity.this, MainActivity.class);
            startActivity(s);
            return true;
        }

        if (id == R.id.id_editpass) {
            finish();
            Intent s = new Intent(MainActivity.this, Editpassword.class);
            startActivity(s);
            return true;
        }

        // This reuses logOut, so the menu item and the LogOut button end the session the same way.
        if (id == R.id.logout) {
            logOut();
            return true;
        }
        // Ids that match no branch still return true, so the selection counts as handled.
        return true;
    }

    // The LogOut button and the menu's logout item both end the session here.
    private void logOut() {
        // The preferences are cleared with commit, which writes synchronously, so the login token
        // is gone before Login starts.
        finish();
        Intent intent = new Intent(MainActivity.this, Login.class);
        sharedpreferences.edit().clear().commit();
        startActivity(intent);
        Toast.makeText(MainActivity.this, "Log Out Successfully", Toast.LENGTH_LONG).show();
    }

    /**
     * Loads the account rows in the background and hands them to the UI thread through the rows
     * field; onPostExecute then updates the list, the cache and the polling.
     */
    private class Loaddetaimyaccount extends AsyncTask<Void, Void, Void> {
        public Context context;
        String ResultHolder;
        // Rows read in the background; onPostExecute puts them in the adapter's list.
        List<subjects> rows;

        public Loaddetaimyaccount(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The POST goes to ServerURL with email and login token as parameters; the email is
            // not added as a query string.
            HttpServicesClass httpServicesClassObject = new HttpServicesClass(ServerURL);
            // Adding email and login token to Http Post parameter list.
            httpServicesClassObject.AddParam("email", email);
            httpServicesClassObject.AddParam("token_login", token_login);

            try {
                httpServicesClassObject.ExecutePostRequest();
                // Only a 200 reply is parsed; any other code falls back to the cache and shows the
                // service's error message.
                if (httpServicesClassObject.getResponseCode() == 200) {
                    ResultHolder = httpServicesClassObject.getResponse();
                    if (ResultHolder != null) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(ResultHolder);
                            List<subjects> read = new ArrayList<>();
                            subjects subjects1;
                            JSONObject jsonObject = null;
                            // Each array element becomes one row. checkupdate and the MY_ID value
                            // are overwritten per element, so with two rows the second row's
                            // values are the ones kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                subjects1 = new subjects();
                                jsonObject = jsonArray.getJSONObject(i);
                                subjects1.taikhoan = jsonObject.getString("name");
                                subjects1.sodu = jsonObject.getString("sodu");
                                subjects1.tongdiem = jsonObject.getString("tongdiem");
                                subjects1.magioithieu = jsonObject.getString("magioithieu");
                                checkupdate = jsonObject.getString("checkupdate");

                                editor.putString(MY_ID, jsonObject.getString("tt"));
                                read.add(subjects1);
                            }
                            // rows is set only after the whole array parses. A missing key in any
                            // element throws JSONException, rows stays null, and the list keeps
                            // its previous contents.
                            rows = read;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The cache is used only if it holds at least one row; otherwise rows stays
                    // null and the list is left as it was.
                    if (subjectsList_old_main != null && !subjectsList_old_main.isEmpty()) {
                        rows = subjectsList_old_main;
                    }
                    // Toasts must be shown from the UI thread, so the call is posted there from
                    // doInBackground.
                    runOnUiThread(() -> Toast.makeText(context, httpServicesClassObject.getErrorMessage(), Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                // Any other failure, such as a network error, is logged; rows stays null, so the
                // displayed list is unchanged.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SubjectListView.setVisibility(View.VISIBLE);
            if (subjectsList != null) {
                // With rows null, the old list is kept. It is still saved and committed below,
                // which also commits any MY_ID put made during parsing.
                if (rows != null) {
                    subjectsList.clear();
                    subjectsList.addAll(rows);
                }
                Gson gson = new Gson();
                String json = gson.toJson(subjectsList);
                // This rewrites the cache that the non-200 fallback reads on a later load.
                editor.putString("listOfProducts", json);
                editor.commit();
                adapter.notifyDataSetChanged();

                //Thông Báo Update, only while the screen is open; without a checkupdate from the
                //server, polling goes on
                if (isDestroyed()) return;
                // With version "1.2" and checkupdate "1.2", another load is posted after 5000 ms.
                // With checkupdate "1.3", the update dialog opens and nothing more is posted, so
                // the polling stops.
                if (checkupdate == null || version.equals(checkupdate)) {
                    mHandler.postDelayed(m_Runnable, 5000);
                } else {
                    showUpdateDialog();
                }
            }
        }
    }
}
