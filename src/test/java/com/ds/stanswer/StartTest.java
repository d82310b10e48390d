/*
 * Checks where the splash screen leads. Without a saved phone it goes to login; with one it goes
 * to main and refills the static subject list. It also goes to login when the update check fails.
 * It shows an update alert when the server's version is newer, and a network-error alert when no
 * network is active.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ds.stanswer.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Phone;

public class StartTest extends AppTest {

	@Test
	public void splashReachesLoginWithoutSavedLoginAndMainWithIt() {
		assertEquals(LoginActivity.class, Phone.follow(start(SplashActivity.class)).getClass());

		loggedIn();
		// Clearing the static subject list shows that the splash loads it again for the saved
		// member.
		UILApplication.SUBJECT = null;
		assertEquals(MainActivity.class, Phone.follow(start(SplashActivity.class)).getClass());
		assertEquals("数学,物理,英语", UILApplication.SUBJECT);

		// A failed update check goes on to the login all the same.
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).put("tel", "");
		// Proxy port 1 makes the update request fail, and the empty phone sends the splash to
		// login.
		System.setProperty("http.proxyPort", "1");
		assertEquals(LoginActivity.class, Phone.follow(start(SplashActivity.class)).getClass());
	}

	@Test
	public void splashShowsUpdateWhenServerIsNewerAndNetworkErrorWithoutNetwork() {
		server.state().getAsJsonObject("version").addProperty("version", "1.1.0");
		SplashActivity splash = start(SplashActivity.class);
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了已知问题", shadowOf(update).getMessage().toString());
		// While the update alert is shown, the splash starts nothing, even 1.5 seconds later.
		Phone.settle(1500);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the splash shows an alert whose message starts with the
		// network-error text.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(SplashActivity.class);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("网络连接错误"));
	}
}
