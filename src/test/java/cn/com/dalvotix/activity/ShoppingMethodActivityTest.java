package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.storage.Storage;

@RunWith(RobolectricTestRunner.class)
public class ShoppingMethodActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C18: home delivery in my city: an area, then a street whose store serves it; the store and the street are kept, and the main tabs open. */
	@Test
	public void homeDelivery() {
		ShoppingMethodActivity screen = open("350100", "福州市");
		Screens.waitFor(() -> screen.findViewById(R.id.express_listview) != null);
		ListView list = screen.findViewById(R.id.express_listview);
		assertEquals("福州市", ((TextView) screen.findViewById(R.id.select_city)).getText().toString());
		Screens.waitFor(() -> list.getCount() == 2);
		Screens.row(list, 0).findViewById(R.id.text_areaand_street).performClick();
		Screens.waitFor(() -> "温泉街道".equals(text(list, 1)));
		Screens.row(list, 1).findViewById(R.id.text_areaand_street).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("S001", Storage.getBuCode(screen));
		assertEquals("鼓楼区", Storage.getBuAddressArea(screen));
		assertEquals("温泉街道", Storage.getBuAddressStreet(screen));
		assertEquals("福州市", Storage.getRegionName(screen));
	}

	/** C19: pick-up in my city: its stores ten at a time; the one I tap becomes my store, and the main tabs open. A city without delivery says so. */
	@Test
	public void pickUpStore() {
		for (int i = 10; i < 20; i++) {
			JsonObject store = host.server.data.getAsJsonArray("stores").get(0).getAsJsonObject().deepCopy();
			store.addProperty("yhId", "S0" + i);
			store.addProperty("yhName", "福州" + i + "号店");
			host.server.data.getAsJsonArray("stores").add(store);
		}
		ShoppingMethodActivity screen = open("350100", "福州市");
		Screens.waitFor(() -> screen.findViewById(R.id.express_listview) != null);
		screen.findViewById(R.id.taketheir).performClick();
		Screens.waitFor(() -> screen.findViewById(R.id.taketheir_listview) != null);
		ListView list = screen.findViewById(R.id.taketheir_listview);
		Screens.waitFor(() -> list.getCount() == 10);
		list.layout(0, 0, 480, 8000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getCount() == 12);
		list.getAdapter().getView(11, null, list).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("福州19号店", Storage.getBuName(screen));
		assertEquals("S019", Storage.getBuCode(screen));

		ShoppingMethodActivity chongqing = open("500100", "重庆市");
		Screens.waitFor(() -> "门店自提".equals(((TextView) chongqing.findViewById(R.id.taketheir)).getText().toString()));
		chongqing.findViewById(R.id.express).performClick();
		assertEquals("该城市暂不支持配送,敬请期待", ShadowToast.getTextOfLatestToast());
	}

	/** The screen for a city, as a city choice would start it: the city is kept as the one being chosen for. */
	private static ShoppingMethodActivity open(String cityId, String cityName) {
		Storage.saveTemporaryRegionId(RuntimeEnvironment.getApplication(), cityId);
		Storage.saveTemporaryRegionName(RuntimeEnvironment.getApplication(), cityName);
		return Robolectric.buildActivity(ShoppingMethodActivity.class).setup().get();
	}

	private static String text(ListView list, int position) {
		return ((TextView) Screens.row(list, position).findViewById(R.id.text_areaand_street)).getText().toString();
	}
}
