package app.chronicle.model;

/**
 * serializer() returns MapScenarioSerializer.instance as a K1.a_2; the class holds no state.
 */
public final class QueueSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return MapScenario.Companion.serializer();
   }
}
