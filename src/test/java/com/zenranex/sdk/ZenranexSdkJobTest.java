/*
 * Drives ZenranexSDK through its SdkListener as a game would: init, login on the platform screen,
 * pay, the tool bar, destroy, plus how LdSdk reads its config and builds GET URLs. Each callback
 * code is appended to codes in arrival order. next(), initOk and loginOnScreen note the list size
 * before acting and wait for it to grow, so each check reads the code its own step caused. Codes
 * seen here: 0 init done, 1 init failed, 2 login done, 4 login refused, 9 paid, 10 order refused.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.Screens;
import com.zenranex.sdk.activity.UserSteps;
import com.zenranex.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: the game drives ZenranexSDK with an SdkListener. */
@RunWith(RobolectricTestRunner.class)
public class ZenranexSdkJobTest {
	private StubServer server;
	private Activity game;
	private ZenranexSDK sdk;
	/**
	 * Never cleared within a test, so helpers index from a size they noted earlier.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	@Before
	public void setUp() {
		server = SdkTestSupport.freshServer();
		game = SdkTestSupport.gameActivity();
		sdk = new ZenranexSDK();
		sdk.setCurrentActivity(game);
		sdk.setSdkListener(new SdkListener() {
			@Override
			public void onCallBack(int code, String msg) {
				codes.add(code);
			}
		});
	}

	private int next() {
		int seen = codes.size();
		// Returns the first code after the noted size, not the latest one; fails with "no
		// callback" after the 10 s wait gives up.
		assertTrue("no callback", SdkTestSupport.waitFor(() -> codes.size() > seen));
		return codes.get(seen);
	}

	private void initOk() {
		int seen = codes.size();
		sdk.init();
		assertTrue(SdkTestSupport.waitFor(() -> codes.size() > seen));
		assertEquals(Integer.valueOf(0), codes.get(seen));
	}

	/** Answers the platform login screen that ZenranexSDK.login opened, as the player would. */
	private void loginOnScreen() {
		int seen = codes.size();
		sdk.login();
		LJCheckLoginActivity screen = UserSteps.open(game, LJCheckLoginActivity.class);
		Screens.type(screen, "lj_login_account", "demo01");
		Screens.type(screen, "lj_login_password", "123456");
		Screens.click(screen, 20000);
		// Waits for any new code; callers check which one it was.
		assertTrue(SdkTestSupport.waitFor(() -> codes.size() > seen));
	}

