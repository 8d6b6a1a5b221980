/*
 * Hands out LocalDefenseSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Quota { public final KSerializer serializer() { return LocalDefense.Companion.serializer(); } }
