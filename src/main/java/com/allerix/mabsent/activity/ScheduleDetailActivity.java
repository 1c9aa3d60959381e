/*
 * Fetches one supervisor schedule by its id and fills the row_schedule layout with it. The request
 * goes out in onCreate with code 1. The reply is a JSON object with schedule and customer parts;
 * OnSuccess reads it and writes the same fields that ScheduleAdapter shows for a supervisor row.
 */
package com.allerix.mabsent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.allerix.mabsent.R;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.modul.Schedule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one supervisor schedule, fetched by the id that ScheduleFragment puts under "id".
 */
public class ScheduleDetailActivity extends Activity implements IRestClientCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.row_schedule);

        // A missing extra gives id 0, which is still sent.
        new Schedule(this).Detail(1, getIntent().getIntExtra("id", 0));
    }

    @Override
    public void OnSuccess(int requestCode, Object data) {
        try {
            JSONObject obj = (JSONObject) data;
            JSONObject sch = obj.getJSONObject("schedule");
            JSONObject cus = obj.getJSONObject("customer");

            ((TextView) findViewById(R.id.tvCustomer)).setText(cus.getString("name"));
            ((TextView) findViewById(R.id.tvAddress)).setText(cus.getString("address"));
            ((TextView) findViewById(R.id.tvTime)).setText(sch.getString("date_start") + " - " + sch.getString("date_end"));
            ((TextView) findViewById(R.id.tvInfo)).setText(sch.getString("description"));
            ((TextView) findViewById(R.id.tvStatus)).setText("Hasil : " + sch.getInt("hasil") + " / Target : " + sch.getInt("target"));
        } catch (JSONException e) {
            // A missing key or a wrong type ends in a single toast. Fields set before the failing
            // key keep their new text.
            OnError(requestCode, "Konversi data dari server bermasalah");
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity GetActivity() {
        return this;
    }
}