	/**
	 * A one-item order: count 1, price 600, and the role in EXT.
	 */
	private static Map<String, String> product(String id) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("Product_Id", id);
		p.put("Product_Count", "1");
		p.put("Product_Price", "600");
		p.put("EXT", "role-7");
		return p;
	}

	@Test
	public void initReadsTheConfigAndReportsSuccess() {
		initOk();
		assertTrue(Locojoyplatform.getInstance().isInitSuccess());
		assertEquals("zenranex", sdk.getChannel());
	}

	@Test
	public void initFailureReportsCode1() {
		// The finally starts the server again even if the assertion fails, so later checks and
		// tests can reach it.
		server.stop(); // the platform cannot be reached
		try {
			sdk.init();
			assertEquals(1, next());
		} finally {
			server.start();
		}
		assertFalse(Locojoyplatform.getInstance().isInitSuccess());
	}

	@Test
	public void loginVerifiesWithTheGameServerAndBuildsTheSession() throws Exception {
		initOk();
		loginOnScreen();
		assertEquals(Integer.valueOf(2), codes.get(codes.size() - 1));
		String uid = server.account("demo01").getString("id");
		assertEquals(uid, sdk.getUserID());
		// The session is Base64 over UTF-8 JSON carrying platformid, channel and appid; flag 0 is
		// Base64.DEFAULT.
		JSONObject session = new JSONObject(new String(Base64.decode(sdk.getSession(), 0), "UTF-8"));
		assertEquals(uid, session.getString("platformid"));
		assertEquals("zenranex", session.getString("channel"));
		assertEquals("10001", session.getString("appid"));
	}

	@Test
	public void payOrdersFromTheGameServerThenPaysOnThePlatform() throws Exception {
		initOk();
		loginOnScreen();
		sdk.pay(product("1001"));
		LJPayActivity pay = UserSteps.open(game, LJPayActivity.class);
		// The game-server order already exists when the pay screen opens, before the player pays.
		assertEquals(1, server.gameOrderCount());
		Screens.click(pay, "lj_start_pay");
		assertEquals(9, next());
		assertTrue(sdk.getOrder().startsWith("G"));
		assertEquals(40, server.account("demo01").getInt("coins"));
	}

	@Test
	public void toolBarDestroyAndSupportedFunctions() {
		initOk();
		sdk.showToolBar(0);
		assertTrue(Locojoyplatform.getInstance().floatWindowIsShow());
		sdk.hideToolBar();
		assertFalse(Locojoyplatform.getInstance().floatWindowIsShow());

		assertTrue(sdk.isFunctionSupported("pay"));
		assertTrue(sdk.isFunctionSupported("showToolBar"));
		assertFalse(sdk.isFunctionSupported("exit")); // only LdSdk has it
		assertFalse(sdk.isFunctionSupported("nothing"));

		sdk.destroy();
		assertFalse(Locojoyplatform.getInstance().isInitSuccess());
	}

	@Test
	public void configWithAMissingKeyLeavesTheLaterFieldsEmpty() {
		// Overriding readConf feeds init a config directly; this one has the game id, key and
		// login URL but no "channel".
		LdSdk partial = new LdSdk() {
			@Override
			protected String readConf() {
				return "{\"ld_game_id\":\"20001\",\"ld_game_key\":\"k\",\"login_verify_url\":\"u\"}";
			}
		};
		partial.setCurrentActivity(game);
		partial.init();
		assertEquals("20001", partial.mGameId);
		assertEquals("k", partial.mGamekey);
		assertEquals("", partial.getChannel());
		assertEquals("", partial.mLoginUrl); // read after the missing "channel"
		// The request queue is created even from a partial config.
		assertTrue(partial.mQueue != null);

		// With an empty config every field stays "", yet the queue is still created.
		LdSdk empty = new LdSdk() {
			@Override
			protected String readConf() {
				return "";
			}
		};
		empty.setCurrentActivity(game);
		empty.init();
		assertEquals("", empty.mGameId);
		assertTrue(empty.mQueue != null);
	}

	@Test
	public void doGetSendsOrdersToTheOrderAddressAndAllElseToTheLoginAddress() {
		final List<String> urls = new ArrayList<String>();
		// A queue whose add only records the URL, so doGet is checked without any network.
		sdk.mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				urls.add(request.getUrl());
				return request;
			}
		};
		sdk.mLoginUrl = "http://h/login";
		sdk.mOrderUrl = "http://h/order";
		// LinkedHashMap keeps a before b, so the query order is fixed; form encoding turns "x y"
		// into "x+y" and "&=" into "%26%3D".
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "x y");
		params.put("b", "&=");
		sdk.doGet(params, LdSdk.GET_TYPE_ORDER);
		sdk.doGet(params, LdSdk.GET_TYPE_LOGIN);
		// Switch-account requests go to the login address as well.
		sdk.doGet(params, LdSdk.GET_TYPE_SWITCHACCOUNT);
		// Empty parameters give the bare address with no "?".
		sdk.doGet(new HashMap<String, String>(), LdSdk.GET_TYPE_LOGIN);
		assertEquals("http://h/order?a=x+y&b=%26%3D", urls.get(0));
		assertEquals("http://h/login?a=x+y&b=%26%3D", urls.get(1));
		assertEquals("http://h/login?a=x+y&b=%26%3D", urls.get(2));
		assertEquals("http://h/login", urls.get(3));
	}

	@Test
	public void gameServerRefusalsGiveCodes4And10() {
		initOk();
		// Changed after init, so only the sign that the game server checks goes wrong.
		sdk.mGamekey = "not-the-game-key"; // the game server refuses the sign
		loginOnScreen();
		assertEquals(Integer.valueOf(4), codes.get(codes.size() - 1));
		assertEquals("", sdk.getUserID());

		// After the refused login the order request is refused too: code 10, no order stored, no
		// pay screen started.
		sdk.pay(product("1001"));
		assertEquals(10, next());
		assertEquals(0, server.gameOrderCount());
		assertNull(shadowOf(game).getNextStartedActivity()); // no platform payment
	}
}
