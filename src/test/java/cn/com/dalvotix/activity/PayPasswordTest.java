/*
 * Exercises the pay-password screens against the stub server: changing the password with the old
 * password and an SMS code, resetting it by e-mail, and the reset screen either fetching its
 * e-mail or sending the user to log in. Each test logs in first. The change test and the
 * mailed-reset test open their screens with a seeded wallet in the open_info extra. Results are
 * checked on screen through toasts, and also in the account data that the stub server stored.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.com.dalvotix.ui.regist.LoginActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * Used only by the first two tests. The third test builds its own intent without this extra,
	 * so the screen has to ask the server for the e-mail.
	 */
	private final Intent withWallet = new Intent().putExtra("open_info", Screens.seedWallet());

	/**
	 * Reads account 1001's wallet straight from the stub's data, so assertions see what the server
	 * stored rather than what a screen shows.
	 */
	private JsonObject wallet() {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet");
	}

	/** P13: the change form checks its fields; the old password must be right; with the SMS code the new one is set. */
	@Test
	public void payPasswordChanged() {
		Screens.logIn();
		ModifyPayPasswordActivity modify = Robolectric.buildActivity(ModifyPayPasswordActivity.class, withWallet).setup().get();
		int[] fields = {R.id.et_old_password, R.id.et_new_password, R.id.et_repeat_password, R.id.et_captcha};
		// Each row gives the four field values in order, followed by the toast expected when save
		// is pressed. The rows fill the fields one at a time, so each row fails on the first field
		// still wrong. For example, the fourth row has a four-digit new password and expects the
		// six-digit message.
		Screens.checkInput(modify, R.id.btn_save, fields, new String[][] {{"", "", "", "", "请输入旧密码"}, {"12345", "", "", "", "旧密码为6位数字"},
				{"123456", "", "", "", "请输入新密码"}, {"123456", "6543", "", "", "新密码为6位数字"}, {"123456", "654321", "", "", "请重复输入新密码"},
				{"123456", "654321", "654320", "", "新密码和重复密码不一致"}, {"123456", "654321", "654321", "", "请输入验证码"},
				{"123456", "654321", "654321", "12345", "验证码为6位数字"}});
		modify.findViewById(R.id.btn_get).performClick();
		Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) modify.findViewById(R.id.et_old_password)).setText("111111");
		((EditText) modify.findViewById(R.id.et_captcha)).setText(host.code("13800000001"));
		modify.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) modify.findViewById(R.id.et_old_password)).setText("123456");
		modify.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(modify::isFinishing);
		assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", wallet().get("pay_password").getAsString());
	}

	/** P14: the reset goes to the wallet's e-mail that the screen shows; the password mailed there is the new pay password. */
	@Test
	public void payPasswordResetByMail() {
		Screens.logIn();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, withWallet).setup().get();
		assertEquals("user1@shop.example", ((TextView) forget.findViewById(R.id.tv_email)).getText().toString());
		forget.findViewById(R.id.btn_find).performClick();
		Screens.waitFor(forget::isFinishing);
		assertEquals("新的支付密码已发送至user1@shop.example", ShadowToast.getTextOfLatestToast());
		// The reset stores the mailed password, and that value matches the code the stub holds for
		// the wallet's e-mail address.
		assertEquals(host.code("user1@shop.example"), wallet().get("pay_password").getAsString());
	}

	/** P14: opened from a pay screen without the wallet, it asks the server for the e-mail; after my session has ended it sends me to log in. */
	@Test
	public void resetScreenFetchesMailOrAsksForLogin() {
		Screens.logIn();
		Intent bare = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class);
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, bare).setup().get();
		Screens.waitFor(() -> ((TextView) forget.findViewById(R.id.tv_email)).getText().toString().equals("user1@shop.example"));
		// JsonObject.add replaces the stub's sessions member with an empty object. This ends the
		// login, so a second screen built from the same bare intent is sent to log in instead of
		// fetching the e-mail.
		host.server.data.add("sessions", new JsonObject());
		ForgetPasswordActivity ended = Robolectric.buildActivity(ForgetPasswordActivity.class, bare).setup().get();
		Screens.waitFor(ended::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(ended).getNextStartedActivity().getComponent().getClassName());
	}
}
