/*
 * Keeps one process-wide list of messages in memory and mirrors it to a JSON file whose name comes
 * from GlobalData. initMsgFile replaces the list with the file's contents. The add and delete
 * methods change the list and then rewrite the whole file through saveMessageFile, and readMsgFile
 * and getMessage hand entries out. The list is static and the instance is a lazily made singleton,
 * so every caller shares the same messages and isShow flag. The file holds an object with a
 * "message" array and an "isshow" boolean, written and read under the same keys.
 */
package com.zenranex.sdk.common;

import android.content.Context;

import com.zenranex.sdk.server.Message;
import com.zenranex.sdk.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LJMessageCollection
 * @Description: 读取消息的类
 */
public class LJMessageCollection {

	// 读取数据放在的集合
	private static ArrayList<Message> mMsgDatas = new ArrayList<Message>();
	private static LJMessageCollection instance = null;
	/**
	 * Saved to and loaded from the file as "isshow"; addAllMessage sets it to true, so adding
	 * messages marks them for display.
	 */
	public boolean isShow = false;

	private LJMessageCollection() {
	}

	public static synchronized LJMessageCollection getInstance() {
		if (instance == null) {
			instance = new LJMessageCollection();
		}
		return instance;
	}

	// 初始化消息文件
	public void initMsgFile(Context ctx) {

		System.out.println(GlobalData.getInstance().getMessageFileName());
		// Cleared first so a reload replaces the list; if the file text is empty, the list stays
		// empty and isShow keeps its previous value.
		mMsgDatas.clear();
		LJFile ljf = new LJFile();
		String strJson = ljf.readMsgFile(ctx, GlobalData.getInstance().getMessageFileName());
		System.out.println("strJson:" + strJson.toString());
		if (!strJson.equals("")) {
			JSONObject obj = JsonUtils.str2JsonObj(strJson);
			isShow = JsonUtils.getb(obj, "isshow");
			JSONArray msgArr = JsonUtils.getArr(obj, "message");
			if (msgArr != null) {
				int arrLen = msgArr.length();
				for (int index = 0; index < arrLen; index++) {
					JSONObject item = JsonUtils.get(msgArr, index);
					Message message = new Message();// 创建一个消息的对象
					message.msgId = JsonUtils.gets(item, "msgid");
					message.title = JsonUtils.gets(item, "title");
					message.summary = JsonUtils.gets(item, "summary");
					message.content = JsonUtils.gets(item, "content");
					message.action = JsonUtils.gets(item, "action");
					message.url = JsonUtils.gets(item, "url");
					message.logtime = JsonUtils.gets(item, "logtime");
					message.isRead = JsonUtils.getb(item, "isread");
					mMsgDatas.add(message);
				}
			}

		}

	}

	/**
	 * 
	 * @Title: addAllMessage
	 * @Description: 添加一行数据集合
	 * @return void 返回类型
	 */
	public void addAllMessage(Context ctx,
			ArrayList<Message> messages) {
		// On an empty list the copies are appended in the given order. Otherwise they are inserted
		// at index 0, walking backwards, which keeps the new batch's order ahead of the older
		// messages: existing [A] with new [x, y] becomes [y, A] and then [x, y, A].
		if (mMsgDatas.size() == 0) {
			for (int index = 0; index < messages.size(); index++) {

				Message message = messages.get(index);
				// Stores copies made by Message.createMessage rather than the caller's objects.
				Message note = Message.createMessage(message);
				mMsgDatas.add(note);
			}
		}  else {

			for (int i = messages.size() - 1; i >= 0; i--) {//先加先看到的消息
				Message message = messages.get(i);
				Message temp = Message.createMessage(message);
				mMsgDatas.add(0, temp);
			}

		}
	 isShow = true;
		saveMessageFile(ctx);

	}

	/**
	 * @Description:根据msgid 删除具体的消息
	 * @return void 返回类型
	 */
	public void deleMsgByMsgId(Context ctx, String msgid) {
		int sum = mMsgDatas.size();
		for (int index = 0; index < sum; index++) {
			// Only the first entry with a matching msgId is removed; a null msgid matches nothing,
			// yet the file is still rewritten below.
			if (msgid != null && msgid.equals(mMsgDatas.get(index).msgId)) {
				mMsgDatas.remove(index);
				break;
			}
		}
		saveMessageFile(ctx);
	}

	/**
	 * 
	 * @Title: updateFile
	 * @Description: 更新配置文件
	 * @return void 返回类型
	 */
	public void updateFile(Context ctx) {
		saveMessageFile(ctx);

	}

	/**
	 * 
	 * @Title: saveMessageFile
	 * @Description: 保存配置文件 @return void 返回类型
	 */
	public void saveMessageFile(Context ctx) {
		try {

			JSONObject jo = new JSONObject();// 保存一个JSONObject对象
			JSONArray jsonArray = new JSONArray();
			// Rebuilds the file text from the whole in-memory list on each call, so an empty list
			// is written as an empty "message" array.
			int sum = mMsgDatas.size();
			for (int index = 0; index < sum; index++) {
				Message message = mMsgDatas.get(index);
				JSONObject item = new JSONObject();
				item.put("msgid", message.msgId);
				item.put("title", message.title);
				item.put("summary", message.summary);
				item.put("content", message.content);
				item.put("action", message.action);
				item.put("url", message.url);
				item.put("logtime", message.logtime);
				item.put("isread", message.isRead);

				jsonArray.put(item);
			}
			jo.put("message", jsonArray);
			jo.put("isshow", isShow);
			System.out.println("savemessage:"+jo.toString());
			LJFile ljf = new LJFile();
			ljf.writeMsgFile(ctx, jo.toString(), GlobalData.getInstance()
					.getMessageFileName());

		} catch (JSONException e) {
			// A JSON error is only printed, and nothing is written.
			e.printStackTrace();
		}
	}

	// 返回读取到对数据
	public ArrayList<Message> readMsgFile() {
		System.out.println(mMsgDatas.size()+";--------------");
		if (mMsgDatas.size()>0) {
			System.out.println(mMsgDatas.get(0).title+"=================");
		}
		// Returns the shared list itself, so changes a caller makes show up here and in the next
		// save.
		return mMsgDatas;
	}
	
	//设置是否显示消息对话框
	public void setShow(boolean ishow) {
		isShow = ishow;
	}
	public boolean isShow() {
		return isShow;
	}
	public Message getMessage(int index) {
		// An index at or past the end returns null instead of throwing.
		if (index < mMsgDatas.size()) {
			return mMsgDatas.get(index);
		}
		return null;
	}

}
