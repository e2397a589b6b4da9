/*
 * Holds one consumption record read from a JSON object, and turns its seconds-based date into a
 * formatted local-time string.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ConsumeRecod implements Serializable {

	
	private static final long serialVersionUID = 1L;
	public String pname;
	public int pnum;
	public int coin;
	public String date;
	public String orderId;
	
	public ConsumeRecod(){}

	public ConsumeRecod(JSONObject json) {
		initFormJSONObj(json);
	}

	/**
	 * Treats when as seconds since the epoch. For example, 60 becomes new Date(60000), which
	 * prints as 1970-01-01 00:01:00 in a UTC zone. A null argument throws on unboxing.
	 */
	public String getDateLine(Long when) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(when * 1000));
	}

	public void initFormJSONObj(JSONObject json) {
		pname = JsonUtils.gets(json, "pname");
		pnum = JsonUtils.geti(json, "pnum");
		coin = JsonUtils.geti(json, "coin");
		orderId = JsonUtils.gets(json, "orderid");
		date = getDateLine(JsonUtils.getl(json, "date"));
	}
	
}
