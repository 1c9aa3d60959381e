/*
 * Stand-in for the app's REST backend, which can't be had here: a small in-memory HTTP server
 * (JDK only) that answers every path that logic/modul's User, Schedule and Customer call, on this
 * machine only. Data is seeded at start: customers, one field-staff user (budi / budi123), one
 * supervisor (sari / sari123), schedules for yesterday, today and tomorrow, and a few messages.
 *
 * Start: java stubs/server/MAbsentServer.java [port]   (8080 by default)
 * Then run the app with -Dmabsent.url=http://127.0.0.1:PORT/api/
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.function.Predicate;

public class MAbsentServer {

	static final int PAGE_SIZE = 10;
	static final double RUPIAH_PER_KM = 2000;
	static final double ABSENT_RADIUS_KM = 0.1;
	static final int SUPERVISOR = 5;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The keys that each customer path stores, all required. */
	static final Map<String, String[]> CUSTOMER_POSTS = Map.of(
			"customer/customerphoto", new String[] {"foto", "deskripsi"},
			"customer/customerrekom", new String[] {"rekom"},
			"customer/customerorder", new String[] {"order"});

	final List<Map<String, Object>> users = new ArrayList<>();
	final List<Map<String, Object>> customers = new ArrayList<>();
	final List<Map<String, Object>> schedules = new ArrayList<>();
	final List<Map<String, Object>> supervisorSchedules = new ArrayList<>();
	/** Every recorded absence in order: "in", "out" and a supervisor's "visit". */
	final List<Map<String, Object>> absences = new ArrayList<>();
	final List<Map<String, Object>> messages = new ArrayList<>();
	/** Customer photos, recommendations and orders, each with the path it was posted to. */
	final List<Map<String, Object>> posts = new ArrayList<>();
	final Map<String, Map<String, Object>> sessions = new HashMap<>();
	final HttpServer http;

	/** A refused request: its message goes back as the reply's "error". */
	static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	public static void main(String[] args) throws IOException {
		MAbsentServer server = new MAbsentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("MAbsent stand-in server at http://127.0.0.1:" + server.port() + "/api/");
	}

	/** Port 0 takes a free one. */
	public MAbsentServer(int port) throws IOException {
		seed(LocalDate.now());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	void seed(LocalDate today) {
		customer("Toko Sinar Jaya", "SINAR", "Jl. Merdeka No. 1, Jakarta", -6.175392, 106.827153, "NFC-001");
		customer("Apotek Sehat Sentosa", "SEHAT", "Jl. Sudirman No. 25, Jakarta", -6.208763, 106.845599, "NFC-002");
		customer("Minimarket Maju", "MAJU", "Jl. Thamrin No. 9, Jakarta", -6.193125, 106.822305, "NFC-003");
		customer("Toko Berkah", "BERKAH", "Jl. Gatot Subroto No. 40, Jakarta", -6.229728, 106.809839, "NFC-004");
		users.add(obj("id", 1, "username", "budi", "password", "budi123", "name", "Budi Santoso", "groupid", 3));
		users.add(obj("id", 2, "username", "sari", "password", "sari123", "name", "Sari Wulandari", "groupid", SUPERVISOR));

		String[][] hours = {{"08:00", "10:00"}, {"10:30", "12:00"}, {"13:00", "15:00"}};
		LocalDate yesterday = today.minusDays(1);
		for (LocalDate day : List.of(yesterday, today, today.plusDays(1))) {
			for (int c = 0; c < hours.length; c++) {
				schedules.add(obj("id", schedules.size() + 1, "user", 1, "customer", c + 1, "date", day.toString(),
						"time_start", hours[c][0], "time_end", hours[c][1], "description", "Kunjungan rutin",
						"absent_in", 0, "absent_out", 0, "izin", 0, "libur", 0));
			}
		}
		// Yesterday: in and out at the first customer, in only at the second, nothing at the third.
		absent(users.get(0), schedules.get(0), yesterday.atTime(8, 5));
		absent(users.get(0), schedules.get(0), yesterday.atTime(9, 50));
		absent(users.get(0), schedules.get(1), yesterday.atTime(10, 40));

		supervisorSchedules.add(obj("id", 1, "user", 2, "customer", 1, "date_start", yesterday.toString(),
				"date_end", today.plusDays(1).toString(), "description", "Pantau stok produk", "target", 3));
		supervisorSchedules.add(obj("id", 2, "user", 2, "customer", 4, "date_start", today.toString(),
				"date_end", today.toString(), "description", "Presentasi produk baru", "target", 1));

		message(1, "Selamat datang di MAbsent", yesterday.atTime(7, 0));
		message(1, "Jangan lupa absen keluar setelah kunjungan", yesterday.atTime(17, 0));
		message(1, "Jadwal hari ini sudah tersedia", today.atTime(7, 0));
		message(2, "Laporan mingguan ditunggu hari Jumat", today.atTime(7, 30));
	}

	void customer(String name, String singkatan, String address, double lat, double lng, String nfc) {
		customers.add(obj("id", customers.size() + 1, "name", name, "singkatan", singkatan, "address", address,
				"lat", lat, "long", lng, "nfc", nfc));
	}

	void message(int user, String text, LocalDateTime time) {
		messages.add(obj("id", messages.size() + 1, "user", user, "message", text, "time", TIME.format(time)));
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> reply;
		try {
			String path = exchange.getRequestURI().getPath().substring("/api/".length());
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Object value = route(exchange.getRequestMethod() + " " + path, path, params,
					exchange.getRequestHeaders().getFirst("token"));
			reply = obj("status", true, "value", value);
		} catch (Refused e) {
			reply = obj("status", false, "error", e.getMessage());
		}
		byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	Object route(String call, String path, Map<String, String> p, String token) {
		if (call.equals("POST login")) {
			return login(p.get("username"), p.get("password"));
		}
		Map<String, Object> user = sessions.get(token);
		if (user == null) {
			throw new Refused("Sesi tidak berlaku, silakan login ulang");
		}
		switch (call) {
			case "GET user/profile":
				return without(user, "password", "gcm");
			case "GET user/kmrupiah":
				return kmrupiah(user);
			case "POST user/registergcm":
				user.put("gcm", required(p, "token"));
				return "Push notification terdaftar";
			case "GET user/message":
				return page(own(messages, user), p, "user");
			case "GET schedule":
				return fieldSchedules(user, date(p));
			case "GET schedule/indexsupervisor":
				return supervisorSchedules(user, date(p));
			case "POST schedule/absentbylocation":
				double lat = number(p, "lat"), lng = number(p, "long");
				Predicate<Map<String, Object>> near = c -> km(c, lat, lng) <= ABSENT_RADIUS_KM;
				return user.get("groupid").equals(SUPERVISOR) ? visit(user, near) : absentAt(user, near);
			case "POST schedule/absentbynfc":
				return absentAt(user, byNfc(required(p, "customer")));
			case "POST schedule/absentbynfcsupervisor":
				return visit(user, byNfc(required(p, "customer")));
			case "GET schedule/detail":
				for (Map<String, Object> s : own(supervisorSchedules, user)) {
					if (String.valueOf(s.get("id")).equals(p.get("id"))) {
						return pair(supervisorView(s), s);
					}
				}
				throw new Refused("Jadwal tidak ditemukan");
		}
		String[] keys = CUSTOMER_POSTS.get(path);
		if (keys != null && call.startsWith("POST ")) {
			Map<String, Object> item = obj("user", user.get("id"), "path", path);
			for (String key : keys) {
				item.put(key, required(p, key));
			}
			item.put("time", TIME.format(LocalDateTime.now()));
			posts.add(item);
			return without(item, "user", "path");
		}
		if (keys != null) {
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> item : own(posts, user)) {
				if (item.get("path").equals(path)) {
					items.add(item);
				}
			}
			return page(items, p, "user", "path");
		}
		throw new Refused("Alamat tidak dikenal: " + call);
	}

	String login(String username, String password) {
		for (Map<String, Object> user : users) {
			if (user.get("username").equals(username) && user.get("password").equals(password)) {
				String token = UUID.randomUUID().toString();
				sessions.put(token, user);
				return token;
			}
		}
		throw new Refused("Username atau password salah");
	}

	/** km is the great-circle distance between the user's successive absences, as text. */
	Map<String, Object> kmrupiah(Map<String, Object> user) {
		double km = 0;
		Map<String, Object> last = null;
		for (Map<String, Object> absence : own(absences, user)) {
			Map<String, Object> at = customerOf(absence);
			if (last != null) {
				km += km(at, (Double) last.get("lat"), (Double) last.get("long"));
			}
			last = at;
		}
		km = Math.round(km * 100) / 100.0;
		return obj("km", String.format(Locale.ROOT, "%.2f", km),
				"rupiah", String.format(Locale.ROOT, "%.0f", km * RUPIAH_PER_KM));
	}

	List<Object> fieldSchedules(Map<String, Object> user, String date) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> s : own(schedules, user)) {
			if (s.get("date").equals(date)) {
				list.add(pair(fieldView(s), s));
			}
		}
		return list;
	}

	List<Object> supervisorSchedules(Map<String, Object> user, String date) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> s : own(supervisorSchedules, user)) {
			if (covers(s, date)) {
				list.add(pair(supervisorView(s), s));
			}
		}
		return list;
	}

	/** A past day with no absence in is bolos; one with an absence in but none out is lupaabsent. */
	Map<String, Object> fieldView(Map<String, Object> s) {
		Map<String, Object> view = without(s, "user", "customer");
		boolean past = s.get("date").toString().compareTo(LocalDate.now().toString()) < 0;
		view.put("bolos", past && s.get("absent_in").equals(0) ? 1 : 0);
		view.put("lupaabsent", past && s.get("absent_in").equals(1) && s.get("absent_out").equals(0) ? 1 : 0);
		return view;
	}

	/** hasil counts the absences in and visits recorded at the customer within the schedule's dates. */
	Map<String, Object> supervisorView(Map<String, Object> s) {
		Map<String, Object> view = without(s, "user", "customer");
		int hasil = 0;
		for (Map<String, Object> absence : absences) {
			if (absence.get("customer").equals(s.get("customer")) && !absence.get("type").equals("out")
					&& covers(s, absence.get("date").toString())) {
				hasil++;
			}
		}
		view.put("hasil", hasil);
		return view;
	}

	/** Today's first schedule of the user at such a customer that lacks an absence: in first, then out. */
	Map<String, Object> absentAt(Map<String, Object> user, Predicate<Map<String, Object>> atCustomer) {
		String today = LocalDate.now().toString();
		for (Map<String, Object> s : own(schedules, user)) {
			if (s.get("date").equals(today) && s.get("absent_out").equals(0) && atCustomer.test(customerOf(s))) {
				absent(user, s, LocalDateTime.now());
				return pair(fieldView(s), s);
			}
		}
		throw new Refused("Tidak ada jadwal hari ini yang dapat diabsen di lokasi ini");
	}

	void absent(Map<String, Object> user, Map<String, Object> s, LocalDateTime time) {
		String type = s.get("absent_in").equals(0) ? "in" : "out";
		s.put("absent_" + type, 1);
		record(user, s.get("customer"), type, time);
	}

	/** A supervisor's visit at a customer of one of today's supervisor schedules. */
	Map<String, Object> visit(Map<String, Object> user, Predicate<Map<String, Object>> atCustomer) {
		String today = LocalDate.now().toString();
		for (Map<String, Object> s : own(supervisorSchedules, user)) {
			if (covers(s, today) && atCustomer.test(customerOf(s))) {
				record(user, s.get("customer"), "visit", LocalDateTime.now());
				return pair(supervisorView(s), s);
			}
		}
		throw new Refused("Tidak ada jadwal supervisor hari ini di customer ini");
	}

	void record(Map<String, Object> user, Object customer, String type, LocalDateTime time) {
		absences.add(obj("user", user.get("id"), "customer", customer, "type", type,
				"date", time.toLocalDate().toString(), "time", TIME.format(time)));
	}

	Predicate<Map<String, Object>> byNfc(String code) {
		return c -> c.get("nfc").equals(code);
	}

	Map<String, Object> customerOf(Map<String, Object> row) {
		return customers.get((Integer) row.get("customer") - 1);
	}

	/** The reply's {schedule, customer}; the customer's NFC code stays on the server. */
	Map<String, Object> pair(Map<String, Object> schedule, Map<String, Object> row) {
		return obj("schedule", schedule, "customer", without(customerOf(row), "nfc"));
	}

	static boolean covers(Map<String, Object> s, String date) {
		return date.compareTo(s.get("date_start").toString()) >= 0 && date.compareTo(s.get("date_end").toString()) <= 0;
	}

	static double km(Map<String, Object> customer, double lat, double lng) {
		double lat1 = Math.toRadians((Double) customer.get("lat")), lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLng = Math.toRadians(lng - (Double) customer.get("long"));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	static List<Map<String, Object>> own(List<Map<String, Object>> rows, Map<String, Object> user) {
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (row.get("user").equals(user.get("id"))) {
				mine.add(row);
			}
		}
		return mine;
	}

	/** Newest first; page 1 is the first. */
	static List<Object> page(List<Map<String, Object>> rows, Map<String, String> p, String... hidden) {
		int page = (int) number(p, "page");
		if (page < 1) {
			throw new Refused("Halaman tidak valid");
		}
		List<Object> list = new ArrayList<>();
		for (int i = rows.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) {
			list.add(without(rows.get(i), hidden));
		}
		return list;
	}

	static String required(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new Refused("Data " + key + " harus diisi");
		}
		return value;
	}

	static double number(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(required(p, key));
		} catch (NumberFormatException e) {
			throw new Refused("Data " + key + " tidak valid");
		}
	}

	static String date(Map<String, String> p) {
		try {
			return LocalDate.parse(required(p, "date")).toString();
		} catch (java.time.format.DateTimeParseException e) {
			throw new Refused("Tanggal tidak valid");
		}
	}

	static Map<String, String> form(String text) {
		Map<String, String> p = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static Map<String, Object> without(Map<String, Object> row, String... keys) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	static String json(Object value) {
		if (value == null || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		if (value instanceof Map || value instanceof Collection) {
			boolean isMap = value instanceof Map;
			StringJoiner joiner = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
			for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (Collection<?>) value) {
				joiner.add(isMap ? json(((Map.Entry<?, ?>) item).getKey().toString()) + ":"
						+ json(((Map.Entry<?, ?>) item).getValue()) : json(item));
			}
			return joiner.toString();
		}
		StringBuilder text = new StringBuilder("\"");
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				text.append('\\').append(c);
			} else if (c < 0x20) {
				text.append(String.format("\\u%04x", (int) c));
			} else {
				text.append(c);
			}
		}
		return text.append('"').toString();
	}
}
