package com.zenranex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.OnLoginCompleteListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the screen tests: finding views, following started screens, toasts. */
public final class Screens {
	private Screens() {
	}

	public static View view(Activity a, String name) {
		return a.findViewById(a.getResources().getIdentifier(name, "id", "com.zenranex.sdk"));
	}

	static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}

	public static void type(Activity a, String name, String text) {
		((TextView) view(a, name)).setText(text);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, String name) {
		assertTrue(view(a, name).performClick());
	}

	public static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity started last, checked to be cls, created and resumed. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return start(cls, UserSteps.started(from, cls));
	}

	/** The 60-second countdown of a code button runs out. */
	static void waitCountdown() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
	}

	static void awaitToast(String text) {
		assertTrue("toast \"" + text + "\", last was \"" + ShadowToast.getTextOfLatestToast() + "\"",
				SdkTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	static SharedPreferences userData() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lj_user_data", Context.MODE_PRIVATE);
	}

	static OnLoginCompleteListener listener(AtomicInteger code) {
		return new OnLoginCompleteListener() {
			@Override
			protected void onComplete(int c) {
				code.set(c);
			}
		};
	}

	/** Locojoyplatform.login from the game, which must open the given screen. */
	static <T extends Activity> T openLogin(Activity game, AtomicInteger code, Class<T> screen) {
		Locojoyplatform.getInstance().login(game, listener(code));
		return follow(game, screen);
	}

	/** Account and password typed on the login screen; waits for the callback. */
	static int logIn(LJCheckLoginActivity screen, AtomicInteger code, String account, String password) {
		code.set(-1);
		type(screen, "lj_login_account", account);
		type(screen, "lj_login_password", password);
		click(screen, 20000);
		SdkTestSupport.waitFor(() -> code.get() != -1);
		return code.get();
	}

	/** A fresh login through Locojoyplatform.login and the login screen. */
	static void loggedIn(Activity game, String account, String password) {
		AtomicInteger code = new AtomicInteger(-1);
		assertEquals(1, logIn(openLogin(game, code, LJCheckLoginActivity.class), code, account, password));
	}
}
