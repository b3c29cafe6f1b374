/*
 * Checks that the native crash reporter's init and uninstall calls both run in this process, and
 * that init alone lets a second JVM exit cleanly when it has no native library path. The second
 * test starts that JVM on this class's main method, so main is the child's only entry point. Its
 * merged output becomes the assertion message.
 */
package com.bugsnag.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void nativeReporterLoadsInstallsAndUninstalls() {
        // Without the library, UninstallCrashReport throws UnsatisfiedLinkError and fails this.
        CrashReport.InitNativeCrashReport();
        CrashReport.UninstallCrashReport();
    }

    /**
     * Entry point for the child JVM in initSurvivesAMissingLibrary; the child's exit code 0 is the
     * only thing that test checks.
     */
    public static void main(String[] args) {
        CrashReport.InitNativeCrashReport();
    }

    @Test
    public void initSurvivesAMissingLibrary() throws Exception {
        // A JVM without -Djava.library.path finds no libBugsnag.
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CrashReportTest.class.getName())
                .redirectErrorStream(true).start();
        assertEquals(new String(game.getInputStream().readAllBytes()), 0, game.waitFor());
    }
}
