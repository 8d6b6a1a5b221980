/*
 * Hands out FactionSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Guild { public final KSerializer serializer() { return Faction.Companion.serializer(); } }
