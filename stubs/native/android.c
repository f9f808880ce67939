/*
 * Stand-in for the game's native runtime (libAndroid.so). It implements every native method of the
 * Java side and logs each call through android.util.Log with the tag "Engine": its name, then its
 * arguments. Key handlers return 0 (not consumed); NativeGetEnv answers from the process
 * environment.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void engine_log(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "Engine");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, i, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

static void log_int(JNIEnv *env, const char *name, jint value)
{
	char line[128];
	snprintf(line, sizeof line, "%s %d", name, (int)value);
	engine_log(env, line);
}

#define PLAYER(name) Java_kr_co_melnevel_onion_Player_##name
#define DRIVERS(name) Java_kr_co_melnevel_onion_drivers_##name

#define NO_ARGS(fn, name) JNIEXPORT void JNICALL fn(JNIEnv *env, jclass cls) { engine_log(env, name); }
#define INT_ARG(fn, name) JNIEXPORT void JNICALL fn(JNIEnv *env, jclass cls, jint v) { log_int(env, name, v); }

NO_ARGS(PLAYER(NativeRT0), "NativeRT0")
NO_ARGS(PLAYER(NativeStart), "NativeStart")
NO_ARGS(PLAYER(NativePause), "NativePause")
NO_ARGS(PLAYER(NativeResume), "NativeResume")
NO_ARGS(PLAYER(NativeStop), "NativeStop")

JNIEXPORT void JNICALL PLAYER(NativeTouchEvent)(JNIEnv *env, jclass cls, jint id, jint type, jint x, jint y)
{
	char line[128];
	snprintf(line, sizeof line, "NativeTouchEvent %d %d %d %d", (int)id, (int)type, (int)x, (int)y);
	engine_log(env, line);
}

JNIEXPORT jint JNICALL PLAYER(NativeKeyDown)(JNIEnv *env, jclass cls, jint key)
{
	log_int(env, "NativeKeyDown", key);
	return 0;
}

JNIEXPORT jint JNICALL PLAYER(NativeKeyUp)(JNIEnv *env, jclass cls, jint key)
{
	log_int(env, "NativeKeyUp", key);
	return 0;
}

JNIEXPORT jstring JNICALL PLAYER(NativeGetEnv)(JNIEnv *env, jclass cls, jstring name)
{
	const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
	const char *value = getenv(cname);
	char line[256];
	snprintf(line, sizeof line, "NativeGetEnv %s", cname);
	(*env)->ReleaseStringUTFChars(env, name, cname);
	engine_log(env, line);
	return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

INT_ARG(DRIVERS(audio_audio_NativeCbEndOfMedia), "NativeCbEndOfMedia")
INT_ARG(DRIVERS(wave_wave_NativeCbEndOfMedia), "NativeCbEndOfMedia")
INT_ARG(DRIVERS(vibrator_NativeCbEndOfMedia), "NativeCbEndOfMedia")

JNIEXPORT void JNICALL DRIVERS(sensor_orientation_NativeCb)(JNIEnv *env, jclass cls, jfloat yaw, jfloat pitch, jfloat roll)
{
	char line[128];
	snprintf(line, sizeof line, "NativeCb %.1f %.1f %.1f", yaw, pitch, roll);
	engine_log(env, line);
}

INT_ARG(DRIVERS(network_netdev_OnTurnedOnCB), "OnTurnedOnCB")
INT_ARG(DRIVERS(network_netdev_OnTurnedOffCB), "OnTurnedOffCB")
INT_ARG(DRIVERS(network_AsyncSocket_ConnectionClosedByPeerCB), "ConnectionClosedByPeerCB")
INT_ARG(DRIVERS(network_AsyncSocket_ReaderCB), "ReaderCB")
INT_ARG(DRIVERS(network_AsyncSocket_WriterCB), "WriterCB")
INT_ARG(DRIVERS(payment_OnPurchasableCB), "OnPurchasableCB")
INT_ARG(DRIVERS(payment_OnCompleteCB), "OnCompleteCB")
NO_ARGS(DRIVERS(payment_OnCancelCB), "OnCancelCB")
