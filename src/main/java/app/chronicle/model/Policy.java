/*
 * Hands out TerrainProfileSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Policy { public final KSerializer serializer() { return TerrainProfileSerializer.INSTANCE; } }
