/*
 * Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxHelper (the engine is not part of this library):
 * there is no GL thread here, so a task for it runs at once on the caller's thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
