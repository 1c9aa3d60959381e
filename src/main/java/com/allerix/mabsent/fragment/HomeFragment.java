/*
 * Shows the app log as a list that refreshes every minute, and a one-line km and rupiah summary
 * fetched once per view. onCreateView wires the views and starts a Handler loop that calls reload
 * at once and then each minute. It also sends request code 1 through a User client, which reports
 * back to this fragment's OnSuccess or OnError. reload reads the comma-separated APPLOG string, to
 * which ScheduleFragment prepends entries.
 */
package com.allerix.mabsent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allerix.mabsent.R;
import com.allerix.mabsent.logic.helper.DataConfig;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.modul.User;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements IRestClientCallback{

    ListView listView;
    ArrayAdapter<String> adapter;
    User userClient;

    TextView tvKmrupiah;
    Handler h;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        listView = (ListView)view.findViewById(R.id.listView);
        tvKmrupiah = (TextView) view.findViewById(R.id.tvKmrupiah);

        // The client is given this fragment as its callback, so results arrive in OnSuccess or
        // OnError, and GetActivity supplies its context.
        userClient = new User(this);


        adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                new ArrayList<String>());

        listView.setAdapter(adapter);

        h = new Handler();

        // The first run comes from the message queue after onCreateView returns. Each run then
        // re-posts itself 60,000 ms later, until onDestroyView clears the queue.
        h.post(new Runnable() {
            @Override
            public void run() {

                reload();
                h.postDelayed(this, 1000 * 60);

            }
        });

        userClient.Kmrupiah(1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the reload loop; the next onCreateView starts a new one.
        h.removeCallbacksAndMessages(null);
    }

    private void reload()
    {
        try
        {
            String log = DataConfig.GetString(getActivity(), "APPLOG");
            // Entries are split on commas, so an APPLOG of "A, B, " gives "A" and " B", because
            // split drops the trailing empty string. Newest entries come first because writers
            // prepend them.
            String[] values = log.split(",");

            ArrayList<String> newValue = new ArrayList<String>();

            for (String s : values) {
                newValue.add(s);
            }

            // The adapter's contents are replaced as a whole; if anything above throws, the empty
            // catch leaves the previous list shown.
            adapter.clear();
            adapter.addAll(newValue);
            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {

        }
    }


    @Override
    public void OnSuccess(int requestCode, Object data) {

        JSONObject obj = (JSONObject) data;
        // English formatting groups thousands with commas and keeps up to three decimals by
        // default, so "12500" becomes "12,500" and "3.25" stays "3.25".
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

        try {
            String km = nf.format(Double.parseDouble(obj.getString("km")));
            String rupiah = nf.format(Double.parseDouble(obj.getString("rupiah")));

            tvKmrupiah.setText(km + " km | Rp. " + rupiah);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnError(int requestCode, String error) {

        Toast.makeText(getActivity(), "Gagal mendapatkan data KM dan Rupiah ..", Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity GetActivity() {
        return getActivity();
    }
}
