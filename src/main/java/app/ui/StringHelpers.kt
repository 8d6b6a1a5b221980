/*
 * Small stateless helpers for string concatenation and building, hash mixing, unsigned arithmetic,
 * calling a callback on one element of an unsigned array, seeding a map entry with a fresh list,
 * null-checked iteration and reflective property references. The StringBuilder variants change and
 * return the builder the caller passes in, while the others allocate their own.
 */
// KotlinNothingValueException is the standard library's own (internal, @PublishedApi) exception.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.ui

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

object StringHelpers {
    fun concatStrings(left: String, right: String): String = left + right

    /**
     * Ids other than 1, 2 and 3 give the literal four-letter text "null", not a null reference.
     */
    fun overflowName(id: Int): String = when (id) {
        1 -> "SUSPEND"
        2 -> "DROP_OLDEST"
        3 -> "DROP_LATEST"
        else -> "null"
    }

    /**
     * Adds the hash to initial before multiplying, so initial 1 and multiplier 31 give (1 + hash)
     * * 31, wrapping on Int overflow.
     */
    fun hashStringMix(value: String, initial: Int, multiplier: Int): Int {
        return (initial + value.hashCode()) * multiplier
    }

    fun hashListMix(value: List<*>, initial: Int, multiplier: Int): Int {
        return (initial + value.hashCode()) * multiplier
    }

    /**
     * toUInt keeps the bit pattern, so a negative delta works as subtraction: 5u with delta -1
     * adds 4294967295u and wraps to 4u.
     */
    fun addUInt(value: UInt, delta: Int): UInt = value + delta.toUInt()

    fun addRangeEnd(value: IntRange, delta: Int): Int = value.last + delta

    fun multiplyULong(left: ULong, right: ULong): ULong = left * right

    /**
     * Indexing happens before the block runs, so an out-of-range index throws and the block is
     * never called.
     */
    fun invokeUByteAt(array: UByteArray, index: Int, block: (UByte) -> Any?): Any? = block(array[index])

    fun invokeUIntAt(array: UIntArray, index: Int, block: (UInt) -> Any?): Any? = block(array[index])

    fun invokeULongAt(array: ULongArray, index: Int, block: (ULong) -> Any?): Any? = block(array[index])

    fun invokeUShortAt(array: UShortArray, index: Int, block: (UShort) -> Any?): Any? = block(array[index])

    fun buildStringWithInt(value: Int, prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    /**
     * Appends happen in the order first, second, third, fourth, which is not the parameter order:
     * ("a", 1, 2, "b") gives "a1b2".
     */
    fun buildStringWithInts(first: String, second: Int, fourth: Int, third: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).toString()
    }

    fun concatPlain(left: String, right: String): String = left + right

    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String {
        return StringBuilder(first).append(second).append(third).toString()
    }

    /**
     * Returns the whole contents of the builder, including text it held before this call, and
     * leaves the builder extended.
     */
    fun appendIntChar(builder: StringBuilder, value: Int, suffix: Char): String {
        return builder.append(value).append(suffix).toString()
    }

    fun appendIntString(builder: StringBuilder, value: Int, suffix: String): String {
        return builder.append(value).append(suffix).toString()
    }

    fun appendStringChar(builder: StringBuilder, value: String, suffix: Char): String {
        return builder.append(value).append(suffix).toString()
    }

    @JvmStatic
    fun appendStrings(builder: StringBuilder, first: String, second: String): String {
        return builder.append(first).append(second).toString()
    }

    fun newBuilderWithInt(value: Int, prefix: String, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(value).append(suffix)
    }

    fun newBuilderWithLong(prefix: String, value: Long, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(value).append(suffix)
    }

    /**
     * Any value already stored under key is replaced; the returned list is the same instance held
     * in the map, so adding to it fills the entry.
     */
    fun putNewListInMap(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map[key] = list
        return list
    }

    fun putNewListInGenericMap(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map[key] = list
        return list
    }

    /**
     * The iterable is checked before the action, and a null in either throws with the matching
     * name. The action is only null-checked here, and the returned iterator is left to the caller.
     */
    fun iterateChecked(
        iterable: Iterable<*>?,
        iterableName: String,
        action: ((Any?) -> Unit)?,
        actionName: String,
    ): Iterator<*> {
        Intrinsics.checkNotNullParameter(iterable, iterableName)
        Intrinsics.checkNotNullParameter(action, actionName)
        return iterable!!.iterator()
    }

    fun iterateSequenceChecked(
        sequence: Sequence<*>?,
        sequenceName: String,
        action: ((Any?) -> Unit)?,
        actionName: String,
    ): Iterator<*> {
        Intrinsics.checkNotNullParameter(sequence, sequenceName)
        Intrinsics.checkNotNullParameter(action, actionName)
        return sequence!!.iterator()
    }

    /**
     * The message goes to r0.a_2.c first, and the exception is returned rather than thrown.
     */
    fun throwError(message: String): KotlinNothingValueException {
        r0.a_2.c(message)
        return KotlinNothingValueException()
    }

    /**
     * Wraps a property reference built from the owner class, property name and JVM signature so it
     * can be read and written reflectively.
     */
    fun mutableProperty1Of(
        owner: Class<*>,
        name: String,
        signature: String,
        arity: Int,
    ): KMutableProperty1<*, *> {
        return Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, arity))
    }
}
