/*
 * Hands out EvidenceSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Reserve { public final KSerializer serializer() { return EvidenceSerializer.INSTANCE; } }
