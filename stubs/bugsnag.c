/*
 * Stand-in for libBugsnag, the native part of the crash-reporting service that CrashReport loads:
 * it only gives the two entry points, so the Java side can load and call them. It installs no
 * signal handlers, since the JVM uses them itself.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_bugsnag_android_CrashReport_InstallCrashReport(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_bugsnag_android_CrashReport_UninstallCrashReport(JNIEnv *env, jclass cls) {
}
