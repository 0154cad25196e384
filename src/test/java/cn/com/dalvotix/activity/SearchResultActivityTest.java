/*
 * Robolectric tests drive the search results, their sorting and category pickers, and the brand
 * picker. open() reaches the screen the way the app does: a plain Activity calls AppMethod.jump
 * with type 4, and the intent it starts is used to build SearchResultActivity. Results sit in the
 * ListView inside a PullToRefreshListView, one GoodsList per row. The brand test builds
 * BrandFiltActivity from the intent the results screen started. It then hands that activity's
 * result back with receiveResult, because Robolectric does not pass results between activities by
 * itself.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.html5.Html5Page;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R2: the results page by page, sorted and by category; a row opens the goods page; clearing the keyword closes the screen. */
	@Test
	public void resultsPageSortFilterAndOpen() {
		SearchResultActivity milk = open("牛奶");
		PullToRefreshListView pull = milk.findViewById(R.id.listview_goods);
		// Counts and items are read from the inner refreshable ListView, not from the wrapper.
		ListView list = pull.getRefreshableView();
		// The first page of results for 牛奶 is ten rows.
		Screens.waitFor(() -> list.getCount() == 10);
		assertEquals(View.VISIBLE, milk.findViewById(R.id.ll).getVisibility());
		list.setSelection(9);
		// The last row is selected before the drag, and the list must then grow to eleven.
		Screens.drag(pull, -400);
		Screens.waitFor(() -> list.getCount() == 11);

		milk.findViewById(R.id.ll_default).performClick();
		// The sort choice opens in the latest window. Picking position 1 resets the list to a
		// first page of ten, led by G1019.
		Screens.list(Screens.lastWindow()).performItemClick(null, 1, 1);
		Screens.waitFor(() -> list.getCount() == 10 && "G1019".equals(goods(list, 0).getId()));
		list.performItemClick(null, 0, 0);
		// The goods page is started for a result, so it is read with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult page = shadowOf(milk).getNextStartedActivityForResult();
		assertEquals(Html5Page.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("G1019", page.intent.getStringExtra("bu_goods_id"));

		SearchResultActivity fruit = open("果");
		ListView fruitList = ((PullToRefreshListView) fruit.findViewById(R.id.listview_goods)).getRefreshableView();
		// The term 果 yields five results before any category is picked.
		Screens.waitFor(() -> fruitList.getCount() == 5);
		fruit.findViewById(R.id.ll_all).performClick();
		View popup = Screens.lastWindow();
		assertEquals("生鲜", ((TextView) Screens.row(popup.findViewById(R.id.ListView_for_parent), 1)
				.findViewById(R.id.TextView_for_parentcategory)).getText());
		((ListView) popup.findViewById(R.id.ListView_for_child)).performItemClick(null, 1, 1);
		Screens.waitFor(() -> fruitList.getCount() == 2);
		assertEquals("苹果", ((TextView) fruit.findViewById(R.id.tv_all)).getText().toString());
		assertEquals("G1014", goods(fruitList, 1).getId());

		fruit.findViewById(R.id.imageview_clear).performClick();
		assertEquals(10, shadowOf(fruit).getResultCode());
		assertTrue(fruit.isFinishing());
	}

	/** R2: a search that finds nothing shows the empty view and locks the filter. */
	@Test
	public void searchWithoutResultsLocksFilter() {
		SearchResultActivity none = open("火星");
		// The empty view appears only after the response arrives, so the test waits for it.
		Screens.waitFor(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertFalse(none.findViewById(R.id.button_filt).isClickable());
		assertEquals(View.GONE, none.findViewById(R.id.ll).getVisibility());
	}

	/** R3: the slide-out menu picks a brand in the brand list (hot brands, A-Z with letters); the results narrow; clearing the filter widens them again. */
	@Test
	public void brandFilterFromSlideOutMenu() {
		SearchResultActivity screen = open("牛奶");
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_goods)).getRefreshableView();
		Screens.waitFor(() -> list.getCount() == 10);
		screen.findViewById(R.id.button_filt).performClick();
		assertTrue(screen.getSlidingMenu().isMenuShowing());

		screen.findViewById(R.id.ll_select_brand).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The brand picker gets the current search term under "key".
		assertEquals("牛奶", pick.intent.getStringExtra("key"));
		BrandFiltActivity brands = Robolectric.buildActivity(BrandFiltActivity.class, pick.intent).setup().get();
		LinearLayout hot = brands.findViewById(R.id.ll_brand);
		Screens.waitFor(() -> hot.getChildCount() == 1);
		// In the first hot-brand row, the child at index 2 is the button holding the brand name.
		assertEquals("伊利", ((Button) ((LinearLayout) hot.getChildAt(0)).getChildAt(2)).getText().toString());
		LinearLayout letters = brands.findViewById(R.id.ll_letter);
		// Four letter views are shown, and the one at index 2 is "M".
		assertEquals(4, letters.getChildCount());
		assertEquals("M", ((TextView) letters.getChildAt(2)).getText().toString());
		ListView brandList = brands.findViewById(R.id.lv_brand);
		// Row 1 is the all-brands entry and row 3 is 蒙牛; rows 0 and 2 are not checked.
		assertEquals(brands.getString(R.string.all_brand), name(brandList, 1));
		assertEquals("蒙牛", name(brandList, 3));
		Screens.row(brandList, 3).findViewById(R.id.tv_brand_name).performClick();
		assertTrue(brands.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		// The original request intent is passed back with the result so the screen can match it to
		// its brand request.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
		assertEquals("蒙牛", ((TextView) screen.findViewById(R.id.tv_brand)).getText().toString());

		screen.findViewById(R.id.btn_ensure).performClick();
		assertFalse(screen.getSlidingMenu().isMenuShowing());
		// btn_ensure closes the menu and searches again with the brand, which narrows the results
		// to four.
		Screens.waitFor(() -> list.getCount() == 4);
		assertEquals("G1013", ((GoodsList) list.getItemAtPosition(1)).getId());

		screen.findViewById(R.id.btn_clear_filt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's confirm run before btn_ensure1 searches again with no filter,
		// back to ten rows.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_ensure1).performClick();
		Screens.waitFor(() -> list.getCount() == 10);
	}

	/** The search results as a tap on the old home opens them (AppMethod's jump type 4). */
	private static SearchResultActivity open(String key) {
		// A plain Activity calls jump; its next started intent becomes the results screen's
		// intent.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppMethod.jump(4, key, "", home);
		Intent intent = shadowOf(home).getNextStartedActivity();
		SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// Idling the looper once after setup lets work queued at start run before the test reads
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static GoodsList goods(ListView list, int position) {
		// If the row is not a GoodsList, the cast throws ClassCastException.
		return (GoodsList) list.getItemAtPosition(position);
	}

	private static String name(ListView list, int position) {
		// Screens.row supplies the row view at that position, and its tv_brand_name text is read.
		return ((TextView) Screens.row(list, position).findViewById(R.id.tv_brand_name)).getText().toString();
	}
}
