/*
 * Runs Locojoyplatform's init in Robolectric against the StubServer, with server and SDK
 * singletons reset before each test. A known app id must make the callback report 1, mark init
 * successful and later fill both web URLs in GlobalData. An unknown id gets 2 and leaves init
 * unsuccessful.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenranex.sdk.common.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
	private Activity game;

	@Before
	public void setUp() {
		SdkTestSupport.freshServer();
		game = SdkTestSupport.gameActivity();
	}

	@Test
	public void initSucceedsAndFetchesTheWebUrls() {
		assertEquals(1, SdkTestSupport.init(game, SdkTestSupport.APP_ID));
		assertTrue(Locojoyplatform.getInstance().isInitSuccess());
		// Both URLs arrive from requests that finish after the init callback, so the check polls
		// the main looper until neither is empty.
		assertTrue(SdkTestSupport.waitFor(() -> !"".equals(GlobalData.getInstance().getAppDzUrl())
				&& !"".equals(GlobalData.getInstance().getAppZqUrl())));
	}

	@Test
	public void unknownAppIdIsRefusedWithCode2() {
		assertEquals(2, SdkTestSupport.init(game, "99999"));
		assertFalse(Locojoyplatform.getInstance().isInitSuccess());
	}
}
