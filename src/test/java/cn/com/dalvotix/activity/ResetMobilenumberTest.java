/*
 * Walks the contact-mobile change against the stub server, from the profile screen through two
 * steps. The first screen shows the current number and has to accept the SMS code sent to it; only
 * then does it start the second screen. The second screen checks the new number and that number's
 * own code, then saves it. The outcome is checked in the local Config, in the stub's stored
 * account, and by the first screen finishing once the second screen's result is delivered back to
 * it.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.ui.setting.MyProfileActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResetMobilenumberTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	/**
	 * Application context used to read the stored phone number through Config.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** A19, A20: the current mobile is verified by SMS code, then the new one with its own code becomes the contact mobile. */
	@Test
	public void contactMobileChangesAfterBothCodes() {
		Screens.logIn();
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.mine_myprofile_rl_mobile).performClick();
		ResetMobilenumberFirstActivity first = Robolectric.buildActivity(ResetMobilenumberFirstActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("当前联系手机号：13800000001", ((TextView) first.findViewById(R.id.get_reset_mobilenumber)).getText().toString());
		first.findViewById(R.id.get_resetmobilenumber_register_button).performClick();
		// The toast is read without waiting, so the empty-code check happens on the screen itself,
		// before any request.
		assertEquals(first.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.get_resetmobilenumber_captcha_button).performClick();
		Screens.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		EditText firstCode = first.findViewById(R.id.get_resetmobilenumber_captcha_edittext);
		// This code reaches the server, and the server's wrong-code answer is awaited.
		firstCode.setText("wrong");
		first.findViewById(R.id.get_resetmobilenumber_register_button).performClick();
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		firstCode.setText(host.code("13800000001"));
		first.findViewById(R.id.get_resetmobilenumber_register_button).performClick();
		// The second screen is started only after the right code is accepted. peek leaves the
		// intent in place for the next line to take.
		Screens.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent next = shadowOf(first).getNextStartedActivity();

		ResetMobilenumberSecondActivity second = Robolectric.buildActivity(ResetMobilenumberSecondActivity.class, next).setup().get();
		EditText mobile = second.findViewById(R.id.get_mobile_edittext);
		second.findViewById(R.id.get_authcode_button).performClick();
		assertEquals(second.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check, whereas 13600000007 has eleven.
		mobile.setText("1360000000");
		second.findViewById(R.id.get_commit_button).performClick();
		assertEquals(second.getString(R.string.mobile_style), ShadowToast.getTextOfLatestToast());
		mobile.setText("13600000007");
		second.findViewById(R.id.get_commit_button).performClick();
		// A well-formed number still needs its own code before commit is accepted.
		assertEquals(second.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.get_authcode_button).performClick();
		Screens.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) second.findViewById(R.id.get_authcode_edittext)).setText(host.code("13600000007"));
		second.findViewById(R.id.get_commit_button).performClick();
		Screens.waitFor(second::isFinishing);
		assertEquals("修改成功，请使用最新的联系手机号进行登录", ShadowToast.getTextOfLatestToast());
		assertEquals("13600000007", Config.getPhoneNo(app));
		assertEquals("13600000007", StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001")
				.get("mobile").getAsString());
		// Delivering the second screen's result back makes the first screen finish as well. No
		// result intent is needed for this.
		shadowOf(first).receiveResult(next, shadowOf(second).getResultCode(), null);
		assertTrue(first.isFinishing());
	}
}
