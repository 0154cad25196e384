/*
 * Replacement server, part of StubServer: the catalogue and browsing. Goods with their categories, brands, tags,
 * stock and prices; search with suggestions and hot words; goods lists sorted, filtered and paged as the callers
 * ask; cart add and count; buy-now confirm (a flash-sale item takes from its sale's stock, EngagementRoutes);
 * flyers (DM) with their goods, share data and comments; goods comments; collect toggles and the collections of
 * each user; the old native home's blocks and quick-service tiles.
 * Per-user state lives on the account: "cart" ({goods_id, quantity}), "collect_goods" and "collect_dms" (ids);
 * a goods item counts as bought when one of the account's "orders" lists it under "goods" (bu_goods_id).
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import cn.com.dalvotix.net.TaskMethod;

class BrowseRoutes {
	/** The page size of a list whose caller asks for a page but gives no limit. */
	private static final int PAGE_SIZE = 10;
	private final StubServer server;
	private final JsonObject data;

	BrowseRoutes(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.on(TaskMethod.API_NO_V2_SEARCH_HOT_KEYWORD, call -> StubServer.shop("data", data.get("hotWords")));
		server.on(TaskMethod.API_SEARCH_FOR_HOTWORDS, this::suggest);
		// One path for the lists by category, brand, tag, flyer, promotion channel, search and collection.
		server.on(TaskMethod.API_NO_V2_GOODS_LIST, this::goodsList);
		server.on(TaskMethod.API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST, call -> {
			switch (call.get("type")) {
			case "brand":
				return StubServer.ok(groups(goods(g -> g.get("bu_brand_id").getAsString().equals(call.get("bu_brand_id")))));
			case "home_tag_goods":
				return StubServer.ok(groups(goods(g -> tagged(g, call.get("tag_id")))));
			case "dm_home_goods":
				return StubServer.ok(groups(flyerGoods(null)));
			default:
				return null;
			}
		});
		server.on(TaskMethod.API_NO_V2_SEARCH_CATEGORY_LIST, call -> StubServer.ok(groups(goods(g -> matches(g, call.get("key"))))));
		server.on(TaskMethod.API_NO_V2_SEARCH_BRAND_LIST, call -> brandLists(search(call, false)));
		server.on(TaskMethod.API_NO_V2_BRAND_LIST, call -> brandLists(null));
		server.on(TaskMethod.API_NO_V2_CATEGORY_LIST, call -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement category : data.getAsJsonArray("categories")) {
				if (category.getAsJsonObject().get("parent_id").getAsString().equals(call.get("bu_category_id"))) {
					JsonObject item = withSon(category.getAsJsonObject());
					JsonArray children = new JsonArray();
					for (JsonObject child : children(item.get("bu_category_id").getAsString())) {
						children.add(withSon(child));
					}
					item.add("next_cate", children);
					list.add(item);
				}
			}
			return page(list, call);
		});
		server.on(TaskMethod.API_NO_V3_CART_ADD, call -> {
			JsonObject account = server.account(call);
			JsonObject goods = StubServer.find(data.getAsJsonArray("goods"), "id", call.get("goods_id"));
			if (account == null || goods == null) {
				return account == null ? StubServer.fail(10000, "请先登录") : StubServer.fail(0, "商品不存在");
			}
			JsonObject line = StubServer.find(account.getAsJsonArray("cart"), "goods_id", call.get("goods_id"));
			int quantity = line == null ? 0 : line.get("quantity").getAsInt();
			if (quantity + 1 > goods.get("stock").getAsInt()) {
				return StubServer.fail(0, "商品库存不足");
			}
			if (!EngagementRoutes.snapUp(data, call.get("goods_id"), 1, true)) {
				return StubServer.fail(0, "该商品已抢光");
			}
			if (line == null) {
				line = new JsonObject();
				line.addProperty("goods_id", call.get("goods_id"));
				account.getAsJsonArray("cart").add(line);
			}
			line.addProperty("quantity", quantity + 1);
			return StubServer.message("已加入购物车");
		});
		server.on(TaskMethod.API_NO_V3_CART_GOODS_TOTAL, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			count.put("total", String.valueOf(StubServer.cartTotal(account)));
			return StubServer.ok(List.of(count));
		});
		server.on(TaskMethod.API_NO_V2_DM_INFO, call -> {
			JsonObject flyer = StubServer.find(data.getAsJsonArray("flyers"), "dm_id", call.get("dm_id"));
			return flyer == null ? StubServer.fail(0, "活动不存在") : StubServer.ok(List.of(flyer));
		});
		server.on(TaskMethod.API_NO_V3_BU_DM, call -> {
			JsonArray list = new JsonArray();
			for (JsonElement flyer : data.getAsJsonArray("flyers")) {
				String bu = flyer.getAsJsonObject().get("bu_id").getAsString();
				if (call.get("bu_id").equals("0") || bu.equals("0") || bu.equals(call.get("bu_id"))) {
					list.add(flyer);
				}
			}
			return StubServer.ok(list);
		});
		collect(TaskMethod.API_NO_V1_DM_STATUS, TaskMethod.API_NO_V1_DM_COLLECT, "dm_id", "flyers", "dm_id", "collect_dms");
		collect(TaskMethod.API_NO_V1_GOODS_STATUS, TaskMethod.API_NO_V1_GOODS_COLLECT, "bu_goods_id", "goods", "id", "collect_goods");
		server.on(TaskMethod.API_NO_V2_DM_COLLECT_LIST, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement id : collected(account, "collect_dms")) {
				list.add(StubServer.find(data.getAsJsonArray("flyers"), "dm_id", id.getAsString()));
			}
			return page(list, call);
		});
		// Both the flyer page's share and its QR code come from this path.
		server.on(TaskMethod.API_NOV2_POMOTION_SINASHARE, call -> {
			JsonObject flyer = StubServer.find(data.getAsJsonArray("flyers"), "dm_id", call.get("dm_id"));
			if (flyer == null) {
				return StubServer.fail(0, "活动不存在");
			}
			Map<String, Object> share = new LinkedHashMap<String, Object>();
			share.put("title", flyer.get("title").getAsString());
			share.put("description", flyer.get("description").getAsString());
			share.put("photo", flyer.get("dm_image").getAsString());
			share.put("page_url", flyer.get("page_url").getAsString());
			share.put("qr_code_src", "{base}/images/qr-" + call.get("dm_id") + ".png");
			share.put("sina_content", flyer.get("title").getAsString() + " " + flyer.get("page_url").getAsString());
			return StubServer.ok(List.of(share));
		});
		comments(TaskMethod.API_NO_V3_DM_COMMENT_LIST, TaskMethod.API_NO_V3_DM_COMMENT, "dm_id");
		comments(TaskMethod.API_NO_V3_GOODS_COMMENT_LIST, TaskMethod.API_NO_V3_GOODS_COMMENT, "bu_goods_id");
		server.on(TaskMethod.API_NO_V3_GOODS_BUY_STATUS, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			status.put("is_buy", bought(account, call.get("bu_goods_id")) ? "1" : "0");
			return StubServer.ok(status);
		});
		server.on(TaskMethod.API_NO_V2_HOME_EXPRESS_LANE, call -> {
			JsonArray tiles = new JsonArray();
			for (JsonElement tile : data.getAsJsonArray("expressLanes")) {
				if (tile.getAsJsonObject().getAsJsonArray("types").toString().contains("\"" + call.get("type") + "\"")) {
					tiles.add(tile);
				}
			}
			JsonObject account = server.account(call);
			JsonArray coupons = account == null ? null : account.getAsJsonArray("coupons");
			Map<String, Object> lane = new LinkedHashMap<String, Object>();
			lane.put("coupon_count", String.valueOf(coupons == null ? 0 : coupons.size()));
			lane.put("home_express_lane_list", tiles);
			return StubServer.ok(List.of(lane));
		});
		server.on(TaskMethod.API_NO_V2_HOME_GOODS, call -> {
			List<Object> blocks = new ArrayList<Object>();
			for (JsonElement tag : data.getAsJsonArray("tags")) {
				JsonObject block = tag.getAsJsonObject().deepCopy();
				block.add("goods_list", out(goods(g -> tagged(g, block.get("tag_id").getAsString()))));
				blocks.add(block);
			}
			return StubServer.ok(blocks);
		});
		server.on(TaskMethod.API_NO_V2_HOME_ACTIVITIE, call -> StubServer.ok(data.get("homeActivities")));
		server.on(TaskMethod.API_NO_V2_HOME_SUBJECT, call -> StubServer.ok(data.get("homeSubjects")));
		server.on(TaskMethod.API_NO_V2_HOME_CATEGORY, call -> StubServer.ok(data.get("homeCategories")));
	}

	/** Suggestions for the typed text (sent with a trailing '*'): the names of categories, brands and goods holding it. */
	private Object suggest(StubServer.Call call) {
		String text = call.get("Ntt").replaceAll("\\*$", "").trim().toLowerCase();
		List<Object> contents = new ArrayList<Object>();
		if (!text.isEmpty()) {
			List<Object> groups = new ArrayList<Object>();
			String[][] dimensions = {{"categories", "category_name"}, {"brands", "brand_name"}, {"goods", "goods_name"}};
			for (String[] dimension : dimensions) {
				List<Object> values = new ArrayList<Object>();
				for (JsonElement item : data.getAsJsonArray(dimension[0])) {
					String label = item.getAsJsonObject().get(dimension[1]).getAsString();
					if (label.toLowerCase().contains(text)) {
						values.add(Map.of("label", label));
					}
				}
				if (!values.isEmpty()) {
					groups.add(Map.of("dimensionSearchValues", values));
				}
			}
			contents.add(Map.of("autoSuggest", List.of(Map.of("dimensionSearchGroups", groups))));
		}
		return Map.of("contents", contents);
	}

	private Object goodsList(StubServer.Call call) {
		List<JsonObject> list;
		switch (call.get("type")) {
		case "category":
			list = goods(g -> true);
			break;
		case "brand":
			list = goods(g -> g.get("bu_brand_id").getAsString().equals(call.get("bu_brand_id")));
			break;
		case "tag":
			list = goods(g -> tagged(g, call.get("tag_id")));
			break;
		case "dm":
			list = flyerGoods(call.get("dm_id"));
			break;
		case "home_dm":
			list = flyerGoods(null);
			break;
		case "search":
			list = search(call, true);
			break;
		case "user_collect":
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			list = new ArrayList<JsonObject>();
			for (JsonElement id : collected(account, "collect_goods")) {
				list.add(StubServer.find(data.getAsJsonArray("goods"), "id", id.getAsString()));
			}
			break;
		default:
			// Flash-sale goods (panic_buying) share this path.
			return null;
		}
		String category = call.get("bu_category_id");
		list.removeIf(g -> !category.isEmpty() && !under(g.get("bu_category_id").getAsString(), category)
				|| call.get("is_stock").equals("1") && g.get("stock").getAsInt() <= 0);
		list.sort(order(call.get("order")));
		return page(out(list), call);
	}

	/** The goods that a search finds: the key in a goods name, its brand or one of its categories; with brand and category filters when asked. */
	private List<JsonObject> search(StubServer.Call call, boolean byBrand) {
		String code = call.get("category_code");
		return goods(g -> matches(g, call.get("key"))
				&& (!byBrand || call.get("brand_name").isEmpty() || brand(g).get("brand_name").getAsString().equals(call.get("brand_name")))
				&& (code.isEmpty() || path(g.get("bu_category_id").getAsString()).stream()
						.anyMatch(c -> c.get("category_code").getAsString().equals(code))));
	}

	private boolean matches(JsonObject goods, String key) {
		String text = key.trim().toLowerCase();
		boolean found = goods.get("goods_name").getAsString().toLowerCase().contains(text)
				|| brand(goods).get("brand_name").getAsString().toLowerCase().contains(text);
		for (JsonObject category : path(goods.get("bu_category_id").getAsString())) {
			found |= category.get("category_name").getAsString().toLowerCase().contains(text);
		}
		return found;
	}

	/**
	 * A collect status and its toggle (collect and cancel share one path and send the same id, so the call
	 * toggles). Flyers and goods, for every page that collects them.
	 */
	private void collect(TaskMethod status, TaskMethod toggle, String param, String listKey, String idKey, String accountKey) {
		server.on(status, call -> {
			JsonObject account = server.account(call);
			if (!call.params.containsKey(param)) {
				return null;
			}
			return account == null ? StubServer.fail(10000, "请先登录")
					: collectStatus(collected(account, accountKey).contains(new JsonPrimitive(call.get(param))));
		});
		server.on(toggle, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			if (StubServer.find(data.getAsJsonArray(listKey), idKey, call.get(param)) == null) {
				return StubServer.fail(0, "收藏对象不存在");
			}
			JsonArray ids = collected(account, accountKey);
			JsonPrimitive id = new JsonPrimitive(call.get(param));
			boolean now = !ids.remove(id);
			if (now) {
				ids.asList().add(0, id);
			}
			return collectStatus(now);
		});
	}

	/** The collect state under both names the callers read (collect_status for flyers, operate_status for goods). */
	private static Map<String, Object> collectStatus(boolean collected) {
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("collect_status", collected ? "1" : "0");
		status.put("operate_status", collected ? "1" : "0");
		return StubServer.ok(status);
	}

	static JsonArray collected(JsonObject account, String key) {
		if (!account.has(key)) {
			account.add(key, new JsonArray());
		}
		return account.getAsJsonArray(key);
	}

	/** The comments of a flyer or goods item, newest first, and writing one (a goods item only once bought). */
	private void comments(TaskMethod list, TaskMethod write, String key) {
		server.on(list, call -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement comment : data.getAsJsonArray("comments")) {
				if (call.get(key).equals(StubServer.text(comment.getAsJsonObject(), key))) {
					found.add(comment.getAsJsonObject());
				}
			}
			return page(found, call);
		});
		server.on(write, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			if (call.get("comment").trim().isEmpty()) {
				return StubServer.fail(0, "评论内容不能为空");
			}
			if (key.equals("bu_goods_id") && !bought(account, call.get(key))) {
				return StubServer.fail(0, "购买过该商品才能评论");
			}
			comment(data, account, key, call);
			return StubServer.message("评论成功");
		});
	}

	/** The account's comment (the call's "comment") on the flyer or goods item that the call names by key, put first among the comments. */
	static JsonObject comment(JsonObject data, JsonObject account, String key, StubServer.Call call) {
		JsonObject comment = new JsonObject();
		comment.addProperty(key, call.get(key));
		comment.addProperty("user_name", account.get("nickName").getAsString());
		comment.addProperty("photo_url", "{base}/images/user-" + account.get("userid").getAsString() + ".png");
		// The own API's query carries the stored region's name as region_id (UrlHelper).
		comment.addProperty("region_name", call.get("region_id"));
		comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		comment.addProperty("create_time", "");
		comment.addProperty("comment", call.get("comment").trim());
		comment.addProperty("goods_star", "0");
		comment.add("reply_list", new JsonArray());
		data.getAsJsonArray("comments").asList().add(0, comment);
		return comment;
	}

	private static boolean bought(JsonObject account, String goodsId) {
		JsonArray orders = account.getAsJsonArray("orders");
		for (JsonElement order : orders == null ? new JsonArray() : orders) {
			if (StubServer.find(order.getAsJsonObject().getAsJsonArray("goods"), "bu_goods_id", goodsId) != null) {
				return true;
			}
		}
		return false;
	}

	/** The hot brands and all brands, of the given goods or of the whole catalogue. */
	private Object brandLists(List<JsonObject> goods) {
		JsonArray hot = new JsonArray();
		JsonArray all = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("brands")) {
			JsonObject brand = element.getAsJsonObject();
			String id = brand.get("bu_brand_id").getAsString();
			if (goods == null || goods.stream().anyMatch(g -> g.get("bu_brand_id").getAsString().equals(id))) {
				all.add(brand);
				if (brand.get("is_hot").getAsString().equals("1")) {
					hot.add(brand);
				}
			}
		}
		JsonObject lists = new JsonObject();
		lists.add("hot_brand_list", hot);
		lists.add("brand_list", all);
		return StubServer.ok(List.of(lists));
	}

	/**
	 * The category filter of a goods list: "all" (id "0") first, then each top category of the goods with the
	 * categories that hold them, after their own "all" (id "0", the whole parent).
	 */
	private List<Object> groups(List<JsonObject> goods) {
		Map<String, JsonObject> parents = new LinkedHashMap<String, JsonObject>();
		for (JsonObject item : goods) {
			List<JsonObject> path = path(item.get("bu_category_id").getAsString());
			JsonObject top = path.get(path.size() - 1);
			JsonObject parent = parents.get(top.get("bu_category_id").getAsString());
			if (parent == null) {
				parent = category(top);
				JsonArray children = new JsonArray();
				children.add(all());
				parent.add("last_category_list", children);
				parents.put(top.get("bu_category_id").getAsString(), parent);
			}
			JsonArray children = parent.getAsJsonArray("last_category_list");
			if (path.size() > 1 && !children.contains(category(path.get(0)))) {
				children.add(category(path.get(0)));
			}
		}
		List<Object> list = new ArrayList<Object>();
		list.add(all());
		list.addAll(parents.values());
		return list;
	}

	private static JsonObject all() {
		JsonObject all = new JsonObject();
		all.addProperty("bu_category_id", "0");
		all.addProperty("category_name", "全部");
		all.addProperty("category_code", "");
		return all;
	}

	private static JsonObject category(JsonObject category) {
		JsonObject copy = new JsonObject();
		for (String key : new String[] {"bu_category_id", "category_name", "category_code"}) {
			copy.add(key, category.get(key));
		}
		return copy;
	}

	private JsonObject withSon(JsonObject category) {
		JsonObject copy = category.deepCopy();
		copy.addProperty("has_son", children(category.get("bu_category_id").getAsString()).isEmpty() ? "0" : "1");
		return copy;
	}

	private List<JsonObject> children(String parent) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement category : data.getAsJsonArray("categories")) {
			if (category.getAsJsonObject().get("parent_id").getAsString().equals(parent)) {
				list.add(category.getAsJsonObject());
			}
		}
		return list;
	}

	/** A category and its ancestors, the category first and its top category last. */
	private List<JsonObject> path(String id) {
		List<JsonObject> path = new ArrayList<JsonObject>();
		for (JsonObject c = StubServer.find(data.getAsJsonArray("categories"), "bu_category_id", id); c != null;
				c = StubServer.find(data.getAsJsonArray("categories"), "bu_category_id", c.get("parent_id").getAsString())) {
			path.add(c);
		}
		return path;
	}

	private boolean under(String category, String ancestor) {
		return path(category).stream().anyMatch(c -> c.get("bu_category_id").getAsString().equals(ancestor));
	}

	private JsonObject brand(JsonObject goods) {
		return StubServer.find(data.getAsJsonArray("brands"), "bu_brand_id", goods.get("bu_brand_id").getAsString());
	}

	private static boolean tagged(JsonObject goods, String tag) {
		return goods.getAsJsonArray("tag_ids").contains(new JsonPrimitive(tag));
	}

	private List<JsonObject> goods(Predicate<JsonObject> filter) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement goods : data.getAsJsonArray("goods")) {
			if (filter.test(goods.getAsJsonObject())) {
				list.add(goods.getAsJsonObject());
			}
		}
		return list;
	}

	/** The goods of one flyer in its order, or of all flyers (the promotion channel) when dmId is null. */
	private List<JsonObject> flyerGoods(String dmId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement flyer : data.getAsJsonArray("flyers")) {
			if (dmId == null || StubServer.text(flyer.getAsJsonObject(), "dm_id").equals(dmId)) {
				for (JsonElement id : flyer.getAsJsonObject().getAsJsonArray("goods_ids")) {
					JsonObject goods = StubServer.find(data.getAsJsonArray("goods"), "id", id.getAsString());
					if (!list.contains(goods)) {
						list.add(goods);
					}
				}
			}
		}
		return list;
	}

	/** The order values of the sort popups; anything else keeps the catalogue's order. */
	private static Comparator<JsonObject> order(String order) {
		switch (order) {
		case "price:1":
			return Comparator.comparing((JsonObject g) -> new BigDecimal(StubServer.text(g, "discount_price"))).reversed();
		case "price:0":
			return Comparator.comparing((JsonObject g) -> new BigDecimal(StubServer.text(g, "discount_price")));
		case "sales:1":
			return Comparator.comparing((JsonObject g) -> g.get("sales").getAsInt()).reversed();
		case "discount:1":
			return Comparator.comparing((JsonObject g) -> Double.parseDouble(StubServer.text(g, "discount_price")) / Double.parseDouble(StubServer.text(g, "price")));
		case "onsell_time":
			return Comparator.comparing((JsonObject g) -> StubServer.text(g, "onsell_time")).reversed();
		case "name":
			return Comparator.comparing((JsonObject g) -> StubServer.text(g, "goods_name"));
		default:
			return (a, b) -> 0;
		}
	}

	/** Goods as the lists show them: out_of_stock follows the stock. */
	private static JsonArray out(List<JsonObject> goods) {
		JsonArray list = new JsonArray();
		for (JsonObject item : goods) {
			JsonObject copy = item.deepCopy();
			copy.addProperty("out_of_stock", item.get("stock").getAsInt() > 0 ? "0" : "1");
			list.add(copy);
		}
		return list;
	}

	/** The asked page (page from 1, limit or PAGE_SIZE); a caller that asks for no page gets the whole list. The total counts all. */
	static Map<String, Object> page(Iterable<?> all, StubServer.Call call) {
		List<Object> list = new ArrayList<Object>();
		all.forEach(list::add);
		int limit = call.get("limit").matches("[1-9][0-9]*") ? Integer.parseInt(call.get("limit")) : PAGE_SIZE;
		int page = call.get("page").matches("[1-9][0-9]*") ? Integer.parseInt(call.get("page")) : 0;
		List<Object> slice = page == 0 ? list
				: list.subList(Math.min(list.size(), (page - 1) * limit), Math.min(list.size(), page * limit));
		Map<String, Object> answer = StubServer.ok(new ArrayList<Object>(slice));
		answer.put("total", list.size());
		return answer;
	}

}
