/*
 * Starts the share callback screen with response intents carrying an errCode and a transaction,
 * and checks where it goes next. A successful share opens the screen its transaction names and,
 * for a video, records the share on the member; errCode -2 opens nothing. Both cases finish the
 * screen. shareResponse fills the same extras that the share SDK's handleIntent reads.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ds.stanswer.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;

public class ShareTest extends AppTest {

	static Intent shareResponse(int errCode, String transaction) {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("errCode", errCode).putExtra("transaction", transaction);
	}

	@Test
	public void aSuccessfulShareOpensTheScreenItsTransactionNames() {
		loggedIn();
		WXEntryActivity entry = start(WXEntryActivity.class, shareResponse(0, "webpage1700000000000"));
		assertEquals(CameraActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());

		// A video transaction carries the path, then an ampersand and a number; here 2 is the
		// number that ends up in the member's shared list.
		entry = start(WXEntryActivity.class, shareResponse(0, "video/fuli.mp4&2"));
		Intent play = shadowOf(entry).getNextStartedActivity();
		assertEquals(BBVideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://www.tutor-service.example/video/fuli.mp4", play.getStringExtra("url"));
		assertTrue(Phone.waitFor(() -> member().getAsJsonArray("shared").size() == 1));
		assertEquals(2, member().getAsJsonArray("shared").get(0).getAsInt());

		entry = start(WXEntryActivity.class, shareResponse(-2, "webpage1700000000000"));
		assertEquals(null, shadowOf(entry).getNextStartedActivity());
		assertTrue(entry.isFinishing());
	}
}
