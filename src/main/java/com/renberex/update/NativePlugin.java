/*
 * Static helpers that a Unity player calls to read device facts, open links, start an APK install
 * and read bundled assets. The device facts are OS release, device name, screen size, SIM
 * subscriber id, network kind and battery level. Every helper reaches the Android context through
 * UnityPlayer.currentActivity, so that activity must exist before any call. It must also exist
 * before the class first loads, because the static battery receiver registers itself during class
 * initialisation. Most failures become a fallback value such as "0*0", "UNKNOWN", false or null
 * rather than an exception, but OpenBrowser and InstallApp catch nothing.
 */
package com.renberex.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.unity3d.player.UnityPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

public class NativePlugin {

    /**
     * The single shared receiver whose cached percentage the static GetBatteryLevel reports;
     * building it here is what registers it for battery broadcasts.
     */
    public static BatteryReceiver s_BatteryReceiver = new BatteryReceiver();

    public static class BatteryReceiver extends
            BroadcastReceiver {
        /**
         * Starts at 100 and keeps that value until the first battery broadcast is handled, so a
         * very early read reports a full battery.
         */
        private int mBatteryLevel = 100;

        public BatteryReceiver() {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the
            // current battery state, not only later changes.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            UnityPlayer.currentActivity
                    .registerReceiver(this, intentFilter);
        }

        public int GetBatteryLevel() {
            return mBatteryLevel;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage that truncates: level 37 with scale 50 gives 3700 / 50 = 74,
                // and level 1 with scale 3 gives 33. A missing scale defaults to 100.
                mBatteryLevel = (level * 100) / scale;
            }
        }
    }

    /**
     * GetDeviceNetWorkType returns these ordinals (Net_Unknown 0 through Net_4G 4), so reordering
     * the constants changes the numbers callers receive.
     */
    public enum NetWorkType {
        Net_Unknown,
        Net_Wifi,
        Net_2G,
        Net_3G,
        Net_4G
    }

    public static String GetDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String GetDeviceMode() {
        // Gives "manufacturer~device~model"; a null part shows as "null".
        return Build.MANUFACTURER + "~" + Build.DEVICE + "~" + Build.MODEL;
    }

    public static String GetDeviceDPI() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
        int screen_w = 0;
        int screen_h = 0;
        try {
            display.getMetrics(dm);
            screen_w = dm.widthPixels;
            screen_h = dm.heightPixels;
        } catch (Exception ex) {

        }
        // Returns pixel dimensions, not density, with height first: a 1080 by 1920 portrait screen
        // gives "1920*1080". If getMetrics throws, the result is "0*0".
        return screen_h + "*" + screen_w;
    }

    public static String GetDeviceSIM() {
        // "UNKNOWN" is returned whenever the SIM is not ready, the id is empty or the lookup
        // throws.
        String DeviceSIM = "UNKNOWN";
        // getSubscriberId needs phone-state permission; a SecurityException lands in the catch
        // below and yields "UNKNOWN".
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                DeviceSIM = tm.getSubscriberId();
                if (TextUtils.isEmpty(DeviceSIM)) {
                    DeviceSIM = "UNKNOWN";
                }
            }
        } catch (Exception ex) {
            DeviceSIM = "UNKNOWN";
        }
        return DeviceSIM;
    }

    // Returns the NetWorkType ordinal; an active Wi-Fi connection takes precedence over the mobile type.
    public static int GetDeviceNetWorkType() {
        NetWorkType r = NetWorkType.Net_Wifi;
        ConnectivityManager co = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing active network also falls through to the telephony lookup rather than
        // returning unknown outright.
        if (co.getActiveNetworkInfo() == null
                || co.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI) {
            TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Stays NETWORK_TYPE_UNKNOWN if getNetworkType throws, and the switch sends that value
            // to the default branch as Net_Unknown.
            int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            try {
                networkType = tm.getNetworkType();
            } catch (Exception ex) {

            }
            // Empty cases fall through to the next assignment. EDGE therefore joins CDMA as 2G,
            // UMTS, HSDPA and HSPA join EVDO_0 as 3G, and 1xRTT joins IDEN as 2G. For example, LTE
            // returns ordinal 4.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    r = NetWorkType.Net_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:

                case TelephonyManager.NETWORK_TYPE_CDMA:
                    r = NetWorkType.Net_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:

                case TelephonyManager.NETWORK_TYPE_HSDPA:

                case TelephonyManager.NETWORK_TYPE_HSPA:

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    r = NetWorkType.Net_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:

                case TelephonyManager.NETWORK_TYPE_HSPAP:

                case TelephonyManager.NETWORK_TYPE_EVDO_A:

                case TelephonyManager.NETWORK_TYPE_EVDO_B:

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    r = NetWorkType.Net_3G;
                    break;

                case TelephonyManager.NETWORK_TYPE_1xRTT:

                case TelephonyManager.NETWORK_TYPE_IDEN:
                    r = NetWorkType.Net_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    r = NetWorkType.Net_4G;
                    break;
                // Any type not listed above, including NETWORK_TYPE_UNKNOWN, becomes Net_Unknown,
                // ordinal 0.
                default:
                    r = NetWorkType.Net_Unknown;
                    break;
            }
        }
        return r.ordinal();
    }

    /**
     * The system picks a handler for the URI. If none exists, startActivity throws
     * ActivityNotFoundException, and nothing here catches it.
     */
    public static void OpenBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void InstallApp(String apkPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type routes this file URI to the system package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static boolean IsAssetFileExists(String fileOrDirName) {
        AssetManager am = UnityPlayer.currentActivity.getAssets();
        boolean isExist = false;
        try {
            // Opening and at once closing a stream is the whole existence test; any name that
            // cannot be opened as a file yields false.
            am.open(fileOrDirName).close();
            isExist = true;
        } catch (Exception ex) {
        }
        return isExist;
    }

    public static byte[] ReadAssetFile(String path) {
        AssetManager am = UnityPlayer.currentActivity.getAssets();
        InputStream stream=null;
        byte[] buffer=null;
        try {
            stream=am.open(path);
            // The buffer is sized from available() and read in full.
            buffer=new byte[stream.available()];
            // readFully throws EOFException if fewer bytes arrive than were allocated, and the
            // catch turns that into a null result.
            new DataInputStream(stream).readFully(buffer);
            stream.close();

        } catch (Exception ex) {
            // Null stands for any failure, a missing asset included, so callers cannot tell the
            // causes apart.
            buffer=null;
        }
        return buffer;
    }

    public static int GetBatteryLevel() {
        // Returns the receiver's cached percentage instead of querying the battery at call time.
        return s_BatteryReceiver.GetBatteryLevel();
    }
}
