/* Stand-in for the native library "engine": licence activation always refuses, and it has no secret. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_mirelin_sdk_MireLinConfig_activate(JNIEnv *env, jclass cls, jstring sdkVersion, jstring autoReport, jstring keyCode, jstring packageName) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_mirelin_sdk_MireLinConfig_getSdkSecret(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
