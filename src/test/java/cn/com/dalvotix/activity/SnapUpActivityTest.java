/*
 * Tests the flash-sale screen, opened by open with a sale id and a title, against the server's
 * sales A0 to A3 and an unknown id A9. The first test reads the countdown digits and pages the
 * goods list. The second checks the labels for sales that have not started, have ended or do not
 * exist. The third snaps up an item while logged out and delivers the login result by hand.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SnapUpActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** E2: a running sale counts down to its end; its goods page by page; the rules page. */
	@Test
	public void runningSaleGoodsAndRules() {
		SnapUpActivity screen = open("A1");
		ListView list = screen.findViewById(R.id.orders_goods_listview);
		// Waits for the first page of ten goods and for tv_6 to have text, so the countdown has
		// been drawn before its fields are read.
		Screens.waitFor(() -> list.getCount() == 10 && !"".equals(text(screen, R.id.tv_6)));
		assertEquals("抢购中", text(screen, R.id.tv_date));
		assertEquals("距结束还有 ", text(screen, R.id.tv_data2));
		assertEquals("00", text(screen, R.id.tv_8) + text(screen, R.id.tv_7));
		String hoursMinutes = text(screen, R.id.tv_1) + text(screen, R.id.tv_2) + text(screen, R.id.tv_3) + text(screen, R.id.tv_4);
		// Accepting 0159 as well as 0200 allows for a minute boundary passing between the sale's
		// times and the reading.
		assertTrue(hoursMinutes.equals("0200") || hoursMinutes.equals("0159"));
		// Selecting the last row, idling so the list lays out, then reporting an idle scroll state
		// makes the list load its next page, growing it from 10 to 12 rows.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getCount() == 12);

		screen.getRightButton().performClick();
		Intent rules = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), rules.getComponent().getClassName());
		// type=7 is matched together with its & delimiters, so a longer value such as 70 would not
		// pass.
		assertTrue(rules.getStringExtra("url").contains("&type=7&"));
	}

	/** E2: a sale later today counts down to its start, one more than a day away shows its dates, an ended one its end; an unknown one shows the empty page. */
	@Test
	public void saleStates() {
		// A3 starts later today, so it shows a countdown to its start rather than its dates.
		SnapUpActivity later = open("A3");
		Screens.waitFor(() -> "未开始".equals(text(later, R.id.tv_date)));
		assertEquals("距开始还有 ", text(later, R.id.tv_data2));

		SnapUpActivity tomorrow = open("A2");
		Screens.waitFor(() -> "未开始".equals(text(tomorrow, R.id.tv_date)));
		String start = StubServer.find(host.server.data.getAsJsonArray("flashSales"), "activity_id", "A2").get("start_date").getAsString();
		// The expected text is the first 16 characters of start_date, with dashes turned into dots
		// and a tilde added; for example 2015-06-01 10:00:00 becomes 2015.06.01 10:00~.
		assertEquals(start.substring(0, 16).replace("-", ".") + "~", text(tomorrow, R.id.tv_start));
		assertEquals("活动日期 : ", text(tomorrow, R.id.tv_tv));

		SnapUpActivity ended = open("A0");
		Screens.waitFor(() -> "已结束".equals(text(ended, R.id.tv_date)));
		assertEquals("结束时间 : ", text(ended, R.id.tv_tv));

		SnapUpActivity unknown = open("A9");
		// An unknown id shows the empty view and hides the sale layout.
		Screens.waitFor(() -> unknown.findViewById(R.id.ll_yes_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, unknown.findViewById(R.id.rl_snap_up).getVisibility());
	}

	/** E3: snapping up while logged out goes to login and, once logged in, puts the item into the cart; the badge opens the native cart. */
	@Test
	public void snapUpAfterLogin() {
		SnapUpActivity screen = open("A1");
		ListView list = screen.findViewById(R.id.orders_goods_listview);
		Screens.waitFor(() -> list.getCount() == 10);
		// Tapping the first row's variety_textview while logged out starts login for a result
		// instead of adding to the cart.
		Screens.row(list, 0).findViewById(R.id.variety_textview).performClick();
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		Screens.logIn();
		// The login happens before RESULT_OK is delivered, so the screen's result handling runs
		// with a session; the badge then reads 4 and the cart toast appears.
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
		TextView badge = screen.findViewById(R.id.TextView_for_cart_number);
		Screens.waitFor(() -> "4".equals(badge.getText().toString()));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.shopping_cart_for_snape).performClick();
		ShadowActivity.IntentForResult cart = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ShoppingCartHaveDataActivity.class.getName(), cart.intent.getComponent().getClassName());
		// The cart opens for a result with request code 120.
		assertEquals(120, cart.requestCode);
	}

	private static SnapUpActivity open(String id) {
		return Robolectric.buildActivity(SnapUpActivity.class, new Intent().putExtra("id", id).putExtra("title", "限时抢购")).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
