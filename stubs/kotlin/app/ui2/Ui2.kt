/*
 * Adapter for library names the decompiled files import from app.ui2, which the project's app.ui2 does not
 * define: Text (17-argument Text, H.l2.b; b/render from Java), LocalAppTheme.typography
 * (MaterialTheme.typography read through the composer), Chip (FilterChip, H.Q_2.a) and NavigationBarItem.
 */
package app.ui2

import K.ThemeValue
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem as M3NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

object Text {
    @JvmStatic
    fun b(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        letterSpacing: Long, lineHeight: Long, textAlign: Int, softWrap: Boolean, overflow: Int, maxLines: Int,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = H.l2.b(text, modifier, color, fontSize, fontStyle, fontWeight, letterSpacing, lineHeight, textAlign, softWrap, overflow, maxLines,
        style, composer, changed, changed1, defaults)

    @JvmStatic
    fun render(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        letterSpacing: Long, lineHeight: Long, textAlign: Int, softWrap: Boolean, overflow: Int, maxLines: Int,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = b(text, modifier, color, fontSize, fontStyle, fontWeight, letterSpacing, lineHeight, textAlign, softWrap, overflow, maxLines,
        style, composer, changed, changed1, defaults)

    operator fun invoke(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        letterSpacing: Long, lineHeight: Long, textAlign: Int, softWrap: Boolean, overflow: Int, maxLines: Int,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = b(text, modifier, color, fontSize, fontStyle, fontWeight, letterSpacing, lineHeight, textAlign, softWrap, overflow, maxLines,
        style, composer, changed, changed1, defaults)
}

object LocalAppTheme {
    @JvmField
    val typography: ThemeValue<Typography> = ThemeValue { MaterialTheme.typography }
}

object Chip {
    /** FilterChip (see H.Q_2.a). */
    @JvmStatic
    fun a(
        selected: Boolean, onClick: Function0<*>, label: Any, modifier: Modifier?, enabled: Boolean, leadingIcon: Any?,
        trailingIcon: Any?, shape: Shape?, colors: SelectableChipColors?, composer: Composer, changed: Int,
    ) = H.Q_2.a(selected, onClick, label, modifier, enabled, leadingIcon, trailingIcon, shape, colors, composer, changed)

    operator fun invoke(
        selected: Boolean, onClick: Function0<*>, label: Any, modifier: Modifier?, enabled: Boolean, leadingIcon: Any?,
        trailingIcon: Any?, shape: Shape?, colors: SelectableChipColors?, composer: Composer, changed: Int,
    ) = a(selected, onClick, label, modifier, enabled, leadingIcon, trailingIcon, shape, colors, composer, changed)
}

object NavigationBarItem {
    /**
     * RowScope.NavigationBarItem(selected, onClick, icon, modifier, enabled, label, alwaysShowLabel, colors).
     * The minified call takes no `$default` mask: the false in the alwaysShowLabel slot and a null colors
     * mean the library defaults (labels always shown, default colors).
     */
    @JvmStatic
    fun b(
        scope: RowScope, selected: Boolean, onClick: Function0<*>, icon: Any, modifier: Modifier?, enabled: Boolean, label: Any?,
        alwaysShowLabel: Boolean, colors: NavigationBarItemColors?, composer: Composer, changed: Int,
    ) {
        val iconContent: @Composable () -> Unit = H.unchecked(icon)
        val labelContent: (@Composable () -> Unit)? = H.unchecked(label)
        val block: @Composable () -> Unit = {
            with(scope) {
                // alwaysShowLabel is never handed on, so the library default of true applies
                // whatever value the caller gives.
                M3NavigationBarItem(
                    selected = selected,
                    onClick = { onClick.invoke() },
                    icon = iconContent,
                    modifier = modifier ?: Modifier,
                    enabled = enabled,
                    label = labelContent,
                    colors = colors ?: NavigationBarItemDefaults.colors(),
                )
            }
        }
        // changed is ignored here too; the block always runs with a zero changed mask.
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }
}
