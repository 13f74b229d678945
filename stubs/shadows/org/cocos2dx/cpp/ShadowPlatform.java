/*
 * Stand-in for the game's C++ side of common.platform's native method: a Robolectric shadow that
 * hands the call to GameNativeSide.
 */
package org.cocos2dx.cpp;

import common.platform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(platform.class)
public class ShadowPlatform {

    @Implementation
    protected static void nativeRemoteConfigFetchComplete() {
        GameNativeSide.receive("nativeRemoteConfigFetchComplete()");
    }
}
