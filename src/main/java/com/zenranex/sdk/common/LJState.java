/*
 * Holds the SDK's initialization or login state code and the chosen login type in one lazily
 * created shared instance, together with the constants each may take. LJWindowManager reads the
 * state code to decide what a tap on the floating button does; the setters accept any int.
 */
package com.zenranex.sdk.common;

/**
 * @ClassName: LJState
 * @Description: 结果码和状态记录
 */
public class LJState {
	
	/*初始化状态*/
	public final static int LJSTATE_INIT_ERROR = 0x00000002;
	/**
	 * Codes are not in flow order: init success is 1, init error 2, login success 3, login error
	 * 4, and 0 means nothing has run yet.
	 */
	public final static int LJSTATE_INIT_SUCCESS = 0x00000001;
	public final static int LJSTATE_LOGIN_ERROR = 0x00000004;
	public final static int LJSTATE_LOGIN_SUCCESS = 0x00000003;
	public final static int LJSTATE_NO_INIT = 0;
	
	/*设定玩家登陆方式*/
	public final static int LJUSER_TYPE_NO_SELECT = 0;//默认决定是否登陆过
	public final static int LJUSER_TYPE_NORMAL_1 = 1;//游客登陆
	public final static int LJUSER_TYPE_NORMAL_2 = 2;//用户名登陆
	public final static int LJUSER_TYPE_NORMAL_3 = 3;//邮箱登陆
	public final static int LJUSER_TYPE_SINA = 4;//新浪登陆
	public final static int LJUSER_TYPE_QQ = 5;//腾讯登陆
	public final static int LJUSER_TYPE_NO_REGISTER = 99;//注销,没有登陆过,需要去登陆
	
	//初始化状态
	private int state = LJSTATE_NO_INIT;
	
	//登录方式
	private int utype = LJUSER_TYPE_NO_SELECT;

	private static LJState ljState = null;
	
	public static synchronized LJState getInstance() {
		if (ljState == null) {
			ljState = new LJState();
		}
		return ljState;
	}
	
	/**
	 * Puts state back to LJSTATE_NO_INIT and utype back to LJUSER_TYPE_NO_SELECT.
	 */
	public void destory() {
		state = LJSTATE_NO_INIT;
		utype = LJUSER_TYPE_NO_SELECT;
	}
	
	public int getState() {
		return state;
	}
	
	public int getUtype() {
		return utype;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	
}
