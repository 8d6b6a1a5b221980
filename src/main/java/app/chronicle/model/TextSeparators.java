/*
 * Keeps one static set of separator strings, built from a one-element array holding a single
 * space.
 */
package app.chronicle.model;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class TextSeparators {
    public static final Set<String> separators = kotlin.collections.SetsKt.setOf(" ");
}
