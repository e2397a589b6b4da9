/*
 * Part of the stand-in for the game's native library (stubs/native/GameSdk.c, the game engine
 * side, not rebuilt here): the native callbacks hand each call to record, as one line such as
 * "initCb(1, zenranex)", so that the calls GameSDK makes can be read back.
 */
package com.zenranex.stub;

import java.util.ArrayList;
import java.util.List;

public class NativeCallbacks {
	/** Every native callback received, in order. */
	public static final List<String> CALLS = new ArrayList<String>();

	public static void record(String call) {
		CALLS.add(call);
	}
}
