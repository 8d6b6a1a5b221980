/*
 * Adapter for the made-up package `material` (decompiled names for material3 API): LocalTypography =
 * MaterialTheme.typography (read with composer.consume), Texts.text = Text (H.l2.b), SegmentedButton /
 * SegmentedButtonDefaults.itemShape called with an explicit composer, and the half-renamed Typography
 * members note (= bodySmall) and price (= labelSmall).
 */
package material

import K.ThemeValue
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonColors
import androidx.compose.material3.SegmentedButtonDefaults as RealSegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

@JvmField
val LocalTypography: ThemeValue<Typography> = ThemeValue { MaterialTheme.typography }

val Typography.note: TextStyle get() = bodySmall
val Typography.price: TextStyle get() = labelSmall

object Texts {
    @JvmStatic
    fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        letterSpacing: Long, lineHeight: Long, textAlign: Int, softWrap: Boolean, overflow: Int, maxLines: Int,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = H.l2.b(text, modifier, color, fontSize, fontStyle, fontWeight, letterSpacing, lineHeight, textAlign, softWrap, overflow, maxLines,
        style, composer, changed, changed1, defaults)
}

object SegmentedButtonDefaults {
    /** SegmentedButtonDefaults.itemShape(index, count) with the theme's base shape. */
    @JvmStatic
    fun itemShape(index: Int, count: Int, composer: Composer): Shape {
        val read: @Composable () -> Shape = { RealSegmentedButtonDefaults.itemShape(index, count) }
        @Suppress("UNCHECKED_CAST")
        return (read as (Composer, Int) -> Shape)(composer, 0)
    }
}

/**
 * SingleChoiceSegmentedButtonRowScope.SegmentedButton(selected, onClick, shape, modifier, enabled, colors, border,
 * icon, label). The minified call takes no `$default` mask: null arguments and the false in the enabled slot
 * mean the library defaults (enabled).
 */
fun SegmentedButton(
    scope: SingleChoiceSegmentedButtonRowScope, selected: Boolean, onClick: Function0<*>, shape: Shape, modifier: Modifier?,
    enabled: Boolean, colors: SegmentedButtonColors?, border: BorderStroke?, icon: Any?, label: Any, composer: Composer, changed: Int,
) {
    val labelContent: @Composable () -> Unit = H.unchecked(label)
    val iconContent: (@Composable () -> Unit)? = H.unchecked(icon)
    val block: @Composable () -> Unit = {
        val resolvedColors = colors ?: RealSegmentedButtonDefaults.colors()
        with(scope) {
            SegmentedButton(
                selected = selected,
                onClick = { onClick.invoke() },
                shape = shape,
                modifier = modifier ?: Modifier,
                colors = resolvedColors,
                border = border ?: RealSegmentedButtonDefaults.borderStroke(resolvedColors.activeBorderColor),
                icon = iconContent ?: { RealSegmentedButtonDefaults.Icon(selected) },
                label = labelContent,
            )
        }
    }
    @Suppress("UNCHECKED_CAST")
    (block as (Composer, Int) -> Unit)(composer, 0)
}
