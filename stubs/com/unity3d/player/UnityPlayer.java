package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the game engine's player, which is not rebuilt here: it holds only the activity
 * that the engine hands to the plug-ins.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
