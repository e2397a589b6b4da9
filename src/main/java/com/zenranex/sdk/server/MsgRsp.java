/*
 * Parses the unread-message reply into Message objects.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgRsp extends BaseRsq {

	/**
	 * Created up front, so callers such as LJReqMsg can call size() even when the reply has no
	 * unread array.
	 */
	public ArrayList<Message> datas = new ArrayList<Message>();
	
	@Override
	public void parse(String result) {
		super.parse(result);
		JSONArray array = JsonUtils.getArr(mRoot, "unread");
		// The null check sits in the loop condition, so a missing unread array just leaves datas
		// empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = JsonUtils.get(array, i);
			Message mm = new Message();
			mm.msgId = JsonUtils.gets(json, "msgid");
			// title, summary and content go through AF.baseDecode. The other fields are stored as
			// received, and every message starts unread.
			mm.title = AF.baseDecode(JsonUtils.gets(json, "title"));
			mm.summary = AF.baseDecode(JsonUtils.gets(json, "summary"));
			mm.content = AF.baseDecode(JsonUtils.gets(json, "content"));
			mm.action = JsonUtils.gets(json, "action");
			mm.url = JsonUtils.gets(json, "url");
			mm.logtime = JsonUtils.gets(json, "logtime");
			mm.isRead = false;
			datas.add(mm);
		}
	}

}
