/*
 * Tests the store-based home page shown by MainActivity, with shadows for a loading WebView and a
 * real tab host. Each test seeds a store id or a located place through StorageYhId and Screens,
 * builds the activity, then waits through shown or dialog until the page or a dialog displays an
 * expected text, found only among shown views by the recursive find. Server state comes from the
 * rule: tests edit its homePages data, stop it with down to force network errors, or start a new
 * one. The cart test drives the hidden add-to-cart WebView by handing its client URLs that carry a
 * JSON answer between markers.
 */
package cn.com.dalvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.activity.SelectAddressActivity1;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.LoadingWebView.class, Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class HomePageFragmentTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	// Application context used for every storage read and write in these tests.
	private final Context app = RuntimeEnvironment.getApplication();

	/** H1: the stored store's page shows each block; the countdown runs; pull to refresh and a store change reload it. */
	@Test
	public void showsStorePageAndReloads() {
		// A saved store id lets the page load for S001 without locating first.
		StorageYhId.saveYHID(app, "S001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View home = shown(controller.get(), "立即抢购");
		// Each text must be in a shown view; passing the text as the message names the one
		// missing.
		for (String text : new String[] {"扫一扫", "我的订单", "限时秒杀", "红富士苹果 1kg", "即将开始", "活动结束", "热销榜", "粮油"}) {
			assertNotNull(text, find(home, text));
		}
		ListView list = home.findViewById(R.id.home_mylistview).findViewById(android.R.id.list);
		// Counts data rows only, subtracting header and footer views from the adapter total; two
		// are expected.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The seconds view is reached through the grandparent of that button text, so the test
		// relies on that nesting.
		TextView seconds = ((View) find(home, "立即抢购").getParent().getParent()).findViewById(R.id.limit_second);
		String before = seconds.getText().toString();
		// One second of looper time must change the seconds value, proving the countdown ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(before, seconds.getText().toString());
		for (int picture : new int[] {R.id.home_for_carsousel, R.id.marquee, R.id.iv1_one, R.id.iv2_right, R.id.iv3_right_bottom}) {
			assertNotNull(find(home, shown -> shown.getId() == picture));
		}

		// Copies the S002 page over S001 in the server data, so reloading the same store shows
		// S002's content.
		host.server.data.getAsJsonObject("homePages").add("S001", host.server.data.getAsJsonObject("homePages").get("S002"));
		View pull = home.findViewById(R.id.home_mylistview);
		long now = SystemClock.uptimeMillis();
		// A down at y 10, moves to 300 and 600 and an up at 600, all at x 100 with one timestamp,
		// make a pull-down long enough to trigger the refresh.
		for (float[] touch : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], 100, touch[1], 0));
		}
		shown(controller.get(), "台江店每日鲜");

		StorageYhId.saveYHID(app, "S003");
		// With a new stored id, cycling pause and resume makes the page reload for S003.
		controller.pause().resume();
		shown(controller.get(), "思明店海鲜专区");
	}

	/** H1: a store without a page shows the empty picture; a server that can't be reached answers with a toast. */
	@Test
	public void emptyPageAndNetworkError() {
		// S999 has no home page in the server data, so the empty view must become visible.
		StorageYhId.saveYHID(app, "S999");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.waitFor(() -> main.findViewById(R.id.show_view).getVisibility() == View.VISIBLE);

		// down leaves the app pointed at the dead address, so the second activity's request ends
		// in the network error toast.
		down();
		StorageYhId.saveYHID(app, "S001");
		Robolectric.buildActivity(MainActivity.class).setup();
		Screens.waitFor(() -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** H2: no store yet: locating finds the store that serves the spot, saves it and the place, and shows its page. */
	@Test
	public void locatesAndPicksServingStore() {
		// Locating at 26.0560, 119.3010 must pick S002; the saved coordinates read back as 26.056
		// and 119.301, without trailing zeros.
		Screens.locateAt(26.0560, 119.3010, "福建省", "福州市", "台江区", "八一七中路", "300");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shown(main, "台江店每日鲜");
		assertEquals("S002", StorageYhId.getYHID(app));
		assertEquals("S002", Storage.getBuCode(app));
		assertEquals("26.056", StorageYhId.getLAT(app));
		assertEquals("119.301", StorageYhId.getLNG(app));
		assertEquals("八一七中路1号", ((TextView) main.findViewById(R.id.yh_lbs_address)).getText().toString());
	}

	/** H2, H4: out of the service area or without a fix a dialog says so; its "change address" opens the address screen. */
	@Test
	public void dialogsWhenOutOfAreaOrLocationFails() {
		Screens.locateAt(31.2300, 121.4700, "上海市", "上海市", "黄浦区", "南京东路", "289");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = dialog("您的收货地址不在配送范围内");
		// A place outside the service area leaves the stored store id empty.
		assertEquals("", StorageYhId.getYHID(app));
		dialog.findViewById(R.id.goto_reviseaddress_for_not_area).performClick();
		assertEquals(SelectAddressActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Latitude and longitude 0 with no place fields make locating fail, which brings up the
		// second dialog.
		Screens.locateAt(0, 0, null, null, null, null, null);
		MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog("无法获取您的位置，请修改收货地址").findViewById(R.id.goto_reviseaddress).performClick();
		assertEquals(SelectAddressActivity1.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
	}

	/** H2: when the store lookup fails, the next return to Home looks again with the saved place. */
	@Test
	public void retriesOnResumeAfterError() throws Exception {
		Screens.locateAt(26.0890, 119.3035, "福建省", "福州市", "鼓楼区", "五四路", "300");
		down();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the stored flag reads 1, which the test takes as the failed lookup having
		// been recorded.
		Screens.waitFor(() -> "1".equals(StorageYhId.getYHID_IS_NULL(app)));

		// A new server replaces the stopped one; resuming must repeat the lookup with the saved
		// place and find S001.
		host.server = StubServer.start();
		controller.pause().resume();
		shown(controller.get(), "立即抢购");
		assertEquals("S001", StorageYhId.getYHID(app));
	}

	/** H3: "just browse" picks my city's default store; cancel after a failed fix falls back to the Fuzhou store. */
	@Test
	public void fallsBackToDefaultStore() {
		Screens.locateAt(24.5200, 118.1700, "福建省", "厦门市", "湖里区", "枋湖路", "194");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Just-browse for a Xiamen place picks S003 and also stores the city name.
		dialog("您的收货地址不在配送范围内").findViewById(R.id.random_go).performClick();
		shown(main, "思明店海鲜专区");
		assertEquals("S003", StorageYhId.getYHID(app));
		assertEquals("厦门市", StorageYhId.getCityName(app));

		// Clears the store id so the second activity has to locate again.
		StorageYhId.saveYHID(app, "");
		Screens.locateAt(0, 0, null, null, null, null, null);
		MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog("无法获取您的位置，请修改收货地址").findViewById(R.id.cancel).performClick();
		shown(failed, "立即抢购");
		assertEquals("S001", StorageYhId.getYHID(app));
	}

	/** H4: the address bar opens the address screen; the place it returns is matched to its store. */
	@Test
	public void changedAddressRematchesStore() {
		StorageYhId.saveYHID(app, "S001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shown(main, "立即抢购");
		// Both the icon and the address text open the address screen; only the second intent is
		// kept, to carry the result.
		main.findViewById(R.id.lbs_home_imageview).performClick();
		assertEquals(SelectAddressActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.yh_lbs_address).performClick();
		Intent select = shadowOf(main).getNextStartedActivity();

		Screens.locateAt(24.4575, 118.0830, "福建省", "厦门市", "思明区", "中山路", "194");
		// The address screen is built from the intent main started, so its result can be delivered
		// back to that request.
		SelectAddressActivity1 address = Robolectric.buildActivity(SelectAddressActivity1.class, select).setup().get();
		address.findViewById(R.id.rl_dingwei).performClick();
		// Tapping the locate row finishes the address screen; its result intent is then fed to
		// main by hand.
		Screens.waitFor(address::isFinishing);
		shadowOf(main).receiveResult(select, Activity.RESULT_OK, shadowOf(address).getResultIntent());
		shown(main, "思明店海鲜专区");
		assertEquals("S003", StorageYhId.getYHID(app));
	}

	/** H5: the cart buttons load the hidden add-to-cart page; its answer updates the badge, shows an error or asks for login. */
	@Test
	public void addsToCartThroughHiddenPage() {
		Screens.logIn();
		StorageYhId.saveYHID(app, "S001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = shown(main, "立即抢购");
		ListView list = home.findViewById(R.id.home_mylistview).findViewById(android.R.id.list);
		// The first data row after the headers holds the product grid; its item 1 is product
		// G1002, as the URL checked below shows.
		GridView products = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.my_gridView);
		products.getAdapter().getView(1, null, products).findViewById(R.id.shoppingcart).performClick();
		WebView page = Screens.loaded("/cart/appadd");
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.store.example/cart/appadd?token=" + cn.com.dalvotix.config.Config.getSessionId(app)));
		assertTrue(url, url.endsWith("&posCode=S001&productCode=G1002&quantity=1"));

		// Status 20000 is success with the cart total 4, which the badge shows and storage keeps.
		answer(page, "{\"status\":\"20000\",\"total\":\"4\"}");
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", ((TextView) main.findViewById(R.id.cart_img)).getText().toString());
		assertEquals("4", StorageYhId.getSHOPINGCART_NUM(app));

		find(home, "立即抢购").performClick();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&productCode=G1001&quantity=1"));
		// Status 30000 turns the answer's errormsg into the toast.
		answer(page, "{\"status\":\"30000\",\"errormsg\":\"库存不足\"}");
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// A load error with code -2 gives the generic failure toast.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "", url);
		assertEquals("加入失败", ShadowToast.getTextOfLatestToast());
		// Action 021 instead of 018 sends the user to login.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://www.store.example/cart/appadd#myrainbowparams#{\"clientaction\":\"1\",\"actionid\":\"021\",\"params\":{}}#myrainbowparams#");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** H6: a scan tile opens the scanner; links and products open as web pages with the shop's parameters. */
	@Test
	public void opensLinksAndScanner() {
		StorageYhId.saveYHID(app, "S001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = shown(main, "立即抢购");
		View tile = find(home, "扫一扫");
		// Climbs parents from the tile text until it reaches the GridView that holds the tiles.
		while (!(tile instanceof GridView)) {
			tile = (View) tile.getParent();
		}
		GridView tiles = (GridView) tile;
		// Tile 0 opens the scanner; the links that follow carry an empty token in this logged-out
		// test.
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tiles.performItemClick(tiles.getChildAt(1), 1, 1);
		assertTrue(opened(main).startsWith("http://www.store.example/c/fruit?sort=hot&token=&salesApplication=App"));

		((View) find(home, "红富士苹果 1kg").getParent().getParent()).performClick();
		assertTrue(opened(main).startsWith("http://www.store.example/p/G1001?token=&salesApplication=App"));
		home.findViewById(R.id.marquee).performClick();
		assertTrue(opened(main).startsWith("http://www.store.example/notice/"));
		((View) find(home, "限时秒杀").getParent()).performClick();
		assertTrue(opened(main).startsWith("http://www.store.example/seckill?token="));
	}

	/** H7: the search bar opens goods search. */
	@Test
	public void searchBarOpensSearch() {
		StorageYhId.saveYHID(app, "S001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.liearlayout_for_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The started search intent is built into a real activity to check that its search field
		// appears.
		assertTrue(Robolectric.buildActivity(SearchActivity.class, search).setup().get().findViewById(R.id.edittext_search).isShown());
	}

	/** The server stops; the app still points at its address, where nothing answers now. */
	private void down() {
		// Reads the base before stopping and sets it as the host property, so later lookups of the
		// server address still reach the dead port.
		String base = host.server.base();
		host.server.stop();
		System.setProperty(StubServer.HOST_PROPERTY, base);
	}

	/** Waits until the home page shows the text; gives the home page's view. */
	private static View shown(MainActivity main, String text) {
		// Searches from the root view, so text anywhere in the window counts, not only inside the
		// list.
		Screens.waitFor(() -> find(main.findViewById(R.id.home_mylistview).getRootView(), text) != null);
		return main.findViewById(R.id.home_mylistview).getRootView();
	}

	private static Dialog dialog(String text) {
		// The latest dialog must be showing and contain the text, so an older or dismissed dialog
		// cannot satisfy the wait.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The page of the add-to-cart WebView navigates to its answer, as a page does. */
	private static void answer(WebView page, String params) {
		// The JSON answer sits between two #myrainbowparams# markers after the page URL, with
		// clientaction 1 and actionid 018.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.store.example/cart/appadd#myrainbowparams#"
				+ "{\"clientaction\":\"1\",\"actionid\":\"018\",\"params\":" + params + "}#myrainbowparams#");
	}

	private static String opened(MainActivity main) {
		// Consumes the next started intent, which must be a WebViewActivity, and returns its url
		// extra.
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		return web.getStringExtra("url");
	}

	/** The shown text view with exactly this text, or null. */
	private static View find(View view, String text) {
		return find(view, shown -> shown instanceof TextView && text.equals(((TextView) shown).getText().toString()));
	}

	/** The first shown view that matches, or null. */
	private static View find(View view, Predicate<View> match) {
		// Children are still visited when the parent fails, but under a hidden parent isShown is
		// false for them too, so nothing there matches.
		if (view.isShown() && match.test(view)) {
			return view;
		}
		// Depth-first with the first child first, so the earliest match in layout order wins; a
		// view that is not a group ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
