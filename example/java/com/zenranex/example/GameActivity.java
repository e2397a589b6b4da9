package com.zenranex.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenranex.sdk.SdkListener;
import com.zenranex.sdk.ZenranexSDK;

/**
 * The game's part, and no more: create ZenranexSDK with an SdkListener, init, then login
 * once init has succeeded (code 0). Every callback is shown on screen and printed.
 */
public class GameActivity extends Activity {
	private final ZenranexSDK sdk = new ZenranexSDK();
	private TextView log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log = new TextView(this);
		setContentView(log);

		sdk.setCurrentActivity(this);
		sdk.setSdkListener(new SdkListener() {
			@Override
			public void onCallBack(int code, String msg) {
				String line = "callback " + code + " " + msg;
				System.out.println(line);
				log.append(line + "\n");
				if (code == 0) {
					sdk.login();
				}
			}
		});
		sdk.init();
	}
}
