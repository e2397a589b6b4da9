/*
 * One entry of the recharge history, built from a JSON object. The amount is scaled down by 100
 * and the seconds timestamp is turned into a readable date string.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RechargeRecod implements Serializable {

	private static final long serialVersionUID = 1L;
	public String orderId;
	public int coin;
	/**
	 * The server value divided by 100, so a server money of 1250 becomes 12.5.
	 */
	public double money;
	public String paytype;
	public String date;
	
	public RechargeRecod() {
	}
	public RechargeRecod(JSONObject ob) {
		this.initFormJSONObj(ob);
	}
	
	/**
	 * time is in seconds, and it is multiplied by 1000 to give Date its milliseconds; for example,
	 * 60 formats as one minute after the epoch in the device's time zone.
	 */
	public String getDateLine(Long time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//初始化Formatter的转换格式。
		return sdf.format(new Date(time * 1000));
	}
	
	public void initFormJSONObj(JSONObject ob){
		coin = JsonUtils.geti(ob, "coin");
		money = JsonUtils.getd(ob, "money")/100;
		// date holds the formatted string, not the raw number.
		date = this.getDateLine(JsonUtils.getl(ob, "date"));
		orderId = JsonUtils.gets(ob, "orderid");
    	paytype = JsonUtils.gets(ob, "paytype");
    }
}
