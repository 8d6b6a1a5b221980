/*
 * Hands out HarborSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Harbor { public final KSerializer serializer() { return HarborSerializer.INSTANCE; } }
