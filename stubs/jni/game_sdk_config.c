/*
 * Stand-in for the game's native library (libcocos2djs.so), which is not in this tree.
 * Each GameSdkConfig native answers the environment variable of its own name, read when called:
 * unset gives null, or 0 for EnvironmentType.
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

#define CONFIG_STRING(name) \
    JNIEXPORT jstring JNICALL Java_org_cocos2dx_javascript_GameSdkConfig_##name(JNIEnv *env, jclass cls) { \
        return env_string(env, #name); \
    }

CONFIG_STRING(PaypalKey)
CONFIG_STRING(GooglePayPublicKey)
CONFIG_STRING(SocketEnpoint)
CONFIG_STRING(HttpEnpoint)

JNIEXPORT jint JNICALL Java_org_cocos2dx_javascript_GameSdkConfig_EnvironmentType(JNIEnv *env, jclass cls) {
    const char *value = getenv("EnvironmentType");
    return value == NULL ? 0 : atoi(value);
}
