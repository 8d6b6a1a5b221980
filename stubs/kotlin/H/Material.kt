/*
 * Adapter for minified material3 names (package H), called with an explicit composer from decompiled code.
 * l2.b = Text (17-argument $default form), b(text) = Text(text),
 * t2.a = MaterialTheme.typography, U_2.a = MaterialTheme.colorScheme, U_2.c = darkColorScheme, U_2.f =
 * lightColorScheme, p0_2.a = MaterialTheme, a1_2 = the merged facade (a = AlertDialog, b = Button, c = Card,
 * f = OutlinedButton, h = TextButton, i = CardDefaults.cardColors), Q_2.a = FilterChip, M0_2.a =
 * OutlinedTextField, m0_2.a = Icon, D0_2.a / d2.a = Surface (without / with a `$default` mask), Y0_2.b = LinearProgressIndicator.
 * A `$default` mask bit set means "the library default for this parameter"; slots typed Any? take the
 * composable lambdas the callers pass (ComposableLambda or Function2/Function3 classes).
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package H

import K.ThemeValue
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties


/** Runs a composable block at the composer's current position (the block is a composable lambda). */
@Suppress("UNCHECKED_CAST")
internal fun emit(composer: Composer, block: @Composable () -> Unit) = (block as (Composer, Int) -> Unit)(composer, 0)

/**
 * An unchecked cast: a ComposableLambda implements every FunctionN, so a checked cast to a function type of
 * arity 3 would fail Kotlin's arity check (it reports the lowest arity, 2).
 */
@Suppress("UNCHECKED_CAST")
fun <T> unchecked(value: Any?): T = value as T

/** A composable slot the decompiled callers pass as ComposableLambda / Function2 of (Composer, Int). */
internal fun slot(content: Any?): (@Composable () -> Unit)? = unchecked(content)

internal fun rowSlot(content: Any?): @Composable RowScope.() -> Unit = unchecked(content)

internal fun columnSlot(content: Any?): @Composable ColumnScope.() -> Unit = unchecked(content)

internal fun Int.bit(index: Int): Boolean = ((this shr index) and 1) != 0

/** A packed Color (Color.value as Long), as the minified code passes colors. */
internal fun color(packed: Long): Color = Color(packed.toULong())

/** A packed TextUnit: the unit type sits in bits 32..39 (1 = sp, 2 = em), the value in the low 32 bits. */
internal fun textUnit(packed: Long): TextUnit = when (packed and 0xFF00000000L) {
    0x100000000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Sp)
    0x200000000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Em)
    else -> TextUnit.Unspecified
}

internal fun textAlign(value: Int): TextAlign = TextAlign.values().firstOrNull { it.hashCode() == value } ?: TextAlign.Unspecified

internal fun textOverflow(value: Int): TextOverflow =
    listOf(TextOverflow.Clip, TextOverflow.Ellipsis, TextOverflow.Visible, TextOverflow.StartEllipsis, TextOverflow.MiddleEllipsis)
        .firstOrNull { it.hashCode() == value } ?: TextOverflow.Clip

/** Text(text) as a composable, under its minified name. */
@Composable
fun b(text: String) = Text(text)

object l2 {
    /**
     * Text(text, modifier, color, fontSize, fontStyle, fontWeight, letterSpacing, lineHeight, textAlign,
     * softWrap, overflow, maxLines, style). defaults carries Text's `$default` bits (0 text, 1 modifier,
     * 2 color, 3 fontSize, 7 letterSpacing, 9 textAlign, 10 lineHeight, 11 overflow, 12 softWrap, 13 maxLines,
     * 16 style); a non-null object argument is always used.
     */
    @JvmStatic
    fun b(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        letterSpacing: Long, lineHeight: Long, textAlign: Int, softWrap: Boolean, overflow: Int, maxLines: Int,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = emit(composer) {
        Text(
            text = text,
            modifier = modifier ?: Modifier,
            color = if (defaults.bit(2)) Color.Unspecified else color(color),
            fontSize = if (defaults.bit(3)) TextUnit.Unspecified else textUnit(fontSize),
            fontStyle = fontStyle as FontStyle?,
            fontWeight = fontWeight,
            letterSpacing = if (defaults.bit(7)) TextUnit.Unspecified else textUnit(letterSpacing),
            textAlign = if (defaults.bit(9)) TextAlign.Unspecified else textAlign(textAlign),
            lineHeight = if (defaults.bit(10)) TextUnit.Unspecified else textUnit(lineHeight),
            overflow = if (defaults.bit(11)) TextOverflow.Clip else textOverflow(overflow),
            softWrap = if (defaults.bit(12)) true else softWrap,
            maxLines = if (defaults.bit(13)) Int.MAX_VALUE else maxLines,
            style = if (style == null || defaults.bit(16)) androidx.compose.material3.LocalTextStyle.current else style,
        )
    }
}

/** The typography of the enclosing MaterialTheme: `composer.k(H.t2.a) as H.s2`. */
object t2 {
    @JvmField
    val a: ThemeValue<Typography> = ThemeValue { MaterialTheme.typography }
}

object U_2 {
    /** The color scheme of the enclosing MaterialTheme: `composer.k(H.U_2.a) as H.S_2`. */
    @JvmField
    val a: ThemeValue<ColorScheme> = ThemeValue { MaterialTheme.colorScheme }

