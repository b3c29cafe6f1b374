/*
 * Acts as the Unity host in a Robolectric test, so the plug-in finds a working activity. It sets
 * currentActivity and initialises the crash reporter before any call is made. It then looks up
 * each requested method by reflection, on NativePlugin's static methods, in the order given.
 */
package com.renberex.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bugsnag.android.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The start: plays Unity's part, then calls the NativePlugin methods named in -Dcall by name, as a
 * game's C# scripts do, each as Name or Name,argument, and prints what each gives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        CrashReport.InitNativeCrashReport();
        // Calls are separated by whitespace. An unset or blank property yields one empty string,
        // which the next check skips.
        for (String call : System.getProperty("call", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            // A limit of 2 keeps any further commas inside the argument.
            String[] parts = call.split(",", 2);
            Object result;
            if (parts.length == 1) {
                result = NativePlugin.class.getMethod(parts[0]).invoke(null);
            } else {
                Method method = NativePlugin.class.getMethod(parts[0], String.class);
                result = method.invoke(null, parts[1]);
                // A void method returns null here, so the intent it started, with its action, data
                // and type, is printed instead.
                if (method.getReturnType() == void.class) {
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    result = started.getAction() + " " + started.getData() + " " + started.getType();
                }
            }
            // Byte results such as asset contents are decoded with the platform charset so they
            // print as text.
            if (result instanceof byte[]) {
                result = new String((byte[]) result);
            }
            System.out.println(call + " -> " + result);
        }
    }
}
