/*
 * Drives the logic/modul request classes directly against MAbsentServer, with no activity
 * involved. Each test logs in first so that MAbsentRestClient carries the token header. Requests
 * then go through call, which blocks until OnSuccess or OnError fills a Reply. Results are cast to
 * the org.json types the callbacks pass, so a cast fails here if a reply changes shape.
 */
package com.allerix.mabsent;

import static com.allerix.mabsent.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allerix.mabsent.activity.LoginActivity;
import com.allerix.mabsent.logic.helper.async.MAbsentRestClient;
import com.allerix.mabsent.logic.modul.Customer;
import com.allerix.mabsent.logic.modul.Schedule;
import com.allerix.mabsent.logic.modul.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The REST jobs of logic/modul, through JsonHttpResponseHandlerCustom, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {

	/**
	 * Uses request code 1, as LoginActivity does. No activity runs, so the header is set by hand
	 * here, and every later request in the test carries it.
	 */
	static void login(String username, String password) {
		StandIn.Reply reply = call(c -> new User(c).Login(1, username, password));
		assertNull(reply.error);
		MAbsentRestClient.AddHeader(LoginActivity.TOKEN_HEADER, reply.result.toString());
	}

	@Test
	public void nfcAbsenceRecordsInThenOutThenRefuses() throws Exception {
		login("budi", "budi123");

		// The first scan of a customer's tag records the arrival and the second records the
		// departure. A third scan finds no open schedule, and an unknown tag is refused with the
		// same message.
		JSONObject first = (JSONObject) call(c -> new Schedule(c).AbsentByNFC(2, "NFC-002")).result;
		assertEquals("Apotek Sehat Sentosa", first.getJSONObject("customer").getString("name"));
		assertEquals(1, first.getJSONObject("schedule").getInt("absent_in"));
		assertEquals(0, first.getJSONObject("schedule").getInt("absent_out"));

		JSONObject second = (JSONObject) call(c -> new Schedule(c).AbsentByNFC(2, "NFC-002")).result;
		assertEquals(1, second.getJSONObject("schedule").getInt("absent_out"));

		assertTrue(call(c -> new Schedule(c).AbsentByNFC(2, "NFC-002")).error.startsWith("Tidak ada jadwal"));
		assertTrue(call(c -> new Schedule(c).AbsentByNFC(2, "NFC-999")).error.startsWith("Tidak ada jadwal"));
	}

	@Test
	public void supervisorNfcVisitCountsInHasil() throws Exception {
		login("sari", "sari123");
		// Today's date in yyyy-MM-dd, the form passed to SupervisorList below.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		JSONObject visit = (JSONObject) call(c -> new Schedule(c).AbsentByNFCSupervisor(2, "NFC-004")).result;
		int hasil = visit.getJSONObject("schedule").getInt("hasil");
		// A second visit to the same tag, so the list below must show one more than the hasil of
		// the first visit.
		call(c -> new Schedule(c).AbsentByNFCSupervisor(2, "NFC-004"));

		JSONArray list = (JSONArray) call(c -> new Schedule(c).SupervisorList(1, today)).result;
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getJSONObject("customer").getString("singkatan").equals("BERKAH")) {
				assertEquals(hasil + 1, list.getJSONObject(i).getJSONObject("schedule").getInt("hasil"));
			}
		}
		// The supervisor account has two schedules for today.
		assertEquals(2, list.length());
	}

	@Test
	public void customerItemsArePostedThenListedNewestFirstByPage() throws Exception {
		login("budi", "budi123");

		assertNull(call(c -> new Customer(c).Postphoto("Zm90bw==", "Rak depan", 3)).error);
		JSONObject photo = ((JSONArray) call(c -> new Customer(c).ListPhoto(4, 1)).result).getJSONObject(0);
		assertEquals("Zm90bw==", photo.getString("foto"));
		assertEquals("Rak depan", photo.getString("deskripsi"));

		assertNull(call(c -> new Customer(c).Postorder("10 karton", 3)).error);
		assertEquals("10 karton", ((JSONArray) call(c -> new Customer(c).ListOrder(4, 1)).result)
				.getJSONObject(0).getString("order"));

		// Eleven recommendations fill one page of ten and leave one for page two, newest first.
		// Page 1 therefore starts with number 11, and page 2 holds only number 1.
		for (int i = 1; i <= 11; i++) {
			final String rekom = "Rekomendasi " + i;
			call(c -> new Customer(c).Postrekom(rekom, 3));
		}
		JSONArray page1 = (JSONArray) call(c -> new Customer(c).ListRekom(4, 1)).result;
		JSONArray page2 = (JSONArray) call(c -> new Customer(c).ListRekom(4, 2)).result;
		assertEquals(10, page1.length());
		assertEquals("Rekomendasi 11", page1.getJSONObject(0).getString("rekom"));
		assertTrue(page1.getJSONObject(0).has("time"));
		assertEquals(1, page2.length());
		assertEquals("Rekomendasi 1", page2.getJSONObject(0).getString("rekom"));

		// An empty text is refused, and the error names the field.
		assertTrue(call(c -> new Customer(c).Postrekom("", 3)).error.contains("rekom"));
	}

	@Test
	public void messagesAndPushTokenRegistration() throws Exception {
		login("budi", "budi123");

		JSONArray messages = (JSONArray) call(c -> new User(c).ListMessage(1, 1)).result;
		assertEquals(3, messages.length());
		assertEquals("Jadwal hari ini sudah tersedia", messages.getJSONObject(0).getString("message"));
		assertEquals(0, ((JSONArray) call(c -> new User(c).ListMessage(1, 2)).result).length());

		assertNull(call(c -> new User(c).RegisterGCm(2, "gcm-token-1")).error);
	}
}
