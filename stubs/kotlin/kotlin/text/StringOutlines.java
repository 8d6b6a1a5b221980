/*
 * Stand-in for kotlin.text.StringOutlines, a made-up name for two of the R8 outlines in
 * kotlin.text.g_2 (not a library API); each method is the g_2 outline it names:
 *   updateCompoundKeyHash = g_2.m     appendSuffix = g_2.i
 */
package kotlin.text;

import kotlin.jvm.functions.Function2;

public final class StringOutlines {
    private StringOutlines() {
    }

    public static void updateCompoundKeyHash(int hash, Object composer, int applied, Function2<?, ?, ?> setter) {
        g_2.m(hash, composer, applied, setter);
    }

    public static String appendSuffix(long value, String suffix, StringBuilder builder) {
        return g_2.i(value, suffix, builder);
    }
}
