/*
 * Checks the coupons screen against the stub server: the account's coupon array is padded so the
 * usable list spans two pages, and one coupon is marked used. The test reads the first page, pulls
 * in the next page through an idle scroll at the bottom, then switches to the history tab and
 * opens a coupon's detail page. Login happens after the data edits and before the screen is built.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** O14: my usable coupons, ten at a time, then the used and expired ones; a coupon opens its detail page. */
	@Test
	public void myCoupons() {
		// Nine deep copies of the first coupon are appended, each with its own id; deepCopy keeps
		// the new ids off the original entry.
		JsonArray coupons = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonArray("coupons");
		for (int i = 0; i < 9; i++) {
			JsonObject copy = coupons.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", "QX" + i);
			coupons.add(copy);
		}
		// Status "1" moves Q3 out of the usable list and into history, where it appears first of
		// two rows.
		StubServer.find(coupons, "id", "Q3").addProperty("status", "1");
		Screens.logIn();
		MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, Screens.serviceTile(8)).setup().get();
		ListView list = screen.findViewById(R.id.ListView_for_coupon);
		// Ten is the first page's size even though more usable coupons exist.
		Screens.waitFor(() -> list.getAdapter().getCount() == 10);
		View first = Screens.row(list, 0);
		assertEquals("满50减10元", ((TextView) first.findViewById(R.id.TextView_for_coupon_title)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.TextView_for_coupon_date)).getText().toString().startsWith("有效期：2015-01-01"));
		assertEquals("使用区域：福州市", ((TextView) first.findViewById(R.id.TextView_for_coupon_region)).getText().toString());
		// Selecting the last row and idling lays the list out at its end before the scroll
		// callback is fired.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// An idle scroll state at the bottom asks for the next page, bringing the usable count
		// from ten to eleven.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getAdapter().getCount() == 11);

		((RadioButton) screen.findViewById(R.id.RadioButton_for_history)).setChecked(true);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		View used = Screens.row(list, 0);
		assertEquals("满300减50元", ((TextView) used.findViewById(R.id.TextView_for_coupon_title)).getText().toString());
		// The click listener is on the row's inner layout, not on the list item, so that layout is
		// clicked directly.
		used.findViewById(R.id.LinearLayout_for_coupon).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), detail.getComponent().getClassName());
		// Both pieces are checked with contains because other query parameters surround them.
		assertTrue(detail.getStringExtra("url").contains("/v2/page/coupon_detail?session_id=") && detail.getStringExtra("url").contains("&id=Q3&"));
	}
}
