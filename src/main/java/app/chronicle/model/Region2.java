/*
 * Hands out PayrollStateSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Region2 { public final KSerializer serializer() { return PayrollState.Companion.serializer(); } }
