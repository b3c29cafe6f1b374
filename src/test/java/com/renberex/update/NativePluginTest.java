/*
 * Calls the static NativePlugin methods that a game's scripts call, on a Robolectric activity, and
 * checks what each returns or which intent it starts. Each device fact is set first through a
 * shadow: Build values, telephony and connectivity state, a battery broadcast, or the test assets.
 * startUnity has to run before every test because the plug-in reaches the device only through
 * UnityPlayer.currentActivity. NativePlugin's state is static and outlives each test, so tests
 * that depend on it, like the battery test, replace it themselves.
 */
package com.renberex.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NativePluginTest {

    private Activity activity;

    @Before
    public void startUnity() {
        // Unity's activity sets this before a game's scripts first touch the plug-in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void batteryLevelIsThePercentageOfTheLastBroadcast() {
        // The static receiver registered with the activity of whichever test loaded the class first.
        NativePlugin.s_BatteryReceiver = new NativePlugin.BatteryReceiver();
        // A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50));
        // The broadcast is only delivered once the main looper runs, so the level would still be
        // stale without this.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(90, NativePlugin.GetBatteryLevel());
    }

    @Test
    public void osVersionAndModeComeFromBuild() {
        ShadowBuild.setVersionRelease("14.1");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setDevice("dev");
        ShadowBuild.setModel("M1");
        assertEquals("14.1", NativePlugin.GetDeviceOSVersion());
        // Manufacturer, device and model are joined with "~" in that order.
        assertEquals("Maker~dev~M1", NativePlugin.GetDeviceMode());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dpiGivesHeightThenWidth() {
        // At xxhdpi one dp is 3 px, so 640 dp gives a height of 1920 and 360 dp a width of 1080.
        // Height comes first in the string.
        assertEquals("1920*1080", NativePlugin.GetDeviceDPI());
    }

    @Test
    public void simIdIsReadOnlyFromAReadySim() {
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        // The subscriber ID is returned only when the SIM is ready and the ID is not empty.
        // Otherwise the result is "UNKNOWN".
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSubscriberId("460001234567890");
        assertEquals("460001234567890", NativePlugin.GetDeviceSIM());
        tm.setSubscriberId("");
        assertEquals("UNKNOWN", NativePlugin.GetDeviceSIM());
        tm.setSubscriberId("460001234567890");
        // An ID that is still set is hidden once the SIM is absent.
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("UNKNOWN", NativePlugin.GetDeviceSIM());
    }

    @Test
    public void activeWifiWinsOverTheMobileType() {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE);
        // The mobile type is also set to LTE here, but an active Wi-Fi network returns the
        // Net_Wifi ordinal instead of a generation.
        assertEquals(NativePlugin.NetWorkType.Net_Wifi.ordinal(), NativePlugin.GetDeviceNetWorkType());
    }

    @Test
    public void mobileNetworkTypeMapsToItsGeneration() {
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(4, NativePlugin.GetDeviceNetWorkType());
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP);
        assertEquals(3, NativePlugin.GetDeviceNetWorkType());
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, NativePlugin.GetDeviceNetWorkType());
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        // NR gives 0, not a generation number, in this mapping.
        assertEquals(0, NativePlugin.GetDeviceNetWorkType());
    }

    private void setActiveNetwork(int type, int mobileType) {
        // Sets both the connected active network and the telephony network type, because the
        // plug-in reads the type of the active network first and the mobile type only for mobile
        // networks.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkType(mobileType);
    }

    @Test
    public void openBrowserStartsAView() {
        NativePlugin.OpenBrowser("https://example.com/news");
        // This pops the intent the shadow recorded; it is null if the plug-in started nothing,
        // which fails the next line.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    @Test
    public void installAppHandsTheFileToTheInstaller() {
        NativePlugin.InstallApp("/sdcard/update.apk");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The plain path must come out as a file Uri, with the package-archive MIME type set
        // alongside it.
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    @Test
    public void assetsAreFoundAndRead() {
        assertTrue(NativePlugin.IsAssetFileExists("hello.txt"));
        assertFalse(NativePlugin.IsAssetFileExists("missing.txt"));
        // hello.txt must be in the test assets with exactly this content, trailing newline
        // included.
        assertArrayEquals("Hello from the game's assets.\n".getBytes(StandardCharsets.UTF_8),
                NativePlugin.ReadAssetFile("hello.txt"));
        // A missing asset gives null rather than an exception.
        assertNull(NativePlugin.ReadAssetFile("missing.txt"));
    }
}
