/*
 * Covers asking a question and the my-questions list. The photo flow runs from the title screen
 * through the picture chooser and the camera intent to the upload and submit. The list checks
 * rows, taps that open an answer image or voice, paging, and a subject change. Each step starts
 * the next activity from the intent the previous one started, and results are handed back with
 * receiveResult. Requests are checked through lastRequest and coins through member().
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ds.stanswer.utils.ConstantsUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

public class QuestionTest extends AppTest {

	@Test
	public void submitAPhotographedQuestionAndItShowsInMyQuestions() throws Exception {
		loggedIn();
		CameraActivity camera = start(CameraActivity.class);
		LoginTest.type(camera, R.id.photofrist_title_text, "三角形内角和");
		camera.findViewById(R.id.first).performClick();
		CameraSecondActivity second = start(CameraSecondActivity.class, started(camera));

		second.findViewById(R.id.first).performClick();
		// Submitting before any photo is taken only gives a toast.
		assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());

		second.findViewById(R.id.second).performClick();
		Intent pick = started(second);
		SelectPicPopupWindow popup = start(SelectPicPopupWindow.class, pick);
		Phone.installMediaScanner();
		popup.findViewById(R.id.btn_take_photo).performClick();
		Intent capture = started(popup);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names the output file through EXTRA_OUTPUT, and the test writes bytes
		// into that file in place of a camera.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write("photo of the question".getBytes());
		}
		// A RESULT_OK for the capture makes the chooser finish with result code 1 and the photo's
		// path in the "imgurl" extra.
		shadowOf(popup).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(popup.isFinishing());
		assertEquals(1, shadowOf(popup).getResultCode());
		assertEquals(photo.getPath(), shadowOf(popup).getResultIntent().getStringExtra("imgurl"));

		// That result is passed on to the second screen with the same code 1, and the dialog it
		// then shows must close before submitting.
		shadowOf(second).receiveResult(pick, 1, shadowOf(popup).getResultIntent());
		Dialog upload = ShadowDialog.getLatestDialog();
		Phone.waitFor(() -> !upload.isShowing());
		second.findViewById(R.id.first).performClick();
		Phone.waitFor(() -> second.isFinishing());
		assertEquals("上传成功，系统将在1分钟内解答您提交的问题，请等待", ShadowToast.getTextOfLatestToast());
		assertEquals(ConstantsUtil.CAMREAACTION, shadowOf(second).getResultCode());

		Map<String, String> ask = lastRequest("answer/answer_submitQuestion.do");
		assertEquals("三角形内角和", ask.get("title"));
		// Asking costs one coin: the request carries brokeage 1, and the member's account reads 4
		// afterwards.
		assertEquals("1", ask.get("brokeage"));
		assertEquals("数学", ask.get("subject"));
		assertEquals(4, member().get("account").getAsInt());

		HomeActivity home = start(HomeActivity.class);
		// The new question joins the member's two existing ones, so the list reaches three rows
		// with the new one at the top.
		Phone.waitFor(() -> count(home, R.id.list) == 3);
		assertEquals("问:三角形内角和", rowText(home, R.id.list, 0, R.id.home_title_text));
		assertEquals("解题进行中,请耐心等待", rowText(home, R.id.list, 0, R.id.home_answer_teacher_time_text));
	}

	@Test
	public void myQuestionsListTheSubjectAndOpenAnAnswerImageOrVoice() {
		loggedIn();
		HomeActivity home = start(HomeActivity.class);
		Phone.waitFor(() -> count(home, R.id.list) == 2);
		assertEquals("数学", ((TextView) home.findViewById(R.id.gradetxt)).getText().toString());
		assertEquals("问:一元二次方程", rowText(home, R.id.list, 0, R.id.home_title_text));
		assertEquals("已解(李老师12-16 21:05:00)", rowText(home, R.id.list, 1, R.id.home_answer_teacher_time_text));

		// Tapping the answered row opens the web screen on the answer image; the row whose answer
		// is a voice opens the player with media 5.
		row(home, R.id.list, 1).findViewById(R.id.home_answer_line).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.answers.example/anwer.jsp?imgurl=answer/a1.png", web.getStringExtra("path"));

		row(home, R.id.list, 0).findViewById(R.id.home_answer_line).performClick();
		Intent voice = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaPlayerVideo.class.getName(), voice.getComponent().getClassName());
		assertEquals("http://www.answers.example/voice/v2.amr", voice.getStringExtra("path"));
		assertEquals(5, voice.getIntExtra("media", 0));
	}

	@Test
	public void pagingAsksForTheNextPageOnlyAfterAFullPageAndASubjectChangeClearsTheList() {
		loggedIn();
		// Ten more maths questions, ids 10 to 19, bring this member's maths questions to twelve.
		for (int id = 10; id < 20; id++) {
			JsonObject question = new JsonObject();
			question.addProperty("id", id);
			question.addProperty("tel", TEL);
			question.addProperty("subject", "数学");
			question.addProperty("title", "题" + id);
			question.addProperty("status", 0);
			server.state().getAsJsonArray("questions").add(question);
		}
		HomeActivity home = start(HomeActivity.class);
		// The first page shows ten rows; because that page is full, the footer refresh asks for
		// page 2, which brings the last two rows.
		Phone.waitFor(() -> count(home, R.id.list) == 10);
		PullToRefreshView refresh = (PullToRefreshView) home.findViewById(R.id.main_pull_refresh_view);
		home.onFooterRefresh(refresh);
		Phone.waitFor(() -> count(home, R.id.list) == 12);
		assertEquals("2", lastRequest("answer/answer_query.do").get("pageno"));
		assertEquals("问:二次根式化简", rowText(home, R.id.list, 11, R.id.home_title_text));
		// Page 2 held only 2 rows, fewer than 10, so this refresh sends no request: the last query
		// still says page 2 and the count stays at 12.
		home.onFooterRefresh(refresh);
		Phone.settle(500);
		assertEquals("2", lastRequest("answer/answer_query.do").get("pageno"));
		assertEquals(12, count(home, R.id.list));

		// Pressing the subject label opens the choice dialog, so pickGrade gets null. Item 1 picks
		// a subject with a single question, and the list is rebuilt from page 1.
		home.takePhotoCamera(home.findViewById(R.id.gradetxt));
		LoginTest.pickGrade(null, 1);
		Phone.waitFor(() -> count(home, R.id.list) == 1);
		assertEquals("问:浮力计算", rowText(home, R.id.list, 0, R.id.home_title_text));
		assertEquals("1", lastRequest("answer/answer_query.do").get("pageno"));
	}
}
