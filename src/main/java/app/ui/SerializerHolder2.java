/*
 * Returns the shared SerializerHolder2Serializer instance from serializer().
 */
package app.ui;

public final class SerializerHolder2 {
    public final kotlinx.serialization.KSerializer serializer() {
        return SerializerHolder2Serializer.INSTANCE;
    }
}
