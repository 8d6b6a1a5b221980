/*
 * Stand-in for kotlin.text.g_2, a class of R8 outlines (not a library API): instruction sequences
 * the shrinker pulled out of data-class hashCode/toString methods, string templates and Compose
 * layout code into shared static methods. Each method does what the outlined sequence did:
 *   b/d(value, acc, m)    = (acc + hashCode(value)) * m, for int and long fields
 *   h(value, suffix)      = value followed by suffix
 *   i(value, suffix, sb)  = sb + value + suffix (sb a StringBuilder or a String)
 *   k(first, second)      = a StringBuilder holding first then second
 *   m(hash, composer, hash, setter) = the compound-key-hash update of an inlined Layout:
 *                           remember the hash in the slot table and apply it to the node
 */
package kotlin.text;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import kotlin.jvm.functions.Function2;

public final class g_2 {
    private g_2() {
    }

    public static int b(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int d(long value, int acc, int multiplier) {
        return (acc + Long.hashCode(value)) * multiplier;
    }

    public static String h(int value, String suffix) {
        return value + suffix;
    }

    public static String i(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String i(String value, String suffix, String prefix) {
        return prefix + value + suffix;
    }

    public static StringBuilder k(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /**
     * Calls Composer.updateRememberedValue(hash) and Composer.apply(applied, setter). This class
     * sits in kotlin.*, which a host may load apart from the androidx classes (Robolectric shares
     * kotlin.* with its parent class loader), so it must not link against Composer itself: the two
     * public Composer methods are looked up through the composer's own class loader.
     */
    public static void m(int hash, Object composer, int applied, Function2<?, ?, ?> setter) {
        Method[] methods = COMPOSER_METHODS.get(composer.getClass());
        try {
            methods[0].invoke(composer, Integer.valueOf(hash));
            methods[1].invoke(composer, Integer.valueOf(applied), setter);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final ClassValue<Method[]> COMPOSER_METHODS = new ClassValue<Method[]>() {
        @Override
        protected Method[] computeValue(Class<?> type) {
            try {
                Class<?> composer = Class.forName("androidx.compose.runtime.Composer", false, type.getClassLoader());
                return new Method[] {
                    composer.getMethod("updateRememberedValue", Object.class),
                    composer.getMethod("apply", Object.class, Function2.class),
                };
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    };
}
