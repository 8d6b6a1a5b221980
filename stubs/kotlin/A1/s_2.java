/*
 * Adapter (stubs/) for A1.s_2, an outline class R8 synthesised when it shrank the app:
 * ProductionRecord.toString calls p to append its last Int field and the closing text.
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
