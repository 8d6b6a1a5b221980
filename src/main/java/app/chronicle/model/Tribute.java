/*
 * Hands out BulletinSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Tribute {
    public final KSerializer serializer() { return BulletinSerializer.INSTANCE; }
}
