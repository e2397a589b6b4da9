/*
 * Holds the server endpoints as mutable static strings, empty until init runs with a base address.
 * init appends to the base one fixed path named exactly like its field, so base B makes Login
 * "B/Login". Request tasks read these fields when they run, so a request made before init reads an
 * empty string. Calling init again replaces every field.
 */
package com.zenranex.sdk.common;

/**
 * 平台服务器接口地址：assets/ljconfig.properties 的 URL 加上各自的路径
 */
public class LJURL {
	/**
	 * Every field starts as "", so a read before init never sees null.
	 */
	public static String Initialize = "";
	public static String Register = "";
	public static String Login = "";
	public static String BindMobile = "";
	public static String SendRegisterSMS = "";
	public static String SendResetPwdSMS = "";
	public static String ResetPassword = "";
	public static String ModifyPassword = "";
	public static String ModifyUserInfo = "";
	public static String SendBindSMS = "";
	public static String SendUnbindSMS = "";
	public static String UnbindMobile = "";
	public static String Logout = "";
	public static String CreateOrder = "";
	public static String GetProduct = "";
	public static String ConsumeOrder = "";
	public static String RechargeOrder = "";
	public static String ConsumeRecordLog = "";
	public static String RechargeRecordLog = "";
	public static String GetUserCoins = "";
	public static String GetThirdLoginUrl = "";
	public static String ThirdLoginAndBind = "";
	public static String QuickLogin = "";
	public static String VerifyToken = "";
	public static String AppUpdate = "";
	public static String IsBindMobile = "";
	public static String AppWebSite = "";
	public static String ChangeMobileStep1 = "";
	public static String ChangeMobileStep2 = "";
	public static String ChangeMobileStep3 = "";
	public static String ChangeMobileStep4 = "";
	public static String GetUnreadMsg = "";
	public static String BindEmailCheck = "";
	public static String IsSelectNewMsg = "";
	public static String LoadMsgWeb = "";

	/** 由 GlobalData.setURL 调用，按基础地址生成全部接口地址 */
	public static void init(String base) {
		// The base is joined as given: base "B/" makes "B//Initialize", and a null base yields the
		// text "null/Initialize".
		Initialize = base + "/Initialize";
		Register = base + "/Register";
		Login = base + "/Login";
		BindMobile = base + "/BindMobile";
		SendRegisterSMS = base + "/SendRegisterSMS";
		SendResetPwdSMS = base + "/SendResetPwdSMS";
		ResetPassword = base + "/ResetPassword";
		ModifyPassword = base + "/ModifyPassword";
		ModifyUserInfo = base + "/ModifyUserInfo";
		SendBindSMS = base + "/SendBindSMS";
		SendUnbindSMS = base + "/SendUnbindSMS";
		UnbindMobile = base + "/UnbindMobile";
		Logout = base + "/Logout";
		CreateOrder = base + "/CreateOrder";
		GetProduct = base + "/GetProduct";
		ConsumeOrder = base + "/ConsumeOrder";
		RechargeOrder = base + "/RechargeOrder";
		ConsumeRecordLog = base + "/ConsumeRecordLog";
		RechargeRecordLog = base + "/RechargeRecordLog";
		GetUserCoins = base + "/GetUserCoins";
		GetThirdLoginUrl = base + "/GetThirdLoginUrl";
		ThirdLoginAndBind = base + "/ThirdLoginAndBind";
		QuickLogin = base + "/QuickLogin";
		VerifyToken = base + "/VerifyToken";
		AppUpdate = base + "/AppUpdate";
		IsBindMobile = base + "/IsBindMobile";
		AppWebSite = base + "/AppWebSite";
		ChangeMobileStep1 = base + "/ChangeMobileStep1";
		ChangeMobileStep2 = base + "/ChangeMobileStep2";
		ChangeMobileStep3 = base + "/ChangeMobileStep3";
		ChangeMobileStep4 = base + "/ChangeMobileStep4";
		GetUnreadMsg = base + "/GetUnreadMsg";
		BindEmailCheck = base + "/BindEmailCheck";
		IsSelectNewMsg = base + "/IsSelectNewMsg";
		LoadMsgWeb = base + "/LoadMsgWeb";
	}
}
