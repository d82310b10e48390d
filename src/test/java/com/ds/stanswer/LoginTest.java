/*
 * Drives the login and registration screens: the helpers type into fields, pick a grade in the
 * choice dialog and press the button. The tests then check which screen was started, what was
 * saved in the preferences and the static fields, and which toast or alert each missing field or
 * server refusal gives. The helpers are static so that QuestionTest can reuse them. logIn relies
 * on type and pickGrade, and presses the login button only after both have run.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.ds.stanswer.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends AppTest {

	/** Picks the item in the choice dialog that the given view opens (or that is open), and confirms. */
	static void pickGrade(TextView view, int item) {
		// A null view means the choice dialog is already open, as in QuestionTest after it calls
		// takePhotoCamera itself.
		if (view != null) {
			view.performClick();
		}
		// The latest AlertDialog is taken, so the click above must have opened a new one;
		// otherwise a dialog left from earlier would be clicked instead.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the dialog's click handlers posted to the main looper, so the chosen item is
		// applied before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(android.app.Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Fills in the login screen, picks the grade and logs in. */
	static LoginActivity logIn(String tel, String password, int grade) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone, tel);
		type(login, R.id.login_password, password);
		pickGrade((TextView) login.findViewById(R.id.login_grade), grade);
		// The button is pressed last because the login screen refuses with a toast while no grade
		// is chosen, as the second test shows.
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void loginWithPhonePasswordAndGradeReachesMainAndSavesMember() {
		// Grade item 6 is the one stored as the grade string checked below, both in the
		// preferences and in UILApplication.GRADE.
		LoginActivity login = logIn(TEL, "123456", 6);

		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		// The password may appear in the request body but must not appear in the query part of the
		// recorded login request.
		assertFalse(lastRequest("member/member_login.do").get("query").contains("password"));
		PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(TEL, pref.get("tel"));
		assertEquals("高一", pref.get("grade"));
		assertEquals("数学,物理,化学", pref.get("subject"));
		assertEquals("高一", UILApplication.GRADE);
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersRefusal() {
		LoginActivity login = start(LoginActivity.class);
		// Each press stops at the first empty field, in the order phone, password, grade; filling
		// one field moves the toast on to the next.
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, TEL);
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请 选择年级", ShadowToast.getTextOfLatestToast());

		// With every field filled, the refusal now comes from the server: the wrong password gives
		// an alert, and no screen is started.
		pickGrade((TextView) login.findViewById(R.id.login_grade), 0);
		login.findViewById(R.id.login_button).performClick();
		assertEquals("密码错误", alertMessage());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerReachesMainAndTheNewMemberCanLogIn() {
		// The new number is registered here and then used to log in below, which shows that login
		// finds the member that registration stored.
		RegeditThreeActivity register = start(RegeditThreeActivity.class);
		type(register, R.id.register_enter_tel, "13900000009");
		type(register, R.id.register_enter_password, "secret");
		type(register, R.id.register_nick, "小红");
		type(register, R.id.register_school, "二中");
		register.findViewById(R.id.register_sex_girl).performClick();
		pickGrade((TextView) register.findViewById(R.id.register_grade), 3);
		register.findViewById(R.id.register_join).performClick();
		assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
		assertEquals("数学,语文,英语", UILApplication.SUBJECT);

		LoginActivity login = logIn("13900000009", "secret", 3);
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void registerRefusesEmptyFieldsAndATakenPhone() {
		RegeditThreeActivity register = start(RegeditThreeActivity.class);
		String[] toasts = { "请输入手机号", "请输入密码", "请输入昵称", "请 选择性别" };
		int[] fields = { R.id.register_enter_tel, R.id.register_enter_password, R.id.register_nick };
		// Each round presses join, checks the toast, then fills the field that the toast asked
		// for. The fourth toast is about sex, which has no text field, so fields is one entry
		// shorter and nothing is typed when i is 3.
		for (int i = 0; i < toasts.length; i++) {
			register.findViewById(R.id.register_join).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				// The phone gets TEL, a number the server already knows, so that the last press
				// reaches the taken-phone alert; the other fields only need to be non-empty.
				type(register, fields[i], i == 0 ? TEL : "x");
			}
		}
		// Sex is chosen by a button click, so it is set outside the loop; the school and the grade
		// are then refused one at a time.
		register.findViewById(R.id.register_sex_boy).performClick();
		register.findViewById(R.id.register_join).performClick();
		assertEquals("请 输入学校", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_school, "一中");
		register.findViewById(R.id.register_join).performClick();
		assertEquals("请 选择年级", ShadowToast.getTextOfLatestToast());

		pickGrade((TextView) register.findViewById(R.id.register_grade), 0);
		register.findViewById(R.id.register_join).performClick();
		assertEquals("该手机号已注册", alertMessage());
	}
}
