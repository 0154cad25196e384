/*
 * Covers the flyer topic page, opened the way the home screen opens it, through AppMethod.jump.
 * One test checks the header texts, the goods rows, and that a goods row starts the HTML5 goods
 * page with its goods id. Another checks that collecting needs a login and that the right button
 * toggles between collect and uncollect. A third walks the share window's three targets and then
 * the comment button. Every test gets its page from open, which starts it from a plain host
 * activity and idles the main looper.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.CommentActivity;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R10: a flyer's topic page: its header and goods as a list (or a grid of two a row); a goods row opens the goods page. */
	@Test
	public void topicPageShowsHeaderAndGoods() {
		PromotionActivity fruit = open("D1:1");
		ListView list = fruit.findViewById(R.id.lv);
		// Waits until the five rows of flyer D1 have loaded before reading any row.
		Screens.waitFor(() -> list.getCount() == 5);
		assertEquals("夏日水果节", ((TextView) fruit.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("当季水果低至八折", ((TextView) fruit.findViewById(R.id.tv)).getText().toString());
		View row = Screens.row(list, 2);
		assertEquals("佳沛金奇异果6个", ((TextView) row.findViewById(R.id.TextView_for_goods_name)).getText().toString());
		row.performClick();
		// The goods page is started for a result, so it is read from the for-result queue and not
		// the plain started-activity queue.
		ShadowActivity.IntentForResult page = shadowOf(fruit).getNextStartedActivityForResult();
		assertEquals(Html5Page.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("G1004", page.intent.getStringExtra("bu_goods_id"));

		// The second flyer lays its goods out two to a row, so a single row carries two names in
		// the two name views.
		PromotionActivity milk = open("D2:2");
		ListView grid = milk.findViewById(R.id.lv);
		Screens.waitFor(() -> grid.getCount() == 3);
		View pair = Screens.row(grid, 2);
		assertEquals("光明风味酸奶200g*6", ((TextView) pair.findViewById(R.id.TextView_for_goods_name)).getText().toString());
		assertEquals("蒙牛纯甄酸奶200g*10", ((TextView) pair.findViewById(R.id.TextView_for_goods_name1)).getText().toString());
	}

	/** R11: collecting needs a login; then the flyer is collected and uncollected again. */
	@Test
	public void collectAndUncollectFlyer() {
		PromotionActivity loggedOut = open("D1:1");
		loggedOut.getRightButton().performClick();
		// While logged out, the right button goes to login instead of collecting.
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		Screens.logIn();
		PromotionActivity flyer = open("D1:1");
		// The first press collects and the second uncollects, so the same button toggles. The
		// toasts are compared with the app's own string resources.
		flyer.getRightButton().performClick();
		Screens.waitFor(() -> flyer.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
		flyer.getRightButton().performClick();
		Screens.waitFor(() -> flyer.getString(R.string.uncollect_success).equals(ShadowToast.getTextOfLatestToast()));
		// After the collect state changes, the page sets result code 100 for its caller.
		assertEquals(100, shadowOf(flyer).getResultCode());
	}

	/** R12, R13: sharing offers WeChat (not installed here), Weibo and the QR code; the comment button opens the flyer's comments. */
	@Test
	public void shareAndOpenComments() {
		PromotionActivity flyer = open("D1:1");
		flyer.findViewById(R.id.share_btn).performClick();
		// The share choices appear in a window rather than in an activity, so the test waits until
		// the latest window holds the WeChat item.
		Screens.waitFor(() -> Screens.lastWindow().findViewById(R.id.weixin) != null);
		View share = Screens.lastWindow();
		// Each share target is reached through a fresh press of the share button, using the window
		// that is open at that moment.
		share.findViewById(R.id.weibo_share_button).performClick();
		flyer.findViewById(R.id.share_btn).performClick();
		Screens.lastWindow().findViewById(R.id.weixin).performClick();
		// WeChat is not installed under Robolectric, so tapping it only shows the not-installed
		// toast.
		Screens.waitFor(() -> flyer.getString(R.string.micro_message_is_not_installed).equals(ShadowToast.getTextOfLatestToast()));
		flyer.findViewById(R.id.share_btn).performClick();
		Screens.lastWindow().findViewById(R.id.two_code).performClick();
		// The QR choice opens a dialog, whose title view is awaited before its text is read.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.two_title) != null);
		assertEquals("商品二维码分享", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_title)).getText().toString());

		flyer.findViewById(R.id.comment_btn).performClick();
		Intent comments = shadowOf(flyer).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comment screen gets the target page dm_detail_page and the flyer id D1, taken from
		// the params D1:1.
		assertEquals("dm_detail_page", comments.getStringExtra("target_page"));
		assertEquals("D1", comments.getStringExtra("dm_id"));
	}

	/** The topic page as a tap on the old home opens it (AppMethod's jump type 6, "flyer:connect_goods"). */
	static PromotionActivity open(String params) {
		// A bare Activity gives jump a context whose started intent can be captured.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppMethod.jump(6, params, "", home);
		// The page is built from exactly the intent that jump started, so its extras match the
		// ones the home screen passes.
		PromotionActivity flyer = Robolectric.buildActivity(PromotionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Idling the main looper runs the work the page posted during setup before callers start
		// asserting.
		shadowOf(Looper.getMainLooper()).idle();
		return flyer;
	}
}
