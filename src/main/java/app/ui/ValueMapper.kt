/*
 * Maps an untyped value to a result chosen by an integer kind. The branches format bytes as hex,
 * unwrap contexts, build serial descriptors, describe records and armies, return adjusted Realm
 * copies, or test a World and return a Boolean. Every branch casts its input, so a value of the
 * wrong type for its kind throws ClassCastException.
 */
package app.ui

import android.content.Context
import android.content.ContextWrapper
import app.chronicle.model.ArmyUnit
import game.Realm
import game.Record
import app.chronicle.model.World
import game.describeRecord
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement

/** Small transforms and predicates, selected by [kind]. */
class ValueMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        // Gives two lowercase hex digits; for example 10 gives "0a" and -1 gives "ff", because the
        // formatter treats a negative byte as unsigned.
        0 -> "%02x".format(value as Byte)
        1 -> "%02x".format(value as Byte)
        // Returns the wrapped base context only for a ContextWrapper; any other context gives
        // null.
        2 -> {
            val context = value as Context
            (context as? ContextWrapper)?.baseContext
        }
        3 -> {
            value as ClassSerialDescriptorBuilder
            Unit
        }
        // Registers five elements in a fixed order, and that order sets their element indices.
        4 -> {
            val builder = value as ClassSerialDescriptorBuilder
            builder.element("JsonPrimitive", P1.p_2(ValueSupplier(16)))
            builder.element("JsonNull", P1.p_2(ValueSupplier(17)))
            builder.element("JsonLiteral", P1.p_2(ValueSupplier(18)))
            builder.element("JsonObject", P1.p_2(ValueSupplier(19)))
            builder.element("JsonArray", P1.p_2(ValueSupplier(20)))
            Unit
        }
        // Builds the key, then a colon, then the element's string form.
        5 -> {
            val entry = value as Map.Entry<*, *>
            val key = entry.key as String
            val element = entry.value as JsonElement
            val builder = StringBuilder()
            Q1.D_2.a(builder, key)
            builder.append(':').append(element).toString()
        }
        6 -> kotlin.time.f(value as Char)
        7 -> kotlin.time.e(value as Char)
        8 -> kotlin.time.a(value as Char)
        9 -> kotlin.time.d(value as Char)
        10 -> kotlin.time.c(value as Char)
        11 -> kotlin.time.b(value as Char)
        12 -> describeRecord(value as Record)
        13 -> {
            val army = value as ArmyUnit
            "${army.name}训练${army.training}、士气${army.morale}、补给${army.supply}（依将领在岗、忠诚及驻地腐败）"
        }
        14 -> "%02x".format(value as Byte)
        15 -> {
            // For example, with realm military 50, a nation with relation below 30 qualifies at
            // military 61 but not at 60.
            val world = value as World
            world.scenario == "烽火边疆" &&
                world.nations.any { it.relation < 30 && it.military > world.realm.military + 10 }
        }
        // The Realm branches return modified copies and leave the input unchanged.
        16 -> {
            val realm = value as Realm
            realm.copy(reform = realm.reform + 2)
        }
        17 -> {
            val realm = value as Realm
            // Treasury is floored at zero, so 10 becomes 0, while military can go below zero.
            realm.copy(treasury = (realm.treasury - 25).coerceAtLeast(0L), military = realm.military - 2)
        }
        18 -> {
            val realm = (value as World).realm
            realm.corruption > 55 && realm.legitimacy < 65
        }
        19 -> {
            val realm = value as Realm
            realm.copy(stability = realm.stability - 3)
        }
        20 -> {
            val realm = (value as World).realm
            // For example, discipline 40 with corruption 61 is true, and corruption 60 is false.
            realm.corruption > realm.discipline + 20
        }
        21 -> {
            val realm = value as Realm
            realm.copy(corruption = realm.corruption - 2)
        }
        22 -> {
            val realm = (value as World).realm
            realm.unrest > 35 && realm.corruption > 30
        }
        23 -> {
            val realm = value as Realm
            realm.copy(corruption = realm.corruption + 2)
        }
        24 -> {
            val realm = (value as World).realm
            realm.reform > 50 && realm.corruption < 50
        }
        25 -> {
            val realm = value as Realm
            realm.copy(corruption = realm.corruption + 1)
        }
        26 -> (value as World).realm.grain > 600L
        27 -> {
            val realm = (value as World).realm
            // For example, with 3 cities the population must exceed 300000.
            realm.population > realm.cities * 100000L
        }
        28 -> {
            val realm = value as Realm
            realm.copy(stability = realm.stability - 2)
        }
        else -> {
            // Every kind outside 0 to 28, negatives included, lands here. factions needs at least
            // two entries whenever the official check passes.
            val world = value as World
            // Only checked once official 9 is appointed.
            world.officials.any { it.id == 9 && it.appointed } &&
                world.factions[1].support < 45 && world.realm.authority > 40
        }
    }
}
