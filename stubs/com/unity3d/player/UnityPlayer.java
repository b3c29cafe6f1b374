package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayer, which a real Unity build supplies: only the member the plug-in
 * uses. Unity's activity sets it before a game's scripts call the plug-in.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
