/*
 * Lists the trading-floor offers. onCreate reads the stored login token. If the token is empty, it
 * clears the preferences and opens Splash_Screen. It then starts GetHttpResponse, which posts the
 * token and parses a JSON array into rows off the UI thread. Back on the UI thread, it hides the
 * progress bar, shows the list and copies the rows into subjectsList, the list the adapter was
 * built on. Each menu item finishes this screen before starting the one it names. Logout also
 * clears the preferences.
 */
package com.example.thanhtinhclb2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.sangiaodich.ListAdapterClass;
import com.example.thanhtinhclb2.sangiaodich.subjects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trading floor: lists the point offers from the server.
 */
public class Sangiaodich extends AppCompatActivity {
    public ListAdapterClass adapter;
    /**
     * This is the same list instance given to the adapter. It is only changed in place on the UI
     * thread, then notifyDataSetChanged is called.
     */
    public List<subjects> subjectsList;
    public ListView SubjectListView;
    ProgressBar progressBarSubject;

    String ServerURL = "https://api.example/lichxe/apptoken/sangiaodich.php";
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    String token_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muachuyen);
        subjectsList = new ArrayList<>();
        SubjectListView = findViewById(R.id.listview1);
        progressBarSubject = findViewById(R.id.progressBar);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // The default "" stands for a token that was never stored.
        token_login = sharedpreferences.getString("token_login", "");
        adapter = new ListAdapterClass(subjectsList, Sangiaodich.this);
        SubjectListView.setAdapter(adapter);

        // The preferences are committed empty, so Splash_Screen finds no token and sends the user
        // on to Login.
        if (token_login.equals("")) {
            Intent intent = new Intent(Sangiaodich.this.getBaseContext(), Splash_Screen.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }
        // The task gets this activity as the context for its error toast.
        new GetHttpResponse(Sangiaodich.this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch finishes this screen first, so moving between menu screens swaps them
        // instead of stacking them.
        if (id == R.id.id_muachuyen) {
            this.finish();
            startActivity(new Intent(Sangiaodich.this, Muachuyen.class));
            return true;
        }
        if (id == R.id.id_banchuyen) {
            this.finish();
            startActivity(new Intent(Sangiaodich.this, Banchuyen.class));
            return true;
        }
        if (id == R.id.id_danhan) {
            this.finish();
            startActivity(new Intent(Sangiaodich.this, Chuyendanhan.class));
            return true;
        }
        if (id == R.id.id_sandiem) {
            this.finish();
            // Starting this same class again runs onCreate anew, which reloads the offers.
            startActivity(new Intent(Sangiaodich.this, Sangiaodich.class));
            return true;
        }
        if (id == R.id.id_set) {
            this.finish();
            startActivity(new Intent(Sangiaodich.this, Xacnhanchuyen.class));
            return true;
        }
        if (id == R.id.id_profile) {
            this.finish();
            startActivity(new Intent(Sangiaodich.this, MainActivity.class));
            return true;
        }
        if (id == R.id.id_editpass) {
            this.finish();
            startActivity(new Intent(Sangiaodich.this, Editpassword.class));
            return true;
        }
        // Clearing the preferences removes the token, so later screens see no one logged in.
        if (id == R.id.logout) {
            this.finish();
            Intent intent = new Intent(Sangiaodich.this, Login.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            Toast.makeText(Sangiaodich.this, "Log Out Successfully", Toast.LENGTH_LONG).show();
        }
        // Returns true for any item, handled or not.
        return true;
    }

    /**
     * Posts token_login. Expects a JSON array of objects with stt, id_nguoiban, name, sodiem and
     * giatien.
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
        protected Void doInBackground(Void... arg0) {
            // A new HttpServicesClass is made for each load, so no earlier parameters or results
            // carry over.
            HttpServicesClass httpServiceClass = new HttpServicesClass(ServerURL);
            httpServiceClass.AddParam("token_login", token_login);
            try {
                httpServiceClass.ExecutePostRequest();
                // Only a 200 reply is parsed. Any other code shows the status message. A thrown
                // exception is only printed, and rows stays null.
                if (httpServiceClass.getResponseCode() == 200) {
                    ResultHolder = httpServiceClass.getResponse();
                    // The body stays null when the connection gave no stream to read.
                    if (ResultHolder != null) {
                        try {
                            // A reply that is not a JSON array throws here and is caught below,
                            // leaving rows null.
                            JSONArray jsonArray = new JSONArray(ResultHolder);
                            // Rows build up in a local list and are published to rows only once
                            // the whole array has parsed. If one element lacks a key, getString
                            // throws and no rows are kept at all.
                            List<subjects> read = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                subjects subjects = new subjects();
                                JSONObject json = jsonArray.getJSONObject(i);
                                subjects.Subjectid = json.getString("stt");
                                subjects.Subjectid_post = json.getString("id_nguoiban");
                                subjects.SubjectSodiem = json.getString("sodiem");
                                subjects.SubjectGiatien = json.getString("giatien");
                                // The row shows SubjectName alone, so it carries the whole offer.
                                subjects.SubjectName = json.getString("name") + ": " + subjects.SubjectSodiem
                                        + " điểm, giá " + subjects.SubjectGiatien + "K";
                                // Example: name "A", sodiem "5" and giatien "300" give the
                                // SubjectName "A: 5 điểm, giá 300K".
                                read.add(subjects);
                            }
                            rows = read;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    final String errorMessage = httpServiceClass.getErrorMessage();
                    // doInBackground runs off the UI thread, and a Toast must be shown on it.
                    runOnUiThread(() -> Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress bar is hidden and the list shown whether or not the load worked.
            progressBarSubject.setVisibility(View.GONE);
            SubjectListView.setVisibility(View.VISIBLE);
            // When rows is null, the list keeps what it already held, which is nothing on the
            // first load.
            if (rows != null) {
                subjectsList.clear();
                subjectsList.addAll(rows);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
