/*
 * Stand-in for the game's native library libGameSdk.so (the game engine side, not rebuilt here).
 * It binds the six callbacks that com.zenranex.sdk.GameSDK declares native, prints each call
 * with its arguments and hands the same line to com.zenranex.stub.NativeCallbacks.record.
 */
#include <jni.h>
#include <stdio.h>

static void str(JNIEnv *env, jstring s, char *out, size_t n) {
	if (s == NULL) {
		snprintf(out, n, "null");
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void record(JNIEnv *env, const char *line) {
	printf("GameSdk %s\n", line);
	fflush(stdout);
	jclass cls = (*env)->FindClass(env, "com/zenranex/stub/NativeCallbacks");
	jmethodID m = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, "record", "(Ljava/lang/String;)V");
	if (m == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jstring s = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticVoidMethod(env, cls, m, s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_initCb(JNIEnv *env, jclass cls, jint result, jstring channel) {
	char ch[256], line[512];
	str(env, channel, ch, sizeof ch);
	snprintf(line, sizeof line, "initCb(%d, %s)", (int) result, ch);
	record(env, line);
}

static void user_cb(JNIEnv *env, const char *name, jint result, jstring channel, jstring uid, jstring session) {
	char ch[256], id[256], ses[2048], line[3072];
	str(env, channel, ch, sizeof ch);
	str(env, uid, id, sizeof id);
	str(env, session, ses, sizeof ses);
	snprintf(line, sizeof line, "%s(%d, %s, %s, %s)", name, (int) result, ch, id, ses);
	record(env, line);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_loginCb(JNIEnv *env, jclass cls, jint result, jstring channel, jstring uid, jstring session) {
	user_cb(env, "loginCb", result, channel, uid, session);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_switchAccountCb(JNIEnv *env, jclass cls, jint result, jstring channel, jstring uid, jstring session) {
	user_cb(env, "switchAccountCb", result, channel, uid, session);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_logoutCb(JNIEnv *env, jclass cls, jint result) {
	char line[64];
	snprintf(line, sizeof line, "logoutCb(%d)", (int) result);
	record(env, line);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_payCb(JNIEnv *env, jclass cls, jint result, jstring order) {
	char ord[256], line[512];
	str(env, order, ord, sizeof ord);
	snprintf(line, sizeof line, "payCb(%d, %s)", (int) result, ord);
	record(env, line);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_exitSdkCb(JNIEnv *env, jclass cls) {
	record(env, "exitSdkCb()");
}
