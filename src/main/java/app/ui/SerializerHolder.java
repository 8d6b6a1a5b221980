/*
 * Returns the single SaveEnvelopeSerializer instance, typed as K1.a_2, on every call to
 * serializer().
 */
package app.ui;

public final class SerializerHolder {

    public final kotlinx.serialization.KSerializer serializer() {
        return SaveEnvelopeSerializer.INSTANCE;
    }
}
