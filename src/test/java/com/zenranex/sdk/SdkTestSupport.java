package com.zenranex.sdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.zenranex.sdk.common.AppInfo;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.OnInitCompleteListener;
import com.zenranex.stub.StubServer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the job tests: the stand-in server, a game activity, waiting for callbacks. */
public final class SdkTestSupport {
	public static final String APP_ID = "10001";
	public static final String APP_KEY = "zenranex-app-key";

	private SdkTestSupport() {
	}

	/** The in-process stand-in server with its initial data, and the SDK's singletons reset. */
	public static StubServer freshServer() {
		// Requests that an earlier test left running land first, so the resets below stand.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		BooleanSupplier idle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		while (waitFor(idle)) {
			ShadowLooper.idleMainLooper();
			if (idle.getAsBoolean()) {
				break;
			}
		}
		StubServer server = StubServer.ensureStarted();
		server.reset();
		GlobalData.getInstance().destory();
		GlobalData.getInstance().setAppDzUrl("");
		GlobalData.getInstance().setAppZqUrl("");
		GlobalData.getInstance().setMessageFileName("");
		GlobalData.getInstance().setHasNewMessage01(false);
		GlobalData.getInstance().setHasNewMessage02(false);
		LJState.getInstance().destory();
		CoinInfo.getInstance().destory();
		LJCallbackListener.setInitCompleteListener(null);
		LJCallbackListener.setLoginCompleteListener(null);
		LJCallbackListener.setLogoutCompleteListener(null);
		LJCallbackListener.setPayCompleteListener(null);
		return server;
	}

	/** The game's activity, created and resumed. */
	public static Activity gameActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Locojoyplatform.initial with the given app id; returns the code the callback got. */
	public static int init(Activity game, String appId) {
		final AtomicInteger code = new AtomicInteger(-1);
		AppInfo info = new AppInfo();
		info.setAppId(appId);
		info.setAppKey(APP_KEY);
		Locojoyplatform.getInstance().initial(game, info, new OnInitCompleteListener() {
			@Override
			protected void onComplete(int status) {
				code.set(status);
			}
		});
		waitFor(() -> code.get() != -1);
		return code.get();
	}
}
