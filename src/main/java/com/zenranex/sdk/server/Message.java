/*
 * Plain holder for one inbox message.
 */
package com.zenranex.sdk.server;

public class Message {

	public String msgId;
	public String title;
	public String summary;
	public String content;
	public String action;
	public String url;
	public String logtime;
	public boolean isRead;
	
	/**
	 * Returns a new Message with every field copied from mm. The String fields are shared
	 * references, and mm must not be null.
	 */
	public static Message createMessage(Message mm) {
		Message m = new Message();
		m.msgId=mm.msgId;
		m.title=mm.title;
		m.summary=mm.summary;
		m.content=mm.content;
		m.action=mm.action;
		m.url=mm.url;
		m.logtime=mm.logtime;
		m.isRead=mm.isRead;
		return m;
	}
	
}
