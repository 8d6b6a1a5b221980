/*
 * Hands out EntrySerializer.instance as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Census {
    public final KSerializer serializer() { return EntrySerializer.INSTANCE; }
}
