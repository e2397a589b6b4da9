package com.zenranex.example;

import android.content.Intent;

import com.zenranex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs GameActivity under Robolectric against the stand-in server in stubs/, printing the
 * callbacks the game gets and the screen that login opened. Started by the README's
 * example command (mvn -Pexample), not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws InterruptedException {
		StubServer server = StubServer.ensureStarted();
		System.out.println("stand-in server on " + server.baseUrl());
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

		Intent opened = null;
		long end = System.currentTimeMillis() + 10000;
		while (opened == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			opened = Shadows.shadowOf(game).getNextStartedActivity();
			Thread.sleep(20);
		}
		System.out.println("login opened: "
				+ (opened == null ? "nothing" : opened.getComponent().getClassName()));
		server.stop();
	}
}
