/*
 * Hands out NeighborSerializer.instance as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Treaty {
    public final KSerializer serializer() { return Neighbor.Companion.serializer(); }
}
