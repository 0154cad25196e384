/*
 * Replacement server, part of StubServer: engagement. Flash sales (seed "flashSales": activities whose start and
 * end are given in minutes from the server's start, with their goods, each with the sale's price, quantity and
 * the number sold; snapUp, which the cart add and the order submit call, takes from that stock). The daily sign-in: the
 * days each user signed, by month, on the account as "sign_record" ({year_month, sign_day}); signing earns points,
 * kept on the account as "score" (seed "points", by userid, gives the first ones). The shake game (seed "shake":
 * the activity and its prize pool): each user's shakes of the day on the account as "shake" (free ones, extra ones
 * bought with points or earned by a share, used ones), wins with their delivery addresses as "shake_wins" (a points
 * prize adds its "points" to the score, a coupon prize gives its "coupon" for "days"); the
 * address pickers' regions come from "shakeRegions". Push messages (seed "pushes": what each one points to).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

class EngagementRoutes {
	private static final int SIGN_POINTS = 5;
	/** Shares a day that earn an extra shake. */
	private static final int SHARE_REWARDS = 1;
	private static final Random RANDOM = new Random();
	private final StubServer server;
	private final JsonObject data;

	EngagementRoutes(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	/**
	 * Buying a goods item while a flash sale of it runs takes the count from the sale's stock (a check alone when
	 * take is false); false, taking nothing, when the sale has fewer left. Goods on no running sale pass.
	 */
	static boolean snapUp(JsonObject data, String goodsId, int count, boolean take) {
		for (JsonElement sale : data.getAsJsonArray("flashSales")) {
			JsonObject item = StubServer.find(sale.getAsJsonObject().getAsJsonArray("goods"), "goods_id", goodsId);
			if (item != null && state(sale.getAsJsonObject()) == 0) {
				int sold = item.get("sold").getAsInt() + count;
				if (sold > item.get("quantity").getAsInt()) {
					return false;
				}
				if (take) {
					item.addProperty("sold", sold);
				}
			}
		}
		return true;
	}

	void register() {
		long start = System.currentTimeMillis();
		for (JsonElement sale : data.getAsJsonArray("flashSales")) {
			JsonObject activity = sale.getAsJsonObject();
			activity.addProperty("start_date", format(start + activity.get("start_minutes").getAsLong() * 60000));
			activity.addProperty("end_date", format(start + activity.get("end_minutes").getAsLong() * 60000));
		}
		// Type 1: the sales that have not ended, soonest first; type 2: the one asked for, in any state.
		server.on(TaskMethod.API_NO_V2_LIMIT_BUY, call -> {
			List<JsonObject> heads = new ArrayList<JsonObject>();
			for (JsonElement sale : data.getAsJsonArray("flashSales")) {
				JsonObject activity = sale.getAsJsonObject();
				if (call.get("type").equals("2") ? call.get("activity_id").equals(StubServer.text(activity, "activity_id"))
						: state(activity) <= 0) {
					JsonObject head = new JsonObject();
					for (String key : new String[] {"activity_id", "title", "start_date", "end_date"}) {
						head.add(key, activity.get(key));
					}
					head.addProperty("date", format(System.currentTimeMillis()));
					heads.add(head);
				}
			}
			heads.sort(Comparator.comparing((JsonObject head) -> StubServer.text(head, "start_date")));
			return StubServer.ok(heads);
		});
		// The goods list's path also serves the catalogue (BrowseRoutes); flash-sale goods come as panic_buying.
		server.on(TaskMethod.API_NO_V2_PANIC_BUYING_GOODS, call -> {
			if (!call.get("type").equals("panic_buying")) {
				return null;
			}
			JsonObject activity = StubServer.find(data.getAsJsonArray("flashSales"), "activity_id", call.get("activity_id"));
			if (activity == null) {
				return StubServer.fail(0, "抢购活动不存在");
			}
			List<Object> rows = new ArrayList<Object>();
			for (JsonElement element : activity.getAsJsonArray("goods")) {
				rows.add(flashGoods(activity, element.getAsJsonObject()));
			}
			return BrowseRoutes.page(rows, call);
		});
		sign();
		shake();
		// The prize address's four region levels share one path: the regions under pid (provinces send none).
		server.on(TaskMethod.API_NO_V2_SHARK_CITY_LIST_FOR_PRIVINCE, call -> {
			List<JsonElement> regions = new ArrayList<JsonElement>();
			for (JsonElement region : data.getAsJsonArray("shakeRegions")) {
				if (StubServer.text(region.getAsJsonObject(), "pid").equals(call.get("pid"))) {
					regions.add(region);
				}
			}
			return StubServer.ok(regions);
		});
		// What a push message points to: a flyer (3), a category (4), a goods item (5) or a tag (6), by its id and name.
		Map<String, String[]> targets = Map.of("3", new String[] {"flyers", "dm_id", "title"},
				"4", new String[] {"categories", "bu_category_id", "category_name"}, "5", new String[] {"goods", "id", "goods_name"},
				"6", new String[] {"tags", "tag_id", "title"});
		server.on(TaskMethod.API_NO_V2_PUSH_INFO, call -> {
			JsonObject push = StubServer.find(data.getAsJsonArray("pushes"), "push_id", call.get("push_id"));
			String[] target = push == null || !call.get("type").equals(StubServer.text(push, "type")) ? null : targets.get(call.get("type"));
			JsonObject found = target == null ? null
					: StubServer.find(data.getAsJsonArray(target[0]), target[1], StubServer.text(push, "target"));
			if (found == null) {
				return StubServer.fail(0, "该消息已失效");
			}
			JsonObject info = new JsonObject();
			info.add("id", found.get(target[1]));
			info.add("name", found.get(target[2]));
			JsonArray flyers = new JsonArray();
			if (target[0].equals("flyers")) {
				flyers.add(found);
			}
			info.add("dm_info", flyers);
			return StubServer.ok(List.of(info));
		});
	}

	/** A sale's goods item as the lists show it: the state button follows the sale's time and stock. */
	private JsonObject flashGoods(JsonObject activity, JsonObject item) {
		JsonObject goods = StubServer.find(data.getAsJsonArray("goods"), "id", StubServer.text(item, "goods_id"));
		int quantity = item.get("quantity").getAsInt();
		int sold = item.get("sold").getAsInt();
		int state = state(activity);
		String transaction = StubServer.text(goods, "transaction_type");
		// 1 not started, 2 add to the cart, 3 buy now (asks first), 4 sold out or ended.
		String status = state < 0 ? "1" : state > 0 || sold >= quantity ? "4" : transaction.equals("1") ? "3" : "2";
		String[] names = {"即将开始", "马上抢", "立即抢购", sold >= quantity ? "已抢光" : "已结束"};
		JsonObject row = new JsonObject();
		for (String key : new String[] {"id", "goods_name", "goods_image", "goods_introduction", "price", "transaction_type"}) {
			row.add(key, goods.get(key));
		}
		row.addProperty("discount_price", StubServer.text(item, "price"));
		row.addProperty("salse_num", String.valueOf(quantity));
		row.addProperty("salse_deductions_num", String.valueOf(sold));
		row.addProperty("out_of_stock", goods.get("stock").getAsInt() > 0 ? "0" : "1");
		row.addProperty("is_or_not_salse", "1");
		row.addProperty("goods_status", status);
		row.addProperty("goods_status_name", names[Integer.parseInt(status) - 1]);
		return row;
	}

	/** -1 before the sale's start, 0 while it runs, 1 after its end. */
	private static int state(JsonObject activity) {
		String now = format(System.currentTimeMillis());
		return now.compareTo(StubServer.text(activity, "start_date")) < 0 ? -1
				: now.compareTo(StubServer.text(activity, "end_date")) > 0 ? 1 : 0;
	}

	private void sign() {
		server.onUser(TaskMethod.API_NO_V2_SIGN, (call, account) -> {
			JsonObject month = signMonth(account, true);
			String days = StubServer.text(month, "sign_day");
			String today = new SimpleDateFormat("d").format(new Date());
			if (List.of(days.split(",")).contains(today)) {
				return StubServer.fail(0, "今天已经签到过了");
			}
			month.addProperty("sign_day", days.isEmpty() ? today : days + "," + today);
			account.addProperty("score", score(account) + SIGN_POINTS);
			return StubServer.message("签到成功，获得" + SIGN_POINTS + "积分");
		});
		server.onUser(TaskMethod.API_NO_V2_SIGN_INFO, (call, account) -> {
			JsonObject month = signMonth(account, false);
			String today = new SimpleDateFormat("d").format(new Date());
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("date", format(System.currentTimeMillis()));
			info.put("content", "每日签到可获得" + SIGN_POINTS + "积分");
			info.put("is_sign", month != null && List.of(StubServer.text(month, "sign_day").split(",")).contains(today) ? 1 : 0);
			info.put("sign_record", BrowseRoutes.collected(account, "sign_record"));
			return StubServer.ok(List.of(info));
		});
	}

	/** This month's sign-in record of the account; made when asked for and missing. */
	private static JsonObject signMonth(JsonObject account, boolean make) {
		String yearMonth = new SimpleDateFormat("yyyyMM").format(new Date());
		JsonObject month = StubServer.find(BrowseRoutes.collected(account, "sign_record"), "year_month", yearMonth);
		if (month == null && make) {
			month = new JsonObject();
			month.addProperty("year_month", yearMonth);
			month.addProperty("sign_day", "");
			BrowseRoutes.collected(account, "sign_record").add(month);
		}
		return month;
	}

	private void shake() {
		server.onUser(TaskMethod.API_NO_V2_SHARKTOTAL_LIST, (call, account) -> {
			JsonObject activity = data.getAsJsonObject("shake");
			JsonObject info = new JsonObject();
			if (activity == null) {
				info.addProperty("activity_id", "0");
				return StubServer.ok(List.of(info));
			}
			for (String key : new String[] {"activity_id", "title", "description", "background_image", "description_image",
					"page_url", "download_url", "share_title", "share_tip", "image_url"}) {
				info.add(key, activity.get(key));
			}
			JsonObject day = day(account);
			int shakes = activity.get("free_times").getAsInt() + day.get("extra").getAsInt();
			info.addProperty("free_times", activity.get("free_times").getAsString());
			info.addProperty("total_shake", String.valueOf(shakes));
			info.addProperty("remanent_times", String.valueOf(shakes - day.get("used").getAsInt()));
			info.addProperty("share_num", day.get("shared").getAsString());
			info.addProperty("intergral_exchange", activity.get("intergral_exchange").getAsString() + ".00");
			info.addProperty("total_score", score(account) + ".00");
			info.addProperty("win_total", String.valueOf(BrowseRoutes.collected(account, "shake_wins").size()));
			info.add("win_record", BrowseRoutes.collected(account, "shake_wins"));
			return StubServer.ok(List.of(info));
		});
		onShake(TaskMethod.API_NO_V2_WINMESSAGETOTAL_LIST, (call, account, activity, day) -> {
			if (activity.get("free_times").getAsInt() + day.get("extra").getAsInt() <= day.get("used").getAsInt()) {
				return StubServer.fail(0, "今天的摇奖次数已用完");
			}
			day.addProperty("used", day.get("used").getAsInt() + 1);
			JsonObject prize = draw(activity.getAsJsonArray("pool"));
			JsonObject win = new JsonObject();
			win.addProperty("id", "W" + (BrowseRoutes.collected(account, "shake_wins").size() + 1));
			for (String key : new String[] {"prize_type", "prize_title", "notice"}) {
				win.add(key, prize.get(key));
			}
			JsonArray recommended = new JsonArray();
			if (StubServer.text(prize, "prize_type").equals("4")) {
				for (JsonElement id : activity.getAsJsonArray("recommend_goods")) {
					JsonObject goods = StubServer.find(data.getAsJsonArray("goods"), "id", id.getAsString());
					JsonObject product = new JsonObject();
					product.add("goods_id", goods.get("id"));
					for (String key : new String[] {"goods_name", "goods_image", "price", "discount_price"}) {
						product.add(key, goods.get(key));
					}
					recommended.add(product);
				}
			} else {
				if (prize.has("points")) {
					account.addProperty("score", score(account) + prize.get("points").getAsInt());
				}
				if (prize.has("coupon")) {
					CartRoutes.giveCoupon(account, prize.getAsJsonObject("coupon"), "QS" + StubServer.text(win, "id"), prize.get("days").getAsInt());
				}
				JsonObject record = win.deepCopy();
				record.remove("notice");
				for (String key : new String[] {"name", "mobile", "address"}) {
					record.addProperty(key, "");
				}
				record.addProperty("add_time", format(System.currentTimeMillis()));
				BrowseRoutes.collected(account, "shake_wins").asList().add(0, record);
			}
			for (String key : new String[] {"share_title", "share_tip", "image_url", "page_url", "download_url"}) {
				win.add(key, activity.get(key));
			}
			win.add("recommend_goods", recommended);
			return StubServer.ok(List.of(win));
		});
		onShake(TaskMethod.API_NO_V2_INTREGRAL_EXCHANGE, (call, account, activity, day) -> {
			int count = call.get("exchange").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(call.get("exchange")) : 0;
			int cost = count * activity.get("intergral_exchange").getAsInt();
			if (count == 0 || cost > score(account)) {
				return StubServer.fail(0, count == 0 ? "兑换次数有误" : "积分不足");
			}
			account.addProperty("score", score(account) - cost);
			day.addProperty("extra", day.get("extra").getAsInt() + count);
			return StubServer.message("兑换成功");
		});
		onShake(TaskMethod.API_NO_V2_SHARK_SHARE_SUCCEED, (call, account, activity, day) -> {
			if (day.get("shared").getAsInt() >= SHARE_REWARDS) {
				return StubServer.fail(0, "今天已获得过分享奖励");
			}
			day.addProperty("shared", day.get("shared").getAsInt() + 1);
			day.addProperty("extra", day.get("extra").getAsInt() + 1);
			return StubServer.message("分享成功，多得一次摇奖机会");
		});
		server.onUser(TaskMethod.API_NO_V2_SHARKRECORD_LIST, (call, account) -> BrowseRoutes.page(BrowseRoutes.collected(account, "shake_wins"), call));
		server.onUser(TaskMethod.API_NO_V2_SHARK_SUCCEED, (call, account) -> {
			JsonObject win = StubServer.find(BrowseRoutes.collected(account, "shake_wins"), "id", call.get("id"));
			if (win == null || !StubServer.text(win, "prize_type").equals("3")) {
				return StubServer.fail(0, "奖品不存在");
			}
			if (!StubServer.text(win, "address").isEmpty()) {
				return StubServer.fail(0, "该奖品已填写过收货地址");
			}
			if (call.get("name").trim().isEmpty() || !call.get("mobile").matches("1[0-9]{10}")
					|| call.get("area").split("-").length != 4 || call.get("address").trim().isEmpty()) {
				return StubServer.fail(0, "收货信息不完整");
			}
			win.addProperty("name", call.get("name").trim());
			win.addProperty("mobile", call.get("mobile"));
			win.addProperty("address", call.get("area").replace("-", "") + call.get("address").trim());
			return StubServer.message("收货地址填写成功");
		});
	}

	/** A shake call: it needs the logged-in account and the running activity that it names. */
	private interface ShakeRoute {
		Object answer(StubServer.Call call, JsonObject account, JsonObject activity, JsonObject day);
	}

	private void onShake(TaskMethod method, ShakeRoute route) {
		server.onUser(method, (call, account) -> {
			JsonObject activity = data.getAsJsonObject("shake");
			if (activity == null || !call.get("shake_id").isEmpty() && !call.get("shake_id").equals(StubServer.text(activity, "activity_id"))) {
				return StubServer.fail(0, "摇一摇活动已结束");
			}
			return route.answer(call, account, activity, day(account));
		});
	}

	/** One entry of the pool, drawn by its count of what is left; a drawn prize (not a blank) is one fewer. */
	private static JsonObject draw(JsonArray pool) {
		int total = 0;
		for (JsonElement prize : pool) {
			total += prize.getAsJsonObject().get("count").getAsInt();
		}
		int pick = RANDOM.nextInt(total);
		for (JsonElement element : pool) {
			JsonObject prize = element.getAsJsonObject();
			pick -= prize.get("count").getAsInt();
			if (pick < 0) {
				if (!StubServer.text(prize, "prize_type").equals("4")) {
					prize.addProperty("count", prize.get("count").getAsInt() - 1);
				}
				return prize;
			}
		}
		throw new IllegalStateException("the pool holds no blank");
	}

	/** The account's shakes of today: extra ones (points, shares), used ones and rewarded shares; a new day starts afresh. */
	private static JsonObject day(JsonObject account) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject day = account.getAsJsonObject("shake");
		if (day == null || !StubServer.text(day, "date").equals(today)) {
			day = new JsonObject();
			day.addProperty("date", today);
			day.addProperty("extra", 0);
			day.addProperty("used", 0);
			day.addProperty("shared", 0);
			account.add("shake", day);
		}
		return day;
	}

	/** The account's points: the seed's "points" until the account has its own. */
	private int score(JsonObject account) {
		if (!account.has("score")) {
			JsonElement seeded = data.getAsJsonObject("points").get(StubServer.text(account, "userid"));
			account.addProperty("score", seeded == null ? 0 : seeded.getAsInt());
		}
		return account.get("score").getAsInt();
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
