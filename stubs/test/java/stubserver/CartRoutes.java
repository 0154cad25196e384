/*
 * Replacement server, part of StubServer: the native cart and checkout. A cart per user (the account's "cart"
 * lines {goods_id, quantity}, with "pay_type" "1" on a line the user unticked); confirming an order of the cart's
 * ticked lines or of one buy-now item, with its totals, delivery fee and coupon; the delivery modes, home-delivery
 * methods with their slots (seed "expressMethods"), pick-up hours ("pickUpTime") and stores; the user's coupons
 * (seed "coupons", by userid, kept on the account as "coupons") and pay methods ("payMethods"); submitting, which
 * turns the order into one of the account's "orders" (the fields the order and return screens read). Also the
 * address book on the saved addresses that HomeRoutes serves ("addresses", by userid) with the region tree and its
 * streets ("streets", by district code, each with the store that delivers there), and choosing home delivery or
 * pick-up for a city.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;
import stubserver.StubServer.Refused;

class CartRoutes {
	private final StubServer server;
	private final JsonObject data;
	private int orderCount;

	CartRoutes(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.seedAccounts("coupons", "coupons");
		server.seedAccounts("orders", "orders");
		server.onUser(TaskMethod.API_NO_V3_USER_SHOPPINGCART, (call, account) -> {
			JsonArray goods = new JsonArray();
			for (JsonElement line : account.getAsJsonArray("cart")) {
				goods.add(cartItem(line.getAsJsonObject()));
			}
			JsonObject cart = new JsonObject();
			cart.addProperty("title", data.get("cartPromotion").getAsString());
			cart.addProperty("content", "");
			cart.addProperty("total", goods.size());
			cart.add("goods", goods);
			return StubServer.ok(cart);
		});
		// Ticking one line (cart_id) and ticking all lines share this path; a line that can't be bought stays unticked.
		server.onUser(TaskMethod.API_NO_V1_CART_UPDATE_PAY_ONE, (call, account) -> {
			for (JsonElement element : account.getAsJsonArray("cart")) {
				JsonObject line = element.getAsJsonObject();
				boolean asked = call.get("cart_id").isEmpty() || call.get("cart_id").equals(StubServer.text(line, "goods_id"));
				if (asked && !buyable(goods(StubServer.text(line, "goods_id")))) {
					if (!call.get("cart_id").isEmpty()) {
						throw new Refused(0, "该商品暂不能购买");
					}
					line.addProperty("pay_type", "1");
				} else if (asked) {
					line.addProperty("pay_type", call.get("type").equals("1") ? "1" : "0");
				}
			}
			return StubServer.message("");
		});
		// The new quantity comes back as the message, which the cart shows.
		server.onUser(TaskMethod.API_NO_V3_USER_SHOPPINGCARTUPDATEUPDATEADD, (call, account) -> {
			JsonObject line = cartLine(account, call.get("bu_goods_id"));
			int quantity = line.get("quantity").getAsInt() + (call.get("type").equals("1") ? -1 : 1);
			return StubServer.message(String.valueOf(setQuantity(line, quantity)));
		});
		server.onUser(TaskMethod.API_NO_V1_CARTS_UPDATE_GOODS_NUM, (call, account) -> {
			JsonObject line = cartLine(account, call.get("cart_id"));
			setQuantity(line, call.get("num").matches("[1-9][0-9]{0,2}") ? Integer.parseInt(call.get("num")) : 0);
			return StubServer.message("修改成功");
		});
		// Deleting one line (type 0, id) and emptying the cart (type 1) share this path.
		server.onUser(TaskMethod.API_NO_V3_USER_SHOPPINGCARDELETESHOPPIN, (call, account) -> {
			if (call.get("type").equals("1")) {
				account.add("cart", new JsonArray());
			} else {
				account.getAsJsonArray("cart").remove(cartLine(account, call.get("id")));
			}
			return StubServer.message("删除成功");
		});
		// The cart's checkout and buy now (goods_id, total) confirm here, and so does every re-pricing after a
		// delivery method (lm_id) or a coupon (coupon_id) is chosen; a coupon that does not fit answers status 2.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_CONFIRM, (call, account) -> StubServer.ok(List.of(
				totals(account, orderLines(account, call), call.get("lm_id"), call.get("coupon_id"), ""))));
		server.onUser(TaskMethod.API_NO_V1_ORDERS_CART_GOODS, (call, account) -> {
			List<Object> list = new ArrayList<Object>();
			for (JsonObject line : orderLines(account, call)) {
				list.add(item(line.getAsJsonObject("goods"), line.get("quantity").getAsInt()));
			}
			return StubServer.ok(list);
		});
		server.on(TaskMethod.API_NO_V1_ORDERS_DELIVERY, call -> StubServer.ok(data.get("deliveryModes")));
		server.on(TaskMethod.API_NO_V2_ORDERS_DISTRIBUTION_MODEL, call -> {
			JsonArray methods = new JsonArray();
			for (JsonElement method : data.getAsJsonArray("expressMethods")) {
				JsonObject lm = method.getAsJsonObject();
				JsonObject days = new JsonObject();
				days.add("today", slots(lm, 0));
				days.add("tomorrow", slots(lm, 1));
				JsonObject info = copy(lm, "id", "title", "date_num");
				info.add("delivery_time", days);
				methods.add(info);
			}
			JsonObject model = new JsonObject();
			model.addProperty("now_date", format("yyyy-MM-dd HH:mm:ss", new Date()));
			model.add("lm_info", methods);
			return StubServer.ok(model);
		});
		server.on(TaskMethod.API_NO_V2_PICK_UP_TIME_INFO, call -> {
			JsonObject info = data.getAsJsonObject("pickUpTime").deepCopy();
			info.addProperty("date", format("yyyy-MM-dd HH:mm:ss", new Date()));
			return StubServer.ok(List.of(info));
		});
		server.on(TaskMethod.API_NO_V1_BU_LIST, call -> BrowseRoutes.page(stores(call.get("region_id")), call));
		// The coupons that fit the order and, when one is given, the pay method.
		server.onUser(TaskMethod.API_NO_V1_ORDERS_USER_COUPON, (call, account) -> StubServer.ok(
				coupons(account, amount(orderLines(account, call)), call.get("pay_method"))));
		// Orders may also be paid from the wallet; top-ups and card purchases (no type) may not.
		server.on(TaskMethod.API_NO_V1_ORDERS_PAY_METHOD, call -> {
			JsonArray methods = new JsonArray();
			for (JsonElement method : data.getAsJsonArray("payMethods")) {
				if (call.get("type").equals("1") || !method.getAsJsonObject().has("order_only")) {
					methods.add(method);
				}
			}
			return StubServer.ok(methods);
		});
		server.onUser(TaskMethod.API_NO_V1_ORDERS_ORDER_SUBMIT, this::submit);
		server.onUser(TaskMethod.API_NO_V1_ADDRESS_LIST, (call, account) -> {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement saved : addresses(account)) {
				list.add(addressView(saved.getAsJsonObject()));
			}
			return StubServer.ok(list);
		});
		server.onUser(TaskMethod.API_NO_V1_ADDRESS_ADD, (call, account) -> {
			JsonObject saved = new JsonObject();
			int next = addresses(account).size() + 1;
			while (StubServer.find(addresses(account), "id", "A" + next) != null) {
				next++;
			}
			saved.addProperty("id", "A" + next);
			fillAddress(account, saved, call);
			addresses(account).add(saved);
			return StubServer.ok(addressView(saved));
		});
		server.onUser(TaskMethod.API_NO_V1_ADDRESS_UPDATE, (call, account) -> {
			fillAddress(account, savedAddress(account, call.get("id")), call);
			return StubServer.message("修改地址成功");
		});
		server.onUser(TaskMethod.API_NO_V1_ADDRESS_DELETE, (call, account) -> {
			addresses(account).remove(savedAddress(account, call.get("id")));
			return StubServer.message("删除地址成功");
		});
		server.onUser(TaskMethod.API_NO_V1_ADDRESS_SET, (call, account) -> {
			setDefault(account, savedAddress(account, call.get("id")));
			return StubServer.message("设置成功");
		});
		// The region pickers: provinces (type 1), then the cities, areas and streets of the parent region_id.
		server.on(TaskMethod.API_NO_V1_CITY_LIST_FOR_PROVINCE, call -> {
			List<Object> list = new ArrayList<Object>();
			String parent = call.get("region_id");
			for (JsonElement province : data.getAsJsonArray("regions")) {
				JsonObject p = province.getAsJsonObject();
				if (call.get("type").equals("1")) {
					list.add(region(p, "provincecode", "provincename"));
				}
				for (JsonElement city : p.getAsJsonArray("cities")) {
					JsonObject c = city.getAsJsonObject();
					if (call.get("type").equals("2") && StubServer.text(p, "provincecode").equals(parent)) {
						list.add(region(c, "citycode", "cityname"));
					}
					for (JsonElement district : c.getAsJsonArray("districts")) {
						JsonObject d = district.getAsJsonObject();
						if (call.get("type").equals("3") && StubServer.text(c, "citycode").equals(parent)) {
							list.add(region(d, "districtcode", "districtname"));
						}
						for (JsonElement street : call.get("type").equals("4") && StubServer.text(d, "districtcode").equals(parent) ? streets(parent) : new JsonArray()) {
							list.add(region(street.getAsJsonObject(), "id", "name"));
						}
					}
				}
			}
			list.removeIf(Objects::isNull);
			return StubServer.ok(list);
		});
		// Choosing how to shop in a city: home delivery where one of its streets has a delivering store, pick-up
		// where it has stores.
		server.on(TaskMethod.API_NO_V3_GET_DELIVERY_METHODS, call -> {
			JsonObject city = city(call.get("region_id"));
			boolean delivered = false;
			for (JsonElement district : city == null ? new JsonArray() : city.getAsJsonArray("districts")) {
				for (JsonElement street : streets(StubServer.text(district.getAsJsonObject(), "districtcode"))) {
					delivered |= !StubServer.text(street.getAsJsonObject(), "bu_code").isEmpty();
				}
			}
			return StubServer.ok(List.of(method("1", "送货上门", delivered), method("2", "门店自提", !stores(call.get("region_id")).isEmpty())));
		});
		// The areas of a city and the streets of an area share this path (p_id is the parent).
		server.on(TaskMethod.API_NO_V3_GET_ADDRESS_AREA_LIST, call -> {
			JsonArray list = streets(call.get("p_id")).deepCopy();
			JsonObject city = city(call.get("p_id"));
			for (JsonElement district : city == null ? new JsonArray() : city.getAsJsonArray("districts")) {
				list.add(copy(district.getAsJsonObject(), "id=districtcode", "name=districtname"));
			}
			return StubServer.ok(list);
		});
		server.on(TaskMethod.API_NO_V3_ADDRESS_TO_OUTLETCODE, call -> {
			JsonObject street = street(call.get("street_id"));
			if (street == null || StubServer.text(street, "bu_code").isEmpty()) {
				return StubServer.fail(0, "该街道暂未开通配送服务");
			}
			JsonObject outlet = copy(street, "bu_code");
			outlet.addProperty("type", "1");
			return StubServer.ok(List.of(outlet));
		});
		server.on(TaskMethod.API_NO_V3_TAKETHEIR_LIST, call -> city(call.get("region_id")) == null
				? StubServer.fail(0, "城市不存在") : BrowseRoutes.page(stores(call.get("region_id")), call));
	}

	/** Turns the order into one of the account's orders: the cart's ticked lines leave the cart, stock is taken. */
	private Object submit(StubServer.Call call, JsonObject account) {
		List<JsonObject> lines = orderLines(account, call);
		JsonObject payMethod = StubServer.find(data.getAsJsonArray("payMethods"), "id", call.get("pay_method"));
		if (payMethod == null) {
			throw new Refused(0, "请选择支付方式");
		}
		boolean pickUp = call.get("delivery_id").equals("1");
		JsonObject order;
		JsonObject local;
		String city = StubServer.text(lines.get(0).getAsJsonObject("goods"), "region_id");
		if (pickUp) {
			JsonObject store = StubServer.find(data.getAsJsonArray("stores"), "yhId", call.get("bu_id"));
			if (store == null) {
				throw new Refused(0, "请选择门店");
			}
			if (!sells(lines, storeCity(store))) {
				store = StubServer.find(data.getAsJsonArray("stores"), "yhId", StubServer.text(city(city), "defaultstoreid"));
				throw new Refused(3, "delivery_id:1&bu_id:" + StubServer.text(store, "yhId") + "&bu_code:" + StubServer.text(store, "yhId") + "&bu_name:"
						+ StubServer.text(store, "yhName") + "&address:" + StubServer.text(store, "yhAddr") + "&message:所选门店不销售订单中的商品，已为您换成" + StubServer.text(store, "yhName"));
			}
			local = copy(store, "bu_id=yhId", "bu_code=yhId", "bu_name=yhName", "address=yhAddr");
			order = copy(store, "bu_id=yhId", "bu_code=yhId", "bu_name=yhName", "address=yhAddr", "bu_address=yhAddr");
			order.addProperty("pick_up_time", pickUpTime(data, call.get("time")));
			order.addProperty("time", call.get("time"));
		} else if (call.get("delivery_id").equals("2")) {
			JsonObject lm = StubServer.find(data.getAsJsonArray("expressMethods"), "id", call.get("lm_id"));
			String slot = lm == null ? null : slotTitle(lm, call.get("lm_time_id"));
			if (slot == null) {
				throw new Refused(0, "所选送货时间已过，请重新选择");
			}
			JsonObject address = addressView(savedAddress(account, call.get("order_address_id")));
			if (call.get("receipt_type").equals("2") && call.get("receipt_title").trim().isEmpty()) {
				throw new Refused(0, "请输入发票内容");
			}
			if (!sells(lines, address.get("logistics_area").getAsString().split("-")[1]) || StubServer.text(address, "bu_code").isEmpty()) {
				throw new Refused(3, "delivery_id:2&area_code:" + StubServer.text(address, "area_code") + "&area_name:" + StubServer.text(address, "area_name")
						+ "&street_code:" + StubServer.text(address, "street_code") + "&street_name:" + StubServer.text(address, "street_name") + "&bu_code:"
						+ StubServer.text(address, "bu_code") + "&message:收货地址不在订单商品的配送范围内，请返回购物车重新选购");
			}
			local = copy(address, "area_name", "area_code", "street_name", "street_code", "bu_code");
			order = copy(address, "order_address_id=id", "true_name", "mobile", "logistics_area_name", "logistics_address", "bu_code");
			order.add("lm_id", lm.get("id"));
			order.add("lm_title", lm.get("title"));
			order.addProperty("lm_time_id", call.get("lm_time_id"));
			order.addProperty("lm_time_title", slot);
			order.addProperty("is_tel", call.get("is_tel"));
			order.addProperty("address", StubServer.text(address, "logistics_area_name") + StubServer.text(address, "logistics_address"));
			order.addProperty("receipt_type", call.get("receipt_type"));
			order.addProperty("receipt_title", call.get("receipt_title"));
		} else {
			throw new Refused(0, "请选择配送方式");
		}
		Map<String, Object> totals = totals(account, lines, order.has("lm_id") ? call.get("lm_id") : "", call.get("coupon_id"), call.get("pay_method"));
		Date now = new Date();
		orderCount++;
		order.addProperty("id", String.valueOf(orderCount));
		order.addProperty("order_list_id", String.valueOf(orderCount));
		order.addProperty("order_list_no", format("yyyyMMddHHmm", now) + String.format("%04d", orderCount));
		order.addProperty("order_type", "1");
		order.addProperty("transaction_type", StubServer.text(lines.get(0).getAsJsonObject("goods"), "transaction_type"));
		order.addProperty("create_date", format("yyyy-MM-dd HH:mm:ss", now));
		order.addProperty("region_id", city);
		order.addProperty("delivery_id", call.get("delivery_id"));
		order.addProperty("delivery_name", pickUp ? "门店自提" : "送货上门");
		for (String key : new String[] {"goods_amount", "logistics_amount", "coupon_amount", "total_amount"}) {
			order.addProperty(key, (String) totals.get(key));
		}
		order.addProperty("goods_num", String.valueOf(totals.get("goods_num")));
		order.addProperty("goods_count", String.valueOf(totals.get("goods_num")));
		order.addProperty("coupon_id", call.get("coupon_id"));
		order.addProperty("remark", call.get("remark"));
		order.add("pay_method", payMethod.get("id"));
		order.add("pay_method_name", payMethod.get("name"));
		order.add("pay_method_str", payMethod.get("name"));
		order.addProperty("pay_status", "0");
		order.addProperty("pay_status_name", "未付款");
		order.addProperty("total_state", "25");
		order.addProperty("total_state_name", "待付款");
		order.addProperty("is_handsel", "0");
		order.addProperty("comment_message", "评价晒单");
		JsonArray goods = new JsonArray();
		for (JsonObject line : lines) {
			JsonObject item = line.getAsJsonObject("goods");
			int quantity = line.get("quantity").getAsInt();
			JsonObject bought = item(item, quantity);
			bought.addProperty("goods_num", String.valueOf(quantity));
			goods.add(bought);
			item.addProperty("stock", item.get("stock").getAsInt() - quantity);
			if (call.get("goods_id").isEmpty()) {
				account.getAsJsonArray("cart").remove(cartLine(account, StubServer.text(item, "id")));
			} else {
				// A flash-sale item bought now leaves the sale's stock here; one from the cart left it when added.
				EngagementRoutes.snapUp(data, StubServer.text(item, "id"), quantity, true);
			}
		}
		order.add("goods", goods);
		JsonObject coupon = StubServer.find(coupons(account), "id", call.get("coupon_id"));
		if (coupon != null) {
			coupon.addProperty("status", "1");
		}
		if (!account.has("orders")) {
			account.add("orders", new JsonArray());
		}
		account.getAsJsonArray("orders").add(order);
		local.add("delivery_id", order.get("delivery_id"));
		JsonObject info = copy(order, "order_list_no", "order_list_id", "goods_count", "total_amount", "lm_title", "lm_time_title",
				"delivery_id", "delivery_name", "address", "pick_up_time", "bu_name", "pay_method", "pay_method_str");
		info.add("update_apps_local_file_array", local);
		info.addProperty("coupon_prompt", "");
		return StubServer.ok(info);
	}

	/**
	 * The goods of the order being confirmed, each {goods, quantity}: the buy-now item (goods_id, total), or the
	 * cart's ticked lines that can be bought; all of them in stock.
	 */
	private List<JsonObject> orderLines(JsonObject account, StubServer.Call call) {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		if (!call.get("goods_id").isEmpty()) {
			JsonObject goods = goods(call.get("goods_id"));
			int total = call.get("total").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(call.get("total")) : 0;
			if (goods == null || total == 0) {
				throw new Refused(0, goods == null ? "商品不存在" : "购买数量有误");
			}
			if (!EngagementRoutes.snapUp(data, call.get("goods_id"), total, false)) {
				throw new Refused(0, "该商品已抢光");
			}
			lines.add(orderLine(goods, total));
		} else {
			for (JsonElement element : account.getAsJsonArray("cart")) {
				JsonObject line = element.getAsJsonObject();
				JsonObject goods = goods(StubServer.text(line, "goods_id"));
				if (!StubServer.text(line, "pay_type").equals("1") && buyable(goods)) {
					lines.add(orderLine(goods, line.get("quantity").getAsInt()));
				}
			}
			if (lines.isEmpty()) {
				throw new Refused(0, "请勾选商品.");
			}
		}
		for (JsonObject line : lines) {
			if (line.getAsJsonObject("goods").get("stock").getAsInt() < line.get("quantity").getAsInt()) {
				throw new Refused(0, "商品库存不足");
			}
		}
		return lines;
	}

	private static JsonObject orderLine(JsonObject goods, int quantity) {
		JsonObject line = new JsonObject();
		line.add("goods", goods);
		line.addProperty("quantity", quantity);
		return line;
	}

	/** The totals of an order (ConfirmInfo): goods at their prices, the delivery method's fee unless the goods reach its free level, less the coupon. */
	private Map<String, Object> totals(JsonObject account, List<JsonObject> lines, String lmId, String couponId, String payMethod) {
		BigDecimal amount = amount(lines);
		BigDecimal weight = BigDecimal.ZERO;
		int count = 0;
		for (JsonObject line : lines) {
			weight = weight.add(new BigDecimal(StubServer.text(line.getAsJsonObject("goods"), "goods_weight")).multiply(line.get("quantity").getAsBigDecimal()));
			count += line.get("quantity").getAsInt();
		}
		BigDecimal fee = lmId.isEmpty() ? BigDecimal.ZERO : fee(data, lmId, amount);
		BigDecimal off = BigDecimal.ZERO;
		if (!couponId.isEmpty()) {
			JsonObject coupon = StubServer.find(coupons(account, amount, payMethod), "id", couponId);
			if (coupon == null) {
				throw new Refused(2, "该优惠券不适用于本订单，已取消使用");
			}
			off = new BigDecimal(StubServer.text(coupon, "amount")).min(amount);
		}
		Map<String, Object> confirm = new LinkedHashMap<String, Object>();
		confirm.put("goods_amount", money(amount));
		confirm.put("logistics_amount", money(fee));
		confirm.put("coupon_amount", money(off));
		confirm.put("total_amount", money(amount.add(fee).subtract(off)));
		confirm.put("goods_weight", weight.stripTrailingZeros().toPlainString());
		confirm.put("goods_num", count);
		confirm.put("coupon_num", coupons(account, amount, payMethod).size());
		return confirm;
	}

	/** The fee of a home-delivery method (lm_id) for goods of this amount: none once they reach its free level. */
	static BigDecimal fee(JsonObject data, String lmId, BigDecimal amount) {
		JsonObject lm = StubServer.find(data.getAsJsonArray("expressMethods"), "id", lmId);
		if (lm == null) {
			throw new Refused(0, "请选择送货方式");
		}
		String free = StubServer.text(lm, "free_over");
		return !free.isEmpty() && amount.compareTo(new BigDecimal(free)) >= 0 ? BigDecimal.ZERO : new BigDecimal(StubServer.text(lm, "fee"));
	}

	private static BigDecimal amount(List<JsonObject> lines) {
		BigDecimal amount = BigDecimal.ZERO;
		for (JsonObject line : lines) {
			amount = amount.add(new BigDecimal(StubServer.text(line.getAsJsonObject("goods"), "discount_price")).multiply(line.get("quantity").getAsBigDecimal()));
		}
		return amount;
	}

	static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The user's unused, unexpired coupons that an order of this amount reaches and, when given, that fit the pay method. */
	static JsonArray coupons(JsonObject account, BigDecimal amount, String payMethod) {
		JsonArray fit = new JsonArray();
		String today = format("yyyy-MM-dd", new Date());
		for (JsonElement element : coupons(account)) {
			JsonObject coupon = element.getAsJsonObject();
			String type = StubServer.text(coupon, "coupon_type");
			if (StubServer.text(coupon, "status").equals("0") && StubServer.text(coupon, "end_time").compareTo(today) >= 0
					&& amount.compareTo(new BigDecimal(StubServer.text(coupon, "min_amount"))) >= 0
					&& (payMethod.isEmpty() || type.equals("0") || type.equals(payMethod))) {
				fit.add(coupon);
			}
		}
		return fit;
	}

	static JsonArray coupons(JsonObject account) {
		return account.has("coupons") ? account.getAsJsonArray("coupons") : new JsonArray();
	}

	/** Gives the account a coupon made from the template, with this id, usable from today for the given days. */
	static JsonObject giveCoupon(JsonObject account, JsonObject template, String id, int days) {
		JsonObject coupon = template.deepCopy();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, days);
		coupon.addProperty("id", id);
		coupon.addProperty("start_time", format("yyyy-MM-dd", new Date()));
		coupon.addProperty("end_time", format("yyyy-MM-dd", end.getTime()));
		coupon.addProperty("status", "0");
		BrowseRoutes.collected(account, "coupons").add(coupon);
		return coupon;
	}

	/** Goods in a quantity, as the cart, the order's goods list and the order's own goods show them. */
	private static JsonObject item(JsonObject goods, int quantity) {
		JsonObject item = copy(goods, "bu_goods_id=id", "goods_name", "photo=goods_image", "price", "discount_price");
		item.addProperty("total", String.valueOf(quantity));
		return item;
	}

	/** A new object with fields of another: "name" keeps a field's name, "name=other" takes the field "other". */
	static JsonObject copy(JsonObject from, String... names) {
		JsonObject to = new JsonObject();
		for (String name : names) {
			String[] parts = name.split("=");
			to.add(parts[0], from.get(parts[parts.length - 1]));
		}
		return to;
	}

	/** A cart line as the cart shows it (ShoppingCartInfo); its id is the goods id, and weights are in grams. */
	private JsonObject cartItem(JsonObject line) {
		JsonObject goods = goods(StubServer.text(line, "goods_id"));
		JsonObject item = item(goods, line.get("quantity").getAsInt());
		item.add("id", goods.get("id"));
		item.addProperty("pay_type", StubServer.text(line, "pay_type").equals("1") || !buyable(goods) ? "1" : "0");
		item.addProperty("out_of_stock", goods.get("stock").getAsInt() > 0 && StubServer.text(goods, "is_sell").equals("1") ? "0" : "1");
		item.add("transaction_type", goods.get("transaction_type"));
		item.addProperty("goods_weight", new BigDecimal(StubServer.text(goods, "goods_weight")).multiply(BigDecimal.valueOf(1000)).stripTrailingZeros().toPlainString());
		return item;
	}

	/** In stock, on sale and not a pre-sale item (those are bought now, not from the cart). */
	private static boolean buyable(JsonObject goods) {
		return goods.get("stock").getAsInt() > 0 && StubServer.text(goods, "is_sell").equals("1") && StubServer.text(goods, "transaction_type").equals("0");
	}

	private JsonObject cartLine(JsonObject account, String goodsId) {
		JsonObject line = StubServer.find(account.getAsJsonArray("cart"), "goods_id", goodsId);
		if (line == null) {
			throw new Refused(0, "购物车中没有该商品");
		}
		return line;
	}

	/** Sets a cart line's quantity: at least 1 and no more than the stock. */
	private int setQuantity(JsonObject line, int quantity) {
		if (quantity < 1) {
			throw new Refused(0, "请输入商品数量(1-999)");
		}
		if (quantity > goods(StubServer.text(line, "goods_id")).get("stock").getAsInt()) {
			throw new Refused(0, "商品库存不足");
		}
		line.addProperty("quantity", quantity);
		return quantity;
	}

	private JsonObject goods(String id) {
		return StubServer.find(data.getAsJsonArray("goods"), "id", id);
	}

	/** A delivery method's slots of today (day 0) or tomorrow (day 1); today's slots that have begun can't be used. Ids name the day. */
	private static JsonArray slots(JsonObject lm, int day) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, day);
		String now = format("HH:mm", new Date());
		JsonArray slots = new JsonArray();
		for (JsonElement element : lm.getAsJsonArray("slots")) {
			JsonObject slot = element.getAsJsonObject().deepCopy();
			String title = StubServer.text(slot, "title");
			slot.addProperty("id", StubServer.text(slot, "id") + "@" + format("yyyyMMdd", date.getTime()));
			slot.addProperty("type", slot.has("msg") ? "1" : "0");
			slot.addProperty("is_use", day == 0 && title.matches("\\d\\d:\\d\\d.*") && title.substring(0, 5).compareTo(now) <= 0 ? "1" : "0");
			slots.add(slot);
		}
		return slots;
	}

	/** The day and title of a usable slot of the delivery method, or null. */
	static String slotTitle(JsonObject lm, String slotId) {
		for (int day = 0; day < 2; day++) {
			JsonObject slot = StubServer.find(slots(lm, day), "id", slotId);
			if (slot != null && StubServer.text(slot, "is_use").equals("0")) {
				return (day == 0 ? "今天 " : "明天 ") + StubServer.text(slot, "title");
			}
		}
		return null;
	}

	/** A pick-up time (unix seconds) within the opening hours of one of the coming days and not past. */
	static String pickUpTime(JsonObject data, String seconds) {
		JsonObject hours = data.getAsJsonObject("pickUpTime");
		Date time = new Date(seconds.matches("[0-9]{1,12}") ? Long.parseLong(seconds) * 1000 : 0);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DAY_OF_MONTH, hours.get("support_days").getAsInt());
		String clock = format("HH:mm:ss", time);
		if (time.before(new Date()) || !time.before(last.getTime()) || clock.compareTo(StubServer.text(hours, "start_time")) < 0
				|| clock.compareTo(StubServer.text(hours, "end_time")) > 0) {
			throw new Refused(0, "自提时间不可用，请重新选择");
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** True when every line's goods are sold in the city (its code). */
	private static boolean sells(List<JsonObject> lines, String cityCode) {
		for (JsonObject line : lines) {
			if (!StubServer.text(line.getAsJsonObject("goods"), "region_id").equals(cityCode)) {
				return false;
			}
		}
		return true;
	}

	/** The stores of a city (by code or name) as both store lists read them (BuList, TakeTheirToOutletBean); every store for no city. */
	private List<JsonObject> stores(String city) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement element : data.getAsJsonArray("stores")) {
			JsonObject store = element.getAsJsonObject();
			if (city.isEmpty() || city(city) != null && StubServer.text(city(city), "citycode").equals(storeCity(store))) {
				list.add(copy(store, "id=yhId", "bu_id=yhId", "bu_code=yhId", "bu_name=yhName", "address=yhAddr"));
			}
		}
		return list;
	}

	/** The code of the city that holds the store's district. */
	private String storeCity(JsonObject store) {
		for (JsonObject city : HomeRoutes.cities(data)) {
			if (StubServer.find(city.getAsJsonArray("districts"), "districtcode", StubServer.text(store, "districtcode")) != null) {
				return StubServer.text(city, "citycode");
			}
		}
		return "";
	}

	/** A named city of the regions tree, by its code or its name (the app sends either as region_id). */
	private JsonObject city(String codeOrName) {
		for (JsonObject city : HomeRoutes.cities(data)) {
			if (StubServer.text(city, "citycode").equals(codeOrName) || StubServer.text(city, "cityname").equals(codeOrName)) {
				return city;
			}
		}
		return null;
	}

	private JsonArray streets(String districtCode) {
		JsonElement streets = data.getAsJsonObject("streets").get(districtCode);
		return streets == null ? new JsonArray() : streets.getAsJsonArray();
	}

	private JsonObject street(String id) {
		for (Map.Entry<String, JsonElement> district : data.getAsJsonObject("streets").entrySet()) {
			JsonObject street = StubServer.find(district.getValue().getAsJsonArray(), "id", id);
			if (street != null) {
				return street;
			}
		}
		return null;
	}

	private static JsonObject method(String type, String name, boolean usable) {
		JsonObject method = new JsonObject();
		method.addProperty("type", type);
		method.addProperty("type_name", name);
		method.addProperty("is_usable", usable ? "1" : "0");
		return method;
	}

	/** A named region as the pickers read it (Address); null for an unnamed one. */
	private static JsonObject region(JsonObject node, String idKey, String nameKey) {
		if (StubServer.text(node, nameKey).isEmpty()) {
			return null;
		}
		return copy(node, "region_id=" + idKey, "region_name=" + nameKey);
	}

	private JsonArray addresses(JsonObject account) {
		JsonObject all = data.getAsJsonObject("addresses");
		if (!all.has(StubServer.text(account, "userid"))) {
			all.add(StubServer.text(account, "userid"), new JsonArray());
		}
		return all.getAsJsonArray(StubServer.text(account, "userid"));
	}

	private JsonObject savedAddress(JsonObject account, String id) {
		JsonObject saved = StubServer.find(addresses(account), "id", id);
		if (saved == null) {
			throw new Refused(0, "地址不存在");
		}
		return saved;
	}

	private void setDefault(JsonObject account, JsonObject chosen) {
		for (JsonElement saved : addresses(account)) {
			saved.getAsJsonObject().addProperty("is_default", "0");
		}
		chosen.addProperty("is_default", "1");
	}

	/**
	 * Writes an address from the form (true_name, mobile, logistics_area "province-city-area-street" ids,
	 * logistics_address, is_default) in the shape that the home screens read too; its place is that of the store
	 * that delivers to the street.
	 */
	private void fillAddress(JsonObject account, JsonObject saved, StubServer.Call call) {
		String[] ids = call.get("logistics_area").split("-");
		JsonObject province = ids.length == 4 ? StubServer.find(data.getAsJsonArray("regions"), "provincecode", ids[0]) : null;
		JsonObject city = province == null ? null : StubServer.find(province.getAsJsonArray("cities"), "citycode", ids[1]);
		JsonObject district = city == null ? null : StubServer.find(city.getAsJsonArray("districts"), "districtcode", ids[2]);
		JsonObject street = district == null ? null : StubServer.find(streets(ids[2]), "id", ids[3]);
		if (street == null || call.get("true_name").trim().isEmpty() || call.get("logistics_address").trim().isEmpty()
				|| !call.get("mobile").matches("1[0-9]{10}")) {
			throw new Refused(0, "请填写完整的收货地址");
		}
		JsonObject store = StubServer.find(data.getAsJsonArray("stores"), "yhId", StubServer.text(street, "bu_code"));
		saved.addProperty("firstName", call.get("true_name").trim());
		saved.addProperty("cellphone", call.get("mobile"));
		saved.add("streetname", street.get("name"));
		saved.add("streetcode", street.get("id"));
		saved.addProperty("address_detail", call.get("logistics_address").trim());
		saved.addProperty("lng", store == null ? "" : store.get("lng").getAsString());
		saved.addProperty("lat", store == null ? "" : store.get("lat").getAsString());
		saved.add("region", copy(province, "name=provincename", "isocode=provincecode"));
		saved.add("cityData", copy(city, "cityName=cityname", "code=citycode"));
		saved.add("cityDistrictData", copy(district, "name=districtname", "code=districtcode"));
		saved.addProperty("is_default", "0");
		if (call.get("is_default").equals("1")) {
			setDefault(account, saved);
		}
	}

	/** A saved address as the own API's callers read it (AddressList, AddressAdd). */
	private JsonObject addressView(JsonObject saved) {
		JsonObject province = saved.getAsJsonObject("region");
		JsonObject city = saved.getAsJsonObject("cityData");
		JsonObject district = saved.getAsJsonObject("cityDistrictData");
		JsonObject street = StubServer.find(streets(StubServer.text(district, "code")), "id", StubServer.text(saved, "streetcode"));
		if (street == null) {
			street = StubServer.find(streets(StubServer.text(district, "code")), "name", StubServer.text(saved, "streetname"));
		}
		JsonObject view = new JsonObject();
		view.add("id", saved.get("id"));
		view.add("true_name", saved.get("firstName"));
		view.add("mobile", saved.get("cellphone"));
		view.addProperty("is_default", StubServer.text(saved, "is_default").equals("1") ? "1" : "0");
		view.addProperty("logistics_area", StubServer.text(province, "isocode") + "-" + StubServer.text(city, "code") + "-" + StubServer.text(district, "code") + "-" + StubServer.text(street, "id"));
		view.addProperty("logistics_area_name", StubServer.text(province, "name") + StubServer.text(city, "cityName") + StubServer.text(district, "name") + StubServer.text(saved, "streetname"));
		view.add("logistics_address", saved.get("address_detail"));
		view.add("area_name", district.get("name"));
		view.add("area_code", district.get("code"));
		view.add("street_name", saved.get("streetname"));
		view.addProperty("street_code", StubServer.text(street, "id"));
		view.addProperty("bu_code", StubServer.text(street, "bu_code"));
		return view;
	}

	static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

}
