/*
 * Replacement server, part of StubServer: the calls of the start path and the main shell (device id,
 * version check, start pages, the web file list, the cart count) and the login that the shell's
 * logged-in state rests on.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

class ShellRoutes {
	private final StubServer server;

	ShellRoutes(StubServer server) {
		this.server = server;
	}

	void register() {
		final JsonObject data = server.data;
		// The device's id comes back as the message: the caller gives no bean class.
		server.on(TaskMethod.API_NO_UNIQUE_IDENTIFIER, call -> StubServer.message(UUID.randomUUID().toString()));
		server.on(TaskMethod.API_NO_V3_VERSION, call -> StubServer.ok(data.get("versions")));
		server.on(TaskMethod.HYBRIS_API_GET_STARTPAGE, call -> StubServer.shop("startupPageO2oWsDtoList", data.get("startPages")));
		server.on(TaskMethod.HYBRIS_API_GET_JSLIST, call -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("fileCount", String.valueOf(data.getAsJsonArray("webFiles").size()));
			answer.put("fileList", data.get("webFiles"));
			return answer;
		});
		server.on(TaskMethod.API_NO_V3_USER_LOGIN, call -> {
			// By mobile; an account with no mobile yet logs in with its user name.
			JsonObject account = StubServer.find(data.getAsJsonArray("accounts"), "mobile", call.get("user_name"));
			if (account == null) {
				account = StubServer.find(data.getAsJsonArray("accounts"), "userName", call.get("user_name"));
				account = account != null && account.get("mobile").getAsString().isEmpty() ? account : null;
			}
			if (account == null || !account.get("password").getAsString().equals(call.get("password"))) {
				return StubServer.fail(0, "用户名或密码错误");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			data.getAsJsonObject("sessions").addProperty(session, account.get("userid").getAsString());
			JsonObject login = new JsonObject();
			for (String key : new String[] {"userid", "mobile", "email", "userName", "trueName", "nickName", "gender"}) {
				login.add(key, account.get(key));
			}
			login.addProperty("user_skey", session.substring(0, 8));
			login.addProperty("sessionId", session);
			return StubServer.ok(login);
		});
		server.on(TaskMethod.HYBRIS_API_V2_CART_COUNT, call -> {
			JsonObject account = server.account(call);
			if (account == null) {
				return StubServer.fail(10000, "请先登录");
			}
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			count.put("total", String.valueOf(StubServer.cartTotal(account)));
			return StubServer.shop("data", count);
		});
	}
}
