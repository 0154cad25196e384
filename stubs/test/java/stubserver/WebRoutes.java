/*
 * Replacement server, part of StubServer: the calls of the old page host (Html5Page) and the web file cache. A goods
 * page shows its collect and share buttons when the item is sold in the app (the goods' "is_sell"); a goods share
 * carries the item's name, picture, page and QR code; the member-card page's bind state is whether the account has
 * bound cards ("boundCards", which WalletRoutes keeps). The JS/CSS files that the file list ("webFiles", answered by
 * ShellRoutes) names are served at their paths, each at its listed version.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

class WebRoutes {
	private final StubServer server;

	WebRoutes(StubServer server) {
		this.server = server;
	}

	void register() {
		server.on(TaskMethod.API_NO_V2_GET_SKU_IS_SHOW, call -> {
			JsonObject goods = goods(call);
			if (goods == null) {
				return StubServer.fail(0, "商品不存在");
			}
			Map<String, Object> show = new LinkedHashMap<String, Object>();
			show.put("is_show", StubServer.text(goods, "is_sell"));
			return StubServer.ok(List.of(show));
		});
		server.on(TaskMethod.API_NO_V2_PRODUCT_SINASHARE, call -> {
			JsonObject goods = goods(call);
			if (goods == null) {
				return StubServer.fail(0, "商品不存在");
			}
			String page = "http://www.shop.example/p/" + call.get("bu_goods_id");
			Map<String, Object> share = new LinkedHashMap<String, Object>();
			share.put("title", StubServer.text(goods, "goods_name"));
			share.put("wx_content", StubServer.text(goods, "goods_introduction"));
			share.put("photo", StubServer.text(goods, "goods_image"));
			share.put("page_url", page);
			share.put("qr_code_src", "{base}/images/qr-" + call.get("bu_goods_id") + ".png");
			share.put("sina_content", StubServer.text(goods, "goods_name") + " " + page);
			return StubServer.ok(List.of(share));
		});
		server.onUser(TaskMethod.API_NO_V3_BINDCARD_STATE, (call, account) -> {
			boolean bound = account.has("boundCards") && account.getAsJsonArray("boundCards").size() > 0;
			Map<String, Object> state = new LinkedHashMap<String, Object>();
			state.put("bind_status", bound ? "1" : "0");
			return StubServer.ok(state);
		});
		for (JsonElement file : server.data.getAsJsonArray("webFiles")) {
			JsonObject named = file.getAsJsonObject();
			server.on(StubServer.text(named, "path"), call -> "/* " + StubServer.text(named, "key") + " "
					+ StubServer.text(named, "version") + " */");
		}
	}

	private JsonObject goods(StubServer.Call call) {
		return StubServer.find(server.data.getAsJsonArray("goods"), "id", call.get("bu_goods_id"));
	}
}
