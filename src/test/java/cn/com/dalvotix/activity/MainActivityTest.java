/*
 * Robolectric tests cover the main tabbed screen, with shadows from Screens for the web view, the
 * tab host and the tab specs. They check tab switching and the cart tab opening a web cart, tab
 * choice from intents, the cart badge after login, the double-Back exit and the web re-login when
 * the network returns. The exit test swaps in a SecurityManager so that System.exit turns into an
 * exception, and it restores the previous manager in a finally block.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.security.Permission;
import java.util.TimerTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.storage.StorageYhId;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.LoadingWebView.class, Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class MainActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** S5: the tabs switch; the cart tab opens the web cart instead; push type 2 and go-home pick a tab. */
	@Test
	public void tabsSwitchAndCartOpensWebCart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		// There are five tabs. Tabs 1 to 3 switch normally, while tab 4 leaves the current tab at
		// 3 and starts a WebViewActivity on the cart url.
		assertEquals(5, tabs.getTabCount());
		assertEquals(0, main.getCurrentTab());
		for (int tab = 1; tab <= 3; tab++) {
			tabs.getChildTabViewAt(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tab, main.getCurrentTab());
		}
		tabs.getChildTabViewAt(4).performClick();
		assertEquals(3, main.getCurrentTab());
		Intent cart = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), cart.getComponent().getClassName());
		assertTrue(cart.getStringExtra("url").contains("/cart?"));

		// A new intent with go_home set returns the running screen to tab 0.
		controller.newIntent(new Intent().putExtra("go_home", true));
		assertEquals(0, main.getCurrentTab());

		// Launching with push type 2 opens directly on tab 2.
		MainActivity promotion = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
		assertEquals(2, promotion.getCurrentTab());
	}

	/** S6: logged in, the cart tab's badge shows the number of goods in the cart. */
	@Test
	public void cartBadgeShowsCountWhenLoggedIn() {
		// Logged out, the cart badge stays hidden.
		MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, loggedOut.findViewById(R.id.cart_img).getVisibility());

		Screens.logIn();
		// The shop API gets the session only once a store is chosen (as Home does on locating).
		StorageYhId.saveYHID(RuntimeEnvironment.getApplication(), "S001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.cart_img);
		Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
	}

	/** S7: Back once warns; Back again within two seconds stops the re-login timer and leaves. */
	@Test
	public void backTwiceLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());

		// The second Back calls System.exit. checkExit throws instead, so the call surfaces as a
		// SecurityException to assertThrows. The empty checkPermission allows every other check,
		// including putting the old manager back.
		SecurityManager host = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			assertThrows(SecurityException.class, () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		} finally {
			System.setSecurityManager(host);
		}
		// The exit path also cancels the shared re-login timer, and java.util.Timer throws
		// IllegalStateException when asked to schedule on a cancelled timer.
		assertTrue(main.isFinishing());
		assertThrows(IllegalStateException.class, () -> StorageYhId.timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	/** S8: when the network comes back, a hidden page logs the web session in again. */
	@Test
	public void networkReturnLogsWebSessionIn() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// A connectivity broadcast starts the web re-login, which is seen as a loaded url carrying
		// an oauth login token after the looper runs.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.loaded("oauthlogin/oauthlg?token=") != null);
	}
}
