/*
 * Backs a ListView with rows of schedules, with both kinds in one list. Each row inflates
 * row_schedule, reusing convertView when the list passes one in. getView picks the cast from the
 * item's getType. Only clear and addData change the list, and each position doubles as the item
 * id.
 */
package com.allerix.mabsent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allerix.mabsent.R;
import com.allerix.mabsent.model.ScheduleItem;
import com.allerix.mabsent.model.ScheduleSupervisorItem;
import com.allerix.mabsent.model.iScheduleItem;

import java.util.ArrayList;

/**
 * Rows of field-staff and supervisor schedules; each item's getType picks how its row is filled.
 * Callers notify the list after clear and addData.
 */
public class ScheduleAdapter extends BaseAdapter {

	Context context;
	/**
	 * Holds both kinds through iScheduleItem. getView relies on each item's getType matching its
	 * class.
	 */
	ArrayList<iScheduleItem> items = new ArrayList<iScheduleItem>();

	public ScheduleAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		items.clear();
	}

	public void addData(iScheduleItem item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A reused row still gets all five texts set below, so no text from an earlier item stays
		// on it.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_schedule, parent, false);
		}
		TextView tvCustomer = (TextView) view.findViewById(R.id.tvCustomer);
		TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
		TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);

		iScheduleItem item = items.get(position);
		// Any type other than ScheduleItem.TYPE is cast to ScheduleSupervisorItem, so a third item
		// kind would throw ClassCastException here.
		if (item.getType() == ScheduleItem.TYPE) {
			ScheduleItem schedule = (ScheduleItem) item;
			tvCustomer.setText(schedule.getCustomerName());
			tvAddress.setText(schedule.getCustomerAddress());
			tvTime.setText(schedule.getTimeStart() + " - " + schedule.getTimeEnd());
			tvInfo.setText("Absen masuk : " + (schedule.getTimeIn() != 0 ? "Sudah" : "Belum")
					+ " | Absen keluar : " + (schedule.getTimeOut() != 0 ? "Sudah" : "Belum"));

			// Each nonzero flag adds a word with a leading space, and trim drops the first space.
			// For example, bolos and izin set give "Bolos Izin"; no flag set gives an empty line.
			String status = "";
			if (schedule.getBolos() != 0) status += " Bolos";
			if (schedule.getLupaAbsent() != 0) status += " Lupa absen";
			if (schedule.getIzin() != 0) status += " Izin";
			if (schedule.getLibur() != 0) status += " Libur";
			tvStatus.setText(status.trim());
		} else {
			ScheduleSupervisorItem schedule = (ScheduleSupervisorItem) item;
			tvCustomer.setText(schedule.getCustomerName());
			tvAddress.setText(schedule.getCustomerAddress());
			tvTime.setText(schedule.getDateStart() + " - " + schedule.getDateEnd());
			tvInfo.setText(schedule.getDescription());
			tvStatus.setText("Hasil : " + schedule.getHasil() + " / Target : " + schedule.getTarget());
		}
		return view;
	}
}
