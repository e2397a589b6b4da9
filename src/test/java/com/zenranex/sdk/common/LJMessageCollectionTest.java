/*
 * Robolectric tests of the message collection singleton, which keeps a user's messages in a file
 * named per user, and of a message fetch that the server refuses.
 */
package com.zenranex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.server.Message;
import com.zenranex.sdk.server.MsgRequestTask;
import com.zenranex.sdk.server.MsgRsp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LJMessageCollectionTest {

	/**
	 * Builds messages whose title and content carry the id; only the message with id b is marked
	 * read.
	 */
	private static ArrayList<Message> batch(String... ids) {
		ArrayList<Message> list = new ArrayList<Message>();
		for (String id : ids) {
			Message m = new Message();
			m.msgId = id;
			m.title = "标题" + id;
			m.content = "内容" + id;
			m.isRead = id.equals("b");
			list.add(m);
		}
		return list;
	}

	/**
	 * Joins the message ids in the order the file gives them, so cdab means c, d, a, b.
	 */
	private static String ids(LJMessageCollection c) {
		StringBuilder sb = new StringBuilder();
		for (Message m : c.readMsgFile()) {
			sb.append(m.msgId);
		}
		return sb.toString();
	}

	@Test
	public void newerBatchesGoFirstInTheirOwnOrderAndSurviveTheFile() {
		Context ctx = RuntimeEnvironment.getApplication();
		GlobalData.getInstance().setMessageFileName("100001.cfg");
		LJMessageCollection msgs = LJMessageCollection.getInstance();
		msgs.initMsgFile(ctx);
		assertEquals("", ids(msgs));
		// A later batch goes before the earlier ones but keeps its own order: a, b and then c, d
		// read back as cdab.
		msgs.addAllMessage(ctx, batch("a", "b"));
		msgs.addAllMessage(ctx, batch("c", "d"));
		assertEquals("cdab", ids(msgs));
		assertTrue(msgs.isShow());

		// The show flag and the deletion both hold after initMsgFile reloads, and an index past
		// the end gives null.
		msgs.setShow(false);
		msgs.deleMsgByMsgId(ctx, "d");
		msgs.initMsgFile(ctx);
		assertEquals("cab", ids(msgs));
		assertFalse(msgs.isShow());
		assertEquals("内容a", msgs.getMessage(1).content);
		assertTrue(msgs.getMessage(2).isRead);
		assertEquals(null, msgs.getMessage(3));

		// Another file name starts empty, so messages are kept per file.
		GlobalData.getInstance().setMessageFileName("100002.cfg");
		msgs.initMsgFile(ctx);
		assertEquals("", ids(msgs));
	}

	@Test
	public void aRefusedMessageFetchReportsItsCode() {
		SdkTestSupport.freshServer();
		assertEquals(1, SdkTestSupport.init(SdkTestSupport.gameActivity(), SdkTestSupport.APP_ID));
		MsgRsp[] got = new MsgRsp[1];
		// The ended-session token is refused with code 5 and an empty list rather than null.
		new MsgRequestTask(r -> got[0] = (MsgRsp) r).execute("ended-session", "1");
		assertTrue(SdkTestSupport.waitFor(() -> got[0] != null));
		assertEquals(5, got[0].code);
		assertEquals(Arrays.asList(), got[0].datas);
	}
}
