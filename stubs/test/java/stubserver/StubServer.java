/*
 * Replacement server (test side only). The app's own back end, its shop ("hybris") API and the Baidu web
 * APIs it calls can't be had here, so this small HTTP server (the JDK's com.sun.net.httpserver) answers
 * them on a loopback port, with in-memory state that starts from stubserver/seed.json. Its routes are
 * TaskMethod's own getUrl() values; it answers in the envelope that net/client/AsyncRequest parses
 * ({status, message, total, data}) or in the shop shape ({"status":"20000", ...}), always with HTTP 200.
 * start() points the app at it through the setting cn.com.dalvotix.host, which TaskMethod.getHost() reads.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.com.dalvotix.net.TaskMethod;

public class StubServer {
	/** The setting that TaskMethod.getHost() reads. */
	public static final String HOST_PROPERTY = "cn.com.dalvotix.host";

	/** One route: answers a call, or gives null when the call is meant for another route on the same path. */
	public interface Route {
		Object answer(Call call);
	}

	/** A route that needs the logged-in account; the call gets "login needed" (10000) without one. */
	public interface UserRoute {
		Object answer(Call call, JsonObject account);
	}

	/** A call that the server refuses, with the status and message it answers; thrown in a route that needs a user. */
	public static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Object answer;

		public Refused(int status, String message) {
			super(message, null, false, false);
			answer = fail(status, message);
		}
	}

	/** A request as the routes see it: the path, the query and form parameters in one map, and uploaded files. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Call(String path) {
			this.path = path;
		}

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}
	}

	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Map<String, List<Route>> routes = new HashMap<String, List<Route>>();
	/** The seed data; routes read and change it in memory. */
	public final JsonObject data;
	/** Uploaded pictures by the image path that serves them. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	private StubServer() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		new ShellRoutes(this).register();
		new CartRoutes(this).register();
		new AccountRoutes(this).register();
		new HomeRoutes(this).register();
		new BrowseRoutes(this).register();
		new WalletRoutes(this).register();
		new WebRoutes(this).register();
		new EngagementRoutes(this).register();
		new OrderRoutes(this).register();
		new ReturnRoutes(this).register();
	}

	/** Starts a server with fresh state and points the app at it. */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer();
		server.http.start();
		System.setProperty(HOST_PROPERTY, server.base());
		return server;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		System.clearProperty(HOST_PROPERTY);
	}

	/**
	 * Registers a route under the path of a TaskMethod; a path that ends with '/' also takes longer ones.
	 * The route registered last is asked first.
	 */
	public void on(TaskMethod method, Route route) {
		on(method.getUrl(), route);
	}

	/** Registers a route under a path that no TaskMethod names (a file that the server serves). */
	public void on(String path, Route route) {
		List<Route> list = routes.get(path);
		if (list == null) {
			list = new ArrayList<Route>();
			routes.put(path, list);
		}
		list.add(0, route);
	}

	/** The account of the session that the call sends, under any of the names the callers use; null if none. */
	public JsonObject account(Call call) {
		JsonObject sessions = data.getAsJsonObject("sessions");
		for (String key : new String[] {"session_id", "token", "accesstoken", "access_token"}) {
			JsonElement userid = sessions.get(call.get(key));
			if (userid != null) {
				return find(data.getAsJsonArray("accounts"), "userid", userid.getAsString());
			}
		}
		return null;
	}

	/** Puts each entry of a seed object keyed by userid on that user's account, under the given name. */
	void seedAccounts(String seedKey, String accountKey) {
		for (Map.Entry<String, JsonElement> seeded : data.getAsJsonObject(seedKey).entrySet()) {
			find(data.getAsJsonArray("accounts"), "userid", seeded.getKey()).add(accountKey, seeded.getValue());
		}
	}

	/** The first object of the list whose field has the given value, or null. */
	public static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement element : list) {
			JsonElement field = element.getAsJsonObject().get(key);
			if (field != null && field.getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The number of goods in the account's cart (the sum of its lines' quantities). */
	public static int cartTotal(JsonObject account) {
		int total = 0;
		for (JsonElement line : account.getAsJsonArray("cart")) {
			total += line.getAsJsonObject().get("quantity").getAsInt();
		}
		return total;
	}

	/** Registers a route under the path of a TaskMethod that answers only for a logged-in account; a Refused check answers in its stead. */
	public void onUser(TaskMethod method, UserRoute route) {
		on(method, call -> {
			JsonObject account = account(call);
			try {
				return account == null ? fail(10000, "请先登录") : route.answer(call, account);
			} catch (Refused refused) {
				return refused.answer;
			}
		});
	}

	/** A field of an object as text; "" when the object or the field is missing or null. */
	public static String text(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The own API's success envelope; a list's total is its size. */
	public static Map<String, Object> ok(Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", 1);
		answer.put("message", "");
		answer.put("total", data instanceof List ? ((List<?>) data).size() : data instanceof JsonArray ? ((JsonArray) data).size() : 0);
		answer.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
		return answer;
	}

	/** The own API's answer with only a message (the callers that give no bean class read it). */
	public static Map<String, Object> message(String message) {
		Map<String, Object> answer = ok(null);
		answer.put("message", message);
		return answer;
	}

	public static Map<String, Object> fail(int status, String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", status);
		answer.put("message", message);
		return answer;
	}

	/** The shop API's success shape: status "20000" and the given fields. */
	public static Map<String, Object> shop(Object... keysAndValues) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", "20000");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return answer;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Call call = new Call(exchange.getRequestURI().getPath());
		if (call.path.startsWith("/images/")) {
			byte[] uploaded = uploads.get(call.path);
			send(exchange, "image/png", uploaded != null ? uploaded : image(call.path));
			return;
		}
		parse(exchange.getRequestURI().getRawQuery(), call.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), call.params);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), call);
		}
		Object answer = null;
		synchronized (data) {
			for (Map.Entry<String, List<Route>> entry : routes.entrySet()) {
				String path = entry.getKey();
				if (call.path.equals(path) || (path.endsWith("/") && call.path.startsWith(path))) {
					for (Route route : entry.getValue()) {
						answer = route.answer(call);
						if (answer != null) {
							break;
						}
					}
				}
			}
		}
		if (answer == null) {
			answer = fail(0, "no such call: " + call.path);
		}
		// The seed names the server's own address as {base}, which is known only once it runs.
		String json = (answer instanceof String ? (String) answer : GSON.toJson(answer)).replace("{base}", base());
		send(exchange, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** A picture for any image path: one plain light colour, taken from the path so that pictures tell apart. */
	private static byte[] image(String path) throws IOException {
		BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = picture.getGraphics();
		graphics.setColor(new Color(path.hashCode() & 0x3f3f3f | 0xc0c0c0));
		graphics.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out);
		return out.toByteArray();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				into.put(key, value);
			}
		}
	}

	/** A multipart body: its text parts join the parameters, its file parts the files. */
	private static void multipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
			if (start < 0 || !name.find() || name.start() > start) {
				continue;
			}
			byte[] value = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, start).contains("filename=")) {
				call.files.put(name.group(1), value);
			} else {
				call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
