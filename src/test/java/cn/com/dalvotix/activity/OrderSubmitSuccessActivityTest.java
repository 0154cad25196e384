/*
 * Covers the pay screen that opens after an order is placed or chosen from the unpaid orders,
 * together with the screens it hands off to: UnionPay, the wallet password keypad, the pay method
 * list, and pick-up time or delivery slot changes. Orders are placed by choosing a store and a pay
 * method on a checkout screen and submitting, and the intent that submit yields builds the pay
 * screen. After each step the tests wait for the alert, toast, dialog or started activity that
 * follows, and check both the pay screen's text and the stub server's order and wallet JSON.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.ui.shopping.CouponListActivity;
import cn.com.dalvotix.ui.shopping.ModifyTakeTimeActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderSubmitSuccessActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** O1, O3: a new order paid by UnionPay: the paid summary with the coupon it earned, then My orders or home. */
	@Test
	public void payByUnionPay() {
		// Pay method "100" is the UnionPay route in this test.
		OrderSubmitSuccessActivity paying = placeOrder(Screens.checkOut(), "100");
		paying.findViewById(R.id.pay_button).performClick();
		// The helper finishes the UnionPay flow with a success result, which then raises the alert
		// below.
		Screens.unionPay(paying, "success", host.server);
		press(answered("支付成功!"), DialogInterface.BUTTON_POSITIVE);
		OrderPaySuccessActivity paid = Screens.started(paying, OrderPaySuccessActivity.class);
		// The earned-coupon alert is closed with its neutral button, leaving the paid summary in
		// front.
		press(answered("恭喜您获得一张满80减8元优惠券，可在我的优惠券中查看"), DialogInterface.BUTTON_NEUTRAL);
		// 104.60 is the full order amount, with no coupon taken off.
		assertEquals("￥104.60", text(paid, R.id.text_view_for_pay_money));
		assertEquals("自提门店：鼓楼五四路店", text(paid, R.id.text_view_for_lm_title));
		// The newest order in the account is this one; state "50" and pay status "1" mark it as
		// paid.
		assertEquals("50", newest().get("total_state").getAsString());
		assertEquals("1", newest().get("pay_status").getAsString());
		paid.findViewById(R.id.button_for_order_list).performClick();
		assertEquals(MyOrderActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		paid.getLeftButton().performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}

	/** O1: the wallet takes the pay password: a wrong one offers retry and "forgot"; the right one pays from the balance. */
	@Test
	public void payByWalletPassword() {
		// Pay method "250" is the wallet, which asks for the pay password.
		OrderSubmitSuccessActivity paying = placeOrder(Screens.checkOut(), "250");
		paying.findViewById(R.id.pay_button).performClick();
		// A wrong password shows the prompt view in the keypad dialog.
		typePassword("000000", R.id.tv_prompt);
		assertEquals("支付密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt)).getText().toString());
		// Retry reopens the keypad; a second wrong password brings up a dialog that offers the
		// forgot-password link.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
		typePassword("111111", R.id.tv_forget).findViewById(R.id.tv_forget).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(paying).getNextStartedActivity().getComponent().getClassName());

		paying.findViewById(R.id.pay_button).performClick();
		// The keypad opens again on a fresh pay press, so the test waits for its edit field before
		// typing.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("123456");
		// Paying from the wallet ends by starting the paid screen; the wait ends as soon as that
		// intent is queued.
		Screens.waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderPaySuccessActivity.class.getName(), shadowOf(paying).getNextStartedActivity().getComponent().getClassName());
		// The remaining balance is checked in the server JSON; 95.40 + 104.60 = 200.00.
		assertEquals("95.40", account().getAsJsonObject("wallet").get("balance").getAsString());
	}

	/** O2: I change the pay method before paying; a coupon that the new method does not take is dropped, and the wallet asks for the new amount. */
	@Test
	public void changePayMethod() {
		ConfirmOrderActivity confirm = Screens.checkOut();
		confirm.findViewById(R.id.linear_layout_for_select_coupon).performClick();
		CouponListActivity coupons = Screens.started(confirm, CouponListActivity.class);
		// Row 2 of the coupon list is chosen, which takes 5.00 off: 104.60 becomes the 99.60
		// checked below.
		Screens.row(coupons.findViewById(R.id.coupon_listview), 2).performClick();
		// Hands the coupon list's result back to the checkout screen, as returning from it would.
		Screens.answer(confirm, coupons);
		OrderSubmitSuccessActivity paying = placeOrder(confirm, "100");
		assertEquals("￥99.60", text(paying, R.id.text_view_for_pay_money));

		paying.findViewById(R.id.tv_modify).performClick();
		PayMethodListActivity methods = Screens.started(paying, PayMethodListActivity.class);
		ListView list = methods.findViewById(R.id.list_view_for_pay_method);
		Screens.waitFor(() -> list.getCount() == 3);
		// Position 2 is the wallet; picking it re-prices the order.
		list.performItemClick(null, 2, 2);
		Screens.answer(paying, methods);
		// The wallet does not take the coupon, so the amount returns to 104.60 and a toast says
		// the coupon was dropped.
		Screens.waitFor(() -> "￥104.60".equals(text(paying, R.id.text_view_for_pay_money)));
		assertEquals("优惠券不适用于钱包支付，已取消使用", ShadowToast.getTextOfLatestToast());
		assertEquals("支付方式：钱包支付", text(paying, R.id.tv_pay_method));
		// The switch is also saved on the server order, not only shown on screen.
		assertEquals("250", newest().get("pay_method").getAsString());
		paying.findViewById(R.id.pay_button).performClick();
		// The keypad dialog must exist and show the amount before its text is read.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount) != null);
		assertEquals("￥104.60", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount)).getText().toString());
	}

	/** O1, O5, O9: paying an unpaid order whose pick-up time has passed is refused; a new pick-up time lets it go to UnionPay. */
	@Test
	public void pickUpTimeRefused() {
		// Order 9001 is unpaid and its pick-up time has passed, so paying it is refused.
		OrderSubmitSuccessActivity paying = payFromList("2015060109009001");
		assertEquals("自提时间：2015-06-01 18:00", text(paying, R.id.text_view_for_lm_time_title));
		paying.findViewById(R.id.pay_button).performClick();
		// The positive button leads to the pick-up time screen.
		press(answered("您选择的自提时间已过，请修改自提时间"), DialogInterface.BUTTON_POSITIVE);
		ModifyTakeTimeActivity time = Screens.started(paying, ModifyTakeTimeActivity.class);
		time.findViewById(R.id.confirm_button).performClick();
		// Confirming with no time chosen is refused with a toast.
		assertEquals("请选择自提时间", ShadowToast.getTextOfLatestToast());
		// The tap is repeated inside the wait until the date picker window shows.
		Screens.waitFor(() -> {
			time.findViewById(R.id.text_view_for_take_time).performClick();
			return Screens.lastWindow().findViewById(R.id.ll_date) != null;
		});
		LinearLayout dates = Screens.lastWindow().findViewById(R.id.ll_date);
		View last = null;
		// Keeps the last date that has a click listener, skipping entries that cannot be picked.
		for (int i = 0; i < dates.getChildCount(); i++) {
			last = dates.getChildAt(i).hasOnClickListeners() ? dates.getChildAt(i) : last;
		}
		last.performClick();
		GridView slots = Screens.lastWindow().findViewById(R.id.gv);
		// The last time slot of that date is tapped; it is the 22:00 slot checked below.
		slots.getAdapter().getView(slots.getAdapter().getCount() - 1, null, slots).findViewById(R.id.tv).performClick();
		time.findViewById(R.id.confirm_button).performClick();
		Screens.waitFor(time::isFinishing);
		assertEquals("自提时间修改成功", ShadowToast.getTextOfLatestToast());
		Screens.answer(paying, time);
		// The pattern allows an optional closing parenthesis after the day, so the check does not
		// depend on the date wording.
		assertTrue(text(paying, R.id.text_view_for_lm_time_title).matches("自提时间：.*\\d+月\\d+日\\)? 22:00"));
		assertTrue(order("9001").get("pick_up_time").getAsString().endsWith(" 22:00"));

		paying.findViewById(R.id.pay_button).performClick();
		// This time the UnionPay result is a cancel, so the order stays unpaid with pay status
		// "0".
		Screens.unionPay(paying, "cancel", host.server);
		answered("用户取消了支付!");
		assertEquals("0", order("9001").get("pay_status").getAsString());
	}

	/** O1, O6: paying a delivery order whose slot has passed is refused; a new method and slot re-price it, and Alipay is then asked (it answers unpaid). */
	@Test
	public void deliverySlotRefused() {
		// Order 9002 is a delivery order whose slot has passed.
		OrderSubmitSuccessActivity paying = payFromList("2015060110009002");
		paying.findViewById(R.id.pay_button).performClick();
		press(answered("您选择的送货时间已过，请修改送货方式和时间"), DialogInterface.BUTTON_POSITIVE);
		ExpressListActivity express = Screens.started(paying, ExpressListActivity.class);
		ListView methods = express.findViewById(R.id.list_view_for_express);
		Screens.waitFor(() -> methods.getCount() == 3);
		// Row 1 chooses a new delivery method, then the helper picks a slot for tomorrow.
		methods.performItemClick(null, 1, 1);
		Screens.chooseTomorrowSlot(express);
		// The confirm button tapped is the one inside row 2 of the list.
		Screens.row(methods, 2).findViewById(R.id.confirm_button).performClick();
		Screens.waitFor(express::isFinishing);
		assertEquals("配送方式修改成功", ShadowToast.getTextOfLatestToast());
		Screens.answer(paying, express);
		// The new delivery method re-prices the order to 48.60.
		Screens.waitFor(() -> "￥48.60".equals(text(paying, R.id.text_view_for_pay_money)));
		assertEquals("送货方式：极速达", text(paying, R.id.text_view_for_lm_title));
		assertEquals("明天 2小时内送达", order("9002").get("lm_time_title").getAsString());

		paying.findViewById(R.id.pay_button).performClick();
		// The Alipay answer here is unpaid, so the alert says the payment was cancelled and pay
		// status stays "0".
		answered("支付取消");
		assertEquals("0", order("9002").get("pay_status").getAsString());
	}

	/** Chooses the first store and the pay method on the order confirmation and submits: the pay screen that opens. */
	private static OrderSubmitSuccessActivity placeOrder(ConfirmOrderActivity confirm, String payMethod) {
		// The first store is picked before the pay method.
		Screens.chooseStore(confirm, 0);
		confirm.findViewById(R.id.linear_layout_for_select_pay_method).performClick();
		Screens.choosePayMethod(confirm, payMethod);
		// The intent that submitting yields is what builds the pay screen.
		return Robolectric.buildActivity(OrderSubmitSuccessActivity.class, Screens.submit(confirm)).setup().get();
	}

	/** Presses Pay on an unpaid order of my orders: the pay screen that the order's details open. */
	private static OrderSubmitSuccessActivity payFromList(String orderNo) {
		// Presses the pay button of the matching row on the unpaid tab and builds the screen that
		// press starts.
		return Screens.fromOrderRow(Screens.myOrders(R.id.radio_button_for_to_pay_order), orderNo, R.id.pay_button, OrderSubmitSuccessActivity.class);
	}

	/** Types the pay password on the keypad that shows; gives the dialog that then shows the view. */
	private static Dialog typePassword(String password, int shown) {
		// Waits for the keypad's edit field in the newest dialog before typing.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText(password);
		// Waits until the newest dialog holds the given view, and returns that dialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(shown) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the alert, whose listener runs on the main looper. */
	private static void press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		// Idling runs the posted work of the listener before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alert that answers, once it shows the message. */
	private static AlertDialog answered(String message) {
		// String.valueOf turns a missing message into "null", so the wait simply goes on instead
		// of throwing.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private JsonObject account() {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
	}

	private JsonObject newest() {
		JsonArray orders = account().getAsJsonArray("orders");
		// The newest order is taken as the last entry of the account's orders; an empty array
		// would throw here.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	private JsonObject order(String id) {
		return StubServer.find(account().getAsJsonArray("orders"), "id", id);
	}

	private static String text(Activity screen, int id) {
		// Reads a text view's current text as a string.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
