/*
 * Serializer for FamilyMember with four required elements, id, name, role and bornDay, and five
 * optional ones that carry defaults: alive and willing are true, relationship is 68, health is 80
 * and diedDay is null. serialize always writes the required four and writes an optional one only
 * when it differs from its default or the encoder asks for defaults. deserialize seeds locals with
 * the same defaults and overwrites them from the input. It marks each required element it reads as
 * one bit of seen, so missing ones are reported before the object is built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object FamilyMemberSerializer : GeneratedSerializer<FamilyMember> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.FamilyMember") {
        element("id", Int.serializer().descriptor, isOptional = false)
        element("name", String.serializer().descriptor, isOptional = false)
        element("role", String.serializer().descriptor, isOptional = false)
        element("bornDay", Int.serializer().descriptor, isOptional = false)
        element("alive", Boolean.serializer().descriptor, isOptional = true)
        element("willing", Boolean.serializer().descriptor, isOptional = true)
        element("relationship", Int.serializer().descriptor, isOptional = true)
        element("health", Int.serializer().descriptor, isOptional = true)
        // diedDay uses the nullable Int descriptor so a format can carry an explicit null for it.
        element("diedDay", Int.serializer().nullable.descriptor, isOptional = true)
    }

    /**
     * Listed in descriptor order so each entry matches the element at the same index.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer().nullable,
        )

    override fun serialize(encoder: Encoder, value: FamilyMember) = encoder.encodeStructure(descriptor) {
        encodeIntElement(descriptor, 0, value.id)
        encodeStringElement(descriptor, 1, value.name)
        encodeStringElement(descriptor, 2, value.role)
        encodeIntElement(descriptor, 3, value.bornDay)
        // These default checks must agree with the initial values in deserialize. If they differ,
        // an omitted field comes back changed; for example, a health of 80 would be written as
        // absent and read back as something else.
        if (shouldEncodeElementDefault(descriptor, 4) || value.alive != true) {
            encodeBooleanElement(descriptor, 4, value.alive)
        }
        if (shouldEncodeElementDefault(descriptor, 5) || value.willing != true) {
            encodeBooleanElement(descriptor, 5, value.willing)
        }
        if (shouldEncodeElementDefault(descriptor, 6) || value.relationship != 68) {
            encodeIntElement(descriptor, 6, value.relationship)
        }
        if (shouldEncodeElementDefault(descriptor, 7) || value.health != 80) {
            encodeIntElement(descriptor, 7, value.health)
        }
        // Null is the default, so a member without a diedDay is absent from output. The nullable
        // element call can still write an explicit null when defaults are requested.
        if (shouldEncodeElementDefault(descriptor, 8) || value.diedDay != null) {
            encodeNullableSerializableElement(descriptor, 8, Int.serializer(), value.diedDay)
        }
    }

    override fun deserialize(decoder: Decoder): FamilyMember = decoder.decodeStructure(descriptor) {
        var index = decodeElementIndex(descriptor)
        // bits of the required elements that were read
        var seen = 0
        var id = 0
        var name: String? = null
        var role: String? = null
        var bornDay = 0
        var alive = true
        var willing = true
        var relationship = 68
        var health = 80
        var diedDay: Int? = null
        while (index != CompositeDecoder.DECODE_DONE) {
            when (index) {
                0 -> {
                    id = decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    name = decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    role = decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    bornDay = decodeIntElement(descriptor, 3)
                    seen = seen or 8
                }
                4 -> alive = decodeBooleanElement(descriptor, 4)
                5 -> willing = decodeBooleanElement(descriptor, 5)
                6 -> relationship = decodeIntElement(descriptor, 6)
                7 -> health = decodeIntElement(descriptor, 7)
                // A null in the input is accepted and leaves diedDay null.
                8 -> diedDay = decodeNullableSerializableElement(descriptor, 8, Int.serializer(), diedDay)
                else -> throw UnknownFieldException(index)
            }
            index = decodeElementIndex(descriptor)
        }
        // Mask 15 covers bits 1, 2, 4 and 8 for id, name, role and bornDay. Input lacking role
        // gives seen 11, and 11 and 15 is 11, so the exception lists role.
        if ((seen and 15) != 15) {
            throwMissingFieldException(seen, 15, descriptor)
        }
        // name and role cannot be null here because their bits 2 and 4 passed the check above.
        FamilyMember(
            id = id,
            name = name!!,
            role = role!!,
            bornDay = bornDay,
            alive = alive,
            willing = willing,
            relationship = relationship,
            health = health,
            diedDay = diedDay,
        )
    }
}
