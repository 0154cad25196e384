/*
 * Exercises the city picker under Robolectric, with location fixes set by Screens.locateAt and a
 * server from the rule. The list's first header view holds the located result, the relocate button
 * and the hot cities. The wrapped CityListViewAdapter holds the A-Z rows, which names reads back
 * in order. Each choice is checked through toasts, the started intent and the values saved in
 * Storage.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.adapter.CityListViewAdapter;
import cn.com.dalvotix.datastructure.Region;
import cn.com.dalvotix.storage.Storage;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	/**
	 * Application context, used only to read back what the screen saved in Storage.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** H12: relocate after a failed fix, hot cities, the A-Z list and pinyin search (a blank search keeps one header); the located city, tapped after a city out of service, saves its own id and store code and opens the tabs. */
	@Test
	public void choosesCityAndOpensMainTabs() {
		// A fix at 0,0 with no place names leads the header to the not-located text and the
		// relocate button that are checked below.
		Screens.locateAt(0, 0, null, null, null, null, null);
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, new Intent().putExtra("from_main", true)).setup().get();
		ListView list = city.findViewById(R.id.ListView_for_city);
		// HeaderViewListAdapter hands back the header view itself at position 0, so later waits
		// and clicks act on the view the screen updates.
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		Screens.waitFor(() -> "未定位到城市，请选择".equals(text(header, R.id.TextView_for_located_result)));
		assertEquals(View.VISIBLE, header.findViewById(R.id.Button_for_relocate).getVisibility());
		// The new fix is set before the click, so the relocate request resolves to Xiamen.
		Screens.locateAt(24.4575, 118.0830, "福建省", "厦门市", "思明区", "中山路", "194");
		header.findViewById(R.id.Button_for_relocate).performClick();
		Screens.waitFor(() -> header.findViewById(R.id.Button_for_located_city).getVisibility() == View.VISIBLE);
		assertEquals("厦门市", text(header, R.id.Button_for_located_city));

		ViewGroup hot = (ViewGroup) ((ViewGroup) header.findViewById(R.id.LinearLayout_for_hot_city)).getChildAt(0);
		// Joining the first two hot-city labels checks their order and text in one assertion.
		assertEquals("福州市厦门市", ((TextView) hot.getChildAt(0)).getText() + "" + ((TextView) hot.getChildAt(1)).getText());
		assertEquals("重庆市福州市厦门市", names(list));
		assertEquals(View.VISIBLE, city.findViewById(R.id.lbv).getVisibility());
		// Position 3 counts the header: header 0, Chongqing 1, Fuzhou 2, Xiamen 3.
		city.onLetterSelect("X");
		assertEquals(3, list.getSelectedItemPosition());
		((EditText) city.findViewById(R.id.EditText_for_search)).setText("xia");
		// Both a pinyin prefix and the full pinyin narrow the rows to Xiamen, and a single
		// character matches by name.
		assertEquals("厦门市", names(list));
		((EditText) city.findViewById(R.id.EditText_for_search)).setText("xiamen");
		assertEquals("厦门市", names(list));
		((EditText) city.findViewById(R.id.EditText_for_search)).setText("福");
		assertEquals("福州市", names(list));
		((EditText) city.findViewById(R.id.EditText_for_search)).setText(" ");
		// The header count is checked for a space and again for an empty query, so neither kind of
		// blank search adds or drops the header.
		assertEquals(1, list.getHeaderViewsCount());
		((EditText) city.findViewById(R.id.EditText_for_search)).setText("");
		assertEquals(1, list.getHeaderViewsCount());
		// Row 1 of the outer adapter is the first city after the header, Chongqing, which is not
		// served and only raises a toast.
		list.getAdapter().getView(1, null, list).findViewById(R.id.TextView_for_city_name).performClick();
		Screens.waitFor(() -> "该城市暂未开通服务".equals(ShadowToast.getTextOfLatestToast()));

		header.findViewById(R.id.Button_for_located_city).performClick();
		Screens.waitFor(city::isFinishing);
		// getFlags is compared for equality, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag on
		// the intent that opens the main screen.
		Intent main = shadowOf(city).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		// Id, name and store code are joined so that one assertion checks all three saved values.
		assertEquals("350200厦门市S003", Storage.getRegionId(app) + Storage.getRegionName(app) + Storage.getBuCode(app));
	}

	/** H12: opened without the old home, Back is blocked; a located city out of service and a city without a store open nothing. */
	@Test
	public void unservedCitiesAndBlockedBack() {
		// Located in Shanghai, which is not among the listed cities, so the header shows the
		// not-in-service text.
		Screens.locateAt(31.2300, 121.4700, "上海市", "上海市", "黄浦区", "南京东路", "289");
		// Started without the from_main extra that the first test passes, so the prompt is visible
		// and Back does not close the screen.
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		assertEquals(View.VISIBLE, city.findViewById(R.id.TextView_for_prompt).getVisibility());
		ListView list = city.findViewById(R.id.ListView_for_city);
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		// The expected text begins with a tab character.
		Screens.waitFor(() -> "\t未开通服务，请选择城市".equals(text(header, R.id.TextView_for_located_result)));
		city.onBackPressed();
		assertFalse(city.isFinishing());

		list.getAdapter().getView(1, null, list).findViewById(R.id.TextView_for_city_name).performClick();
		Screens.waitFor(() -> "该城市暂未开通服务".equals(ShadowToast.getTextOfLatestToast()));
		// After the tap the saved region name reads Chongqing, yet no activity starts and the
		// screen stays open.
		assertEquals("重庆市", Storage.getRegionName(app));
		assertNull(shadowOf(city).getNextStartedActivity());
		assertFalse(city.isFinishing());
	}

	/**
	 * Reads only the wrapped adapter, so the header is skipped, and joins the region names so that
	 * one string compares the whole list and its order.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		CityListViewAdapter adapter = (CityListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((Region) adapter.getItem(i)).getRegion_name());
		}
		return names.toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
