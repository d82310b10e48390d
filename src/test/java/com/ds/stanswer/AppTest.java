/*
 * Base class for the Robolectric tests. Subclasses call loggedIn first so screens find a member,
 * then start activities through setup(). They read list rows by building them from the adapter,
 * and check what the server received with lastRequest or its state with member(). The waiting
 * helpers poll with Phone.waitFor, because the app's requests finish on background threads.
 */
package com.ds.stanswer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.stanswer.utils.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AnswerServer;
import standin.Phone;

/** Runs each test against a fresh server stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The phone number that loggedIn saves and that tests expect in request URLs and shown text.
	 */
	static final String TEL = "13800000001";

	AnswerServer server;

	@Before
	public void startServer() throws Exception {
		server = new AnswerServer();
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Saves the seeded member's login, as LoginActivity does after a login. */
	void loggedIn() {
		// The saved preferences and the UILApplication statics are set to the same login, so both
		// sources agree.
		PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		pref.put("tel", TEL);
		pref.put("pwd", "123456");
		pref.put("grade", "初二");
		pref.put("subject", "数学,物理,英语");
		UILApplication.TEL = TEL;
		UILApplication.GRADE = "初二";
		UILApplication.SUBJECT = "数学,物理,英语";
		UILApplication.VER = "1.0.0";
	}

	JsonObject member() {
		// Reads the first entry of the server's live members array, so it shows changes the app's
		// requests have made, such as account.
		return server.state().getAsJsonArray("members").get(0).getAsJsonObject();
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, so requests started in onCreate are already under
		// way when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Builds the row from the adapter with no recycled view, so the list need not have laid it
		// out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(Activity activity, int listId, int position, int textId) {
		return ((TextView) row(activity, listId, position).findViewById(textId)).getText().toString();
	}

	static int count(Activity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	Map<String, String> lastRequest(String path) {
		List<Map<String, String>> requests = server.requests;
		// Walks backwards so the newest request to the path wins; returns null when none was made.
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).get("path").equals(path)) {
				return requests.get(i);
			}
		}
		return null;
	}

	/** Waits for an alert dialog with a message, and returns the message. */
	static String alertMessage() {
		Phone.waitFor(() -> message().length() > 0);
		return message();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string while no dialog exists or it has no message, which keeps
		// alertMessage polling.
		return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	/** The view under the activity that shows the given text. */
	static View withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match; with no match, get(0) throws IndexOutOfBoundsException.
		return found.get(0);
	}

	/** Waits until the activity has started another, and returns that one's intent. */
	static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		// Polls the shadow's queue of started intents; the one-slot array holds the match because
		// a lambda cannot assign a local.
		Phone.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
