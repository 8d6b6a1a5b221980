/*
 * Hands out AiPolicySerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Charter { public final KSerializer serializer() { return AiPolicySerializer.INSTANCE; } }
