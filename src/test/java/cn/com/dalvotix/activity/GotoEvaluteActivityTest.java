/*
 * Robolectric tests cover reviewing the goods of a received order. The goods screen is reached
 * from the received tab of my orders, through the review button on the row of order
 * 2015060511009005. The first test writes a review in the commit form, hands the form's outcome
 * back with Screens.answer, and then expects the list row to change. It then opens the earlier
 * review and the goods page. The second test makes the star-name request fail and checks that a
 * review can still be sent.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.net.TaskMethod;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GotoEvaluteActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * O11, O12, O13: a received order's goods to review: I write a review with stars and text (the counter counts down
	 * from 140, an empty text is refused), the item then shows as reviewed; my earlier review shows with its replies;
	 * an item opens its goods page.
	 */
	@Test
	public void reviewOrderedGoods() {
		GotoEvaluteActivity goods = Screens.fromOrderRow(Screens.myOrders(R.id.radio_button_for_received_order), "2015060511009005",
				R.id.evalute_detail_button, GotoEvaluteActivity.class);
		assertEquals("评价晒单", ((TextView) goods.findViewById(R.id.txt_title)).getText().toString());
		ListView list = ((PullToRefreshListView) goods.findViewById(R.id.evalute_listview)).getRefreshableView();
		// Row 1 must have loaded and still be unreviewed before the test goes on, while row 0
		// already holds a review.
		Screens.waitFor(() -> list.getAdapter().getCount() >= 2 && "去评价".equals(button(list, 1).getText().toString()));
		assertEquals("查看评价", button(list, 0).getText().toString());

		button(list, 1).performClick();
		EvaluteCommitActivity review = Screens.started(goods, EvaluteCommitActivity.class);
		assertEquals("本地农场黄瓜500g", text(review, R.id.evalute_goods_name_tv));
		// The rating's label appears only after the star names load; the default is the full-star
		// name, and setting 3 stars shows the name for three.
		Screens.waitFor(() -> "非常满意".equals(text(review, R.id.ratingbar_textview)));
		((RatingBar) review.findViewById(R.id.ratingbar)).setRating(3);
		assertEquals("一般", text(review, R.id.ratingbar_textview));
		// With the text still empty, the commit is refused by a toast and the form stays open.
		review.findViewById(R.id.commit_button).performClick();
		Screens.waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) review.findViewById(R.id.commitenalute_edittext)).setText("很脆，略小");
		// The counter counts down from 140 by the text's length: the five-character review leaves
		// 140 − 5 = 135.
		assertEquals("135", text(review, R.id.edittext_number));
		review.findViewById(R.id.commit_button).performClick();
		Screens.waitFor(review::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Row 1 switches to "view review" only after the form's outcome is passed back. The goods
		// screen also sets RESULT_OK for its own caller.
		Screens.answer(goods, review);
		Screens.waitFor(() -> list.getAdapter().getCount() >= 2 && "查看评价".equals(button(list, 1).getText().toString()));
		assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());

		// Row 0 opens the earlier review, showing its text, its five stars and the first reply,
		// which is prefixed with the replier's label.
		button(list, 0).performClick();
		MyEvaluteActivity mine = Screens.started(goods, MyEvaluteActivity.class);
		Screens.waitFor(() -> "很新鲜，下次还买".equals(text(mine, R.id.evalute_return_text)));
		assertEquals(5f, ((RatingBar) mine.findViewById(R.id.evalute_ratingbar)).getRating(), 0);
		ListView replies = mine.findViewById(R.id.return_list);
		assertEquals("客服:感谢您的支持，欢迎再来", ((TextView) Screens.row(replies, 0).findViewById(R.id.item_for_return_text)).getText().toString());

		// Clearing the queued intents makes the next read return the goods-page intent from the
		// row tap rather than an earlier screen.
		shadowOf(goods).clearNextStartedActivities();
		Screens.row(list, 1).performClick();
		Intent page = shadowOf(goods).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), page.getComponent().getClassName());
		// The goods id is carried as a query parameter in the page url, with "&" on both sides.
		assertTrue(page.getStringExtra("url").contains("&bu_goods_id=G1011&"));
	}

	/** O12: when the star names fail to load, a picked rating still counts and the review is sent. */
	@Test
	public void reviewWhenStarNamesFail() {
		// The star-list API answers with failure code 0 and a message, and the test expects that
		// message as a toast.
		host.server.on(TaskMethod.API_NO_V3_GOODS_STAR_LIST, call -> StubServer.fail(0, "服务器繁忙"));
		GotoEvaluteActivity goods = Screens.fromOrderRow(Screens.myOrders(R.id.radio_button_for_received_order), "2015060511009005",
				R.id.evalute_detail_button, GotoEvaluteActivity.class);
		ListView list = ((PullToRefreshListView) goods.findViewById(R.id.evalute_listview)).getRefreshableView();
		Screens.waitFor(() -> list.getAdapter().getCount() >= 2 && "去评价".equals(button(list, 1).getText().toString()));
		button(list, 1).performClick();
		EvaluteCommitActivity review = Screens.started(goods, EvaluteCommitActivity.class);
		// Even with no star names loaded, the rating and text set by hand are accepted and the
		// review is sent.
		Screens.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		((RatingBar) review.findViewById(R.id.ratingbar)).setRating(3);
		((EditText) review.findViewById(R.id.commitenalute_edittext)).setText("很脆");
		review.findViewById(R.id.commit_button).performClick();
		Screens.waitFor(review::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The review button's text tells whether the item still needs a review or already has one.
	 */
	private static TextView button(ListView list, int position) {
		return Screens.row(list, position).findViewById(R.id.evalute_button);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
