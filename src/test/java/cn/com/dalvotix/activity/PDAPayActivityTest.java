/*
 * Pays an in-store order from the unpaid orders: the pay screen opens from the order's row, shows
 * the store's phone and the coupons on offer, then a chosen coupon re-prices the order and the
 * wallet pays the new amount after the pay password. The test then reads the wallet balance and
 * the coupon's status in the stub server's account JSON.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.ui.shopping.CouponListActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PDAPayActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** O4, O9: an in-store order paid from my orders: a coupon re-prices it, then the wallet pays the new amount with the pay password. */
	@Test
	public void payInStoreOrder() {
		// Pressing pay on this order's row opens this screen rather than the general pay screen.
		PDAPayActivity pay = Screens.fromOrderRow(Screens.myOrders(R.id.radio_button_for_to_pay_order), "2015060310209003", R.id.pay_button, PDAPayActivity.class);
		assertEquals("服务电话：0591-88880001", text(pay, R.id.textview_for_store_telphone));
		// The coupon line reports how many coupons can be used before any is chosen.
		assertEquals("有2张优惠券可用", text(pay, R.id.textview_for_coupon_info));

		pay.findViewById(R.id.linearlayout_for_select_coupon).performClick();
		CouponListActivity coupons = Screens.started(pay, CouponListActivity.class);
		// Row 1 of the coupon list is picked; it takes 10.00 off, so 68.00 becomes the 58.00
		// checked below.
		Screens.row(coupons.findViewById(R.id.coupon_listview), 1).performClick();
		Screens.answer(pay, coupons);
		Screens.waitFor(() -> "￥58.00".equals(text(pay, R.id.textview_for_total_amount)));
		assertEquals("-￥10.00", text(pay, R.id.textview_for_coupon_amount));
		assertEquals("满50减10元", text(pay, R.id.textview_for_coupon_info));

		// Picks option 2 from the pay button's choices, which brings up the password keypad.
		Screens.choose(pay, R.id.button_for_pay, 2);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("123456");
		// The wait ends as soon as the paid screen's intent is queued.
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderPaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		// 142.00 + 58.00 = 200.00; the wallet paid the re-priced amount.
		assertEquals("142.00", account.getAsJsonObject("wallet").get("balance").getAsString());
		// The used coupon's status becomes "1" once the payment goes through.
		assertEquals("1", StubServer.find(account.getAsJsonArray("coupons"), "id", "Q1").get("status").getAsString());
	}

	private static String text(Activity screen, int id) {
		// Reads a text view's current text as a string.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
