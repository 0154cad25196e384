/*
 * Tests the wallet top-up screen against the stub server. It covers an online top-up paid through
 * the pay-method list and UnionPay, the amount checks, a cancelled Alipay payment, moving a card
 * balance in with the pay password, and a login prompt when the session ends before the balance
 * refresh. The recharge helper opens the screen with a seeded wallet and waits for its two options
 * and the account text. The balance helper reads the shown balance, and topUp enters an amount and
 * presses recharge. Account 1001's stub data is edited or read back to set up and confirm what the
 * server stored.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.ui.regist.LoginActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private RechargeActivity recharge() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("open_info", Screens.seedWallet());
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, start).setup().get();
		// Waits on both the two radio options and the account text, so that every test starts from
		// a fully loaded screen.
		Screens.waitFor(() -> ((RadioGroup) recharge.findViewById(R.id.gr)).getChildCount() == 2
				&& ((TextView) recharge.findViewById(R.id.tv_account)).getText().length() > 0);
		return recharge;
	}

	private static String balance(Activity recharge) {
		return ((TextView) recharge.findViewById(R.id.tv_balance)).getText().toString();
	}

	private static void topUp(RechargeActivity recharge, String amount) {
		((EditText) recharge.findViewById(R.id.et_amount)).setText(amount);
		recharge.findViewById(R.id.btn_recharge).performClick();
	}

	/** P4: a top-up of at least 50, within the ceiling, is paid by UnionPay and the balance grows. */
	@Test
	public void topUpPaidByUnionPay() {
		Screens.logIn();
		RechargeActivity recharge = recharge();
		// The seeded wallet starts at ￥200.00, which the later balance checks build on.
		assertEquals("￥200.00", balance(recharge));
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.ll_online).getVisibility());
		topUp(recharge, "100.5");
		Intent methods = shadowOf(recharge).peekNextStartedActivity();
		assertEquals(PayMethodListActivity.class.getName(), methods.getComponent().getClassName());
		assertEquals("RechargeActivity", methods.getStringExtra("entrance"));
		// The pay-method choice is answered back to the recharge screen, which then hands payment
		// to UnionPay. The unionPay step feeds back the result "success" by way of the stub
		// server.
		Screens.choosePayMethod(recharge, "100");
		Screens.unionPay(recharge, "success", host.server);
		assertEquals("充值成功!", ShadowToast.getTextOfLatestToast());
		// 200.00 + 100.50 = 300.50, and the screen sets RESULT_OK for its caller.
		Screens.waitFor(() -> balance(recharge).equals("￥300.50"));
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}

	/** P4: the amount is checked (empty, malformed, over two decimals, under 50, over the ceiling); an unpaid Alipay payment changes nothing; a full wallet takes no top-up. */
	@Test
	public void topUpChecks() {
		Screens.logIn();
		RechargeActivity recharge = recharge();
		// Each row is the amount followed by the expected toast: empty, a leading dot, two dots,
		// three decimals, 49.99 just under the 50 minimum, and 4800.01, which is refused as over
		// the ceiling with the ￥200.00 balance.
		Screens.checkInput(recharge, R.id.btn_recharge, new int[] {R.id.et_amount}, new String[][] {{"", "请输入充值金额"}, {".5", "充值金额数值错误"},
				{"5.0.1", "充值金额数值错误"}, {"50.555", "充值金额不能超过2位小数"}, {"49.99", "充值金额不能小于50"}, {"4800.01", "充值金额大于充值上限"}});
		topUp(recharge, "50");
		Screens.choosePayMethod(recharge, "200");
		// The result code stays 0, which is RESULT_CANCELED and the default, unlike the RESULT_OK
		// set after a paid top-up.
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shadowOf(recharge).getResultCode());

		// The stored balance is raised to 5000.00 before a fresh screen loads it, so that even the
		// minimum of 50 is refused as the limit reached.
		StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet").addProperty("balance", "5000.00");
		RechargeActivity full = recharge();
		topUp(full, "50");
		assertEquals("充值已达上限", ShadowToast.getTextOfLatestToast());
	}

	/** P5: a picked card's balance moves into the wallet once the pay password is right; a wrong one offers a retry. */
	@Test
	public void cardBalanceMovesIn() {
		Screens.logIn();
		RechargeActivity recharge = recharge();
		((RadioGroup) recharge.findViewById(R.id.gr)).check(2);
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.ll_transfer).getVisibility());
		recharge.findViewById(R.id.ll_transfer).performClick();
		Intent pick = shadowOf(recharge).getNextStartedActivity();
		SelectYHCardActivity select = Robolectric.buildActivity(SelectYHCardActivity.class, pick).setup().get();
		ListView cards = select.findViewById(R.id.lv);
		Screens.waitFor(() -> cards.getAdapter().getCount() == 2);
		// The card picker's title ends with the card count, which is two for this wallet.
		assertTrue(((TextView) select.findViewById(R.id.txt_title)).getText().toString().endsWith("(共2张)"));
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.click_linearLayout).performClick();
		// Robolectric does not pass results between activities by itself, so the picker's result
		// is delivered to the recharge screen by hand.
		shadowOf(recharge).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The first card holds ￥100.00, which becomes the amount to move in.
		assertEquals("￥100.00", ((TextView) recharge.findViewById(R.id.tv_amount)).getText().toString());

		recharge.findViewById(R.id.btn_recharge).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("000000");
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry) != null);
		Dialog wrong = ShadowDialog.getLatestDialog();
		assertEquals("支付密码错误", ((TextView) wrong.findViewById(R.id.tv_prompt)).getText().toString());
		wrong.findViewById(R.id.tv_retry).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("123456");
		Screens.waitFor(() -> "转账成功".equals(ShadowToast.getTextOfLatestToast()));
		// 200.00 + 100.00 = 300.00 in the wallet. The picked amount drops back to ￥0.00, and the
		// card's stored amount becomes 0.00.
		Screens.waitFor(() -> balance(recharge).equals("￥300.00"));
		assertEquals("￥0.00", ((TextView) recharge.findViewById(R.id.tv_amount)).getText().toString());
		JsonObject wallet = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet");
		assertEquals("0.00", StubServer.find(wallet.getAsJsonArray("cards"), "card_no", "9100000000000011").get("card_amount").getAsString());
	}

	/** P4: when my session has ended by the time UnionPay answers, the balance refresh sends me to log in. */
	@Test
	public void endedSessionAfterPaymentAsksForLogin() {
		Screens.logIn();
		RechargeActivity recharge = recharge();
		topUp(recharge, "100");
		Screens.choosePayMethod(recharge, "100");
		// Waits until the screen has started the payment step before ending the session, so that
		// the payment itself runs while logged in.
		Screens.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		// Replacing sessions with an empty object ends the login, so the balance refresh after the
		// successful payment leads to login.
		host.server.data.add("sessions", new JsonObject());
		Screens.unionPay(recharge, "success", host.server);
		Screens.waitFor(recharge::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
	}
}
