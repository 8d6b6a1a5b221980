/*
 * Hands out JourneySerializer.instance as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Budget {
    public final KSerializer serializer() { return Journey.Companion.serializer(); }
}
