/*
 * Tests three jobs inside Robolectric against the StubServer: the update check that init sends,
 * the package download run by UpdateService and FileUtils.downFileToSD, and SplashActivity's
 * timing. Each test starts from SdkTestSupport.freshServer and a new game activity.
 * server.setUpdate picks the update type the check will answer with, and it must be called before
 * init runs. Dialog checks read ShadowAlertDialog's latest dialog, so a null there means init
 * raised no dialog at all.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJDownLoadManager;
import com.zenranex.sdk.common.UpdateService;
import com.zenranex.sdk.server.CheckAppUpdate;
import com.zenranex.sdk.server.UpdateAppReq;
import com.zenranex.sdk.server.UpdateAppRequestTask;
import com.zenranex.sdk.util.FileUtils;
import com.zenranex.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 24-26: the update check after init, the update download, the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSplashJobTest {
	/**
	 * The update answers point to this address and the download test fetches it, so the server
	 * must serve StubServer.downloadBytes() here.
	 */
	private static final String APK_URL = "http://127.0.0.1:18765/download/game-2.0.apk";
	private StubServer server;
	private Activity game;

	@Before
	public void setUp() {
		server = SdkTestSupport.freshServer();
		game = SdkTestSupport.gameActivity();
	}

	/** Initialises and returns the update dialog, or null once init's later requests are done without one. */
	private AlertDialog initAndGetUpdateDialog() {
		// Clearing both URLs lets the wait below see this init's own answers, not ones left by an
		// earlier init in the same test.
		GlobalData.getInstance().setAppDzUrl("");
		GlobalData.getInstance().setAppZqUrl("");
		assertEquals(1, SdkTestSupport.init(game, SdkTestSupport.APP_ID));
		// the update check is sent before the two web-URL requests, on the same serial executor
		assertTrue(SdkTestSupport.waitFor(() -> !"".equals(GlobalData.getInstance().getAppDzUrl())
				&& !"".equals(GlobalData.getInstance().getAppZqUrl())));
		// The update answer is handled before the URL answers, so any dialog it raised exists by
		// now.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void updateTypes1And3ShowTheDialogAndUpdateOpensTheUrl() {
		server.setUpdate(1, APK_URL);
		AlertDialog forced = initAndGetUpdateDialog();
		assertTrue(forced.isShowing());
		assertEquals("发现新版本", shadowOf(forced).getTitle().toString());
		// With type 1 the negative button is gone, so the dialog gives no way to decline.
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting starts an ACTION_VIEW intent for the package URL from the game activity and
		// closes the dialog.
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(APK_URL, open.getDataString());
		assertFalse(forced.isShowing());

		server.setUpdate(3, APK_URL);
		AlertDialog optional = initAndGetUpdateDialog();
		// The second init must raise a new dialog object, not show the earlier one again.
		assertTrue(optional != forced && optional.isShowing());
		optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(optional.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
		Activity left = SdkTestSupport.gameActivity();
		CheckAppUpdate.getInstance().startCheck(left);
		left.finish(); // before the answer comes
		boolean[] answered = {false};
		new UpdateAppRequestTask(r -> answered[0] = true).execute(new UpdateAppReq()); // queued behind it
		// Once this later task has answered, the check's reply has been handled, so an unchanged
		// latest dialog shows that a finished activity gets none.
		assertTrue(SdkTestSupport.waitFor(() -> answered[0]));
		assertSame(optional, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherUpdateTypesShowNothing() {
		// Types 0 and 2 both end with no dialog; each init clears the URLs and waits afresh.
		server.setUpdate(0, APK_URL);
		assertNull(initAndGetUpdateDialog());
		server.setUpdate(2, APK_URL);
		assertNull(initAndGetUpdateDialog());
	}

	@Test
	public void downloadSavesThePackageWithProgressThenOpensTheInstaller() throws Exception {
		LJDownLoadManager.getInsatnce().startDownload(game, "Game", "game-2.0", APK_URL);
		// startDownload only starts UpdateService by intent; the test builds the service and hands
		// it that same intent.
		Intent start = shadowOf(game).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1); // as the system would; the looper stays paused until waitFor
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("开始下载", shadowOf(nm).getNotification(0).tickerText);
		// The installer is started from the application context, so the wait watches the
		// application's started activities; its arrival marks the end of the download.
		assertTrue(SdkTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));

		assertNull(shadowOf(nm).getNotification(0)); // cleared once the download is done
		File apk = new File(Environment.getExternalStorageDirectory(), "ljupdate/game-2.0.apk");
		assertArrayEquals(StubServer.downloadBytes(), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Canonical paths make two equivalent forms of the same path compare equal.
		assertEquals(apk.getCanonicalPath(), new File(install.getData().getPath()).getCanonicalPath());
		// A second service first gets the null intent of a restart, then a URL the server has no
		// file for; it must end by stopping itself.
		UpdateService failing = Robolectric.buildService(UpdateService.class).create().get();
		failing.onStartCommand(null, Service.START_FLAG_RETRY, 1); // a sticky restart brings no intent
		failing.onStartCommand(new Intent(start).putExtra(UpdateService.RQuestURL, server.baseUrl() + "/download/none"), 0, 2);
		assertTrue(SdkTestSupport.waitFor(() -> shadowOf(failing).isStoppedBySelf()));
	}

	@Test
	public void aDownloadCutOffPartwayLeavesNoFile() throws Exception {
		// Marks external storage as mounted so the download has somewhere to save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(Environment.getExternalStorageDirectory(), "cut.apk");
		// Port 0 takes any free port; the socket listens only on loopback and plays a server that
		// breaks off mid-body.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					// The request is read before the answer is written.
					s.getInputStream().read(new byte[4096]);
					// one 10-byte chunk; once it is saved the connection closes without the last chunk
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes("US-ASCII"));
					// Waits up to 500 × 10 ms = 5 s for the ten bytes to reach the file, so the
					// cut comes after partial data is saved; leaving the try then closes the
					// socket without the final zero-length chunk.
					for (int i = 0; i < 500 && saved.length() < 10; i++) {
						Thread.sleep(10);
					}
				} catch (IOException | InterruptedException e) {
				}
			}).start();
			// A body cut short must give null rather than a path.
			assertNull(FileUtils.downFileToSD("http://127.0.0.1:" + cut.getLocalPort() + "/game.apk", "cut.apk"));
		}
		// The partly written file must not be left behind.
		assertFalse(saved.exists());
	}

	/**
	 * Records on the uptime clock when onSplashStop runs; -1 means not yet. The constructor names
	 * the splash image.
	 */
	public static class GameSplash extends SplashActivity {
		long stoppedAt = -1;

		public GameSplash() {
			super("splash.png");
		}

		@Override
		public void onSplashStop() {
			stoppedAt = SystemClock.uptimeMillis();
		}
	}

	public static class GameSplashWithoutImage extends GameSplash {
		public GameSplashWithoutImage() {
			// Set after the parent constructor, so the image name points at a file that is not
			// there.
			splashPath = "no-such-splash.png";
		}
	}

	@Test
	public void splashFadesTheImageThenStops() {
		long start = SystemClock.uptimeMillis();
		GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
		assertTrue(SdkTestSupport.waitFor(() -> splash.stoppedAt != -1));
		assertTrue(splash.stoppedAt - start >= 2000); // 0.5 s fade in, 1 s shown, 0.5 s fade out
		// The content view's first child is the splash layout, and its first child is the image.
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
		// After the fade out the layout is hidden, though the image stays loaded.
		assertEquals(View.INVISIBLE, layout.getVisibility());

		start = SystemClock.uptimeMillis();
		GameSplash plain = Robolectric.buildActivity(GameSplashWithoutImage.class).setup().get();
		assertTrue(SdkTestSupport.waitFor(() -> plain.stoppedAt != -1));
		// Without an image the stop comes within half a second, far short of the 2 s a shown image
		// takes.
		assertTrue(plain.stoppedAt - start < 500);
	}
}
