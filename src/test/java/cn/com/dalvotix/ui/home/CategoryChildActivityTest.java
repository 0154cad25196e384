/*
 * Walks a category tree on CategoryChildActivity, with the children served by the test server. A
 * child that has its own children reopens the same activity one level down, a leaf opens
 * GoodsListActivity1 with its title and id, and the right title button opens search. Each level is
 * built from the intent the level above started, so it reads the extras that the app itself wrote.
 */
package cn.com.dalvotix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.utils.IntentDataHelper;

@RunWith(RobolectricTestRunner.class)
public class CategoryChildActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R8: a category's children: one with children goes a level deeper, a leaf opens its goods; search. */
	@Test
	public void childrenGoDeeperOrToGoods() {
		CategoryChildActivity fresh = open("C1", "生鲜");
		ListView list = fresh.findViewById(R.id.listview);
		// The children load after setup, so the count is awaited rather than asserted.
		Screens.waitFor(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		Intent deeper = shadowOf(fresh).getNextStartedActivity();
		assertEquals(CategoryChildActivity.class.getName(), deeper.getComponent().getClassName());
		assertEquals("水果", IntentDataHelper.getCategoryName(deeper));

		CategoryChildActivity fruit = Robolectric.buildActivity(CategoryChildActivity.class, deeper).setup().get();
		ListView fruits = fruit.findViewById(R.id.listview);
		Screens.waitFor(() -> fruits.getCount() == 3);
		// Position 1 of the three fruits is the leaf '猕猴桃'; its id C112 goes out as
		// bu_category_id.
		fruits.performItemClick(null, 1, 1);
		Intent goods = shadowOf(fruit).getNextStartedActivity();
		assertEquals(GoodsListActivity1.class.getName(), goods.getComponent().getClassName());
		assertEquals("猕猴桃", goods.getStringExtra("title"));
		assertEquals("C112", goods.getStringExtra("bu_category_id"));

		fruit.getRightButton().performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(fruit).getNextStartedActivity().getComponent().getClassName());
	}

	private static CategoryChildActivity open(String id, String name) {
		// Written through IntentDataHelper, so the extras match what getCategoryName reads on the
		// deeper level.
		Intent intent = new Intent();
		IntentDataHelper.addCategoryId(intent, id);
		IntentDataHelper.addCategoryName(intent, name);
		return Robolectric.buildActivity(CategoryChildActivity.class, intent).setup().get();
	}
}
