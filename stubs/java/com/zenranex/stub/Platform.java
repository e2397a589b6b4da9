/*
 * Stand-in for the platform's account/pay server and the game's own server, which can't be had
 * here: the state they keep (apps, accounts, tokens, SMS codes, coins, orders, records, messages)
 * and the answer to every method the SDK sends. StubServer does the HTTP side and the sign check.
 * Everything is computed from this in-memory state; the initial data comes from
 * stubs/data/server.json.
 */
package com.zenranex.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.zenranex.sdk.activity.LJThirdLoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform {

	// ---- state -----------------------------------------------------------------------------

	static class Account {
		String id, name, password = "", mobile = "", email = "", nickname, type;
		int coins;
		long changeCheckedAt = -1; // when ChangeMobileStep2 (36) passed, -1 = not passed
		final List<Msg> msgs = new ArrayList<>();
		final List<JSONObject> consumes = new ArrayList<>(), recharges = new ArrayList<>();
	}

	static class Msg {
		String id, title, summary, content, action, url;
		long time;
		boolean delivered, read; // delivered by method 42, read on the LoadMsgWeb page (45)
	}

	static class Sms {
		String code, accountId;
		long sentAt;
	}

	static class Recharge {
		String id, channel;
		Account account;
		int fen;
		boolean paid;
	}

	final String dataPath;
	String baseUrl; // http://127.0.0.1:<port>, set by StubServer

	Map<String, String> appKeys;      // appid -> appkey
	Map<String, JSONObject> games;    // gameid -> {gamekey, appid, channel}
	Map<String, JSONObject> products; // product id -> {id, name, price, desc}
	JSONObject web, update;
	String announcement; // the game's announcement text, null for none
	JSONArray initialMessages;
	int rate;
	long smsTtlMillis;

	final Map<String, Account> accounts = new LinkedHashMap<>(); // by account id
	final Map<String, Account> tokens = new HashMap<>();
	final Map<String, Sms> sms = new HashMap<>();              // "<purpose>:<mobile>" -> code
	final Map<String, String> lastSms = new HashMap<>();       // mobile or account name -> code
	final Map<String, Account> payOrders = new HashMap<>();    // unused pay orders (method 20)
	final Map<String, Recharge> recharges = new LinkedHashMap<>();
	final Map<String, String[]> thirdCodes = new HashMap<>();  // code -> {type, state}
	final Map<String, Account> thirdLinks = new HashMap<>();   // "qq" or "wb" -> account
	final Map<String, Account> guests = new HashMap<>();       // device id -> guest account
	final Map<String, String[]> gameOrders = new LinkedHashMap<>(); // order -> {platformid, productid}
	int seq;

	private final SecureRandom random = new SecureRandom();

	Platform(String dataPath) {
		this.dataPath = dataPath;
		reset();
	}

	/** Drops all state and reads the data file again. */
	synchronized void reset() {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
			appKeys = new HashMap<>();
			JSONArray apps = data.getJSONArray("apps");
			for (int i = 0; i < apps.length(); i++) {
				appKeys.put(apps.getJSONObject(i).getString("appid"), apps.getJSONObject(i).getString("appkey"));
			}
			games = index(data.getJSONArray("games"), "gameid");
			products = index(data.getJSONArray("products"), "id");
			web = data.getJSONObject("web");
			update = new JSONObject(data.getJSONObject("update").toString());
			initialMessages = data.getJSONArray("messages");
			rate = data.getInt("rate");
			announcement = data.optString("announcement", null);
			smsTtlMillis = 5 * 60 * 1000L;
			accounts.clear(); tokens.clear(); sms.clear(); lastSms.clear(); payOrders.clear();
			recharges.clear(); thirdCodes.clear(); thirdLinks.clear(); guests.clear(); gameOrders.clear();
			seq = 0;
			JSONArray seeds = data.optJSONArray("accounts");
			for (int i = 0; seeds != null && i < seeds.length(); i++) {
				JSONObject s = seeds.getJSONObject(i);
				Account a = newAccount(s.getString("name"), s.optString("usertype", "0"), s.optString("nickname", s.getString("name")));
				a.password = md5(s.getString("password"));
				a.mobile = s.optString("mobile", "");
				a.email = s.optString("email", "");
				a.coins = s.optInt("coins", 0);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read stand-in server data " + dataPath + ": " + e, e);
		}
	}

	private static Map<String, JSONObject> index(JSONArray arr, String key) throws JSONException {
		Map<String, JSONObject> m = new LinkedHashMap<>();
		for (int i = 0; i < arr.length(); i++) {
			m.put(arr.getJSONObject(i).getString(key), arr.getJSONObject(i));
		}
		return m;
	}

	private Account newAccount(String name, String type, String nickname) {
		Account a = new Account();
		a.id = String.valueOf(100001 + accounts.size());
		a.name = name;
		a.type = type;
		a.nickname = nickname;
		long now = now();
		for (int i = 0; i < initialMessages.length(); i++) {
			JSONObject j = initialMessages.optJSONObject(i);
			Msg m = new Msg();
			m.id = a.id + "-" + (i + 1);
			m.title = j.optString("title"); m.summary = j.optString("summary"); m.content = j.optString("content");
			m.action = j.optString("action", "0"); m.url = j.optString("url"); m.time = now;
			a.msgs.add(m);
		}
		accounts.put(a.id, a);
		return a;
	}

	/** By account name (any case), bound mobile or bound email. */
	Account find(String key) {
		if (key == null || key.isEmpty()) return null;
		for (Account a : accounts.values()) {
			if (a.name.equalsIgnoreCase(key) || key.equals(a.mobile) || key.equalsIgnoreCase(a.email)) return a;
		}
		return null;
	}

	private boolean mobileTaken(String mobile) {
		for (Account a : accounts.values()) {
			if (mobile.equals(a.mobile) || mobile.equals(a.name)) return true;
		}
		return false;
	}

	private String newToken(Account a) {
		String t = hex(randomBytes(16));
		tokens.put(t, a);
		return t;
	}

	// ---- SMS codes -------------------------------------------------------------------------

	private void sendSms(String purpose, String mobile, Account a) {
		Sms s = new Sms();
		s.code = String.format("%06d", random.nextInt(1000000));
		s.accountId = a == null ? null : a.id;
		s.sentAt = now();
		sms.put(purpose + ":" + mobile, s);
		lastSms.put(mobile, s.code);
		if (a != null) lastSms.put(a.name.toLowerCase(), s.code);
		// No text message is sent here, unlike a real SMS gateway, which delivers the code to the
		// phone. The code is only printed and kept in sms and lastSms, where tests read it back
		// through StubServer.lastSmsCode.
		System.out.println("[stub server] SMS to " + mobile + " (" + purpose + "): " + s.code);
	}

	/** 0 = right (and used up), 1 = missing or wrong, 2 = expired. */
	private int checkSms(String purpose, String mobile, String code, Account a) {
		Sms s = sms.get(purpose + ":" + mobile);
		if (s == null || !s.code.equals(code) || (a != null && !a.id.equals(s.accountId))) return 1;
		if (now() >= s.sentAt + smsTtlMillis) return 2;
		sms.remove(purpose + ":" + mobile);
		return 0;
	}

	// ---- the platform methods --------------------------------------------------------------

	/** Answers one signed platform request; d is the request JSON (method, version, ip, mac, ...). */
	synchronized JSONObject handle(JSONObject d) throws JSONException {
		int method = d.optInt("method", -1);
		Account a = tokens.get(d.optString("token"));
		String mobile;
		switch (method) {
		case 1: // Initialize
			return ok();
		case 2: { // Register: by mobile when an SMS code comes with it, else by user name
			String name = d.optString("accountname").trim(), pwd = d.optString("password"), code = d.optString("randomnum");
			if (name.isEmpty() || pwd.isEmpty()) return fail(7);
			Account n;
			if (!code.isEmpty()) {
				if (!isMobile(name)) return fail(7);
				if (mobileTaken(name)) return fail(8);
				int c = checkSms("reg", name, code, null);
				if (c != 0) return fail(c == 1 ? 9 : 10);
				n = newAccount(name, "1", name);
				n.mobile = name;
			} else {
				if (find(name) != null) return fail(5);
				n = newAccount(name, "0", name);
			}
			n.password = pwd;
			return ok().put("realaccountname", n.name);
		}
		case 3: { // Login by account name, mobile or email with the MD5 of the password
			Account u = find(d.optString("accountname"));
			if (u == null) return fail(5);
			if (u.password.isEmpty() || !u.password.equalsIgnoreCase(d.optString("password"))) return fail(6);
			return login(u, newToken(u));
		}
		case 4: // BindMobile
			if (a == null) return fail(5);
			mobile = d.optString("bind");
			if (!isMobile(mobile) || mobileTaken(mobile)) return fail(8);
			switch (checkSms("bind", mobile, d.optString("randomnum"), a)) {
			case 1: return fail(9);
			case 2: return fail(10);
			}
			a.mobile = mobile;
			return ok();
		case 5: { // ResetPassword with the code of method 9
			Account u = find(d.optString("accountname"));
			if (u == null) return fail(7);
			if (u.mobile.isEmpty()) return fail(8);
			if (!u.mobile.equals(d.optString("bind"))) return fail(5);
			switch (checkSms("reset", u.mobile, d.optString("randomnum"), u)) {
			case 1: return fail(5);
			case 2: return fail(6);
			}
			u.password = d.optString("password");
			tokens.values().removeIf(x -> x == u); // a new password ends the old sessions
			return ok();
		}
		case 8: // Logout
			if (a == null) return fail(5);
			tokens.remove(d.optString("token"));
			return ok();
		case 9: { // SendResetPwdSMS
			Account u = find(d.optString("accountname"));
			if (u == null) return fail(5);
			if (u.mobile.isEmpty()) return fail(6);
			if (!u.mobile.equals(d.optString("bind"))) return fail(7);
			sendSms("reset", u.mobile, u);
			return ok();
		}
		case 10: // SendBindSMS
			if (a == null) return fail(5);
			if (!a.mobile.isEmpty()) return fail(7);
			mobile = d.optString("bind");
			if (!isMobile(mobile)) return fail(8);
			if (mobileTaken(mobile)) return fail(11);
			sendSms("bind", mobile, a);
			return ok();
		case 20: { // CreateOrder
			if (a == null) return fail(5);
			String order = "P" + (++seq + 100000);
			payOrders.put(order, a);
			return ok().put("order", order);
		}
		case 21: { // GetProduct
			if (a == null) return fail(5);
			JSONObject p = products.get(d.optString("productid"));
			if (p == null) return fail(6);
			return ok().put("productid", p.getString("id")).put("productname", b64(p.getString("name")))
					.put("productprice", String.valueOf(p.getInt("price"))).put("productdesc", b64(p.optString("desc")));
		}
		case 22: { // ConsumeOrder: pay a product with coins on a pay order of method 20
			if (a == null) return fail(5);
			JSONObject p = products.get(d.optString("productid"));
			if (p == null) return fail(6);
			String order = d.optString("order");
			if (payOrders.get(order) != a) return fail(7);
			int price = p.getInt("price");
			if (a.coins < price) return fail(8);
			a.coins -= price;
			payOrders.remove(order);
			a.consumes.add(0, new JSONObject().put("pname", p.getString("name")).put("pnum", 1).put("coin", price)
					.put("date", now() / 1000).put("orderid", order));
			return ok().put("productid", p.getString("id")).put("order", order);
		}
		case 23: { // RechargeOrder: the order text for the billing service names our notify address
			if (a == null) return fail(5);
			int fen;
			try {
				fen = Integer.parseInt(d.optString("charge"));
			} catch (NumberFormatException e) {
				fen = 0;
			}
			if (fen <= 0) return fail(9);
			String ch = d.optString("chargechannel");
			if (!"11".equals(ch) && !"21".equals(ch)) return fail(10);
			String payOrder = d.optString("order");
			if (!payOrder.isEmpty() && payOrders.get(payOrder) != a) return fail(7);
			Recharge r = new Recharge();
			r.id = "R" + (++seq + 100000);
			r.account = a; r.fen = fen; r.channel = ch;
			recharges.put(r.id, r);
			String notify = baseUrl + "/notify?order=" + r.id, yuan = String.format("%d.%02d", fen / 100, fen % 100);
			String desc = "11".equals(ch)
					? "out_trade_no=\"" + r.id + "\"&subject=\"" + fen / rate + " coins\"&total_fee=\"" + yuan
							+ "\"&notify_url=\"" + notify + "\""
					: baseUrl + "/pay/mo9?order=" + r.id + "&amount=" + yuan + "&notify_url=" + notify;
			return ok().put("charge", fen).put("order", r.id).put("chargechannel", ch).put("desc", b64(desc));
		}
		case 24: // GetUserCoins
			if (a == null) return fail(5);
			return ok().put("coin", a.coins).put("rate", rate);
		case 25: // ConsumeRecordLog
		case 26: { // RechargeRecordLog
			if (a == null) return fail(5);
			List<JSONObject> all = method == 25 ? a.consumes : a.recharges;
			int size = Math.max(1, d.optInt("pagesize", 20)), index = Math.max(1, d.optInt("pageindex", 1));
			JSONArray info = new JSONArray();
			for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) info.put(all.get(i));
			return ok().put("recordcount", all.size()).put("info", info);
		}
		case 27: // SendRegisterSMS
			mobile = d.optString("bind");
			if (!isMobile(mobile)) return fail(7);
			if (mobileTaken(mobile)) return fail(5);
			sendSms("reg", mobile, null);
			return ok();
		case 28: { // GetThirdLoginUrl: the auth page /auth/third of this server
			String type = d.optString("type");
			return ok().put("desc", baseUrl + "/auth/third?type=" + type + "&state=" + hex(randomBytes(4)));
		}
		case 29: { // ThirdLoginAndBind (login, action 1): type 2 = QQ (user type 5), else Weibo (user type 4)
			String[] tc = thirdCodes.remove(d.optString("code"));
			String type = d.optString("type");
			if (tc == null || !tc[0].equals(type) || ("2".equals(type) && !tc[1].equals(d.optString("other")))) return fail(6);
			boolean qq = "2".equals(type);
			String link = qq ? "qq" : "wb";
			Account u = thirdLinks.get(link);
			if (u == null) {
				u = newAccount(link + "_1", qq ? "5" : "4", qq ? "QQ用户1" : "微博用户1");
				thirdLinks.put(link, u);
			}
			return login(u, newToken(u)).put("thirdnickname", b64(u.nickname));
		}
		case 30: { // QuickLogin: one guest account per device
			String dev = d.optString("deviceid");
			Account u = guests.get(dev);
			if (u == null) {
				u = newAccount("guest" + (guests.size() + 1), "99", "游客" + (guests.size() + 1));
				guests.put(dev, u);
			}
			return login(u, newToken(u));
		}
		case 31: // VerifyToken: answers like Login
			if (a == null) return fail(5);
			return login(a, d.optString("token"));
		case 32: // AppUpdate
			return ok().put("appname", b64(update.optString("appname"))).put("newversion", update.optString("newversion"))
					.put("updatetype", String.valueOf(update.optInt("type"))).put("updatedesc", b64(update.optString("desc")))
					.put("updateurl", b64(update.optString("url")));
		case 33: { // IsBindMobile (find password)
			Account u = find(d.optString("accountname"));
			if (u == null) return fail(5);
			return ok().put("isbind", u.mobile.isEmpty() ? 0 : 1).put("mobile", u.mobile);
		}
		case 34: { // AppWebSite: type 1 zone, 2 forum
			String url = web.optString(d.optString("type"));
			if (url.isEmpty()) return fail(5);
			return ok().put("url", b64(url));
		}
		case 35: // ChangeMobileStep1: code to the bound mobile
		case 36: // ChangeMobileStep2: check it
			if (a == null) return fail(5);
			mobile = d.optString("mobile");
			if (!isMobile(mobile)) return fail(7);
			if (a.mobile.isEmpty()) return fail(8);
			if (!a.mobile.equals(mobile)) return fail(9);
			if (method == 35) {
				sendSms("change1", mobile, a);
				return ok();
			}
			switch (checkSms("change1", mobile, d.optString("randomnum"), a)) {
			case 1: return fail(10);
			case 2: return fail(11);
			}
			a.changeCheckedAt = now();
			return ok();
		case 37: // ChangeMobileStep3: code to the new mobile, only after step 2
		case 38: // ChangeMobileStep4: check it and rebind
			if (a == null) return fail(5);
			mobile = d.optString("mobile");
			if (!isMobile(mobile)) return fail(7);
			if (a.mobile.isEmpty()) return fail(8);
			if (a.changeCheckedAt < 0 || now() >= a.changeCheckedAt + smsTtlMillis) return fail(9);
			if (mobileTaken(mobile)) return fail(10);
			if (method == 37) {
				sendSms("change2", mobile, a);
				return ok();
			}
			switch (checkSms("change2", mobile, d.optString("randomnum"), a)) {
			case 1: return fail(11);
			case 2: return fail(12);
			}
			a.mobile = mobile;
			a.changeCheckedAt = -1;
			return ok();
		case 42: { // GetUnreadMsg: messages not yet delivered to the device
			if (a == null) return fail(5);
			JSONArray unread = new JSONArray();
			for (Msg m : a.msgs) {
				if (m.delivered || m.read) continue;
				m.delivered = true;
				unread.put(new JSONObject().put("msgid", m.id).put("title", b64(m.title)).put("summary", b64(m.summary))
						.put("content", b64(m.content)).put("action", m.action).put("url", m.url).put("logtime", date(m.time)));
			}
			return ok().put("unread", unread);
		}
		case 43: { // BindEmailCheck: isbind 0 none, 1 mobile, 2 email, 3 both
			Account u = find(d.optString("accountname"));
			if (u == null) return fail(5);
			int bind = (u.mobile.isEmpty() ? 0 : 1) + (u.email.isEmpty() ? 0 : 2);
			return ok().put("isbind", bind).put("email", u.email).put("realaccountname", u.name).put("mobile", u.mobile);
		}
		case 44: { // IsSelectNewMsg
			if (a == null) return fail(5);
			return ok().put("hasmsg", unreadCount(a) > 0 ? 1 : 0);
		}
		default:
			return fail(4);
		}
	}

	/** LoadMsgWeb (45): an HTML page with the user's messages, which are then marked read. */
	synchronized String messagePage(JSONObject d) {
		Account a = tokens.get(urlDecode(d.optString("token")));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的消息</title></head><body>");
		if (a == null) {
			sb.append("<p id=\"error\">登录已失效，请重新登录</p>");
		} else {
			sb.append("<h3>").append(esc(a.name)).append(" 的消息</h3><ul>");
			for (int i = a.msgs.size() - 1; i >= 0; i--) {
				Msg m = a.msgs.get(i);
				sb.append("<li class=\"").append(m.read ? "read" : "unread").append("\" id=\"msg-").append(esc(m.id)).append("\"><b>")
						.append(esc(m.title)).append("</b> <small>").append(date(m.time)).append("</small><p>")
						.append(esc(m.content)).append("</p></li>");
				m.read = true;
				m.delivered = true;
			}
			sb.append("</ul>");
		}
		return sb.append("</body></html>").toString();
	}

	private JSONObject login(Account a, String token) throws JSONException {
		return ok().put("accountid", a.id).put("realaccountname", a.name).put("isbind", a.mobile.isEmpty() ? 0 : 1)
				.put("usertype", a.type).put("token", token).put("nickname", b64(a.nickname)).put("mobile", a.mobile)
				.put("isbindemail", a.email.isEmpty() ? 0 : 1).put("email", a.email);
	}

	// ---- third-party sign-in, billing notify, game server ----------------------------------

	/** The stand-in auth page: a fresh code for the one QQ or Weibo user, redirected to the SDK's success URL. */
	synchronized String authRedirect(String type, String state) {
		// No sign-in or consent step takes place, unlike the QQ and Weibo authorization pages,
		// where the user must approve first. Each call hands out a fresh code at once. Method 29
		// removes the code when it uses it, so each code works once.
		String code = hex(randomBytes(8));
		thirdCodes.put(code, new String[] { type, state });
		return "2".equals(type) ? LJThirdLoginActivity.QQ_LOGIN_SUCCESS + "?code=" + code + "&state=" + state
				: LJThirdLoginActivity.SINA_LOGIN_SUCCESS + "?code=" + code;
	}

	/** The billing service reports a paid recharge order: credit fen / rate coins once. */
	synchronized boolean notifyPaid(String order) throws JSONException {
		Recharge r = recharges.get(order);
		if (r == null) return false;
		if (!r.paid) {
			r.paid = true;
			int coins = r.fen / rate;
			r.account.coins += coins;
			r.account.recharges.add(0, new JSONObject().put("orderid", r.id).put("coin", coins).put("money", r.fen)
					.put("paytype", "11".equals(r.channel) ? "1" : "3").put("date", now() / 1000));
		}
		return true;
	}

	/** GET /download/Announcement.json: {"Announcement": text}, or {} without one. */
	synchronized JSONObject announcement() throws JSONException {
		return new JSONObject().put("Announcement", announcement);
	}

	/** GET /game/login_verify: sign = MD5(channel + appid + gameid + gamekey), sessionid a live token of uid. */
	synchronized JSONObject gameLoginVerify(Map<String, String> q) throws JSONException {
		JSONObject g = games.get(q.get("gameid"));
		if (g == null || !g.getString("appid").equals(q.get("appid"))) return gameFail("2");
		String channel = q.getOrDefault("channel", ""), uid = q.getOrDefault("uid", "");
		if (!md5(channel + q.get("appid") + q.get("gameid") + g.getString("gamekey")).equalsIgnoreCase(q.getOrDefault("sign", "")))
			return gameFail("3");
		Account a = tokens.get(q.getOrDefault("sessionid", ""));
		if (a == null || !a.id.equals(uid)) return gameFail("5");
		String time = String.valueOf(now() / 1000);
		return new JSONObject().put("code", "1").put("platformid", uid).put("logintime", time)
				.put("sign", md5(channel + q.get("appid") + uid + time + g.getString("gamekey")));
	}

	/** GET /game/pay_request: sign = MD5(channel + appid + gameid + platformid + productid + gamekey). */
	synchronized JSONObject gamePayRequest(Map<String, String> q) throws JSONException {
		JSONObject g = games.get(q.get("gameid"));
		if (g == null || !g.getString("appid").equals(q.get("appid"))) return gameFail("2");
		String pid = q.getOrDefault("platformid", ""), product = q.getOrDefault("productid", "");
		if (!md5(q.getOrDefault("channel", "") + q.get("appid") + q.get("gameid") + pid + product + g.getString("gamekey"))
				.equalsIgnoreCase(q.getOrDefault("sign", "")))
			return gameFail("3");
		if (!accounts.containsKey(pid)) return gameFail("5");
		if (!products.containsKey(product)) return gameFail("6");
		String order = "G" + (++seq + 100000);
		gameOrders.put(order, new String[] { pid, product });
		return new JSONObject().put("code", "1").put("order", order);
	}

	private static JSONObject gameFail(String code) throws JSONException {
		return new JSONObject().put("code", code).put("message", "refused");
	}

	int unreadCount(Account a) {
		int n = 0;
		for (Msg m : a.msgs) if (!m.read) n++;
		return n;
	}

	// ---- helpers -----------------------------------------------------------------------------

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 1).put("message", "ok");
	}

	static JSONObject fail(int code) throws JSONException {
		return new JSONObject().put("code", code).put("message", "refused");
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Wall-clock time of this server, not the (possibly faked) clock of the device under test. */
	static long now() {
		return Clock.systemUTC().millis();
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	private byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	static String urlDecode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
