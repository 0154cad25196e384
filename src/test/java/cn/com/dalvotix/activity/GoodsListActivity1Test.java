/*
 * Robolectric tests drive the goods list screen. The intent's "type" extra is paired with a tag,
 * brand or category id: 3 with "tag_id", 2 with "bu_brand_id" and 1 with "bu_category_id". Every
 * screen is built through open(), which also runs the main looper once, and the tests then wait on
 * row counts before reading rows through goods() and addButton(). The first test covers paging,
 * sorting, the in-stock filter, the sub-category filter and the row and search targets. The other
 * two cover the login gate on adding, the cart and buy-now paths, and how a refused item and an
 * unknown session reach the user.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.IntentDataHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivity1Test {
	/**
	 * Each test gets its own server instance, so the stock and session changes made in
	 * refusalsReachTheUser stay inside that test.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R4: a tag's goods page by page; sorted, in stock only, by sub-category; a row opens the goods page; search. */
	@Test
	public void tagGoodsSortFilterPageAndOpen() {
		GoodsListActivity1 screen = open(new Intent().putExtra("type", 3).putExtra("title", "热销推荐").putExtra("tag_id", "T1")).get();
		PullToRefreshListView pull = screen.findViewById(R.id.ListView_for_goods);
		ListView list = pull.getRefreshableView();
		// Pages hold ten goods. The tag has twelve, so the first scroll adds two rows and the
		// second scroll finds no more and only shows the "more coming" toast.
		Screens.waitFor(() -> list.getCount() == 10);
		Screens.scrollToEnd(pull);
		Screens.waitFor(() -> list.getCount() == 12);
		Screens.scrollToEnd(pull);
		assertEquals("亲，更多商品上架在即哟~", ShadowToast.getTextOfLatestToast());

		// Picking item 2 in the sort popup selects ascending price. The list reloads from page
		// one, which is why the count drops back to 10 and the cheapest goods, G1008, comes first.
		screen.findViewById(R.id.LinearLayout_for_default).performClick();
		Screens.list(Screens.lastWindow()).performItemClick(null, 2, 2);
		assertEquals("价格升序", ((TextView) screen.findViewById(R.id.TextView_for_default)).getText().toString());
		Screens.waitFor(() -> list.getCount() == 10);
		assertEquals("G1008", goods(list, 0).getId());

		// The in-stock toggle reloads again, still sorted by price. Ten rows plus one after
		// scrolling means eleven of the tag's twelve goods are in stock.
		screen.findViewById(R.id.LinearLayout_for_only).performClick();
		Screens.waitFor(() -> list.getCount() == 10);
		Screens.scrollToEnd(pull);
		Screens.waitFor(() -> list.getCount() == 11);

		screen.findViewById(R.id.LinearLayout_for_all).performClick();
		View popup = Screens.lastWindow();
		ListView parents = popup.findViewById(R.id.ListView_for_parent);
		// Row 1 of the parent list is checked by its label. The child list's item 2 is then
		// picked, and its name becomes the filter button's text.
		assertEquals("乳品饮料", ((TextView) Screens.row(parents, 1).findViewById(R.id.TextView_for_parentcategory)).getText());
		((ListView) popup.findViewById(R.id.ListView_for_child)).performItemClick(null, 2, 2);
		// Only two goods remain under that sub-category, still in ascending price order.
		Screens.waitFor(() -> list.getCount() == 2);
		assertEquals("饮料", ((TextView) screen.findViewById(R.id.TextView_for_all)).getText().toString());
		assertEquals("G1008", goods(list, 0).getId());
		assertEquals("G1009", goods(list, 1).getId());

		// Position 1 is passed both as the position and as the id; the screen starts the goods
		// page for a result, so the intent is read through getNextStartedActivityForResult.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Html5Page.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("G1009", page.intent.getStringExtra("bu_goods_id"));
		assertEquals("goods_info_page", page.intent.getStringExtra("target_page"));

		screen.getRightButton().performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** R5: adding needs a login; then a cart item is added (the badge counts it), a buy-now item goes to the order confirmation, and the badge opens the cart. */
	@Test
	public void addToCartAndBuyNowAfterLogin() {
		// This brand has a single item, and it is a buy-now item.
		ActivityController<GoodsListActivity1> controller = open(new Intent().putExtra("type", 2).putExtra("title", "佳沛")
				.putExtra("bu_brand_id", "B5"));
		GoodsListActivity1 screen = controller.get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ListView_for_goods)).getRefreshableView();
		Screens.waitFor(() -> list.getCount() == 1);
		// Logged out, the add button starts LoginActivity and never contacts the server.
		addButton(list, 0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		Screens.logIn();
		// Pausing and resuming after login makes the screen fetch the cart count; 3 is the number
		// of goods already in the stub cart.
		controller.pause().resume();
		TextView badge = screen.findViewById(R.id.TextView_for_cart_number);
		Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());

		// Now logged in, the same buy-now row opens the order confirmation for one G1004 at 35.90
		// instead of adding to the cart.
		addButton(list, 0).performClick();
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("G1004", confirm.getStringExtra("goods_id"));
		ConfirmInfo info = IntentDataHelper.getOrdersConfirmInfo(confirm);
		assertEquals("35.90", info.getTotal_amount());
		assertEquals(1, info.getGoods_num());

		GoodsListActivity1 milk = open(new Intent().putExtra("type", 1).putExtra("title", "牛奶酸奶").putExtra("bu_category_id", "C21")).get();
		ListView milkList = ((PullToRefreshListView) milk.findViewById(R.id.ListView_for_goods)).getRefreshableView();
		Screens.waitFor(() -> milkList.getCount() == 10);
		// Row 1 of this category shows no add button at all.
		assertEquals(View.GONE, addButton(milkList, 1).getVisibility());
		// Adding row 0 first shows the toast and then raises the badge from 3 to 4, so the two
		// waits run in that order.
		addButton(milkList, 0).performClick();
		Screens.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		TextView milkBadge = milk.findViewById(R.id.TextView_for_cart_number);
		Screens.waitFor(() -> "4".equals(milkBadge.getText().toString()));

		// The cart is started for a result with request code 120.
		milk.findViewById(R.id.RelativeLayout_for_shopping_cart).performClick();
		ShadowActivity.IntentForResult cart = shadowOf(milk).getNextStartedActivityForResult();
		assertEquals(ShoppingCartHaveDataActivity.class.getName(), cart.intent.getComponent().getClassName());
		assertEquals(120, cart.requestCode);
	}

	/** R5: the server refuses an item that ran out after the list showed it; a session it no longer knows sends the user to log in. */
	@Test
	public void refusalsReachTheUser() {
		// Logging in before the screen opens lets the badge load together with the list.
		Screens.logIn();
		Intent drinks = new Intent().putExtra("type", 1).putExtra("title", "饮料").putExtra("bu_category_id", "C22");
		GoodsListActivity1 screen = open(drinks).get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ListView_for_goods)).getRefreshableView();
		TextView badge = screen.findViewById(R.id.TextView_for_cart_number);
		Screens.waitFor(() -> list.getCount() == 2 && "3".equals(badge.getText().toString()));
		// Others buy the last ones meanwhile.
		StubServer.find(host.server.data.getAsJsonArray("goods"), "id", "G1009").addProperty("stock", 0);
		// The row still shows G1009 from the earlier load, so only the server's reply can refuse
		// it; the badge stays at 3 because nothing was added.
		addButton(list, 1).performClick();
		Screens.waitFor(() -> "商品库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", badge.getText().toString());

		// An empty sessions object makes the server no longer know the current session. The screen
		// then finishes itself and starts LoginActivity with need_login set to true.
		host.server.data.add("sessions", new JsonObject());
		GoodsListActivity1 expired = open(drinks).get();
		Screens.waitFor(() -> expired.isFinishing());
		Intent login = shadowOf(expired).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("need_login", false));
	}

	/**
	 * setup() runs the activity through create, start and resume, and idle() then runs the
	 * main-looper tasks those steps posted.
	 */
	private static ActivityController<GoodsListActivity1> open(Intent intent) {
		ActivityController<GoodsListActivity1> controller = Robolectric.buildActivity(GoodsListActivity1.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * The adapter's items are GoodsList objects, so row data can be checked by goods id.
	 */
	private static GoodsList goods(ListView list, int position) {
		return (GoodsList) list.getItemAtPosition(position);
	}

	/**
	 * Looks up the add-to-cart button inside the row view at the given position.
	 */
	private static View addButton(ListView list, int position) {
		return Screens.row(list, position).findViewById(R.id.ImageButton_for_add_cart);
	}
}
