/*
 * One Robolectric test adds a second, default address for account 1001 to the server's JSON, logs
 * in and opens the address list in from_mine mode. It checks the default marker, setting another
 * address as the default, and the links to the add and edit screens.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.AddressList;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C12: my addresses from the mine hub, with no picking: one becomes the default, and the list leads on to adding and editing. */
	@Test
	public void manageAddresses() {
		// A9 carries is_default "1", which gives two rows. Its region, cityData and
		// cityDistrictData objects supply the area names and codes.
		host.server.data.getAsJsonObject("addresses").getAsJsonArray("1001").add(JsonParser.parseString("{\"id\": \"A9\", \"firstName\": \"李四\","
				+ " \"cellphone\": \"13900000009\", \"streetname\": \"东街街道\", \"address_detail\": \"八一七北路1号\", \"is_default\": \"1\","
				+ " \"region\": {\"name\": \"福建省\", \"isocode\": \"350000\"}, \"cityData\": {\"cityName\": \"福州市\", \"code\": \"350100\"},"
				+ " \"cityDistrictData\": {\"name\": \"鼓楼区\", \"code\": \"350102\"}}"));
		Screens.logIn();
		// The from_mine extra opens the list for management, with a different title and no pick
		// mark on the rows.
		SelectAddressActivity screen = Robolectric.buildActivity(SelectAddressActivity.class, new Intent().putExtra("from_mine", true)).setup().get();
		ListView list = screen.findViewById(R.id.address_listview);
		Screens.waitFor(() -> list.getCount() == 2);
		assertEquals("收货地址管理", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, Screens.row(list, 0).findViewById(R.id.imageview).getVisibility());
		assertEquals("福建省厦门市思明区中山路步行街", ((TextView) Screens.row(list, 0).findViewById(R.id.area_name_textview)).getText());
		// Row 1 shows the default marker.
		assertEquals(View.VISIBLE, Screens.row(list, 1).findViewById(R.id.used_frequenly_textview).getVisibility());

		Screens.row(list, 0).findViewById(R.id.set_button).performClick();
		// After set_button is tapped on row 0, that row gains the default marker, and row 1 shows
		// its set_button again.
		Screens.waitFor(() -> Screens.row(list, 0).findViewById(R.id.used_frequenly_textview).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, Screens.row(list, 1).findViewById(R.id.set_button).getVisibility());

		screen.getRightButton().performClick();
		assertEquals(AddAddressActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Screens.row(list, 1).findViewById(R.id.edit_button).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
		// The first three parts of the logistics area are the codes from A9's region, cityData and
		// cityDistrictData, joined by dashes.
		assertEquals("350000-350100-350102-35010201", ((AddressList) edit.getSerializableExtra("addressList")).getLogistics_area());
	}
}
