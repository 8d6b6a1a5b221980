/*
 * Hands out SovereignStateSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Ledger {
    public final KSerializer serializer() {
        return SovereignStateSerializer.INSTANCE;
    }
}
