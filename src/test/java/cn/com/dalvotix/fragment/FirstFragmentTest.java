/*
 * Exercises the older home fragment hosted in MainActivity against the rule's server. open builds
 * the activity into the shared main field, and next waits for and pops the next started intent
 * while asserting its class, so each tap is followed by exactly one next call in order. The blocks
 * test waits until the banner counter and the list's three rows are loaded, then taps banners,
 * tags, activity blocks, category tags and subjects; the tiles test taps quick services logged
 * out, then logged in, where some tiles change target.
 */
package cn.com.dalvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.LimitbuyProductActivity;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.MoreServiceActivity;
import cn.com.dalvotix.activity.MyCollectionActivity;
import cn.com.dalvotix.activity.MyCouponActivity;
import cn.com.dalvotix.activity.PromotionActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.activity.SearchResultActivity;
import cn.com.dalvotix.activity.SignActivity;
import cn.com.dalvotix.activity.SnapUpActivity;
import cn.com.dalvotix.activity.WalletActivity;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.AdBaseInfo;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import cn.com.dalvotix.ui.shark.SharkItOfActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class FirstFragmentTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	// Written by open and read by next, so open must come first in each test.
	private MainActivity main;

	/** R19: the old home's banners, hot-goods tags, activity blocks, categories and subjects; each tap jumps where its block says. */
	@Test
	public void oldHomeBlocksJump() {
		View page = open().getView();
		TextView total = page.findViewById(R.id.tv_pagetotal);
		// Both the banner counter and the list's three rows must be ready before any tap.
		Screens.waitFor(() -> "/3".equals(total.getText().toString()) && Screens.list(page).getAdapter().getCount() == 3);
		// Row 2 is built straight from the adapter rather than taken from the list's children, and
		// its subject views fill in later, hence the second wait.
		LinearLayout subjects = (LinearLayout) Screens.list(page).getAdapter().getView(2, null, Screens.list(page));
		Screens.waitFor(() -> subjects.getChildCount() == 1);

		ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.LinearLayout_for_lunbo)).getChildAt(0);
		// The banner pager gets a raw down and up touch through tap instead of performClick.
		tap(banners.getChildAt(0));
		assertEquals("D1", ((AdBaseInfo) next(PromotionActivity.class).getSerializableExtra("adBaseInfo")).getDmId());

		LinearLayout tags = page.findViewById(R.id.LinearLayout_for_goodsdisplay);
		// Child 1 is the hot tag block: its title opens a tag listing and its first goods image
		// opens the goods page.
		View hotTag = tags.getChildAt(1);
		((TextView) hotTag.findViewById(R.id.TextView_for_tagtitle)).performClick();
		assertEquals("T1", next(GoodsListActivity1.class).getStringExtra("tag_id"));
		((LinearLayout) hotTag.findViewById(R.id.LinearLayout_for_goodslist)).getChildAt(0).findViewById(R.id.iv_goods).performClick();
		assertEquals("G1001", next(Html5Page.class).getStringExtra("bu_goods_id"));

		LinearLayout blocks = page.findViewById(R.id.LinearLayout_for_activitie);
		blocks.getChildAt(1).findViewById(R.id.iv3_left).performClick();
		assertEquals("C12", next(GoodsListActivity1.class).getStringExtra("bu_category_id"));
		blocks.getChildAt(1).findViewById(R.id.iv3_right_top).performClick();
		assertEquals("牛奶", next(SearchResultActivity.class).getStringExtra("key"));
		blocks.getChildAt(2).findViewById(R.id.iv2_left).performClick();
		assertEquals("D1", next(PromotionActivity.class).getStringExtra("dm_id"));
		blocks.getChildAt(2).findViewById(R.id.iv2_right).performClick();
		assertEquals("A1", next(SnapUpActivity.class).getStringExtra("id"));

		// Row 1 holds category groups: group 0's first child is a category, group 1's second a
		// brand and group 2's first a tag, each opening a goods list with a different extra.
		ViewGroup category = (ViewGroup) Screens.row(Screens.list(page), 1);
		TextView bigTag = (TextView) ((ViewGroup) category.getChildAt(0)).getChildAt(0);
		assertEquals("生鲜", bigTag.getText().toString());
		bigTag.performClick();
		assertEquals("C1", next(GoodsListActivity1.class).getStringExtra("bu_category_id"));
		((ViewGroup) category.getChildAt(1)).getChildAt(1).performClick();
		assertEquals("B1", next(GoodsListActivity1.class).getStringExtra("bu_brand_id"));
		((ViewGroup) category.getChildAt(2)).getChildAt(0).performClick();
		assertEquals("T2", next(GoodsListActivity1.class).getStringExtra("tag_id"));

		subjects.getChildAt(0).findViewById(R.id.left_top_iv).performClick();
		assertEquals("B1", next(GoodsListActivity1.class).getStringExtra("bu_brand_id"));
		subjects.getChildAt(0).findViewById(R.id.right_top_iv).performClick();
		next(LimitbuyProductActivity.class);

		page.findViewById(R.id.search_rl).performClick();
		next(SearchActivity.class);
	}

	/** R20: the quick-service tiles; those that need a login ask for it first. */
	@Test
	public void quickServiceTiles() {
		GridView tiles = open().getView().findViewById(R.id.gv2);
		Screens.waitFor(() -> tiles.getCount() == 9);
		// Logged out, positions 0 and 5 must send to login first; positions 2, 3 and 8 open their
		// targets directly.
		tiles.performItemClick(null, 0, 0);
		next(LoginActivity.class);
		tiles.performItemClick(null, 5, 5);
		next(LoginActivity.class);
		tiles.performItemClick(null, 2, 2);
		assertEquals("D3", next(Html5Page.class).getStringExtra("dm_id"));
		tiles.performItemClick(null, 3, 3);
		next(CaptureActivity.class);
		tiles.performItemClick(null, 8, 8);
		next(MoreServiceActivity.class);

		// After logging in, positions 0 and 5 reach their own screens instead of login.
		Screens.logIn();
		tiles.performItemClick(null, 0, 0);
		next(SignActivity.class);
		tiles.performItemClick(null, 1, 1);
		next(SharkItOfActivity.class);
		tiles.performItemClick(null, 4, 4);
		assertEquals("card_detail_page", next(Html5Page.class).getStringExtra("target_page"));
		tiles.performItemClick(null, 5, 5);
		next(MyCollectionActivity.class);
		tiles.performItemClick(null, 6, 6);
		// Type 0 matches what the wallet test helper sets when open info is present.
		assertEquals(0, ((IsOpen) next(WalletActivity.class).getSerializableExtra("is_open")).getType());
		tiles.performItemClick(null, 7, 7);
		next(MyCouponActivity.class);
	}

	private FirstFragment open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Screens.host(main, new FirstFragment());
	}

	/** The next screen started, once the server has answered; it must be of the given class. */
	private Intent next(Class<?> screen) {
		// Waits rather than reading at once because some targets start only after a server reply.
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// Sends a down and an up at (10, 10), both stamped now, for views driven by touch events such
	// as the banner pager.
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
