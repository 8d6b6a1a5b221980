/*
 * Hands out GarrisonSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Garrison2 { public final KSerializer serializer() { return Garrison.Companion.serializer(); } }
