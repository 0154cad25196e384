/*
 * Checks the goods-review list for goods item G1001. Two reviews load into a pull-to-refresh list,
 * each with a star rating, a purchase date and its own reply list, and a downward pull reloads
 * them. For G1002, which has no reviews, the empty-data view is shown instead. Each screen comes
 * from the open helper with the goods id in the bu_goods_id extra.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.model.Reply;

@RunWith(RobolectricTestRunner.class)
public class ProductEnaluteListActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R15: a goods item's reviews with stars, purchase date and each review's own replies; pulling down reloads them. */
	@Test
	public void reviewsWithStarsAndReplies() {
		ProductEnaluteListActivity reviews = open("G1001");
		PullToRefreshListView pull = reviews.findViewById(R.id.lv);
		// Counts and rows are read from the inner ListView that the pull-to-refresh wrapper hosts.
		ListView list = pull.getRefreshableView();
		Screens.waitFor(() -> list.getCount() == 2);
		View first = Screens.row(list, 0);
		View second = Screens.row(list, 1);
		assertEquals("王女士", ((TextView) first.findViewById(R.id.evalute_goods_name)).getText().toString());
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.evalute_ratingbar)).getRating(), 0f);
		assertEquals("购买日期 : 2015-05-18", ((TextView) first.findViewById(R.id.evalute_return_time)).getText().toString());
		// Each row carries its own reply list, so the first and second rows show different first
		// repliers.
		assertEquals("客服", ((Reply) ((ListView) first.findViewById(R.id.return_list)).getAdapter().getItem(0)).getUser_name());
		assertEquals("店长", ((Reply) ((ListView) second.findViewById(R.id.return_list)).getAdapter().getItem(0)).getUser_name());

		// Dragging the wrapper by 400 starts a reload. Afterwards the count is expected to settle
		// back at 2 rather than grow.
		Screens.drag(pull, 400);
		Screens.waitFor(() -> list.getCount() == 2);

		ProductEnaluteListActivity none = open("G1002");
		// A goods item with no reviews shows the empty-data view instead of rows.
		Screens.waitFor(() -> none.findViewById(R.id.comment_data_null).getVisibility() == View.VISIBLE);
	}

	private static ProductEnaluteListActivity open(String goodsId) {
		return Robolectric.buildActivity(ProductEnaluteListActivity.class, new Intent().putExtra("bu_goods_id", goodsId)).setup().get();
	}
}
