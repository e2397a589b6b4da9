/*
 * Reads values from org.json objects and arrays without throwing when a key is missing or holds
 * the wrong type. Instead the getters print the stack trace and return a fallback: null, false, 0
 * or the empty string. Because of this, a missing key and a stored zero look the same to callers.
 * str2JsonObj parses text into the JSONObject that these getters take.
 */
package com.zenranex.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Returns null for a missing key.
	 */
	public static <T> T get(JSONObject json,String key) {
		return get(json, key, null);
	}
	public static <T>T get(JSONObject json,String key,Object defaultValue) {
		// A missing key returns defaultValue without raising an exception.
		if (json.has(key)) {
			try {
				// The cast is unchecked because of erasure. A type mismatch therefore appears as
				// ClassCastException where the caller assigns the result, not inside this try.
				return (T)json.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T)defaultValue;
	}

	/**
	 * 按下标获取JSONArray中的JSONObject，失败返回null，一般用于遍历数组
	 */
	public static JSONObject get(JSONArray jsonArr,int index){
		JSONObject json = null;
		try {
			// An index out of range or a non-object element returns null.
			json = jsonArr.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}


	/**
	 * 从指定的JSONObject中获取值为数组的JSONArray对象
	 * */
	public static JSONArray getArr(JSONObject jobj,String strKey) {
		JSONArray	jarr = null;
		try {
			jarr = jobj.getJSONArray(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jarr;
	}

	public static Boolean getb(JSONObject jobj,String strKey){
		Boolean b=false;
		try {
			// Only JSONException is caught, which covers both a missing key and a non-boolean
			// value.
			b=jobj.getBoolean(strKey);
		} catch (JSONException e) {
			b=false;
			e.printStackTrace();
		}
		return b;
	}
	
	public static double getd(JSONObject jobj,String strKey){
		double d=0;
		try {
			d=jobj.getDouble(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	} 

	public static float getf(JSONObject jobj,String strKey){
		float result=0;
		try {
			// The value is read as text and then parsed, so both numbers and numeric strings such
			// as "1.5" work. An empty string leaves 0, and non-numeric text throws
			// NumberFormatException, which is caught below.
			String temp=jobj.getString(strKey);
			if(temp!=null&&!temp.equals("")){
				result=Float.parseFloat(temp) ;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int geti(JSONObject jobj,String strKey){
		int result=0;
		try {
			result=jobj.getInt(strKey) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	public static long getl(JSONObject jobj,String strKey){
		long result=0;
		try {
			result=jobj.getLong(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String gets(JSONObject jobj,String strKey){
		// A missing key also returns the empty string, not null.
		String result="";
		try {
			result=jobj.getString(strKey) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将String转化为JSON，异常失败会返回null
	 * */
	public static JSONObject str2JsonObj(String strJSON) {
		JSONObject	jsonObj = null;
		try {
			// Malformed text returns null, so callers must check before passing the result to the
			// getters.
			jsonObj = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	} 

}
