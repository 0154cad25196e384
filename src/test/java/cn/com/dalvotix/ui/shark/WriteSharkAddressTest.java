/*
 * Drives the prize-address form through the Robolectric lifecycle against the data held by the
 * Screens.Server rule. The test logs in, plants one unfilled win on account 1001, and opens the
 * form for that win's id. It then feeds field values through Screens.checkInput until each
 * validation message has shown. The pick helper walks the four region dialogs in order, because
 * each level becomes clickable only after the one above it is chosen. Saving is checked on both
 * sides: the toast, result code and finishing on the screen, and the address and mobile written
 * back into the account's win.
 */
package cn.com.dalvotix.ui.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WriteSharkAddressTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** E10: a won prize's delivery address: name and mobile, the four region levels, the detail; each check answers with its message; the server keeps the address. */
	@Test
	public void enterPrizeAddress() {
		Screens.logIn();
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		// The win is added after logging in and before the form opens, so the form's load finds W1
		// with an empty name, mobile and address. Those empty fields are what let the last
		// assertions prove the save wrote them.
		account.add("shake_wins", JsonParser.parseString("[{id:'W1',prize_type:'3',prize_title:'不锈钢保温杯',name:'',mobile:'',address:'',add_time:''}]"));
		WriteSharkAddress form = Robolectric.buildActivity(WriteSharkAddress.class, new Intent().putExtra("id", "W1")).setup().get();
		// A clickable province picker is the test's signal that the form has loaded and regions
		// can be picked.
		Screens.waitFor(() -> form.findViewById(R.id.province_textview).isClickable());
		int[] fields = {R.id.name_edittext, R.id.mobile_edittext, R.id.detail_edittext};
		// Each row gives the name, mobile and detail, in that order, plus the message expected
		// after tapping save. The rows fill fields one at a time, so each shows the first check
		// the form fails. The ten-digit 2380000000 is the malformed mobile.
		Screens.checkInput(form, R.id.save_button, fields, new String[][] {{"", "", "", "请输入收货人姓名"},
				{"张三", "", "", "请输入联系人手机号"}, {"张三", "2380000000", "", "请正确输入联系人手机号"},
				{"张三", "13800000001", "", "请选择省份"}});

		// Picking the first province makes the city level pickable, but saving still fails until a
		// city is chosen.
		pick(form, R.id.province_textview, 0, R.id.city_textview);
		Screens.checkInput(form, R.id.save_button, fields, new String[][] {{"张三", "13800000001", "", "请选择城市"}});
		pick(form, R.id.city_textview, 0, R.id.area_textview);
		pick(form, R.id.area_textview, 0, R.id.street_textview);
		// The street is the last level, so its own view is passed as the one to wait on.
		pick(form, R.id.street_textview, 0, R.id.street_textview);
		assertEquals("东街街道", ((TextView) form.findViewById(R.id.street_textview)).getText().toString());
		// Once all four levels are set, the detail checks run: empty, Latin-only "No.1" (no
		// Chinese characters), and the too-short "1号".
		Screens.checkInput(form, R.id.save_button, fields, new String[][] {{"张三", "13800000001", "", "请输入详细地址"},
				{"张三", "13800000001", "No.1", "您在地址中没有输入汉字，请重新输入！"}, {"张三", "13800000001", "1号", "您的地址长度不够，请重新输入！"}});

		((TextView) form.findViewById(R.id.detail_edittext)).setText("八一七北路1号");
		form.findViewById(R.id.save_button).performClick();
		// Saving answers asynchronously, so the test waits for the success toast before checking
		// the result code and finishing.
		Screens.waitFor(() -> "收货地址填写成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		JsonObject win = account.getAsJsonArray("shake_wins").get(0).getAsJsonObject();
		// The stored address joins province, city, district, street and detail with no separators,
		// so the first entry at each level gave 福建省, 福州市, 鼓楼区 and 东街街道.
		assertEquals("福建省福州市鼓楼区东街街道八一七北路1号", win.get("address").getAsString());
		assertEquals("13800000001", win.get("mobile").getAsString());
	}

	/** Picks an entry of a region level's list; waits until the next level can be picked. */
	private static void pick(WriteSharkAddress form, int level, int index, int next) {
		// Opens the level's picker, clicks the entry at index in the latest alert dialog, then
		// waits until next is clickable, which shows the chosen entry's sub-list is ready.
		form.findViewById(level).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		Screens.waitFor(() -> form.findViewById(next).isClickable());
	}
}
