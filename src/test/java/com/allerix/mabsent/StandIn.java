/*
 * Shared support for the Robolectric tests. The static block starts MAbsentServer on a free port
 * and points the mabsent.url system property at it. The app's replies arrive as main-looper
 * messages, so every wait idles the looper in a loop. call and signIn build on waitFor, and
 * waiting counts posted runnables so tests can check that a screen stops polling.
 */
package com.allerix.mabsent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.allerix.mabsent.activity.LoginActivity;
import com.allerix.mabsent.activity.MainActivity;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import server.MAbsentServer;

/**
 * Test helpers: the stand-in server from stubs/, started once for the whole run before the app's
 * first request, and waiting for its replies on the main looper.
 */
public final class StandIn {

	static {
		try {
			// Port 0 lets the system pick a free port, which port() reads back.
			MAbsentServer server = new MAbsentServer(0);
			// Set once, when the class loads.
			System.setProperty("mabsent.url", "http://127.0.0.1:" + server.port() + "/api/");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replies arrive as messages on the main looper: run it until done, 200 × 50 ms at most. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("no reply in time");
	}

	/** How many runnables of the given class wait on the main looper. */
	public static int waiting(Class<?> owner) {
		int count = 0;
		// Walks the queue's private message chain by field name. It counts messages whose runnable
		// is a class nested in owner, such as an anonymous Runnable.
		Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == owner) {
				count++;
			}
		}
		return count;
	}

	/** Signs in through LoginActivity, as a user does, and opens the MainActivity it starts. */
	public static MainActivity signIn(String username, String password) {
		// setup runs onCreate, so signIn needs no stored token; with one, the login form is never
		// inflated.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.etUsername)).setText(username);
		((TextView) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		final Intent[] next = new Intent[1];
		// Waits until LoginActivity starts its next activity, which it does only after the profile
		// reply has been stored.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// One more idle lets the fragment transaction commit, so the home screen is in place on
		// return.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** One request's reply, as a modul class's callback receives it. */
	public static class Reply implements IRestClientCallback {
		public Object result;
		public String error;
		/**
		 * Either callback sets this, and call waits on it. A reply that never comes ends in the
		 * AssertionError after 200 rounds of at least 50 ms each, so about ten seconds at least.
		 */
		boolean done;

		@Override
		public void OnSuccess(int requestCode, Object result) {
			this.result = result;
			done = true;
		}

		@Override
		public void OnError(int requestCode, String error) {
			this.error = error;
			done = true;
		}

		@Override
		public Activity GetActivity() {
			return null;
		}
	}

	/** Sends one request through a modul class and waits for its reply. */
	public static Reply call(Consumer<Reply> request) {
		Reply reply = new Reply();
		request.accept(reply);
		waitFor(() -> reply.done);
		return reply;
	}
}
