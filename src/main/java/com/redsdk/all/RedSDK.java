package com.redsdk.all;

import android.app.Activity;

/**
 * Holds the game's activity; the game sets it at start-up.
 */
public class RedSDK {
    public static Activity mActivity;
}
