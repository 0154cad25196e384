/*
 * Robolectric test of PromotionFragment hosted in a real MainActivity, so the tab's cart badge is
 * present. Before building, it logs in and saves store id S001, which the goods requests use. One
 * pass then narrows the goods list step by step, with counts tracing the filters: 8 goods, 4 in
 * the chosen category, 3 in stock, and G1012 first after sorting. Next it opens a row, adds to the
 * cart and checks the badge goes from 3 to 4, and finally opens search. Each step waits with
 * Screens.waitFor, because lists and the badge change only after a server answer.
 */
package cn.com.dalvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.storage.StorageYhId;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class PromotionFragmentTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R9: the flyers' goods, by category, sorted and in stock only; a row opens the goods page; adding one updates the tab's cart badge; search. */
	@Test
	public void promotionGoodsFilterSortOpenAndAdd() {
		Screens.logIn();
		// The saved store id must be in place before MainActivity is built, because the fragment
		// requests goods for that store.
		StorageYhId.saveYHID(RuntimeEnvironment.getApplication(), "S001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PromotionFragment promotion = Screens.host(main, new PromotionFragment());
		View page = promotion.getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.ListView_for_goods)).getRefreshableView();
		// With no filter, the server's flyers give 8 goods.
		Screens.waitFor(() -> list.getCount() == 8);

		// The category bar opens a popup with a parent and a child list; parent row 2, then its
		// child row 0, narrow the list to 4 with G1001 first, and the bar's text becomes the
		// category name.
		page.findViewById(R.id.LinearLayout_for_all).performClick();
		View popup = Screens.lastWindow();
		((ListView) popup.findViewById(R.id.ListView_for_parent)).performItemClick(null, 2, 2);
		((ListView) popup.findViewById(R.id.ListView_for_child)).performItemClick(null, 0, 0);
		Screens.waitFor(() -> list.getCount() == 4 && "G1001".equals(goods(list, 0).getId()));
		assertEquals("乳品饮料", ((TextView) page.findViewById(R.id.TextView_for_all)).getText().toString());

		// In stock only: of the 4 in the category, 3 remain.
		page.findViewById(R.id.LinearLayout_for_only).performClick();
		Screens.waitFor(() -> list.getCount() == 3);
		// The sort bar opens its own popup; option 2 keeps the 3 goods but puts G1012 first.
		page.findViewById(R.id.LinearLayout_for_default).performClick();
		Screens.list(Screens.lastWindow()).performItemClick(null, 2, 2);
		Screens.waitFor(() -> list.getCount() == 3 && "G1012".equals(goods(list, 0).getId()));

		// Clicking a row opens Html5Page with the row's goods id, so the id of row 0 after sorting
		// is the one passed.
		list.performItemClick(null, 0, 0);
		Intent goodsPage = shadowOf(main).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), goodsPage.getComponent().getClassName());
		assertEquals("G1012", goodsPage.getStringExtra("bu_goods_id"));

		TextView badge = main.findViewById(R.id.cart_img);
		// The badge starts at 3 from the cart; adding row 0 raises it to 4 and shows the
		// added-to-cart toast.
		Screens.waitFor(() -> "3".equals(badge.getText().toString()));
		Screens.row(list, 0).findViewById(R.id.ImageButton_for_add_cart).performClick();
		Screens.waitFor(() -> "4".equals(badge.getText().toString()));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.btn_title_right).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// The list's items are GoodsList objects, so the id checks read them straight from the adapter
	// position.
	private static GoodsList goods(ListView list, int position) {
		return (GoodsList) list.getItemAtPosition(position);
	}
}
