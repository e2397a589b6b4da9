/*
 * Robolectric tests of the saved-account list: its round trip through a file, and its cap of
 * fifteen accounts kept oldest first.
 */
package com.zenranex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LJUserCollectionTest {

	/**
	 * Every user built here has LatestLogin set, yet only the last one added comes back as the
	 * latest.
	 */
	private static LJUserInfo user(String id) {
		LJUserInfo info = new LJUserInfo();
		info.accountId = id;
		info.accountName = "user" + id;
		info.userType = "1";
		info.token = "token" + id;
		info.LatestLogin = true;
		return info;
	}

	@Test
	public void savedAccountsComeBackInANewCollection() {
		Context ctx = RuntimeEnvironment.getApplication();
		LJUserCollection saved = new LJUserCollection();
		saved.addAllUser(user("1"));
		saved.addAllUser(user("2"));
		// The key passed is the account name user1, and getUserById below is looked up the same
		// way.
		saved.updateUserMobileById("user1", "13800000000");
		saved.saveToFile(ctx);

		LJUserCollection read = new LJUserCollection();
		read.initFromFile(ctx);
		assertEquals(2, read.getAllUser().size());
		assertEquals("13800000000", read.getUserById("user1").mobile);
		assertEquals("user2", read.getLatestLoginUser().accountName);
		assertFalse(read.getUserById("user1").LatestLogin);
	}

	@Test
	public void keepsTheFifteenNewestAndMovesARepeatedLoginToTheEnd() {
		LJUserCollection users = new LJUserCollection();
		// Seventeen logins leave fifteen accounts: the two oldest, 1 and 2, are dropped.
		for (int i = 1; i <= 17; i++) {
			users.addAllUser(user(String.valueOf(i)));
		}
		assertEquals(15, users.getAllUser().size());
		assertEquals("3", users.getAllUser().get(0).accountId);

		// Logging 5 in again keeps the size at fifteen, moves it to the end, and makes the new
		// object the one found by name.
		users.addAllUser(user("5"));
		assertEquals(15, users.getAllUser().size());
		assertEquals("5", users.getAllUser().get(14).accountId);
		assertEquals("user5", users.getLatestLoginUser().accountName);
		assertTrue(users.getUserById("user5") == users.getAllUser().get(14));
	}
}
