/*
 * Shows a draggable floating button over an Activity's window, snaps it to the nearest screen edge
 * on release, and treats a release close to the press point as a tap. A tap reads LJState and then
 * shows a toast, starts LJCheckLoginActivity or opens LJDialog. One eagerly created instance holds
 * the window parameters, the layout and the touch coordinates. createFloatView must run before
 * dismissFloatView or updateRedDot do anything, and the isShow flag keeps a second call from
 * adding another layout.
 */
package com.zenranex.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;

import java.lang.reflect.Field;

public class LJWindowManager {

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static LJWindowManager ljWindowManager = new LJWindowManager();

	// 声明一个WindowManager对象，用于实现悬浮框
	private WindowManager mWindowManager;
	// 声明一个LayoutParams对象，mWindowManager的参数
	private WindowManager.LayoutParams wmParams;
	// 声明一个RelativeLayout，即在mWindowManager中添加的布局文件
	private RelativeLayout mFloatLayout;
	// 声明一个Button，即悬浮框
	private Button mFloatView;
	
	private ImageView redDot;

	private boolean isShow = false;
	// 标记按钮的位置
	private float xInView;
	/**
	 * xInView and yInView are the touch point's offset inside the button, recorded on press;
	 * subtracting them from the screen point keeps the button from jumping under the finger.
	 */
	private float yInView;
	/**
	 * Screen coordinates with the status bar height removed from y, updated on each move and
	 * overwritten by the edge snap on release.
	 */
	private float xInScreen;
	private float xDownInScreen;// 鼠标按下时的X
	private float yInScreen;
	private float yDownInScreen;// 鼠标按下时的Y
	private Activity ctx;
	/**
	 * Cached across calls; 0 means not yet read or the lookup failed, so the reflection is tried
	 * again next time.
	 */
	private static int statusBarHeight = 0;

	/**
	 * 设置单例
	 */
	private LJWindowManager() {

	}

	public static LJWindowManager getInstance() {
		return ljWindowManager;
	}

