/*
 * Drives the splash screen through a first start, version checks, a missing network, start pages
 * and the web-session login. The server's versions and startPages data and its API handlers decide
 * which path each start takes. Screens.LoadingWebView shadows web views, so loaded and finishPage
 * can see and complete hidden pages. laterStart sets the stored IsWelCome flag and version before
 * building a screen, updateDialog waits for the update dialog and checks it cannot be cancelled,
 * and next waits for the next started intent and takes it.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.custom.CirclePageIndicator;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class StartActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** S1, S4: the first start gets a device id, shows the app-action page, checks the version; the welcome screen saves it. */
	@Test
	public void firstStartGoesThroughWelcomeToMain() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		Screens.waitFor(() -> Screens.loaded("appaction") != null);
		// The app-action page has to be finished before the splash moves on to the welcome screen.
		Screens.finishPage("appaction");
		Intent welcome = next(start.get());
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(start.get().isFinishing());
		assertEquals(36, Storage.getUniqueIdentifier(RuntimeEnvironment.getApplication()).length());

		WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		// The version is only checked after the welcome screen is built, since that screen is what
		// stores it.
		assertEquals("1", Storage.getVersion(RuntimeEnvironment.getApplication()));
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcomeActivity).getNextStartedActivity().getComponent().getClassName());
	}

	/** S2: a newer version that may wait; "later" goes on. */
	@Test
	public void laterOnOptionalUpdateGoesOn() {
		// force_update 0 makes the update optional; the offered version_code 2 is above the 1 that
		// laterStart saves.
		offerVersion("0");
		StartActivity start = laterStart();
		AlertDialog dialog = updateDialog();
		// On this dialog the positive button is the later choice, and the negative button updates.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The main screen starts after work that follows the click, so the test waits for it.
		Screens.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
	}

	/** S2: "later" on a forced update quits; "update now" opens the download link. */
	@Test
	public void forcedUpdateQuitsOrDownloads() {
		offerVersion("1");
		StartActivity start = laterStart();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
		// Nothing was started, so quitting does not pass through another screen.
		assertNull(shadowOf(start).peekNextStartedActivity());

		StartActivity again = laterStart();
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download intent's data is exactly the url from the versions entry.
		assertEquals("http://download.shop.example/app2.apk", download.getData().toString());
		assertTrue(again.isFinishing());
	}

	/** S2: a version error, or an answer with no version data, quits the app at the splash. */
	@Test
	public void versionErrorOrEmptyAnswerQuits() {
		// A null versions entry gives an answer with no version data.
		host.server.data.add("versions", null);
		StartActivity start = laterStart();
		Screens.waitFor(start::isFinishing);
		assertNull(shadowOf(start).peekNextStartedActivity());

		// Overriding the version API with a failure covers the error path; both paths finish
		// without starting anything.
		host.server.on(TaskMethod.API_NO_V3_VERSION, call -> StubServer.fail(0, "版本错误"));
		StartActivity failed = laterStart();
		Screens.waitFor(failed::isFinishing);
		assertNull(shadowOf(failed).peekNextStartedActivity());
	}

	/** S1: with no network the settings dialog offers to open the settings, and cancel quits. */
	@Test
	public void noNetworkOffersSettings() {
		ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication()
				.getSystemService(android.net.ConnectivityManager.class));
		// With no active network the settings dialog shows during setup, so it is read at once,
		// without a wait.
		connectivity.setActiveNetworkInfo(null);
		StartActivity start = laterStart();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
		// The same dialog is used again after the positive button, and its negative button
		// cancels, which finishes the splash.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
	}

	/** S3: one start page shows its image with a skip countdown, which then goes on once. */
	@Test
	public void oneStartPageCountsDownThenGoesOn() {
		host.server.data.add("startPages", JsonParser.parseString(
				"[{imageUrl:'{base}/images/start1.png',imageLink:'http://www.shop.example/a',linkType:'LinkTypeUrl',showTime:'3'}]"));
		StartActivity start = laterStart();
		TextView skip = start.findViewById(R.id.one_picture_textview);
		Screens.waitFor(() -> skip.getVisibility() == View.VISIBLE);
		assertEquals("跳过\n3秒", skip.getText().toString());
		// Five one-second steps cover the three-second count with room to spare, after which the
		// main screen has started.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
		// Three more seconds start nothing else, which shows the countdown goes on only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(start).peekNextStartedActivity());
	}

	/** S3: a start page whose picture does not load goes on at once instead of holding the splash. */
	@Test
	public void startPageWithoutPictureGoesOn() {
		// The image address cannot be fetched, so the splash must go on without a picture.
		host.server.data.add("startPages", JsonParser.parseString(
				"[{imageUrl:'http://127.0.0.1:1/closed.png',imageLink:'',linkType:'LinkTypeUrl',showTime:'3'}]"));
		StartActivity start = laterStart();
		assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
	}

	/** S3: several start pages swipe; a tap opens the page's link, swiping past the last goes on. */
	@Test
	public void severalStartPagesSwipeAndOpenLinks() {
		host.server.data.add("startPages", JsonParser.parseString(
				"[{imageUrl:'{base}/images/p1.png',imageLink:'',linkType:'LinkQRScan',showTime:'3'},"
						+ "{imageUrl:'{base}/images/p2.png',imageLink:'/p/2',linkType:'LinkTypeProduct',showTime:'3'}]"));
		StartActivity start = laterStart();
		ViewPager pager = start.findViewById(R.id.start_viewpager);
		Screens.waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Setting the current item and then idling lays out the second page before its child is
		// clicked.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(1).performClick();
		Intent page = shadowOf(start).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("http://www.shop.example/p/2?"));

		CirclePageIndicator indicator = start.findViewById(R.id.start_indicator);
		// A drag followed by idle while the last page is current counts as swiping past the end,
		// which opens the main screen.
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
	}

	/** S8: logged in, a hidden page logs the web session in with the app's token. */
	@Test
	public void startLogsWebSessionInWithToken() {
		Screens.logIn();
		// The session id is read after logging in, so the expected hidden page url carries that
		// same token.
		String session = cn.com.dalvotix.config.Config.getSessionId(RuntimeEnvironment.getApplication());
		laterStart();
		Screens.waitFor(() -> Screens.loaded("oauthlg?token=" + session + "&salesApplication=App&") != null);
	}

	private void offerVersion(String force) {
		// Replaces the versions data with one entry of version_code 2 whose force_update is the
		// argument.
		host.server.data.add("versions", JsonParser.parseString("[{version_code:'2',version_caption:'新版本',force_update:'" + force
				+ "',url:'http://download.shop.example/app2.apk'}]"));
	}

	/** A start after the first: the app-action page was shown and, unless a test says otherwise, this version saved. */
	private StartActivity laterStart() {
		// Both values are saved before the screen is built, since the splash reads them while it
		// is being set up.
		Storage.saveIsWelCome(RuntimeEnvironment.getApplication(), false);
		Storage.saveVersion(RuntimeEnvironment.getApplication(), "1");
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static AlertDialog updateDialog() {
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every update dialog is checked to be not cancelable, so Back cannot dismiss it.
		assertFalse(shadowOf(dialog).isCancelable());
		return dialog;
	}

	private static Intent next(android.app.Activity activity) {
		// Peeking waits without taking the intent; get then removes it, so a later call sees the
		// one after it.
		Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
