/*
 * Lists the entries returned by the muachuyen endpoint for the stored login token and refreshes
 * them once a second. GetHttpResponse posts the token and maps each JSON object into a subjects
 * row with a payment label. On the UI thread it swaps the rows into subjectsList and posts
 * m_Runnable on mHandler, which starts the next GetHttpResponse; removeCallbacks in onBackPressed
 * and onDestroy, plus the isDestroyed check, end this chain. Tapping a row opens Chitietchuyenxe,
 * passing that row's stt and id_nguoiban as the "id_lich" and "id_post" extras. The options menu
 * switches to other screens or logs out.
 */
package com.example.thanhtinhclb2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.muachuyen.ListAdapterClass;
import com.example.thanhtinhclb2.muachuyen.subjects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Muachuyen extends AppCompatActivity {
    public ListAdapterClass adapter;
    public List<subjects> subjectsList;
    public ListView SubjectListView;
    ProgressBar progressBarSubject;

    /**
     * Endpoint for the list; only token_login is posted to it.
     */
    String ServerURL = "https://app.example/lichxe/apptoken/muachuyen.php";
    HttpParse httpParse = new HttpParse();
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    String EmailHolder, token_login;
    String myemail;
    public Dialog dialog;
    public Button button;
    String finalResult;


    protected LocationManager locationManager;
    protected LocationListener locationListener;
    protected boolean gps_enabled, network_enabled;
    protected String latitude, longitude;

    private Handler mHandler;
    /**
     * Each run starts one GetHttpResponse. It is posted only from onPostExecute, so refreshes run
     * one at a time, each starting one second after the previous one finished.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run()
        {
            new GetHttpResponse(Muachuyen.this).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muachuyen);
        subjectsList = new ArrayList<>();
        SubjectListView = findViewById(R.id.listview1);
        progressBarSubject = findViewById(R.id.progressBar);
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        myemail = sharedpreferences.getString("emailKey", "");
        token_login = sharedpreferences.getString("token_login", "");
        // The adapter is bound to subjectsList itself, which is refilled in place, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ListAdapterClass(subjectsList, Muachuyen.this, myemail);
        SubjectListView.setAdapter(adapter);
        new Dialog(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // An empty token sends the user to Splash_Screen after clearing every stored preference,
        // and closes this screen.
        if(token_login.equals(""))
        {
            Intent intent = new Intent(Muachuyen.this.getBaseContext(), Splash_Screen.class);
            // Clear logged user data from device.
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }
        // Positions index subjectsList directly. Clicks and refreshes both run on the UI thread,
        // so the list cannot change between the two reads below.
        SubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Getting values from selected ListView item
                String id_NguoiBan = subjectsList.get(position).Subjectid_post;
                String id_Lich = subjectsList.get(position).Subjectid;

                Intent intent = new Intent(Muachuyen.this.getBaseContext(), Chitietchuyenxe.class);
                intent.putExtra("id_lich", id_Lich);
                intent.putExtra("id_post", id_NguoiBan);
                startActivity(intent);
            }
        });
        // The first load starts before mHandler is assigned. onPostExecute, which uses mHandler,
        // runs on the main thread only after onCreate returns.
        new GetHttpResponse(Muachuyen.this).execute();
        mHandler = new Handler();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops a queued refresh. One still in flight may post another, which onDestroy removes.
        mHandler.removeCallbacks(m_Runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued refresh; a load that finishes later sees isDestroyed() and schedules
        // nothing.
        mHandler.removeCallbacks(m_Runnable);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.id_muachuyen) {
            this.finish();
            // Choosing this screen's own item finishes it and starts a new instance, which begins
            // with an empty list and a new refresh chain.
            Intent intent = new Intent(Muachuyen.this, Muachuyen.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.id_banchuyen) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, Banchuyen.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.id_danhan) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, Chuyendanhan.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.id_sandiem) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, Sangiaodich.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.id_set) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, Xacnhanchuyen.class);
            startActivity(intent);
            return true;
        }


        if (item.getItemId() == R.id.id_profile) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_editpass) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, Editpassword.class);
            startActivity(intent);
            return true;
        }
        // Logout wipes every stored preference, not only the token, then opens Login. It does not
        // return here and falls through to the shared return true.
        if (item.getItemId() == R.id.logout) {
            this.finish();
            Intent intent = new Intent(Muachuyen.this, Login.class);
            // Clear logged user data from device.
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            Toast.makeText(Muachuyen.this, "Log Out Successfully", Toast.LENGTH_LONG).show();
        }
        return true;
    }




    /**
     * One refresh: doInBackground fetches and parses on a worker thread into rows, and
     * onPostExecute applies them and schedules the next refresh.
     */
    private class GetHttpResponse extends AsyncTask<Void, Void, Void> {

        public Context context;
        String ResultHolder;
        // Rows read in the background; onPostExecute puts them in the adapter's list.
        List<subjects> rows;

        public GetHttpResponse(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpServicesClass httpServiceClass = new HttpServicesClass(ServerURL);

            httpServiceClass.AddParam("token_login", token_login);
            try {
                httpServiceClass.ExecutePostRequest();

                // Any status other than 200 shows the error text and leaves rows null, so the
                // shown list stays unchanged.
                if (httpServiceClass.getResponseCode() == 200) {
                    ResultHolder = httpServiceClass.getResponse();

                    if (ResultHolder != null) {

                        JSONArray jsonArray;


                        try {
                            jsonArray = new JSONArray(ResultHolder);

                            // Rows are rebuilt on every refresh. A missing key throws, and the
                            // list keeps the rows of the last full reply.
                            List<subjects> read = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                subjects subjects = new subjects();

                                JSONObject json = jsonArray.getJSONObject(i);

                                // Each element must have stt, id_nguoiban, vitri1, vitri2, vitri3,
                                // chuyenkhoan and sdthoainguoiban. One missing key throws, and the
                                // whole reply is dropped.
                                subjects.Subjectid =  json.getString("stt");
                                subjects.Subjectid_post = json.getString("id_nguoiban");
                                subjects.SubjectName = json.getString("vitri1");
                                subjects.SubjectDulieu2 = json.getString("vitri2");
                                subjects.SubjectDulieu3 = json.getString("vitri3");
                                // get returns the raw value, so only the string "1" matches.
                                // {"chuyenkhoan":"1"} gives "Không Thu Chuyển Khoản", while "0" or
                                // the number 1 gives "Thu Tiền Mặt". The label is stored in
                                // Subjectid_email.
                                if(json.get("chuyenkhoan").equals("1"))
                                {
                                    subjects.Subjectid_email = "Không Thu Chuyển Khoản";
                                }
                                else
                                    subjects.Subjectid_email = "Thu Tiền Mặt";
                                // These two fields are always set to empty strings for this list.
                                subjects.SubjectDulieu4 = "";
                                subjects.SubjectDulieu5 = "";
                                subjects.SubjectSdthoaicl = json.getString("sdthoainguoiban");
                                read.add(subjects);
                            }
                            rows = read;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Toasts must be shown from the UI thread
                    final String errorMessage = httpServiceClass.getErrorMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                // Request failures leave rows null; onPostExecute then keeps the old rows and
                // still schedules the next refresh.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hides the progress bar after the first finished load, whether or not it succeeded;
            // later refreshes leave it hidden.
            progressBarSubject.setVisibility(View.GONE);
            SubjectListView.setVisibility(View.VISIBLE);

            // subjectsList is never null after onCreate, so a refresh is scheduled every time,
            // even after errors, while the screen is open.
            if (subjectsList != null) {
                // Rows replace the list only when a whole reply parsed. Otherwise the list is left
                // as it is, but the adapter is still notified.
                if (rows != null) {
                    subjectsList.clear();
                    subjectsList.addAll(rows);
                }
                adapter.notifyDataSetChanged();
                // Refresh the list every second
                if (!isDestroyed()) mHandler.postDelayed(m_Runnable, 1000);
            }
        }
    }

}
