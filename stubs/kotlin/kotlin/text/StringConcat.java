/*
 * Stand-in for kotlin.text.StringConcat, a made-up name for an R8 string-template outline (not a
 * library API): concat(value, suffix) = the value's string form followed by suffix.
 */
package kotlin.text;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(Object value, String suffix) {
        return String.valueOf(value) + suffix;
    }
}
