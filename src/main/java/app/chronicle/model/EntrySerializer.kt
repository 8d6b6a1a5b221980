/*
 * Converts Entry values to and from any kotlinx.serialization format by using the library's
 * GeneratedSerializer contract by hand. The descriptor fixes nine named elements by index, and
 * serialize, deserialize and childSerializers all depend on those same indices. Writing emits the
 * elements in index order, and it skips "commands" when it can. Reading accepts the elements in
 * any order and tracks which ones it saw in a bit mask. It then gives that mask to the Entry
 * constructor together with the values it collected. The list-typed elements get their serializers
 * from the lazily built table in Entry.childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object EntrySerializer : GeneratedSerializer<Entry> {
        /**
         * Element names and their index positions form the wire schema. Index 8 ("commands") is
         * the only element marked optional, so it is the only one a format may treat as omissible.
         * Reordering or inserting elements here requires the same change in serialize, deserialize
         * and childSerializers.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("cn.bratedex.core.Entry", this, 9).apply {
                addElement("revision",
                    false)
                addElement("turn",
                    false)
                addElement("day",
                    false)
                addElement("action",
                    false)
                addElement("narrative",
                    false)
                addElement("ledger",
                    false)
                addElement("events",
                    false)
                addElement("seed",
                    false)
                addElement("commands",
                    true)
            }

        @Suppress("UNCHECKED_CAST")
        override fun serialize(encoder: Encoder,
            value: Entry) {
            // Every element write goes through this composite encoder, and endStructure must close
            // it after the last element.
            val structure = encoder.beginStructure(descriptor)
            structure.encodeLongElement(descriptor,
                0, value.revision)
            structure.encodeIntElement(descriptor,
                1, value.turn)
            structure.encodeIntElement(descriptor,
                2, value.day)
            structure.encodeStringElement(descriptor,
                3, value.action)
            structure.encodeStringElement(descriptor,
                4, value.narrative)
            // The table stores Lazy<KSerializer<*>> entries, so the value is cast to the concrete
            // list type. The !! relies on index 5 holding a non-null entry.
            structure.encodeSerializableElement(descriptor,
                5, Entry.childSerializers[5]!!.value as KSerializer<List<app.chronicle.core.model.LedgerEntry>>,
                value.ledger)
            structure.encodeSerializableElement(descriptor,
                6, Entry.childSerializers[6]!!.value as KSerializer<List<WorldEvent>>,
                value.events)
            structure.encodeLongElement(descriptor,
                7, value.seed)
            // "commands" is written only when requested or when it differs from its empty default
            if (structure.shouldEncodeElementDefault(descriptor,
                    8) || value.commands != kotlin.collections.emptyList<Command>()) {
                // For example, with a JSON format that does not encode defaults, an Entry whose
                // commands list is empty produces no "commands" key. When that JSON is read back,
                // deserialize keeps its placeholder listOf().
                structure.encodeSerializableElement(descriptor,
                    8, Entry.childSerializers[8]!!.value as KSerializer<List<Command>>, value.commands)
            }
            structure.endStructure(descriptor)
        }

        /**
         * The entries are positional and must line up with descriptor indices 0–8. The three list
         * entries reuse the same lazy instances that serialize and deserialize use.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer,
                IntSerializer, IntSerializer, StringSerializer, StringSerializer,
                Entry.childSerializers[5]!!.value, Entry.childSerializers[6]!!.value, LongSerializer,
                Entry.childSerializers[8]!!.value)

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): Entry {
            var revision: Long
            var turn = 0
            var day = 0
            var action: String
            var narrative: String
            var ledger: List<app.chronicle.core.model.LedgerEntry>
            var events: List<WorldEvent>
            var seed = 0L
            var commands: List<Command>
            // Each decoded element sets bit (1 shl index) in this mask. For example, reading only
            // revision, turn and seed gives 1 or 2 or 128 = 131.
            var isNew = 0
            // Keeps the read loop running until decodeElementIndex returns -1 (the decoder's done
            // signal), which sets it to 0.
            var dynamics = 1
            // These placeholders stay in place for any element the input never mentions, and the
            // mask bit for that element stays clear.
            revision = 0L
            action = ""
            narrative = ""
            ledger = listOf()
            events = listOf()
            commands = listOf()
            val structure = decoder.beginStructure(descriptor)
            while (dynamics != 0) {
                // Indices come in whatever order the input has them. A repeated index overwrites
                // the earlier value. Any index outside 0–8 throws UnknownFieldException.
                when (val index = structure.decodeElementIndex(descriptor)) {
                    -1 -> dynamics = 0
                    0 -> {
                        revision = structure.decodeLongElement(descriptor,
                            0)
                        isNew = isNew or 1
                    }
                    1 -> {
                        turn = structure.decodeIntElement(descriptor,
                            1)
                        isNew = isNew or 2
                    }
                    2 -> {
                        day = structure.decodeIntElement(descriptor,
                            2)
                        isNew = isNew or 4
                    }
                    3 -> {
                        action = structure.decodeStringElement(descriptor,
                            3)
                        isNew = isNew or 8
                    }
                    4 -> {
                        narrative = structure.decodeStringElement(descriptor,
                            4)
                        isNew = isNew or 16
                    }
                    5 -> {
                        // The list read so far is passed as the previous value to
                        // decodeSerializableElement.
                        ledger = structure.decodeSerializableElement(descriptor,
                            5, Entry.childSerializers[5]!!.value as KSerializer<List<app.chronicle.core.model.LedgerEntry>>, ledger)
                        isNew = isNew or 32
                    }
                    6 -> {
                        events = structure.decodeSerializableElement(descriptor,
                            6, Entry.childSerializers[6]!!.value as KSerializer<List<WorldEvent>>, events)
                        isNew = isNew or 64
                    }
                    7 -> {
                        seed = structure.decodeLongElement(descriptor,
                            7)
                        isNew = isNew or 128
                    }
                    8 -> {
                        commands = structure.decodeSerializableElement(descriptor,
                            8, Entry.childSerializers[8]!!.value as KSerializer<List<Command>>, commands)
                        isNew = isNew or 256
                    }
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
            // Closes the structure only after the loop has seen the done signal, so the decoder
            // can check that the input was fully consumed.
            structure.endStructure(descriptor)
            // The mask comes first so the Entry constructor receives, for each field, both the
            // collected value and whether it was actually read.
            return Entry(isNew, revision, turn, day, action, narrative, ledger,
                events, seed, commands)
        }
    }
