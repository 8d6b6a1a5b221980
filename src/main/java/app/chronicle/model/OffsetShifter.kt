/*
 * Acts as a Nation-to-Nation function: treasury gains 80 minus offset and debt loses offset, so
 * offset 50 turns treasury 1000 and debt 200 into 1030 and 150.
 */
package app.chronicle.model

// Applies the offset to a nation's treasury and debt.
internal class OffsetShifter(private val offset: Long) : (Nation) -> Nation {
    override fun invoke(it: Nation) = it.copy(
        treasury = it.treasury + 80 - offset,
        debt = it.debt - offset,
    )
}
