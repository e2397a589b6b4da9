/*
 * Stand-in for the game's native library libGameSdk.so (the game engine side, not rebuilt here).
 * It binds the six callbacks that com.zenranex.sdk.GameSDK declares native and prints each call
 * with its arguments.
 */
#include <jni.h>
#include <stdio.h>

static void print_str(JNIEnv *env, jstring s) {
	if (s == NULL) {
		printf("null");
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	printf("%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_initCb(JNIEnv *env, jclass cls, jint result, jstring channel) {
	printf("GameSdk initCb(%d, ", (int) result);
	print_str(env, channel);
	printf(")\n");
	fflush(stdout);
}

static void user_cb(JNIEnv *env, const char *name, jint result, jstring channel, jstring uid, jstring session) {
	printf("GameSdk %s(%d, ", name, (int) result);
	print_str(env, channel);
	printf(", ");
	print_str(env, uid);
	printf(", ");
	print_str(env, session);
	printf(")\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_loginCb(JNIEnv *env, jclass cls, jint result, jstring channel, jstring uid, jstring session) {
	user_cb(env, "loginCb", result, channel, uid, session);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_switchAccountCb(JNIEnv *env, jclass cls, jint result, jstring channel, jstring uid, jstring session) {
	user_cb(env, "switchAccountCb", result, channel, uid, session);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_logoutCb(JNIEnv *env, jclass cls, jint result) {
	printf("GameSdk logoutCb(%d)\n", (int) result);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_payCb(JNIEnv *env, jclass cls, jint result, jstring order) {
	printf("GameSdk payCb(%d, ", (int) result);
	print_str(env, order);
	printf(")\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_exitSdkCb(JNIEnv *env, jclass cls) {
	printf("GameSdk exitSdkCb()\n");
	fflush(stdout);
}
