/*
 * Hands out StudyCourseSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Levy {
    public final KSerializer serializer() { return StudyCourse.Companion.serializer(); }
}
