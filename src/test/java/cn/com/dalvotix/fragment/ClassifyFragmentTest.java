/*
 * Checks the category screen hosted in MainActivity, with the Screens tab host shadows in place.
 * The category test waits for the single row of top categories, expands one and taps its children,
 * reading each target from the started intent. The brand test switches tabs, waits for the hot
 * brands, and taps one hot button and one A-Z row.
 */
package cn.com.dalvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.ui.home.CategoryChildActivity;
import cn.com.dalvotix.utils.IntentDataHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class ClassifyFragmentTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R6: the top categories in rows of three; a tap opens its sub-categories, which go one level down or to their goods; search. */
	@Test
	public void categoryTreeOpensChildrenOrGoods() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClassifyFragment classify = Screens.host(main, new ClassifyFragment());
		ListView rows = classify.getView().findViewById(R.id.lv);
		// Awaited because the list fills only after the server answers; one row is expected for
		// the top categories.
		Screens.waitFor(() -> rows.getCount() == 1);
		View row = Screens.row(rows, 0);
		assertEquals("乳品饮料", ((TextView) row.findViewById(R.id.tv_center)).getText().toString());
		row.findViewById(R.id.rl_left).performClick();

		// Row 0 is fetched again after the click instead of reusing row, so the expanded layout is
		// read; the children sit in the first LinearLayout inside ll_category.
		LinearLayout children = (LinearLayout) ((LinearLayout) Screens.row(rows, 0).findViewById(R.id.ll_category)).getChildAt(0);
		TextView fruit = (TextView) children.getChildAt(0);
		assertEquals("水果", fruit.getText().toString());
		// The first child opens a deeper category screen and the second goes straight to a goods
		// list with type 1, so a child's own data decides the target.
		fruit.performClick();
		Intent deeper = shadowOf(main).getNextStartedActivity();
		assertEquals(CategoryChildActivity.class.getName(), deeper.getComponent().getClassName());
		assertEquals("C11", IntentDataHelper.getCategoryId(deeper));
		children.getChildAt(1).performClick();
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsListActivity1.class.getName(), goods.getComponent().getClassName());
		assertEquals("C12", goods.getStringExtra("bu_category_id"));
		assertEquals(1, goods.getIntExtra("type", 0));

		classify.getView().findViewById(R.id.btn_title_right).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** R7: the brand tab shows hot brands and the A-Z list with its letter bar; a brand opens its goods. */
	@Test
	public void brandsOpenTheirGoods() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClassifyFragment classify = Screens.host(main, new ClassifyFragment());
		classify.getView().findViewById(R.id.rb_brand).performClick();
		// Idles the main looper so the tab switch is handled before views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = classify.getView().findViewById(R.id.lv);
		LinearLayout hot = classify.getView().findViewById(R.id.ll_brand);
		Screens.waitFor(() -> hot.getChildCount() == 2);
		// Named fourth as the first button of the second hot row, after three in the first.
		Button fourth = (Button) ((LinearLayout) hot.getChildAt(1)).getChildAt(0);
		assertEquals("伊利", fourth.getText().toString());
		fourth.performClick();
		Intent yili = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsListActivity1.class.getName(), yili.getComponent().getClassName());
		// Type 2 marks a brand listing, against 1 for the category listing.
		assertEquals(2, yili.getIntExtra("type", 0));
		assertEquals("B8", yili.getStringExtra("bu_brand_id"));

		// Header, then A (奥利奥), B (本地农场), G (光明)...
		TextView third = Screens.row(list, 3).findViewById(R.id.tv_brand_name);
		assertEquals("光明", third.getText().toString());
		third.performClick();
		// The A-Z row carries its own id, B1, distinct from the hot button's B8.
		assertEquals("B1", shadowOf(main).getNextStartedActivity().getStringExtra("bu_brand_id"));

		View letters = classify.getView().findViewById(R.id.lbv);
		assertEquals(View.VISIBLE, letters.getVisibility());
	}
}
