/*
 * Hands out PendingOrderSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Militia { public final KSerializer serializer() { return PendingOrderSerializer.INSTANCE; } }
