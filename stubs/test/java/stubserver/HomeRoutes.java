/*
 * Replacement server, part of StubServer: the calls of the home page and the location screens. The CMS home
 * page of a store, the Baidu LBS lookup of the stores that serve given coordinates, the regions tree with
 * each city's default store, Baidu's place suggestions, the user's saved addresses, and the older city
 * list with a city's store code (both taken from the same regions tree).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

class HomeRoutes {
	private final StubServer server;

	HomeRoutes(StubServer server) {
		this.server = server;
	}

	void register() {
		final JsonObject data = server.data;
		// The store's code is the last part of the path; the shop's clock runs on Beijing time.
		server.on(TaskMethod.HYBRIS_API_V2_GET_HOME_DATA, call -> {
			JsonElement page = data.getAsJsonObject("homePages").get(call.path.substring(call.path.lastIndexOf('/') + 1));
			if (page == null) {
				return StubServer.fail(40004, "门店不存在");
			}
			SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			clock.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			return StubServer.shop("systemCurrentTime", clock.format(new Date()), "linkGroups", page);
		});
		// The stores whose service radius (metres) holds the point, nearest first; none: not in the service area.
		server.on(TaskMethod.API_BAIDU_USE_LBS_GETCODE, call -> {
			List<JsonObject> markets = new ArrayList<JsonObject>();
			try {
				double lng = Double.parseDouble(call.get("lng"));
				double lat = Double.parseDouble(call.get("lat"));
				for (JsonElement element : data.getAsJsonArray("stores")) {
					JsonObject store = element.getAsJsonObject();
					if (metres(store, lng, lat) <= store.get("radius").getAsDouble()) {
						markets.add(store);
					}
				}
				markets.sort(Comparator.comparingDouble(store -> metres(store, lng, lat)));
			} catch (NumberFormatException e) {
				// No coordinates: no store serves them.
			}
			Map<String, Object> poi = new LinkedHashMap<String, Object>();
			poi.put("markets", markets);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("match", markets.isEmpty() ? "0" : "1");
			answer.put("count", String.valueOf(markets.size()));
			answer.put("pois", markets.isEmpty() ? new ArrayList<Object>() : List.of(poi));
			return answer;
		});
		server.on(TaskMethod.API_NO_V2_REGIONS, call -> {
			JsonArray provinces = data.getAsJsonArray("regions").deepCopy();
			for (JsonElement province : provinces) {
				for (JsonElement element : province.getAsJsonObject().getAsJsonArray("cities")) {
					JsonObject city = element.getAsJsonObject();
					JsonObject store = city.has("defaultstoreid") ? StubServer.find(data.getAsJsonArray("stores"), "yhId", city.get("defaultstoreid").getAsString()) : null;
					if (store != null) {
						JsonObject district = StubServer.find(city.getAsJsonArray("districts"), "districtcode", store.get("districtcode").getAsString());
						JsonObject defaultstore = new JsonObject();
						defaultstore.add("defaultstoreid", store.get("yhId"));
						defaultstore.add("defaultstorename", store.get("yhName"));
						defaultstore.add("address", store.get("yhAddr"));
						defaultstore.add("provincecode", province.getAsJsonObject().get("provincecode"));
						defaultstore.add("provincename", province.getAsJsonObject().get("provincename"));
						defaultstore.add("citycode", city.get("citycode"));
						defaultstore.add("cityname", city.get("cityname"));
						defaultstore.add("districtcode", district.get("districtcode"));
						defaultstore.add("districtname", district.get("districtname"));
						city.add("defaultstore", defaultstore);
					}
				}
			}
			return StubServer.shop("data", provinces);
		});
		// Baidu's suggestions: the places of the city whose names hold the typed text.
		server.on(TaskMethod.API_BAIDU_GET_LIANXIANGWORD, call -> {
			JsonArray result = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("places")) {
				JsonObject place = element.getAsJsonObject();
				if (place.get("city").getAsString().equals(call.get("region")) && !call.get("query").isEmpty()
						&& place.get("name").getAsString().contains(call.get("query"))) {
					result.add(place);
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("status", 0);
			answer.put("message", "ok");
			answer.put("result", result);
			return answer;
		});
		server.on(TaskMethod.HYBRIS_API_GET_ADDRESS_LIST, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			JsonElement addresses = data.getAsJsonObject("addresses").get(account.get("userid").getAsString());
			return StubServer.shop("addresses", addresses == null ? new JsonArray() : addresses);
		});
		// The older city list: each named city of the regions tree, by its code.
		server.on(TaskMethod.API_NO_V2_REGION_LIST, call -> {
			JsonArray all = new JsonArray();
			JsonArray hot = new JsonArray();
			for (JsonObject city : cities(data)) {
				JsonObject region = new JsonObject();
				region.add("region_id", city.get("citycode"));
				region.add("region_name", city.get("cityname"));
				region.add("lbs_city_code", city.get("lbs_city_code"));
				all.add(region);
				if (city.has("hot")) {
					hot.add(region);
				}
			}
			Map<String, Object> list = new LinkedHashMap<String, Object>();
			list.put("hot_region_list", hot);
			list.put("region_list", all);
			return StubServer.ok(list);
		});
		// The store code of the chosen city (the app sends the city's name as region_id): its default store.
		server.on(TaskMethod.API_NO_V3_GET_CITY_BUCODE, call -> {
			for (JsonObject city : cities(data)) {
				if (city.has("defaultstoreid") && (city.get("cityname").getAsString().equals(call.get("region_id"))
						|| city.get("citycode").getAsString().equals(call.get("region_id")))) {
					Map<String, Object> code = new LinkedHashMap<String, Object>();
					code.put("bu_code", city.get("defaultstoreid"));
					return StubServer.ok(code);
				}
			}
			return StubServer.fail(0, "该城市暂未开通服务");
		});
	}

	/** The named cities of the regions tree. */
	static List<JsonObject> cities(JsonObject data) {
		List<JsonObject> cities = new ArrayList<JsonObject>();
		for (JsonElement province : data.getAsJsonArray("regions")) {
			for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
				if (!city.getAsJsonObject().get("cityname").getAsString().isEmpty()) {
					cities.add(city.getAsJsonObject());
				}
			}
		}
		return cities;
	}

	/** The distance in metres from a store to a point (haversine). */
	private static double metres(JsonObject store, double lng, double lat) {
		double dLat = Math.toRadians(lat - store.get("lat").getAsDouble());
		double dLng = Math.toRadians(lng - store.get("lng").getAsDouble());
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(store.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
