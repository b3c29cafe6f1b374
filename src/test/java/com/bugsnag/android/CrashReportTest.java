package com.bugsnag.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void nativeReporterLoadsInstallsAndUninstalls() {
        // An UnsatisfiedLinkError, for a missing library or entry point, is not caught and fails this.
        CrashReport.InitNativeCrashReport();
        CrashReport.UninstallCrashReport();
    }
}
