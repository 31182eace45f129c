/*
 * Shows a list fetched from a server and refreshes it about once a second while the fragment's
 * view exists. onCreateView builds an empty list shared with the adapter and starts the first
 * GetHttpResponse. Each task parses the JSON reply in the background into new rows, then on the UI
 * thread swaps them into the shared list, redraws, and posts m_Runnable, which starts the next
 * task after 1000 ms. onDestroyView removes any pending m_Runnable, which ends the cycle.
 */
package com.example.thanhtinhclb2.ui.muachuyen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.thanhtinhclb2.Http.HttpParse;
import com.example.thanhtinhclb2.Http.HttpServicesClass;
import com.example.thanhtinhclb2.R;
import com.example.thanhtinhclb2.muachuyen.ListAdapterClass;
import com.example.thanhtinhclb2.muachuyen.subjects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuachuyenFragment extends Fragment {
    private MuachuyenViewModel muachuyeViewModel;
    private ListAdapterClass adapter;
    public List<subjects> subjectsList;
    public ListView SubjectListView;
    ProgressBar progressBarSubject;
    /**
     * The POST reply is expected to be a JSON array of objects carrying the keys read in
     * doInBackground.
     */
    String ServerURL = "http://transport-service.example/lichxe/android/muachuyen.php";

    public static final String mypreference = "mypref";

    private SharedPreferences sharedpreferences;
    String myemail;

    HttpParse httpParse = new HttpParse();

    String finalResult;
    private MuachuyenViewModel muachuyenViewModel;
    private Handler mHandler;
    public Button button;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_muachuyen, container, false);
        muachuyeViewModel =
                ViewModelProviders.of(this).get(MuachuyenViewModel.class);

        // The adapter gets this same list object, so onPostExecute's clear and addAll change what
        // the ListView shows.
        subjectsList = new ArrayList<>();
        SubjectListView = root.findViewById(R.id.listview1);

        progressBarSubject = root.findViewById(R.id.progressBar);

        sharedpreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // With no saved email the adapter gets an empty string.
        myemail = sharedpreferences.getString("emailKey", "");
        adapter = new ListAdapterClass(subjectsList, getActivity(), myemail);

        SubjectListView.setAdapter(adapter);
        mHandler = new Handler();
        // Starts the first fetch; every later one comes from m_Runnable.
        new GetHttpResponse(MuachuyenFragment.this).execute();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a pending post is removed; a task already running still reaches onPostExecute,
        // where the getView check keeps it from scheduling another.
        mHandler.removeCallbacks(m_Runnable);
    }

    /**
     * Fetches the list by POST. On the UI thread it then refreshes the list and, while the view
     * exists, schedules the next fetch one second later.
     */
    private class GetHttpResponse extends AsyncTask<Void, Void, Void> {

        /**
         * Only stored; the task reads the fragment's fields through the outer instance.
         */
        public MuachuyenFragment context;

        public GetHttpResponse(MuachuyenFragment context) {

            this.context = context;

        }

        String ResultHolder;
        // Rows read in the background; onPostExecute puts them in the adapter's list.
        List<subjects> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpServicesClass hsc = new HttpServicesClass(ServerURL);
            try {

                hsc.ExecutePostRequest();

                // Only a 200 response is parsed; any other code, or an exception from the request,
                // leaves rows null so the shown list stays as it was.
                if (hsc.getResponseCode() == 200) { //if response OK

                    ResultHolder = hsc.getResponse();
                    if (ResultHolder != null) {

                        try {
                            JSONArray jsonArray = new JSONArray(ResultHolder);

                            // rows is set only after the whole body is read, so a malformed body
                            // keeps the old entries.
                            List<subjects> read = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                subjects subjects1 = new subjects();

                                JSONObject jsonObject;
                                jsonObject = jsonArray.getJSONObject(i);
                                subjects1.Subjectid = jsonObject.getString("stt");
                                subjects1.Subjectid_post = jsonObject.getString("id_nguoiban");
                                subjects1.SubjectName = jsonObject.getString("vitri1");
                                subjects1.SubjectDulieu2 = jsonObject.getString("vitri2");
                                subjects1.SubjectDulieu3 = jsonObject.getString("vitri3");
                                // get returns the raw value, so only a JSON string equal to "1"
                                // selects the first label; any other value, a number 1 included,
                                // selects the second, and a missing key throws.
                                if (jsonObject.get("chuyenkhoan").equals("1"))
                                { subjects1.Subjectid_email = "Không Thu Chuyển Khoản"; }
                                else { subjects1.Subjectid_email = "Thu Tiền Mặt"; }
                                subjects1.SubjectDulieu4 = "";
                                subjects1.SubjectDulieu5 = "";
                                // getString throws when a key is missing. That ends the loop, and
                                // the list keeps the old entries.
                                subjects1.SubjectSdthoaicl = jsonObject.getString("sdthoainguoiban");

                                read.add(subjects1);
                            }
                            rows = read;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The progress bar is hidden and the list shown after every fetch, even a failed one.
            progressBarSubject.setVisibility(ProgressBar.GONE);
            SubjectListView.setVisibility(ListView.VISIBLE);
            if (subjectsList != null) {
                if (rows != null) {
                    subjectsList.clear();
                    subjectsList.addAll(rows);
                }

                // Refresh the list, then poll the server again after one second.
                adapter.notifyDataSetChanged();
                // The next poll is scheduled even after a failed fetch, so a server error is
                // retried after 1 * 1000 = 1000 ms; a null view means the view is gone and the
                // cycle stops.
                if (getView() != null) mHandler.postDelayed(m_Runnable, 1 * 1000);
            }
        }
    }

    // m_Runnable start.
    private final Runnable m_Runnable = new Runnable() {
        public void run()

        {

            // Each run makes a new task, since an AsyncTask instance can execute only once.
            new GetHttpResponse(MuachuyenFragment.this).execute();

        }

    };
    // m_Runnable end.
}
