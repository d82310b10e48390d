/*
 * Exercises the question-detail dialog over the my-questions screen. It covers the answer pages,
 * the close and keep-waiting buttons, which change the question's status in the server state, and
 * the voice button. The voice button downloads the answer's voice into a folder on external
 * storage and then plays it. The last test serves that download through a local socket that cuts
 * the body short, and checks that the partial file is neither kept nor fetched again. show
 * converts a question's JSON from the server state into a Question, so each test can first use or
 * alter that JSON.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ds.stanswer.dialog.QuestionInfoDialog;
import com.ds.stanswer.enter.Question;
import com.ds.stanswer.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Phone;

public class QuestionDialogTest extends AppTest {

	JsonObject question(int index) {
		return server.state().getAsJsonArray("questions").get(index).getAsJsonObject();
	}

	QuestionInfoDialog show(HomeActivity home, JsonObject question) {
		QuestionInfoDialog dialog = new QuestionInfoDialog(home);
		// Gson builds a separate Question object, so later edits to the server's JSON do not
		// change what the dialog shows.
		dialog.setmAnswer(new Gson().fromJson(question, Question.class), 0);
		dialog.show();
		return dialog;
	}

	static View page(QuestionInfoDialog dialog, int position) {
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewPager);
		// Asks the adapter for the page at a position directly, without swiping the pager.
		return (View) pager.getAdapter().instantiateItem(pager, position);
	}

	@Test
	public void dialogPagesTheAnswerImagesAndClosingOrWaitingChangeTheStatus() {
		loggedIn();
		HomeActivity home = start(HomeActivity.class);
		QuestionInfoDialog dialog = show(home, question(1));
		// Question 1 has two pages, and the second page holds the voice button.
		assertEquals(2, ((ViewPager) dialog.findViewById(R.id.viewPager)).getAdapter().getCount());
		Button voice = (Button) page(dialog, 1).findViewById(R.id.second);
		assertEquals("播放语音", voice.getText().toString());
		assertEquals(View.VISIBLE, voice.getVisibility());

		// The first button on page 0 closes the dialog at once, but the status is sent later, so
		// the test waits for isclose before it reads status 3.
		page(dialog, 0).findViewById(R.id.first).performClick();
		assertFalse(dialog.isShowing());
		QuestionInfoDialog closed = dialog;
		assertTrue(Phone.waitFor(() -> closed.isclose));
		assertEquals(3, question(1).get("status").getAsInt());

		// The dialog is built while the status is 0, which gives the keep-waiting button. The
		// status is then put back to 3, so the click has to send 0 again.
		question(1).addProperty("status", 0);
		dialog = show(home, question(1));
		question(1).addProperty("status", 3);
		Button wait = (Button) page(dialog, 0).findViewById(R.id.second);
		assertEquals("继续等待", wait.getText().toString());
		wait.performClick();
		assertTrue(Phone.waitFor(() -> question(1).get("status").getAsInt() == 0));

		// A copy with id 99, which the server does not know, makes closing end in the
		// no-such-question toast.
		JsonObject other = question(0).deepCopy();
		other.addProperty("id", 99);
		page(show(home, other), 0).findViewById(R.id.first).performClick();
		assertTrue(Phone.waitFor(() -> "没有这个问题".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void playingTheVoiceDownloadsItIntoItsFolderAndStartsThePlayer() throws Exception {
		loggedIn();
		QuestionInfoDialog dialog = show(start(HomeActivity.class), question(1));
		// The path that the dialog builds from the voice URL "voice/v2.amr".
		String path = Environment.getExternalStorageDirectory() + "/qaportal//v2.amr";
		// Gives the shadow player a 60-second entry for the downloaded file, so it has media info
		// for that path and can report that it is playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		page(dialog, 1).findViewById(R.id.second).performClick();

		// The player is a private field of the dialog, so it is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(dialog, "mMediaPlayer");
		assertTrue(Phone.waitFor(player::isPlaying));
		// The saved file must hold exactly the bytes the server returns for the same voice URL.
		try (InputStream served = new URL(Utils.getImageUrl("voice/v2.amr")).openStream()) {
			assertTrue(Arrays.equals(served.readAllBytes(), Files.readAllBytes(new File(path).toPath())));
		}
	}

	@Test
	public void aVoiceCutOffMidwayIsNeitherKeptNorFetchedAgain() throws Exception {
		loggedIn();
		QuestionInfoDialog dialog = show(start(HomeActivity.class), question(1));
		AtomicInteger asked = new AtomicInteger();
		// A loopback socket on a free port acts as the HTTP proxy. It reads each request and
		// counts those for the voice file, skips the headers, and answers with a Content-Length of
		// 1000 but only 6 body bytes before closing, so the download ends early.
		try (ServerSocket cut = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (true) {
					try (Socket socket = cut.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						if (request.readLine().contains("voice/v2.amr")) {
							asked.incrementAndGet();
						}
						while (!request.readLine().isEmpty()) {
						}
						socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n#!AMR\n".getBytes());
					} catch (IOException e) {
						// Closing the socket when the try block ends makes accept throw, which
						// ends this thread.
						return;
					}
				}
			}).start();
			// Changing the proxy port sends the app's HTTP requests to the cutting socket.
			System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
			page(dialog, 1).findViewById(R.id.second).performClick();
			// isRunning turns false once the attempt ends, and settle then leaves time for a
			// second request to show up before the socket closes.
			assertTrue(Phone.waitFor(() -> !ReflectionHelpers.<Boolean>getField(dialog, "isRunning")));
			Phone.settle(300);
		}
		assertEquals(1, asked.get());
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/qaportal//v2.amr").exists());
	}
}
