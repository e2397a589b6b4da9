/*
 * Hosts a four-tab screen whose tabs share one content container: a tab's fragment is added with a
 * tag the first time it is selected, and after that it is only hidden and shown, so it keeps its
 * state between switches. setTabSelection is the single path for changing tabs. It resets all four
 * icons and labels to their normal look, hides every fragment that exists, then highlights the
 * chosen tab and shows or adds its fragment in the same transaction. The tab named in the
 * launching intent is reselected on each onStart, and a child activity's result can close the
 * screen or jump to the last tab. The right-hand header area asks for confirmation, then releases
 * the platform singleton, relaunches the app's launch activity and kills the current process.
 */
package com.zenranex.sdk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LogoutRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

/**
 * The activity is also the shared click listener for the tab and header areas, and tells them
 * apart by the fixed ids that initViews assigns.
 */
public class LJTabActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * 首页
	 */
	private static final int HOMEPAGE = 1;
	/**
	 * 论坛
	 */
	private static final int DISCUZZ = 2;
	/**
	 * 专区
	 */
	private static final int ZQPAGE = 3;
	/**
	 * 更多
	 */
	private static final int MOREPAGE = 4;

	/**
	 * Clickable container of the first tab; initViews overwrites its layout id with 20000 so
	 * onClick can switch on it, and the other three tab containers get 20001 to 20003.
	 */
	private View homeLayout;

	private View discuzLayout;

	private View zqLayout;

	private View moreLayout;

	/**
	 * Header areas: releasing a touch on the left one finishes the activity, and a click on the
	 * right one opens the logout dialog; they are renumbered to 20004 and 20005.
	 */
	private LinearLayout mLeftLayout, mRightLayout;

	private ImageView homeImage;

	private ImageView discuzImage;

	private ImageView zqImage;

	private ImageView moreImage;

	private TextView homeText;

	private TextView discuzText;

	private TextView zqText;

	private TextView moreText;
	
	/**
	 * While the right area is pressed, the right button and label switch to the selected drawable
	 * and colour, and they go back to normal on release.
	 */
	private Button leftBtn,rightBtn;
	
	/**
	 * The left label also acts as the screen title, because setTabSelection writes the selected
	 * tab's name into it.
	 */
	private TextView leftView,rightView;

	/**
	 * Set in onCreate after initViews; every tab switch begins its transaction on it.
	 */
	private FragmentManager mFragmentManager;

	/**
	 * Null whenever no progress dialog is open, because dismissProgressDialog always resets it.
	 */
	protected ProgressDialog pd;

	/**
	 * The activity itself, kept so the anonymous listeners can pass it as a Context.
	 */
	private FragmentActivity mAct;

	/**
	 * Handles a logout response. Any result first closes the progress dialog; code 1 releases the
	 * platform state, restarts the app from its launch activity and kills this process, and any
	 * other code only shows a failure toast.
	 */
	HttpRequestResultListener listener = new HttpRequestResultListener() {

		@Override
		public void onHttpRequestResult(Object result) {
			dismissProgressDialog();
			if (result instanceof LogoutRsq) {
				LogoutRsq response = (LogoutRsq) result;
				if (response.code == 1) {
					AF.toast("注销成功", mAct);

					Locojoyplatform.getInstance().recycle();
					Intent intent = mAct.getPackageManager()
							.getLaunchIntentForPackage(mAct.getPackageName());
					// If the launch activity is already in the task, the activities above it are
					// cleared instead of a second copy being stacked on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Killing the process after starting the launch intent brings the app back in
					// a new process instead of resuming the in-memory state.
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					AF.toast("注销失败", mAct);
				}

			}
		}
	};

	/**
	 * Set by showProgressDialog and cleared by dismissProgressDialog; together with pd it stops a
	 * second dialog from being created.
	 */
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setScreenOrientation();
		super.onCreate(savedInstanceState);
		mAct = this;
		setContentView(ResourceUtils.getResID(mAct, "zenranex_tab", "layout"));
		initViews();
		// Must be fetched before the tag lookups below and before onStart calls setTabSelection,
		// which uses it.
		mFragmentManager = getSupportFragmentManager();
		// After a recreation the manager has restored the tabs' fragments: take them back by tag.
		mHomePageFragment = (LJHomePageFragment) mFragmentManager.findFragmentByTag("home");
		mDiscuzzFragment = (LJDiscuzzFragment) mFragmentManager.findFragmentByTag("discuzz");
		mZQFragment = (LJZQFragment) mFragmentManager.findFragmentByTag("zq");
		mMoreFragment = (LJMoreFragment) mFragmentManager.findFragmentByTag("more");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// reqIndex should be one of the tab constants, 1 to 4. A missing key yields 0, which
		// matches no case, so every tab ends up cleared and hidden with nothing shown.
		Bundle bun = getIntent().getExtras();
		int reqIndex = bun.getInt("reqIndex");
		setTabSelection(reqIndex);
	}

	/**
	 * 在这里获取到每个需要用到的控件的实例,并为它们设置好必要的点击事件。
	 */
	private void initViews() {
		// 首页布局
		homeLayout = AF.$(
				ResourceUtils.getResID(mAct, "lj_homepage_layout", "id"), mAct);
		
		// 论坛布局
		discuzLayout = AF.$(
				ResourceUtils.getResID(mAct, "lj_discuzz_layout", "id"), mAct);
		// ZQ布局
		zqLayout = AF.$(ResourceUtils.getResID(mAct, "lj_zq_layout", "id"),
				mAct);
		// 更多布局
		moreLayout = AF.$(ResourceUtils.getResID(mAct, "lj_more_layout", "id"),
				mAct);

		// Icons and labels of the four tabs, reset by clearSelection and highlighted by
		// setTabSelection.
		homeImage = (ImageView) AF.$(
				ResourceUtils.getResID(mAct, "lj_homepage_image", "id"), mAct);

		discuzImage = (ImageView) AF.$(
				ResourceUtils.getResID(mAct, "lj_discuzz_image", "id"), mAct);

		zqImage = (ImageView) AF.$(
				ResourceUtils.getResID(mAct, "lj_zq_image", "id"), mAct);

		moreImage = (ImageView) AF.$(
				ResourceUtils.getResID(mAct, "lj_more_image", "id"), mAct);

		homeText = (TextView) AF.$(
				ResourceUtils.getResID(mAct, "lj_homepage_text", "id"), mAct);

		discuzText = (TextView) AF.$(
				ResourceUtils.getResID(mAct, "lj_discuzz_text", "id"), mAct);

		zqText = (TextView) AF.$(ResourceUtils.getResID(mAct, "lj_zq_text",
				"id"), mAct);

		moreText = (TextView) AF.$(ResourceUtils.getResID(mAct, "lj_more_text",
				"id"), mAct);
		
		mLeftLayout = (LinearLayout) AF.$(ResourceUtils.getResID(mAct, "lj_left_layout",
				"id"), mAct);
		mRightLayout = (LinearLayout) AF.$(ResourceUtils.getResID(mAct, "lj_right_layout",
				"id"), mAct);
		
		leftBtn = (Button) AF.$(ResourceUtils.getResID(mAct, "lj_left_img",
				"id"), mAct);
		rightBtn = (Button) AF.$(ResourceUtils.getResID(mAct, "lj_right_img",
				"id"), mAct);
		
		leftView = (TextView) AF.$(ResourceUtils.getResID(mAct, "lj_left_text",
				"id"), mAct);
		rightView = (TextView) AF.$(ResourceUtils.getResID(mAct, "lj_right_text",
				"id"), mAct);
		
		
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// and reaches onClick with id 20004.
		mLeftLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				return false;
			}
		});
		mRightLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The press and release only swap the highlight; returning false lets the release
				// become a click that opens the logout dialog through onClick.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					rightBtn.setBackgroundResource(ResourceUtils.getResID(mAct, "lj_icon_restart_select",
							"drawable"));
					rightView.setTextColor(getResources().getColor(ResourceUtils.getResID(mAct, "lj_textcolor_select",
							"color")));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					rightBtn.setBackgroundResource(ResourceUtils.getResID(mAct, "lj_icon_restart_normal",
							"drawable"));
					rightView.setTextColor(getResources().getColor(ResourceUtils.getResID(mAct, "lj_textcolor_normal",
							"color")));
				}
				return false;
			}
		});
		
		
		// Fixed ids replace the layout ids so onClick can dispatch on constants. For example, a
		// tap on the third tab arrives with id 20002 and selects ZQPAGE.
		homeLayout.setId(20000);
		discuzLayout.setId(20001);
		zqLayout.setId(20002);
		moreLayout.setId(20003);
		mLeftLayout.setId(20004);
		mRightLayout.setId(20005);
		
		
		homeLayout.setOnClickListener(this);
		discuzLayout.setOnClickListener(this);
		zqLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		mLeftLayout.setOnClickListener(this);
		mRightLayout.setOnClickListener(this);
		
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + "----" + resultCode);
		// Only request code 100 is handled: result 101 closes this screen, result 102 switches to
		// the last tab, and any other pair is ignored.
		if (requestCode == 100 && resultCode == 101) {
			finish();
			System.out.println("dddddddd");
		} else if (requestCode == 100 && resultCode == 102) {
			setTabSelection(MOREPAGE);
			System.out.println("ffffff");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case 20000:
			setTabSelection(HOMEPAGE);
			break;
		case 20001:
			setTabSelection(DISCUZZ);
			break;
		case 20002:
			// 选中第3个tab
			setTabSelection(ZQPAGE);
			break;
		case 20003:
			// 选中第4个tab
			setTabSelection(MOREPAGE);
			break;

		case 20004:
			
			System.out.println("11111");
			break;
		// A click on the right header area only opens the confirmation dialog; nothing is released
		// until the user confirms.
		case 20005:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing every highlight and hiding every fragment first leaves exactly one tab highlighted
	 * and one fragment visible after commit, whichever tab was showing before. For example, with
	 * home showing, index 3 hides home and then adds a new fragment tagged zq on the first visit,
	 * or shows the existing one on later visits.
	 */
	private void setTabSelection(int index) {
		clearSelection();// 先清除之前选中的选项
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);// 先隐藏所有Fragment,防止Fragment界面显示混乱
		switch (index) {
		case HOMEPAGE:
			// 当点击了首页tab时，改变控件的图片和文字颜色
			leftView.setText("首页");
			homeImage.setImageResource(ResourceUtils.getResID(mAct,
					"lj_homepage_select", "drawable"));
			homeText.setTextColor(getResources().getColor(ResourceUtils
					.getResID(mAct, "lj_blue_02", "color")));
			if (mHomePageFragment == null) {
				// 如果HomePageFragment为空，则创建一个并添加到界面上
				mHomePageFragment = new LJHomePageFragment();
				// The tag lets onCreate find this fragment again after the activity is recreated.
				transaction.add(ResourceUtils.getResID(mAct, "content", "id"),
						mHomePageFragment, "home");
			} else {
				// 如果HomePageFragment不为空，则直接将它显示出来
				transaction.show(mHomePageFragment);
			}
			break;
		case DISCUZZ:
			leftView.setText("论坛");
			discuzImage.setImageResource(ResourceUtils.getResID(mAct,
					"lj_discuzz_selecte", "drawable"));
			discuzText.setTextColor(getResources().getColor(ResourceUtils
					.getResID(mAct, "lj_blue_02", "color")));
			if (mDiscuzzFragment == null) {
				mDiscuzzFragment = new LJDiscuzzFragment();
				transaction.add(ResourceUtils.getResID(mAct, "content", "id"),
						mDiscuzzFragment, "discuzz");
			} else {
				transaction.show(mDiscuzzFragment);
			}
			break;
		case ZQPAGE:
			leftView.setText("专区");
			zqImage.setImageResource(ResourceUtils.getResID(mAct,
					"lj_zq_select", "drawable"));
			zqText.setTextColor(getResources().getColor(ResourceUtils
					.getResID(mAct, "lj_blue_02", "color")));
			if (mZQFragment == null) {
				mZQFragment = new LJZQFragment();
				transaction.add(ResourceUtils.getResID(mAct, "content", "id"),
						mZQFragment, "zq");
			} else {
				transaction.show(mZQFragment);
			}
			break;
		case MOREPAGE:
			leftView.setText("更多");
			moreImage.setImageResource(ResourceUtils.getResID(mAct,
					"lj_more_select", "drawable"));
			moreText.setTextColor(getResources().getColor(ResourceUtils
					.getResID(mAct, "lj_blue_02", "color")));
			if (mMoreFragment == null) {
				mMoreFragment = new LJMoreFragment();
				transaction.add(ResourceUtils.getResID(mAct, "content", "id"),
						mMoreFragment, "more");
			} else {
				transaction.show(mMoreFragment);
			}
			break;
		}
		// commit runs asynchronously, so the hide, show and add operations take effect when the
		// main thread next runs the fragment manager's pending work.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		homeImage
				.setImageResource(ResourceUtils.getResID(mAct,
						"lj_homepage_normal", "drawable"));

		discuzImage
				.setImageResource(ResourceUtils.getResID(mAct,
						"lj_discuzz_normal", "drawable"));

		zqImage.setImageResource(ResourceUtils.getResID(mAct, "lj_zq_normal",
				"drawable"));

		moreImage.setImageResource(ResourceUtils.getResID(mAct,
				"lj_more_normal", "drawable"));

		homeText.setTextColor(getResources().getColor(
				ResourceUtils.getResID(mAct, "lj_textcolor_gray", "color")));

		discuzText.setTextColor(getResources().getColor(
				ResourceUtils.getResID(mAct, "lj_textcolor_gray", "color")));

		zqText.setTextColor(getResources().getColor(
				ResourceUtils.getResID(mAct, "lj_textcolor_gray", "color")));

		moreText.setTextColor(getResources().getColor(
				ResourceUtils.getResID(mAct, "lj_textcolor_gray", "color")));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that already exist are hidden; tabs never opened stay null and are added
		// only when first selected.
		if (mHomePageFragment != null) {
			transaction.hide(mHomePageFragment);
		}
		if (mDiscuzzFragment != null) {
			transaction.hide(mDiscuzzFragment);
		}
		if (mZQFragment != null) {
			transaction.hide(mZQFragment);
		}
		if (mMoreFragment != null) {
			transaction.hide(mMoreFragment);
		}
	}

	/**
	 * Created on demand by setTabSelection or restored by tag in onCreate; null means that tab has
	 * not been opened in this fragment manager.
	 */
	private LJHomePageFragment mHomePageFragment;
	private LJDiscuzzFragment mDiscuzzFragment;
	private LJZQFragment mZQFragment;
	private LJMoreFragment mMoreFragment;
	
	/**
	 * The landscape constant in the global data gives landscape; any other value gives portrait.
	 */
	public void setScreenOrientation() {
		if (GlobalData.getInstance().getScreen() == Locojoyplatform.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * A dialog is created only when none exists and none is flagged as showing; a repeated call
	 * just keeps the flag set.
	 */
	public void showProgressDialog() {
		if (pd == null && !isDialogShowing) {
			pd = ProgressUtils.show(mAct, pd,
					ResourceUtils.getResID(this, "lj_dialog_title", "string"),
					ResourceUtils.getResID(this, "lj_dialog_message", "string"));
		}
		this.isDialogShowing = true;
	}

	/**
	 * Both the reference and the flag are reset, so the next showProgressDialog creates a new
	 * dialog.
	 */
	public void dismissProgressDialog() {
		ProgressUtils.dismiss(pd);
		this.isDialogShowing = false;
		pd = null;
	}

	/**
	 * Confirming runs the same release, relaunch and process kill as a successful logout response;
	 * cancelling only closes the dialog.
	 */
	private void logout() {
		new AlertDialog.Builder(mAct)
		.setTitle("重要提示")
		.setMessage("注销账户需要重启程序,是否现在重启?")
		.setPositiveButton("确定",   
                new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {   
						Locojoyplatform.getInstance().recycle();
						Intent intent = mAct.getPackageManager()
								.getLaunchIntentForPackage(mAct.getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
	    .setNegativeButton("取消",   
	    new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {  

					}
				}).create().show();
	}

}
