/*
 * Invoking the supplier reads one text field of the World, picked by kind, and returns it boxed
 * through BoxingHelper.
 */
package app.ui

import compose.BoxingHelper
import app.chronicle.model.World

class LabelSupplier(val kind: Int, val source: World) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // first throws NoSuchElementException when no town has this rank.
        0 -> BoxingHelper.wrap(source.towns.first { it.rank == "县城" }.name)
        1 -> BoxingHelper.wrap(source.towns.first { it.rank == "府城" }.name)
        2 -> BoxingHelper.wrap(source.towns.firstOrNull()?.name.orEmpty())
        3 -> BoxingHelper.wrap(source.ruler)
        4 -> BoxingHelper.wrap(source.era)
        else -> BoxingHelper.wrap(source.towns.firstOrNull()?.name.orEmpty())
    }
}
