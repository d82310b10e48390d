/*
 * Runs STService against the server's list of pushes and checks that each push becomes a
 * notification. The notification's tap intent must name the screen, path and media flag that
 * belong to the push's type. A fourth push, copied from the first with a new id, title and
 * address, shows that two pushes of one type keep their own addresses. Each round moves the clock
 * ten seconds and then waits for that round's title.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Phone;

public class PushTest extends AppTest {

	@Test
	public void eachPushIsNotifiedWithTheScreenOfItsType() {
		loggedIn();
		Context context = RuntimeEnvironment.getApplication();
		// Gives the shadow media player a 100 ms entry for the default notification sound, so it
		// has media info if the service plays that sound.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(100, 0));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A second push of the first one's type opens its own address, not the first one's.
		JsonObject again = server.state().getAsJsonArray("pushes").get(0).getAsJsonObject().deepCopy();
		// The copy gets its own id, title and address, so its notification can be told apart from
		// the first one.
		again.addProperty("id", 4);
		again.addProperty("ctitle", "期末复习计划");
		again.addProperty("curl", "web/review.html");
		server.state().getAsJsonArray("pushes").add(again);
		Robolectric.buildService(STService.class).create();

		// Each row holds the expected screen class, the "path" extra and the "media" extra; only
		// the video push carries media 5, and the others carry 0.
		String[][] pushes = { { AdWebActivity.class.getName(), "http://www.app-host.example/web/plan.html", "0" },
				{ MediaPlayerVideo.class.getName(), "http://www.app-host.example/video/fuli.mp4", "5" },
				{ WebActivity.class.getName(), "http://www.app-host.example/anwer.jsp?imgurl=answer/a1.png", "0" },
				{ AdWebActivity.class.getName(), "http://www.app-host.example/web/review.html", "0" } };
		String[] titles = { "寒假学习计划", "新微课上线", "您的问题已解答", "期末复习计划" };
		for (int i = 0; i < pushes.length; i++) {
			String title = titles[i];
			// The service asks every ten seconds: let one ask go out, then wait for its answer with the clock still.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// The notification at index 0 must carry this round's title, so a notification left
			// from the previous round does not end the wait.
			assertTrue(Phone.waitFor(Duration.ZERO, () -> manager.getActiveNotifications().length > 0
					&& title.equals(manager.getActiveNotifications()[0].getNotification().tickerText)));
			Notification notification = manager.getActiveNotifications()[0].getNotification();
			// getSavedIntent reads the intent stored inside the PendingIntent without sending it.
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(pushes[i][0], open.getComponent().getClassName());
			assertEquals(pushes[i][1], open.getStringExtra("path"));
			assertEquals(pushes[i][2], String.valueOf(open.getIntExtra("media", 0)));
		}
	}
}
