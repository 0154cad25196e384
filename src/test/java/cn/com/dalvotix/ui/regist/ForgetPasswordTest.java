/*
 * Tests password recovery reached from the login screen's link. ForgetPassword checks a user name
 * and, by the server's answer, opens ResetPassword for a mobile account or EmailFindPassWord for
 * an e-mail one. The mobile path walks each local check of the reset form, gets the SMS code the
 * test server records, and reads the stored password back from the server's data; the reset
 * screen's result is then fed back to ForgetPassword, which closes. find() waits on the started
 * intent, since the lookup answers asynchronously.
 */
package cn.com.dalvotix.ui.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.EmailFindPassWord;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** A6, A7: the login screen's link finds the account by mobile; an SMS code and a new password typed twice reset it. */
	@Test
	public void mobileAccountResetsPasswordBySms() {
		ForgetPassword forget = forgetPassword();
		Intent next = find(forget, "13800000001");
		assertEquals(ResetPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("mobile"));

		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, next).setup().get();
		// The captcha button checks the form in order before sending: new password present, its
		// form ('abcdef' refused, 'new456' passes), the second entry present, then the two entries
		// equal.
		reset.findViewById(R.id.reset_captcha_button).performClick();
		assertEquals(reset.getString(R.string.please_inputpassword), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_new_password_edittext, "abcdef");
		reset.findViewById(R.id.reset_captcha_button).performClick();
		assertEquals(reset.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_new_password_edittext, "new456");
		reset.findViewById(R.id.reset_captcha_button).performClick();
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_again_password_edittext, "new457");
		reset.findViewById(R.id.reset_captcha_button).performClick();
		assertEquals(reset.getString(R.string.password_again_wrong), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_again_password_edittext, "new456");
		// Committing with no code typed is refused locally, before any request is made.
		reset.findViewById(R.id.reset_commit_button).performClick();
		assertEquals(reset.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		reset.findViewById(R.id.reset_captcha_button).performClick();
		Screens.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		// host.code gives the code the test server issued for that mobile.
		type(reset, R.id.reset_password_captcha_edittext, host.code("13800000001"));
		reset.findViewById(R.id.reset_commit_button).performClick();
		Screens.waitFor(reset::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", StubServer.find(host.server.data.getAsJsonArray("accounts"), "mobile", "13800000001")
				.get("password").getAsString());
		// The reset screen's result code is handed to ForgetPassword by hand, with no data, and
		// that makes it finish.
		shadowOf(forget).receiveResult(next, shadowOf(reset).getResultCode(), null);
		assertTrue(forget.isFinishing());
	}

	/** A6, A8: the user name is checked; an unknown one is refused; an e-mail account gets a reset mail. */
	@Test
	public void mailAccountGetsResetMail() {
		ForgetPassword forget = forgetPassword();
		// Each pair is an input and the toast it gets: empty, ten digits, and an address with no
		// dot after '@'.
		for (String[] bad : new String[][] {{"", forget.getString(R.string.input_your_username_login)},
				{"1380000000", forget.getString(R.string.mobile_style)}, {"user1@shop", forget.getString(R.string.email_style)}}) {
			type(forget, R.id.regist_name, bad[0]);
			forget.findViewById(R.id.submit).performClick();
			assertEquals(bad[1], ShadowToast.getTextOfLatestToast());
		}
		type(forget, R.id.regist_name, "13811112222");
		forget.findViewById(R.id.submit).performClick();
		// A well-formed mobile that is not among the seed's accounts passes the local checks and
		// is refused by the server.
		Screens.waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		Intent next = find(forget, "user1@shop.example");
		assertEquals(EmailFindPassWord.class.getName(), next.getComponent().getClassName());
		EmailFindPassWord mail = Robolectric.buildActivity(EmailFindPassWord.class, next).setup().get();
		assertEquals("您的邮箱user1@shop.example", ((TextView) mail.findViewById(R.id.your_emailnumber)).getText().toString());
		mail.findViewById(R.id.find_password_button).performClick();
		Screens.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The test server recorded a six-character code for the address when the mail was sent.
		assertEquals(6, host.code("user1@shop.example").length());
	}

	private static ForgetPassword forgetPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_password).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPassword.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ForgetPassword.class, intent).setup().get();
	}

	/** Submits a user name; gives the screen that the answer opens. */
	private static Intent find(ForgetPassword forget, String name) {
		type(forget, R.id.regist_name, name);
		forget.findViewById(R.id.submit).performClick();
		// peek leaves the intent queued so the wait can test it again and again; get then takes it
		// off.
		Screens.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		return shadowOf(forget).getNextStartedActivity();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
