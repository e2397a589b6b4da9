/*
 * Walks the account screens as a player would, through Screens helpers that type into views by id
 * name, click views by id or name, wait for toasts and follow the next started activity. Each test
 * starts from UserSteps.initedGame, whose server is UserSteps.server. SMS codes are read back with
 * server.lastSmsCode, so a test can type the right code, or a surely wrong one by taking "111111"
 * when the real code is "000000" and "000000" otherwise. Results are checked on screen, in the
 * server's accounts and in the saved user data.
 */
package com.zenranex.sdk.activity;

import static com.zenranex.sdk.activity.Screens.awaitToast;
import static com.zenranex.sdk.activity.Screens.click;
import static com.zenranex.sdk.activity.Screens.follow;
import static com.zenranex.sdk.activity.Screens.logIn;
import static com.zenranex.sdk.activity.Screens.loggedIn;
import static com.zenranex.sdk.activity.Screens.openLogin;
import static com.zenranex.sdk.activity.Screens.start;
import static com.zenranex.sdk.activity.Screens.text;
import static com.zenranex.sdk.activity.Screens.type;
import static com.zenranex.sdk.activity.Screens.userData;
import static com.zenranex.sdk.activity.Screens.waitCountdown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.stub.StubServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 16: find password, bind a mobile, change the bound mobile, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * BOUND is a login name already bound to an account on the server; NEW is bound to none, so it
	 * can be bound and is never refused as taken.
	 */
	private static final String BOUND = "13800138000";
	private static final String NEW = "13700137000";
	private StubServer server;
	private Activity game;
	/**
	 * Set by the login listener; -1 until a callback arrives.
	 */
	private final AtomicInteger code = new AtomicInteger(-1);

	@Before
	public void setUp() {
		game = UserSteps.initedGame();
		server = UserSteps.server;
	}

	/**
	 * Clicking view 20002 on the login screen leads to LJVeriyIsBindActivity.
	 */
	private LJVeriyIsBindActivity findPasswordScreen() {
		LJCheckLoginActivity login = openLogin(game, code, LJCheckLoginActivity.class);
		click(login, 20002);
		return follow(login, LJVeriyIsBindActivity.class);
	}

	@Test
	public void findPasswordByTheBoundMobileThenLoggedIn() throws Exception {
		LJVeriyIsBindActivity verify = findPasswordScreen();
		type(verify, "lj_accountname", BOUND);
		click(verify, "lj_binding_option");
		// The check's toast names the bound mobile; the reset screen that follows asks for an SMS
		// code on its own.
		awaitToast("验证成功,绑定的手机号为:" + BOUND);
		LJDialogResetPwdActivity reset = follow(verify, LJDialogResetPwdActivity.class);
		awaitToast("获取验证码成功");
		type(reset, "lj_et_code", server.lastSmsCode(BOUND));
		type(reset, "lj_et_passward", "newpass1");
		click(reset, 20001);
		// The reset ends in a login: callback code 1, LJState 3, and a saved token that the server
		// maps to BOUND's account.
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		assertEquals(3, LJState.getInstance().getState());
		assertEquals(server.account(BOUND).getString("id"), server.tokenOwner(userData().getString("lj_token", "")));
		assertTrue(reset.isFinishing());
	}

	@Test
	public void findPasswordScreenStartedOnItsOwn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LJFindPassWordActivity.class);
		LJFindPassWordActivity screen = start(LJFindPassWordActivity.class, intent.putExtra("requestRs", BOUND));
		type(screen, "lj_enter_phoneCode", BOUND);
		click(screen, 20001);
		awaitToast("获取验证码成功");
		type(screen, "lj_et_phone_code", server.lastSmsCode(BOUND));
		type(screen, "lj_et_new_password", "newpass1");
		click(screen, 20002);
		awaitToast("密码修改成功");
		LJCheckLoginActivity login = follow(screen, LJCheckLoginActivity.class);
		// This login screen was not opened through openLogin, so the listener is attached here
		// before logging in with the new password.
		LJCallbackListener.setLoginCompleteListener(Screens.listener(code));
		assertEquals(1, logIn(login, code, BOUND, "newpass1"));
	}

	/** Unknown or unbound accounts, a wrong or expired code, and the other way out. */
	@Test
	public void findPasswordRefusals() {
		LJVeriyIsBindActivity verify = findPasswordScreen();
		type(verify, "lj_accountname", "");
		click(verify, "lj_binding_option");
		// An empty name is refused on the screen without a request, so the latest toast can be
		// read without waiting.
		assertEquals("请输入您账户名", ShadowToast.getTextOfLatestToast());
		type(verify, "lj_accountname", "demo01");
		click(verify, "lj_binding_option");
		awaitToast("该账号未绑定");
		type(verify, "lj_accountname", "nobody");
		click(verify, "lj_binding_option");
		awaitToast("验证失败,错误代码:5");

		type(verify, "lj_accountname", BOUND);
		click(verify, "lj_binding_option");
		// Waits for the reset screen to start before following it.
		assertTrue(SdkTestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));
		LJDialogResetPwdActivity reset = follow(verify, LJDialogResetPwdActivity.class);
		awaitToast("获取验证码成功");
		type(reset, "lj_et_code", "000000".equals(server.lastSmsCode(BOUND)) ? "111111" : "000000");
		type(reset, "lj_et_passward", "newpass1");
		click(reset, 20001);
		awaitToast("验证码不存在");
		// A lifetime of 0 s makes the real code already expired.
		server.setSmsTtlSeconds(0);
		type(reset, "lj_et_code", server.lastSmsCode(BOUND));
		click(reset, 20001);
		awaitToast("验证码过期");

		LJVeriyIsBindActivity again = findPasswordScreen();
		// The other way out leads to LJOtherFindPwdActivity.
		Screens.view(again, "lj_otherfind").performClick();
		follow(again, LJOtherFindPwdActivity.class);
	}

	@Test
	public void bindCheckOfTokenLoginLeadsToBindingAMobile() throws Exception {
		// A saved login makes openLogin bring up the token screen.
		loggedIn(game, "demo01", "123456");
		LJTokenLoginActivity tokenScreen = openLogin(game, code, LJTokenLoginActivity.class);
		click(tokenScreen, 20001);
		// Token login succeeds with code 1 and, as the account has no mobile, goes on to the bind
		// screen.
		assertTrue(SdkTestSupport.waitFor(() -> code.get() == 1));
		LJBindActivity bind = follow(tokenScreen, LJBindActivity.class);
		type(bind, "lj_et_number", NEW);
		click(bind, 20000);
		awaitToast("获取验证码成功");
		type(bind, "lj_et_code", server.lastSmsCode(NEW));
		click(bind, 20001);
		awaitToast("绑定成功");
		assertEquals(NEW, server.account("demo01").getString("mobile"));
		assertEquals("1", userData().getString("lj_isbind", ""));
		LJTokenLoginActivity back = follow(bind, LJTokenLoginActivity.class);
		// The token screen comes back showing the new mobile as user name.
		assertEquals(NEW, text(back, "lj_et_username"));
	}

	@Test
	public void noBindScreensOfTheUserCentre() throws Exception {
		loggedIn(game, "demo01", "123456");
		// classType 1 with NoBindType 2 shows the account name and leads to mobile binding;
		// classType 2 with NoBindType 1 shows the email and opens a browser.
		Intent first = new Intent(game, LJNoBindActivity.class).putExtra("classType", 1).putExtra("NoBindType", 2);
		LJNoBindActivity noBind = start(LJNoBindActivity.class, first);
		assertEquals("demo01", text(noBind, "lj_accountname"));
		click(noBind, "lj_bind");
		LJBindMobileActivity bind = follow(noBind, LJBindMobileActivity.class);
		type(bind, "lj_phone_number", NEW);
		click(bind, 20000);
		awaitToast("验证码获取成功");
		type(bind, "lj_et_code", server.lastSmsCode(NEW));
		click(bind, 20001);
		awaitToast("绑定成功");
		assertEquals(NEW, server.account("demo01").getString("mobile"));
		assertTrue(bind.isFinishing());

		Intent email = new Intent(game, LJNoBindActivity.class).putExtra("classType", 2).putExtra("NoBindType", 1)
				.putExtra("email", "demo01@example.com");
		noBind = start(LJNoBindActivity.class, email);
		assertEquals("demo01@example.com", text(noBind, "lj_accountname"));
		click(noBind, "lj_bind");
		Intent browser = shadowOf(noBind).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://testpassport.example", browser.getDataString());
	}

	/** The checks and refusals of binding: bad or taken mobiles, a wrong code, an account already bound. */
	@Test
	public void bindRefusals() throws Exception {
		loggedIn(game, "demo01", "123456");
		LJBindActivity bind = start(LJBindActivity.class, new Intent(game, LJBindActivity.class));
		// Ten digits fail the format check on the screen, so the toast is there at once.
		type(bind, "lj_et_number", "1370013700");
		click(bind, 20000);
		assertEquals("您输入的手机号码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(bind, "lj_et_number", BOUND);
		click(bind, 20000);
		awaitToast("手机号码已被绑定");
		type(bind, "lj_et_number", NEW);
		// A five-digit code is refused on the screen; a six-digit one goes to the server.
		type(bind, "lj_et_code", "12345");
		click(bind, 20001);
		assertEquals("请输入有效的6位验证码", ShadowToast.getTextOfLatestToast());
		type(bind, "lj_et_code", "123456");
		click(bind, 20001);
		awaitToast("验证码不存在");
		// None of the refusals changed the account.
		assertEquals("", server.account("demo01").getString("mobile"));

		userData().edit().clear().commit(); // another account logs in on the login screen
		loggedIn(game, BOUND, "123456");
		LJBindMobileActivity mobile = start(LJBindMobileActivity.class, new Intent(game, LJBindMobileActivity.class));
		type(mobile, "lj_phone_number", NEW);
		click(mobile, 20000);
		// BOUND's account already has a mobile, so binding another is refused.
		awaitToast("账号已绑定");
	}

	@Test
	public void changeTheBoundMobile() throws Exception {
		loggedIn(game, BOUND, "123456");
		String id = server.account(BOUND).getString("id");
		LJChangeBindVeriyActivity verify = start(LJChangeBindVeriyActivity.class, new Intent(game, LJChangeBindVeriyActivity.class));
		// The bound mobile is shown masked: first three and last four digits.
		assertEquals("已绑定手机号138****8000", text(verify, "lj_bindphone_label"));
		click(verify, 20000);
		awaitToast("验证码获取成功");
		type(verify, "lj_et_code", server.lastSmsCode(BOUND));
		click(verify, 20001);
		awaitToast("验证成功");
		LJChangeBindActivity change = follow(verify, LJChangeBindActivity.class);
		type(change, "lj_et_number", NEW);
		click(change, 20000);
		awaitToast("验证码获取成功");
		type(change, "lj_et_code", server.lastSmsCode(NEW));
		click(change, 20001);
		awaitToast("换绑成功");
		// The same account is now found under NEW.
		assertEquals(id, server.account(NEW).getString("id"));
		assertEquals(NEW, userData().getString("lj_mobile", ""));
		assertTrue(change.isFinishing());
	}

	/** A wrong code at either step, and a new mobile that is taken, are refused with their toasts. */
	@Test
	public void changeBindRefusals() {
		loggedIn(game, BOUND, "123456");
		LJChangeBindVeriyActivity verify = start(LJChangeBindVeriyActivity.class, new Intent(game, LJChangeBindVeriyActivity.class));
		click(verify, 20000);
		awaitToast("验证码获取成功");
		String right = server.lastSmsCode(BOUND);
		type(verify, "lj_et_code", "000000".equals(right) ? "111111" : "000000");
		click(verify, 20001);
		awaitToast("验证码不正确");
		type(verify, "lj_et_code", right);
		click(verify, 20001);
		assertTrue(SdkTestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));
		LJChangeBindActivity change = follow(verify, LJChangeBindActivity.class);
		type(change, "lj_et_number", BOUND);
		click(change, 20000);
		awaitToast("手机号已被注册");
		waitCountdown();
		type(change, "lj_et_number", NEW);
		click(change, 20000);
		awaitToast("验证码获取成功");
		type(change, "lj_et_code", "000000".equals(server.lastSmsCode(NEW)) ? "111111" : "000000");
		click(change, 20001);
		awaitToast("验证码不正确");
		// The failed change leaves the saved mobile as it was.
		assertEquals(BOUND, userData().getString("lj_mobile", ""));
	}

	@Test
	public void resetPasswordFromTheUserCentre() throws Exception {
		loggedIn(game, BOUND, "123456");
		LJResetPasswordActivity reset = start(LJResetPasswordActivity.class, new Intent(game, LJResetPasswordActivity.class));
		assertEquals("已绑定手机号138****8000", text(reset, "lj_bind_label"));
		click(reset, 20000);
		awaitToast("获取验证码成功");
		type(reset, "lj_code", server.lastSmsCode(BOUND));
		type(reset, "lj_et_passward", "newpass1");
		click(reset, 20001);
		// the progress dialog is an AlertDialog too: wait for the one that follows it
		assertTrue(SdkTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		assertEquals("密码修改成功,请重新登录账号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the next login: the saved token has ended, so the login screen; there the old password fails
		LJTokenLoginActivity tokenScreen = openLogin(game, code, LJTokenLoginActivity.class);
		click(tokenScreen, 20000);
		awaitToast("请重新登录");
		LJCheckLoginActivity login = follow(tokenScreen, LJCheckLoginActivity.class);
		type(login, "lj_login_account", BOUND);
		type(login, "lj_login_password", "123456");
		click(login, 20000);
		// The old password is refused; the new one then logs in with code 1.
		awaitToast("密码错误");
		assertEquals(1, logIn(login, code, BOUND, "newpass1"));
	}
}
