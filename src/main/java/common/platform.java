package common;

/**
 * The game's platform class; its native side lives in the game's C++.
 */
public class platform {
    public static native void nativeRemoteConfigFetchComplete();
}
