/*
 * Shows the rows of one schedule, chosen by the id_lich extra, and keeps them current by loading
 * them from the server again one second after each load finishes. onCreate reads the session
 * token, email and user id from the "mypref" preferences, and id_post and id_lich from the intent;
 * both background tasks use these fields. Loaddetaillich posts id_lich and the token, parses the
 * JSON array on a worker thread and swaps the rows into the list the adapter shows. The single
 * button either opens Banchuyen, when the stored user id equals the post's owner id, or asks for
 * confirmation and then posts a take request through NhanchuyenFunction.
 */
package com.example.thanhtinhclb2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.chitietchuyenxe.ListAdapterClassdata;
import com.example.thanhtinhclb2.chitietchuyenxe.subjectsdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chitietchuyenxe extends AppCompatActivity {
    String myemail, myid;
    public static final String mypreference = "mypref";
    public static final String MY_ID = "my_id";
    ProgressBar progressBarSubject;
    private Handler mHandler;
    private Handler dHandler;
    /**
     * Set to the new activity in onCreate and returned by getInstance, so with several instances
     * it holds the one created last.
     */
    private static Chitietchuyenxe chitietchuyenxe;

    Button nhansua;
    public ListView SubjectListViewdata;
    String ServerURL = "https://app-server.example/lichxe/apptoken/loaddetaillich.php";
    ProgressDialog progressDialog;
    ListAdapterClassdata adapterdata;
    public List<subjectsdata> subjectsListdata;
    TextView TextViewSubjectDulieu1, TextViewSubjectDulieu2, TextViewSubjectDulieu3, TextViewSubjectDulieu4,TextViewSubjectDulieu5;
    String Id_Post, Id_lich, token_login, finalResult;
    String HttpURL ="https://app-server.example/lichxe/apptoken/muachuyen_active.php";
    HttpParse httpParse = new HttpParse();
    /**
     * Reused by every NhanchuyenFunction call; the same four keys are overwritten each time, so it
     * holds only the latest request's values.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chitietchuyenxe);
        chitietchuyenxe = Chitietchuyenxe.this;
        nhansua = findViewById(R.id.nhansua);
        SubjectListViewdata = findViewById(R.id.chitietchuyenxe);
        progressBarSubject = findViewById(R.id.progressBar);
        subjectsListdata = new ArrayList<subjectsdata>();
        TextViewSubjectDulieu1 = findViewById(R.id.textView1);
        TextViewSubjectDulieu2 = findViewById(R.id.textView2);
        TextViewSubjectDulieu3 = findViewById(R.id.textView3);
        TextViewSubjectDulieu4 = findViewById(R.id.textView4);
        TextViewSubjectDulieu5 = findViewById(R.id.textView5);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        token_login = sharedpreferences.getString("token_login", "");
        myemail = sharedpreferences.getString("emailKey", "");
        // Missing keys read as empty strings, so myid is "" when no id was stored.
        myid = sharedpreferences.getString(MY_ID, "");
        Id_Post = getIntent().getStringExtra("id_post");
        Id_lich = getIntent().getStringExtra("id_lich");

        // An empty stored token means there is no session, so preferences are wiped, the splash
        // screen is started and this screen closes. onCreate still runs to the end and starts the
        // first load.
        if(token_login.equals("")){
            Intent intent = new Intent(getBaseContext(), Splash_Screen.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }
        adapterdata = new ListAdapterClassdata(subjectsListdata, Chitietchuyenxe.this, myemail, myid);

        SubjectListViewdata.setAdapter(adapterdata);
        // The owner's button is relabelled and passes "1", which opens Banchuyen directly; anyone
        // else passes "0" and gets the confirm popup. Example: myid "42" and id_post "42" gives
        // "Sửa TT". If the id_post extra is absent, Id_Post is null, equals returns false and the
        // take path is wired.
        if (myid.equals(Id_Post)){
            nhansua.setText("Sửa TT");
            nhansua.setOnClickListener(v -> showNhansuaDialog("1", Id_Post, Id_lich ));
        }else nhansua.setOnClickListener(v -> showNhansuaDialog("0", Id_Post, Id_lich ));

        mHandler = new Handler();
        // First load only; every later load is started by m_Runnable.
        new Loaddetaillich(Chitietchuyenxe.this).execute();
    }

    /**
     * The dialog is built on every call but shown only when check is not "1". With "1", Banchuyen
     * starts at once with id_lich. Otherwise only OK sends the take request, using the stored
     * email rather than a parameter.
     */
    public void showNhansuaDialog(String check, String id_post, String id_lich ){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_yesno);
        Button dialogButtonOk = dialog.findViewById(R.id.dialogButtonOK);
        Button dialodbuttonNo = dialog.findViewById(R.id.dialogButtonNO);
        dialog.setTitle("Title...");

        if (check.equals("1")){

            Intent intent1 = new Intent(getBaseContext(),Banchuyen.class);
            intent1.putExtra("id_lich", id_lich);
            startActivity(intent1);
        } else {
            dialog.show();

            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    NhanchuyenFunction(myemail,id_post , id_lich);

                }
            });

            dialodbuttonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }


    /**
     * Scheduled from Loaddetaillich.onPostExecute, so each finished load queues the next one a
     * second later, until the screen is destroyed.
     */
    private final Runnable m_Runnable = new Runnable()
    {
        public void run()

        {
            new Loaddetaillich(Chitietchuyenxe.this).execute();

        }

    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a refresh that is already queued. A load still running when the screen closes
        // does not queue another, because its onPostExecute checks isDestroyed first.
        mHandler.removeCallbacks(m_Runnable);
    }

    public static Chitietchuyenxe getInstance(){
        return chitietchuyenxe;
    }
    /**
     * Posts the email, id_post, id_lich and the token on a worker thread. The four execute
     * arguments reach doInBackground by position as params[0] to params[3], so their order must
     * match the keys put there.
     */
    public void NhanchuyenFunction(final String email, final String id_post, final String id_lich){
        class NhanchuyenFunctionClass extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancelable progress dialog, kept in a field so onPostExecute can dismiss it.
                progressDialog = ProgressDialog.show(Chitietchuyenxe.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
                progressDialog.dismiss();
                // The reply is compared with "Data Matched" ignoring case. A match closes this
                // screen and opens Chuyendanhan; any other text is shown in a toast as it came.
                if(httpResponseMsg.equalsIgnoreCase("Data Matched")){
                    finish();
                    Toast.makeText(Chitietchuyenxe.this, "Nhận cuốc thành công", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Chitietchuyenxe.this, Chuyendanhan.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(Chitietchuyenxe.this,httpResponseMsg,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                hashMap.put("email",params[0]);
                hashMap.put("id_post",params[1]);
                hashMap.put("id_lich",params[2]);
                hashMap.put("token_login",params[3]);

                // Blocking network call on the worker thread; the reply is both stored in
                // finalResult and handed to onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        NhanchuyenFunctionClass nhanchuyenFunctionClass = new NhanchuyenFunctionClass();
        nhanchuyenFunctionClass.execute(email,id_post,id_lich,token_login);
    }

    /**
     * On a 200 response, reads the rows on the worker thread. They replace subjectsListdata, and
     * the adapter is told, only in onPostExecute.
     */
    private class Loaddetaillich extends AsyncTask<Void, Void, Void> {
        String ResultHolder;
        /**
         * Null until a whole array has been parsed. onPostExecute leaves the shown list unchanged
         * while it is null.
         */
        List<subjectsdata> rows;
        public Context context;
        public Loaddetaillich(Context context)
        {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Each round builds a new request from the id_lich and token that onCreate read.
            HttpServicesClass hsc = new HttpServicesClass(ServerURL);
            hsc.AddParam("id_lich",Id_lich);
            hsc.AddParam("token_login",token_login);

            try {
                hsc.ExecutePostRequest();

                // A non-200 reply shows the helper's error text through runOnUiThread, because a
                // Toast must be shown on the main thread. rows stays null, so the list keeps its
                // rows.
                if(hsc.getResponseCode() == 200) {
                    ResultHolder = hsc.getResponse();

                    if (ResultHolder != null) {
                        try {

                            JSONArray jsonArray = new JSONArray(ResultHolder);

                            // A body that is not JSON, or a missing key in one object, throws
                            // before rows is set, so the list keeps the previous rows.
                            List<subjectsdata> read = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                subjectsdata subjects = new subjectsdata();


                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // stt and id_nguoiban fill the two id fields, and vitri1 to
                                // vitri11 fill SubjectDulieu1 to SubjectDulieu11 in order.
                                subjects.Subjectid = jsonObject.getString("stt");
                                subjects.Subjectid_post = jsonObject.getString("id_nguoiban");
                                subjects.SubjectDulieu1 = jsonObject.getString("vitri1");
                                subjects.SubjectDulieu2 = jsonObject.getString("vitri2");
                                subjects.SubjectDulieu3 = jsonObject.getString("vitri3");
                                subjects.SubjectDulieu4 = jsonObject.getString("vitri4");
                                subjects.SubjectDulieu5 = jsonObject.getString("vitri5");
                                subjects.SubjectDulieu6 = jsonObject.getString("vitri6");
                                subjects.SubjectDulieu7 = jsonObject.getString("vitri7");
                                subjects.SubjectDulieu8 = jsonObject.getString("vitri8");
                                subjects.SubjectDulieu9 = jsonObject.getString("vitri9");
                                subjects.SubjectDulieu10 = jsonObject.getString("vitri10");
                                subjects.SubjectDulieu11 = jsonObject.getString("vitri11");

                                read.add(subjects);

                            }
                            rows = read;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    runOnUiThread(() -> Toast.makeText(context, hsc.getErrorMessage(), Toast.LENGTH_SHORT).show());
                }

            } catch (Exception e) {
                // A failure in the request itself also ends here with rows still null.
                // onPostExecute runs anyway, so the next round is still queued.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after every round, failed ones too, so the spinner goes away even when no rows
            // arrived.
            progressBarSubject.setVisibility(View.GONE);
            nhansua.setVisibility(View.VISIBLE);
            SubjectListViewdata.setVisibility(View.VISIBLE);
            // subjectsListdata is assigned only in onCreate in this class, so this branch always
            // runs, and polling stops only with the screen.
            if (subjectsListdata != null) {
                if (rows != null) {
                    subjectsListdata.clear();
                    subjectsListdata.addAll(rows);
                }

                adapterdata.notifyDataSetChanged();
                if (!isDestroyed()) mHandler.postDelayed(m_Runnable, 1000);
            }
        }
    }
}
