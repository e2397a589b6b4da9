/*
 * Exercises registering by mobile number and by user name, starting from the login screen of an
 * inited game and using a stub server. registerScreen opens the mobile form; the user-name form is
 * reached from it through another link. Tests type into fields by resource name, click views by
 * numeric id and watch toasts to see what the form refuses locally. The shared code counter is
 * read to check that a successful registration logs the player in and calls the login listener.
 */
package com.zenranex.sdk.activity;

import static com.zenranex.sdk.activity.Screens.awaitToast;
import static com.zenranex.sdk.activity.Screens.click;
import static com.zenranex.sdk.activity.Screens.follow;
import static com.zenranex.sdk.activity.Screens.openLogin;
import static com.zenranex.sdk.activity.Screens.type;
import static com.zenranex.sdk.activity.Screens.userData;
import static com.zenranex.sdk.activity.Screens.waitCountdown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.LJState;
import com.zenranex.stub.StubServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 and 10: register by mobile or by user name from the login screen, the community page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
	/**
	 * MOBILE has no account on the stub server at the start, so it can be registered and its
	 * absence checked after refusals.
	 */
	private static final String MOBILE = "13900139000";
	private StubServer server;
	private Activity game;
	private final AtomicInteger code = new AtomicInteger(-1);

	@Before
	public void setUp() {
		game = UserSteps.initedGame();
		server = UserSteps.server;
	}

	private LJRegisterActivity registerScreen() {
		LJCheckLoginActivity login = openLogin(game, code, LJCheckLoginActivity.class);
		click(login, 20001);
		return follow(login, LJRegisterActivity.class);
	}

	@Test
	public void registerByMobileThenLoggedIn() throws Exception {
		LJRegisterActivity screen = registerScreen();
		click(screen, 20003); // the community link
		LJSheQuWebViewActivity community = follow(screen, LJSheQuWebViewActivity.class);
		assertTrue(Shadows.shadowOf((WebView) Screens.view(community, "lj_shequwebview")).getLastLoadedUrl().startsWith("https://"));
		type(screen, "lj_et_mobile", MOBILE);
		click(screen, 20004);
		Button getCode = (Button) screen.findViewById(20004);
		// Clicking 20004 must disable the button and start a countdown whose text ends with the
		// seconds suffix before the success toast is awaited.
		assertTrue(SdkTestSupport.waitFor(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("秒")));
		awaitToast("验证码获取成功");
		// The SMS code is read from the stub server, since no real message is sent.
		type(screen, "lj_et_code", server.lastSmsCode(MOBILE));
		type(screen, "lj_et_passward", "secret1");
		click(screen, 20001);
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		assertEquals(3, LJState.getInstance().getState());
		assertEquals(MOBILE, server.account(MOBILE).getString("mobile"));
		assertEquals(server.account(MOBILE).getString("id"), server.tokenOwner(userData().getString("lj_token", "")));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void registerByUserNameThenLoggedIn() throws Exception {
		LJRegisterActivity mobileScreen = registerScreen();
		click(mobileScreen, 20006);
		LJUNameRegAcivvity screen = follow(mobileScreen, LJUNameRegAcivvity.class);
		String suggested = ((TextView) Screens.view(screen, "lj_register_et_username")).getText().toString();
		// The form pre-fills a name of one letter followed by 3 to 29 letters or digits, for 4 to
		// 30 characters in all.
		assertTrue(suggested, suggested.matches("[A-Za-z][A-Za-z0-9]{3,29}"));
		type(screen, "lj_register_et_secret", "secret1");
		click(screen, 20003);
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		// The account name is saved lowercased, so a suggested name with capitals is compared
		// lowercased.
		assertEquals(suggested.toLowerCase(), userData().getString("lj_accountname", ""));
		assertEquals("0", server.account(suggested).getString("usertype"));
		assertTrue(screen.isFinishing());
	}

	/** What the mobile screen refuses before any request, and the server's refusals reaching their toasts. */
	@Test
	public void mobileRegisterChecksAndRefusals() {
		LJRegisterActivity screen = registerScreen();
		// A 10-digit number is refused before any request, so the button never starts its
		// countdown.
		type(screen, "lj_et_mobile", "1390013900");
		click(screen, 20004);
		assertEquals("请输入常用手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(20004).isEnabled()); // no countdown
		// Each row holds the mobile, the code, the password and the toast expected; codes must be
		// 6 digits, and the 5-character password is too short.
		String[][] checks = { { "1390013900", "123456", "secret1", "请输入常用手机号" },
				{ MOBILE, "12345", "secret1", "验证码错误" }, { MOBILE, "12345a", "secret1", "验证码错误" },
				{ MOBILE, "123456", "12345", "密码限6-16位字符" } };
		for (String[] c : checks) {
			type(screen, "lj_et_mobile", c[0]);
			type(screen, "lj_et_code", c[1]);
			type(screen, "lj_et_passward", c[2]);
			click(screen, 20001);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		type(screen, "lj_et_passward", "secret1");
		// 20002 toggles the agreement box, so the first click unticks it and the second, after the
		// check, ticks it again.
		click(screen, 20002); // agreement unticked
		click(screen, 20001);
		assertEquals("请同意《卓越游戏服务协议》", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		click(screen, 20002);

		type(screen, "lj_et_mobile", "13800138000");
		click(screen, 20004);
		// 13800138000 already has an account, so the code request is refused on the server.
		awaitToast("手机号已被注册");
		type(screen, "lj_et_mobile", MOBILE);
		click(screen, 20001);
		// The code field still holds 123456 from the table, which the server rejects.
		awaitToast("验证码不正确");
		// The button stays disabled until the countdown from the last request ends, so the test
		// waits before requesting a new code.
		waitCountdown();
		click(screen, 20004);
		awaitToast("验证码获取成功");
		// With a time-to-live of 0 seconds, the new code has already expired when it is submitted.
		server.setSmsTtlSeconds(0);
		type(screen, "lj_et_code", server.lastSmsCode(MOBILE));
		click(screen, 20001);
		awaitToast("验证码已过期");
		assertNull(server.account(MOBILE));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void userNameChecksAndRefusals() {
		LJRegisterActivity mobileScreen = registerScreen();
		click(mobileScreen, 20006);
		LJUNameRegAcivvity screen = follow(mobileScreen, LJUNameRegAcivvity.class);
		// Names must start with a letter, hold only letters and digits and be at least 4
		// characters, so 1abcd, ab_cd and abc are refused; a 5-character password is too short.
		String[][] checks = { { "", "secret1", "请输入您的账号" }, { "1abcd", "secret1", "账号必须字母开头，或与数字组合" },
				{ "ab_cd", "secret1", "账号必须字母开头，或与数字组合" }, { "abc", "secret1", "账号必须字母开头，或与数字组合" },
				{ "abcd", "12345", "密码只能是6-16位的字符" } };
		for (String[] c : checks) {
			type(screen, "lj_register_et_username", c[0]);
			type(screen, "lj_register_et_secret", c[1]);
			click(screen, 20003);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(screen, "lj_register_et_secret", "secret1");
		// 20000 toggles the agreement box on this form.
		click(screen, 20000); // agreement unticked
		click(screen, 20003);
		assertEquals("请您阅读并接受《示例服务协议》", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		click(screen, 20000);
		type(screen, "lj_register_et_username", "demo01");
		click(screen, 20003);
		awaitToast("账号已存在");
		// The taken name demo01 must not reach the login callback.
		assertEquals(-1, code.get());
		click(screen, 20001);
		assertNotNull(follow(screen, LJSheQuWebViewActivity.class));
	}
}
