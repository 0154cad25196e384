/*
 * Tests LoginActivity against the test server: a valid login, the local checks and a refused
 * password, a session the server no longer accepts, and an account with no mobile that must bind
 * one. A login is complete only when the web session page loaded with the token finishes, which
 * Screens.finishPage drives; only then does the screen close. Results between screens are handed
 * over with receiveResult, and app state is read back through Config.
 */
package cn.com.dalvotix.ui.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MobileCheckingAcitivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.ui.setting.MyProfileActivity;
import cn.com.dalvotix.utils.IntentDataHelper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = Screens.LoadingWebView.class)
public class LoginActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	/**
	 * The application context that Config reads and writes for every screen a test builds.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** A1: mobile and password log in; the web session page gets the token; the screen returns the login flag. */
	@Test
	public void logInSyncsWebSessionAndReturns() {
		LoginActivity login = Screens.logIn();
		assertTrue(Config.getLoginStat(app));
		assertTrue(IntentDataHelper.getLoginFlag(shadowOf(login).getResultIntent()));
		// The login flag is already set as the result, but the screen stays open until the web
		// session page finishes.
		assertFalse(login.isFinishing());
		// The page waited on carries the new session id as its token.
		Screens.finishPage("oauthlogin/oauthlg?token=" + Config.getSessionId(app));
		assertTrue(login.isFinishing());
	}

	/** A1: the input checks answer with their messages; a wrong password is refused by the server. */
	@Test
	public void badInputAndWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checks run in order: mobile present, its form, then password present; each refusal comes
		// at once, with no request.
		submit(login, "", "abc123");
		assertEquals(login.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());
		submit(login, "1380000000", "abc123");
		assertEquals(login.getString(R.string.mobile_style), ShadowToast.getTextOfLatestToast());
		submit(login, "13800000001", "");
		assertEquals(login.getString(R.string.login_psw_null_reinput), ShadowToast.getTextOfLatestToast());
		// A well-formed pair with the wrong password reaches the server; nothing is stored and the
		// result stays RESULT_CANCELED.
		submit(login, "13800000001", "abc124");
		Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Config.getLoginStat(app));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	/** A1: a call that needs a login, with an expired session, opens the login screen and closes the screen. */
	@Test
	public void expiredSessionOpensLogin() {
		// Seeds a session id the server does not accept, with a phone number, before the profile
		// screen makes its call.
		Config.setSessionId(app, "expired");
		Config.setPhoneNo(app, "13800000001");
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		Screens.waitFor(profile::isFinishing);
		Intent login = shadowOf(profile).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login is opened with need_login set, and the dead session id is cleared to an empty
		// string.
		assertTrue(login.getBooleanExtra("need_login", false));
		assertEquals("", Config.getSessionId(app));
	}

	/** A9: an account with no mobile binds one by SMS code before the login closes; leaving unbound drops the session. */
	@Test
	public void accountWithoutMobileBindsOne() {
		// First pass: the binding screen is opened and torn down without binding, after which the
		// session from the login is dropped.
		ActivityController<MobileCheckingAcitivity> left = Robolectric.buildActivity(MobileCheckingAcitivity.class,
				bindScreen(Robolectric.buildActivity(LoginActivity.class).setup().get())).setup();
		left.pause().stop().destroy();
		Screens.waitFor(() -> Config.getSessionId(app).isEmpty());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent bind = bindScreen(login);
		MobileCheckingAcitivity checking = Robolectric.buildActivity(MobileCheckingAcitivity.class, bind).setup().get();
		EditText mobile = checking.findViewById(R.id.get_mobile_EditText_for_recommend_mobile);
		EditText code = checking.findViewById(R.id.get_mobile_captcha_edittext);
		// The binding screen's checks: mobile present, then its form ('12345678901' refused), then
		// a code before binding.
		checking.findViewById(R.id.get_mobile_captcha_button).performClick();
		assertEquals(checking.getString(R.string.please_input_your_phone_number), ShadowToast.getTextOfLatestToast());
		mobile.setText("12345678901");
		checking.findViewById(R.id.get_mobile_captcha_button).performClick();
		assertEquals(checking.getString(R.string.mobile_style), ShadowToast.getTextOfLatestToast());
		mobile.setText("13600000005");
		checking.findViewById(R.id.get_mobile_register_button).performClick();
		assertEquals(checking.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		checking.findViewById(R.id.get_mobile_captcha_button).performClick();
		Screens.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("wrong");
		checking.findViewById(R.id.get_mobile_register_button).performClick();
		// A wrong code passes the local checks and is refused by the server.
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		code.setText(host.code("13600000005"));
		checking.findViewById(R.id.get_mobile_register_button).performClick();
		// The token is not known here, so only the page's prefix is waited on and finished.
		Screens.waitFor(() -> Screens.loaded("oauthlogin/oauthlg?token=") != null);
		Screens.finishPage("oauthlogin/oauthlg?token=");
		assertTrue(checking.isFinishing());
		assertEquals("13600000005", Config.getPhoneNo(app));
		assertTrue(Config.getLoginStat(app));

		// Both the result code and the intent go back to the login screen, which then finishes
		// with the login flag set.
		shadowOf(login).receiveResult(bind, shadowOf(checking).getResultCode(), shadowOf(checking).getResultIntent());
		assertTrue(login.isFinishing());
		assertTrue(IntentDataHelper.getLoginFlag(shadowOf(login).getResultIntent()));
	}

	/** Logs the seed's account with no mobile in; gives the binding screen that the login opens. */
	private static Intent bindScreen(LoginActivity login) {
		// 13700000002 is the seed's account without a mobile, so the right password opens
		// MobileCheckingAcitivity instead of closing the login.
		submit(login, "13700000002", "abc123");
		Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent bind = shadowOf(login).getNextStartedActivity();
		assertEquals(MobileCheckingAcitivity.class.getName(), bind.getComponent().getClassName());
		return bind;
	}

	private static void submit(LoginActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.login_mobile_edittext)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}
}
