/*
 * Robolectric tests of the user centre as a game reaches it: the floating button over the game,
 * the centre dialog it opens, the tab screen with its web pages, home page and More results, and
 * the message flags that logins set. Each test builds its state through the shared steps, which
 * log in against the test server held in the static server field and use SdkTestSupport.waitFor to
 * wait for background work. Views are found by resource name or by fixed numeric ids, and started
 * screens are read from the Robolectric shadow of the activity that started them.
 */
package com.zenranex.sdk.activity;

import static com.zenranex.sdk.activity.Screens.text;
import static com.zenranex.sdk.activity.Screens.view;
import static com.zenranex.sdk.activity.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJMessageCollection;
import com.zenranex.sdk.common.LJWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class UserCentreJobTest {

	@After
	public void tearDown() {
		// The window manager is a singleton, so a float window left showing would still be among
		// the window views that the next test searches.
		LJWindowManager.getInstance().dismissFloatView();
	}

	/**
	 * Searches every window added through the game's window manager for a direct child with the
	 * named id; a view nested deeper is not taken, and when several windows match, the last one
	 * wins. Returns null when no window shows the id, so a hidden float button makes the caller
	 * fail at once.
	 */
	private static View floatView(Activity game, String name) {
		ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
		int id = game.getResources().getIdentifier(name, "id", game.getPackageName());
		View button = null;
		for (View v : wm.getViews()) {
			if (v.findViewById(id) != null && v.findViewById(id).getParent() == v) {
				button = v.findViewById(id);
			}
		}
		return button;
	}

	/**
	 * Returns null while the named WebView is not in the layout yet, so a waitFor poll keeps
	 * trying instead of failing on a missing view.
	 */
	private static String loaded(Activity a, String webView) {
		View v = view(a, webView);
		return v == null ? null : Shadows.shadowOf((WebView) v).getLastLoadedUrl();
	}

	/**
	 * Down and up at the same point (5, 5), 50 ms apart, with no move between them, so the view
	 * sees a tap rather than a drag.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void floatButtonTapFollowsTheSdkState() {
		// This assigns the shared server field from UserSteps by hand rather than through
		// initedGame, because init must come after the first tap.
		server = SdkTestSupport.freshServer();
		Activity game = SdkTestSupport.gameActivity();
		Locojoyplatform.getInstance().showFloatWindow(game, 1);
		assertTrue(Locojoyplatform.getInstance().floatWindowIsShow());
		// Before init, a tap only shows the toast that asks for the SDK to be initialised first.
		tap(floatView(game, "lj_btn_float_view"));
		assertEquals("请先初始化locojoy sdk!", ShadowToast.getTextOfLatestToast());

		assertEquals(1, SdkTestSupport.init(game, SdkTestSupport.APP_ID));
		tap(floatView(game, "lj_btn_float_view"));
		started(game, LJCheckLoginActivity.class);

		// The login's message fetch leaves unread messages, so the red dot on the float button is
		// visible; tapping to open the centre hides it.
		login("demo01");
		View dot = floatView(game, "lj_red_dot");
		assertEquals(View.VISIBLE, dot.getVisibility());
		tap(floatView(game, "lj_btn_float_view"));
		assertEquals(View.GONE, dot.getVisibility());
		Dialog centre = ShadowDialog.getLatestDialog();
		assertTrue(centre.isShowing());

		centre.findViewById(20003).performClick(); // hide the float icon
		assertFalse(centre.isShowing());
		// Confirming the alert hides the float window; after that, showFloatWindow does nothing
		// until recycle resets the state, as the next calls check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(SdkTestSupport.waitFor(() -> !Locojoyplatform.getInstance().floatWindowIsShow()));
		Locojoyplatform.getInstance().showFloatWindow(game, 1);
		assertFalse(Locojoyplatform.getInstance().floatWindowIsShow());
		Locojoyplatform.getInstance().recycle();
		Locojoyplatform.getInstance().showFloatWindow(game, 1);
		assertTrue(Locojoyplatform.getInstance().floatWindowIsShow());
		Locojoyplatform.getInstance().dismissFlotWindow();
		assertFalse(Locojoyplatform.getInstance().floatWindowIsShow());
	}

	/** Presses at (5, 5) inside the button, drags to the screen point, lets go; the window's x. */
	private static int dragTo(View button, float rawX, float rawY) {
		long t = SystemClock.uptimeMillis();
		float[][] points = {{100, 150}, {rawX, rawY}, {rawX, rawY}};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			// obtain sets the raw screen point, and setLocation then moves only the local point to
			// (5, 5), so the button sees a press inside itself while its raw position travels from
			// (100, 150) to the target.
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], points[i][0], points[i][1], 0);
			e.setLocation(5, 5);
			button.dispatchTouchEvent(e);
		}
		// The button's parent is the window root, and the x of its WindowManager layout params is
		// where the window came to rest.
		return ((WindowManager.LayoutParams) ((View) button.getParent()).getLayoutParams()).x;
	}

	@Test
	public void aDraggedFloatButtonSnapsToTheNearerSide() {
		server = SdkTestSupport.freshServer();
		Activity game = SdkTestSupport.gameActivity();
		Locojoyplatform.getInstance().showFloatWindow(game, 1);
		View button = floatView(game, "lj_btn_float_view");
		int width = game.getWindowManager().getDefaultDisplay().getWidth();
		// Released at x = 40, in the left half, the window snaps to x = -5; released at width -
		// 20, it snaps to width - 5.
		assertEquals(-5, dragTo(button, 40, 200));
		assertEquals(width - 5, dragTo(button, width - 20, 200));
		assertNull(ShadowToast.getTextOfLatestToast()); // a drag is no tap
	}

	@Test
	public void centreDialogEntriesOpenTheTabs() {
		Activity game = loggedInGame("demo01");
		Locojoyplatform.getInstance().showFloatWindow(game, 1);
		// Entries 20000, 20001 and 20002 of the centre dialog open the tab screen with reqIndex 1,
		// 2 and 3.
		for (int entry = 0; entry < 3; entry++) {
			tap(floatView(game, "lj_btn_float_view"));
			ShadowDialog.getLatestDialog().findViewById(20000 + entry).performClick();
			assertEquals(entry + 1, started(game, LJTabActivity.class).getIntExtra("reqIndex", 0));
		}
		// Opening the tabs clears the first message flag but not the second; the home-tab test
		// shows the messages page clearing that one.
		assertFalse(GlobalData.getInstance().isHasNewMessage01());
		assertTrue(GlobalData.getInstance().isHasNewMessage02());
	}

	@Test
	public void tabsSwitchAndTheMoreTabResultsCloseOrReturn() {
		loggedInGame("demo01");
		// With both stored page addresses emptied, tab 2 must wait for a forum address that points
		// at the test server.
		GlobalData.getInstance().setAppDzUrl("");
		GlobalData.getInstance().setAppZqUrl("");
		String forum = server.baseUrl() + "/web/forum", zone = server.baseUrl() + "/web/zone";
		LJTabActivity tab = tab(2);
		assertTrue(SdkTestSupport.waitFor(() -> forum.equals(loaded(tab, "lj_zqwebview"))));
		// Id 20002 on the tab screen switches to the zone page in the same activity.
		tab.findViewById(20002).performClick();
		assertTrue(SdkTestSupport.waitFor(() -> zone.equals(loaded(tab, "lj_shequwebview"))));
		assertEquals(forum, loaded(tab(2), "lj_zqwebview")); // held now: loaded at once

		// Id 20003 opens the More tab, whose views appear later, hence the wait before clicking.
		tab.findViewById(20003).performClick();
		SdkTestSupport.waitFor(() -> view(tab, "lj_more_about") != null);
		view(tab, "lj_more_about").performClick();
		ShadowActivity.IntentForResult about = Shadows.shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(100, about.requestCode);
		LJAboutUSActivity aboutUs = Robolectric.buildActivity(LJAboutUSActivity.class, about.intent).setup().get();
		view(aboutUs, "lj_right_text").performClick();
		assertEquals(101, Shadows.shadowOf(aboutUs).getResultCode());
		// Result 101 from About closes the whole tab screen, while result 102 from the feedback
		// screen below leaves it open with the More title back in place.
		Shadows.shadowOf(tab).receiveResult(about.intent, 101, null);
		assertTrue(tab.isFinishing());

		LJTabActivity tab2 = tab(4);
		SdkTestSupport.waitFor(() -> view(tab2, "lj_more_advise") != null);
		view(tab2, "lj_more_advise").performClick();
		ShadowActivity.IntentForResult advise = Shadows.shadowOf(tab2).getNextStartedActivityForResult();
		LJUserAdviseActivity feedback = Robolectric.buildActivity(LJUserAdviseActivity.class, advise.intent).setup().get();
		tap(view(feedback, "lj_left_layout"));
		assertEquals(102, Shadows.shadowOf(feedback).getResultCode());
		Shadows.shadowOf(tab2).receiveResult(advise.intent, 102, null);
		assertFalse(tab2.isFinishing());
		assertEquals("更多", text(tab2, "lj_left_text"));
	}

	@Test
	public void homeTabShowsAccountCoinsAndMarkerAndOpensRechargeAndMessages() throws Exception {
		loggedInGame("demo01");
		// The coins are set after login, so the 70 shown must come from a fetch the tab makes
		// itself.
		server.setCoins("demo01", 70);
		LJTabActivity tab = tab(1);
		assertEquals("demo01", text(tab, "lj_accountname"));
		assertTrue(SdkTestSupport.waitFor(() -> "70卓越币".equals(text(tab, "lj_account"))));
		assertEquals(View.VISIBLE, view(tab, "lj_red_dot").getVisibility());
		// After the coins drop to 5, a new tab read at once still shows 70, the amount already
		// held before any fresh fetch lands.
		server.setCoins("demo01", 5);
		LJTabActivity again = tab(1);
		assertEquals("70卓越币", text(again, "lj_account"));

		View content = view(tab, "content");
		content.findViewById(20000).performClick();
		// The recharge screen starts only after background work, so startedLater waits for it; its
		// order id starts with P.
		Intent recharge = startedLater(tab, LJRechargeActivity.class);
		assertEquals(2, recharge.getIntExtra("payMode", 0));
		assertTrue(recharge.getStringExtra("resultOrder").startsWith("P"));

		// Opening messages hides the red dot and clears the second message flag; once the page is
		// fetched by a plain GET, the server's unread count is 0.
		content.findViewById(20001).performClick();
		assertEquals(View.GONE, view(tab, "lj_red_dot").getVisibility());
		LJMsgWebActivity msgs = open(tab, LJMsgWebActivity.class);
		assertFalse(GlobalData.getInstance().isHasNewMessage02());
		String page = get(loaded(msgs, "li_msg_webview"));
		assertTrue(page, page.contains("欢迎"));
		assertEquals(0, server.account("demo01").getInt("unread"));
		ActivityController<LJTabActivity> centre = Robolectric.buildActivity(LJTabActivity.class, tab.getIntent()).setup();
		// After recreate, the content holds exactly one child, so restoring the home fragment does
		// not add a second copy.
		centre.recreate(); // restores the home fragment
		assertEquals(1, ((ViewGroup) view(centre.get(), "content")).getChildCount());
	}

	@Test
	public void bindAndPasswordEntriesFollowTheBindCheck() {
		loggedInGame("demo01");
		View home = view(tab(1), "content");
		Activity tab = (Activity) home.getContext();
		// With no mobile or email on the account, 20002 opens the bind-mobile screen and 20003
		// opens the no-bind screen with NoBindType 2.
		home.findViewById(20002).performClick();
		startedLater(tab, LJBindMobileActivity.class);
		home.findViewById(20003).performClick();
		assertEquals(2, startedLater(tab, LJNoBindActivity.class).getIntExtra("NoBindType", 0));

		// The email is set on the server with no new login, so each click consults the server: now
		// 20002 gives classType 2 with the email, and 20003 gives classType 1 and NoBindType 1.
		server.setEmail("demo01", "demo01@example.com");
		home.findViewById(20002).performClick();
		Intent email = startedLater(tab, LJNoBindActivity.class);
		assertEquals(2, email.getIntExtra("classType", 0));
		assertEquals("demo01@example.com", email.getStringExtra("email"));
		home.findViewById(20003).performClick();
		email = startedLater(tab, LJNoBindActivity.class);
		assertEquals(1, email.getIntExtra("classType", 0));
		assertEquals(1, email.getIntExtra("NoBindType", 0));

		// The account 13800138000 goes the bound way, and its two screens are checked with
		// started, without waiting.
		login("13800138000");
		View bound = view(tab(1), "content");
		bound.findViewById(20002).performClick();
		started((Activity) bound.getContext(), LJChangeBindVeriyActivity.class);
		bound.findViewById(20003).performClick();
		started((Activity) bound.getContext(), LJResetPasswordActivity.class);
	}

	@Test
	public void messagesFillTheUserFileAndGetNewMsgSetsOrClearsTheFlags() throws Exception {
		Activity game = loggedInGame("demo01");
		assertTrue(GlobalData.getInstance().isHasNewMessage02());
		LJMessageCollection msgs = LJMessageCollection.getInstance();
		// initMsgFile reloads the collection from the file the login saved, and the two messages
		// come back with the one titled 欢迎 first.
		msgs.initMsgFile(game);
		assertEquals(2, msgs.readMsgFile().size());
		assertEquals("欢迎", msgs.getMessage(0).title);

		// Both flags are cleared by hand, so the next token login alone must set them again.
		GlobalData.getInstance().setHasNewMessage01(false);
		GlobalData.getInstance().setHasNewMessage02(false);
		tokenLogin(game); // the two are delivered but still unread
		assertTrue(SdkTestSupport.waitFor(() -> GlobalData.getInstance().isHasNewMessage01()));
		assertTrue(GlobalData.getInstance().isHasNewMessage02());

		get(loaded(Robolectric.buildActivity(LJMsgWebActivity.class).setup().get(), "li_msg_webview"));
		// Fetching the messages page marks them read on the server, so this token login clears
		// both flags.
		tokenLogin(game);
		assertTrue(SdkTestSupport.waitFor(() -> !GlobalData.getInstance().isHasNewMessage01()));
		assertFalse(GlobalData.getInstance().isHasNewMessage02());
	}

	/**
	 * A login with no listener opens the token-login screen, whose 20000 click logs in again;
	 * callers wait on the message flags, not on a callback.
	 */
	private static void tokenLogin(Activity game) {
		Locojoyplatform.getInstance().login(game, null);
		open(game, LJTokenLoginActivity.class).findViewById(20000).performClick();
	}
}
