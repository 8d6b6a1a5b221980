/*
 * Hands out ExhibitSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Embargo { public final KSerializer serializer() { return ExhibitSerializer.INSTANCE; } }
