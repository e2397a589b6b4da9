/*
 * Drives GameSDK the way a game's native code would, and checks the callback lines recorded in
 * NativeCallbacks.CALLS against the StubServer that SdkTestSupport.freshServer gives each test.
 * setUp clears the recorded-call lists, then calls GameSDK.init and waits for its callback, so
 * every test starts with initCb at index 0. nextCall keeps tests in step with asynchronous work:
 * it notes the list size, runs the action and waits for a new line. Screens and UserSteps act as
 * the user on the platform's login and pay screens.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;

import com.hjc.gamesdk.I_GameAnySdk;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.Screens;
import com.zenranex.sdk.activity.UserSteps;
import com.zenranex.stub.NativeCallbacks;
import com.zenranex.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 23: the game's native side calls GameSDK (backend LDsdk) and reads the callbacks of the stand-in libGameSdk. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkJobTest {
	private StubServer server;
	private Activity game;

	@Before
	public void setUp() {
		server = SdkTestSupport.freshServer();
		game = SdkTestSupport.gameActivity();
		// These lists are static, so they are cleared before init to keep out calls from an
		// earlier test.
		NativeCallbacks.CALLS.clear();
		TalkingDataGA.EVENTS.clear();
		TDGAVirtualCurrency.EVENTS.clear();
		// init's callback is consumed here, which is why tests find initCb at index 0.
		nextCall(() -> GameSDK.init(game));
	}

	/** Calls the action and returns the first native callback it brings. */
	private static String nextCall(Runnable action) {
		// Index of the first new entry, so CALLS.get(seen) returns the first callback after the
		// action even when more follow; the assertion fails if none comes before waitFor gives up.
		int seen = NativeCallbacks.CALLS.size();
		action.run();
		assertTrue("no native callback", SdkTestSupport.waitFor(() -> NativeCallbacks.CALLS.size() > seen));
		return NativeCallbacks.CALLS.get(seen);
	}

	/** GameSDK.login, answered on the platform's login screen; returns the loginCb line. */
	private String loginOnScreen() {
		GameSDK.login();
		// Returns the login screen that GameSDK.login started; 20000 is the id initView gives
		// lj_login_button.
		LJCheckLoginActivity login = UserSteps.open(game, LJCheckLoginActivity.class);
		Screens.type(login, "lj_login_account", "demo01");
		Screens.type(login, "lj_login_password", "123456");
		return nextCall(() -> Screens.click(login, 20000));
	}

	@Test
	public void aNativeGameLogsInPaysAndExitsThroughThePlatform() throws Exception {
		// Init reports code 1 on channel zenranex; pay is reported as supported and exit is not.
		assertEquals("initCb(1, zenranex)", NativeCallbacks.CALLS.get(0));
		assertEquals("zenranex", GameSDK.getChannel());
		assertEquals(1, GameSDK.isFunctionSupported("pay"));
		assertEquals(0, GameSDK.isFunctionSupported("exit"));
		assertEquals("", GameSDK.SdkCallFunc("share", "{}"));
		// An unknown function returns "" and is passed on to I_GameAnySdk, whose last recorded
		// call shows its name and JSON argument.
		assertEquals("SdkCallFunc:share,{}", I_GameAnySdk.CALLS.get(I_GameAnySdk.CALLS.size() - 1));

		String uid = server.account("demo01").getString("id");
		String login = loginOnScreen();
		assertTrue(login, login.startsWith("loginCb(1, zenranex, " + uid + ", "));
		// The session is the text after the uid up to the closing parenthesis; it is Base64 JSON
		// whose platformid must equal the account id.
		String session = login.substring(("loginCb(1, zenranex, " + uid + ", ").length(), login.length() - 1);
		assertEquals(uid, new JSONObject(new String(Base64.decode(session, 0), "UTF-8")).getString("platformid"));

		GameSDK.pay("1001", "60钻石", "60颗钻石", 600, 1, 10, "r9", "Hero", 3, 0, "s1", "role-7");
		LJPayActivity pay = UserSteps.open(game, LJPayActivity.class);
		String paid = nextCall(() -> Screens.click(pay, "lj_start_pay"));
		assertTrue(paid, paid.matches("payCb\\(1, G\\d+\\)"));
		String order = paid.substring("payCb(1, ".length(), paid.length() - 1);
		// The request and success events must carry the same order id that payCb returned.
		assertEquals(Arrays.asList("request:" + order + ",60颗钻石,6.0,CNY,75.0,AliPay", "success:" + order),
				TDGAVirtualCurrency.EVENTS);
		assertEquals(40, server.account("demo01").getInt("coins"));

		GameSDK.exitSdk();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// Only the positive button of the exit dialog produces exitSdkCb().
		assertEquals("exitSdkCb()", nextCall(() -> exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));

		GameSDK.onDestroy();
		// After onDestroy, a second init must call back just like the first.
		assertEquals("initCb(1, zenranex)", nextCall(() -> GameSDK.init(game))); // the game starts again
	}

	@Test
	public void backRefusedOrderAndCancelledExitReachTheGameAsFailures() {
		GameSDK.login();
		LJCheckLoginActivity back = UserSteps.open(game, LJCheckLoginActivity.class);
		// Back on the login screen gives code 0 with an empty uid and session.
		assertEquals("loginCb(0, zenranex, , )",
				nextCall(() -> back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));

		assertTrue(loginOnScreen().startsWith("loginCb(1, "));
		// Product 9999 is refused before any screen opens: payCb code 0, no started activity and
		// no game order on the server.
		String refused = nextCall(() -> GameSDK.pay("9999", "?", "?", 600, 1, 10, "r9", "Hero", 3, 0, "s1", "role-7"));
		assertTrue(refused, refused.startsWith("payCb(0, "));
		assertNull(shadowOf(game).getNextStartedActivity()); // no platform payment
		assertEquals(0, server.gameOrderCount());

		// The size is taken before exitSdk, to show that the negative button adds no callback.
		int seen = NativeCallbacks.CALLS.size();
		GameSDK.exitSdk();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs pending main-looper work so the dismissal has taken effect before isShowing is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(exit.isShowing());
		assertEquals(seen, NativeCallbacks.CALLS.size());
	}

	@Test
	public void theAnnouncementComesFromTheAnnouncementAddress() {
		assertEquals("服务器将于今晚23:00维护一小时", GameSDK.getAnnouncement());
		// A null announcement on the server reads back as an empty string.
		server.setAnnouncement(null);
		assertEquals("", GameSDK.getAnnouncement());
	}

	@Test
	public void deviceValuesComeFromTheDevice() throws Exception {
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "2.0.1";
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1610612736 bytes divided by 1048576 is 1536, the value getAvailMemory must report.
		memory.availMem = 1610612736L;
		ShadowActivityManager am = shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE));
		am.setMemoryInfo(memory);

		assertEquals("2.0.1", GameSDK.getVersion());
		assertEquals("a1b2c3d4", GameSDK.getAndroidID());
		assertEquals(1536, GameSDK.getAvailMemory());
		String ip = GameSDK.getIP();
		assertNotNull(ip);
		// The IP may be empty; otherwise it must belong to a local network interface.
		assertTrue(ip, ip.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
	}

	@Test
	public void loginRegisterAndPayAreRecordedByTheStatistics() throws Exception {
		GameSDK.onLogin("s1", "Server 1", "r9", "Hero");
		GameSDK.onRegister("s1", "Server 1", "r9", "Hero");
		// Pay types 1 and 2 show up as YINGYONGBAO and OTHER in the log lines below.
		GameSDK.onPay("s1", "Server 1", "r9", "Hero", 1, "B1", "60钻石", "CNY", "6");
		GameSDK.onPay("s1", "Server 1", "r9", "Hero", 2, "B2", "60钻石", "CNY", "6");

		// lj_log.txt is the file LJFile.writeLog appends to.
		InputStream in = game.openFileInput("lj_log.txt");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		assertEquals("onLogin|s1|Server 1|r9|Hero\n"
				+ "onRegister|s1|Server 1|r9|Hero\n"
				+ "onPay|s1|Server 1|r9|Hero|YINGYONGBAO|B1|60钻石|CNY|6\n"
				+ "onPay|s1|Server 1|r9|Hero|OTHER|B2|60钻石|CNY|6\n", out.toString("UTF-8"));
		// Only the login event also reaches TalkingDataGA, as step inGameWorld; register and pay
		// add nothing there.
		assertEquals(Arrays.asList("loginStat {step=inGameWorld}"), TalkingDataGA.EVENTS);
	}
}