	/**
	 * 
	 * @Title: getStatusBarHeight
	 * @Description:获取系统状态栏的高度 @return int 返回类型
	 */
	private int getStatusBarHeight(Activity activity) {
		if (statusBarHeight == 0) {
			try {
				// Reads the internal status_bar_height dimen id by reflection, then converts it to
				// pixels with the activity's resources; any failure is printed and leaves 0.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resId = (Integer) field.get(o);
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;

	}

	/**
	 * 
	 * @Title: initFloatViewPosition
	 * @Description:初始化浮动框的位置 @return WindowManager.LayoutParams 返回类型
	 */
	private WindowManager.LayoutParams initFloatViewPosition(int position) {

		// Sets x and y as offsets from the top-left corner. The right and bottom cases use the
		// full width or height: position 4 on a 1080x1920 display gives x=1080 and
		// y=1920/4*3=1440. Any other position leaves x and y unchanged.
		switch (position) {
		case 1: // 1——左边边沿的1/4高度
			wmParams.x = 0;
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 4;
			break;
		case 2: // 2——右边边沿的1/4高度
			wmParams.x = mWindowManager.getDefaultDisplay().getWidth();
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 4;
			break;
		case 3:// 3——左边边沿的3/4高度
			wmParams.x = 0;
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 4 * 3;
			break;
		case 4:// 4——右边边沿的3/4高度
			wmParams.x = mWindowManager.getDefaultDisplay().getWidth();
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 4 * 3;
			break;
		case 5:// 5——左边中心
			wmParams.x = 0;
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 2;
			break;
		case 6:// 6——右边中心
			wmParams.x = mWindowManager.getDefaultDisplay().getWidth();
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 2;
			break;

		case 7: // 7——底部居中
			wmParams.x = mWindowManager.getDefaultDisplay().getWidth() / 2;
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight();
			break;
		case 8: // 8——顶部居中
			wmParams.x = mWindowManager.getDefaultDisplay().getWidth() / 2;
			wmParams.y = 0;
			break;
		}

		return wmParams;
	}

	/**
	 * 
	 * @Title: updateViewPosition
	 * @Description: 更新视图的位置 @return void 返回类型
	 */
	private void updateViewPosition(WindowManager mWindowManager,
			RelativeLayout mFloatLayout, WindowManager.LayoutParams wmParams) {
		// 更新浮动窗口位置参数
		wmParams.x = (int) (xInScreen - xInView);
		// Places the layout's top-left at the finger's screen point minus its offset inside the
		// button; the int cast drops fractional pixels.
		wmParams.y = (int) (yInScreen - yInView);
		mWindowManager.updateViewLayout(mFloatLayout, wmParams); // 刷新显示

	}

	/**
	 * 
	 * @Title: createFloatView
	 * @Description:创建悬浮框 @return void 返回类型
	 */
	public void createFloatView(final Activity ctx, int position) {
		// The field is set even when the view already shows, but the touch listener below uses the
		// final parameter captured at creation, so later calls do not change which activity a tap
		// uses.
		this.ctx = ctx;
		// Prevents adding a second layout; dismissFloatView clears the flag.
		if (!isShow) {
			wmParams = new WindowManager.LayoutParams();
			// 获取WindowManagerImpl.CompatModeWrapper
			mWindowManager = ctx.getWindowManager();
			// An application window that does not take focus, so key input keeps going to the
			// activity underneath.
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window
																			// type
			wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			// Top-left gravity makes x and y offsets from the screen's top-left corner, which the
			// position codes and the drag math assume.
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			// 根据情况，调整这个位置
			wmParams = initFloatViewPosition(position);
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			mFloatLayout = (RelativeLayout) ctx.getLayoutInflater().inflate(
					ResourceUtils.getResID(ctx, "zenranex_float_window",
							"layout"), null);
			mWindowManager.addView(mFloatLayout, wmParams);
			
			isShow = true;
			// 绑定XML文件中的id，因为是在Activity中，所以使用findViewById来实现
			mFloatView = (Button) mFloatLayout.findViewById(ResourceUtils
					.getResID(ctx, "lj_btn_float_view", "id"));
			redDot = (ImageView) mFloatLayout.findViewById(ResourceUtils.getResID(ctx, 
									"lj_red_dot", "id"));

			// 设置listener
			mFloatView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 响应触屏事件
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // 按下
						mFloatView.setBackgroundResource(ResourceUtils
								.getResID(ctx, "zenranex_float_select",
										"drawable"));
						// On press, both the current point and the press point are recorded; the
						// press point is the reference for the 3-pixel tap tolerance used on move
						// and release.
						xInView = event.getX();
						yInView = event.getY();
						xDownInScreen = event.getRawX();// 获取手指在屏幕内的xy坐标值
						yDownInScreen = event.getRawY()
								- getStatusBarHeight(ctx);// 获取高度的时候，需要减掉系统状态栏的高度

						xInScreen = event.getRawX();
						yInScreen = event.getRawY() - getStatusBarHeight(ctx);
						break;

					case MotionEvent.ACTION_MOVE: // 移动
						// Moves that stay within 3 pixels of the press point on both axes are
						// ignored as jitter; any larger move on either axis drags the button along
						// with the finger.
						xInScreen = event.getRawX();
						yInScreen = event.getRawY() - getStatusBarHeight(ctx);
						// 更新浮动窗口位置参数

						if (xInScreen - 3 <= xDownInScreen
								&& xInScreen + 3 >= xDownInScreen) {
							if (yInScreen - 3 <= yDownInScreen
									&& yInScreen + 3 >= yDownInScreen) {
								break;
							} else {
								updateViewPosition(mWindowManager,
										mFloatLayout, wmParams);
								break;
							}

						}
						updateViewPosition(mWindowManager, mFloatLayout,
								wmParams);
						break;

					case MotionEvent.ACTION_UP:// 松开
						mFloatView.setBackgroundResource(ResourceUtils
								.getResID(ctx, "zenranex_float_nomoral",
										"drawable"));
						// 吸附到边上去
						if (xInScreen - 3 <= xDownInScreen
								&& xInScreen + 3 >= xDownInScreen) {
							// A release within 3 pixels of the press point on both axes counts as
							// a tap and skips the edge snap. State 0 or 2 shows a toast, 1 or 4
							// opens the login activity, and 3 opens the user dialog and hides the
							// red dot; other values do nothing.
							if (yInScreen - 3 <= yDownInScreen
									&& yInScreen + 3 >= yDownInScreen) {
								// 判断是否已经初始化 SDK
								int intState = LJState.getInstance().getState();
								if (intState == LJState.LJSTATE_NO_INIT
										|| intState == LJState.LJSTATE_INIT_ERROR) {
									AF.toast("请先初始化locojoy sdk!", ctx);

								} else if (intState == LJState.LJSTATE_INIT_SUCCESS
										|| intState == LJState.LJSTATE_LOGIN_ERROR) {
									// 拉出登陆界面
									Intent intent_BackLogin = new Intent(ctx,
											LJCheckLoginActivity.class);
									ctx.startActivity(intent_BackLogin);

								} else if (intState == LJState.LJSTATE_LOGIN_SUCCESS) {
									// 弹出用户中心界面
									LJDialog ljDialog = new LJDialog(ctx);
									ljDialog.ljDialog();
									redDot.setVisibility(View.GONE);
								}

								break;
							}

						}

						// 移动界面，让view都能显示出来
						if (mWindowManager.getDefaultDisplay().getWidth()
								- xInScreen < xInScreen) {
							// Snaps to the nearest edge: the outer test picks the right or left
							// half, the next the bottom or top half, and the closer of those two
							// edges wins, with ties going to top or bottom. On 1080x1920, a
							// release at (900, 400) is 180 from the right and 400 from the top, so
							// x becomes 1080.
							if (mWindowManager.getDefaultDisplay().getHeight()
									- yInScreen < yInScreen) {
								if (mWindowManager.getDefaultDisplay()
										.getWidth()
										- xInScreen < mWindowManager
										.getDefaultDisplay().getHeight()
										- yInScreen) {
									xInScreen = mWindowManager
											.getDefaultDisplay().getWidth();
								} else {
									yInScreen = mWindowManager
											.getDefaultDisplay().getHeight();
								}
							} else {
								if (mWindowManager.getDefaultDisplay()
										.getWidth()
										- xInScreen < yInScreen) {
									xInScreen = mWindowManager
											.getDefaultDisplay().getWidth();
								} else {
									yInScreen = 0;
								}
							}
						} else {
							if (mWindowManager.getDefaultDisplay().getHeight()
									- yInScreen < yInScreen) {
								if (xInScreen < mWindowManager
										.getDefaultDisplay().getHeight()
										- yInScreen) {
									xInScreen = 0;
								} else {
									yInScreen = mWindowManager
											.getDefaultDisplay().getHeight();
								}
							} else {
								if (xInScreen < yInScreen) {
									xInScreen = 0;
								} else {
									yInScreen = 0;
								}

							}
						}
						// The snapped point still has the in-view offset subtracted, so snapping
						// right puts the layout's x at the screen width minus the finger's offset
						// inside the button.
						updateViewPosition(mWindowManager, mFloatLayout,
								wmParams);

						break;
					}
					// Returning true consumes every event, so the button's own touch and click
					// handling never runs.
					return true;
				}
			});

		}
	}

	/**
	 * Does nothing before createFloatView or after an earlier dismiss; createFloatView inflates a
	 * new layout next time.
	 */
	public void dismissFloatView() {
		if (mFloatLayout != null) {
			if (isShow) {
				mWindowManager.removeView(mFloatLayout);
				isShow = false;
			}
		}
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * Has no effect until createFloatView has found the red dot view; after that it shows the dot
	 * exactly when GlobalData reports a new message.
	 */
	public void updateRedDot() {
		
		if (redDot != null) {
			if (GlobalData.getInstance().isHasNewMessage01() ) {
				redDot.setVisibility(View.VISIBLE);
			} else {
				redDot.setVisibility(View.GONE);
			}
		}
	}
	

}
