/*
 * Drives the add-address screen, opened as if from the order confirmation, through its checks in
 * the order the screen makes them, then saves a complete address and reads both the returned
 * intent and the stub server's stored data. The Screens helpers log in, feed values and poll until
 * asynchronous steps finish. The Server rule supplies the data that the pickers and the save call
 * use.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
	/**
	 * A new Server is built for every test, since JUnit makes a fresh test instance for each test
	 * method.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C13: from the order confirmation: each field is checked in turn; the four pickers lead down to a street; the new default address goes back to the order. */
	@Test
	public void addAddress() {
		Screens.logIn();
		AddAddressActivity screen = Robolectric.buildActivity(AddAddressActivity.class,
				new Intent().putExtra("from", ConfirmOrderActivity.class.getSimpleName())).setup().get();
		int[] fields = {R.id.name_edittext, R.id.mobile_edittext};
		// Each row gives one value per field and then the toast expected on saving them. A
		// ten-digit mobile is refused as malformed, while the eleven-digit one moves the check on
		// to the province.
		Screens.checkInput(screen, R.id.save_button, fields, new String[][] {{"", "", "请输入收货人姓名"}, {"王五", "", "请输入联系人手机号"},
				{"王五", "2390000000", "请正确输入联系人手机号"}, {"王五", "13900000007", "请选择省份"}});
		// Each entry names a picker, the dialog item to pick in it and the toast that the next
		// save shows, so every step proves the next level is now required.
		String[][] picks = {{"province", "0", "请选择城市"}, {"city", "0", "请选择收货区域"}, {"area", "0", "请选择乡镇街道"}, {"street", "1", "请输入详细地址"}};
		for (String[] pick : picks) {
			// The view id is looked up from the picker name, so "city" gives city_textview.
			int picker = screen.getResources().getIdentifier(pick[0] + "_textview", "id", screen.getPackageName());
			Screens.waitFor(() -> screen.findViewById(picker).isClickable());
			screen.findViewById(picker).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(pick[1]));
			screen.findViewById(R.id.save_button).performClick();
			assertEquals(pick[2], ShadowToast.getTextOfLatestToast());
		}
		// "abcde" has no Chinese characters and "五四路" is refused as too short; the longer "五四路99号"
		// set below passes both checks.
		Screens.checkInput(screen, R.id.save_button, new int[] {R.id.detail_edittext},
				new String[][] {{"abcde", "您在地址中没有输入汉字，请重新输入！"}, {"五四路", "您的地址长度不够，请重新输入！"}});
		((EditText) screen.findViewById(R.id.detail_edittext)).setText("五四路99号");
		// The assertions below expect the new address to become the default, so this tap comes
		// before saving.
		screen.findViewById(R.id.yes_textview).performClick();
		screen.findViewById(R.id.save_button).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The returned area name joins the four picked names, from province down to street.
		assertEquals("福建省福州市鼓楼区温泉街道", result.getStringExtra("logistics_area_name"));
		// Addresses are stored per user id. The new one follows the existing address at index 0,
		// which loses its default flag.
		JsonArray saved = host.server.data.getAsJsonObject("addresses").getAsJsonArray("1001");
		JsonObject added = saved.get(1).getAsJsonObject();
		assertEquals(result.getStringExtra("address_id"), added.get("id").getAsString());
		assertEquals("温泉街道", added.get("streetname").getAsString());
		assertEquals("1", added.get("is_default").getAsString());
		assertEquals("0", saved.get(0).getAsJsonObject().get("is_default").getAsString());
	}
}
