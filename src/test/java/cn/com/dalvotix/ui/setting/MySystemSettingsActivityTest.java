/*
 * Drives the settings screen and the screens it opens against the stub server: update check, about
 * page, log-out and password change. The Config annotation swaps in the listed shadows. The
 * log-out tests use Screens.loaded and Screens.finishPage to find the web page the app loads and
 * to end it. Every check is made on toasts, started intents, stored login state or the stub
 * server's data.
 */
package cn.com.dalvotix.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TabWidget;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.storage.StorageYhId;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {Screens.LoadingWebView.class, Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class MySystemSettingsActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	// The application context reads login and cart state outside any activity.
	private final Context app = RuntimeEnvironment.getApplication();

	/** A10: this version is the latest; a newer one offers a dialog whose "是" opens its download link. */
	@Test
	public void updateCheckSaysLatestOrOffersNewer() {
		MySystemSettingsActivity settings = Robolectric.buildActivity(MySystemSettingsActivity.class).setup().get();
		settings.findViewById(R.id.RelativeLayout_for_update).performClick();
		// With the default version data the check ends in the "latest" toast; the wait polls
		// because the request is asynchronous.
		Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Adding a version with code 2 makes the next check offer it, and the dialog text uses its
		// version_name, 2.0.
		host.server.data.add("versions", JsonParser.parseString(
				"[{version_code:'2',version_name:'2.0',force_update:'0',url:'http://download.shop.example/app2.apk'}]"));
		settings.findViewById(R.id.RelativeLayout_for_update).performClick();
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本2.0,是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's action runs through the main looper; idling it makes sure the
		// download intent has started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.shop.example/app2.apk", download.getData().toString());
	}

	/** A11: "about" opens the about page. */
	@Test
	public void aboutOpensPage() {
		MySystemSettingsActivity settings = Robolectric.buildActivity(MySystemSettingsActivity.class).setup().get();
		settings.findViewById(R.id.about_rl).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		// Only the path and the session_id parameter are checked, because the session id changes
		// with each login.
		assertEquals(Html5Page.class.getName(), about.getComponent().getClassName());
		assertEquals(settings.getString(R.string.mine_system_setting_products), about.getStringExtra("title"));
		assertTrue(about.getStringExtra("url").contains("/newabout?session_id="));
	}

	/** A12: from the account tab's settings, a confirmed log-out clears the session and cart count and goes home. */
	@Test
	public void logOutClearsSessionAndGoesHome() {
		Screens.logIn();
		// The session id is kept so that its removal from the server's sessions can be checked
		// after log-out.
		String session = Config.getSessionId(app);
		// A cart count of 3 makes the later "0" prove that log-out resets it.
		StorageYhId.saveSHOPINGCART_NUM(app, "3");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		// Idling runs the tab switch's queued work before the tab's right button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_right).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MySystemSettingsActivity.class.getName(), open.getComponent().getClassName());

		MySystemSettingsActivity settings = Robolectric.buildActivity(MySystemSettingsActivity.class, open).setup().get();
		settings.findViewById(R.id.mine_system_setting_btnexit).performClick();
		// Log-out starts only from the confirm dialog's ok_dialog button.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
		// Log-out loads a web page whose URL contains /logout?; login, cart and session state are
		// already cleared once that load starts.
		Screens.waitFor(() -> Screens.loaded("/logout?") != null);
		assertFalse(Config.getLoginStat(app));
		assertEquals("0", StorageYhId.getSHOPINGCART_NUM(app));
		assertFalse(host.server.data.getAsJsonObject("sessions").has(session));
		// Finishing the log-out page is what sends the settings screen home, so the home intent is
		// read only after this.
		Screens.finishPage("/logout?");
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("go_home", false));
		assertTrue(settings.isFinishing());
	}

	/** A12: when the web log-out page fails, the app is still logged out and goes home. */
	@Test
	public void logOutPageErrorStillGoesHome() {
		Screens.logIn();
		MySystemSettingsActivity settings = Robolectric.buildActivity(MySystemSettingsActivity.class).setup().get();
		settings.findViewById(R.id.mine_system_setting_btnexit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
		Screens.waitFor(() -> Screens.loaded("/logout?") != null);
		WebView page = Screens.loaded("/logout?");
		// A host lookup error on the log-out page's client must lead to the same home intent as a
		// finished page.
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "", shadowOf(page).getLastLoadedUrl());
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("go_home", false));
		assertFalse(Config.getLoginStat(app));
	}

	/** A13: the password is changed after the checks (letters and digits, 6-20, typed twice, right old one). */
	@Test
	public void changePasswordChecksThenChanges() {
		Screens.logIn();
		MySystemSettingsActivity settings = Robolectric.buildActivity(MySystemSettingsActivity.class).setup().get();
		settings.findViewById(R.id.mine_systemsettings_changepwd).performClick();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// Each row is old, new, repeat and the expected toast, and each row fails at a different
		// check. For example, "abcdefg" has no digit, and "ab1" has a letter and a digit but only
		// 3 characters, fewer than 6.
		String[][] checks = {{"", "", "", change.getString(R.string.mine_changepwd_oldpwd_noempty)},
				{"abc123", " ", "", change.getString(R.string.mine_changepwd_newpwd_noempty)},
				{"abc123", "abcdefg", "", "请输入包含字母和数字的密码!"},
				{"abc123", "ab1", "", change.getString(R.string.password_length_prompt)},
				{"abc123", "new789", "", change.getString(R.string.mine_changepwd_oknewpwd_noempty)},
				{"abc123", "new789", "new788", change.getString(R.string.password_again_wrong)}};
		// These checks run locally, so each toast is already there when the click returns and no
		// wait is needed.
		for (String[] check : checks) {
			submit(change, check[0], check[1], check[2]);
			assertEquals(check[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password passes the local checks and is refused by the server, hence the
		// wait for its toast.
		submit(change, "abc999", "new789", "new789");
		Screens.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		submit(change, "abc123", "new789", "new789");
		Screens.waitFor(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The stub account found by mobile now holds the new password, so the request reached the
		// server.
		assertEquals("new789", StubServer.find(host.server.data.getAsJsonArray("accounts"), "mobile", "13800000001")
				.get("password").getAsString());
	}

	// All three fields are set on every call, so a row's empty strings clear the values the
	// previous row left.
	private static void submit(ChangePasswordActivity change, String old, String password, String again) {
		((EditText) change.findViewById(R.id.changepwd_old_edittext)).setText(old);
		((EditText) change.findViewById(R.id.changepwd_new_edittext)).setText(password);
		((EditText) change.findViewById(R.id.change_new_ok_edittext)).setText(again);
		change.findViewById(R.id.mine_changepwd_btn_ok).performClick();
	}
}
