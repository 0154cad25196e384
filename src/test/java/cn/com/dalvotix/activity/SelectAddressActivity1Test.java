/*
 * Robolectric tests drive SelectAddressActivity1, the delivery-location screen, and read what it
 * saved through StorageYhId and Storage with the application context. The locating tests set a
 * position with Screens.locateAt before the screen is built. Other tests seed StorageYhId first so
 * the screen opens on a stored address. Province, city and district are chosen with pick(), which
 * searches the latest popup window's lv_select list. A suggested place is chosen by running
 * SelectAutoAddressActivity through SelectAutoAddressActivityTest.choose and handing its result
 * intent back with receiveResult.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.regist.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivity1Test {
	@Rule
	public final Screens.Server host = new Screens.Server();
	/**
	 * Robolectric sets up a new application for each test, so values saved in one test do not
	 * carry into the next.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** H8: "locate me" saves the province, city, district, street and coordinates and gives the coordinates back. */
	@Test
	public void locateMeSetsDeliveryLocation() {
		// Given as a double, 26.0890 comes back as the string "26.089", without the trailing zero.
		Screens.locateAt(26.0890, 119.3035, "福建省", "福州市", "鼓楼区", "五四路", "300");
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		screen.findViewById(R.id.rl_dingwei).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("119.3035", shadowOf(screen).getResultIntent().getStringExtra("lng"));
		assertEquals("26.089", shadowOf(screen).getResultIntent().getStringExtra("lat"));
		// Four stored fields are joined so that one assertion checks the whole saved address.
		assertEquals("福建省福州市鼓楼区五四路1号", StorageYhId.getProvinceName(app) + StorageYhId.getCityName(app)
				+ StorageYhId.getDistrictName(app) + StorageYhId.getADD_ADDRESS_DETAIL(app));
		assertEquals("26.089", StorageYhId.getLAT(app));
	}

	/** H8: without a fix the screen says it can't locate and offers to add the address by hand. */
	@Test
	public void failedLocationOffersManualEntry() {
		// Zero coordinates and null names are used for a location that cannot be found.
		Screens.locateAt(0, 0, null, null, null, null, null);
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		screen.findViewById(R.id.rl_dingwei).performClick();
		Screens.waitFor(() -> "无法定位".equals(text(screen, R.id.tv_location_stats)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_locate_failed).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_add_address).getVisibility());
		// A failed locate leaves the screen open for manual entry.
		assertFalse(screen.isFinishing());
	}

	/** H9: logged out, the screen asks for login; after it the saved addresses load and one is picked. */
	@Test
	public void picksSavedAddressAfterLogin() {
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_login).getVisibility());
		screen.findViewById(R.id.but_login).performClick();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logging in before the result is handed back means whatever the screen does on RESULT_OK
		// runs for a logged-in account.
		Screens.logIn();
		shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);

		ListView history = screen.findViewById(R.id.lv_history);
		// The adapter is null until the list is filled, so it is null-checked before its count is
		// read.
		Screens.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		assertEquals("当前有1条历史记录", text(screen, R.id.tv_history_total));
		// A real row view from the adapter is passed as the clicked view, not null.
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertTrue(screen.isFinishing());
		assertEquals("24.4575", shadowOf(screen).getResultIntent().getStringExtra("lat"));
		assertEquals("厦门市350200思明区350203", StorageYhId.getCityName(app) + StorageYhId.getCITY_CODE(app)
				+ StorageYhId.getDistrictName(app) + StorageYhId.getDISTRICT_CODE(app));
		assertEquals("中山路步行街3号楼201", StorageYhId.getDetail_ADDRESS(app) + StorageYhId.getADD_ADDRESS_DETAIL(app));
		// Picking the saved address also records its id, A1, as the history address.
		assertEquals("A1", StorageYhId.getHistoryAddressId(app));
	}

	/** H9, H10: the address that Home stored (Chinese, with a space) rides in each request; the list and the pickers still load. */
	@Test
	public void loadsWithStoredChineseAddress() {
		Screens.logIn();
		StorageYhId.saveYHID(app, "S001");
		StorageYhId.saveProvinceName(app, "福建省");
		StorageYhId.saveCityName(app, "福州市");
		StorageYhId.saveDetail_ADDRESS(app, "中山中路");
		// The house number holds a space so that the stored text, with its Chinese and the space,
		// goes into the requests as it is.
		StorageYhId.saveADD_ADDRESS_DETAIL(app, "9号 2楼");
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		ListView history = screen.findViewById(R.id.lv_history);
		Screens.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		screen.findViewById(R.id.tv_deliver_address).performClick();
		// Tapping the stored address opens the form on 福州市, whose code 350100 fills in after
		// loading.
		Screens.waitFor(() -> "350100".equals(text(screen, R.id.tv_city_code)));
		screen.findViewById(R.id.tv_city).performClick();
		pick("厦门市");
		// Picking 厦门市 replaces the city code with 350200.
		assertEquals("350200", text(screen, R.id.tv_city_code));
	}

	/** H10, H11: province, city and district from the pickers, a suggested place, a house number; saved and given back. */
	@Test
	public void entersAddressByHand() {
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		screen.findViewById(R.id.ll_add_address).performClick();
		// The add form starts on 福州市, so the test waits for that before opening the pickers.
		Screens.waitFor(() -> "福州市".equals(text(screen, R.id.tv_city)));
		screen.findViewById(R.id.tv_province).performClick();
		// Each pick reads the latest popup, so province, city and district must be picked in that
		// order.
		pick("福建省");
		pick("厦门市");
		pick("思明区");
		// The three codes are joined so that one assertion checks them all.
		assertEquals("350000350200350203", text(screen, R.id.tv_province_code) + text(screen, R.id.tv_city_code) + text(screen, R.id.tv_area_code));

		screen.findViewById(R.id.tv_auto).performClick();
		Intent suggest = shadowOf(screen).getNextStartedActivity();
		// The suggestion screen receives the chosen city as city_str.
		assertEquals("厦门市", suggest.getStringExtra("city_str"));
		SelectAutoAddressActivity auto = Robolectric.buildActivity(SelectAutoAddressActivity.class, suggest).setup().get();
		SelectAutoAddressActivityTest.choose(auto, "中山", "中山路步行街");
		// The suggestion result is handed back with the intent that started it.
		shadowOf(screen).receiveResult(suggest, Activity.RESULT_OK, shadowOf(auto).getResultIntent());
		assertEquals("中山路步行街", text(screen, R.id.tv_auto));
		((EditText) screen.findViewById(R.id.et_menpaihao)).setText("3号楼201");
		screen.findViewById(R.id.btn_save).performClick();

		assertTrue(screen.isFinishing());
		// The longitude comes from the chosen suggested place.
		assertEquals("118.083", shadowOf(screen).getResultIntent().getStringExtra("lng"));
		assertEquals("福建省350000厦门市350200思明区350203", StorageYhId.getProvinceName(app) + StorageYhId.getPROVINCE_CODE(app)
				+ StorageYhId.getCityName(app) + StorageYhId.getCITY_CODE(app) + StorageYhId.getDistrictName(app) + StorageYhId.getDISTRICT_CODE(app));
		assertEquals("中山路步行街3号楼201", StorageYhId.getDetail_ADDRESS(app) + StorageYhId.getADD_ADDRESS_DETAIL(app));
		// Storage's region name is set to the chosen city as well.
		assertEquals("厦门市", Storage.getRegionName(app));
		assertEquals("24.4575", StorageYhId.getLAT(app));
	}

	/** H10: the checks: no city yet, saving without a keyword, a city picked while adding brings its own areas, and a keyword cleared when the city changes. */
	@Test
	public void manualEntryChecks() {
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		screen.findViewById(R.id.ll_add_address).performClick();
		screen.findViewById(R.id.tv_auto).performClick();
		// Tapping the keyword box before a city has loaded gives this toast.
		assertEquals("亲 请选择省市区", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> "福州市".equals(text(screen, R.id.tv_city)));
		screen.findViewById(R.id.btn_save).performClick();
		// Saving without a keyword shows tv_tishi and keeps the screen open.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tishi).getVisibility());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.tv_city).performClick();
		pick("厦门市");
		// Picking a new city while adding fills in that city's district and code.
		assertEquals("思明区350203", text(screen, R.id.tv_area) + text(screen, R.id.tv_area_code));

		StorageYhId.saveProvinceName(app, "福建省");
		StorageYhId.saveCityName(app, "福州市");
		StorageYhId.saveDetail_ADDRESS(app, "五四路");
		// A second screen is built after storage is seeded, so it opens in modify mode on the
		// stored 福州市 address.
		SelectAddressActivity1 modify = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		modify.findViewById(R.id.tv_deliver_address).performClick();
		Screens.waitFor(() -> "350100".equals(text(modify, R.id.tv_city_code)));
		modify.findViewById(R.id.tv_city).performClick();
		pick("厦门市");
		assertEquals("", text(modify, R.id.tv_auto));
		// Changing the city of a stored address clears the keyword and asks for it again.
		assertEquals("请重新输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals("思明区", text(modify, R.id.tv_area));
	}

	/** H10: a stored address changed only in its house number keeps its coordinates. */
	@Test
	public void modifiedHouseNumberKeepsCoordinates() {
		StorageYhId.saveProvinceName(app, "福建省");
		StorageYhId.saveCityName(app, "福州市");
		StorageYhId.saveDetail_ADDRESS(app, "五四路");
		// The coordinates are stored with the address so the test can show that saving keeps them.
		StorageYhId.saveLNG(app, "119.3035");
		StorageYhId.saveLAT(app, "26.089");
		SelectAddressActivity1 screen = Robolectric.buildActivity(SelectAddressActivity1.class).setup().get();
		screen.findViewById(R.id.tv_deliver_address).performClick();
		Screens.waitFor(() -> "350100".equals(text(screen, R.id.tv_city_code)));
		((EditText) screen.findViewById(R.id.et_menpaihao)).setText("2号");
		screen.findViewById(R.id.btn_save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("26.089", shadowOf(screen).getResultIntent().getStringExtra("lat"));
		assertEquals("119.3035", StorageYhId.getLNG(app));
		// Only the house number changed, so the street stays 五四路 and the coordinates stay as
		// stored.
		assertEquals("五四路2号", StorageYhId.getDetail_ADDRESS(app) + StorageYhId.getADD_ADDRESS_DETAIL(app));
	}

	/** Taps the entry with this name in the picker that shows now. */
	private static void pick(String name) {
		// The list must hold AddressDetail items; any other item type makes the cast throw
		// ClassCastException.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((cn.com.dalvotix.model.AddressDetail) list.getAdapter().getItem(i)).getName())) {
				// A real row view from the adapter is passed as the clicked view.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// If no entry matches, the test fails with the missing name in the message.
		throw new AssertionError("no " + name);
	}

	private static String text(Activity screen, int id) {
		// If the id is missing, findViewById gives null and getText throws NullPointerException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
