/*
 * Returns the shared SerializerHolder2Serializer instance from serializer().
 */
package app.ui;

public final class SerializerHolder2 {
    public final K1.a_2 serializer() {
        return SerializerHolder2Serializer.INSTANCE;
    }
}
