/*
 * Loads the Bugsnag native library and installs its native crash handler, ignoring failures from
 * either step so startup continues.
 */
package com.bugsnag.android;

public class CrashReport {

    public static void InitNativeCrashReport() {
        try {
            System.loadLibrary("Bugsnag");
            InstallCrashReport();
        } catch (Exception | UnsatisfiedLinkError ex) {

        }
    }

    public static void OnNativeCrashed() {
    }

    public static native void InstallCrashReport();
    public static native void UninstallCrashReport();
}
