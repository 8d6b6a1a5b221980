/*
 * Hands out ArmyUnitSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Province {
    public final KSerializer serializer() {
        return ArmyUnitSerializer.INSTANCE;
    }
}