    /**
     * darkColorScheme(primary, onPrimary, primaryContainer, secondary, secondaryContainer, background, surface,
     * surfaceVariant, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest); the two masks are the
     * `$default` bits of darkColorScheme's 36 parameters (0, 1, 2, 5, 7, 13, 15, 17, 30, 31 and 32 here).
     */
    @JvmStatic
    fun c(
        primary: Long, onPrimary: Long, primaryContainer: Long, secondary: Long, secondaryContainer: Long,
        background: Long, surface: Long, surfaceVariant: Long, surfaceContainer: Long, surfaceContainerHigh: Long,
        surfaceContainerHighest: Long, defaults: Int, defaults1: Int,
    ): ColorScheme {
        val base = darkColorScheme()
        fun pick(given: Boolean, packed: Long, fallback: Color) = if (given) color(packed) else fallback
        return darkColorScheme(
            primary = pick(!defaults.bit(0), primary, base.primary),
            onPrimary = pick(!defaults.bit(1), onPrimary, base.onPrimary),
            primaryContainer = pick(!defaults.bit(2), primaryContainer, base.primaryContainer),
            secondary = pick(!defaults.bit(5), secondary, base.secondary),
            secondaryContainer = pick(!defaults.bit(7), secondaryContainer, base.secondaryContainer),
            background = pick(!defaults.bit(13), background, base.background),
            surface = pick(!defaults.bit(15), surface, base.surface),
            surfaceVariant = pick(!defaults.bit(17), surfaceVariant, base.surfaceVariant),
            surfaceContainer = pick(!defaults.bit(30), surfaceContainer, base.surfaceContainer),
            surfaceContainerHigh = pick(!defaults.bit(31), surfaceContainerHigh, base.surfaceContainerHigh),
            surfaceContainerHighest = pick(!defaults1.bit(0), surfaceContainerHighest, base.surfaceContainerHighest),
        )
    }

