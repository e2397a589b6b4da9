package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hjc.gamesdk.I_GameAnySdk;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

/** Job 23: the game's native side calls GameSDK (loaded with the stand-in libGameSdk). */
@RunWith(RobolectricTestRunner.class)
public class GameSdkJobTest {
	private Activity game;

	@Before
	public void setUp() {
		game = SdkTestSupport.gameActivity();
		I_GameAnySdk.CALLS.clear();
		TalkingDataGA.EVENTS.clear();
		GameSDK.init(game);
	}

	@Test
	public void everyForwardedCallReachesTheAnySdkBackend() throws Exception {
		GameSDK.login();
		GameSDK.logout();
		GameSDK.exitSdk();
		GameSDK.switchAccount();
		GameSDK.pay("1001", "60钻石", "desc", 600, 1, 10, "r9", "Hero", 3, 0, "s1", "ext");
		GameSDK.enterPlatform();
		GameSDK.showToolBar(1);
		GameSDK.hideToolBar();
		GameSDK.createRoleStat("r9", "Hero", "3", "s1", "Server 1");
		GameSDK.recordRoleInf("r9", "Hero", "3", "s1", "Server 1");
		GameSDK.enterGameStat("r9", "Hero", "3", "s1", "Server 1");
		GameSDK.onStart();
		GameSDK.onResume();
		GameSDK.onPause();
		GameSDK.onStop();
		GameSDK.onRestart();
		GameSDK.onActivityResult(7, Activity.RESULT_OK, null);
		GameSDK.onNewIntent(new Intent());
		GameSDK.onWindowFocusChanged(true);
		assertEquals(0, GameSDK.isFunctionSupported("login"));
		assertNull(GameSDK.getChannel());
		assertFalse(GameSDK.onExitKeyDown());
		assertEquals("", GameSDK.SdkCallFunc("share", "{}"));
		try {
			GameSDK.onDestroy();
		} finally {
			Field backend = GameSDK.class.getDeclaredField("sdk"); // onDestroy drops it; later tests need one
			backend.setAccessible(true);
			backend.set(null, new GameSDK.AnySdk());
		}
		assertEquals(Arrays.asList("init", "ifSupportCall:login", "ifSupportCall:logout", "ifSupportCall:accountSwitch",
				"ifSupportCall:enterPlatform", "ifSupportCall:hideToolBar", "plugWrapCall:onResume", "plugWrapCall:onPause",
				"plugWrapCall:onStop", "plugWrapCall:onRestart", "onActivityResult:7,-1", "onNewIntent",
				"ifSupportCall:exit", "SdkCallFunc:share,{}", "plugWrapCall:onDestroy"), I_GameAnySdk.CALLS);
		assertEquals(game, I_GameAnySdk.activity);
	}

	@Test
	public void deviceValuesComeFromTheDevice() throws Exception {
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "2.0.1";
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1610612736L;
		ShadowActivityManager am = shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE));
		am.setMemoryInfo(memory);

		assertEquals("2.0.1", GameSDK.getVersion());
		assertEquals("a1b2c3d4", GameSDK.getAndroidID());
		assertEquals(1536, GameSDK.getAvailMemory());
		String ip = GameSDK.getIP();
		assertNotNull(ip);
		assertTrue(ip, ip.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
	}

	@Test
	public void loginRegisterAndPayAreRecordedByTheStatistics() throws Exception {
		GameSDK.onLogin("s1", "Server 1", "r9", "Hero");
		GameSDK.onRegister("s1", "Server 1", "r9", "Hero");
		GameSDK.onPay("s1", "Server 1", "r9", "Hero", 1, "B1", "60钻石", "CNY", "6");
		GameSDK.onPay("s1", "Server 1", "r9", "Hero", 2, "B2", "60钻石", "CNY", "6");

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
		assertEquals(Arrays.asList("loginStat {step=inGameWorld}"), TalkingDataGA.EVENTS);
	}
}
