/*
 * Drives the SDK's login screens from a Robolectric game activity against a stub server, and
 * checks what each step leaves behind. Each test starts from the inited game that UserSteps gives,
 * and shares its server. The tests open a screen, click views by numeric id, follow the activity
 * the screen starts, and then wait on the shared code counter for the login callback. Server
 * records, saved user data and the platform singleton's state are then compared with what was
 * typed.
 */
package com.zenranex.sdk.activity;

import static com.zenranex.sdk.activity.Screens.awaitToast;
import static com.zenranex.sdk.activity.Screens.click;
import static com.zenranex.sdk.activity.Screens.follow;
import static com.zenranex.sdk.activity.Screens.logIn;
import static com.zenranex.sdk.activity.Screens.loggedIn;
import static com.zenranex.sdk.activity.Screens.openLogin;
import static com.zenranex.sdk.activity.Screens.userData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.OnLoginCompleteListener;
import com.zenranex.sdk.common.OnLogoutCompleteListener;
import com.zenranex.stub.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 7, 11 and 12: login from the game, the login screen, token and third-party login, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private StubServer server;
	private Activity game;
	/**
	 * Receives the login listener's result. It starts at -1 so that a wait can tell "no callback
	 * yet" from any real code, and tests reset it before a second login in the same method.
	 */
	private final AtomicInteger code = new AtomicInteger(-1);

	@Before
	public void setUp() {
		// The game and server come from shared UserSteps fields, so every test sees the state that
		// initedGame sets up.
		game = UserSteps.initedGame();
		server = UserSteps.server;
	}

	@Test
	public void accountAndPasswordLogIn() throws Exception {
		LJCheckLoginActivity screen = openLogin(game, code, LJCheckLoginActivity.class);
		// logIn returns the code that the callback delivered, and 1 is what a successful login
		// reports throughout these tests.
		assertEquals(1, logIn(screen, code, "demo01", "123456"));
		assertEquals(3, LJState.getInstance().getState());
		assertTrue(screen.isFinishing());
		String token = userData().getString("lj_token", "");
		// The saved token must map, on the stub server, to demo01's account id, which proves the
		// token is a live session and not just a stored string.
		assertEquals(server.account("demo01").getString("id"), server.tokenOwner(token));
		assertEquals("demo01", userData().getString("lj_accountname", ""));
		LJUserCollection saved = new LJUserCollection();
		// Reading the collection back from file checks that the login was persisted, not only held
		// in memory.
		saved.initFromFile(RuntimeEnvironment.getApplication());
		assertEquals(token, saved.getLatestLoginUser().token);
		// The message save happens after the callback, so it is polled before the new-message flag
		// is checked.
		assertTrue(SdkTestSupport.waitFor(UserSteps::messagesSaved));
		assertTrue(GlobalData.getInstance().isHasNewMessage01());
	}

	@Test
	public void quickPlayLogsInAsGuest() {
		LJCheckLoginActivity screen = openLogin(game, code, LJCheckLoginActivity.class);
		click(screen, 20003);
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		assertEquals(99, LJState.getInstance().getUtype());
		assertEquals("guest1", userData().getString("lj_accountname", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void qqAndWeiboLogInThroughTheAuthPage() throws Exception {
		// Each row holds the button id, the utype expected afterwards and the account name the
		// stub server hands out for that provider.
		String[][] ways = { { "20004", "5", "qq_1" }, { "20005", "4", "wb_1" } }; // the QQ and Weibo buttons
		for (String[] way : ways) {
			code.set(-1);
			userData().edit().clear().commit(); // each way starts from the login screen
			LJCheckLoginActivity screen = openLogin(game, code, LJCheckLoginActivity.class);
			click(screen, Integer.parseInt(way[0]));
			assertTrue(SdkTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
			LJThirdLoginActivity third = follow(screen, LJThirdLoginActivity.class);
			Intent auth = third.getIntent();
			// The auth URL passed in the "requestRs" extra is fetched by hand with redirects
			// turned off, so that the Location header holds the callback URL the provider would
			// send the WebView to.
			HttpURLConnection page = (HttpURLConnection) new URL(auth.getStringExtra("requestRs")).openConnection();
			page.setInstanceFollowRedirects(false);
			String redirect = page.getHeaderField("Location");
			WebView web = (WebView) Screens.view(third, "lj_third_login_webview");
			// Feeding that URL to the page's WebViewClient stands in for the real navigation, and
			// it must return true, meaning the client took over the load and started the login.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
			assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
			assertEquals(Integer.parseInt(way[1]), LJState.getInstance().getUtype());
			assertEquals(way[2], userData().getString("lj_accountname", ""));
			assertEquals(100, shadowOf(third).getResultCode());
			// The third-party screen's result code 100 is handed back to the login screen, which
			// must then finish itself.
			shadowOf(screen).receiveResult(auth, 100, null);
			assertTrue(screen.isFinishing());
		}
		// userData was not cleared after the Weibo row, so opening login now finds that saved
		// session and goes to the token screen, not the account form.
		code.set(-1); // the next login goes through the token screen, which shows the Weibo nickname
		LJTokenLoginActivity tokenScreen = openLogin(game, code, LJTokenLoginActivity.class);
		assertEquals("微博用户1", ((TextView) Screens.view(tokenScreen, "lj_et_username")).getText().toString());
		click(tokenScreen, 20000);
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		assertEquals(4, LJState.getInstance().getUtype());
	}

	@Test
	public void tokenLoginWithTheAccountList() throws Exception {
		loggedIn(game, "demo01", "123456");
		LJTokenLoginActivity tokenScreen = openLogin(game, code, LJTokenLoginActivity.class);
		assertEquals("demo01", ((TextView) Screens.view(tokenScreen, "lj_et_username")).getText().toString());
		// Button 20002 opens a dialog of saved accounts, and its "lj_other_item" entry leads back
		// to the full login form.
		click(tokenScreen, 20002); // account list, then "other account"
		ShadowAlertDialog.getLatestAlertDialog().findViewById(
				tokenScreen.getResources().getIdentifier("lj_other_item", "id", "com.zenranex.sdk")).performClick();
		LJCheckLoginActivity other = follow(tokenScreen, LJCheckLoginActivity.class);
		assertEquals(1, logIn(other, code, "13800138000", "123456"));

		code.set(-1);
		tokenScreen = openLogin(game, code, LJTokenLoginActivity.class);
		// After the second login, the token screen shows the newest account by default.
		assertEquals("13800138000", ((TextView) Screens.view(tokenScreen, "lj_et_username")).getText().toString());
		click(tokenScreen, 20002);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView accounts = (ListView) list.findViewById(
				tokenScreen.getResources().getIdentifier("lj_accountname_listview", "id", "com.zenranex.sdk"));
		// The adapter counts the footer row as well, so 3 rows give 2 accounts: demo01 and
		// 13800138000.
		assertEquals(2, accounts.getAdapter().getCount() - 1); // two saved accounts and the footer
		// Picking row 0 switches the field to demo01, and the token login that follows must yield
		// a token owned by demo01 and not by the newer account.
		accounts.performItemClick(null, 0, 0);
		assertEquals("demo01", ((TextView) Screens.view(tokenScreen, "lj_et_username")).getText().toString());
		click(tokenScreen, 20000);
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		assertEquals(3, LJState.getInstance().getState());
		assertEquals(server.account("demo01").getString("id"), server.tokenOwner(userData().getString("lj_token", "")));
		assertTrue(tokenScreen.isFinishing());
	}

	@Test
	public void logoutEndsTheSession() {
		loggedIn(game, "demo01", "123456");
		String token = Locojoyplatform.getInstance().getToken();
		AtomicInteger result = new AtomicInteger(-1);
		Locojoyplatform.getInstance().logout(game, token, new OnLogoutCompleteListener() {
			@Override
			protected void onComplete(int c) {
				result.set(c);
			}
		});
		assertTrue(SdkTestSupport.waitFor(() -> result.get() == 1));
		assertFalse(Locojoyplatform.getInstance().isLoginSuccess());
		// A null owner shows the server dropped the token, not just the client.
		assertNull(server.tokenOwner(token));
	}

	/** Before init only a toast; empty fields ask without a request; the server's refusals reach their toasts. */
	@Test
	public void loginRefusals() {
		// Destroying the state makes the SDK look uninitialised, so login must refuse with a toast
		// and start no activity; setState(1) then restores the inited state for the rest of the
		// test.
		LJState.getInstance().destory();
		Locojoyplatform.getInstance().login(game, Screens.listener(code));
		assertEquals("Zenranex SDK未初始化，请先初始化！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		LJState.getInstance().setState(1);

		LJCheckLoginActivity screen = openLogin(game, code, LJCheckLoginActivity.class);
		click(screen, 20000);
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		Screens.type(screen, "lj_login_account", "demo01");
		click(screen, 20000);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The empty-field checks are expected to run before any network call, so no progress
		// dialog may have been shown.
		assertNull(ShadowDialog.getLatestDialog()); // no request was sent

		// Each row holds the account, the password and the server's refusal toast; the rows reuse
		// the same screen, so the fields are overwritten each time.
		String[][] refusals = { { "demo01", "654321", "密码错误" }, { "nobody", "123456", "账户不存在" } };
		for (String[] r : refusals) {
			Screens.type(screen, "lj_login_account", r[0]);
			Screens.type(screen, "lj_login_password", r[1]);
			click(screen, 20000);
			awaitToast(r[2]);
		}
		// With a wrong app key, the request is signed with the wrong key and the server rejects
		// the signature, while the last typed fields stay in place.
		GlobalData.getInstance().setAppKey("wrong-key");
		click(screen, 20000);
		awaitToast("签名错误");
		assertFalse(screen.isFinishing());
		// None of the refusals may reach the callback or change the state, so the game still sees
		// an open, uninited-by-login screen.
		assertEquals(-1, code.get());
		assertEquals(1, LJState.getInstance().getState());
	}

	@Test
	public void loginScreenLinksAndBack() {
		LJCheckLoginActivity screen = openLogin(game, code, LJCheckLoginActivity.class);
		click(screen, 20001);
		follow(screen, LJRegisterActivity.class);
		// Following a link leaves the login screen behind, so a fresh one is opened before each
		// next check.
		screen = openLogin(game, code, LJCheckLoginActivity.class);
		click(screen, 20002);
		follow(screen, LJVeriyIsBindActivity.class);
		screen = openLogin(game, code, LJCheckLoginActivity.class);
		// The back key must report LJ_LOGIN_CANCEL to the game and close the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(OnLoginCompleteListener.LJ_LOGIN_CANCEL, code.get());
		assertTrue(screen.isFinishing());
	}

	/** An expired token sends the player to the login screen; the bind check leads to the email binding page. */
	@Test
	public void tokenLoginFallbacks() throws Exception {
		loggedIn(game, "demo01", "123456");
		// An email is set on the server first, so the bind check finds a bound address and opens
		// the email page showing it.
		server.setEmail("demo01", "demo01@example.com");
		LJTokenLoginActivity tokenScreen = openLogin(game, code, LJTokenLoginActivity.class);
		click(tokenScreen, 20001);
		assertTrue(SdkTestSupport.waitFor(() -> shadowOf(tokenScreen).peekNextStartedActivity() != null));
		Activity email = follow(tokenScreen, LJBindEmailActivity.class);
		assertEquals("星河通行证:demo01@example.com",
				((TextView) Screens.view(email, "lj_email")).getText().toString());

		// Resetting the stub server drops all tokens, so the saved token is refused and the player
		// is sent to the account form without any callback.
		server.reset(); // every token expires
		LJTokenLoginActivity again = openLogin(game, code, LJTokenLoginActivity.class);
		click(again, 20000);
		awaitToast("请重新登录");
		follow(again, LJCheckLoginActivity.class);
		assertEquals(-1, code.get());
	}
}
