/*
 * Runs the account flow end to end through the activities, with MAbsentServer answering. signIn
 * drives the real login form, so each test starts signed in, with the token and the profile stored
 * in DataConfig. The assertions read DataConfig, the latest toast and the started intents. waiting
 * checks that HomeFragment's posted reload goes away once the screen is left.
 */
package com.allerix.mabsent.activity;

import static com.allerix.mabsent.StandIn.signIn;
import static com.allerix.mabsent.StandIn.waitFor;
import static com.allerix.mabsent.StandIn.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.allerix.mabsent.R;
import com.allerix.mabsent.fragment.HomeFragment;
import com.allerix.mabsent.logic.helper.DataConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, the home screen and logout, as the app joins its activities and fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void loginStoresTokenAndProfileAndOpensMain() throws Exception {
		MainActivity main = signIn("sari", "sari123");

		// The profile is stored as the JSON text of the second login reply; the supervisor account
		// has groupid 5.
		assertEquals(5, new JSONObject(DataConfig.GetString(main, DataConfig.USER_PROFILE)).getInt("groupid"));
		assertTrue(DataConfig.GetString(main, DataConfig.USER_TOKEN).length() > 0);

		// With the token stored, the launcher goes straight on.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedLoginShowsTheErrorAndStays() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.etUsername)).setText("budi");
		((TextView) login.findViewById(R.id.etPassword)).setText("salah");
		login.findViewById(R.id.btnLogin).performClick();

		// The toast text is the only sign of the refusal. The test waits for it, then checks that
		// nothing was started and no token was stored.
		waitFor(() -> "Username atau password salah".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", DataConfig.GetString(login, DataConfig.USER_TOKEN));
	}

	@Test
	public void homeShowsKmRupiahAndTheAppLog() {
		// Seeds the app log before sign-in. Two entries joined by ", " become two list rows, in
		// stored order.
		DataConfig.SetString(RuntimeEnvironment.getApplication(), "APPLOG",
				"2026-12-16 08:00 : Berhasil melakukan absensi menggunakan GPS, 2026-12-15 09:00 : Gagal");
		MainActivity main = signIn("budi", "budi123");

		TextView tvKmrupiah = (TextView) main.findViewById(R.id.tvKmrupiah);
		waitFor(() -> tvKmrupiah.getText().length() > 0);
		// Accepts a distance made of digits, commas or dots, then a rupiah amount, for example
		// "12.5 km | Rp. 25,000".
		assertTrue(tvKmrupiah.getText().toString(), tvKmrupiah.getText().toString().matches("[\\d,.]+ km \\| Rp\\. [\\d,]+"));

		ListView listView = (ListView) main.findViewById(R.id.listView);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("2026-12-16 08:00 : Berhasil melakukan absensi menggunakan GPS", listView.getAdapter().getItem(0));

		// Leaving the screen stops its reload.
		assertEquals(1, waiting(HomeFragment.class));
		// The schedule screen replaces HomeFragment, whose pending reload must then leave the
		// looper.
		shadowOf(main).clickMenuItem(MainActivity.MENU_SCHEDULE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, waiting(HomeFragment.class));
	}

	@Test
	public void logoutClearsTheProfileAndReturnsToLogin() {
		MainActivity main = signIn("budi", "budi123");
		shadowOf(main).clickMenuItem(MainActivity.MENU_LOGOUT);

		// Logout wipes every DataConfig key, so both read back empty.
		assertEquals("", DataConfig.GetString(main, DataConfig.USER_PROFILE));
		assertEquals("", DataConfig.GetString(main, DataConfig.USER_TOKEN));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
