/*
 * Drives the wallet hub in both states, built by the wallet helper from an IsOpen extra: with open
 * info it shows the menu, and with none the open-wallet form. The menu test clicks each tile and
 * checks the started screen and the card number handed on; in-store pay is awaited because it
 * fetches the wallet from the server first. The open test removes the account's wallet, walks the
 * form's checks, sends and misuses the SMS code, then opens the wallet and checks the stored pay
 * password.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.fragment.OpenFragment;
import cn.com.dalvotix.html5.Html5Page;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * Type is 1 with null info and 0 with given info; the tests pass null for the open-wallet form
	 * and seeded info for the menu.
	 */
	private static WalletActivity wallet(OpenInfo info) {
		IsOpen isOpen = new IsOpen();
		isOpen.setType(info == null ? 1 : 0);
		isOpen.setInfo(info);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("is_open", isOpen);
		return Robolectric.buildActivity(WalletActivity.class, start).setup().get();
	}

	/** P2: the menu hands my wallet on to top-up, card purchase, gifts, my cards, gift history and the pay-password screens; in-store pay fetches it fresh first; help opens its page. */
	@Test
	public void menuOpensWalletScreens() {
		Screens.logIn();
		WalletActivity wallet = wallet(Screens.seedWallet());
		// Parallel arrays: tile i must start screens[i], so both keep the same order and length.
		int[] tiles = {R.id.ll_recharge, R.id.ll_buy, R.id.ll_donate, R.id.ll_card, R.id.ll_donation_info, R.id.ll_modify, R.id.ll_forget};
		Class<?>[] screens = {RechargeActivity.class, BuyActivity.class, DonationActivity.class, CardActivity1.class,
				DonationInfoActivity.class, ModifyPayPasswordActivity.class, ForgetPasswordActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			wallet.findViewById(tiles[i]).performClick();
			// getNextStartedActivity consumes the intent, so each loop turn sees only its own
			// tile's start.
			Intent open = shadowOf(wallet).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			assertEquals("880000001001", ((OpenInfo) open.getSerializableExtra("open_info")).getCard_no());
		}
		// Setting the balance to 180.00 before tapping pay shows the pay screen gets the freshly
		// fetched amount, not the seeded one.
		StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet").addProperty("balance", "180.00");
		wallet.findViewById(R.id.ll_pay).performClick();
		// Waited for because this start follows a server answer, not the click itself.
		Screens.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		Intent pay = shadowOf(wallet).getNextStartedActivity();
		assertEquals(SuperMarketPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("180.00", ((OpenInfo) pay.getSerializableExtra("open_info")).getTotal_amount());
		wallet.findViewById(R.id.ll_help).performClick();
		Intent help = shadowOf(wallet).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getStringExtra("url").contains("&type=5&"));
	}

	/** P3: the open-wallet form checks its fields, sends the SMS code to my mobile, opens the wallet and shows the menu. */
	@Test
	public void openingTheWallet() {
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		account.remove("wallet");
		Screens.logIn();
		WalletActivity wallet = wallet(null);
		assertTrue(shadowOf((WebView) wallet.findViewById(R.id.wv)).getLastLoadedUrl().contains("&type=4&"));
		int[] fields = {R.id.et_password, R.id.et_repeat_password, R.id.et_email, R.id.et_captcha};
		// Each row gives the four field values in order and then the message expected on pressing
		// open; rows add one valid field at a time, so each message belongs to the first field
		// still wrong.
		Screens.checkInput(wallet, R.id.btn_open, fields, new String[][] {{"", "", "", "", "请您输入6位数密码"}, {"12345", "", "", "", "密码为6位"},
				{"123456", "", "", "", "请重复输入6位数密码"}, {"123456", "654321", "", "", "两次输入的密码不一致"},
				{"123456", "123456", "", "", "请设置常用邮箱（用于忘记密码）"}, {"123456", "123456", "me@mail", "", "邮箱格式错误"},
				{"123456", "123456", "me@mail.example", "", "请输入验证码"}, {"123456", "123456", "me@mail.example", "123", "验证码为6位"}});
		wallet.findViewById(R.id.btn_get_captcha).performClick();
		Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((Button) wallet.findViewById(R.id.btn_get_captcha)).getText().toString().startsWith("重发验证码"));
		EditText code = wallet.findViewById(R.id.et_captcha);
		// Chooses a code sure to differ from the one issued for this mobile: 111111 if that one is
		// 000000, else 000000.
		code.setText("000000".equals(host.code("13800000001")) ? "111111" : "000000");
		wallet.findViewById(R.id.btn_open).performClick();
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(host.code("13800000001"));
		wallet.findViewById(R.id.btn_open).performClick();
		// mOpenInfo being set marks the successful open; the toast and fragment are checked only
		// after it.
		Screens.waitFor(() -> wallet.mOpenInfo != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("钱包服务成功"));
		assertTrue(wallet.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof OpenFragment);
		assertEquals("880000001001", wallet.mOpenInfo.getCard_no());
		// The chosen password ends up stored under the account's newly created wallet object.
		assertEquals("123456", account.getAsJsonObject("wallet").get("pay_password").getAsString());
	}
}