    /** lightColorScheme(primary, secondary, background, surface); defaults bits 0, 5, 13, 15. */
    @JvmStatic
    fun f(primary: Long, secondary: Long, background: Long, surface: Long, defaults: Int): ColorScheme {
        val base = lightColorScheme()
        return lightColorScheme(
            primary = if (defaults.bit(0)) base.primary else color(primary),
            secondary = if (defaults.bit(5)) base.secondary else color(secondary),
            background = if (defaults.bit(13)) base.background else color(background),
            surface = if (defaults.bit(15)) base.surface else color(surface),
        )
    }
}

object p0_2 {
    /** MaterialTheme(colorScheme, shapes, typography, content); a null shapes/typography keeps the current one. */
    @JvmStatic
    fun a(colorScheme: ColorScheme, shapes: androidx.compose.material3.Shapes?, typography: Typography?, content: Any, composer: Composer, changed: Int) =
        emit(composer) {
            MaterialTheme(
                colorScheme = colorScheme,
                shapes = shapes ?: MaterialTheme.shapes,
                typography = typography ?: MaterialTheme.typography,
                content = slot(content)!!,
            )
        }
}

object a1_2 {
    /**
     * AlertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title, text, shape, containerColor,
     * iconContentColor, titleContentColor, textContentColor, tonalElevation, properties); defaults are
     * AlertDialog's `$default` bits (2 modifier, 3 dismissButton, 5 title, 6 text, 7 shape, 8..11 colors,
     * 12 tonalElevation, 13 properties).
     */
    @JvmStatic
    fun a(
        onDismissRequest: Function0<*>, confirmButton: Any, modifier: Modifier?, dismissButton: Any?, title: Any?, text: Any?,
        shape: Shape?, containerColor: Long, iconContentColor: Long, titleContentColor: Long, textContentColor: Long,
        tonalElevation: Float, properties: DialogProperties?, composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        AlertDialog(
            onDismissRequest = { onDismissRequest.invoke() },
            confirmButton = slot(confirmButton)!!,
            modifier = modifier ?: Modifier,
            dismissButton = if (defaults.bit(3)) null else slot(dismissButton),
            title = if (defaults.bit(5)) null else slot(title),
            text = if (defaults.bit(6)) null else slot(text),
            shape = shape ?: AlertDialogDefaults.shape,
            containerColor = if (defaults.bit(8)) AlertDialogDefaults.containerColor else color(containerColor),
            iconContentColor = if (defaults.bit(9)) AlertDialogDefaults.iconContentColor else color(iconContentColor),
            titleContentColor = if (defaults.bit(10)) AlertDialogDefaults.titleContentColor else color(titleContentColor),
            textContentColor = if (defaults.bit(11)) AlertDialogDefaults.textContentColor else color(textContentColor),
            tonalElevation = if (defaults.bit(12)) AlertDialogDefaults.TonalElevation else tonalElevation.dp,
            properties = properties ?: DialogProperties(),
        )
    }

    /**
     * Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, content); defaults bit 2
     * marks enabled as defaulted (true).
     */
    @JvmStatic
    fun b(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: androidx.compose.material3.ButtonColors?,
        elevation: androidx.compose.material3.ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?, content: Any,
        composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        Button(
            onClick = { onClick.invoke() },
            modifier = modifier ?: Modifier,
            enabled = defaults.bit(2) || enabled,
            shape = shape ?: ButtonDefaults.shape,
            colors = colors ?: ButtonDefaults.buttonColors(),
            elevation = elevation ?: ButtonDefaults.buttonElevation(),
            border = border,
            contentPadding = contentPadding ?: ButtonDefaults.ContentPadding,
            content = rowSlot(content),
        )
    }

    /** Card(modifier, shape, colors, elevation, border, content); null arguments take Card's defaults. */
    @JvmStatic
    fun c(
        modifier: Modifier?, shape: Shape?, colors: CardColors?, elevation: androidx.compose.material3.CardElevation?,
        border: BorderStroke?, content: Any, composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        Card(
            modifier = modifier ?: Modifier,
            shape = shape ?: CardDefaults.shape,
            colors = colors ?: CardDefaults.cardColors(),
            elevation = elevation ?: CardDefaults.cardElevation(),
            border = border,
            content = columnSlot(content),
        )
    }

    /** OutlinedButton(onClick, modifier, enabled, shape, colors, border, contentPadding, content); bit 2 = enabled defaulted. */
    @JvmStatic
    fun f(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: androidx.compose.material3.ButtonColors?,
        border: BorderStroke?, contentPadding: PaddingValues?, content: Any, composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        OutlinedButton(
            onClick = { onClick.invoke() },
            modifier = modifier ?: Modifier,
            enabled = defaults.bit(2) || enabled,
            shape = shape ?: ButtonDefaults.outlinedShape,
            colors = colors ?: ButtonDefaults.outlinedButtonColors(),
            border = border ?: ButtonDefaults.outlinedButtonBorder(defaults.bit(2) || enabled),
            contentPadding = contentPadding ?: ButtonDefaults.ContentPadding,
            content = rowSlot(content),
        )
    }

    /** TextButton(onClick, modifier, enabled, shape, colors, contentPadding, content); bit 2 = enabled defaulted. */
    @JvmStatic
    fun h(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: androidx.compose.material3.ButtonColors?,
        contentPadding: PaddingValues?, content: Any, composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        TextButton(
            onClick = { onClick.invoke() },
            modifier = modifier ?: Modifier,
            enabled = defaults.bit(2) || enabled,
            shape = shape ?: ButtonDefaults.textShape,
            colors = colors ?: ButtonDefaults.textButtonColors(),
            contentPadding = contentPadding ?: ButtonDefaults.TextButtonContentPadding,
            content = rowSlot(content),
        )
    }

