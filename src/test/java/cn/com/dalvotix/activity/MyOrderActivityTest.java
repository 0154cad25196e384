/*
 * Exercises the orders screen, opened through Screens.myOrders on a chosen state tab, against the
 * orders of account 1001 in the stub server. Tests either enlarge the order array before the
 * screen loads or act on rows found by order number, then check both the views and the server JSON
 * that those actions changed. The last test lays rows out in native graphics mode to check that
 * tab labels stay on one line and goods pictures keep their declared width. The helpers look the
 * account and orders up in the server data on every call, so they see edits made during a test.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.OrderListInfo;
import cn.com.dalvotix.html5.Html5Page;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** O7: my orders by state, ten at a time, with the badge of orders to review; an order's detail and tracking pages. */
	@Test
	public void ordersByState() {
		// Eight copies of the first order get distinct ids, numbers and creation seconds; with the
		// seeded orders this makes more than ten, so paging is exercised.
		JsonArray orders = account().getAsJsonArray("orders");
		for (int i = 0; i < 8; i++) {
			JsonObject copy = orders.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", "P" + i);
			copy.addProperty("order_list_no", "20150531000000" + i);
			copy.addProperty("create_date", "2015-05-31 00:00:0" + i);
			orders.add(copy);
		}
		MyOrderActivity screen = Screens.myOrders(R.id.radio_button_for_all_order);
		ListView list = screen.findViewById(R.id.order_list_view);
		// The helper hands back a loaded screen, so the count is read at once; ten is one page.
		assertEquals(10, list.getCount());
		for (int i = 1; i < 10; i++) {
			// Creation dates compare as strings, which orders correctly for this fixed-width form;
			// each row must be no newer than the one above it.
			assertTrue(date(list, i - 1).compareTo(date(list, i)) >= 0);
		}
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// An idle scroll at the last row asks for the next page; the wait ends only when every
		// order in the array is listed.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getCount() == orders.size());
		TextView badge = screen.findViewById(R.id.cart_img);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The pattern accepts any positive count without a leading zero, so the check does not
		// depend on how many orders await review.
		assertTrue(badge.getText().toString().matches("[1-9][0-9]*"));

		((RadioButton) screen.findViewById(R.id.radio_button_for_to_receive_order)).setChecked(true);
		// Changing tab reloads the list, so it is polled until rows come back.
		Screens.waitFor(() -> list.getCount() > 0);
		View paid = Screens.orderRow(screen, "2015060415009004");
		assertEquals("待收货", ((TextView) paid.findViewById(R.id.order_status_textview)).getText().toString());
		// An order awaiting receipt has already been paid, so its pay button is hidden.
		assertEquals(View.GONE, paid.findViewById(R.id.pay_button).getVisibility());
		paid.findViewById(R.id.delivery_detail_button).performClick();
		Intent tracking = shadowOf(screen).getNextStartedActivity();
		assertEquals("order_delivery_info_page", tracking.getStringExtra("target_page"));
		assertTrue(tracking.getStringExtra("url").contains("/v2/page/order_delivery_info?session_id="));
		paid.findViewById(R.id.linear_layout_for_goods).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), detail.getComponent().getClassName());
		// The detail address carries the order's internal id, not the order number shown in the
		// row.
		assertTrue(detail.getStringExtra("url").contains("order_list_id=9004&"));

		((RadioButton) screen.findViewById(R.id.radio_button_for_received_order)).setChecked(true);
		Screens.waitFor(() -> list.getCount() > 0);
		View received = Screens.orderRow(screen, "2015060511009005");
		assertEquals("评价晒单", ((TextView) received.findViewById(R.id.evalute_detail_button)).getText().toString());
		for (int i = 0; i < list.getCount(); i++) {
			// Every row under the received tab has total state "100".
			assertEquals("100", ((OrderListInfo) list.getItemAtPosition(i)).getTotal_state());
		}
	}

	/** O8: an unpaid order is cancelled once I confirm; its goods go back to stock and it leaves the orders to pay. */
	@Test
	public void cancelUnpaidOrder() {
		MyOrderActivity screen = Screens.myOrders(R.id.radio_button_for_to_pay_order);
		Screens.orderRow(screen, "2015060109009001").findViewById(R.id.cancel_button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消该订单吗?", shadowOf(ask).getMessage().toString());
		// The negative button leaves the order as it was, so its state stays "25".
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("25", order("9001").get("total_state").getAsString());

		Screens.orderRow(screen, "2015060109009001").findViewById(R.id.cancel_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = screen.findViewById(R.id.order_list_view);
		// Also requiring a non-empty adapter keeps a list that is empty mid-reload from passing
		// the check by accident.
		Screens.waitFor(() -> list.getAdapter().getCount() > 0 && Screens.orderRowIndex(screen, "2015060109009001") < 0);
		assertEquals("10", order("9001").get("total_state").getAsString());
		// Cancelling puts the order's goods back in stock; 32 is G1005's stock afterwards.
		assertEquals(32, StubServer.find(host.server.data.getAsJsonArray("goods"), "id", "G1005").get("stock").getAsInt());
	}

	/** Each state tab shows its word on one line; a list row's server picture, however large, keeps its size beside the goods' name. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabsAndRowPicturesFit() {
		MyOrderActivity screen = Screens.myOrders(R.id.radio_button_for_all_order);
		RadioGroup tabs = screen.findViewById(R.id.radio_group);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// One line per tab label; native graphics mode is what gives real text measurement
			// here.
			assertEquals(1, ((RadioButton) tabs.getChildAt(i)).getLineCount());
		}
		assertFits(Screens.orderRow(screen, "2015060415009004"), R.id.imageview1, R.id.goods_name_textview, 60);
		// Each entry holds a layout, its picture view id, its name view id and the expected
		// picture width in dp.
		int[][] rows = {{R.layout.item_for_return_list, R.id.imageview1, R.id.textview_for_goods_name, 60},
				{R.layout.shopping_cart_data_adapter, R.id.scd_adapter_img, R.id.scd_adapter_shopname, 80},
				{R.layout.item_search_goods_list, R.id.imageview_goods, R.id.textview_goods_name, 80},
				{R.layout.item_limitbuy, R.id.imageview_limitbuy, R.id.product_name, 80},
				{R.layout.item_for_promotion_goods_list, R.id.ImageView_for_goods, R.id.TextView_for_goods_name, 80}};
		for (int[] row : rows) {
			// Inflated without a parent, so assertFits has to measure and lay it out itself.
			View view = View.inflate(screen, row[0], null);
			((TextView) view.findViewById(row[2])).setText("牛奶");
			assertFits(view, row[1], row[2], row[3]);
		}
	}

	/** Lays the row out across the screen with a screen-wide picture in it, as the loader stretches one. */
	private static void assertFits(View row, int picture, int name, int dp) {
		// A bitmap as wide and tall as the screen, the largest picture a row could be given.
		int width = row.getResources().getDisplayMetrics().widthPixels;
		((ImageView) row.findViewById(picture)).setImageBitmap(Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565));
		// Exact screen width and unbounded height, the way a vertical list measures its rows.
		row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, width, row.getMeasuredHeight());
		// The picture must keep its declared size whatever the bitmap: for example 60 dp at
		// density 1.5 rounds to 90 px.
		assertEquals(Math.round(dp * row.getResources().getDisplayMetrics().density), row.findViewById(picture).getWidth());
		// A width above zero shows the name still gets room beside the picture.
		assertTrue(row.findViewById(name).getWidth() > 0);
	}

	private static String date(ListView list, int position) {
		// Reads the creation date of the order bound to that list position.
		return ((OrderListInfo) list.getItemAtPosition(position)).getCreate_date();
	}

	private JsonObject account() {
		// Looked up again on each call, so changes the screen made through the server are visible.
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
	}

	private JsonObject order(String id) {
		// Finds one order of the account by its internal id, not by the order number shown in the
		// rows.
		return StubServer.find(account().getAsJsonArray("orders"), "id", id);
	}
}
