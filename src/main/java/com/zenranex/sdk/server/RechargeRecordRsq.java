/*
 * Parses a page of recharge history: recordcount goes into recordCount and each object in the info
 * array becomes a RechargeRecod in datas.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRecordRsq extends BaseRsq{
	public int recordCount;
	/**
	 * Stays null when the reply has no info array, so callers must check for null before they
	 * iterate.
	 */
	public List<RechargeRecod> datas;
	
	@Override
	public void parse(String result) {
		super.parse(result);
		JSONArray arr = JsonUtils.getArr(mRoot, "info");
		this.recordCount = JsonUtils.geti(mRoot, "recordcount");
		if(arr != null){
			// The list is created only once, so parsing a second reply into the same object adds
			// to the existing entries instead of replacing them.
			if(datas == null){
				datas = new ArrayList<RechargeRecod>();
			}
			for (int i = 0; i < arr.length(); i++) {
				JSONObject ob = JsonUtils.get(arr, i);
				datas.add(new RechargeRecod(ob));
			}
		}
	}
}