    /** CardDefaults.cardColors(containerColor). */
    @JvmStatic
    fun i(containerColor: Long, composer: Composer): CardColors {
        val read: @Composable () -> CardColors = { CardDefaults.cardColors(containerColor = color(containerColor)) }
        @Suppress("UNCHECKED_CAST")
        return (read as (Composer, Int) -> CardColors)(composer, 0)
    }
}

object Q_2 {
    /**
     * FilterChip(selected, onClick, label, modifier, enabled, leadingIcon, trailingIcon, shape, colors). The
     * minified chip takes no `$default` mask; its callers pass false/null in the slots they leave at the
     * default, so a null argument and the false in the enabled slot mean the library default (enabled).
     */
    @JvmStatic
    fun a(
        selected: Boolean, onClick: Function0<*>, label: Any, modifier: Modifier?, enabled: Boolean, leadingIcon: Any?,
        trailingIcon: Any?, shape: Shape?, colors: androidx.compose.material3.SelectableChipColors?, composer: Composer, changed: Int,
    ) = emit(composer) {
        FilterChip(
            selected = selected,
            onClick = { onClick.invoke() },
            label = slot(label)!!,
            modifier = modifier ?: Modifier,
            leadingIcon = slot(leadingIcon),
            trailingIcon = slot(trailingIcon),
            shape = shape ?: androidx.compose.material3.FilterChipDefaults.shape,
            colors = colors ?: androidx.compose.material3.FilterChipDefaults.filterChipColors(),
        )
    }
}

object M0_2 {
    /**
     * OutlinedTextField(value, onValueChange, modifier, enabled, textStyle, label, placeholder, leadingIcon,
     * trailingIcon, singleLine, maxLines, minLines, shape, colors); defaults are its `$default` bits (3 enabled,
     * 5 textStyle, 6 label, 7 placeholder, 8/9 icons, 17 singleLine, 18 maxLines, 19 minLines, 21 shape, 22 colors).
     */
    @JvmStatic
    fun a(
        value: String, onValueChange: Function1<*, *>, modifier: Modifier?, enabled: Boolean, textStyle: TextStyle?, label: Any?,
        placeholder: Any?, leadingIcon: Any?, trailingIcon: Any?, singleLine: Boolean, maxLines: Int, minLines: Int,
        shape: Shape?, colors: androidx.compose.material3.TextFieldColors?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = emit(composer) {
        @Suppress("UNCHECKED_CAST")
        val onChange = onValueChange as Function1<String, Any?>
        val single = !defaults.bit(17) && singleLine
        OutlinedTextField(
            value = value,
            onValueChange = { onChange.invoke(it) },
            modifier = modifier ?: Modifier,
            enabled = defaults.bit(3) || enabled,
            textStyle = textStyle ?: androidx.compose.material3.LocalTextStyle.current,
            label = if (defaults.bit(6)) null else slot(label),
            placeholder = if (defaults.bit(7)) null else slot(placeholder),
            leadingIcon = if (defaults.bit(8)) null else slot(leadingIcon),
            trailingIcon = if (defaults.bit(9)) null else slot(trailingIcon),
            singleLine = single,
            maxLines = if (defaults.bit(18)) (if (single) 1 else Int.MAX_VALUE) else maxLines,
            minLines = if (defaults.bit(19)) 1 else minLines,
            shape = shape ?: androidx.compose.material3.OutlinedTextFieldDefaults.shape,
            colors = colors ?: androidx.compose.material3.OutlinedTextFieldDefaults.colors(),
        )
    }
}

object m0_2 {
    /** Icon(imageVector, contentDescription, modifier, tint); defaults bit 2 modifier, bit 3 tint. */
    @JvmStatic
    fun a(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) =
        emit(composer) {
            Icon(
                imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = modifier ?: Modifier,
                tint = if (defaults.bit(3)) LocalContentColor.current else color(tint),
            )
        }
}

/** Surface(modifier, color, contentColor, tonalElevation, border, content) with no `$default` mask: 0/null = default. */
private fun surface(modifier: Modifier?, color: Long, contentColor: Long, tonalElevation: Float, border: BorderStroke?, content: Any, composer: Composer) =
    emit(composer) {
        val containerColor = color(color)
        Surface(
            modifier = modifier ?: Modifier,
            shape = RectangleShape,
            color = containerColor,
            contentColor = if (contentColor == 0L) contentColorFor(containerColor) else color(contentColor),
            tonalElevation = tonalElevation.dp,
            border = border,
            content = slot(content)!!,
        )
    }

object D0_2 {
    @JvmStatic
    fun a(modifier: Modifier?, color: Long, contentColor: Long, tonalElevation: Float, border: BorderStroke?, content: Any, composer: Composer, changed: Int) =
        surface(modifier, color, contentColor, tonalElevation, border, content, composer)
}

object d2 {
    /**
     * Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content); defaults are
     * Surface's `$default` bits (0 modifier, 1 shape, 2 color, 3 contentColor, 4/5 elevations, 6 border).
     */
    @JvmStatic
    fun a(
        modifier: Modifier?, shape: Shape?, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float,
        border: BorderStroke?, content: Any, composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        val containerColor = if (defaults.bit(2)) MaterialTheme.colorScheme.surface else color(color)
        Surface(
            modifier = modifier ?: Modifier,
            shape = shape ?: RectangleShape,
            color = containerColor,
            contentColor = if (defaults.bit(3)) contentColorFor(containerColor) else color(contentColor),
            tonalElevation = if (defaults.bit(4)) 0.dp else tonalElevation.dp,
            shadowElevation = if (defaults.bit(5)) 0.dp else shadowElevation.dp,
            border = border,
            content = slot(content)!!,
        )
    }
}

object Y0_2 {
    /**
     * LinearProgressIndicator(progress, modifier, color, trackColor, strokeCap, gapSize, drawStopIndicator);
     * defaults bits 2 color, 3 trackColor, 4 strokeCap, 5 gapSize, 6 drawStopIndicator.
     */
    @JvmStatic
    fun b(
        progress: Function0<*>, modifier: Modifier?, color: Long, trackColor: Long, strokeCap: Int, gapSize: Float,
        drawStopIndicator: Function1<*, *>?, composer: Composer, changed: Int, defaults: Int,
    ) = emit(composer) {
        val barColor = if (defaults.bit(2)) ProgressIndicatorDefaults.linearColor else color(color)
        LinearProgressIndicator(
            progress = { (progress.invoke() as Number).toFloat() },
            modifier = modifier ?: Modifier,
            color = barColor,
            trackColor = if (defaults.bit(3)) ProgressIndicatorDefaults.linearTrackColor else color(trackColor),
            strokeCap = if (defaults.bit(4)) ProgressIndicatorDefaults.LinearStrokeCap else if (strokeCap == 1) StrokeCap.Round else if (strokeCap == 2) StrokeCap.Square else StrokeCap.Butt,
            gapSize = if (defaults.bit(5)) ProgressIndicatorDefaults.LinearIndicatorTrackGapSize else gapSize.dp,
        )
    }
}

// Minified fields of ColorScheme (declaration order: a = primary ... G = surfaceContainerHigh), as packed Longs.
val ColorScheme.a: Long get() = primary.value.toLong()
val ColorScheme.f: Long get() = secondary.value.toLong()
val ColorScheme.h: Long get() = secondaryContainer.value.toLong()
val ColorScheme.n: Long get() = background.value.toLong()
val ColorScheme.p: Long get() = surface.value.toLong()
val ColorScheme.q: Long get() = onSurface.value.toLong()
val ColorScheme.s: Long get() = onSurfaceVariant.value.toLong()
val ColorScheme.G: Long get() = surfaceContainerHigh.value.toLong()

// Minified fields of Typography (declaration order: a = displayLarge ... o = labelSmall).
val Typography.d: TextStyle get() = headlineLarge
val Typography.f: TextStyle get() = headlineSmall
val Typography.g: TextStyle get() = titleLarge
val Typography.h: TextStyle get() = titleMedium
val Typography.i: TextStyle get() = titleSmall
val Typography.j: TextStyle get() = bodyLarge
val Typography.k: TextStyle get() = bodyMedium
val Typography.l: TextStyle get() = bodySmall
val Typography.m: TextStyle get() = labelLarge
val Typography.n: TextStyle get() = labelMedium
val Typography.o: TextStyle get() = labelSmall
