/*
 * Shows a form for offering a ride, or for editing one, and posts it to a remote PHP endpoint.
 * onCreate reads the login token from shared preferences, wires the pickers and toggles, and, when
 * an "id_lich" extra is present, starts Loaddetaillich to fetch that record from ServerURL and
 * fill the fields. On submit, CheckEditTextIsEmptyOrNot copies the fields into the *Holder strings
 * and sets CheckEditText. If the check passes, Banchuyenaction posts eleven values through
 * HttpParse to HttpURL, then relaunches this screen and toasts the server's reply. The holder
 * fields are shared by the submit path and the load path, and Edit carries the record id or "0" as
 * the "edit" parameter.
 */
package com.example.thanhtinhclb2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.muachuyen.subjects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banchuyen extends AppCompatActivity {
    /**
     * Endpoint that Banchuyenaction posts the form to; the response body is shown as a toast.
     */
    String HttpURL = "https://booking.example/lichxe/apptoken/banlich_xuly.php";
    /**
     * Set in onCreate to the id_lich extra when one is present, otherwise "0", and sent unchanged
     * as the "edit" parameter.
     */
    String Edit;
    /**
     * One map reused by every submission; each run overwrites the same eleven keys, so no earlier
     * value survives into a later request.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    String finalResult;

    EditText txtTime, Giove, Diemdon, Diemden, Loaixe, Giaban, Thucthu;
    /**
     * Filled either from the form by CheckEditTextIsEmptyOrNot before a submit, or from the
     * server's JSON by Loaddetaillich before its fields are shown.
     */
    String TimeHolder, GioveHoler, Diemdon_Holder, DiemdenHolder, LoaixeHolder, GiabanHolder, ThucthuHolder;

    Button btnTimePicker, ThoigianveTimePicker,btnLoaiXe, banchuyen,backmain;
    CheckBox chuyenkhoan;
    EditText diem;
    TextView ttthucthu;
    /**
     * Set to "1" or "0" from the checkbox at submit time and passed as the "chuyenkhoan"
     * parameter.
     */
    String Chuyenkhoan;
    /**
     * ChuyenkhoanHolder and HaichieuHoler are only assigned by Loaddetaillich and only read in its
     * onPostExecute.
     */
    String DiemHolder, ChuyenkhoanHolder,HaichieuHoler;

    public RadioGroup radioGroup;
    public RadioButton Motchieu;
    public RadioButton Haichieu;

    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    String email, token_login;
    /**
     * Null until CheckEditTextIsEmptyOrNot first runs; the submit listener always calls that
     * method right before reading it.
     */
    Boolean CheckEditText;

    /**
     * Hour and minute start at the current time and are reused to preset the time picker; year
     * stays 0 until a picker dialog is confirmed.
     */
    int SelectdHour, SelectdMinute, day, month, year;
    public Calendar calendar;
    public SimpleDateFormat mSDF;


    private Handler mHandler;

    String Id_lich;
    /**
     * Endpoint Loaddetaillich queries with id_lich and token_login to load an existing record.
     */
    String ServerURL = "https://booking.example/lichxe/apptoken/editbanchuyen.php";
    /**
     * Cleared and refilled by Loaddetaillich; its onPostExecute treats a non-empty list as the
     * sign that a record was loaded.
     */
    public List<subjects> subjectsList;

    public RadioButton radioButton;
    public AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banchuyen);

        // Created before Loaddetaillich can be started below, since that task clears and fills it.
        subjectsList = new ArrayList<subjects>();
        // Assign Box Variable

        btnTimePicker = findViewById(R.id.Thoigian_button);
        ThoigianveTimePicker = findViewById(R.id.Thoigianve_button);
        btnLoaiXe = findViewById(R.id.btnloaile);
        banchuyen = findViewById(R.id.banchuyen);
        backmain = findViewById(R.id.backmain);

        txtTime = findViewById(R.id.editTextGiodi);
        Giove = findViewById(R.id.editTextGiove);
        ttthucthu= findViewById(R.id.textView8);
        Diemdon = findViewById(R.id.editTextDiemdon);
        Diemden = findViewById(R.id.editTextDiemden);
        Loaixe = findViewById(R.id.editTextLoaixe);
        Giaban = findViewById(R.id.editTextGiaban);
        Thucthu = findViewById(R.id.editTextThucthu);
        diem = findViewById(R.id.diem);
        chuyenkhoan = findViewById(R.id.chuyenkhoan);
        radioGroup = findViewById(R.id.chonchieuxe);
        Motchieu = findViewById(R.id.motchieu);
        Haichieu = findViewById(R.id.haichieu);


        calendar = new GregorianCalendar();
        SelectdHour = calendar.get(Calendar.HOUR_OF_DAY);
        SelectdMinute = calendar.get(Calendar.MINUTE);
        day = calendar.get(Calendar.DATE);
        month = calendar.get(Calendar.MONTH);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        email = sharedpreferences.getString("emailKey", "");
        token_login = sharedpreferences.getString("token_login", "");

        // Without a login token, all stored preferences are wiped, the splash screen is opened and
        // this screen closes.
        if (token_login.equals("")) {
            Intent intent = new Intent(getBaseContext(), Splash_Screen.class);
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            // finish() does not return from onCreate, so the setup below still runs on this
            // closing activity.
            finish();
        }
        //radio group
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads Motchieu directly instead of checkedId. This fires only on a change, so
                // the initial visibility of the return-time field comes from the layout.
                if (Motchieu.isChecked()) {

                    Giove.setVisibility(View.GONE);
                    ThoigianveTimePicker.setVisibility(View.GONE);
                } else {
                    Giove.setVisibility(View.VISIBLE);
                    ThoigianveTimePicker.setVisibility(View.VISIBLE);

                }
            }
        });
        //check chuyenkhoan
        chuyenkhoan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the amount field is paired with CheckEditTextIsEmptyOrNot, which sends
                // "0" for it while the box is checked.
                if (chuyenkhoan.isChecked()) {
                    Thucthu.setVisibility(View.GONE);
                    ttthucthu.setVisibility(View.GONE);
                } else {
                    Thucthu.setVisibility(View.VISIBLE);
                    ttthucthu.setVisibility(View.VISIBLE);
                }
            }
        });

        // Edit mode: the id is both the record to load and the value sent as "edit" on submit.
        if (getIntent().hasExtra("id_lich")) {
            Id_lich = getIntent().getStringExtra("id_lich");
            Edit = Id_lich;
            new Loaddetaillich(this).execute();

    } else {
        Edit = "0";
    }

        btnTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" makes the picker write into txtTime; any other value writes into Giove.
                SelectDateTime("1");
            }
        });

        ThoigianveTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDateTime("2");
            }
        });

        btnLoaiXe.setOnClickListener(v -> SelectLoaiXe());

        backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Banchuyen.this, Muachuyen.class);
                // finish() only marks the activity to close, so startActivity still runs
                // afterwards.
                finish();
                startActivity(intent);
            }
        });
        banchuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call checkEditText function method to check EditText .
                CheckEditTextIsEmptyOrNot();
                // Reread at submit time so a token changed elsewhere in preferences is the one
                // sent.
                token_login = sharedpreferences.getString("token_login", "");
                if (CheckEditText) {
                    if(chuyenkhoan.isChecked()){
                        Chuyenkhoan="1";
                    }else {Chuyenkhoan="0";}

                    // The "0" placeholder for a one-way trip gets past the emptiness check, then
                    // is blanked here, so one-way submissions send an empty "giove". A typed "0"
                    // in the return field is blanked the same way.
                    if(GioveHoler.equals("0")) GioveHoler="";

                    // Argument order must match the params indices read in doInBackground:
                    // position 0 becomes "Diemdon", and so on up to position 10, which becomes
                    // "edit".
                    Banchuyenaction(Diemdon_Holder, LoaixeHolder, DiemdenHolder,token_login,GiabanHolder,ThucthuHolder,TimeHolder,DiemHolder,Chuyenkhoan,GioveHoler,Edit);

                } else {
                    // If EditText is empty then this block will execute .
                    Toast.makeText(Banchuyen.this, "Please fill all form fields.", Toast.LENGTH_LONG).show();
                }
                }
        });
        mHandler = new Handler();
    }


    /**
     * Opens a popup with a radio group. Picking any option copies its label into Loaixe and closes
     * the popup at once, without a confirm step. The local alertDialog shadows the field of the
     * same name.
     */
    public void SelectLoaiXe() {
        final View view = View.inflate(this, R.layout.popuploaixe, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        RadioGroup radioGroup = view.findViewById(R.id.chonloaixe);


        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Looks up the checked button inside the popup view, because its id belongs to that
            // inflated layout.
            radioButton = view.findViewById(radioGroup.getCheckedRadioButtonId());
            Loaixe.setText(radioButton.getText());
            alertDialog.dismiss();
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Opens a combined date and time dialog. On confirm, it writes "dd-MM-yyyy HH:mm:ss" into
     * txtTime when time is "1", or into Giove otherwise.
     */
    public void SelectDateTime(String time) {
        final View alertLayout = View.inflate(this, R.layout.dateandtime, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        final DatePicker datePicker = alertLayout.findViewById(R.id.datepicker);
        final TimePicker timePicker = alertLayout.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);
        int mHour = timePicker.getCurrentHour();
        int mMinute = timePicker.getCurrentMinute();

        // Start the picker at the last selected time
        if (SelectdHour != mHour || SelectdMinute != mMinute) {
            timePicker.setCurrentHour(SelectdHour);
            timePicker.setCurrentMinute(SelectdMinute);
        }
        if (day == datePicker.getDayOfMonth()) {
            datePicker.getMonth();
        }

        alertLayout.findViewById(R.id.datetimeset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The calendar is built to the minute and is used here only to format the time
                // part.
                calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

                SelectdMinute = timePicker.getCurrentMinute();
                SelectdHour = timePicker.getCurrentHour();
                // Seconds are always 00 because the calendar was built without them; picking 14:05
                // gives "14:05:00".
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                String Time = format.format(calendar.getTime());

                // Stored so later dialogs and the hour/minute preset can reuse the last choice.
                day = datePicker.getDayOfMonth();
                month = datePicker.getMonth();
                year = datePicker.getYear();

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                // The Date constructor takes years since 1900 and a zero-based month, matching
                // DatePicker. For example, day 5 and month 2 format as "05-03-" followed by the
                // year.
                String Date = sdf1.format(new java.util.Date(year - 1900, month, day));

                if (time.equals("1")) {
                    txtTime.setText(Date + " " + Time);
                } else {
                    Giove.setText(Date + " " + Time);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(alertLayout);
        alertDialog.show();
    }

    /**
     * Copies every visible field into its holder, substitutes "0" for fields that are hidden by
     * the toggles, and sets CheckEditText to false if any resulting value is empty.
     */
    public void CheckEditTextIsEmptyOrNot() {
        // Getting values from Edit text.
        Diemdon_Holder = Diemdon.getText().toString();
        LoaixeHolder = Loaixe.getText().toString();
        DiemdenHolder = Diemden.getText().toString();
        GiabanHolder = Giaban.getText().toString();

        DiemHolder = diem.getText().toString();
        TimeHolder = txtTime.getText().toString();

        if (chuyenkhoan.isChecked()) {
            // A transfer payment hides the amount field, so "0" stands in for it and the check
            // below does not fail on it.
            ThucthuHolder = "0";
        } else {
             ThucthuHolder = Thucthu.getText().toString();
        }


        if (Motchieu.isChecked()) {
            // A one-way trip hides the return field, so "0" stands in here; the submit listener
            // later turns it back into an empty string.
            GioveHoler = "0";
        } else {
            GioveHoler = Giove.getText().toString();
        }
        // Checking whether EditText is empty or not.
        if (TextUtils.isEmpty(Diemdon_Holder) || TextUtils.isEmpty(LoaixeHolder)
                || TextUtils.isEmpty(DiemdenHolder) || TextUtils.isEmpty(GiabanHolder)
                || TextUtils.isEmpty(ThucthuHolder) || TextUtils.isEmpty(TimeHolder)
                || TextUtils.isEmpty(DiemHolder) || TextUtils.isEmpty(GioveHoler)) {
            // Change Boolean Variable Value.
            CheckEditText = false;
        } else {
            // Change Boolean Variable Value.
            CheckEditText = true;
        }
    }

    /**
     * Runs the POST on an AsyncTask declared locally. The parameters are passed again through
     * execute() and read by index in doInBackground.
     */
    public void Banchuyenaction(String Diemdon_Holder, String LoaixeHolder, String DiemdenHolder, String token_login,
                                String GiabanHolder, String ThucthuHolder, String TimeHolder, String DiemHolder, String Chuyenkhoan,String GioveHoler, String Edit) {

        class BanchuyenactionClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Cancelable and indeterminate; dismissed in onPostExecute once the request
                // returns.
                progressDialog = ProgressDialog.show(Banchuyen.this, "Loading Data", null, true, true);
            }

            @Override
            protected String doInBackground(String... params) {
                // Keys are the form field names the server reads; indices follow the execute()
                // argument order below.
                hashMap.put("Diemdon", params[0]);
                hashMap.put("Loaixe", params[1]);
                hashMap.put("Diemden", params[2]);
                hashMap.put("token_login", params[3]);
                hashMap.put("Giaban", params[4]);
                hashMap.put("Thucthu", params[5]);
                hashMap.put("txtTime", params[6]);
                hashMap.put("diem", params[7]);
                hashMap.put("chuyenkhoan", params[8]);
                hashMap.put("giove", params[9]);
                hashMap.put("edit", params[10]);

                // Runs on the worker thread, and the returned string becomes onPostExecute's
                // result.
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                // After the dialog closes, the screen relaunches with its own intent. In edit mode
                // the id_lich extra is kept and the record reloads; otherwise the form comes back
                // empty.
                progressDialog.dismiss();

                finish();
                startActivity(getIntent());

                // Shows the raw server response as the outcome message.
                Toast.makeText(Banchuyen.this, result.toString(), Toast.LENGTH_LONG).show();
            }
        }
        BanchuyenactionClass banchuyenclass = new BanchuyenactionClass();
        banchuyenclass.execute(Diemdon_Holder, LoaixeHolder, DiemdenHolder, token_login,
                GiabanHolder,ThucthuHolder,TimeHolder,DiemHolder,Chuyenkhoan,GioveHoler,Edit);
    }

    //menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item finishes this screen before opening its target, so these screens replace
        // each other instead of stacking.
        if (item.getItemId() == R.id.id_muachuyen) {
            finish();
            Intent intent = new Intent(this, Muachuyen.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_banchuyen) {
            finish();
            // Started without extras, so the screen opens in new-entry mode with Edit set to "0".
            Intent intent = new Intent(this, Banchuyen.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_danhan) {
            finish();
            Intent intent = new Intent(this, Chuyendanhan.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_sandiem) {
            finish();
            Intent intent = new Intent(this, Sangiaodich.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_set) {
            finish();
            Intent intent = new Intent(this, Xacnhanchuyen.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_profile) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.id_editpass) {
            finish();
            Intent intent = new Intent(this, Editpassword.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.logout) {
            finish();
            Intent intent = new Intent(Banchuyen.this, Login.class);
            // Clears all stored preferences, as onCreate does when the token is missing, so the
            // next launch has no token.
            sharedpreferences.edit().clear().commit();
            startActivity(intent);
            Toast.makeText(Banchuyen.this, "Log Out Successfully", Toast.LENGTH_LONG).show();
            return true;
        }
        // Returns true even for unmatched items, so no other handler receives them.
        return true;
    }

    /**
     * Loads one record for editing. It posts id_lich and the token on a worker thread, parses the
     * JSON array into the holder fields, and copies them into the form on the UI thread.
     */
    private class Loaddetaillich extends AsyncTask<Void, Void, Void> {
        public Context context;
        String ResultHolder;

        public Loaddetaillich(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The request carries only the record id and the login token as POST parameters.
            HttpServicesClass httpServicesClass = new HttpServicesClass(ServerURL);
            httpServicesClass.AddParam("id_lich", Id_lich);
            httpServicesClass.AddParam("token_login", token_login);

            try {
                httpServicesClass.ExecutePostRequest();
                // Any status other than 200 shows the client's error message. It goes through
                // runOnUiThread because a toast cannot be shown from this worker thread.
                if (httpServicesClass.getResponseCode() == 200) {
                    ResultHolder = httpServicesClass.getResponse();
                    if (ResultHolder != null) {
                        try {
                            // Each array element overwrites the same holders, so with several rows
                            // the form shows the last one while subjectsList gets one entry per
                            // row.
                            JSONArray jsonArray = new JSONArray(ResultHolder);
                                subjects subjects = null;
                                // Cleared before parsing so a reload never keeps rows from an
                                // earlier run.
                                subjectsList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    subjects = new subjects();
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    subjects.Subjectid = json.getString("stt");
                                    subjects.SubjectSdthoaicl = json.getString("sdthoainguoiban");

                                    TimeHolder = json.getString("thoigian");
                                    GioveHoler = json.getString("thoigianve");
                                    Diemdon_Holder = json.getString("diemdon");
                                    DiemdenHolder = json.getString("diemden");
                                    LoaixeHolder = json.getString("loaixe");
                                    GiabanHolder = json.getString("giacuoc");
                                    ThucthuHolder = json.getString("thucthu");
                                    DiemHolder = json.getString("diem_ban");
                                    ChuyenkhoanHolder = json.getString("chuyenkhoan");
                                    HaichieuHoler = json.getString("haichieu");

                                    subjectsList.add(subjects);

                                }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    runOnUiThread(() -> Toast.makeText(context, httpServicesClass.getErrorMessage(), Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A row is added only after all its holders are read, so a failed load fills nothing.
            if (!subjectsList.isEmpty()) {
                txtTime.setText(TimeHolder);
                Giove.setText(GioveHoler);
                Diemdon.setText(Diemdon_Holder);
                Diemden.setText(DiemdenHolder);
                Loaixe.setText(LoaixeHolder);
                Giaban.setText(GiabanHolder);
                Thucthu.setText(ThucthuHolder);
                diem.setText(DiemHolder);
                // A value of "1" inverts the checkbox instead of setting it. The resulting change
                // fires its listener, which updates the amount field's visibility.
                if(ChuyenkhoanHolder.equals("1"))  chuyenkhoan.setChecked(!chuyenkhoan.isChecked());
                // An empty value leaves the radio group alone. "1" checks Haichieu, which fires
                // the group listener and shows the return field, and any other value unchecks it.
                if(!HaichieuHoler.equals(""))  Haichieu.setChecked(HaichieuHoler.equals("1"));

            }
        }
    }





}
