/*
 * Hands out MapGeographySerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Colony { public final KSerializer serializer() { return MapGeographySerializer.INSTANCE; } }
