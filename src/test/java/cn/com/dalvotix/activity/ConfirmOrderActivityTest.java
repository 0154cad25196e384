/*
 * Drives order confirmation from checkout to submission. Screens.checkOut opens
 * ConfirmOrderActivity on the cart's ticked lines. Each sub-screen is built from the intent the
 * confirm screen started, and its answer goes back through Screens.answer or receiveResult. After
 * submission the tests read the OrderSubmitInfo handed to the pay screen and the order, cart and
 * stock the host holds for account 1001. All totals derive from 104.60 for the two cart lines:
 * plus 15.00 delivery gives 119.60, and less a 5.00 coupon gives 99.60.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.OrderSubmitInfo;
import cn.com.dalvotix.ui.shopping.CouponListActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C5, C10, C17: pick-up: a store from the list, the earliest pick-up time, the wallet from the pay methods and a remark make an order of the ticked cart lines, which opens the pay screen and stays with my orders. */
	@Test
	public void pickUpOrder() {
		// Pick-up is the mode after checkout, as the store check in submitChecks shows; here the
		// store at index 0 is chosen.
		ConfirmOrderActivity confirm = Screens.checkOut();
		Screens.chooseStore(confirm, 0);
		assertEquals("鼓楼五四路店", text(confirm, R.id.tv_store));
		// The earliest pick-up time is filled in without a choice, labelled today or tomorrow with
		// the month, the day and HH:mm.
		assertTrue(text(confirm, R.id.tv_take_time).matches("(今天|明天)\\(\\d+月\\d+日\\) \\d\\d:\\d\\d"));

		confirm.findViewById(R.id.linear_layout_for_select_pay_method).performClick();
		PayMethodListActivity methods = Screens.started(confirm, PayMethodListActivity.class);
		ListView methodList = methods.findViewById(R.id.list_view_for_pay_method);
		Screens.waitFor(() -> methodList.getCount() == 3);
		// The three methods have loaded, and the third one (position 2) is the wallet.
		methodList.performItemClick(null, 2, 2);
		Screens.answer(confirm, methods);
		assertEquals("钱包支付", text(confirm, R.id.text_view_for_pay_method));
		((EditText) confirm.findViewById(R.id.edit_text_for_remark)).setText("请放在门口");

		Intent pay = Screens.submit(confirm);
		OrderSubmitInfo info = (OrderSubmitInfo) pay.getSerializableExtra("OrderSubmitInfo");
		// The pick-up order carries delivery id 1, while the home-delivery order below carries 2.
		assertEquals("1", info.getDelivery_id());
		assertEquals("鼓楼五四路店", info.getBu_name());
		assertEquals("104.60", info.getTotal_amount());
		// The pay-method code sent for the wallet entry picked above.
		assertEquals("250", info.getPay_method());
		// The new order is the last one appended to the account's orders.
		JsonObject order = orders().get(orders().size() - 1).getAsJsonObject();
		assertEquals(info.getOrder_list_no(), order.get("order_list_no").getAsString());
		assertEquals("请放在门口", order.get("remark").getAsString());
		// Both ticked cart lines go into the order, and the cart is then empty.
		assertEquals(2, order.getAsJsonArray("goods").size());
		assertEquals(0, account().getAsJsonArray("cart").size());
		// The pay screen is built from the same intent and must show the new order number.
		OrderSubmitSuccessActivity paying = Robolectric.buildActivity(OrderSubmitSuccessActivity.class, pay).setup().get();
		assertTrue(text(paying, R.id.text_view_for_order_number).contains(info.getOrder_list_no()));
	}

	/**
	 * C5, C7, C8, C11: home delivery: a method and tomorrow's slot, with no call first, re-price the order; an address
	 * out of the goods' city is refused with a way back to the cart; another address, a company invoice and a remark
	 * make the order.
	 */
	@Test
	public void deliveryOrder() {
		// Adds a second address, A9, for user 1001; the default address is refused at submission,
		// and A9 is then picked and accepted.
		host.server.data.getAsJsonObject("addresses").getAsJsonArray("1001").add(JsonParser.parseString("{\"id\": \"A9\", \"firstName\": \"李四\","
				+ " \"cellphone\": \"13900000009\", \"streetname\": \"东街街道\", \"streetcode\": \"35010201\", \"address_detail\": \"八一七北路1号\","
				+ " \"region\": {\"name\": \"福建省\", \"isocode\": \"350000\"}, \"cityData\": {\"cityName\": \"福州市\", \"code\": \"350100\"},"
				+ " \"cityDistrictData\": {\"name\": \"鼓楼区\", \"code\": \"350102\"}}"));
		ConfirmOrderActivity confirm = Screens.checkOut();
		((ViewGroup) confirm.findViewById(R.id.linear_layout_for_delivery_mode)).getChildAt(1).performClick();
		// Child 1 of the mode group, clicked just above, switched the order to home delivery.
		confirm.findViewById(R.id.linear_layout_for_select_express).performClick();
		ExpressListActivity express = Screens.started(confirm, ExpressListActivity.class);
		ListView methods = express.findViewById(R.id.list_view_for_express);
		Screens.waitFor(() -> methods.getCount() == 3);
		// Row 2 is the footer with the confirm button and the call-first choice; the method rows
		// come before it.
		View footer = Screens.row(methods, 2);
		footer.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选择送货方式", ShadowToast.getTextOfLatestToast());
		// The confirm button checks its inputs in order: first the method, then, after one is
		// picked here, the time.
		methods.performItemClick(null, 1, 1);
		footer.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选择送货时间", ShadowToast.getTextOfLatestToast());
		Screens.chooseTomorrowSlot(express);
		// Choosing no for a call before delivery is later stored as is_tel 0 on the order.
		footer.findViewById(R.id.no_textview).performClick();
		footer.findViewById(R.id.confirm_button).performClick();
		Screens.answer(confirm, express);
		// The total is re-priced by the host after the method comes back: 104.60 + 15.00 = 119.60.
		Screens.waitFor(() -> "￥119.60".equals(text(confirm, R.id.text_view_for_total_amount)));
		assertEquals("+￥15.00", text(confirm, R.id.text_view_for_logistics_amount));
		assertEquals("极速达", text(confirm, R.id.text_view_for_express_name));
		assertTrue(text(confirm, R.id.text_view_for_express_time).matches("送货时间：明天\\(\\d+月\\d+日\\) 2小时内送达"));
		assertEquals("是否送货前电话确认：否", text(confirm, R.id.text_view_for_express_phone));
		// The default address is still selected at this point, and it is the one refused below.
		assertEquals("福建省厦门市思明区中山路步行街", text(confirm, R.id.text_view_for_receiver_address));

		// Turns the invoice on; the receipt-type popup then offers the company option, and a title
		// is typed for it.
		confirm.findViewById(R.id.text_view_for_yes).performClick();
		confirm.findViewById(R.id.text_view_for_receipt_type).performClick();
		Screens.lastWindow().findViewById(R.id.company_textview).performClick();
		((EditText) confirm.findViewById(R.id.edit_text_for_receipt_content)).setText("福州某某公司");
		confirm.findViewById(R.id.linear_layout_for_select_pay_method).performClick();
		Screens.choosePayMethod(confirm, "100");
		confirm.findViewById(R.id.order_submit).performClick();
		// The refusal arrives from the host after submit, so the test waits for a dialog that
		// holds the error text view.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_for_errormessage) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("收货地址不在订单商品的配送范围内，请返回购物车重新选购", ((TextView) refused.findViewById(R.id.text_for_errormessage)).getText());
		// Returning to the cart starts the cart screen; cancel then closes the dialog and leaves
		// the order open on the confirm screen.
		refused.findViewById(R.id.return_shoppingcart).performClick();
		assertEquals(ShoppingCartHaveDataActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		refused.findViewById(R.id.cancel).performClick();

		confirm.findViewById(R.id.linear_layout_for_address).performClick();
		SelectAddressActivity addresses = Screens.started(confirm, SelectAddressActivity.class);
		ListView list = addresses.findViewById(R.id.address_listview);
		// The list holds the default address and A9.
		Screens.waitFor(() -> list.getCount() == 2);
		// Tapping row 1's image picks A9 and ends the address screen with it.
		Screens.row(list, 1).findViewById(R.id.imageview).performClick();
		Screens.answer(confirm, addresses);
		assertEquals("福建省福州市鼓楼区东街街道", text(confirm, R.id.text_view_for_receiver_address));
		// Resubmits with A9 and the same fee, so the total is still 119.60.
		OrderSubmitInfo info = (OrderSubmitInfo) Screens.submit(confirm).getSerializableExtra("OrderSubmitInfo");
		assertEquals("2", info.getDelivery_id());
		assertEquals("119.60", info.getTotal_amount());
		JsonObject order = orders().get(orders().size() - 1).getAsJsonObject();
		assertEquals("A9", order.get("order_address_id").getAsString());
		assertEquals("0", order.get("is_tel").getAsString());
		assertEquals("福州某某公司", order.get("receipt_title").getAsString());
	}

	/** C5: bought now from a goods list, the order holds just that item, and the cart stays as it was. */
	@Test
	public void buyNowOrder() {
		// Buy-now skips Screens.checkOut, so login is done here, and the goods id and count come
		// in the intent instead of the cart.
		Screens.logIn();
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
				new Intent().putExtra("goods_id", "G1004").putExtra("total", "2")).setup().get();
		Screens.chooseStore(confirm, 1);
		confirm.findViewById(R.id.linear_layout_for_select_pay_method).performClick();
		Screens.choosePayMethod(confirm, "200");
		// Waits until a pick-up time with a colon has loaded, since submission needs it.
		Screens.waitFor(() -> text(confirm, R.id.tv_take_time).contains(":"));
		OrderSubmitInfo info = (OrderSubmitInfo) Screens.submit(confirm).getSerializableExtra("OrderSubmitInfo");
		// Two units of G1004 and no delivery fee.
		assertEquals("71.80", info.getTotal_amount());
		assertEquals("G1004", orders().get(orders().size() - 1).getAsJsonObject().getAsJsonArray("goods").get(0).getAsJsonObject().get("bu_goods_id").getAsString());
		// The cart's two lines are untouched by a buy-now order.
		assertEquals(2, account().getAsJsonArray("cart").size());
		// Reads the goods stock the host records after this two-unit order.
		assertEquals(18, StubServer.find(host.server.data.getAsJsonArray("goods"), "id", "G1004").get("stock").getAsInt());
	}

	/** C5: pick-up needs a store and a pay method; delivery needs a method, a new address when I have none, and a company invoice's title. */
	@Test
	public void submitChecks() {
		// An empty address list for user 1001 leaves delivery with no default address.
		host.server.data.getAsJsonObject("addresses").add("1001", new JsonArray());
		ConfirmOrderActivity confirm = Screens.checkOut();
		// Each submit stops at the first missing input: the store first, then the pay method.
		confirm.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
		Screens.chooseStore(confirm, 1);
		confirm.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		((ViewGroup) confirm.findViewById(R.id.linear_layout_for_delivery_mode)).getChildAt(1).performClick();
		// Home delivery was chosen just above, so its own checks now apply, starting with the
		// method.
		confirm.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择送货方式", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.linear_layout_for_select_express).performClick();
		// Instead of driving ExpressListActivity, the result it would return is fed in directly:
		// method L1, time T2, is_tel 1; the re-priced fee for this method is 0.00.
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lm_id", "L1").putExtra("lm_title", "普通配送").putExtra("lm_time_id", "T2").putExtra("is_tel", "1"));
		Screens.waitFor(() -> "+￥0.00".equals(text(confirm, R.id.text_view_for_logistics_amount)));
		confirm.findViewById(R.id.order_submit).performClick();
		// With no address, submit asks for a new one, and the address row opens
		// AddAddressActivity.
		assertEquals("请新建收货地址", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.linear_layout_for_address).performClick();
		assertEquals(AddAddressActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		confirm.findViewById(R.id.linear_layout_for_address).performClick();
		// The second click's intent is answered as if address A2 had been added, which fills the
		// empty address.
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("true_name", "李四").putExtra("address_id", "A2"));
		confirm.findViewById(R.id.text_view_for_yes).performClick();
		confirm.findViewById(R.id.text_view_for_receipt_type).performClick();
		Screens.lastWindow().findViewById(R.id.company_textview).performClick();
		confirm.findViewById(R.id.order_submit).performClick();
		// A company invoice with an empty title is refused.
		assertEquals("请输入发票内容", ShadowToast.getTextOfLatestToast());
	}

	/** C6: the order's goods with their counts and prices; for delivery also its count, weight and fee. */
	@Test
	public void orderGoods() {
		ConfirmOrderActivity confirm = Screens.checkOut();
		confirm.findViewById(R.id.linear_layout_for_check_goods).performClick();
		GoodsListActivity goods = Screens.started(confirm, GoodsListActivity.class);
		ListView list = goods.findViewById(R.id.orders_goods_listview);
		Screens.waitFor(() -> list.getCount() == 2);
		// The first line's count is 2.
		assertEquals("x2", ((TextView) Screens.row(list, 0).findViewById(R.id.goods_total_tv)).getText());
		assertEquals("￥12.80", ((TextView) Screens.row(list, 1).findViewById(R.id.goods_discount_price_tv)).getText());

		((ViewGroup) confirm.findViewById(R.id.linear_layout_for_delivery_mode)).getChildAt(1).performClick();
		// Switching mode may have recorded intents, so they are cleared and Screens.started finds
		// the one from the next click.
		shadowOf(confirm).clearNextStartedActivities();
		// Delivery mode shows its own goods row, with a different id from the pick-up one.
		confirm.findViewById(R.id.linearlayout_for_check_goods).performClick();
		GoodsListActivity delivered = Screens.started(confirm, GoodsListActivity.class);
		// Three items: 2 from the first line plus 1 from the second.
		assertEquals("共3个商品", text(delivered, R.id.textview_for_goods_num));
		assertEquals("重量总计7.4kg", text(delivered, R.id.textview_for_goods_weight));
	}

	/** C16: the coupons that fit the order: choosing one re-prices it; a pay method that the coupon does not take drops it. */
	@Test
	public void couponForOrder() {
		ConfirmOrderActivity confirm = Screens.checkOut();
		// The coupon count appears only after the host answers.
		Screens.waitFor(() -> "有2张优惠券可用".equals(text(confirm, R.id.text_view_for_coupon_info)));
		confirm.findViewById(R.id.linear_layout_for_select_coupon).performClick();
		CouponListActivity coupons = Screens.started(confirm, CouponListActivity.class);
		ListView list = coupons.findViewById(R.id.coupon_listview);
		// Three rows for two usable coupons; the row at index 2 is chosen.
		assertEquals(3, list.getCount());
		Screens.row(list, 2).performClick();
		Screens.answer(confirm, coupons);
		// 104.60 less the 5.00 coupon gives 99.60.
		Screens.waitFor(() -> "￥99.60".equals(text(confirm, R.id.text_view_for_total_amount)));
		assertEquals("-￥5.00", text(confirm, R.id.text_view_for_coupon_amount));
		assertEquals("银联支付立减5元", text(confirm, R.id.text_view_for_coupon_info));

		confirm.findViewById(R.id.linear_layout_for_select_pay_method).performClick();
		Screens.choosePayMethod(confirm, "200");
		// The chosen coupon does not accept pay method 200, so it is dropped with a toast and the
		// total goes back to 104.60.
		assertEquals("优惠券不可用，请重新选择", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> "￥104.60".equals(text(confirm, R.id.text_view_for_total_amount)));
	}

	/**
	 * Reads account 1001 from the host data on each call, so assertions see what the submission
	 * wrote.
	 */
	private JsonObject account() {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
	}

	/**
	 * The account's orders, with the newest order appended last.
	 */
	private JsonArray orders() {
		return account().getAsJsonArray("orders");
	}

	/**
	 * Text of a TextView on a screen, by its id.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
