/*
 * Replacement server, part of StubServer: the wallet and card calls. A user may open a wallet (pay password,
 * e-mail, SMS code); it holds the balance, stored-value cards with their balances and validity, the transactions
 * of both, the cards given away and the in-store barcode with its countdown. It is kept on the account as
 * "wallet" (the seed's "wallets", by userid). Top-ups and card purchases wait unpaid until paid() takes the
 * payment gateway's notice, which a test gives once the UnionPay or Alipay stand-in has been told to pay (orders
 * that OrderRoutes sends to the gateway are paid the same way).
 * The store's membership cards ("memberCards") are checked against the account's ID number and bound with an
 * SMS code (the account's "boundCards", the points card among them); free-shipping cards ("postCards") are
 * bought through the gateway too. checkPayPassword and debit serve the other routes that take the pay password.
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.dalvotix.net.TaskMethod;

public class WalletRoutes {
	/** A route that needs the logged-in account and its opened wallet. */
	interface WalletRoute {
		Object answer(StubServer.Call call, JsonObject account, JsonObject wallet);
	}

	private static final int PAGE = 10;
	/** The most that a wallet may hold. */
	private static final BigDecimal CEILING = new BigDecimal("5000.00");
	/** How long an in-store barcode may be shown, in seconds. */
	private static final int BARCODE_SECONDS = 120;
	private static final Random RANDOM = new Random();
	private final StubServer server;

	WalletRoutes(StubServer server) {
		this.server = server;
	}

	/** True when the account has a wallet with that pay password. */
	public static boolean checkPayPassword(JsonObject account, String password) {
		JsonObject wallet = account.getAsJsonObject("wallet");
		return wallet != null && StubServer.text(wallet, "pay_password").equals(password);
	}

	/** Takes an amount off the wallet's balance as one transaction; false, taking nothing, when it holds less. */
	public static boolean debit(JsonObject account, String amount, String what) {
		JsonObject wallet = account.getAsJsonObject("wallet");
		BigDecimal value = new BigDecimal(amount);
		if (wallet == null || money(wallet, "balance").compareTo(value) < 0) {
			return false;
		}
		add(wallet, wallet, "balance", value.negate(), what);
		return true;
	}

	/** The payment gateway's notice that the payment with this pay string was made; false if none waits. */
	public static boolean paid(StubServer server, String payStr) {
		synchronized (server.data) {
			JsonObject payment = server.data.getAsJsonObject("payments").getAsJsonObject(payStr);
			if (payment == null || payment.get("paid").getAsBoolean()) {
				return false;
			}
			payment.addProperty("paid", true);
			payment.addProperty("create_time", now());
			JsonObject account = StubServer.find(server.data.getAsJsonArray("accounts"), "userid", payment.get("userid").getAsString());
			JsonObject wallet = account.getAsJsonObject("wallet");
			if (payment.get("kind").getAsString().equals("order")) {
				OrderRoutes.paid(server.data, account, payment.get("order_list_id").getAsString());
			} else if (payment.get("kind").getAsString().equals("topup")) {
				add(wallet, wallet, "balance", money(payment, "amount"), "在线充值");
			} else if (payment.get("kind").getAsString().equals("cards")) {
				Calendar validity = Calendar.getInstance();
				validity.add(Calendar.YEAR, 3);
				for (int i = 0; i < payment.get("num").getAsInt(); i++) {
					JsonObject card = new JsonObject();
					card.addProperty("card_no", String.format("91%014d", Math.abs(RANDOM.nextLong() % 100000000000000L)));
					card.addProperty("card_amount", "0.00");
					card.addProperty("validity_date", new SimpleDateFormat("yyyy-MM-dd").format(validity.getTime()));
					wallet.getAsJsonArray("cards").add(card);
					add(wallet, card, "card_amount", money(payment, "amount"), "购卡");
				}
			}
			return true;
		}
	}

	void register() {
		final JsonObject data = server.data;
		final JsonArray accounts = data.getAsJsonArray("accounts");
		server.seedAccounts("wallets", "wallet");
		server.onUser(TaskMethod.API_NO_V2_STORED_VALUE_CARD_IS_OPEN, (call, account) -> {
			JsonObject wallet = account.getAsJsonObject("wallet");
			JsonObject isOpen = new JsonObject();
			isOpen.addProperty("type", wallet == null ? 1 : 0);
			isOpen.add("info", wallet == null ? null : openInfo(wallet));
			return StubServer.ok(isOpen);
		});
		server.onUser(TaskMethod.API_NO_V2_STORED_VALUE_CARD_WALLET_REGISTER, (call, account) -> {
			if (account.has("wallet")) {
				return StubServer.fail(0, "钱包已开通");
			}
			Object refused = newPassword(call.get("pwd"), call.get("pwd_again"));
			if (refused != null) {
				return refused;
			}
			if (!call.get("email").contains("@")) {
				return StubServer.fail(0, "邮箱格式错误");
			}
			if (!AccountRoutes.checkCode(server, StubServer.text(account, "mobile"), call.get("captcha"))) {
				return StubServer.fail(0, "验证码错误");
			}
			JsonObject wallet = new JsonObject();
			wallet.addProperty("card_no", String.format("88%010d", Long.parseLong(account.get("userid").getAsString())));
			wallet.addProperty("pay_password", call.get("pwd"));
			wallet.addProperty("email", call.get("email"));
			wallet.addProperty("balance", "0.00");
			wallet.addProperty("state", "A");
			for (String list : new String[] {"cards", "gifts", "transactions"}) {
				wallet.add(list, new JsonArray());
			}
			account.add("wallet", wallet);
			return StubServer.ok(openInfo(wallet));
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO, (call, account, wallet) -> StubServer.ok(openInfo(wallet)));
		onWallet(TaskMethod.API_NO_V2_MY_YH_CARD, (call, account, wallet) -> {
			JsonObject card = new JsonObject();
			card.add("card_no", wallet.get("card_no"));
			card.add("amount", wallet.get("balance"));
			card.add("total_state", wallet.get("state"));
			return StubServer.ok(card);
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE, (call, account, wallet) -> {
			if (!call.get("card_no").equals(StubServer.text(wallet, "card_no"))) {
				return StubServer.fail(0, "账户不存在");
			}
			BigDecimal room = CEILING.subtract(money(wallet, "balance"));
			JsonObject recharge = new JsonObject();
			recharge.addProperty("type", room.signum() > 0 ? 0 : 1);
			recharge.add("card_no", wallet.get("card_no"));
			recharge.add("balance", wallet.get("balance"));
			recharge.addProperty("ceiling", room.max(BigDecimal.ZERO).toPlainString());
			return StubServer.ok(recharge);
		});
		server.on(TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE_METHODS, call -> StubServer.ok(data.get("rechargeMethods")));
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE_PAY, (call, account, wallet) -> {
			BigDecimal amount;
			try {
				amount = new BigDecimal(call.get("money"));
			} catch (NumberFormatException e) {
				return StubServer.fail(0, "充值金额数值错误");
			}
			if (!call.get("card_no").equals(StubServer.text(wallet, "card_no"))) {
				return StubServer.fail(0, "账户不存在");
			}
			if (amount.scale() > 2 || amount.compareTo(new BigDecimal(50)) < 0) {
				return StubServer.fail(0, "充值金额不能小于50，且最多2位小数");
			}
			if (amount.compareTo(CEILING.subtract(money(wallet, "balance"))) > 0) {
				return StubServer.fail(0, "充值金额大于充值上限");
			}
			JsonObject payment = new JsonObject();
			payment.addProperty("kind", "topup");
			payment.addProperty("amount", amount.setScale(2).toPlainString());
			return pay(server, call, account, payment);
		});
		onWallet(TaskMethod.API_NO_V2_MY_YH_CARD_LIST, (call, account, wallet) -> page(call, cards(wallet, call.get("type").equals("1"))));
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST, (call, account, wallet) -> page(call, cards(wallet, true)));
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST,
				(call, account, wallet) -> page(call, newestFirst(wallet.getAsJsonArray("gifts"), null)));
		onWallet(TaskMethod.API_NO_V2_ACCOUNT_DETAIL, (call, account, wallet) -> {
			String cardNo = call.get("card_no");
			if (!cardNo.equals(StubServer.text(wallet, "card_no")) && StubServer.find(wallet.getAsJsonArray("cards"), "card_no", cardNo) == null) {
				return StubServer.fail(0, "卡号不存在");
			}
			return page(call, newestFirst(wallet.getAsJsonArray("transactions"), cardNo));
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_TRANSFER_PAY, (call, account, wallet) -> {
			if (!checkPayPassword(account, call.get("pay_the_password"))) {
				return StubServer.fail(4, "支付密码错误");
			}
			JsonObject card = usableCard(wallet, call.get("card_no"));
			if (card == null) {
				return StubServer.fail(0, "该卡无余额或已过期");
			}
			BigDecimal amount = money(card, "card_amount");
			add(wallet, card, "card_amount", amount.negate(), "转入钱包");
			add(wallet, wallet, "balance", amount, "储值卡转入");
			return StubServer.message("转账成功");
		});
		server.on(TaskMethod.API_NO_V2_GETBUY_MONEY, call -> StubServer.ok(data.get("cardFaces")));
		onWallet(TaskMethod.API_NO_V2_CHANGEMONEY, (call, account, wallet) -> {
			JsonObject face = StubServer.find(data.getAsJsonArray("cardFaces"), "the_cards_id", call.get("selling_card_id"));
			int num = call.get("num").matches("\\d{1,3}") ? Integer.parseInt(call.get("num")) : 0;
			if (face == null || num < 1) {
				return StubServer.fail(0, "请选择面值和数量(1-999)");
			}
			BigDecimal amount = money(face, "the_cards_name");
			if (amount.multiply(new BigDecimal(num)).compareTo(new BigDecimal(10000)) > 0) {
				return StubServer.fail(0, "购买金额不能大于10000");
			}
			JsonObject payment = new JsonObject();
			payment.addProperty("kind", "cards");
			payment.addProperty("amount", amount.setScale(2).toPlainString());
			payment.addProperty("num", num);
			return pay(server, call, account, payment);
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_SUBMIT, (call, account, wallet) -> {
			if (!checkPayPassword(account, call.get("pay_the_password"))) {
				return StubServer.fail(4, "支付密码错误");
			}
			JsonObject card = usableCard(wallet, call.get("card_no"));
			JsonObject friend = StubServer.find(accounts, "mobile", call.get("giving_mobile"));
			if (card == null) {
				return StubServer.fail(0, "该卡无余额或已过期");
			}
			if (friend == account) {
				return StubServer.fail(0, "不能转赠给自己");
			}
			if (friend == null || !friend.has("wallet")) {
				return StubServer.fail(0, "对方尚未开通钱包");
			}
			wallet.getAsJsonArray("cards").remove(card);
			friend.getAsJsonObject("wallet").getAsJsonArray("cards").add(card);
			JsonObject gift = new JsonObject();
			gift.add("card_no", card.get("card_no"));
			gift.add("total_amount", card.get("card_amount"));
			gift.add("validity_date", card.get("validity_date"));
			gift.addProperty("examples_of_object", call.get("giving_mobile"));
			wallet.getAsJsonArray("gifts").add(gift);
			return StubServer.message("转赠成功，卡已转入" + call.get("giving_mobile") + "的钱包");
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_UPDATE_PWD, (call, account, wallet) -> {
			if (!call.get("card_no").equals(StubServer.text(wallet, "card_no"))) {
				return StubServer.fail(0, "账户不存在");
			}
			if (!checkPayPassword(account, call.get("old_pwd"))) {
				return StubServer.fail(0, "旧密码错误");
			}
			Object refused = newPassword(call.get("new_pwd"), call.get("new_pwd_again"));
			if (refused != null) {
				return refused;
			}
			if (!AccountRoutes.checkCode(server, StubServer.text(account, "mobile"), call.get("captcha"))) {
				return StubServer.fail(0, "验证码错误");
			}
			wallet.addProperty("pay_password", call.get("new_pwd"));
			return StubServer.message("支付密码修改成功");
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_FORGOT_PASSWORD, (call, account, wallet) -> {
			// In place of a reset mail: a new pay password, "mailed" to the wallet's address like any code.
			String email = StubServer.text(wallet, "email");
			wallet.addProperty("pay_password", AccountRoutes.sendCode(server, email, "钱包支付密码重置，新的支付密码"));
			return StubServer.message("新的支付密码已发送至" + email);
		});
		onWallet(TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_PAY, (call, account, wallet) -> {
			if (!checkPayPassword(account, call.get("pay_the_password"))) {
				return StubServer.fail(4, "支付密码错误");
			}
			JsonObject barcode = new JsonObject();
			barcode.addProperty("barcode_num", String.format("%018d", Math.abs(RANDOM.nextLong() % 1000000000000000000L)));
			barcode.add("amount_available", wallet.get("balance"));
			barcode.addProperty("countdown", String.valueOf(BARCODE_SECONDS));
			barcode.addProperty("expires", System.currentTimeMillis() + BARCODE_SECONDS * 1000L);
			wallet.add("barcode", barcode);
			return StubServer.ok(barcode);
		});

		server.onUser(TaskMethod.API_NO_V2_CARD_IS_VERIFY_ID, (call, account) -> StubServer.ok(cardList(account)));
		server.onUser(TaskMethod.API_NO_V2_CARD_VERIFY_ID, (call, account) -> {
			for (JsonElement card : data.getAsJsonArray("memberCards")) {
				JsonObject member = card.getAsJsonObject();
				if (StubServer.text(member, "mobile").equals(StubServer.text(account, "mobile"))
						&& StubServer.text(member, "id_no").equalsIgnoreCase(call.get("id_no"))) {
					account.add("id_no", member.get("id_no"));
					return StubServer.ok(cardList(account));
				}
			}
			return StubServer.fail(0, "身份证号与会员信息不符");
		});
		server.onUser(TaskMethod.API_NO_V2_CARD_BINDING, (call, account) -> {
			JsonArray bound = new JsonArray();
			int main = 0;
			for (String entry : call.get("cardinfo").split(",")) {
				String[] card = entry.split(":");
				JsonObject member = StubServer.find(data.getAsJsonArray("memberCards"), "card_no", card[0]);
				if (member == null || card.length != 2 || !bindingType(account, member).equals("0")) {
					return StubServer.fail(0, "卡号" + card[0] + "不能绑定");
				}
				main += card[1].equals("1") ? 1 : 0;
				bound.add(boundCard(card[0], card[1]));
			}
			if (main != 1) {
				return StubServer.fail(0, "请设置一张主卡");
			}
			if (!AccountRoutes.checkCode(server, StubServer.text(account, "mobile"), call.get("captcha"))) {
				return StubServer.fail(0, "验证码错误");
			}
			account.add("boundCards", bound);
			return StubServer.ok(cardList(account));
		});
		server.onUser(TaskMethod.API_NO_V3_BINDINGREALCARD, (call, account) -> {
			JsonObject member = null;
			for (JsonElement card : data.getAsJsonArray("memberCards")) {
				JsonObject each = card.getAsJsonObject();
				if (call.get("card_no").isEmpty() ? StubServer.text(each, "id_no").equalsIgnoreCase(call.get("idnumber"))
						&& StubServer.text(each, "mobile").equals(call.get("mobile")) : StubServer.text(each, "card_no").equals(call.get("card_no"))) {
					member = each;
					break;
				}
			}
			if (member == null || !StubServer.text(member, "mobile").equals(call.get("mobile"))) {
				return StubServer.fail(0, "手机号与会员卡信息不符");
			}
			if (!account.has("boundCards")) {
				account.add("boundCards", new JsonArray());
			}
			JsonArray bound = account.getAsJsonArray("boundCards");
			if (StubServer.find(bound, "card_no", member.get("card_no").getAsString()) != null) {
				return StubServer.fail(0, "该卡已绑定");
			}
			if (!AccountRoutes.checkCode(server, call.get("mobile"), call.get("captcha"))) {
				return StubServer.fail(0, "验证码错误");
			}
			bound.add(boundCard(member.get("card_no").getAsString(), bound.size() == 0 ? "1" : "0"));
			return StubServer.message("绑定成功");
		});

		server.on(TaskMethod.API_NO_V3_SHOW_POSTCARD, call -> data.getAsJsonArray("postCards").size() > 0
				? StubServer.message("") : StubServer.fail(0, "暂无包邮卡"));
		server.on(TaskMethod.API_NO_V3_SHOW_POSTCARD_LIST, call -> StubServer.ok(data.get("postCards")));
		server.on(TaskMethod.API_NO_V3_POSTCARD_PAYMETHOD, call -> StubServer.ok(data.get("ppcPayMethods")));
		server.onUser(TaskMethod.API_NO_V3_BUY_POSTCARD, (call, account) -> {
			JsonObject card = StubServer.find(data.getAsJsonArray("postCards"), "ppc_goods_code", call.get("ppc_goods_code"));
			if (card == null) {
				return StubServer.fail(0, "请选择包邮卡");
			}
			JsonObject payment = new JsonObject();
			payment.addProperty("kind", "ppc");
			payment.add("ppc_goods_name", card.get("ppc_goods_name"));
			return pay(server, call, account, payment);
		});
		server.onUser(TaskMethod.API_NO_V3_BUY_POSTCARD_RECORD, (call, account) -> {
			JsonArray records = new JsonArray();
			for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("payments").entrySet()) {
				JsonObject payment = entry.getValue().getAsJsonObject();
				if (payment.get("paid").getAsBoolean() && payment.get("kind").getAsString().equals("ppc")
						&& payment.get("userid").equals(account.get("userid"))) {
					records.add(payment);
				}
			}
			return page(call, newestFirst(records, null));
		});
	}

	/** Registers a route that answers "login needed" without a user and refuses a user with no wallet. */
	private void onWallet(TaskMethod method, WalletRoute route) {
		server.onUser(method, (call, account) -> {
			JsonObject wallet = account.getAsJsonObject("wallet");
			return wallet == null ? StubServer.fail(0, "请先开通钱包") : route.answer(call, account, wallet);
		});
	}

	/** Keeps a payment for the gateway and answers its pay string, for UnionPay ("100") or Alipay ("200"). */
	static Object pay(StubServer server, StubServer.Call call, JsonObject account, JsonObject payment) {
		String method = call.get("pay_method");
		if (!method.equals("100") && !method.equals("200")) {
			return StubServer.fail(0, "请选择支付方式");
		}
		JsonObject payments = server.data.getAsJsonObject("payments");
		String payStr = String.format("PAY%08d", payments.size() + 1);
		payment.add("userid", account.get("userid"));
		payment.addProperty("paid", false);
		payments.add(payStr, payment);
		JsonObject answer = new JsonObject();
		answer.addProperty("pay_method", method);
		answer.addProperty("pay_str", payStr);
		return StubServer.ok(answer);
	}

	/** Null when a new pay password is six digits, typed the same twice; else the refusal. */
	private static Object newPassword(String password, String again) {
		if (!password.matches("\\d{6}")) {
			return StubServer.fail(0, "支付密码为6位数字");
		}
		return password.equals(again) ? null : StubServer.fail(0, "两次输入的密码不一致");
	}

	private static JsonObject openInfo(JsonObject wallet) {
		JsonObject info = new JsonObject();
		info.add("card_no", wallet.get("card_no"));
		info.add("total_amount", wallet.get("balance"));
		info.add("email", wallet.get("email"));
		return info;
	}

	/** A card with money left that has not expired; the others are used up. */
	private static boolean usable(JsonObject card) {
		return money(card, "card_amount").signum() > 0
				&& StubServer.text(card, "validity_date").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
	}

	private static JsonObject usableCard(JsonObject wallet, String cardNo) {
		JsonObject card = StubServer.find(wallet.getAsJsonArray("cards"), "card_no", cardNo);
		return card != null && usable(card) ? card : null;
	}

	/** The wallet's usable cards, or the used-up ones, each with its state in words. */
	private static List<JsonElement> cards(JsonObject wallet, boolean usable) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement element : wallet.getAsJsonArray("cards")) {
			JsonObject card = element.getAsJsonObject();
			if (usable(card) == usable) {
				JsonObject shown = card.deepCopy();
				shown.addProperty("total_state_str", usable ? "正常" : money(card, "card_amount").signum() > 0 ? "已过期" : "已用完");
				list.add(shown);
			}
		}
		return list;
	}

	/** The list newest first; with a card number, only that card's entries. */
	private static List<JsonElement> newestFirst(JsonArray all, String cardNo) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement element : all) {
			if (cardNo == null || StubServer.text(element.getAsJsonObject(), "card_no").equals(cardNo)) {
				list.add(0, element);
			}
		}
		return list;
	}

	/** The page that the call asks for, ten a page, with the whole list's size as the total. */
	private static Map<String, Object> page(StubServer.Call call, List<JsonElement> list) {
		int from = Math.min(list.size(), (Integer.parseInt(call.get("page")) - 1) * PAGE);
		Map<String, Object> answer = StubServer.ok(list.subList(from, Math.min(list.size(), from + PAGE)));
		answer.put("total", list.size());
		return answer;
	}

	/** "0" when the member card's mobile and ID number are the account's, "1" when the mobile differs, else "2". */
	private static String bindingType(JsonObject account, JsonObject member) {
		if (!StubServer.text(member, "mobile").equals(StubServer.text(account, "mobile"))) {
			return "1";
		}
		return StubServer.text(member, "id_no").equalsIgnoreCase(StubServer.text(account, "id_no")) ? "0" : "2";
	}

	private static JsonObject boundCard(String cardNo, String type) {
		JsonObject card = new JsonObject();
		card.addProperty("card_no", cardNo);
		card.addProperty("card_type", type);
		return card;
	}

	/** The account's membership cards as the card screens read them: after the ID check, bound and not bound. */
	private JsonArray cardList(JsonObject account) {
		JsonObject list = new JsonObject();
		list.addProperty("is_verify", account.has("id_no") ? "1" : "0");
		list.add("mobile", account.get("mobile"));
		list.addProperty("id_no", StubServer.text(account, "id_no"));
		JsonArray all = new JsonArray();
		JsonArray bound = new JsonArray();
		JsonArray unbound = new JsonArray();
		JsonArray boundCards = account.has("boundCards") ? account.getAsJsonArray("boundCards") : new JsonArray();
		for (JsonElement element : account.has("id_no") ? server.data.getAsJsonArray("memberCards") : new JsonArray()) {
			JsonObject member = element.getAsJsonObject();
			if (!StubServer.text(member, "mobile").equals(StubServer.text(account, "mobile"))
					&& !StubServer.text(member, "id_no").equalsIgnoreCase(StubServer.text(account, "id_no"))) {
				continue;
			}
			JsonObject card = member.deepCopy();
			card.addProperty("is_binding_type", bindingType(account, member));
			JsonObject boundCard = StubServer.find(boundCards, "card_no", StubServer.text(member, "card_no"));
			if (boundCard != null) {
				card.add("card_type", boundCard.get("card_type"));
			}
			(boundCard != null ? bound : unbound).add(card);
			all.add(card);
		}
		list.addProperty("is_binding", bound.size() > 0 ? "1" : "0");
		list.add("card_list", all);
		list.add("bind_card_list", bound);
		list.add("no_bind_card_list", unbound);
		list.addProperty("bind_msg", "已绑定积分卡" + bound.size() + "张");
		list.addProperty("no_bind_msg", "未绑定积分卡" + unbound.size() + "张");
		JsonArray answer = new JsonArray();
		answer.add(list);
		return answer;
	}

	/** Adds an amount (taken when negative) to a card's or the wallet's money and logs it as a transaction. */
	private static void add(JsonObject wallet, JsonObject holder, String field, BigDecimal amount, String what) {
		holder.addProperty(field, money(holder, field).add(amount).setScale(2).toPlainString());
		JsonObject transaction = new JsonObject();
		transaction.add("card_no", holder.get("card_no"));
		transaction.addProperty("amount", (amount.signum() < 0 ? "" : "+") + amount.setScale(2).toPlainString());
		transaction.addProperty("trans_type", what);
		transaction.addProperty("trans_time", now());
		wallet.getAsJsonArray("transactions").add(transaction);
	}

	private static BigDecimal money(JsonObject object, String field) {
		return new BigDecimal(object.get(field).getAsString());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
