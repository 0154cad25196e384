/*
 * Replacement server, part of StubServer: paying and keeping the orders that CartRoutes' submit makes (the account's
 * "orders"; seeded ones come from seed "orders", by userid). An unpaid order is paid through the payment gateway
 * (WalletRoutes' payments, paid on the gateway's notice) or from the wallet with the pay password; a pick-up time
 * (status 2) or delivery slot (status 3) that has passed is refused at payment until the order is changed. Its pay
 * method may change before paying (a coupon that does not take the new method is dropped). Orders are listed by
 * state with the number of received orders still to review, cancelled, given as a gift, and their goods reviewed
 * (reviews join the goods' "comments"; star words in "goodsStars"). An in-store (PDA) order takes a coupon before it
 * is paid; a paid order over the "paidCoupon" level earns that coupon. Also the user's coupons, usable and history.
 * States: pay_status "0" unpaid, "1" paid; total_state "25" to pay, "50" paid and to collect or receive, "100"
 * received, "10" closed (cancelled); is_handsel "1" once given.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;
import stubserver.StubServer.Refused;

class OrderRoutes {
	private final StubServer server;
	private final JsonObject data;

	OrderRoutes(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		// A tab's orders, newest first: all (type 0) or those in one state.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_ORDER_LIST, (call, account) -> {
			List<JsonObject> listed = new ArrayList<JsonObject>();
			int toReview = 0;
			for (JsonElement element : orders(account)) {
				JsonObject order = element.getAsJsonObject();
				String state = text(order, "total_state");
				if (call.get("type").equals("0") || call.get("type").equals(state)) {
					listed.add(order);
				}
				if (state.equals("100") && StubServer.find(reviewItems(account, order), "comment_status", "1") != null) {
					toReview++;
				}
			}
			listed.sort(Comparator.comparing((JsonObject order) -> text(order, "create_date")).reversed());
			Map<String, Object> page = BrowseRoutes.page(listed, call);
			Map<String, Object> list = new LinkedHashMap<String, Object>();
			list.put("order", page.get("data"));
			list.put("stay_comment_order", String.valueOf(toReview));
			page.put("data", list);
			return page;
		});
		// Cancelling gives back the coupon and the stock that the order took.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_CANCEL, (call, account) -> {
			JsonObject order = unpaid(account, "id", call.get("order_list_id"));
			setState(order, "10", "已关闭");
			JsonObject coupon = StubServer.find(CartRoutes.coupons(account), "id", text(order, "coupon_id"));
			if (coupon != null) {
				coupon.addProperty("status", "0");
			}
			for (JsonElement item : order.getAsJsonArray("goods")) {
				JsonObject goods = StubServer.find(data.getAsJsonArray("goods"), "id", text(item.getAsJsonObject(), "bu_goods_id"));
				goods.addProperty("stock", goods.get("stock").getAsInt() + item.getAsJsonObject().get("goods_num").getAsInt());
			}
			return StubServer.message("订单已取消");
		});
		server.onUser(TaskMethod.API_NO_V2_ORDERS_ORDER_INFO, (call, account) -> StubServer.ok(List.of(order(account, "id", call.get("order_list_id")))));
		server.onUser(TaskMethod.API_NO_V2_ORDERS_PDA_INFO, (call, account) -> StubServer.ok(pdaInfo(account, unpaid(account, "order_list_no", call.get("order_list_no")))));
		// An in-store order re-priced with the coupon chosen (coupon_id), or with none.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_SCAN_CODE, (call, account) -> {
			JsonObject order = unpaid(account, "order_list_no", call.get("order_list_no"));
			BigDecimal goods = new BigDecimal(text(order, "goods_amount"));
			BigDecimal off = BigDecimal.ZERO;
			if (!call.get("coupon_id").isEmpty()) {
				JsonObject coupon = StubServer.find(CartRoutes.coupons(account, goods, ""), "id", call.get("coupon_id"));
				if (coupon == null) {
					throw new Refused(0, "该优惠券不适用于本订单");
				}
				off = new BigDecimal(text(coupon, "amount")).min(goods);
			}
			order.addProperty("coupon_id", call.get("coupon_id"));
			order.addProperty("coupon_amount", CartRoutes.money(off));
			order.addProperty("total_amount", CartRoutes.money(goods.subtract(off)));
			return StubServer.ok(pdaInfo(account, order));
		});
		// Paying by the gateway (UnionPay, Alipay) or choosing the wallet, and the wallet's payment with the pay
		// password (pay_pwd) share this path.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_PAY, (call, account) -> {
			if (call.params.containsKey("pay_pwd")) {
				return null;
			}
			JsonObject order = unpaid(account, "id", call.get("order_list_id"));
			checkTimes(order);
			JsonObject method = setPayMethod(order, call.get("pay_method"));
			if (text(method, "id").equals("250")) {
				if (!account.has("wallet")) {
					throw new Refused(0, "请先开通钱包");
				}
				return StubServer.ok(CartRoutes.copy(order, "pay_method", "total_amount"));
			}
			JsonObject payment = new JsonObject();
			payment.addProperty("kind", "order");
			payment.add("order_list_id", order.get("id"));
			payment.add("amount", order.get("total_amount"));
			return WalletRoutes.pay(server, call, account, payment);
		});
		server.onUser(TaskMethod.API_NO_V2_ORDERS_PAY, (call, account) -> {
			if (!call.params.containsKey("pay_pwd")) {
				return null;
			}
			JsonObject order = unpaid(account, "id", call.get("order_list_id"));
			if (!WalletRoutes.checkPayPassword(account, call.get("pay_pwd"))) {
				throw new Refused(4, "支付密码错误");
			}
			if (!WalletRoutes.debit(account, text(order, "total_amount"), "订单支付")) {
				throw new Refused(0, "钱包余额不足");
			}
			setPayMethod(order, "250");
			paid(data, account, text(order, "id"));
			return StubServer.message("支付成功");
		});
		server.onUser(TaskMethod.API_NO_V2_ORDERS_RESET_ORDER_PAY, (call, account) -> {
			JsonObject order = unpaid(account, "order_list_no", call.get("order_list_no"));
			JsonObject method = setPayMethod(order, call.get("pay_method"));
			JsonObject reset = new JsonObject();
			reset.addProperty("msg", "支付方式已改为" + text(method, "name"));
			JsonObject coupon = StubServer.find(CartRoutes.coupons(account), "id", text(order, "coupon_id"));
			String type = text(coupon, "coupon_type");
			if (coupon != null && !type.equals("0") && !type.equals(text(method, "id"))) {
				coupon.addProperty("status", "0");
				BigDecimal total = new BigDecimal(text(order, "total_amount")).add(new BigDecimal(text(order, "coupon_amount")));
				order.addProperty("total_amount", CartRoutes.money(total));
				order.addProperty("coupon_amount", "0.00");
				order.addProperty("coupon_id", "");
				reset.addProperty("msg", "优惠券不适用于" + text(method, "name") + "，已取消使用");
			}
			reset.add("total_amount", order.get("total_amount"));
			return StubServer.ok(reset);
		});
		server.onUser(TaskMethod.API_NO_V1_ORDERS_PAY_SUCC, (call, account) -> {
			JsonObject order = order(account, "id", call.get("order_list_id"));
			if (!text(order, "pay_status").equals("1")) {
				throw new Refused(0, "订单尚未支付");
			}
			return StubServer.ok(order);
		});
		// A new pick-up time (unix seconds) within the opening hours of the coming days.
		server.onUser(TaskMethod.API_NO_V1_ORDER_ORDER_UPDATE, (call, account) -> {
			JsonObject order = unpaid(account, "id", call.get("order_list_id"));
			if (!text(order, "delivery_id").equals("1")) {
				throw new Refused(0, "该订单不是自提订单");
			}
			order.addProperty("pick_up_time", CartRoutes.pickUpTime(data, call.get("pick_up_time")));
			order.addProperty("time", call.get("pick_up_time"));
			return StubServer.message("自提时间修改成功");
		});
		// A new delivery method and slot, re-pricing the delivery fee.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_DELIVERY_UPDATE, (call, account) -> {
			JsonObject order = unpaid(account, "id", call.get("order_list_id"));
			BigDecimal goods = new BigDecimal(text(order, "goods_amount"));
			BigDecimal fee = CartRoutes.fee(data, call.get("lm_id"), goods);
			JsonObject lm = StubServer.find(data.getAsJsonArray("expressMethods"), "id", call.get("lm_id"));
			String slot = CartRoutes.slotTitle(lm, call.get("lm_time_id"));
			if (!text(order, "delivery_id").equals("2") || slot == null) {
				throw new Refused(0, slot == null ? "所选送货时间已过，请重新选择" : "该订单不是送货订单");
			}
			order.add("lm_id", lm.get("id"));
			order.add("lm_title", lm.get("title"));
			order.addProperty("lm_time_id", call.get("lm_time_id"));
			order.addProperty("lm_time_title", slot);
			order.addProperty("is_tel", call.get("is_tel"));
			order.addProperty("logistics_amount", CartRoutes.money(fee));
			order.addProperty("total_amount", CartRoutes.money(goods.add(fee).subtract(new BigDecimal(text(order, "coupon_amount")))));
			return StubServer.message("配送方式修改成功");
		});
		// The gift text that the user sends a friend by SMS, and the order marked given once it is sent.
		server.onUser(TaskMethod.API_NO_V2_ORDER_DONATION, (call, account) -> {
			JsonObject order = giftable(account, "order_list_no", call.get("order_list_no"));
			JsonObject gift = new JsonObject();
			gift.addProperty("info", "送你一份心意：我在" + text(order, "bu_name") + "为你买好了商品，请凭订单号" + text(order, "order_list_no") + "到"
					+ text(order, "address") + "提货。");
			gift.add("order_list_id", order.get("id"));
			return StubServer.ok(List.of(gift));
		});
		server.onUser(TaskMethod.API_NO_V2_ORDER_DONATION_STATUS, (call, account) -> {
			giftable(account, "id", call.get("order_list_id")).addProperty("is_handsel", "1");
			return StubServer.message("赠送成功");
		});
		server.onUser(TaskMethod.API_NO_V3_ODERS_GOODSLIST, (call, account) -> BrowseRoutes.page(reviewItems(account, received(account, call.get("order_list_id"))), call));
		server.on(TaskMethod.API_NO_V3_GOODS_STAR_LIST, call -> StubServer.ok(data.get("goodsStars")));
		server.onUser(TaskMethod.API_NO_V3_ENALUTE_COMMIT, (call, account) -> {
			JsonObject order = received(account, call.get("order_list_id"));
			JsonObject item = StubServer.find(reviewItems(account, order), "bu_goods_id", call.get("bu_goods_id"));
			String text = call.get("comment").trim();
			int star = call.get("goods_star").matches("[1-9]") ? Integer.parseInt(call.get("goods_star")) : 0;
			if (item == null || text(item, "comment_status").equals("2")) {
				throw new Refused(0, item == null ? "订单中没有该商品" : "该商品已评价");
			}
			if (text.isEmpty() || text.length() > 140) {
				throw new Refused(0, text.isEmpty() ? "请输入评论内容" : "评论内容不能超过140字");
			}
			if (star < 1 || star > data.getAsJsonArray("goodsStars").size()) {
				throw new Refused(0, "请选择评分");
			}
			JsonObject comment = BrowseRoutes.comment(data, account, "bu_goods_id", call);
			comment.addProperty("goods_star", String.valueOf(star));
			comment.add("order_list_id", order.get("id"));
			comment.add("userid", account.get("userid"));
			return StubServer.message("评论成功");
		});
		server.onUser(TaskMethod.API_NO_V3_EVALUTE_INFO, (call, account) -> {
			JsonObject review = review(account, received(account, call.get("order_list_id")), call.get("bu_goods_id"));
			if (review == null) {
				throw new Refused(0, "该商品尚未评价");
			}
			return StubServer.ok(List.of(review));
		});
		// The user's coupons: unused and unexpired (can_use), or used and expired (history).
		server.onUser(TaskMethod.API_NO_V2_COUPON_LIST, (call, account) -> {
			String today = CartRoutes.format("yyyy-MM-dd", new Date());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement element : CartRoutes.coupons(account)) {
				JsonObject coupon = element.getAsJsonObject();
				boolean usable = text(coupon, "status").equals("0") && text(coupon, "end_time").compareTo(today) >= 0;
				if (usable == call.get("type").equals("can_use")) {
					list.add(coupon);
				}
			}
			return BrowseRoutes.page(list, call);
		});
	}

	/**
	 * Marks the account's order paid (on the gateway's notice or a wallet payment) and its coupon used; an order over
	 * the "paidCoupon" level earns that coupon, which its coupon_prompt tells.
	 */
	static void paid(JsonObject data, JsonObject account, String orderId) {
		JsonObject order = StubServer.find(orders(account), "id", orderId);
		if (text(order, "pay_status").equals("1")) {
			return;
		}
		order.addProperty("pay_status", "1");
		order.addProperty("pay_status_name", "已付款");
		setState(order, "50", "待收货");
		JsonObject used = StubServer.find(CartRoutes.coupons(account), "id", text(order, "coupon_id"));
		if (used != null) {
			used.addProperty("status", "1");
		}
		JsonObject reward = data.getAsJsonObject("paidCoupon");
		order.addProperty("coupon_prompt", "");
		if (new BigDecimal(text(order, "total_amount")).compareTo(new BigDecimal(text(reward, "order_over"))) >= 0) {
			JsonObject coupon = CartRoutes.giveCoupon(account, reward.getAsJsonObject("coupon"), "QP" + orderId, reward.get("days").getAsInt());
			order.addProperty("coupon_prompt", "恭喜您获得一张" + text(coupon, "title") + "优惠券，可在我的优惠券中查看");
		}
	}

	private static JsonArray orders(JsonObject account) {
		return account.has("orders") ? account.getAsJsonArray("orders") : new JsonArray();
	}

	/** The account's order whose key (id or order_list_no) has the value; refused when there is none. */
	private static JsonObject order(JsonObject account, String key, String value) {
		JsonObject order = StubServer.find(orders(account), key, value);
		if (order == null) {
			throw new Refused(0, "订单不存在");
		}
		return order;
	}

	/** The account's order that waits to be paid; refused when it is paid or closed. */
	private static JsonObject unpaid(JsonObject account, String key, String value) {
		JsonObject order = order(account, key, value);
		if (!text(order, "total_state").equals("25")) {
			throw new Refused(0, "订单已支付或已关闭");
		}
		return order;
	}

	/** A paid pick-up order not yet collected, closed or given; refused otherwise. */
	private static JsonObject giftable(JsonObject account, String key, String value) {
		JsonObject order = order(account, key, value);
		if (!text(order, "delivery_id").equals("1") || !text(order, "total_state").equals("50") || !text(order, "is_handsel").equals("0")) {
			throw new Refused(0, "该订单不能赠送");
		}
		return order;
	}

	private static JsonObject received(JsonObject account, String orderId) {
		JsonObject order = order(account, "id", orderId);
		if (!text(order, "total_state").equals("100")) {
			throw new Refused(0, "订单签收后才能评价");
		}
		return order;
	}

	private static void setState(JsonObject order, String state, String name) {
		order.addProperty("total_state", state);
		order.addProperty("total_state_name", name);
	}

	/** Sets the order's pay method (by id) and gives it; refused for a method that the server does not offer. */
	private JsonObject setPayMethod(JsonObject order, String id) {
		JsonObject method = StubServer.find(data.getAsJsonArray("payMethods"), "id", id);
		if (method == null) {
			throw new Refused(0, "请选择支付方式");
		}
		order.add("pay_method", method.get("id"));
		order.add("pay_method_name", method.get("name"));
		order.add("pay_method_str", method.get("name"));
		return method;
	}

	/** Refuses payment for a home-shop order whose pick-up time (status 2) or delivery slot (status 3) has passed. */
	private void checkTimes(JsonObject order) {
		if (!text(order, "order_type").equals("1")) {
			return;
		}
		if (text(order, "delivery_id").equals("1") && text(order, "pick_up_time").compareTo(CartRoutes.format("yyyy-MM-dd HH:mm", new Date())) <= 0) {
			throw new Refused(2, "您选择的自提时间已过，请修改自提时间");
		}
		JsonObject lm = StubServer.find(data.getAsJsonArray("expressMethods"), "id", text(order, "lm_id"));
		if (text(order, "delivery_id").equals("2") && (lm == null || CartRoutes.slotTitle(lm, text(order, "lm_time_id")) == null)) {
			throw new Refused(3, "您选择的送货时间已过，请修改送货方式和时间");
		}
	}

	/** An in-store order as its pay screen reads it (PdaInfo): the coupons that its goods reach, the one it takes selected. */
	private static JsonObject pdaInfo(JsonObject account, JsonObject order) {
		JsonObject info = CartRoutes.copy(order, "order_list_id=id", "order_list_no", "bu_name", "address", "tel", "total_amount", "goods_amount", "coupon_amount");
		JsonArray coupons = new JsonArray();
		for (JsonElement element : CartRoutes.coupons(account, new BigDecimal(text(order, "goods_amount")), "")) {
			JsonObject coupon = CartRoutes.copy(element.getAsJsonObject(), "id", "title", "coupon_type", "start_time", "end_time");
			coupon.addProperty("selected", text(coupon, "id").equals(text(order, "coupon_id")));
			coupons.add(coupon);
		}
		info.addProperty("coupon_num", coupons.size());
		info.add("coupon_list", coupons);
		return info;
	}

	/** The order's goods as the review list reads them: reviewed ("2") once the user's comment on them from this order exists, else to review ("1"). */
	private JsonArray reviewItems(JsonObject account, JsonObject order) {
		JsonArray items = new JsonArray();
		for (JsonElement element : order.getAsJsonArray("goods")) {
			JsonObject item = CartRoutes.copy(element.getAsJsonObject(), "bu_goods_id", "goods_name", "photo");
			boolean reviewed = review(account, order, text(item, "bu_goods_id")) != null;
			item.addProperty("comment_status", reviewed ? "2" : "1");
			item.addProperty("comment_message", reviewed ? "查看评价" : "去评价");
			items.add(item);
		}
		return items;
	}

	/** The user's comment on the goods item of the order, or null. */
	private JsonObject review(JsonObject account, JsonObject order, String goodsId) {
		for (JsonElement element : data.getAsJsonArray("comments")) {
			JsonObject comment = element.getAsJsonObject();
			if (text(comment, "userid").equals(text(account, "userid")) && text(comment, "order_list_id").equals(text(order, "id"))
					&& text(comment, "bu_goods_id").equals(goodsId)) {
				return comment;
			}
		}
		return null;
	}

	private static String text(JsonObject object, String key) {
		return StubServer.text(object, key);
	}
}
