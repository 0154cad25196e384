/*
 * Robolectric tests exercise the flash-sale screen against the stub server's "flashSales" data,
 * where each sale lists goods entries with "sold" counts. The first test reads the three session
 * headers, checks that the running session's countdown ticks on the main looper, pages through its
 * goods, switches to another session and opens the rules page. The second covers the login gate,
 * adding to the cart, buy-now with a confirm dialog, and the cart. The third covers a sold-out
 * row, a refusal from the server and the page with no sale. sale() and item() return the JSON
 * objects held inside the server's data, so changing them alters what later requests get back.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LimitbuyProductActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** E1: the sessions (running, later today, tomorrow), the running one's countdown, its goods with stock bars page by page, another session's goods, the rules page. */
	@Test
	public void sessionsCountdownGoodsAndRules() {
		LimitbuyProductActivity screen = Robolectric.buildActivity(LimitbuyProductActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		// The running session's first page holds ten goods.
		Screens.waitFor(() -> list.getCount() == 10);
		// The header shows the five characters of the sale's end_date from index 11 on, followed
		// by the word for "ends".
		String end = sale("A1").get("end_date").getAsString();
		assertEquals("限时抢购", text(screen, R.id.name1));
		assertEquals(end.substring(11, 16) + "结束", text(screen, R.id.text1));
		assertEquals("下午场", text(screen, R.id.name2));
		assertEquals("明日早场", text(screen, R.id.name3));
		assertEquals("抢购中", text(screen, R.id.start));
		assertEquals("距结束还有", text(screen, R.id.tv_data2));
		// Less than two hours are left at load time. Advancing the looper clock by one second must
		// lower the countdown by exactly one, which shows the countdown is driven by a main-looper
		// timer.
		int left = secondsLeft(screen);
		assertTrue(left > 7100 && left <= 7200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(left - 1, secondsLeft(screen));

		View first = Screens.row(list, 0);
		// Row 0 shows 75% of its stock left and can be bought; row 2 is sold out.
		assertEquals("可抢购库存：75%", ((TextView) first.findViewById(R.id.percent_useproducts)).getText().toString());
		assertEquals("马上抢", ((TextView) first.findViewById(R.id.variety_textview)).getText().toString());
		assertEquals("已抢光", ((TextView) Screens.row(list, 2).findViewById(R.id.variety_textview)).getText().toString());
		// The list is not scrolled by a user here, so the test selects the last row, runs the
		// looper and fires the idle scroll state by hand to trigger loading the next page.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getCount() == 12);

		// The second session holds one item, which has not started yet.
		screen.findViewById(R.id.linearlayout2).performClick();
		Screens.waitFor(() -> list.getCount() == 1);
		assertEquals("即将开始", ((TextView) Screens.row(list, 0).findViewById(R.id.variety_textview)).getText().toString());

		// The rules open as an Html5Page with its title and type=6 in the url.
		screen.getRightButton().performClick();
		Intent rules = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), rules.getComponent().getClassName());
		assertEquals("抢购说明", rules.getStringExtra("title"));
		assertTrue(rules.getStringExtra("url").contains("&type=6&"));
	}

	/** E3: snapping up needs a login; then a cart item goes into the cart (the badge counts it, the sale's stock drops), a buy-now item asks first and goes to the order confirmation; the badge opens the native cart. */
	@Test
	public void snapUpAfterLogin() {
		ActivityController<LimitbuyProductActivity> controller = Robolectric.buildActivity(LimitbuyProductActivity.class).setup();
		LimitbuyProductActivity screen = controller.get();
		ListView list = screen.findViewById(R.id.listview);
		Screens.waitFor(() -> list.getCount() == 10);
		button(list, 0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		Screens.logIn();
		// Pausing and resuming after login makes the screen fetch the cart count.
		controller.pause().resume();
		TextView badge = screen.findViewById(R.id.TextView_for_goods_number);
		Screens.waitFor(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		button(list, 0).performClick();
		Screens.waitFor(() -> "4".equals(badge.getText().toString()));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The stub records the purchase in the sale's sold count, which is now 6.
		assertEquals(6, item("A1", "G1006").get("sold").getAsInt());

		// Row 1 is a buy-now item, so it first asks in a dialog; its tv_yes view confirms.
		button(list, 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("G1004", confirm.getStringExtra("goods_id"));
		// The count reaches the order confirmation as the String "1", not as an int.
		assertEquals("1", confirm.getStringExtra("total"));

		screen.findViewById(R.id.RelativeLayout_for_shopping_cart).performClick();
		ShadowActivity.IntentForResult cart = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ShoppingCartHaveDataActivity.class.getName(), cart.intent.getComponent().getClassName());
		assertEquals(120, cart.requestCode);
	}

	/** E3: a sold-out item's button does nothing; the server refuses an item that others grabbed meanwhile; with no sale on, the page says so. */
	@Test
	public void soldOutAndNoSale() {
		Screens.logIn();
		LimitbuyProductActivity screen = Robolectric.buildActivity(LimitbuyProductActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		TextView badge = screen.findViewById(R.id.TextView_for_goods_number);
		Screens.waitFor(() -> list.getCount() == 10 && "3".equals(badge.getText().toString()));
		// Row 2 is sold out: after its tasks have run there is still no toast and no started
		// activity.
		button(list, 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The sold count is raised only on the server, so the list still offers G1006 and only the
		// reply refuses it; the badge stays at 3.
		item("A1", "G1006").addProperty("sold", 20);
		button(list, 0).performClick();
		Screens.waitFor(() -> "该商品已抢光".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", badge.getText().toString());

		// With no sales left, the page shows its empty layout and placeholder texts.
		host.server.data.add("flashSales", new JsonArray());
		LimitbuyProductActivity none = Robolectric.buildActivity(LimitbuyProductActivity.class).setup().get();
		Screens.waitFor(() -> none.findViewById(R.id.ll_yes_empty).getVisibility() == View.VISIBLE);
		assertEquals("敬请期待", text(none, R.id.name1));
		assertEquals("暂无", text(none, R.id.text3));
	}

	private JsonObject sale(String id) {
		return StubServer.find(host.server.data.getAsJsonArray("flashSales"), "activity_id", id);
	}

	private JsonObject item(String sale, String goods) {
		return StubServer.find(sale(sale).getAsJsonArray("goods"), "goods_id", goods);
	}

	/** The countdown's six digits as seconds. */
	private static int secondsLeft(LimitbuyProductActivity screen) {
		int[] digits = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6};
		// The weights turn single digits laid out as hh:mm:ss into seconds, for example
		// 0,1,5,9,3,0 gives 3600 + 3000 + 540 + 30 = 7170.
		int[] weights = {36000, 3600, 600, 60, 10, 1};
		int seconds = 0;
		for (int i = 0; i < digits.length; i++) {
			seconds += Integer.parseInt(text(screen, digits[i])) * weights[i];
		}
		return seconds;
	}

	/**
	 * The row's action text view doubles as its buy button.
	 */
	private static View button(ListView list, int position) {
		return Screens.row(list, position).findViewById(R.id.variety_textview);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
