/*
 * Tests the free-shipping card screens against the stub server: buying a card, picking its pay
 * method, and the paged purchase records. The buy test chooses a card, reads its info page, pays
 * through UnionPay and opens the records screen from the intent the purchase starts. The records
 * tests add payment entries or an empty sessions object to the server data first, then page the
 * list with simulated finger drags or expect a redirect to login. The pull-to-refresh wrapper
 * holds the real list, which records() unwraps.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class PackagePostCardTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private static ListView records(Activity screen) {
		// The wrapper view holds the list; the adapter and rows live on the inner list.
		return ((PullToRefreshListView) screen.findViewById(R.id.postcard_record_listview)).getRefreshableView();
	}

	/** Drags the list by dy pixels (down when positive) and lets go, as a finger does. */
	private static void pull(Activity screen, int dy) {
		PullToRefreshListView view = screen.findViewById(R.id.postcard_record_listview);
		// Every event uses the same down time and event time, so the drag is read by its distances
		// alone.
		long time = SystemClock.uptimeMillis();
		// For dy of -600: down at 300, a move to 240, a move to -300, then up at -300; the short
		// first move starts the drag before the full one.
		int[] ys = {300, 300 + dy / 10, 300 + dy, 300 + dy};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			// All events use x 100, so only the vertical motion counts.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
		}
	}

	/** P19: the first card comes picked with its price; I pick the other, read its info page, choose UnionPay and pay; the records then show my card. */
	@Test
	public void freeShippingCardBought() {
		Screens.logIn();
		PackagePostCard buy = Robolectric.buildActivity(PackagePostCard.class).setup().get();
		TextView price = buy.findViewById(R.id.pay_money);
		// The first card is chosen on open, and its price shows once the cards load.
		Screens.waitFor(() -> price.getText().toString().equals("￥30.00"));
		GridView cards = buy.findViewById(R.id.post_gridview);
		// The card is clicked in a view built straight from the adapter, which stands for a tap on
		// the second card in the grid.
		cards.getAdapter().getView(1, null, cards).findViewById(R.id.card_list_textview).performClick();
		assertEquals("￥98.00", price.getText().toString());
		buy.findViewById(R.id.packagepostcard_what_textView).performClick();
		Intent info = shadowOf(buy).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), info.getComponent().getClassName());
		// The info page address carries type 8.
		assertTrue(info.getStringExtra("url").contains("service_info?type=8&"));
		buy.findViewById(R.id.go_to_buy).performClick();
		// peek leaves the intent queued for the helper below, which answers the pay method list.
		assertEquals(PostCardPayMethodListActivity.class.getName(), shadowOf(buy).peekNextStartedActivity().getComponent().getClassName());
		// Pay method "100" leads to UnionPay.
		Screens.choosePayMethod(buy, "100");
		Screens.unionPay(buy, "success", host.server);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The records screen is built from the intent the purchase queued, so it is the one the
		// app opened.
		Activity record = Robolectric.buildActivity(PackagePostCardRecordActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
		Screens.waitFor(() -> records(record).getAdapter().getCount() == 1);
		// The row view is built from the adapter with no parent, enough to read its name.
		TextView name = (TextView) records(record).getAdapter().getView(0, null, null).findViewById(R.id.postcard_name);
		assertEquals("季度包邮卡", name.getText().toString());
		buy.getRightButton().performClick();
		assertEquals(PackagePostCardRecordActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	/** P20: the pay methods list, and the one I tap goes back to the card screen. */
	@Test
	public void payMethodChosen() {
		// Built on its own, with no card screen in front.
		PostCardPayMethodListActivity methods = Robolectric.buildActivity(PostCardPayMethodListActivity.class).setup().get();
		ListView list = methods.findViewById(R.id.list_view_for_pay_method);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the method with id "200"; tapping it finishes the list with that method as
		// its result.
		list.performItemClick(null, 1, 1);
		assertTrue(methods.isFinishing());
		assertEquals("200", ((OrdersPayMethod) shadowOf(methods).getResultIntent().getSerializableExtra("pay_method")).getId());
	}

	/** P21: my records come ten a page; pulling up loads the next page, pulling down starts again from the first. */
	@Test
	public void recordsPagedByPulling() {
		// Twelve paid card payments for account 1001 are added; with ten per page they fill one
		// page and two rows of the next.
		JsonObject payments = host.server.data.getAsJsonObject("payments");
		for (int i = 1; i <= 12; i++) {
			// The lenient JSON parser accepts the single quotes and bare keys used here.
			payments.add("OLD" + i, JsonParser.parseString("{kind:'ppc',userid:'1001',paid:true,ppc_goods_name:'月度包邮卡',create_time:'2024-05-"
					+ (10 + i) + " 10:00:00'}"));
		}
		Screens.logIn();
		Activity record = Robolectric.buildActivity(PackagePostCardRecordActivity.class).setup().get();
		ListView list = records(record);
		Screens.waitFor(() -> list.getAdapter().getCount() == 10);
		// Selecting the last row and idling puts the list at its end, so the upward drag loads
		// more.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// A negative dy drags up, asking for the next page; the count grows to twelve.
		pull(record, -600);
		Screens.waitFor(() -> list.getAdapter().getCount() == 12);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag at the top reloads from the first page, so the count falls back to ten.
		pull(record, 600);
		Screens.waitFor(() -> list.getAdapter().getCount() == 10);
	}

	/** P21: after my session has ended the records screen sends me to log in. */
	@Test
	public void endedSessionAsksForLogin() {
		Screens.logIn();
		// Replacing the sessions with an empty object ends the session that the login above
		// created.
		host.server.data.add("sessions", new JsonObject());
		Activity record = Robolectric.buildActivity(PackagePostCardRecordActivity.class).setup().get();
		// The records screen finishes itself and starts the login screen.
		Screens.waitFor(record::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
	}
}
