/*
 * Lists trip rows fetched for the stored email and loads them again one second after each round
 * finishes, building each row's display text from the JSON fields. onCreate builds newurl with the
 * URL-encoded email, reads the token and starts GetHttpResponse. Each finished round posts
 * m_Runnable, which copies the search box into Timkienaction and starts the next round. Parsed
 * rows replace the contents of subjectsList, the list the adapter was built on. The options menu
 * closes this screen and opens another one; actiondetail opens Messenger, and Getvaluedetaill
 * posts id_lich with the token to ServerActive.
 */
package com.example.thanhtinhclb2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.chuyendanhan.ListAdapterClass;
import com.example.thanhtinhclb2.chuyendanhan.subjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chuyendanhan extends AppCompatActivity{
    public ListView SubjectListView;
    ProgressBar progressBarSubject;
    String ServerURL = "https://app-server.example/lichxe/apptoken/chuyendanhan.php";
    String ServerActive = "https://app-server.example/lichxe/apptoken/chuyendanhan_active.php";
    public static final String mypreference = "mypref";
    public List<subjects> subjectsList;
    public List<subjects> subjectsList_old;
    public ListAdapterClass adapter;
    HttpParse httpParse = new HttpParse();
    /**
     * Timkienaction is null during the first round, which starts from onCreate before m_Runnable
     * has read the search box.
     */
    String finalResult, email, Timkienaction, token_login;
    HashMap<String,String> hashMap = new HashMap<>();
    SharedPreferences sharedpreferences;
    String newurl ;
    EditText timkiemaction;
    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    private Handler mHandler;
    /**
     * Assigned in onCreate and returned by getInstance; with several instances it holds the one
     * created last.
     */
    public static Chuyendanhan chuyendanhan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuyendanhan);
        subjectsList = new ArrayList<subjects>();
        chuyendanhan = this;
        SubjectListView = findViewById(R.id.listview1);//noi chưa listview
        progressBarSubject = findViewById(R.id.progressBar);
        timkiemaction = findViewById(R.id.autoCompleteTextView);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPrefManager.getInstance(this).getUser();

        newurl= ServerURL+"?email="+Uri.encode(sharedpreferences.getString("emailKey",""));
        token_login = sharedpreferences.getString("token_login", "");


        adapter = new ListAdapterClass(subjectsList,Chuyendanhan.this);
        SubjectListView.setAdapter(adapter);
        params.add(new BasicNameValuePair("username", "your_username"));
        params.add(new BasicNameValuePair("password", "your_password"));
        email = sharedpreferences.getString("emailKey", "");
        // An empty token clears every preference, opens the splash screen and closes this screen,
        // but this onCreate still continues and starts a fetch.
        if(token_login.equals("")){
            Intent intent = new Intent(getBaseContext(), Splash_Screen.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }

        SubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            }
        });



        new GetHttpResponse(Chuyendanhan.this).execute();


        // onCreate creates this handler after starting the task. This still works because
        // onPostExecute, which uses the handler, runs on the main thread only after onCreate has
        // returned.
        mHandler = new Handler();

    }
    public static Chuyendanhan getInstance(){
        return chuyendanhan;
    }

    private final Runnable m_Runnable = new Runnable()
    {
        public void run()

        {
            // The EditText is read here on the main thread, because the worker thread must not
            // touch views. The copied text then goes into the next request.
            Timkienaction = timkiemaction.getText().toString();
            new GetHttpResponse(Chuyendanhan.this).execute();

        }

    };
    /**
     * Opens Messenger, passing the given key as its id_lich extra.
     */
    public void actiondetail(String key){
        Intent intent = new Intent(getBaseContext(), Messenger.class);
        intent.putExtra("id_lich", key);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This removes only a pending refresh. A fetch already running queues another one from its
        // onPostExecute until the screen is destroyed, and onDestroy removes that one.
        mHandler.removeCallbacks(m_Runnable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(m_Runnable);
    }
    /**
     * Posts id_lich and the token to ServerActive in the background. The reply is not inspected:
     * onPostExecute shows the same toast whatever comes back.
     */
    public void Getvaluedetaill(final String id_lich){
        class GetvaluedetaillClass extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
                Toast.makeText(Chuyendanhan.this,"Đã lấy",Toast.LENGTH_SHORT).show();
            }
            @Override
            protected String doInBackground(String... params) {
                // The shared hashMap field is reused on each call, and both keys are overwritten
                // every time.
                hashMap.put("id_lich",params[0]);
                hashMap.put("token_login",params[1]);
                finalResult = httpParse.postRequest(hashMap, ServerActive);
                return finalResult;
            }
        }

        GetvaluedetaillClass getvaluedetaillClass = new GetvaluedetaillClass();
        getvaluedetaillClass.execute(id_lich,token_login);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Each listed item finishes this screen before starting its target, so Back does not
        // return here. id_danhan opens a fresh copy of this same screen.
        int id = item.getItemId();
        if (id == R.id.id_muachuyen) {
            finish();
            Intent intent = new Intent(this, Muachuyen.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.id_banchuyen) {
            finish();
            Intent intent = new Intent(this, Banchuyen.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.id_danhan) {
            finish();
            Intent intent = new Intent(this, Chuyendanhan.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.id_sandiem) {
            finish();
            Intent intent = new Intent(this, Sangiaodich.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.id_set) {
            finish();

            Intent intent = new Intent(this, Xacnhanchuyen.class);
            startActivity(intent);
            return true;
        }if (id == R.id.id_profile) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.id_editpass) {
            finish();
            Intent intent = new Intent(this, Editpassword.class);
            startActivity(intent);
            return true;
        }

        else if (id == R.id.logout) {
            // Logout clears every preference, the token included, before Login opens. A later
            // screen that checks for an empty token then sends the user to the splash screen.
            finish();
            Intent intent = new Intent(this, Login.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            Toast.makeText(this, "Log Out Successfully", Toast.LENGTH_LONG).show();
        }
        // Item ids not matched above are also reported as handled.
        return true;
    }


    /**
     * One polling round: it sends a POST with the search text and the token, and turns the JSON
     * array into display rows. Only onPostExecute touches the adapter's list.
     */
    private class GetHttpResponse extends AsyncTask<Void, Void, Void>{
        String ResultHolder;
        // Rows read in the background; onPostExecute puts them in the adapter's list.
        List<subjects> rows;
        public Context context;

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

            // newurl was fixed in onCreate, so a change to the stored email while this screen is
            // open is not picked up.
            HttpServicesClass hsc = new HttpServicesClass(newurl);
            hsc.AddParam("timkiem",Timkienaction);
            hsc.AddParam("token_login",token_login);

            try {
                hsc.ExecutePostRequest();

                // A non-200 reply shows the helper's error through runOnUiThread. rows stays null,
                // so the list on screen is kept.
                if(hsc.getResponseCode() == 200) {
                    ResultHolder = hsc.getResponse();

                    if (ResultHolder != null) {
                        try {

                            JSONArray jsonArray = new JSONArray(ResultHolder);

                            List<subjects> read = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                subjects subjects = new subjects();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                subjects.Subjectid = jsonObject.getString("stt");
                                subjects.Subjectdetall = jsonObject.getString("laythongtin");
                                // Example: diemdon "A" and diemden "B" give "Điểm Đón: A\n\nĐiểm
                                // Đến: B", and giacuoc "150" gives "150K".
                                subjects.SubjectName = "Điểm Đón: " + jsonObject.getString("diemdon")+"\n\n"+ "Điểm Đến: " + jsonObject.getString("diemden");
                                subjects.SubjectDulieu2 = jsonObject.getString("giacuoc") +"K";
                                subjects.SubjectDulieu3 = "Giờ Đi: " +jsonObject.getString("thoigian") + " | "+ jsonObject.getString("loaixe");
                                subjects.SubjectCheck = jsonObject.getString("name");
                                // Three tests set SubjectDulieu4. An empty trangthai, or
                                // laythongtin "0", gives the waiting text. trangthai "Đã Xác Nhận"
                                // gives the name, the owner's phone and the amount, and
                                // chuyenkhoan "1" swaps the amount for the transfer label. Any
                                // other status is shown after "Chủ Lịch Đã:". Example: "Đã Xác
                                // Nhận", chuyenkhoan "0" and chietkhau "30" end with "Thực Thu:
                                // 30K".
                                if (!jsonObject.get("trangthai").equals("")&& !subjects.Subjectdetall.equals("0")) {
                                    if (jsonObject.get("trangthai").equals("Đã Xác Nhận")) {
                                        if (jsonObject.get("chuyenkhoan").equals("1")) {
                                            subjects.SubjectDulieu4 = "Thông tin khách hàng: " + jsonObject.getString("name") + "\nSố điện thoại chủ lịch: " +jsonObject.getString("sdthoailaixe")+ "\nThực Thu: "+" Lịch Chuyển Khoản";
                                        } else
                                            subjects.SubjectDulieu4 = "Thông tin khách hàng: " + jsonObject.getString("name") + "\nSố điện thoại chủ lịch: " + jsonObject.getString("sdthoailaixe")+ "\nThực Thu:  "+ jsonObject.getString("chietkhau") +"K";
                                    }else subjects.SubjectDulieu4 = "Chủ Lịch Đã:"+jsonObject.getString("trangthai");
                                    }

                                else subjects.SubjectDulieu4 = "Dữ liệu đang đợi xác nhận của chủ lịch";

                                read.add(subjects);
                            }
                            // A JSONException from a body that is not JSON, or from a missing key
                            // in any object, skips this assignment, so rows stays null and the old
                            // rows stay on screen.
                            rows = read;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // A null body puts back the list saved by the last onPostExecute. Before
                        // any round has finished there is none, and the list stays as it is.
                        if (subjectsList_old != null) subjectsList = subjectsList_old;
                    }
                }else {
                    runOnUiThread(() -> Toast.makeText(context, hsc.getErrorMessage(), Toast.LENGTH_SHORT).show());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after every round, failed ones included, so the spinner disappears even if
            // nothing was loaded.
            progressBarSubject.setVisibility(View.GONE);

            SubjectListView.setVisibility(View.VISIBLE);

            if (subjectsList != null) {
                if (rows != null) {
                    subjectsList.clear();
                    subjectsList.addAll(rows);
                }
                subjectsList_old = subjectsList;
                adapter.notifyDataSetChanged();
                // The next round is queued only after this one finishes, so polling rounds from
                // this path never overlap. A destroyed screen queues none.
                if (!isDestroyed()) mHandler.postDelayed(m_Runnable, 1000);

            }
            else {
                SubjectListView.setAdapter(null);
            }
        }
    }
}
