/*
 * Adapter (stubs/) for kotlin.text.g_2, an outline class R8 synthesised when it shrank the app: the
 * decompiled data classes (Nation, ProductionRecord, FiscalForecast) call it from their hashCode and
 * toString. b and d fold an Int or a Long into a running hash the way a Kotlin data class does,
 * (acc + hash(value)) * multiplier; i appends a Long and a closing text and returns the whole text.
 */
package kotlin.text;

public final class g_2 {
    private g_2() {
    }

    public static int b(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int d(long value, int acc, int multiplier) {
        return (acc + Long.hashCode(value)) * multiplier;
    }

    public static String i(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
