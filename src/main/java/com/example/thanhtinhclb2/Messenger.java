/*
 * Shows and sends chat messages for one schedule id, taken from the launching intent's "id_lich"
 * extra. onCreate reads the login token, email and user id from the "mypref" preferences, binds
 * subjectsList to the adapter and starts Loadmessenger. Loadmessenger's onPostExecute refills that
 * list and posts m_Runnable on mHandler one second later, and m_Runnable starts the next
 * Loadmessenger, so loads run one after another as a chain. The chain ends when onBackPressed or
 * onDestroy removes the pending runnable, or when a load finishes after the activity is destroyed.
 * Sendmessenger posts one message in its own AsyncTask and shows the server's reply as a toast.
 */
package com.example.thanhtinhclb2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.chitietchuyenxe.ListAdapterClassdata;
import com.example.thanhtinhclb2.chitietchuyenxe.subjectsdata;
import com.example.thanhtinhclb2.messenger.ListAdapterClass;
import com.example.thanhtinhclb2.messenger.subjects;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messenger extends AppCompatActivity {
    public ListAdapterClass adapter;
    public ListAdapterClassdata adapterdata;
    /**
     * Backing list of the message adapter. It is assigned once in onCreate and then cleared and
     * refilled in place on the UI thread, so the adapter always holds the same object.
     */
    public List<subjects> subjectsList;
    public List<subjectsdata> subjectsListdata;
    public List<subjects> oldsubjectsList;
    public ListView SubjectListView, SubjectListViewdata;
    ProgressDialog progressDialog;
    EditText sendmessage;
    /**
     * Schedule id sent with every load and every send; it is null if the intent carries no
     * "id_lich" extra.
     */
    String Id_lich;
    String ServerURLMess = "https://app.example/lichxe/apptoken/loadmessenger.php";
    String ServerURLSendmess = "https://app.example/lichxe/apptoken/sendmessenger.php";

    /**
     * Request parameters for sending, shared by every SendmessengerClass run; each send overwrites
     * the same three keys before posting.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    SharedPreferences sharedpreferences;
    String token_login, myemail;
    public static final String mypreference = "mypref";
    String finalResult;
    /**
     * vitri is the row count of the latest parsed reply, written on the worker thread; newvitri is
     * the count last scrolled to, so the list scrolls only when the count changes. Example:
     * replies of 5, 5 and 6 rows scroll after the first (0→5) and the third (5→6) only.
     */
    int vitri, newvitri;
    String myid;
    /**
     * Preference key for the logged-in user's id, which is sent as id_My when loading and as
     * id_nguoigui when sending.
     */
    public static final String MY_ID = "my_id";
    private Handler mHandler;
    private Handler dHandler;
    private Socket mSocket;


    /**
     * Each run starts one new Loadmessenger. It is posted only from Loadmessenger.onPostExecute,
     * so at most one load of the chain is in flight at a time.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run()
        {
            new Loadmessenger(Messenger.this).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger);
        subjectsList = new ArrayList<>();
        sendmessage = findViewById(R.id.editText);
        ImageButton buttonsend = findViewById(R.id.buttonsend);
        SubjectListView = findViewById(R.id.messages_view);

        SharedPrefManager.getInstance(this).getUser();
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        myemail = sharedpreferences.getString("emailKey", "");
        token_login = sharedpreferences.getString("token_login", "");
        // An empty token sends the user to Splash_Screen after wiping every stored preference, not
        // just the token, and closes this screen.
        if (token_login.equals("")) {
            Intent intent = new Intent(Messenger.this.getBaseContext(), Splash_Screen.class);
            // Clear logged user data from device.
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            finish();
        }
        // Empty string when the key is absent; the adapter and both requests then get an empty id.
        myid = sharedpreferences.getString(MY_ID, "");
        Id_lich = getIntent().getStringExtra("id_lich");
        subjectsList.clear();
        // The adapter gets myemail and myid along with the live list, which is still empty here;
        // rows arrive with the first load.
        adapter = new ListAdapterClass(subjectsList, Messenger.this, myemail, myid);
        SubjectListView.setAdapter(adapter);
        // The first load starts before mHandler is assigned below. This works because
        // onPostExecute, which uses mHandler, runs on the main thread only after onCreate has
        // returned.
        startLoadmessenger();
        buttonsend.setOnClickListener(v -> {
            // Only an empty box is skipped; text made only of spaces is still sent. The box is
            // cleared right away, before the request finishes.
            if(!sendmessage.getText().toString().equals(""))
            {
                Sendmessenger(Id_lich, myid, sendmessage.getText().toString());
                sendmessage.setText("");
            }
        });

        mHandler = new Handler();

    }

    private void displayChatMessages() {
    }


    private Emitter.Listener RetrieveDatamess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Messenger.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String nguoigui;
                    String noidung;
                    try {
                        nguoigui = data.getString("nguoigui");
                        noidung = data.getString("noidung");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    private Emitter.Listener onRetrieveData = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Messenger.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String noidung;
                    try {
                        noidung = data.getString("noidung");
                        Toast.makeText(Messenger.this, noidung, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private Emitter.Listener onLogin = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Messenger.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String noidung;
                    try {
                        noidung = data.getString("ketqua");

                        Toast.makeText(Messenger.this, noidung, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };



    /**
     * Starts one Loadmessenger from the UI thread, where AsyncTask.execute has to be called. It is
     * called only from onCreate, which already runs on that thread.
     */
    public void startLoadmessenger() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Loadmessenger(Messenger.this).execute();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops a poll already queued on mHandler. A load still running can post another one,
        // which onDestroy then removes.
        mHandler.removeCallbacks(m_Runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any poll still queued. A load that finishes after this point sees isDestroyed()
        // and posts nothing, so no load starts once the screen is gone.
        mHandler.removeCallbacks(m_Runnable);
    }

    /**
     * Posting to the ListView defers the selection until the list has processed the data change
     * from notifyDataSetChanged.
     */
    private void scrollMyListViewToBottom() {
        SubjectListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                SubjectListView.setSelection(adapter.getCount() - 1);
            }
        });
    }


    /**
     * Posts one message in a background task. The three arguments are passed to execute in the
     * order that doInBackground reads them as params[0], params[1] and params[2]. The server's
     * response text is shown as a long toast.
     */
    public void Sendmessenger(String id_lich, String id_nguoigui, final String noidung) {
        class SendmessengerClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                sendmessage.setText("");
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                Toast.makeText(Messenger.this, httpResponseMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            protected String doInBackground(String... params) {
                // These writes to the shared hashMap and finalResult happen on a worker thread,
                // and the keys replace those of any earlier send.
                hashMap.put("id_lich", params[0]);
                hashMap.put("id_nguoigui", params[1]);
                hashMap.put("noidung", params[2]);
                finalResult = httpParse.postRequest(hashMap, ServerURLSendmess);
                return finalResult;
            }
        }
        SendmessengerClass sendmessengerClass = new SendmessengerClass();
        sendmessengerClass.execute(id_lich, id_nguoigui, noidung);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each menu item closes this screen and opens its target; logout also wipes all stored
     * preferences before opening Login.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.id_muachuyen) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Muachuyen.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.id_banchuyen) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Banchuyen.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.id_danhan) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Chuyendanhan.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.id_sandiem) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Sangiaodich.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.id_set) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Xacnhanchuyen.class);
            startActivity(intent);
            return true;
        }


        if (id == R.id.id_profile) {
            this.finish();
            Intent intent = new Intent(Messenger.this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.id_editpass) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Editpassword.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.logout) {
            this.finish();
            Intent intent = new Intent(Messenger.this, Login.class);
            // Clear logged user data from device.
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            Toast.makeText(Messenger.this, "Log Out Successfully", Toast.LENGTH_LONG).show();
        }
        // Reached by logout and by any unlisted item id; every case reports the click as handled.
        return true;
    }


    /**
     * One load of the message list. doInBackground posts the schedule id, token and user id and
     * parses the reply into rows. onPostExecute then runs on the UI thread, swaps those rows into
     * subjectsList, scrolls if the count changed and schedules the next load.
     */
    private class Loadmessenger extends AsyncTask<Void, Void, Void> {
        String ResultHolder;
        // Rows read in the background; onPostExecute puts them in the adapter's list.
        List<subjects> rows;

        public Context context;

        public Loadmessenger(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // A new request object is built on every poll and given the same three parameters each
            // time.
            HttpServicesClass httpServiceClass = new HttpServicesClass(ServerURLMess);

            httpServiceClass.AddParam("id_lich", Id_lich);
            httpServiceClass.AddParam("token_login", token_login);
            httpServiceClass.AddParam("id_My", myid);

            try {

                httpServiceClass.ExecutePostRequest();

                // Only status 200 is parsed. Any other code shows the error text and leaves rows
                // null, so the list on screen stays as it was.
                if (httpServiceClass.getResponseCode() == 200) {

                    ResultHolder = httpServiceClass.getResponse();

                    if (ResultHolder != null) {

                        JSONArray jsonarray;

                        try {

                            jsonarray = new JSONArray(ResultHolder);
                            // Set as soon as the array parses and before the rows are read, so it
                            // holds the reply's length even if a later element fails and rows
                            // stays null.
                            vitri = jsonarray.length();
                            // The list is rebuilt from scratch on every poll. A JSON error partway
                            // through keeps the rows of the last full reply.
                            List<subjects> read = new ArrayList<>();
                            for (int i = 0; i < jsonarray.length(); i++) {

                                subjects subjects = new subjects();
                                JSONObject json = jsonarray.getJSONObject(i);
                                subjects.SubjectId = json.getString("id");
                                subjects.SubjectId_lich = json.getString("id_lich");
                                subjects.SubjectMessenger = json.getString("messenger");
                                // Every element needs all four keys; a missing key throws
                                // JSONException and discards the whole reply.
                                subjects.SubjectMyMessenger = json.getString("id_nguoigui");

                                read.add(subjects);
                            }
                            // rows is assigned only after every element was read, so onPostExecute
                            // never sees a partial list.
                            rows = read;

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                } else {
                    // Toasts must be shown from the UI thread
                    final String errorMessage = httpServiceClass.getErrorMessage();
                    // The error text is captured in a final local so that the UI-thread runnable
                    // can still use it after doInBackground moves on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } catch (Exception e) {

                // Network and other failures land here with rows still null; onPostExecute then
                // keeps the old list and still schedules the next poll.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Made visible after every finished load, failed ones included.
            SubjectListView.setVisibility(View.VISIBLE);
            // subjectsList is never null after onCreate, so the next poll is scheduled even after a
            // failed request, while the screen is open.
            if (subjectsList != null) {
                if (rows != null) {
                    subjectsList.clear();
                    subjectsList.addAll(rows);
                }
                adapter.notifyDataSetChanged();
                // Scrolls only when the reply length differs from the last one scrolled to.
                if (newvitri != vitri) {
                    newvitri = vitri;
                    scrollMyListViewToBottom();
                }
                // Poll for new messages every second
                if (!isDestroyed()) mHandler.postDelayed(m_Runnable, 1000);
            }

        }
    }
}
