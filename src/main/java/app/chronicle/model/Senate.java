/*
 * Hands out TownSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Senate { public final KSerializer serializer() { return TownSerializer.INSTANCE; } }
