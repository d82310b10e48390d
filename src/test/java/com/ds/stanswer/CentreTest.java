/*
 * Tests CenterInfoActivity's recharge and VIP buttons against the server. When payment is
 * unavailable, each button shows the unpaid result, and nothing reaches order_submitpay or changes
 * the member. When payments are answered as paid, the coin count and the VIP expiry text update.
 */
package com.ds.stanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bx.pay.BXPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Phone;

public class CentreTest extends AppTest {

	@Test
	public void rechargeAndVipShowTheUnpaidAnswerAndCreditNothing() {
		loggedIn();
		CenterInfoActivity centre = start(CenterInfoActivity.class);
		TextView tel = (TextView) centre.findViewById(R.id.personal_student_tel_text);
		// Waiting for the tel text ensures the member info has loaded before any button is
		// pressed.
		assertTrue(Phone.waitFor(() -> TEL.equals(tel.getText().toString())));
		centre.findViewById(R.id.personal_student_recharge_bt).performClick();
		assertEquals("支付结果：fail\n支付结果描述：未支付: 计费服务不可用", alertMessage().trim());
		// Clears the first dialog so alertMessage waits for the VIP result instead of returning
		// the old message.
		ShadowAlertDialog.reset();
		centre.findViewById(R.id.personal_student_vip_bt).performClick();
		assertEquals("支付结果：fail\n支付结果描述：未支付: 计费服务不可用", alertMessage().trim());
		// Gives any late request time to arrive before checking that none was made.
		Phone.settle(300);
		assertNull(lastRequest("order/order_submitpay.do"));
		// The seeded account of 5 and the false isvip are unchanged.
		assertEquals(5, member().get("account").getAsInt());
		assertEquals(false, member().get("isvip").getAsBoolean());
	}

	@Test
	public void aPaidRechargeIsCreditedAndShown() {
		loggedIn();
		CenterInfoActivity centre = start(CenterInfoActivity.class);
		BXPay.answerPaidForTest(true);
		try {
			centre.findViewById(R.id.personal_student_recharge_bt).performClick();
			TextView coins = (TextView) centre.findViewById(R.id.personal_student_point_count);
			// A paid recharge takes the seeded 5 coins to 15.
			Phone.waitFor(() -> "15".equals(coins.getText().toString()));
			assertEquals("15", coins.getText().toString());
			centre.findViewById(R.id.personal_student_vip_bt).performClick();
			TextView vip = (TextView) centre.findViewById(R.id.personal_student_vip_text);
			Phone.waitFor(() -> vip.getText().length() > 0);
			// The expected text is the prefix plus the date part of passtime, the text before its
			// space.
			assertEquals("期限" + member().get("passtime").getAsString().split(" ")[0], vip.getText().toString());
		} finally {
			// Resets in finally so later tests again see payment as unavailable, even if an
			// assertion fails.
			BXPay.answerPaidForTest(false);
		}
	}
}
