package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.Phone;

public class LessonsTest extends AppTest {

	/** Drags a finger over the view from one height to another, and lifts it. */
	static void drag(View view, int fromY, int toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void microCoursewareListsNoticesAndAVideoIsCachedByThePlayer() throws Exception {
		loggedIn();
		MsActivity ms = start(MsActivity.class);
		Phone.waitFor(() -> count(ms, R.id.notice_listView) == 2);
		assertEquals("勾股定理微课", rowText(ms, R.id.notice_listView, 0, R.id.notice_title));

		row(ms, R.id.notice_listView, 0).performClick();
		Intent play = shadowOf(ms).getNextStartedActivity();
		assertEquals("http://www.video-host.example/video/gougu.flv", play.getStringExtra("url"));
		BBVideoPlayer player = start(BBVideoPlayer.class, play);
		TextView progress = (TextView) player.findViewById(R.id.tvcache);
		assertTrue(Phone.waitFor(() -> "已缓存100%".equals(progress.getText().toString())));
		assertEquals("FLV\u0001stand-in video: gougu",
				new String(Files.readAllBytes(new File(play.getStringExtra("cache")).toPath()), "ISO-8859-1"));

		row(ms, R.id.notice_listView, 1).performClick();
		assertEquals("http://www.video-host.example/video/fuli.mp4", started(ms).getStringExtra("url"));
	}

	@Test
	public void learningMethodsOpenTheItemsPageAndAPullUpAsksAgainForAPageNotYetFull() {
		loggedIn();
		LearnActivity learn = start(LearnActivity.class);
		Phone.waitFor(() -> count(learn, R.id.learn_listView) == 2);
		assertEquals("间隔重复", rowText(learn, R.id.learn_listView, 1, R.id.learn_mem));

		row(learn, R.id.learn_listView, 1).performClick();
		Intent page = shadowOf(learn).getNextStartedActivity();
		assertEquals(AdWebActivity.class.getName(), page.getComponent().getClassName());
		AdWebActivity web = start(AdWebActivity.class, page);
		assertEquals("http://www.study-portal.example/learnManage/learnManage_learn_getLearnById.do?id=2&tel=" + TEL,
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// Two items fill no page, so the pull-up asks for page 1 again, leaving out what is listed.
		drag(learn.findViewById(R.id.learn_pull_refresh_view), 300, 100);
		Phone.waitFor(() -> "1,2,".equals(lastRequest("learn/learn_getLearn.do").get("ids")));
		assertEquals("1,2,", lastRequest("learn/learn_getLearn.do").get("ids"));
		assertEquals("1", lastRequest("learn/learn_getLearn.do").get("pageno"));
	}

	@Test
	public void knowledgeListsTheSubjectAndOpensItsContents() {
		loggedIn();
		ClassicActivity classic = start(ClassicActivity.class);
		Phone.waitFor(() -> count(classic, R.id.classic_list) == 2);
		assertEquals("第一章 勾股定理", rowText(classic, R.id.classic_list, 0, R.id.classic_tv_left_text));
		assertEquals("    勾股定理的逆定理", rowText(classic, R.id.classic_list, 1, R.id.classic_tv_left_text));

		row(classic, R.id.classic_list, 0).performClick();
		ClassicInfoActivity info = start(ClassicInfoActivity.class, shadowOf(classic).getNextStartedActivity());
		Phone.waitFor(() -> count(info, R.id.classicinfo_listview) == 2);
		assertEquals("勾股定理导学", ((TextView) info.findViewById(R.id.classicinfo_text)).getText().toString());
		row(info, R.id.classicinfo_listview, 1).performClick();
		assertEquals("http://www.answers.example/web/web_getContent.do?tel=" + TEL + "&contentid=13",
				shadowOf(info).getNextStartedActivity().getStringExtra("path"));
		info.findViewById(R.id.classicinfo_image).performClick();
		assertTrue(shadowOf(info).getNextStartedActivity().getStringExtra("path").endsWith("&contentid=11"));

		ClassicInfoActivity empty = start(ClassicInfoActivity.class, new Intent().putExtra("knowledgeid", "99"));
		Phone.settle(300);
		assertEquals(0, count(empty, R.id.classicinfo_listview));
	}

	@Test
	public void contentsFooterKeepsPageOnesFirstItemAsTheHeaderAndARecycledRowShowsOnlyItsItem() {
		loggedIn();
		for (int id = 14; id < 22; id++) {
			JsonObject content = new JsonObject();
			content.addProperty("id", id);
			content.addProperty("knowledgeid", "1");
			if (id > 14) {
				content.addProperty("title", "练习" + id);
			}
			server.state().getAsJsonArray("contents").add(content);
		}
		ClassicInfoActivity info = start(ClassicInfoActivity.class,
				new Intent().putExtra("knowledgeid", "1"));
		Phone.waitFor(() -> count(info, R.id.classicinfo_listview) == 9);
		PullToRefreshView refresh = (PullToRefreshView) info.findViewById(R.id.classicinfo_pull_refresh_view);
		info.onFooterRefresh(refresh);
		Phone.waitFor(() -> count(info, R.id.classicinfo_listview) == 10);
		assertEquals("勾股定理导学", ((TextView) info.findViewById(R.id.classicinfo_text)).getText().toString());
		assertEquals("练习21", rowText(info, R.id.classicinfo_listview, 9, R.id.classicinfo_ada_tv_text));
		// A recycled row bound to the item without a title (14) shows no other item's title.
		ListView list = (ListView) info.findViewById(R.id.classicinfo_listview);
		View recycled = list.getAdapter().getView(2, row(info, R.id.classicinfo_listview, 9), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.classicinfo_ada_tv_text)).getText().toString());
		info.onFooterRefresh(refresh);
		Phone.settle(500);
		assertEquals(10, count(info, R.id.classicinfo_listview));
		assertEquals("勾股定理导学", ((TextView) info.findViewById(R.id.classicinfo_text)).getText().toString());
	}

	@Test
	public void microTeachListsItemsAndItsInfoShowsTheHeaderItemAndTheList() {
		loggedIn();
		MicroTeachActivity micro = start(MicroTeachActivity.class);
		Phone.waitFor(() -> count(micro, R.id.microteach_list) == 2);
		row(micro, R.id.microteach_list, 0).performClick();
		MicroTeachInfoActivity info = start(MicroTeachInfoActivity.class, shadowOf(micro).getNextStartedActivity());
		// The list's subject (数学) picks the micro-teach items.
		Phone.waitFor(() -> count(info, R.id.listview) > 0);
		assertEquals(1, count(info, R.id.listview));
		assertEquals("勾股定理精讲", ((TextView) info.findViewById(R.id.microteach_text)).getText().toString());
		assertEquals("勾股定理的应用", rowText(info, R.id.listview, 0, R.id.tv_text));
		row(info, R.id.listview, 0).performClick();
		assertEquals("http://www.microteach.example/web/web_getContent.do?tel=" + TEL + "&contentid=12",
				shadowOf(info).getNextStartedActivity().getStringExtra("path"));
	}
}
