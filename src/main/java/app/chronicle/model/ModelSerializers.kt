/*
 * Serializers that the model classes refer to by name and that are the plain serializers of
 * existing types: the line lists of an Entry, a town's construction work, and the lists of the
 * sovereign state.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** Ledger lines and event lines of an Entry. */
val DeltaSerializer: KSerializer<String> get() = String.serializer()
val GameEventSerializer: KSerializer<String> get() = String.serializer()

/** Construction work of a town or of the palace. */
val UrbanWorkSerializer: KSerializer<UrbanWork> get() = UrbanWork.serializer()

/** Elements of SovereignState's foreign, missions and successionLog lists. */
val ForeignRelationSerializer: KSerializer<ForeignRelation> get() = ForeignCrown.serializer()
val MissionSerializer: KSerializer<Mission> get() = RoyalMission.serializer()
val ImperialSuccessionSerializer: KSerializer<ImperialSuccession> get() = String.serializer()
