/*
 * Checks paying for products with platform coins, recharging when coins run short, the record
 * lists and the pay refusals, against the stub server and a logged-in game. pay stores the
 * listener's code in payCode, and payResult waits for it. The helpers open screens by following
 * started activities: rechargeForProduct goes in through a purchase the player cannot afford, and
 * rechargeFromHome goes in through the home tab. PayTask.PAID is static and switches the recharge
 * between paid and unpaid, so it is reset after each test.
 */
package com.zenranex.sdk.activity;

import static com.zenranex.sdk.activity.Screens.text;
import static com.zenranex.sdk.activity.Screens.view;
import static com.zenranex.sdk.activity.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.mokredit.payment.MktPayment;
import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.SdkTestSupport;
import com.zenranex.sdk.common.OnPayCompleteListener;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.ConsumeOrderReq;
import com.zenranex.sdk.server.ConsumeOrderRequestTask;
import com.zenranex.sdk.server.GetPayOrderRequestTask;
import com.zenranex.sdk.server.GetPayOrderRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.RechargeReq;
import com.zenranex.sdk.server.RechargeRequestTask;
import com.zenranex.sdk.server.RechargeRsq;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
	/**
	 * It holds -1 until the pay listener fires, and pay resets it, so each payResult waits for the
	 * current purchase only.
	 */
	private final AtomicInteger payCode = new AtomicInteger(-1);

	@After
	public void unpaid() {
		// PAID is static, so a test that sets it would otherwise make later recharges succeed.
		PayTask.PAID = false;
	}

	/** Locojoyplatform.pay with a listener that keeps the code. */
	private void pay(Activity game, String product) {
		payCode.set(-1);
		// "cp-42" is a fixed value passed to pay for every purchase in these tests.
		Locojoyplatform.getInstance().pay(game, product, "cp-42", new OnPayCompleteListener() {
			@Override
			protected void onComplete(int code) {
				payCode.set(code);
			}
		});
	}

	private static int coins() {
		return server.account("demo01").optInt("coins");
	}

	private int payResult() {
		// If no callback arrives while waitFor polls, -1 is returned and the test's assertion
		// fails on that.
		SdkTestSupport.waitFor(() -> payCode.get() != -1);
		return payCode.get();
	}

	/** pay for a product dearer than the coins held, then "recharge now" on the pay screen. */
	private LJRechargeActivity rechargeForProduct(Activity game, String product) {
		pay(game, product);
		LJPayActivity payScreen = open(game, LJPayActivity.class);
		// The button reads "recharge now" rather than "confirm purchase" only when the coins held
		// don't cover the price.
		assertEquals("立即充值", text(payScreen, "lj_start_pay"));
		view(payScreen, "lj_start_pay").performClick();
		return open(payScreen, LJRechargeActivity.class);
	}

	/** The home tab's recharge entry. */
	private static LJRechargeActivity rechargeFromHome() {
		LJTabActivity tab = tab(1);
		// Id 20000 inside the tab's content view is the recharge entry of tab 1.
		view(tab, "content").findViewById(20000).performClick();
		return open(tab, LJRechargeActivity.class);
	}

	@Test
	public void payWithEnoughCoinsSpendsThemAndCallsBack1() throws Exception {
		Activity game = loggedInGame("demo01");
		pay(game, "1001");
		LJPayActivity payScreen = open(game, LJPayActivity.class);
		assertEquals("60钻石", text(payScreen, "lj_productname"));
		assertEquals("确认购买", text(payScreen, "lj_start_pay"));
		view(payScreen, "lj_start_pay").performClick();
		assertEquals(1, payResult());
		assertTrue(payScreen.isFinishing());
		// demo01 starts with 100 coins and product 1001 costs 60, so 100 - 60 leaves 40.
		assertEquals(40, coins());
		assertEquals("1001", Locojoyplatform.getInstance().getProductId());
		assertTrue(Locojoyplatform.getInstance().getOrderNo().startsWith("P"));
	}

	@Test
	public void payWithTooFewCoinsOpensRechargeForTheNeededAmountAndBackCalls0() {
		Activity game = loggedInGame("demo01");
		LJRechargeActivity recharge = rechargeForProduct(game, "1002");
		assertEquals(1, recharge.PAY_MODE);
		// Product 1002 costs 300 coins and demo01 holds 100, so the shortfall is 200 coins, which
		// at 10 coins a unit pre-fills 20.
		assertEquals("20", text(recharge, "lj_amount_input"));
		assertEquals("200卓越币(20元)", text(recharge, "lj_order"));
		recharge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Backing out of the recharge screen ends the purchase with code 0.
		assertEquals(0, payResult());
	}

	@Test
	public void unpaidRechargeFailsBackToTheGameOrTheCentre() {
		Activity game = loggedInGame("demo01");
		LJRechargeActivity recharge = rechargeForProduct(game, "1002");
		recharge.findViewById(20002).performClick(); // Alipay is the default
		// With PAID false, the Alipay recharge fails and the purchase reports 11, and the coins
		// stay at 100.
		assertEquals(11, payResult());
		assertTrue(recharge.isFinishing());
		assertEquals(100, coins());

		LJRechargeActivity fromHome = rechargeFromHome();
		fromHome.findViewById(20004).performClick(); // mo9
		fromHome.findViewById(20002).performClick();
		// Id 20004 picks the mo9 channel, so the click starts MktPayment instead of Alipay.
		startedLater(fromHome, MktPayment.class); // every start is logged as for-result, so wait for this one
		ShadowActivity.IntentForResult mo9 = Shadows.shadowOf(fromHome).getNextStartedActivityForResult();
		MktPayment billing = Robolectric.buildActivity(MktPayment.class, mo9.intent).setup().get();
		// The mo9 screen is run on its own and its result code is fed back, as the real activity
		// would return it.
		Shadows.shadowOf(fromHome).receiveResult(mo9.intent, Shadows.shadowOf(billing).getResultCode(), null);
		// A failed recharge entered from the home tab returns to the tab activity with reqIndex 1,
		// not to a game callback.
		assertEquals(1, startedLater(fromHome, LJTabActivity.class).getIntExtra("reqIndex", 0));
		assertTrue(fromHome.isFinishing());
		assertEquals(100, coins());
	}

	@Test
	public void paidRechargeCreditsTheCoinsAndReturnsToThePayScreen() {
		Activity game = loggedInGame("demo01");
		LJRechargeActivity recharge = rechargeForProduct(game, "1002");
		PayTask.PAID = true;
		recharge.findViewById(20002).performClick();
		LJPayActivity payAgain = open(recharge, LJPayActivity.class);
		// The paid recharge adds the 200 needed coins, giving 100 + 200 = 300, and the pay screen
		// reopens now able to buy.
		assertEquals(300, coins());
		assertEquals("确认购买", text(payAgain, "lj_start_pay"));
		view(payAgain, "lj_start_pay").performClick();
		assertEquals(1, payResult());
		// Buying 1002 for 300 leaves 0.
		assertEquals(0, coins());
	}

	/** Runs one of the SDK's request tasks and waits for its answer. */
	private static BaseRsq await(Function<HttpRequestResultListener, BaseRequestTask> task, Object... params) {
		BaseRsq[] out = new BaseRsq[1];
		// The listener stores the response in the one-slot array. out[0] stays null if waitFor
		// returns before an answer arrives.
		task.apply(r -> out[0] = (BaseRsq) r).execute(params);
		SdkTestSupport.waitFor(() -> out[0] != null);
		return out[0];
	}

	/** 21 paid recharges and 21 purchases on the server, one more than a page of each. */
	private static void seedRecords(String token) {
		// 10000 coins cover the 21 purchases of 1001 at 60 each, 1260 in all.
		server.setCoins("demo01", 10000);
		for (int i = 0; i < 21; i++) {
			RechargeReq r = new RechargeReq();
			r.token = token;
			r.chargeAmount = "1000";
			// The recharges alternate between channels "11" and "21".
			r.chargechannel = i % 2 == 0 ? "11" : "21";
			// Each recharge order is marked paid on the server directly, so no payment screen is
			// involved.
			server.notifyPaid(((RechargeRsq) await(RechargeRequestTask::new, r)).order);
			ConsumeOrderReq c = new ConsumeOrderReq();
			c.token = token;
			c.productId = "1001";
			// Each purchase needs a fresh order number from the server before it can be consumed.
			c.order = ((GetPayOrderRsq) await(GetPayOrderRequestTask::new, token)).order;
			assertEquals(1, await(ConsumeOrderRequestTask::new, c).code);
		}
	}

	/** Scrolls the list to its footer row, then lets it come to rest. */
	private static void scrollToFooter(LJRecordActivity records, ListView list) {
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// The activity loads the next page when scrolling stops at the footer, so the idle state
		// is reported by hand after the looper has laid out the list.
		records.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void popMenu(LJRechargeActivity recharge, String entry) {
		recharge.findViewById(20001).performClick();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu entries are looked up by resource name in the recharge screen's package, since
		// they sit in the popup's content view, not the activity's.
		menu.getContentView().findViewById(recharge.getResources().getIdentifier(entry, "id", recharge.getPackageName())).performClick();
	}

	@Test
	public void recordsPageByScrollingAndOpenTheirDetailsFromThePopMenu() {
		loggedInGame("demo01");
		seedRecords(Locojoyplatform.getInstance().getToken());
		LJRechargeActivity recharge = rechargeFromHome();
		popMenu(recharge, "tv2");
		LJPayHelpActivity help = open(recharge, LJPayHelpActivity.class);
		assertEquals("file:///android_asset/lj_payhelp.html", Shadows.shadowOf((WebView) view(help, "lj_payhelp")).getLastLoadedUrl());
		popMenu(recharge, "tv1");
		LJRecordActivity records = open(recharge, LJRecordActivity.class);

		ListView rechargeList = (ListView) view(records, "lj_recharge_listview");
		// The first page holds 20 records, so the 21st seeded recharge only appears after
		// scrolling.
		assertTrue(SdkTestSupport.waitFor(() -> records.RRDatas.size() == 20));
		scrollToFooter(records, rechargeList);
		// A second idle report while the next page is still loading must not fetch it twice, or
		// the size would pass 21.
		records.onScrollStateChanged(rechargeList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again, page pending
		assertTrue(SdkTestSupport.waitFor(() -> records.RRDatas.size() == 21));
		assertEquals(2, records.list1Pageindex);
		rechargeList.performItemClick(null, 0, 0);
		LJItemRecordDetailActivity detail = open(records, LJItemRecordDetailActivity.class);
		// A seeded recharge of 1000 shows in its detail as 10.0 with 100 coins.
		assertEquals("+10.0元", text(detail, "lj_32"));
		assertEquals("+100卓越币", text(detail, "lj_42"));

		view(records, "lj_layout_consume").performClick();
		ListView consumeList = (ListView) view(records, "lj_consume_listview");
		assertTrue(SdkTestSupport.waitFor(() -> records.CRDatas.size() == 20));
		scrollToFooter(records, consumeList);
		assertTrue(SdkTestSupport.waitFor(() -> records.CRDatas.size() == 21));
		consumeList.performItemClick(null, 0, 0);
		detail = open(records, LJItemRecordDetailActivity.class);
		assertEquals("消费记录", text(detail, "lj_left_text"));
		// Each seeded purchase of 1001 shows 60 coins in its detail.
		assertEquals("60卓越币", text(detail, "lj_22"));

		// With a token the server doesn't know, the record request is refused, and the progress
		// dialog must still be closed with the list left empty.
		Screens.userData().edit().putString("lj_token", "ended").commit();
		popMenu(recharge, "tv1");
		LJRecordActivity refused = open(recharge, LJRecordActivity.class);
		assertTrue(SdkTestSupport.waitFor(() -> refused.pd == null)); // the progress dialog closes
		assertEquals(0, refused.RRDatas.size());
	}

	private static int selectedAmount(LJRechargeActivity recharge) {
		for (int i = 0; i < recharge.data.size(); i++) {
			if ((Boolean) recharge.data.get(i).get("item_isSelect")) {
				// strArray holds the amounts of the grid items in the same order as data, so the
				// selected index maps to its amount. The method returns -1 when no item is
				// selected.
				return Integer.parseInt(recharge.strArray[i]);
			}
		}
		return -1;
	}

	@Test
	public void rechargeAmountRulesAndCoinArithmetic() {
		loggedInGame("demo01");
		LJRechargeActivity recharge = rechargeFromHome();
		EditText amount = (EditText) view(recharge, "lj_amount_input");
		// The screen opens on the amount of 10, which is 100 coins.
		assertEquals("10", amount.getText().toString());
		assertEquals("100卓越币(10元)", text(recharge, "lj_order"));
		assertEquals(10, selectedAmount(recharge));
		amount.setText("");
		// An empty field or 0 falls back to 10.
		assertEquals("10", amount.getText().toString());
		amount.setText("0");
		assertEquals("10", amount.getText().toString());
		amount.setText("5000");
		// Amounts above 2000 are capped at 2000, which is 20000 coins.
		assertEquals("2000", amount.getText().toString());
		assertEquals("20000卓越币(2000元)", text(recharge, "lj_order"));
		assertEquals(2000, selectedAmount(recharge));
		amount.setText("37");
		// 37 matches no grid item, so the grid selection is cleared.
		assertEquals(-1, selectedAmount(recharge));
		((GridView) view(recharge, "lj_grid_check_amount")).performItemClick(null, 1, 1);
		assertEquals("30", amount.getText().toString());
		assertEquals("300卓越币(30元)", text(recharge, "lj_order"));
		assertEquals(30, selectedAmount(recharge));

		recharge.findViewById(20002).performClick();
		// PAID is false, so the recharge returns to the tab unpaid, yet its order is on the server
		// and can be paid afterwards.
		startedLater(recharge, LJTabActivity.class); // unpaid
		assertTrue(server.notifyPaid(server.lastRechargeOrder("demo01")));
		// Paying that order credits the 300 coins on top of the 100 held.
		assertEquals(100 + 300, coins());
	}

	@Test
	public void payRefusalsCallBackTheirCodes() {
		Activity game = initedGame();
		pay(game, "1001");
		// Before login, pay reports 0 at once.
		assertEquals(0, payResult());

		login("demo01");
		pay(game, "9999");
		// An unknown product makes the order request fail with 11 and a toast.
		assertEquals(11, payResult());
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());

		pay(game, "1001");
		LJPayActivity payScreen = open(game, LJPayActivity.class);
		// The coins are cut to 10 only after the screen has judged them enough, so the server
		// refuses the purchase with 8 and the screen stays open.
		server.setCoins("demo01", 10);
		view(payScreen, "lj_start_pay").performClick();
		assertEquals(8, payResult());
		assertFalse(payScreen.isFinishing());

		pay(game, "1001");
		LJPayActivity closed = open(game, LJPayActivity.class);
		// A touch at (60, 60) falls inside the dialog, so it must not close the screen; only the
		// close button does, and that reports 0.
		closed.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0)); // inside the dialog
		assertFalse(closed.isFinishing());
		view(closed, "lj_pay_close").performClick();
		assertEquals(0, payResult());
		assertTrue(closed.isFinishing());

		// An unknown token makes the coin lookup fail before the pay screen opens, giving 11.
		Screens.userData().edit().putString("lj_token", "ended").commit();
		pay(game, "1001");
		assertEquals(11, payResult());
		assertEquals("平台虚拟币获取失败", ShadowToast.getTextOfLatestToast());
	}
}
