/*
 * Returns the single SaveEnvelopeSerializer instance, typed as K1.a_2, on every call to
 * serializer().
 */
package app.ui;

public final class SerializerHolder {

    public final K1.a_2 serializer() {
        return SaveEnvelopeSerializer.INSTANCE;
    }
}
