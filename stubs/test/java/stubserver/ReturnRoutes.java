/*
 * Replacement server, part of StubServer: returns. A user's returns live on the account as "returns" (seed
 * "returns", by userid), each in the fields of the app's ApplyList: the order's own fields (id is the order's id),
 * the return's id, number, state and date, reason, refund account, goods ("return_goods"), photos and return method.
 * An order of the account's "orders" can still be returned while it is paid and not closed and some of its goods
 * are not in a return that is under way or done; a paid order not yet received (total_state below 100) is returned
 * whole by the simple form, a received one by goods with the full form; an in-store order (order_type "2") only by
 * phone. Reasons by form ("returnReasons": "1" simple, "2" full), return methods ("returnMethods", with the pick-up
 * fee or the freight insurance as "fee") and the order's store; photos come from AccountRoutes' upload route.
 * Return states: 0 waiting for review (the user may cancel it), 10 cancelled or refused, 20 accepted (a courier
 * return then waits for the courier's tracking number), 60 refunding, 100 returned.
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

class ReturnRoutes {
	private final StubServer server;
	private final JsonObject data;
	private int returnCount;

	ReturnRoutes(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.seedAccounts("returns", "returns");
		// Type 0 lists the orders that can still be returned; 50 the returns under way, 100 the returned, 10 the cancelled.
		server.onUser(TaskMethod.API_NO_V1_RETURN_APPLY_LIST, (call, account) -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			String type = call.get("type");
			for (JsonElement element : type.equals("0") ? list(account, "orders") : list(account, "returns")) {
				JsonObject item = element.getAsJsonObject();
				if (type.equals("0") && returnable(account, item) != null) {
					JsonObject order = item.deepCopy();
					order.addProperty("apply_type", StubServer.text(item, "order_type").equals("2") ? "2" : "1");
					list.add(order);
				} else if (!type.equals("0") && group(StubServer.text(item, "total_state")).equals(type)) {
					list.add(item);
				}
			}
			String date = type.equals("0") ? "create_date" : "sdate";
			list.sort((a, b) -> StubServer.text(b, date).compareTo(StubServer.text(a, date)));
			int page = call.get("page").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(call.get("page")) : 1;
			return StubServer.ok(list.subList(Math.min(list.size(), page * 10 - 10), Math.min(list.size(), page * 10)));
		});
		server.onUser(TaskMethod.API_NO_V1_RETURN_RETURNS_GOODS, (call, account) -> {
			JsonObject order = returnable(account, StubServer.find(list(account, "orders"), "id", call.get("order_list_id")));
			return StubServer.ok(order == null ? new JsonArray() : left(account, order));
		});
		server.on(TaskMethod.API_NO_V1_RETURN_RETURNS_REASON, call -> {
			JsonArray reasons = data.getAsJsonObject("returnReasons").getAsJsonArray(call.get("type"));
			return StubServer.ok(reasons == null ? new JsonArray() : reasons);
		});
		server.on(TaskMethod.API_NO_V1_RETURN_RETURNS_METHOD, call -> StubServer.ok(data.get("returnMethods")));
		server.onUser(TaskMethod.API_NO_V1_RETURN_RETURNS_STORE, (call, account) -> {
			JsonObject store = store(StubServer.find(list(account, "orders"), "id", call.get("order_list_id")));
			if (store == null) {
				return StubServer.fail(0, "该订单不能申请退货");
			}
			JsonObject answer = new JsonObject();
			answer.add("store_name", store.get("yhName"));
			answer.add("store_address", store.get("yhAddr"));
			return StubServer.ok(answer);
		});
		server.onUser(TaskMethod.API_NO_V1_RETURN_RETURNS_SUBMIT, this::submit);
		server.onUser(TaskMethod.API_NO_V1_RETURN_CANCEL, (call, account) -> {
			JsonObject ret = StubServer.find(list(account, "returns"), "sales_return_id", call.get("sales_return_id"));
			if (!StubServer.text(ret, "total_state").equals("0")) {
				return StubServer.fail(0, "该退货单不能取消");
			}
			ret.addProperty("total_state", "10");
			ret.addProperty("total_state_str", "已取消");
			return StubServer.message("退货单已取消");
		});
		server.onUser(TaskMethod.API_NO_V1_RETURN_INPUT_EXPRESS, (call, account) -> {
			JsonObject ret = StubServer.find(list(account, "returns"), "sales_return_id", call.get("sales_return_id"));
			if (!StubServer.text(ret, "returns_method").equals("3") || !StubServer.text(ret, "total_state").equals("20")
					|| !StubServer.text(ret, "returns_method_g").isEmpty()) {
				return StubServer.fail(0, "该退货单无需填写快递单号");
			}
			if (call.get("express_name").trim().isEmpty() || call.get("express_num").trim().isEmpty()) {
				return StubServer.fail(0, "请输入快递公司和快递单号");
			}
			ret.addProperty("returns_method_f", call.get("express_name").trim());
			ret.addProperty("returns_method_g", call.get("express_num").trim());
			return StubServer.message("快递信息已提交");
		});
	}

	/** A return: of the whole order (simple form) or of the chosen goods (full form), waiting for review. */
	private Object submit(StubServer.Call call, JsonObject account) {
		JsonObject order = returnable(account, StubServer.find(list(account, "orders"), "id", call.get("order_list_id")));
		if (order == null) {
			return StubServer.fail(0, "该订单不能申请退货");
		}
		boolean received = StubServer.text(order, "total_state").equals("100");
		String code = call.get("reason_code");
		JsonObject reason = StubServer.find(data.getAsJsonObject("returnReasons").getAsJsonArray(received ? "2" : "1"), "reason_code", code);
		if (reason == null || call.get("reason_name").trim().isEmpty()) {
			return StubServer.fail(0, reason == null ? "请选择退货原因" : "请输入退货原因");
		}
		boolean proof = received && !code.equals("3");
		if (proof && call.get("reason_info").trim().isEmpty()) {
			return StubServer.fail(0, "请输入退货说明");
		}
		JsonArray goods = received ? new JsonArray() : left(account, order);
		BigDecimal amount = received ? BigDecimal.ZERO : new BigDecimal(StubServer.text(order, "total_amount"));
		for (String item : received ? call.get("goods_info").split(",") : new String[0]) {
			String[] parts = item.split(":");
			JsonObject line = StubServer.find(left(account, order), "bu_goods_code", parts[0]);
			int count = parts.length == 2 && parts[1].matches("[1-9][0-9]{0,3}") ? Integer.parseInt(parts[1]) : 0;
			if (line == null || count == 0 || count > Integer.parseInt(StubServer.text(line, "goods_num"))) {
				return StubServer.fail(0, "请选择退货商品");
			}
			line.addProperty("goods_num", String.valueOf(count));
			goods.add(line);
			JsonObject bought = StubServer.find(order.getAsJsonArray("goods"), "bu_goods_id", StubServer.text(line, "bu_goods_id"));
			amount = amount.add(new BigDecimal(StubServer.text(bought, "discount_price")).multiply(BigDecimal.valueOf(count)));
		}
		JsonArray images = new JsonArray();
		for (String id : proof ? call.get("returns_goods_images").split(",") : new String[0]) {
			if (!server.uploads.containsKey("/images/upload/" + id + ".png")) {
				return StubServer.fail(0, "请上传商品照片");
			}
			JsonObject image = new JsonObject();
			image.addProperty("photo", "{base}/images/upload/" + id + ".png");
			images.add(image);
		}
		if (StubServer.text(order, "pay_method").equals("200") && (call.get("returns_name").trim().isEmpty() || call.get("returns_account").trim().isEmpty())) {
			return StubServer.fail(0, call.get("returns_name").trim().isEmpty() ? "请输入姓名" : "请输入账号");
		}
		JsonObject method = received ? StubServer.find(data.getAsJsonArray("returnMethods"), "id", call.get("returns_method")) : new JsonObject();
		JsonArray addresses = data.getAsJsonObject("addresses").getAsJsonArray(StubServer.text(account, "userid"));
		if (method == null || StubServer.text(method, "id").equals("2")
				&& (addresses == null || StubServer.find(addresses, "id", call.get("order_address_id")) == null)) {
			return StubServer.fail(0, method == null ? "请选择退货方式" : "请选择取货地址");
		}
		JsonObject ret = new JsonObject();
		Date now = new Date();
		returnCount++;
		ret.addProperty("sales_return_id", String.valueOf(returnCount));
		ret.addProperty("sales_return_no", "T" + new SimpleDateFormat("yyyyMMddHHmm").format(now) + String.format("%04d", returnCount));
		for (String key : new String[] {"id", "order_list_no", "create_date", "delivery_id", "total_amount", "pay_method", "pay_method_str", "region_id"}) {
			ret.add(key, order.get(key));
		}
		ret.addProperty("total_state", "0");
		ret.addProperty("total_state_str", "待审核");
		ret.addProperty("apply_retamt", amount.setScale(2).toPlainString());
		ret.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		ret.addProperty("how_to_apply_str", "在线申请");
		ret.addProperty("carry_or_not", received ? "1" : "0");
		ret.addProperty("returns_reason_id", code);
		ret.addProperty("returns_reason_info", call.get("reason_name").trim());
		ret.addProperty("returns_reason_explanation", call.get("reason_info").trim());
		ret.add("returns_goods_images", images);
		for (String key : new String[] {"returns_name", "returns_account", "returns_card_num"}) {
			ret.addProperty(key, call.get(key).trim());
		}
		ret.addProperty("returns_method", StubServer.text(method, "id"));
		if (received) {
			// The method's details: a the store or the name, b its address or the mobile, c and d the pick-up address.
			JsonObject store = store(order);
			boolean pickUp = StubServer.text(method, "id").equals("2");
			String[] fields = pickUp ? new String[] {call.get("user_name"), call.get("user_tel"), call.get("logistics_area"), call.get("logistics_address")}
					: new String[] {StubServer.text(store, "yhName"), StubServer.text(store, "yhAddr"), "", ""};
			for (int i = 0; i < fields.length; i++) {
				ret.addProperty("returns_method_" + "abcd".charAt(i), fields[i]);
			}
			ret.addProperty(pickUp ? "returns_logistics_amount" : "fc_amt", StubServer.text(method, "fee"));
		}
		ret.add("return_goods", goods);
		if (!account.has("returns")) {
			account.add("returns", new JsonArray());
		}
		account.getAsJsonArray("returns").add(ret);
		return StubServer.message("退货申请已提交，请等待审核");
	}

	/** The order if it can still be returned: paid, not closed, with goods left to return; else null. */
	private JsonObject returnable(JsonObject account, JsonObject order) {
		return order != null && StubServer.text(order, "pay_status").equals("1") && !StubServer.text(order, "total_state").equals("10")
				&& left(account, order).size() > 0 ? order : null;
	}

	/** The goods of an order less those in its returns under way or done, as the app's Goods (bu_goods_code is the goods id). */
	private JsonArray left(JsonObject account, JsonObject order) {
		JsonArray left = new JsonArray();
		for (JsonElement element : order.getAsJsonArray("goods")) {
			JsonObject bought = element.getAsJsonObject();
			String id = StubServer.text(bought, "bu_goods_id");
			int count = Integer.parseInt(StubServer.text(bought, "goods_num"));
			for (JsonElement ret : list(account, "returns")) {
				JsonObject returned = ret.getAsJsonObject();
				if (StubServer.text(returned, "id").equals(StubServer.text(order, "id")) && !StubServer.text(returned, "total_state").equals("10")) {
					count -= Integer.parseInt("0" + StubServer.text(StubServer.find(returned.getAsJsonArray("return_goods"), "bu_goods_id", id), "goods_num"));
				}
			}
			if (count > 0) {
				JsonObject goods = new JsonObject();
				goods.addProperty("bu_goods_id", id);
				goods.addProperty("bu_goods_code", id);
				goods.add("goods_name", bought.get("goods_name"));
				goods.add("photo", bought.get("photo"));
				goods.addProperty("goods_num", String.valueOf(count));
				left.add(goods);
			}
		}
		return left;
	}

	/** The store of an order (the pick-up store, or the store that delivers to its address); null without one. */
	private JsonObject store(JsonObject order) {
		return StubServer.find(data.getAsJsonArray("stores"), "yhId", StubServer.text(order, "bu_code"));
	}

	/** The tab a return state is listed under: 50 under way (0, 20, 60), 100 returned, 10 cancelled. */
	private static String group(String state) {
		return state.equals("100") || state.equals("10") ? state : "50";
	}

	private static JsonArray list(JsonObject account, String key) {
		JsonArray list = account.getAsJsonArray(key);
		return list == null ? new JsonArray() : list;
	}
}
