/*
 * Hands out AiPlanSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Tariff {
    public final KSerializer serializer() { return AiPlanSerializer.INSTANCE; }
}
