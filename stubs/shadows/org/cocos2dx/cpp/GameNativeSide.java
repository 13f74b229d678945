/*
 * Stand-in for the game's C++ side of this library's native methods (the game is not part of this
 * library): each call that reaches it is printed with its arguments and kept in order.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

public final class GameNativeSide {
    public static final List<String> calls = new ArrayList<>();

    static void receive(String call) {
        calls.add(call);
        System.out.println("[game native] " + call);
    }
}
