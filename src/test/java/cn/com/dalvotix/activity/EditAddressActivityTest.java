/*
 * Robolectric tests run the address edit screen against a stub server that a JUnit rule holds.
 * Each test logs in, opens the address list in its "from_mine" mode, taps the edit button on that
 * list's single row, and then works on the edit screen that the tap started. The edit test changes
 * the area, has to pick a street again, and has to log in again before the save goes through. The
 * delete test confirms a dialog. Both tests check the on-screen toast and the address array the
 * stub server stored under key "1001".
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.ui.regist.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own server, and
	 * saved() sees only what that test's screens sent.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C14: the address opens filled in, down to its street; another area needs a street again; saving needs a login, then keeps the change. */
	@Test
	public void editAddress() {
		EditAddressActivity edit = open();
		// The four location fields fill in asynchronously, so all of them are awaited together
		// before the name field is checked.
		Screens.waitFor(() -> "中山路步行街".equals(text(edit, R.id.street_textview)) && "厦门市".equals(text(edit, R.id.city_textview))
				&& "思明区".equals(text(edit, R.id.area_textview)) && "福建省".equals(text(edit, R.id.province_textview)));
		assertEquals("张三", text(edit, R.id.name_edittext));
		((EditText) edit.findViewById(R.id.name_edittext)).setText("张小三");
		edit.findViewById(R.id.area_textview).performClick();
		// Item 1 is the second district in the dialog; the code 350206 asserted at the end shows
		// this choice reached the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("湖里区", text(edit, R.id.area_textview));
		// The area changed and no street has been chosen for it yet, so the save is refused with a
		// toast and nothing is sent.
		edit.findViewById(R.id.save_button).performClick();
		assertEquals("请选择乡镇街道", ShadowToast.getTextOfLatestToast());
		// The street field becomes clickable only once the streets for the new area have loaded;
		// tapping it earlier would open no list.
		Screens.waitFor(() -> edit.findViewById(R.id.street_textview).isClickable());
		edit.findViewById(R.id.street_textview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		// With the session id cleared, the next save starts LoginActivity instead of sending;
		// Screens.logIn restores a session so that the third press reaches the server.
		Config.setSessionId(edit, "");
		edit.findViewById(R.id.save_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		Screens.logIn();
		edit.findViewById(R.id.save_button).performClick();
		// The screen finishes only after the server replies, so this wait orders the toast and
		// data checks after the save.
		Screens.waitFor(edit::isFinishing);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = saved().get(0).getAsJsonObject();
		assertEquals("张小三", saved.get("firstName").getAsString());
		assertEquals("350206", saved.getAsJsonObject("cityDistrictData").get("code").getAsString());
		assertEquals("殿前街道", saved.get("streetname").getAsString());
	}

	/** C15: the address goes once I confirm. */
	@Test
	public void deleteAddress() {
		EditAddressActivity edit = open();
		edit.findViewById(R.id.button_for_delete_address).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(edit::isFinishing);
		assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
		// The list had exactly one address, so deleting it leaves the stored array empty.
		assertEquals(0, saved().size());
	}

	/** The edit screen of my first address, as my address list opens it. */
	private EditAddressActivity open() {
		Screens.logIn();
		SelectAddressActivity addresses = Robolectric.buildActivity(SelectAddressActivity.class, new Intent().putExtra("from_mine", true)).setup().get();
		ListView list = addresses.findViewById(R.id.address_listview);
		// Waiting for exactly one row makes row 0 the same address that saved() later reads at
		// index 0.
		Screens.waitFor(() -> list.getCount() == 1);
		Screens.row(list, 0).findViewById(R.id.edit_button).performClick();
		return Screens.started(addresses, EditAddressActivity.class);
	}

	private JsonArray saved() {
		return host.server.data.getAsJsonObject("addresses").getAsJsonArray("1001");
	}

	/**
	 * Reads a view's current text as a plain String, so it can be compared with equals.
	 */
	private static String text(EditAddressActivity edit, int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}
}
