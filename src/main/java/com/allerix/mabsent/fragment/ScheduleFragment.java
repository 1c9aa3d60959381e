/*
 * Lists the schedule entries for one selected date. The list is fetched again every five minutes,
 * on a date change and after each absence attempt. Requests go through a Schedule client that
 * answers in OnSuccess or OnError: code 1 is the list, and code 2 is an absence sent with the
 * device's GPS position. The isSuperVisor flag, read from the stored profile, chooses the list
 * call and the item type the adapter holds. It also chooses how rows react: a tap opens navigation
 * for other users, and supervisors get a context menu. Absence results are prepended to the shared
 * APPLOG string.
 */
package com.allerix.mabsent.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.allerix.mabsent.R;
import com.allerix.mabsent.activity.ScheduleDetailActivity;
import com.allerix.mabsent.adapter.ScheduleAdapter;
import com.allerix.mabsent.logic.helper.DataConfig;
import com.allerix.mabsent.logic.helper.GPSTracker;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.modul.Schedule;
import com.allerix.mabsent.model.ScheduleItem;
import com.allerix.mabsent.model.ScheduleSupervisorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment implements IRestClientCallback, DatePickerDialog.OnDateSetListener {

    Schedule restClient;

    private OnFragmentInteractionListener mListener;

    private AbsListView mListView;
    private ScheduleAdapter mAdapter;
    private TextView tvTanggal;
    private Button btnAbsent;
    private Handler h;

    /**
     * The date every list request uses, sent as yyyy-MM-dd; it starts as today and changes only in
     * onDateSet.
     */
    private Date selectedDate = new Date();

    /**
     * Set during each onCreateView from the stored profile; it stays false if the profile cannot
     * be parsed.
     */
    private boolean isSuperVisor = false;

    public ScheduleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        mListView = (AbsListView) view.findViewById(R.id.listView);
        tvTanggal = (TextView) view.findViewById(R.id.tvTanggal);
        btnAbsent = (Button) view.findViewById(R.id.btnAbsent);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvTanggal.setText("Tanggal : " + sdf.format(selectedDate));

        restClient = new Schedule(this);

        mAdapter = new ScheduleAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        h = new Handler();
        // The runnable first runs from the queue after onCreateView returns, so it already sees
        // isSuperVisor as set from the profile below. It then re-posts itself every 300,000 ms
        // (five minutes).
        h.post(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if(isSuperVisor) {
                    restClient.SupervisorList(1, sdf.format(selectedDate));
                }
                else
                {
                    restClient.List(1, sdf.format(selectedDate));
                }
                h.postDelayed(this, 1000 * 60 * 5);
            }
        });

        tvTanggal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The dialog opens on the currently selected day; Calendar.MONTH is zero-based,
                // the same convention DatePickerDialog uses, so no adjustment is needed.
                final Calendar c = Calendar.getInstance();
                if(selectedDate != null) {
                    c.setTime(selectedDate);
                }
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(getActivity(),ScheduleFragment.this, year, month, day);
                dpd.show();
            }
        });

        btnAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new tracker is made on each tap. The position is sent as request 2 only when
                // tracking is enabled; otherwise a toast tells the user to turn on GPS or the
                // internet connection.
                GPSTracker gpsTracker = new GPSTracker(getActivity());
                if(gpsTracker.getIsGPSTrackingEnabled()) {
                    restClient.AbsentByLocation(2, gpsTracker.getLatitude(), gpsTracker.getLongitude());
                }
                else {
                    Toast.makeText(getActivity(), "Tidak dapat mendapatkan posisi, anda harus mengaktifkan gps atau koneksi internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only non-supervisors navigate on a tap. In supervisor mode the adapter holds
                // ScheduleSupervisorItem objects, so the ScheduleItem cast below applies only in
                // this branch.
                if(!isSuperVisor) {

                    ScheduleItem item = (ScheduleItem)mAdapter.getItem(position);

                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + item.getCustomerLat() + "," + item.getCustomerLong());

                    // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");

                    // Attempt to start an activity that can handle the Intent
                    startActivity(mapIntent);
                }

            }
        });

        String userinfo = DataConfig.GetString(getActivity(), DataConfig.USER_PROFILE);
        try {
            JSONObject obj = new JSONObject(userinfo);
            // A groupid of 5 switches the fragment to supervisor mode; a missing key or unparsable
            // JSON leaves it false.
            isSuperVisor = obj.getInt("groupid") == 5;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(isSuperVisor)
        {
            // Only supervisors get the context menu, so the two context-menu methods run only
            // while the adapter holds ScheduleSupervisorItem objects.
            registerForContextMenu(mListView);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the polling; the next onCreateView starts it again.
        h.removeCallbacksAndMessages(null);
    }

    /**
     * Row index saved by onCreateContextMenu and read by onContextItemSelected, which otherwise
     * has no way to know which row was pressed.
     */
    int position;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(v.getId() == R.id.listView) {
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
            position = acmi.position;
            menu.add("Detail");
            menu.add("Navigasi");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // "Detail" opens ScheduleDetailActivity with the schedule id as the "id" extra; any other
        // title falls through to navigation to the customer's coordinates.
        if(item.getTitle() == "Detail"){
            ScheduleSupervisorItem scheduleSupervisorItem = (ScheduleSupervisorItem)mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), ScheduleDetailActivity.class);
            intent.putExtra("id", scheduleSupervisorItem.getId());
            startActivity(intent);
        }
        else {
            ScheduleSupervisorItem scheduleSupervisorItem = (ScheduleSupervisorItem)mAdapter.getItem(position);

            // Create a Uri from an intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + scheduleSupervisorItem.getCustomerLat() + "," + scheduleSupervisorItem.getCustomerLong());

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");

            // Attempt to start an activity that can handle the Intent
            startActivity(mapIntent);
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {

        try {

            // Request 1 replaces the adapter contents with one item per array element, built from
            // that element's schedule and customer objects. The adapter is notified once, after
            // the loop.
            if(requestCode == 1) // LIST
            {
                JSONArray jsonArray = (JSONArray)data;
                mAdapter.clear();
                for(int i = 0; i < jsonArray.length();i++)
                {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    JSONObject sch = obj.getJSONObject("schedule");
                    JSONObject cus = obj.getJSONObject("customer");

                    // Non-supervisors get times, absence values and day flags for each entry.
                    // Supervisors instead get the schedule id, a date range, and the target and
                    // hasil numbers.
                    if(!isSuperVisor) {
                        ScheduleItem newItem = new ScheduleItem();

                        newItem.setCustomerName(cus.getString("singkatan"));
                        newItem.setCustomerAddress(cus.getString("address"));
                        newItem.setCustomerLat(cus.getString("lat"));
                        newItem.setCustomerLong(cus.getString("long"));

                        newItem.setTimeStart(sch.getString("time_start"));
                        newItem.setTimeEnd(sch.getString("time_end"));
                        newItem.setTimeIn(sch.getInt("absent_in"));
                        newItem.setTimeOut(sch.getInt("absent_out"));

                        newItem.setDate(sch.getString("date"));
                        newItem.setDescription(sch.getString("description"));

                        newItem.setBolos(sch.getInt("bolos"));
                        newItem.setLupaAbsent(sch.getInt("lupaabsent"));
                        newItem.setIzin(sch.getInt("izin"));
                        newItem.setLibur(sch.getInt("libur"));

                        mAdapter.addData(newItem);
                    }
                    else
                    {
                        ScheduleSupervisorItem newItem = new ScheduleSupervisorItem();

                        newItem.setId(sch.getInt("id"));
                        newItem.setCustomerName(cus.getString("singkatan"));
                        newItem.setCustomerAddress(cus.getString("address"));
                        newItem.setCustomerLat(cus.getString("lat"));
                        newItem.setCustomerLong(cus.getString("long"));

                        newItem.setDateStart(sch.getString("date_start"));
                        newItem.setDateEnd(sch.getString("date_end"));
                        newItem.setDescription(sch.getString("description"));
                        newItem.setTarget(sch.getInt("target"));
                        newItem.setHasil(sch.getInt("hasil"));

                        mAdapter.addData(newItem);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
            else
            {
                // Any other request code is the reply to an absence, sent as request 2 by the
                // button.
                JSONObject obj = (JSONObject)data;

                // The value is discarded, but the call still throws if the key is absent, which
                // skips the toast, the refetch and the log entry.
                obj.getJSONObject("schedule");
                JSONObject cus = obj.getJSONObject("customer");

                String cusName = cus.getString("name");
                String cusAddress = cus.getString("address");

                String result = "Berhasil melakukan absensi di " + cusName + "\nAlamat : " + cusAddress;

                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();

                // Fetching the list again lets the new absence state show without waiting for the
                // five-minute poll.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if(isSuperVisor) {
                    restClient.SupervisorList(1, sdf.format(selectedDate));
                }
                else
                {
                    restClient.List(1, sdf.format(selectedDate));
                }

                String log = DataConfig.GetString(getActivity(), "APPLOG");
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The new entry goes in front and ends with ", ", so HomeFragment's comma split
                // lists it ahead of older entries.
                log = sdfDate.format(new Date()) + " : Berhasil melakukan absensi menggunakan GPS, " + log;

                DataConfig.SetString(getActivity(), "APPLOG", log);
            }

        } catch (JSONException e) {
            // The exception is only logged; list items added before the failing element stay in
            // the adapter.
            Log.e("ERROR", e.getMessage());
        }

    }

    @Override
    public void OnError(int requestCode, String error) {
        // Every failure but a failed list request triggers a new list request; the list waits for
        // the next poll.
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if(requestCode != 1) {
            if(isSuperVisor) {
                restClient.SupervisorList(1, sdf.format(selectedDate));
            }
            else
            {
                restClient.List(1, sdf.format(selectedDate));
            }
        }

        // Only a failed absence adds a log entry, prepended in the same form as a success entry.
        if(requestCode==2) {
            String log = DataConfig.GetString(getActivity(), "APPLOG");

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            log = sdfDate.format(new Date()) + " : Gagal melakukan absensi menggunakan GPS, " + log;
            DataConfig.SetString(getActivity(), "APPLOG", log);
        }
    }

    @Override
    public Activity GetActivity() {
        return getActivity();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance keeps the current time of day; only the year, month and day are
        // replaced, and monthOfYear is zero-based as Calendar expects.
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        selectedDate = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvTanggal.setText("Tanggal : " + sdf.format(selectedDate));

        // A new date fetches the list at once rather than waiting for the next poll, which also
        // reads selectedDate.
        if(isSuperVisor) {
            restClient.SupervisorList(1, sdf.format(selectedDate));
        }
        else
        {
            restClient.List(1, sdf.format(selectedDate));
        }
    }
}
