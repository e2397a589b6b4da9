package com.zenranex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJFile;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJWindowManager;
import com.zenranex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Steps shared by the job tests: a logged-in game, the user centre, started screens. */
public final class UserSteps {
	static StubServer server;

	private UserSteps() {
	}

	/** A fresh server, the game's activity, init done. */
	static Activity initedGame() {
		server = SdkTestSupport.freshServer();
		LJWindowManager.getInstance().dismissFloatView();
		Activity game = SdkTestSupport.gameActivity();
		assertEquals(1, SdkTestSupport.init(game, SdkTestSupport.APP_ID));
		return game;
	}

	/** initedGame, then logged in on the login screen; the login's message fetch has landed. */
	static Activity loggedInGame(String account) {
		Activity game = initedGame();
		login(account);
		return game;
	}

	/** Logs in on the login screen; the login's message fetch has landed. */
	static void login(String account) {
		LJCheckLoginActivity login = Robolectric.buildActivity(LJCheckLoginActivity.class).setup().get();
		((EditText) Screens.view(login, "lj_login_account")).setText(account);
		((EditText) Screens.view(login, "lj_login_password")).setText("123456");
		login.findViewById(20000).performClick();
		// The state may be 3 already from an earlier login, so this login's saved account is awaited too.
		assertTrue(SdkTestSupport.waitFor(() -> LJState.getInstance().getState() == 3
				&& account.equals(Screens.userData().getString("lj_accountname", ""))));
		assertTrue(SdkTestSupport.waitFor(UserSteps::messagesSaved));
	}

	/**
	 * This test's login has saved the user's messages to this test's files. (The flags alone may
	 * have been set by a fetch that an earlier test left running.)
	 */
	static boolean messagesSaved() {
		return !new LJFile().readMsgFile(RuntimeEnvironment.getApplication(),
				GlobalData.getInstance().getMessageFileName()).isEmpty();
	}

	/** The user centre on the given tab, as LJDialog and the recharge screens start it. */
	static LJTabActivity tab(int reqIndex) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LJTabActivity.class);
		return Screens.start(LJTabActivity.class, i.putExtra("reqIndex", reqIndex));
	}

	/** The activity started last (the list is app-wide), checked for its class. */
	static Intent started(Activity from, Class<?> cls) {
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Waits until an activity of the given class is the last one started. */
	static Intent startedLater(Activity from, Class<?> cls) {
		SdkTestSupport.waitFor(() -> {
			Intent last = Shadows.shadowOf(from).peekNextStartedActivity();
			return last != null && cls.getName().equals(last.getComponent().getClassName());
		});
		return started(from, cls);
	}

	/** startedLater, then that activity created and shown. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Screens.start(cls, startedLater(from, cls));
	}

	/** A plain GET, as the WebView would load the page. */
	static String get(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
