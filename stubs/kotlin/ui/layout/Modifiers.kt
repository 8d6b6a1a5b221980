/*
 * Adapter for the made-up package `ui.layout`: ModifierCompanion.INSTANCE = the Modifier companion,
 * ModifierFactory.materialize = Composer.materialize(modifier), Modifier.padding(Int) = padding(all.dp).
 */
package ui.layout

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.dp

object ModifierCompanion {
    @JvmField
    val INSTANCE: Modifier = Modifier
}

object ModifierFactory {
    @JvmStatic
    fun materialize(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}

fun Modifier.padding(all: Int): Modifier = padding(all.dp)
