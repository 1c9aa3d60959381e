/*
 * Runs the schedule screen through MainActivity against MAbsentServer, for a field-staff account
 * and a supervisor account. openSchedule opens the screen and waits for rows. row renders one
 * row's text views, so assertions can compare whole rows line by line. The location comes from the
 * LocationManager shadow, started intents from the activity shadow, and dialogs from ShadowDialog.
 */
package com.allerix.mabsent.activity;

import static com.allerix.mabsent.StandIn.signIn;
import static com.allerix.mabsent.StandIn.waitFor;
import static com.allerix.mabsent.StandIn.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allerix.mabsent.R;
import com.allerix.mabsent.fragment.ScheduleFragment;
import com.allerix.mabsent.logic.helper.DataConfig;
import com.allerix.mabsent.logic.helper.async.MAbsentRestClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The schedule screen of field staff and supervisors, with GPS absence, navigation and the detail
 * screen, as MainActivity joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

	/**
	 * The same date form the screen shows after "Tanggal : ".
	 */
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Waits for at least one row, so on a day with no schedules it fails at the waitFor limit.
	 */
	static ListView openSchedule(MainActivity main) {
		shadowOf(main).clickMenuItem(MainActivity.MENU_SCHEDULE);
		shadowOf(Looper.getMainLooper()).idle();
		ListView listView = (ListView) main.findViewById(R.id.listView);
		waitFor(() -> listView.getAdapter().getCount() > 0);
		return listView;
	}

	/** The texts of one row, a line each. */
	static String row(ListView listView, int position) {
		// Builds a fresh row with no convertView and joins the texts of its children, each
		// followed by a newline. A staff row with no status flag therefore ends in an empty line,
		// for example "...Belum\n\n".
		ViewGroup row = (ViewGroup) listView.getAdapter().getView(position, null, listView);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			text.append(((TextView) row.getChildAt(i)).getText()).append('\n');
		}
		return text.toString();
	}

	@Test
	public void todaysScheduleThenAnotherDatePicked() {
		MainActivity main = signIn("budi", "budi123");
		ListView listView = openSchedule(main);
		TextView tvTanggal = (TextView) main.findViewById(R.id.tvTanggal);
		assertEquals("Tanggal : " + DATE.format(new Date()), tvTanggal.getText().toString());
		assertEquals(3, listView.getAdapter().getCount());
		// The first row of today for the field-staff account: customer, address and time range,
		// followed by the absence lines.
		assertTrue(row(listView, 0), row(listView, 0).startsWith("SINAR\nJl. Merdeka No. 1, Jakarta\n08:00 - 10:00\n"));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		tvTanggal.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, like Calendar.MONTH, so the value passes through
		// unchanged.
		dialog.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Tanggal : " + DATE.format(yesterday.getTime()), tvTanggal.getText().toString());
		// Waits for the picked day to load; the third row of that day carries the Bolos flag.
		waitFor(() -> row(listView, 2).endsWith("Bolos\n"));
		// split with limit 4 leaves the info and status lines as the fourth piece. Both absences
		// done and no flag give exactly this text.
		assertEquals("Absen masuk : Sudah | Absen keluar : Sudah\n\n", row(listView, 0).split("\n", 4)[3]);
		assertTrue(row(listView, 1).endsWith("Absen masuk : Sudah | Absen keluar : Belum\nLupa absen\n"));

		// Leaving the screen stops its polling.
		assertEquals(1, waiting(ScheduleFragment.class));
		// Going back to the home screen must remove ScheduleFragment's pending poll from the
		// looper.
		shadowOf(main).clickMenuItem(MainActivity.MENU_HOME);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, waiting(ScheduleFragment.class));
	}

	@Test
	public void aFailedListIsShownOnceAndNotAskedAgain() throws InterruptedException {
		MainActivity main = signIn("budi", "budi123");
		waitFor(() -> ((TextView) main.findViewById(R.id.tvKmrupiah)).getText().length() > 0);
		// A session the server no longer knows.
		MAbsentRestClient.AddHeader(LoginActivity.TOKEN_HEADER, "berakhir");
		shadowOf(main).clickMenuItem(MainActivity.MENU_SCHEDULE);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		// Half a second more of looper runs. A repeated request would add a second toast, so the
		// count stays at one only if polling stopped after the failure.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Sesi tidak berlaku, silakan login ulang", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a GPS fix at the given coordinates for the LocationManager shadow to report.
	 */
	static Location location(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void gpsAbsenceAtACustomerIsLoggedAndAwayFromAllFails() {
		MainActivity main = signIn("budi", "budi123");
		ListView listView = openSchedule(main);

		main.findViewById(R.id.btnAbsent).performClick();
		// With no fix simulated yet, the button shows the no-position toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tidak dapat mendapatkan posisi"));

		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// These coordinates are at the customer of the third row; the success toast names that
		// customer and its address.
		shadowOf(locationManager).simulateLocation(location(-6.19315, 106.82231));
		main.findViewById(R.id.btnAbsent).performClick();
		waitFor(() -> DataConfig.GetString(main, "APPLOG").contains("Berhasil melakukan absensi menggunakan GPS"));
		assertEquals("Berhasil melakukan absensi di Minimarket Maju\nAlamat : Jl. Thamrin No. 9, Jakarta",
				ShadowToast.getTextOfLatestToast());
		waitFor(() -> row(listView, 2).contains("Absen masuk : Sudah"));

		// A point away from every customer, so the server refuses the absence.
		shadowOf(locationManager).simulateLocation(location(-6.1, 106.7));
		main.findViewById(R.id.btnAbsent).performClick();
		waitFor(() -> DataConfig.GetString(main, "APPLOG").contains("Gagal melakukan absensi menggunakan GPS"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tidak ada jadwal hari ini"));
		// The newest log entry comes first, so the failure, logged last, sits before the earlier
		// success.
		assertTrue(DataConfig.GetString(main, "APPLOG").indexOf("Gagal") < DataConfig.GetString(main, "APPLOG").indexOf("Berhasil"));
	}

	@Test
	public void rowTapNavigatesToTheCustomer() {
		MainActivity main = signIn("budi", "budi123");
		ListView listView = openSchedule(main);
		// Tapping a staff row starts map navigation to that customer's coordinates.
		listView.performItemClick(null, 1, 1);

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("google.navigation:q=-6.208763,106.845599", intent.getDataString());
		assertEquals("com.google.android.apps.maps", intent.getPackage());
	}

	static void chooseFromContextMenu(ListView listView, int position, int item) {
		// Opens the row's context menu, which shows as a dialog, and picks an item by index: 0
		// opens the detail and 1 the navigation.
		listView.showContextMenuForChild(listView.getChildAt(position));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void supervisorScheduleDetailAndNavigation() {
		MainActivity main = signIn("sari", "sari123");
		ListView listView = openSchedule(main);
		assertEquals(2, listView.getAdapter().getCount());
		assertTrue(row(listView, 1), row(listView, 1).startsWith("BERKAH\nJl. Gatot Subroto No. 40, Jakarta\n"
				+ DATE.format(new Date()) + " - " + DATE.format(new Date()) + "\nPresentasi produk baru\nHasil : "));

		chooseFromContextMenu(listView, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The schedule id of the first supervisor row travels as the int extra "id".
		assertEquals(1, detail.getIntExtra("id", 0));
		ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, detail).setup().get();
		TextView tvCustomer = (TextView) activity.findViewById(R.id.tvCustomer);
		waitFor(() -> tvCustomer.getText().length() > 0);
		assertEquals("Toko Sinar Jaya", tvCustomer.getText().toString());
		assertEquals("Pantau stok produk", ((TextView) activity.findViewById(R.id.tvInfo)).getText().toString());
		// The detail screen shows the same Hasil / Target line as the list row.
		assertTrue(((TextView) activity.findViewById(R.id.tvStatus)).getText().toString().endsWith("/ Target : 3"));

		chooseFromContextMenu(listView, 1, 1);
		Intent navigation = shadowOf(main).getNextStartedActivity();
		assertEquals("google.navigation:q=-6.229728,106.809839", navigation.getDataString());
		assertEquals("com.google.android.apps.maps", navigation.getPackage());

		// An id the server does not know ends in its not-found toast.
		Robolectric.buildActivity(ScheduleDetailActivity.class, new Intent().putExtra("id", 99)).setup();
		waitFor(() -> "Jadwal tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
	}
}
