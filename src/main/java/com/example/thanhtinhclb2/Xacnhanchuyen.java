/*
 * Shows a list of trips for the signed-in user, lets the user confirm one through a dialog, and
 * keeps the list refreshed every five seconds while the screen is open. In onCreate, the email and
 * login token stored in SharedPreferences build the list URL and start GetHttpResponse; an empty
 * token clears the preferences and sends the user to the splash screen. GetHttpResponse posts the
 * search text and token, parses a JSON array into subjects rows, swaps them into the adapter's
 * list, and then posts m_Runnable. m_Runnable reads the search box and starts another fetch, which
 * forms the refresh loop. showXacnhanDialog feeds XacNhanFunction, which posts a confirmation and
 * reopens the screen when the reply is "Data Matched". The options menu switches to other screens
 * or logs out.
 */
package com.example.thanhtinhclb2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.xacnhanchuyen.ListAdapterClass;
import com.example.thanhtinhclb2.xacnhanchuyen.subjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xacnhanchuyen extends AppCompatActivity {
    public ListView SubjectListView ;
    private Handler mHandler;
    /**
     * Set in onCreate and returned by getInstance; it holds whichever instance was created last.
     */
    private static Xacnhanchuyen xacnhanchuyen;
    String textGet;
    String token_login;
    public List<subjects> subjectsList;
    public ListAdapterClass adapter ;
    String Timkienaction ;
    public Dialog dialog;
    String trangthai;
    EditText timkiemaction, Thongtinkhachang;
    ProgressBar progressBarSubject ;
    SharedPreferences sharedpreferences;
    /**
     * Preference file that holds "emailKey" and "token_login"; both logout paths clear the whole
     * file.
     */
    public static final String mypreference = "mypref";
    String myemail;
    ProgressDialog progressDialog;
    Boolean CheckEditText ;
    /**
     * List endpoint; the user's email is appended as a query parameter in onCreate.
     */
    String ServerURL = "https://api.example/lichxe/apptoken/xacnhanchuyen.php";
    /**
     * Confirmation endpoint used by XacNhanFunction.
     */
    String HttpURL = "https://api.example/lichxe/apptoken/xacnhanchuyen_active.php";
    String newurl ;
    String finalResult;
    /**
     * Shared by every confirmation; each call overwrites the same three keys.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuyendanhan);
        xacnhanchuyen = this;
        subjectsList = new ArrayList<>();
        SubjectListView = findViewById(R.id.listview1);
        progressBarSubject = findViewById(R.id.progressBar);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        timkiemaction = findViewById(R.id.autoCompleteTextView);
        newurl = ServerURL + "?email=" + Uri.encode(sharedpreferences.getString("emailKey", ""));
        token_login = sharedpreferences.getString("token_login","");
        adapter = new ListAdapterClass(subjectsList, Xacnhanchuyen.this);
        SubjectListView.setAdapter(adapter);
        final Dialog dialog = new Dialog(Xacnhanchuyen.this);
        // The first fetch starts before the token check below, and Timkienaction is still unset,
        // so this request carries no search text.
        new GetHttpResponse(Xacnhanchuyen.this).execute();
        dialog.setContentView(R.layout.xacnhanthongtinkhachhang);
        dialog.setTitle("Title...");
        myemail = sharedpreferences.getString("emailKey", "");
        // An empty token counts as logged out: preferences are wiped, the splash screen opens, and
        // this screen closes.
        if(token_login.equals("")){
            Intent intent = new Intent(getBaseContext(), Splash_Screen.class);
            sharedpreferences
                    .edit()
                    .clear()
                    .commit();
            startActivity(intent);
            finish();
        }
        // Created on the main thread, so m_Runnable runs there too. onPostExecute always runs
        // after onCreate returns, so mHandler is already set when the first fetch posts to it.
        mHandler = new Handler();
    }
    public static Xacnhanchuyen getInstance() {
        return xacnhanchuyen;
    }
    /**
     * Each run takes the current search text and starts a new fetch, whose onPostExecute posts
     * this runnable again, five seconds later.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            Timkienaction = timkiemaction.getText().toString();

            new GetHttpResponse(Xacnhanchuyen.this).execute();
        }
    };

    /**
     * Builds a fresh dialog per call, prefilled with content; OK sends the edited text with the
     * row's id and state, and NO only closes it.
     */
    public void showXacnhanDialog(final String id_linklist, final String content, final String trangthailist) {

        final Dialog dialog = new Dialog(Xacnhanchuyen.this);
        dialog.setContentView(R.layout.xacnhanthongtinkhachhang);

        Button button = dialog.findViewById(R.id.dialogButtonOK);
        Button button1 = dialog.findViewById(R.id.dialogButtonNO);

        final EditText Texttaget = dialog.findViewById(R.id.thongtinkhachhang);
        Texttaget.setText(content);
        dialog.setTitle("Title...");
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Read at click time so any edits made in the dialog are sent.
             String textGet = Texttaget.getText().toString();
                        XacNhanFunction( id_linklist,textGet,trangthailist);

            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens Messenger for one schedule, passing its id under the "id_lich" extra.
     */
    public void actiondetail(String idlich){

     Intent intent = new Intent(getBaseContext(), Messenger.class);
     intent.putExtra("id_lich", idlich);
     startActivity(intent);
    }


    @Override
    public void onBackPressed() {
       super.onBackPressed();
        // Drops a pending refresh so no new fetch starts after the screen is left.
        mHandler.removeCallbacks(m_Runnable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup for any other way the activity is destroyed.
        mHandler.removeCallbacks(m_Runnable);
    }

    /**
     * Posts id_lich, textGet and trangthai to HttpURL in the background and reports the reply.
     */
    public void XacNhanFunction( final String id_lich, final String textGet, final String trangthai){

        class XacNhanFunctionClass extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancelable spinner; dismissing it does not stop the request.
                progressDialog = ProgressDialog.show(Xacnhanchuyen.this, "Loading Data", null, true, true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                progressDialog.dismiss();



                // On success this screen finishes and starts a new copy of itself, so the list is
                // reloaded from scratch; any other reply is only shown as a toast.
                if (httpResponseMsg.equalsIgnoreCase("Data Matched")) {

                    finish();

                    Toast.makeText(Xacnhanchuyen.this, "Xác Nhận thành công", Toast.LENGTH_LONG).show();

                    // Reopening this activity.
                    Intent intent = new Intent(Xacnhanchuyen.this, Xacnhanchuyen.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(Xacnhanchuyen.this, httpResponseMsg, Toast.LENGTH_LONG).show();
                }


            }
            @Override
            protected String doInBackground(String... params) {

                // params follow the execute order: id_lich, textGet, trangthai.
                hashMap.put("id_lich",params[0]);
                hashMap.put("textGet",params[1]);
                hashMap.put("trangthai",params[2]);
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }

        }

        XacNhanFunctionClass xacNhanFunctionClass = new XacNhanFunctionClass();

        xacNhanFunctionClass.execute(id_lich,textGet, trangthai);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main, menu);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each listed item finishes this screen before opening its target, so screens are swapped
        // rather than stacked.
        int id = item.getItemId();
        if(id == R.id.id_muachuyen){
            finish();
            Intent a = new Intent(Xacnhanchuyen.this, Muachuyen.class);
            startActivity(a);
            return true;
        }
        if(id== R.id.id_banchuyen){
            finish();
            Intent b = new Intent(Xacnhanchuyen.this, Banchuyen.class);
            startActivity(b);
            return true;
        }

        if (id == R.id.id_danhan){
            finish();
            Intent c = new Intent(Xacnhanchuyen.this, Chuyendanhan.class);
            startActivity(c);
            return true;
        }
        if (id == R.id.id_sandiem){
            finish();
            Intent d = new Intent(Xacnhanchuyen.this, Sangiaodich.class);
            startActivity(d);
            return true;
        }
        if (id == R.id.id_set){
            finish();
            Intent e = new Intent(Xacnhanchuyen.this, Xacnhanchuyen.class);
            startActivity(e);
            return true;
        }
        if (id == R.id.id_profile){
            finish();
            Intent f = new Intent(Xacnhanchuyen.this, MainActivity.class);
            startActivity(f);
            return true;
        }
        if (id == R.id.id_editpass){
            finish();
            Intent g = new Intent(Xacnhanchuyen.this, Editpassword.class);
            startActivity(g);
            return true;
        }
        else if (id == R.id.logout){
            finish();
            Intent i = new Intent(Xacnhanchuyen.this, Login.class);
            sharedpreferences
                    .edit()
                    .clear()
                    .commit();
            startActivity(i);
            Toast.makeText(Xacnhanchuyen.this, "Log Out Successfully", Toast.LENGTH_LONG).show();
            return true;
        }

        // Unmatched items are also reported as handled.
        return true;
    }
    /**
     * Background fetch of the trip list; it also drives the five-second refresh by posting
     * m_Runnable when it completes.
     */
    private class GetHttpResponse extends AsyncTask<Void, Void, Void>
    {
        public Context context;
        String ResultHolder ;
        // Rows read in the background; onPostExecute puts them in the adapter's list.
        List<subjects> rows;

        public GetHttpResponse(Context context)
        {

            this.context = context;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Uses newurl, so the email travels in the query string while the search text and
            // token go as POST parameters.
            HttpServicesClass httpServicesClass = new HttpServicesClass(newurl);

            httpServicesClass.AddParam("timkiem",Timkienaction);
            httpServicesClass.AddParam("token_login",token_login);

            try {
                httpServicesClass.ExecutePostRequest();

                // Only status 200 is parsed; any other code shows the service's error message and
                // leaves rows null.
                if (httpServicesClass.getResponseCode() == 200)
                {
                    ResultHolder = httpServicesClass.getResponse();

                    if (ResultHolder != null)
                    {
                        JSONArray jsonArray = null;

                        try {

                            // Any missing key or malformed entry throws JSONException, abandoning
                            // the whole batch.
                            jsonArray = new JSONArray(ResultHolder);

                            List<subjects> read = new ArrayList<>();
                            JSONObject jsonObject;

                            subjects subjects;

                            for(int i=0; i<jsonArray.length(); i++){
                                subjects= new subjects();

                                jsonObject = jsonArray.getJSONObject(i);

                                // Adding ID TO single Subject Details.
                                subjects.Subjectid = jsonObject.getString("stt");
                                // Adding time TO single Subject Details.
                                subjects.SubjecttOntime = jsonObject.getString("ontime");

                                // Adding name TO single Subject Details.
                                subjects.SubjectName = jsonObject.getString("vitri1");
                                subjects.SubjectDulieu2 = jsonObject.getString("vitri2");
                                subjects.SubjectDulieu3 = jsonObject.getString("vitri3");
                                subjects.SubjectDulieu4 = jsonObject.getString("vitri4");
                                subjects.SubjectDulieu5 = jsonObject.getString("vitri5");

                                //Adding all values to List.
                                read.add(subjects);
                            }
                            // Assigned only after every entry parses, so a bad reply never
                            // produces a partial list.
                            rows = read;
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    // Toasts must be shown from the main thread, so the message is posted there
                    // from this background method.
                    runOnUiThread(() -> Toast.makeText(context, httpServicesClass.getErrorMessage(), Toast.LENGTH_SHORT).show());
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Hides the loading bar after every fetch, whether it succeeded or not.
            progressBarSubject.setVisibility(View.GONE);

            // Setting up all subjects details ListView.
            SubjectListView.setVisibility(View.VISIBLE);

            if(subjectsList != null){
                // If the fetch failed, rows is null and the previous rows stay on screen instead
                // of being cleared.
                if (rows != null) {
                    subjectsList.clear();
                    subjectsList.addAll(rows);
                }

                adapter.notifyDataSetChanged();
                // Refresh the list again after 5 seconds, while the screen is open.
                if (!isDestroyed()) mHandler.postDelayed(m_Runnable, 5000);
            }

        }
    }
}
