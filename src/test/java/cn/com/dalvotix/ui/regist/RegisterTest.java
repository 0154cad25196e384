/*
 * Tests sign-up, which runs inside LoginActivity as fragments swapped into fragment_container: the
 * right title button opens RegisterFragment, whose mobile check leads, by the server's answer, to
 * the new-user form, the card-member form or the activation form. Each test walks a form's local
 * checks in their order, gets the SMS code the test server records, and ends in loggedIn, which
 * waits for the web session page, finishes it and reads the account back from the server's data.
 * current() is how the tests see which form shows.
 */
package cn.com.dalvotix.ui.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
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
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.fragment.RegisterFragment;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.utils.IntentDataHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = Screens.LoadingWebView.class)
public class RegisterTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	/**
	 * The application context whose Config values loggedIn reads.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** A2: the mobile is checked; a registered one is told to log in; "登录" comes back to the login form. */
	@Test
	public void mobileCheckRefusesBadAndRegisteredNumbers() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The right title button toggles sign-up: once to show RegisterFragment, again to leave
		// it.
		login.getRightButton().performClick();
		Screens.waitFor(() -> current(login) instanceof RegisterFragment);
		login.findViewById(R.id.get_button).performClick();
		assertEquals(login.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());
		// '16800000001' is refused as a mobile locally, before any request.
		type(login, R.id.number_edittext, "16800000001");
		login.findViewById(R.id.get_button).performClick();
		assertEquals(login.getString(R.string.mobile_style), ShadowToast.getTextOfLatestToast());
		type(login, R.id.number_edittext, "13800000001");
		login.findViewById(R.id.get_button).performClick();
		// A registered mobile gets the server's message and the sign-up form stays in place.
		Screens.waitFor(() -> "该账号已存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(login) instanceof RegisterFragment);
		login.getRightButton().performClick();
		// With no fragment in the container, the plain login form shows.
		Screens.waitFor(() -> current(login) == null);
	}

	/** A2, A3: a new mobile registers with an SMS code, a password and a referrer, then is logged in. */
	@Test
	public void newUserRegistersAndIsLoggedIn() {
		// 13500000006 is not registered, so the mobile check opens the new-user form.
		LoginActivity login = signUp("13500000006", RegisterActivity.class);
		login.findViewById(R.id.terms_and_policies_textview).performClick();
		Intent terms = shadowOf(login).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), terms.getComponent().getClassName());
		assertEquals(login.getString(R.string.terms_and_policies), terms.getStringExtra("title"));

		((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(false);
		login.findViewById(R.id.get_captcha_button).performClick();
		assertEquals(login.getString(R.string.plz_agreelimit), ShadowToast.getTextOfLatestToast());
		((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
		login.findViewById(R.id.get_captcha_button).performClick();
		assertEquals(login.getString(R.string.login_psw_null_reinput), ShadowToast.getTextOfLatestToast());
		// A digits-only and a four-character password get the same refusal; 'new123' passes.
		for (String bad : new String[] {"123456", "abc1"}) {
			type(login, R.id.password_edittext, bad);
			login.findViewById(R.id.get_captcha_button).performClick();
			assertEquals(login.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
		}
		type(login, R.id.password_edittext, "new123");
		// A ten-digit referrer mobile gets its own refusal.
		type(login, R.id.EditText_for_recommend_mobile, "2380000000");
		login.findViewById(R.id.get_captcha_button).performClick();
		assertEquals("请输入正确的推荐人手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.EditText_for_recommend_mobile, "13800000001");
		// Registering with no code typed is refused locally.
		login.findViewById(R.id.register_button).performClick();
		assertEquals(login.getString(R.string.plz_input_verificationcode), ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.get_captcha_button).performClick();
		Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.captcha_edittext, host.code("13500000006"));
		login.findViewById(R.id.register_button).performClick();
		loggedIn(login, "13500000006", "new123");
		// The referrer typed is stored on the new account.
		assertEquals("13800000001", account("13500000006").get("recommend_mobile").getAsString());
	}

	/** A4: a store member registers with the card number (the card and new-user forms switch both ways). */
	@Test
	public void storeMemberRegistersWithCard() {
		// 13900000003 is a store member, so the mobile check opens the card form.
		LoginActivity login = signUp("13900000003", CardRegisterActivity.class);
		// Switches to the new-user form and back before the card checks run.
		login.findViewById(R.id.newregister_button).performClick();
		Screens.waitFor(() -> current(login) instanceof RegisterActivity);
		login.findViewById(R.id.register_card_button).performClick();
		Screens.waitFor(() -> current(login) instanceof CardRegisterActivity);

		login.findViewById(R.id.get_captcha_button).performClick();
		assertEquals(login.getString(R.string.please_input_your_card_number), ShadowToast.getTextOfLatestToast());
		// Card checks in order: empty, an eight-digit number, then a fifteen-character number that
		// gets the ID-card message.
		type(login, R.id.integral_card_edittext, "20000000");
		login.findViewById(R.id.get_captcha_button).performClick();
		assertEquals(login.getString(R.string.ingeral_card_number), ShadowToast.getTextOfLatestToast());
		type(login, R.id.integral_card_edittext, "110101199001011");
		login.findViewById(R.id.get_captcha_button).performClick();
		assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
		// This number passes the local checks and a code is sent, but the server refuses it at
		// register; 2000000000003 is then accepted.
		type(login, R.id.integral_card_edittext, "2000000000009");
		type(login, R.id.password_edittext, "card123");
		login.findViewById(R.id.get_captcha_button).performClick();
		Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.captcha_edittext, host.code("13900000003"));
		login.findViewById(R.id.register_button).performClick();
		Screens.waitFor(() -> "会员卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.integral_card_edittext, "2000000000003");
		login.findViewById(R.id.register_button).performClick();
		loggedIn(login, "13900000003", "card123");
		// The account's trueName is set though no name was typed in the form.
		assertEquals("李四", account("13900000003").get("trueName").getAsString());
	}

	/** A5: an in-store member activates the membership with an SMS code and a new password. */
	@Test
	public void inStoreMemberActivates() {
		// 13900000004 is an in-store member, so the mobile check opens the activation form.
		LoginActivity login = signUp("13900000004", ActivateRegisterActivity.class);
		// The password is checked first; registering with no code is then refused locally.
		login.findViewById(R.id.activate_get_captcha_button).performClick();
		assertEquals(login.getString(R.string.login_psw_null_reinput), ShadowToast.getTextOfLatestToast());
		type(login, R.id.avtivate_password_edittext, "act123");
		login.findViewById(R.id.activate_register_button).performClick();
		assertEquals(login.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.activate_get_captcha_button).performClick();
		Screens.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.activate_captcha_edittext, host.code("13900000004"));
		login.findViewById(R.id.activate_register_button).performClick();
		loggedIn(login, "13900000004", "act123");
	}

	/** Opens sign-up on the login screen and checks the mobile; gives the screen once the given form shows. */
	private static LoginActivity signUp(String mobile, Class<? extends Fragment> form) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getRightButton().performClick();
		Screens.waitFor(() -> current(login) instanceof RegisterFragment);
		type(login, R.id.number_edittext, mobile);
		login.findViewById(R.id.get_button).performClick();
		// form.isInstance lets one helper wait for whichever form the server's answer selects.
		Screens.waitFor(() -> form.isInstance(current(login)));
		return login;
	}

	/** The new account exists with the password; the app is logged in and returns once the web session is synced. */
	private void loggedIn(LoginActivity login, String mobile, String password) {
		// Waits for the web session page by its prefix, since the new token is not known here,
		// then finishes it so the login can close.
		Screens.waitFor(() -> Screens.loaded("oauthlogin/oauthlg?token=") != null);
		Screens.finishPage("oauthlogin/oauthlg?token=");
		assertTrue(login.isFinishing());
		assertTrue(IntentDataHelper.getLoginFlag(shadowOf(login).getResultIntent()));
		assertEquals(mobile, Config.getPhoneNo(app));
		assertTrue(Config.getLoginStat(app));
		// The server's data holds the password exactly as typed.
		assertEquals(password, account(mobile).get("password").getAsString());
	}

	private JsonObject account(String mobile) {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "mobile", mobile);
	}

	/**
	 * The fragment showing in the container, or null on the plain login form.
	 */
	private static Fragment current(LoginActivity login) {
		return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static void type(LoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}
}
