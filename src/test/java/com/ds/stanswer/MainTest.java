/*
 * Checks the main screen after a saved login: its five tabs with their labels and target screens,
 * the service it starts, and the member shown in the personal-centre tab. It then presses the ask
 * button three times on one activity. Between the presses the member record is edited, taking away
 * the coins and then adding a share, so that each press shows a different outcome.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

public class MainTest extends AppTest {

	@Test
	public void mainHoldsFiveTabsStartsTheServiceAndTheCentreShowsTheMember() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		TabHost tabs = main.getTabHost();
		String[] labels = { "微课件", "学习方法", "提问", "我的提问", "个人中心" };
		// The ask tab and the personal-centre tab both target CenterInfoActivity, and the test
		// asserts exactly that.
		Class<?>[] screens = { MsActivity.class, LearnActivity.class, CenterInfoActivity.class,
				HomeActivity.class, CenterInfoActivity.class };
		for (int i = 0; i < labels.length; i++) {
			// Tab tags are "tab" followed by the label, which is how the personal-centre tab is
			// found again further down.
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag("tab" + labels[i]);
			TextView title = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.title);
			assertEquals(labels[i], title.getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// The service is matched by its action, and resolving that action through the package
		// manager shows that it reaches STService.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals("com.ds.stanswer.SERVICE_DEMO", service.getAction());
		assertEquals(STService.class.getName(), main.getPackageManager().resolveService(service, 0).serviceInfo.name);

		// The personal-centre screen is started by the test itself, using the intent that its tab
		// holds.
		CenterInfoActivity centre = start(CenterInfoActivity.class,
				shadowOf(shadowOf(tabs).getSpecByTag("tab个人中心")).getContentAsIntent());
		tabs.setCurrentTabByTag("tab个人中心");
		TextView tel = (TextView) centre.findViewById(R.id.personal_student_tel_text);
		// The member's details are filled in asynchronously, so the test waits for the phone
		// number before it reads the point and level texts.
		Phone.waitFor(() -> TEL.equals(tel.getText().toString()));
		assertEquals(TEL, tel.getText().toString());
		assertEquals("5", ((TextView) centre.findViewById(R.id.personal_student_point_count)).getText().toString());
		assertEquals("20Lv", ((TextView) centre.findViewById(R.id.personal_student_class_count)).getText().toString());
	}

	@Test
	public void askOpensTheCameraForAMemberWithCoinsAndElseTheServersDialog() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		// withText finds the view showing that label; while the member still has coins, the click
		// opens the camera screen.
		withText(main, "拍照提问").performClick();
		assertEquals(CameraActivity.class.getName(), started(main).getComponent().getClassName());

		// An account of 0 turns the next click into the out-of-coins alert. Because no share is
		// recorded yet, its negative button offers sharing.
		member().addProperty("account", 0);
		withText(main, "拍照提问").performClick();
		assertEquals("您的金币已用完,分享到朋友圈可免费使用一次,或充值后继续", alertMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到朋友圈", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The share button ends in the toast asking the user to install the share app, and no
		// screen is started.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您没有安装微信,请您安装微信后分享", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Once a share is recorded, the alert only offers recharging. The old dialog is reset
		// first so that alertMessage and getLatestAlertDialog read the new one.
		member().getAsJsonArray("shared").add(1);
		ShadowAlertDialog.reset();
		withText(main, "拍照提问").performClick();
		assertEquals("您的金币已用完,请充值后继续", alertMessage());
		assertEquals("确定充值", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
