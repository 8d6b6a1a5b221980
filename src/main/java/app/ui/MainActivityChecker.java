/*
 * Tests whether a value is a MainActivity and returns a boxed Boolean; the single shared instance
 * is created once in the static initializer.
 */
package app.ui;

import cn.bratedex.game.MainActivity;

import kotlin.jvm.functions.Function1;

public final class MainActivityChecker implements Function1 {
    public static final MainActivityChecker instance;

    @Override
    public final Object invoke(Object t) {
        return t instanceof MainActivity;
    }

    static {
        instance = new MainActivityChecker();
    }
}
