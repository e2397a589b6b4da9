/*
 * Stand-in for the platform's account/pay server and the game's own server, which can't be had
 * here. One plain HTTP server (com.sun.net.httpserver + org.json) on 127.0.0.1:18765 answers:
 *   /sdk/<Name>?appid=..&data=<urlencoded json>&sign=MD5(appKey + appId + <urlencoded json>)
 *       the platform methods, dispatched on data.method (see Platform.handle);
 *   /game/login_verify, /game/pay_request   the game server (assets/ljsdk.cfg);
 *   /auth/third   the third-party sign-in page, which redirects to the SDK's success URL;
 *   /notify?order=R..   the billing services' paid notice (called by the PayTask / MktPayment
 *       stand-ins only when a test sets PAID);
 *   /download/<name>.apk   a new package for the update download (downloadBytes());
 *   /download/Announcement.json   the game's announcement, also on port 8080 (ANNOUNCE_PORT), where
 *       GameSDK.getAnnouncement asks for it.
 *
 * Run alone: java com.zenranex.stub.StubServer [port] [data file]   (Ctrl-C stops it).
 * In tests: StubServer.ensureStarted() once, reset() between tests.
 */
package com.zenranex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StubServer {
	public static final int DEFAULT_PORT = 18765;
	/** The port of the announcement address that GameSDK.getAnnouncement names. */
	public static final int ANNOUNCE_PORT = 8080;
	public static final String DEFAULT_DATA = "stubs/data/server.json";
	/** System property key (plus the port) holding a Runnable that stops whichever instance listens. */
	private static final String RUNNING_KEY = "com.zenranex.stub.StubServer.running.";

	private static StubServer shared;

	private final int port;
	private final Platform platform;
	private final Runnable stopper = this::stop;
	private HttpServer http, announce;
	private ExecutorService pool;

	public StubServer() {
		this(DEFAULT_PORT);
	}

	public StubServer(int port) {
		this(port, System.getProperty("stub.data", DEFAULT_DATA));
	}

	/** @param dataPath the data file, relative to the working directory or absolute */
	public StubServer(int port, String dataPath) {
		this.port = port;
		this.platform = new Platform(dataPath);
		platform.baseUrl = baseUrl();
	}

	/** The one instance of this JVM on the default port, started if it is not listening. */
	public static synchronized StubServer ensureStarted() {
		if (shared == null) {
			shared = new StubServer();
		}
		shared.start();
		return shared;
	}

	/** Starts listening; does nothing if already listening. Another instance of this JVM on the same port is stopped first. */
	public synchronized void start() {
		if (http != null) {
			return;
		}
		Object other = System.getProperties().get(RUNNING_KEY + port);
		if (other instanceof Runnable && other != stopper) {
			((Runnable) other).run(); // e.g. a copy of this class from another test class loader
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server-" + port);
			t.setDaemon(true);
			return t;
		});
		http = listen(port);
		announce = listen(ANNOUNCE_PORT);
		System.getProperties().put(RUNNING_KEY + port, stopper);
	}

	/** Stops listening at once; start() may be called again. The state is kept (see reset()). */
	public synchronized void stop() {
		if (http == null) {
			return;
		}
		http.stop(0);
		announce.stop(0);
		pool.shutdownNow();
		http = null;
		announce = null;
		pool = null;
		System.getProperties().remove(RUNNING_KEY + port, stopper);
	}

	private HttpServer listen(int onPort) {
		HttpServer server = null;
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), onPort), 50);
			} catch (BindException e) {
				if (attempt >= 20) {
					throw new IllegalStateException("port " + onPort + " is taken (another stand-in server running?)", e);
				}
				sleep(100);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
		return server;
	}

	/** http://127.0.0.1:<port> */
	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	// ---- test hooks ------------------------------------------------------------------------

	/** Restores the initial data (data file read again) and drops all accounts made since, tokens, codes, orders. */
	public void reset() {
		platform.reset();
	}

	/** The last SMS code "sent" to this mobile, or for this account name (lower case match); null if none. */
	public String lastSmsCode(String mobileOrAccount) {
		synchronized (platform) {
			String c = platform.lastSms.get(mobileOrAccount);
			return c != null ? c : platform.lastSms.get(mobileOrAccount.toLowerCase());
		}
	}

	/** How long an SMS code (and the ChangeMobileStep2 pass) lives; 0 makes every code expired. Default 300. */
	public void setSmsTtlSeconds(int seconds) {
		synchronized (platform) {
			platform.smsTtlMillis = seconds * 1000L;
		}
	}

	/** The text the announcement answers under "Announcement"; null leaves the key out. */
	public void setAnnouncement(String text) {
		synchronized (platform) {
			platform.announcement = text;
		}
	}

	/** Update answer of method 32: type 0 none (default), 1 forced, 3 optional; url of the new package. */
	public void setUpdate(int type, String url) {
		synchronized (platform) {
			try {
				platform.update.put("type", type).put("url", url == null ? "" : url);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A snapshot of an account found by name, mobile or email: id, mobile, usertype, coins, unread; null if none. */
	public JSONObject account(String nameMobileOrEmail) {
		synchronized (platform) {
			Platform.Account a = platform.find(nameMobileOrEmail);
			if (a == null) {
				return null;
			}
			try {
				return new JSONObject().put("id", a.id).put("mobile", a.mobile).put("usertype", a.type).put("coins", a.coins)
						.put("unread", platform.unreadCount(a));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The account id a live token belongs to, or null. */
	public String tokenOwner(String token) {
		synchronized (platform) {
			Platform.Account a = platform.tokens.get(token);
			return a == null ? null : a.id;
		}
	}

	public void setCoins(String nameMobileOrEmail, int coins) {
		synchronized (platform) {
			platform.find(nameMobileOrEmail).coins = coins;
		}
	}

	/** Binds an email to the account (no client path does this; for the email branches of method 43). */
	public void setEmail(String nameMobileOrEmail, String email) {
		synchronized (platform) {
			platform.find(nameMobileOrEmail).email = email;
		}
	}

	/** The id of the account's last recharge order (method 23), or null. */
	public String lastRechargeOrder(String nameMobileOrEmail) {
		synchronized (platform) {
			Platform.Account a = platform.find(nameMobileOrEmail);
			String last = null;
			for (Platform.Recharge r : platform.recharges.values()) {
				if (r.account == a) last = r.id;
			}
			return last;
		}
	}

	/** What the billing service's notice does: credits the recharge once; false if the order is unknown. */
	public boolean notifyPaid(String rechargeOrder) {
		try {
			return platform.notifyPaid(rechargeOrder);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Number of orders the game server's pay_request has handed out. */
	public int gameOrderCount() {
		synchronized (platform) {
			return platform.gameOrders.size();
		}
	}

	// ---- HTTP --------------------------------------------------------------------------------

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> raw = rawQuery(ex.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/sdk/")) {
				platformRequest(ex, path, raw);
			} else if (path.equals("/game/login_verify")) {
				JSONObject r = platform.gameLoginVerify(decoded(raw));
				log(path + " -> " + r.optString("code"));
				send(ex, 200, "application/json", r.toString());
			} else if (path.equals("/game/pay_request")) {
				JSONObject r = platform.gamePayRequest(decoded(raw));
				log(path + " -> " + r.optString("code"));
				send(ex, 200, "application/json", r.toString());
			} else if (path.equals("/notify")) {
				String order = Platform.urlDecode(raw.getOrDefault("order", ""));
				boolean known = platform.notifyPaid(order);
				log("notify " + order + " -> " + known);
				send(ex, known ? 200 : 404, "text/plain", known ? "success" : "fail");
			} else if (path.equals("/auth/third")) {
				Map<String, String> q = decoded(raw);
				String to = platform.authRedirect(q.getOrDefault("type", ""), q.getOrDefault("state", ""));
				log("auth page -> " + to);
				ex.getResponseHeaders().set("Location", to);
				send(ex, 302, "text/html", "<html><body><a href=\"" + Platform.esc(to) + "\">continue</a></body></html>");
			} else if (path.equals("/download/Announcement.json")) {
				send(ex, 200, "application/json; charset=utf-8", platform.announcement().toString());
			} else if (path.startsWith("/download/") && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", downloadBytes());
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Checks appid (2) and sign (3) as BaseRequestTask makes them, then data and version (4). */
	private void platformRequest(HttpExchange ex, String path, Map<String, String> raw) throws Exception {
		String appid = Platform.urlDecode(raw.getOrDefault("appid", "")), data = raw.get("data"), sign = raw.get("sign");
		String key;
		synchronized (platform) {
			key = platform.appKeys.get(appid);
		}
		JSONObject answer;
		JSONObject d = null;
		if (key == null) {
			answer = Platform.fail(2);
		} else if (data == null || sign == null || !Platform.md5(key + appid + data).equalsIgnoreCase(sign)) {
			answer = Platform.fail(3);
		} else {
			try {
				d = new JSONObject(Platform.urlDecode(data));
			} catch (Exception e) {
				d = null;
			}
			if (d == null || !"1000".equals(d.optString("version"))) {
				answer = Platform.fail(4);
			} else if (d.optInt("method") == 45) {
				log(path + " method 45 -> page");
				send(ex, 200, "text/html; charset=utf-8", platform.messagePage(d));
				return;
			} else {
				answer = platform.handle(d);
			}
		}
		log(path + " method " + (d == null ? "?" : d.optString("method")) + " -> " + answer.optInt("code"));
		send(ex, 200, "application/json; charset=utf-8", answer.toString());
	}

	private static Map<String, String> rawQuery(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null) {
			for (String part : q.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) m.put(part.substring(0, eq), part.substring(eq + 1));
			}
		}
		return m;
	}

	private static Map<String, String> decoded(Map<String, String> raw) {
		Map<String, String> m = new HashMap<>();
		for (Map.Entry<String, String> e : raw.entrySet()) m.put(e.getKey(), Platform.urlDecode(e.getValue()));
		return m;
	}

	/** The package every /download/<name>.apk answers: 5000 generated bytes. */
	public static byte[] downloadBytes() {
		byte[] b = new byte[5000];
		for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
		return b;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		} catch (IOException e) {
			ex.close(); // the client went away or the server is stopping
		}
	}

	private static void log(String s) {
		System.out.println("[stub server] " + s);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StubServer server = args.length > 1 ? new StubServer(port, args[1]) : new StubServer(port);
		CountDownLatch done = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop();
			System.out.println("[stub server] stopped");
			done.countDown();
		}));
		server.start();
		System.out.println("[stub server] listening on " + server.baseUrl() + " (Ctrl-C stops)");
		done.await();
	}
}
