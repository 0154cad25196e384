/*
 * Drives the in-store pay screen under Robolectric against the rule's server, starting it with the
 * seeded wallet as the "open_info" extra after logging in. Views are read through text, and the
 * keypad through typePassword, which clicks create, types into the latest dialog and waits until
 * the view for the expected outcome appears. Started screens are checked through the shadow's next
 * started intent.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.datastructure.OpenInfo;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuperMarketPayActivityTest {
	/**
	 * Rule-held server; topUpAndHelp edits its account data to change what the next balance lookup
	 * returns.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * Set by open and read by every helper, so open must run first in each test.
	 */
	private SuperMarketPayActivity pay;

	private String text(int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	/** Types the pay password on the keypad; gives the dialog that then shows the view. */
	private Dialog typePassword(String password, int shown) {
		pay.findViewById(R.id.btn_create).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText(password);
		// The wait is on the given view id, not just a new dialog, because the two outcomes differ
		// in which view shows: tv_prompt after a wrong password and tv_barcode_num after the right
		// one.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(shown) != null);
		return ShadowDialog.getLatestDialog();
	}

	private void open() {
		Screens.logIn();
		pay = Robolectric.buildActivity(SuperMarketPayActivity.class, new Intent().putExtra("open_info", Screens.seedWallet())).setup().get();
	}

	/** P15: the right pay password shows a barcode with the amount I may spend and its countdown, which closes it when time is up; a wrong one offers the reset. */
	@Test
	public void barcodeForStoreCheckout() {
		open();
		assertEquals("880000001001", text(R.id.tv_account));
		assertEquals("￥200.00", text(R.id.tv_balance));
		Dialog wrong = typePassword("000000", R.id.tv_prompt);
		assertEquals("支付密码错误", ((TextView) wrong.findViewById(R.id.tv_prompt)).getText().toString());
		wrong.findViewById(R.id.tv_forget).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		Dialog barcode = typePassword("123456", R.id.tv_barcode_num);
		assertEquals("￥200.00", ((TextView) barcode.findViewById(R.id.tv_amount)).getText().toString());
		// Checked by shape only: exactly 18 digits and nothing else.
		assertTrue(((TextView) barcode.findViewById(R.id.tv_barcode_num)).getText().toString().matches("\\d{18}"));
		assertNotNull(((ImageView) barcode.findViewById(R.id.iv_barcode)).getDrawable());
		// After one second the countdown reads one minute 58 seconds; 120 more seconds outlast the
		// 118 left, so the dialog must have closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1分58秒", ((TextView) barcode.findViewById(R.id.tv_countdown)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertFalse(barcode.isShowing());
	}

	/** P15: a top-up made from here shows the new balance on return; help opens the wallet's help page. */
	@Test
	public void topUpAndHelp() {
		open();
		pay.findViewById(R.id.btn_recharge).performClick();
		Intent recharge = shadowOf(pay).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("880000001001", ((OpenInfo) recharge.getSerializableExtra("open_info")).getCard_no());
		// Raising the account's balance to 260.00 before the result arrives means the shown value
		// can only come from a new fetch made on return.
		StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet").addProperty("balance", "260.00");
		shadowOf(pay).receiveResult(recharge, Activity.RESULT_OK, null);
		Screens.waitFor(() -> text(R.id.tv_balance).equals("￥260.00"));
		pay.findViewById(R.id.btn_help).performClick();
		Intent help = shadowOf(pay).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getStringExtra("url").contains("&type=5&"));
	}
}
