/*
 * Replacement server, part of StubServer: the account calls (sign-up for new users, store-card members
 * and in-store members to activate; forgotten and reset passwords; binding and changing the mobile; the
 * profile with its picture upload; password change; log-out; feedback). In place of the SMS and mail
 * gateways, sendCode makes a code per mobile or address and prints what it would send to stdout;
 * checkCode is what any route calls to check such a code.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

class AccountRoutes {
	private static final Random RANDOM = new Random();
	private final StubServer server;

	AccountRoutes(StubServer server) {
		this.server = server;
	}

	/** Makes a new 6-digit code for a mobile or an address and "sends" it: the server's log shows it. */
	public static String sendCode(StubServer server, String to, String what) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		server.data.getAsJsonObject("codes").addProperty(to, code);
		System.out.println("[stub server] " + what + " -> " + to + ": " + code);
		return code;
	}

	/** True when the code is the last one sent to that mobile or address; a good code is used up. */
	public static boolean checkCode(StubServer server, String to, String code) {
		JsonObject codes = server.data.getAsJsonObject("codes");
		if (to.isEmpty() || !codes.has(to) || !codes.get(to).getAsString().equals(code)) {
			return false;
		}
		codes.remove(to);
		return true;
	}

	/** The profile as SettingUserInfo reads it (nickname as user_name), in the list that its callers read. */
	public static JsonArray profile(JsonObject account) {
		JsonObject info = new JsonObject();
		info.addProperty("user_name", StubServer.text(account, "nickName"));
		info.addProperty("gender", StubServer.text(account, "gender"));
		info.addProperty("mobile", StubServer.text(account, "mobile"));
		info.addProperty("photo_url", StubServer.text(account, "photo_url"));
		JsonArray list = new JsonArray();
		list.add(info);
		return list;
	}

	void register() {
		final JsonObject data = server.data;
		final JsonArray accounts = data.getAsJsonArray("accounts");
		final JsonArray members = data.getAsJsonArray("storeMembers");
		server.on(TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA, call -> {
			sendCode(server, call.get("mobile"), "短信验证码(" + call.get("type") + ")");
			return StubServer.message("验证码已发送");
		});
		server.on(TaskMethod.API_NO_V3_COMPAREAUTHCODE, call -> checkCode(server, call.get("mobile"), call.get("captcha"))
				? StubServer.message("验证成功") : StubServer.fail(0, "验证码错误"));
		server.on(TaskMethod.API_NO_V3_CHECK_MOBILE_FOR_REGISTER, call -> {
			JsonObject member = StubServer.find(members, "mobile", call.get("mobile"));
			String status = StubServer.find(accounts, "mobile", call.get("mobile")) != null ? "4"
					: member == null ? "1" : member.has("activate") ? "3" : "2";
			JsonObject check = new JsonObject();
			check.addProperty("check_status", status);
			return StubServer.ok(check);
		});
		server.on(TaskMethod.API_NO_V3_USER_REGISTER, call -> signUp(call, null, call.get("password")));
		server.on(TaskMethod.API_NO_V3_USER_CARD_REGISTER, call -> {
			JsonObject member = StubServer.find(members, "mobile", call.get("mobile"));
			boolean card = !call.get("card_no").isEmpty();
			if (member == null || !(card ? call.get("card_no").equals(StubServer.text(member, "card_no"))
					: call.get("id_no").equalsIgnoreCase(StubServer.text(member, "id_no")))) {
				return StubServer.fail(0, card ? "会员卡号不正确" : "身份证号不正确");
			}
			return signUp(call, member, call.get("password"));
		});
		server.on(TaskMethod.API_NO_V3_ACTIVATION_MEMBER, call -> {
			JsonObject member = StubServer.find(members, "mobile", call.get("mobile"));
			if (member == null || !member.has("activate")) {
				return StubServer.fail(0, "该手机号不是待激活的门店会员");
			}
			return signUp(call, member, call.get("new_password"));
		});
		server.on(TaskMethod.API_NO_V3_FOGEPASSWOER1, call -> {
			String name = call.get("user_name");
			boolean mail = name.contains("@");
			JsonObject account = StubServer.find(accounts, mail ? "email" : "mobile", name);
			if (account == null) {
				return StubServer.fail(0, "该用户不存在");
			}
			JsonObject found = new JsonObject();
			found.addProperty("type", mail ? "2" : "1");
			found.addProperty("mobile", StubServer.text(account, "mobile"));
			found.addProperty("email", StubServer.text(account, "email"));
			return StubServer.ok(found);
		});
		server.on(TaskMethod.API_NO_V3_FIND_PASSWORD, call -> {
			if (call.get("type").equals("2")) {
				JsonObject account = StubServer.find(accounts, "email", call.get("user_name"));
				if (account == null) {
					return StubServer.fail(0, "该邮箱未注册");
				}
				sendCode(server, StubServer.text(account, "email"), "找回密码邮件，重置密码验证码");
				return StubServer.message("邮件已发送");
			}
			JsonObject account = StubServer.find(accounts, "mobile", call.get("mobile"));
			if (account == null) {
				return StubServer.fail(0, "该用户不存在");
			}
			if (!call.get("new_password").equals(call.get("confirm_password"))) {
				return StubServer.fail(0, "两次输入的密码不一致");
			}
			if (!checkCode(server, call.get("mobile"), call.get("captcha"))) {
				return StubServer.fail(0, "验证码错误");
			}
			account.addProperty("password", call.get("new_password"));
			return StubServer.message("修改成功");
		});
		server.onUser(TaskMethod.API_NO_V3_BOUND_MOBILE, this::changeMobile);
		server.onUser(TaskMethod.API_NO_V3_UPDATE_MOBILE, this::changeMobile);
		server.on(TaskMethod.API_NO_V1_USER_LOGOUT, call -> {
			data.getAsJsonObject("sessions").remove(call.get("session_id"));
			return StubServer.message("退出成功");
		});
		server.onUser(TaskMethod.API_NO_V1_USER_PASSWORD_UPDATE, (call, account) -> {
			if (!call.get("old_password").equals(StubServer.text(account, "password"))) {
				return StubServer.fail(0, "原密码错误");
			}
			if (!call.get("new_password").equals(call.get("confirm_password"))) {
				return StubServer.fail(0, "两次输入的密码不一致");
			}
			account.addProperty("password", call.get("new_password"));
			return StubServer.message("密码修改成功");
		});
		server.onUser(TaskMethod.API_NO_V1_USER_PROFILE, (call, account) -> StubServer.ok(profile(account)));
		server.onUser(TaskMethod.API_NO_V1_USER_PROFILE_UPDATE, (call, account) -> {
			if (call.params.containsKey("user_name")) {
				account.addProperty("nickName", call.get("user_name"));
			}
			if (call.params.containsKey("gender")) {
				account.addProperty("gender", call.get("gender"));
			}
			if (call.params.containsKey("photo_url")) {
				String path = "/images/upload/" + call.get("photo_url") + ".png";
				if (!server.uploads.containsKey(path)) {
					return StubServer.fail(0, "图片不存在");
				}
				account.addProperty("photo_url", "{base}" + path);
			}
			return StubServer.message("修改成功");
		});
		server.onUser(TaskMethod.API_NO_V1_UPLOADIMAGE, (call, account) -> {
			byte[] image = call.files.get("image");
			if (image == null || image.length == 0) {
				return StubServer.fail(0, "请选择图片");
			}
			String id = String.valueOf(server.uploads.size() + 1);
			server.uploads.put("/images/upload/" + id + ".png", image);
			JsonObject uploaded = new JsonObject();
			uploaded.addProperty("image_id", id);
			uploaded.addProperty("image_url", "{base}/images/upload/" + id + ".png");
			return StubServer.ok(uploaded);
		});
		server.onUser(TaskMethod.API_NO_V1_SUGGESTION, (call, account) -> {
			JsonObject suggestion = new JsonObject();
			suggestion.addProperty("userid", StubServer.text(account, "userid"));
			suggestion.addProperty("content", call.get("content"));
			suggestion.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			suggestion.add("reply_list", new JsonArray());
			data.getAsJsonArray("suggestions").add(suggestion);
			return StubServer.message("提交成功，感谢您的反馈");
		});
		server.onUser(TaskMethod.API_NO_V1_SUGGESTION_LIST, (call, account) -> {
			List<JsonElement> mine = new ArrayList<JsonElement>();
			for (JsonElement suggestion : data.getAsJsonArray("suggestions")) {
				if (StubServer.text(suggestion.getAsJsonObject(), "userid").equals(StubServer.text(account, "userid"))) {
					mine.add(0, suggestion);
				}
			}
			int limit = Integer.parseInt(call.get("limit"));
			int from = Math.min(mine.size(), (Integer.parseInt(call.get("page")) - 1) * limit);
			Map<String, Object> answer = StubServer.ok(mine.subList(from, Math.min(mine.size(), from + limit)));
			answer.put("total", mine.size());
			return answer;
		});
	}


	/** Opens an account for a mobile with a good SMS code; a store member's name and card come along. */
	private Object signUp(StubServer.Call call, JsonObject member, String password) {
		Object refused = claim(call);
		if (refused != null) {
			return refused;
		}
		JsonArray accounts = server.data.getAsJsonArray("accounts");
		String mobile = call.get("mobile");
		JsonObject account = new JsonObject();
		account.addProperty("userid", String.valueOf(1001 + accounts.size()));
		account.addProperty("mobile", mobile);
		account.addProperty("email", "");
		account.addProperty("password", password);
		account.addProperty("userName", mobile);
		account.addProperty("trueName", member == null ? "" : StubServer.text(member, "trueName"));
		account.addProperty("nickName", mobile);
		account.addProperty("gender", "0");
		account.addProperty("card_no", member == null ? "" : StubServer.text(member, "card_no"));
		account.addProperty("recommend_mobile", call.get("recommend_mobile"));
		account.add("cart", new JsonArray());
		accounts.add(account);
		return StubServer.message("注册成功");
	}

	/** Binds a mobile, or moves the account to a new one, with the code sent to that mobile. */
	private Object changeMobile(StubServer.Call call, JsonObject account) {
		Object refused = claim(call);
		if (refused != null) {
			return refused;
		}
		account.addProperty("mobile", call.get("mobile"));
		return StubServer.message("手机号已更新");
	}

	/** Null when the call's mobile belongs to no account and the code sent to it is good; else the refusal. */
	private Object claim(StubServer.Call call) {
		if (StubServer.find(server.data.getAsJsonArray("accounts"), "mobile", call.get("mobile")) != null) {
			return StubServer.fail(0, "该手机号已注册");
		}
		return checkCode(server, call.get("mobile"), call.get("captcha")) ? null : StubServer.fail(0, "验证码错误");
	}

}
