/*
 * Stand-in for A1.s_2, an R8 outline class (not a library API) used by ProductionRecord.toString:
 *   p(builder, value, suffix) = builder + value + suffix
 */
package A1;

public final class s_2 {
    private s_2() {
    }

    public static String p(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
