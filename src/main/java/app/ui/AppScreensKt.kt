/*
 * Builds the game's Compose screens and panels: an intro screen, the main game screen with
 * document launchers and a notice dialog, an appearance wrapper that picks a color scheme from a
 * SharedPreferences file, and the family, genealogy, tour, chapter, choice and status panels that
 * pass input back through onAction callbacks or the GameViewModel. Every screen function has the
 * same shape. It opens with composer.startRestartGroup and folds flags for each argument into a dirty mask. It
 * bypasses its body when that mask shows only low flags and composer.skipping is true, otherwise it
 * builds its content, and in both cases it then stores a restart object that carries the same
 * arguments. Values that must persist are read with composer.rememberedValue() and are only rebuilt and stored
 * with composer.updateRememberedValue when they equal the K.l_2.a marker or a key check is true.
 */
@file:JvmName("AppScreensKt")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.Modifier as FillElement
import s.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals as AndroidCompositionLocals_androidKt
import court.consortPanel
import game.Dynasty
import game.Genealogy
import game.Notice
import game.Option
import app.chronicle.model.Person
import app.chronicle.model.Region
import game.Tour
import app.chronicle.model.World
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.UnsupportedEncodingException
import kotlin.coroutines.EmptyCoroutineContext
import K.*
import H.*
import material.Texts
import app.chronicle.model.Command
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope

/**
 * Top-level property, created once when this file's top-level properties are initialized;
 * LocalSecondaryValue below differs only by passing 19 to InitialValueFactory.
 */
val LocalPrimaryValue = K.i1(InitialValueFactory(9))

val LocalSecondaryValue = K.i1(InitialValueFactory(19))

/**
 * Packed color values; appearanceScreen passes goldColor and jadeColor as the first and fourth
 * arguments of its first color scheme.
 */
val goldColor: Long = d0.E.d(4292459386L)

val jadeColor: Long = d0.E.d(4287744442L)

/**
 * Shows one option as a full-width clickable card whose body is OptionCardContent(7, c); the click
 * target is a cached BoundCallback built from ask and c.
 */
fun optionButton(c: Option, ask: Function1<Any?, Unit>, composer: Composer, changed: Int) {
    composer.startRestartGroup(-1214045678)
    // Flag layout: c contributes 4 when composer.changedInstance(c) is true and 2 otherwise, and ask contributes
    // 32 or 16. With changed = 0 and neither argument reported, dirty = 2 | 16 = 18, the exact
    // value the next test looks for.
    val dirty = (if (composer.changedInstance(c)) 4 else 2) or changed or (if (composer.changedInstance(ask)) 32 else 16)
    // 0x13 keeps the bits 1, 2 and 16. The body is bypassed only when both arguments took their
    // low values, changed has no bit 1 and composer.skipping is true. Any true composer.changedInstance result moves
    // a flag to 4 or 32 and forces the body to run.
    if ((dirty and 0x13) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceGroup(-1633490746)
        // dirty and 0x70 equals 32 when ask was reported with changed adding nothing in that
        // range. composer.changedInstance(c) is asked again here, so a change of c also rebuilds the callback.
        val zChanged = ((dirty and 0x70) == 32) or composer.changedInstance(c)
        var rememberedValue: Any? = composer.rememberedValue()
        if (zChanged || rememberedValue == K.l_2.a) {
            rememberedValue = BoundCallback(ask, c, 3)
            composer.updateRememberedValue(rememberedValue)
        }
        val onClick = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val fillWidth: FillElement = androidx.compose.foundation.layout.c_2.a
        // One value feeds both the corner shape through y.f_2.a and all four sides of the PaddingValues
        // padding, so changing it alters both.
        val spacing = 12f
        H.a1_2.f(onClick, fillWidth, false, y.f_2.a(spacing), null, null, s.c0_2(spacing, spacing, spacing, spacing),
            S.w_2.d(471934688, OptionCardContent(7, c), composer), composer, 817889328, 372)
    }
    // Runs on both branches. The stored TwoArgRestart holds the original changed, c and ask, with
    // selector 1, while choicePanel uses the same class with 0.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = TwoArgRestart(changed, 1, c, ask)
    }
}

/**
 * Assembles the main screen. It caches a coroutine scope, the app version name, three document
 * launchers and three local states. It hands all of them, with the theme and text-scale controls,
 * to MainScreenBody inside verticalSection, and adds a dialog while noticeState holds a Notice.
 */
fun gameScreen(
    state: UiState,
    vm: GameViewModel,
    onExit: Function0<Unit>,
    themeIndex: Int,
    onThemeChange: Function1<Int, Unit>,
    textScale: Float,
    onTextScaleChange: Function1<Float, Unit>,
    composer: Composer,
    changed: Int
) {
    composer.startRestartGroup(1568655412)
    // The seven arguments take the bit pairs 4/2, 32/16, 256/128, 2048/1024, 16384/8192,
    // 131072/65536 and 1048576/524288; themeIndex is tested with composer.changed and textScale with
    // composer.changed. The mask 0x92493 is 599187, the sum of every low value plus bit 1. The target
    // 599186 drops bit 1, so the body is bypassed only when every argument took its low value,
    // changed lacks bit 1 and composer.skipping is true.
    if (((changed or (if (composer.changedInstance(state)) 4 else 2) or (if (composer.changedInstance(vm)) 32 else 16) or
            (if (composer.changedInstance(onExit)) 256 else 128) or (if (composer.changed(themeIndex)) 2048 else 1024) or
            (if (composer.changedInstance(onThemeChange)) 16384 else 8192) or (if (composer.changed(textScale)) 131072 else 65536) or
            (if (composer.changedInstance(onTextScaleChange)) 1048576 else 524288)) and 0x92493) == 599186 && composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        // Both the version lookup and two of the launcher handlers below capture this Context.
        val context = composer.consume(AndroidCompositionLocals_androidKt.b) as Context
        var rememberedValue: Any? = composer.rememberedValue()
        // No key check: the scope is only built on the marker path, and the three handlers below
        // capture that same instance.
        if (rememberedValue == K.l_2.a) {
            rememberedValue = K.K_2.f(EmptyCoroutineContext, composer)
            composer.updateRememberedValue(rememberedValue)
        }
        val coroutineScope = rememberedValue as CoroutineScope
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            // Looked up only on the marker path. PackageInfo.versionName may be null, hence the
            // String? cast below.
            rememberedValue2 = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            composer.updateRememberedValue(rememberedValue2)
        }
        val versionName = rememberedValue2 as String?
        composer.endReplaceGroup()
        // Export and quick export both use f.a_2(0), and import uses f.a_2(1). Each launcher pairs
        // one contract with its own cached handler.
        val exportContract = f.a_2(0)
        composer.startReplaceGroup(-1746271574)
        // The export handler captures the scope, vm and context, so a true composer.changedInstance result for
        // any of the three rebuilds it.
        val zChanged = composer.changedInstance(coroutineScope) or composer.changedInstance(vm) or composer.changedInstance(context)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (zChanged || rememberedValue3 == K.l_2.a) {
            rememberedValue3 = DocumentResultHandler(coroutineScope, vm, context)
            composer.updateRememberedValue(rememberedValue3)
        }
        val onExportResult = rememberedValue3 as Function1<Any?, Unit>
        composer.endReplaceGroup()
        val exportLauncher = c.c_2.t(exportContract, onExportResult, composer)
        val quickExportContract = f.a_2(0)
        composer.startReplaceGroup(-1633490746)
        // The quick-export handler captures only the scope and vm, so only those two are checked.
        val zChanged2 = composer.changedInstance(coroutineScope) or composer.changedInstance(vm)
        var rememberedValue4: Any? = composer.rememberedValue()
        if (zChanged2 || rememberedValue4 == K.l_2.a) {
            rememberedValue4 = ViewModelCallback(5, coroutineScope, vm)
            composer.updateRememberedValue(rememberedValue4)
        }
        val onQuickExportResult = rememberedValue4 as Function1<Any?, Unit>
        composer.endReplaceGroup()
        val quickExportLauncher = c.c_2.t(quickExportContract, onQuickExportResult, composer)
        val importContract = f.a_2(1)
        composer.startReplaceGroup(-1746271574)
        val zChanged3 = composer.changedInstance(coroutineScope) or composer.changedInstance(context) or composer.changedInstance(vm)
        var rememberedValue5: Any? = composer.rememberedValue()
        if (zChanged3 || rememberedValue5 == K.l_2.a) {
            // Built from the same three values as the export handler, with context ahead of vm;
            // keep this argument order when editing.
            rememberedValue5 = DocumentResultHandler(coroutineScope, context, vm)
            composer.updateRememberedValue(rememberedValue5)
        }
        val onImportResult = rememberedValue5 as Function1<Any?, Unit>
        composer.endReplaceGroup()
        val importLauncher = c.c_2.t(importContract, onImportResult, composer)
        // An empty array goes to S1.b_2.i0 with the cached factory. The two states differ in the
        // factory index (26 and 27) and in the cast: messageState is read as a String holder and
        // tabState as MutableIntState.
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue6: Any? = composer.rememberedValue()
        if (rememberedValue6 == K.l_2.a) {
            rememberedValue6 = InitialValueFactory(26)
            composer.updateRememberedValue(rememberedValue6)
        }
        val ref = rememberedValue6 as Function0<*>
        composer.endReplaceGroup()
        val messageState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue7: Any? = composer.rememberedValue()
        if (rememberedValue7 == K.l_2.a) {
            rememberedValue7 = InitialValueFactory(27)
            composer.updateRememberedValue(rememberedValue7)
        }
        val ref2 = rememberedValue7 as Function0<*>
        composer.endReplaceGroup()
        val tabState = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableIntState
        composer.startReplaceGroup(1849434622)
        var rememberedValue8: Any? = composer.rememberedValue()
        if (rememberedValue8 == K.l_2.a) {
            // noticeState starts at null, so no notice dialog appears until a Notice is assigned
            // to it.
            rememberedValue8 = K.b_2.j(null)
            composer.updateRememberedValue(rememberedValue8)
        }
        val noticeState = rememberedValue8 as MutableState<*>
        composer.endReplaceGroup()
        // The current message string is passed with the effect below, so each new message gives
        // K.K_2.c a new first value.
        val message = messageState.value as String
        composer.startReplaceGroup(-1633490746)
        // MessageEffect captures vm and messageState and is rebuilt when either one is flagged;
        // its third argument is null.
        val zChanged4 = composer.changed(messageState) or composer.changedInstance(vm)
        var rememberedValue9: Any? = composer.rememberedValue()
        if (zChanged4 || rememberedValue9 == K.l_2.a) {
            rememberedValue9 = MessageEffect(vm, messageState, null)
            composer.updateRememberedValue(rememberedValue9)
        }
        val messageEffect = rememberedValue9 as Function2<Any?, Any?, Any?>
        composer.endReplaceGroup()
        K.K_2.c(composer, message, messageEffect)
        // MainScreenBody receives every value gathered above: both export launchers and the import
        // launcher, the message, tab and notice states, the theme and scale values with their
        // callbacks, and versionName.
        verticalSection(
            S.w_2.d(
                -49090336,
                MainScreenBody(messageState, vm, state, quickExportLauncher, tabState, onExit, exportLauncher, importLauncher,
                    noticeState, themeIndex, onThemeChange, textScale, onTextScaleChange, versionName),
                composer
            ), composer, 6
        )
        // A null value adds nothing. A Notice adds a dialog after the main section, and that
        // dialog is dismissed through noticeState.
        val notice = noticeState.value as Notice?
        if (notice != null) {
            composer.startReplaceGroup(5004770)
            var rememberedValue10: Any? = composer.rememberedValue()
            if (rememberedValue10 == K.l_2.a) {
                // Only built on the marker path with no key check: it captures noticeState, which
                // is itself only created on the marker path.
                rememberedValue10 = StateDismisser(noticeState, 24)
                composer.updateRememberedValue(rememberedValue10)
            }
            val onDismiss = rememberedValue10 as Function0<*>
            composer.endReplaceGroup()
            // One notice fills two dialog slots through NoticeDialogContent with selectors 0 and
            // 1. StateTextContent(noticeState, 2) fills the second argument slot.
            H.a1_2.a(onDismiss, S.w_2.d(1538005753, StateTextContent(noticeState, 2), composer), null, null,
                S.w_2.d(-1782814091, NoticeDialogContent(notice, 0), composer),
                S.w_2.d(-1539277228, NoticeDialogContent(notice, 1), composer),
                null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1769526, 16284)
        }
    }
    // ScreenRestart receives the seven arguments in signature order with changed last; keep it in
    // step if the parameters change.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = ScreenRestart(state, vm, onExit, themeIndex, onThemeChange, textScale, onTextScaleChange, changed)
    }
}

/**
 * Shows text over a tinted rounded background. The fill is the scheme's f color at 0.1 alpha, and
 * the text uses that same f color.
 */
fun sectionLabel(text: String, composer: Composer, changed: Int) {
    composer.startRestartGroup(1744478115)
    // text is only checked when changed carries neither bit 2 nor bit 4; a caller that sets one of
    // those bits supplies the answer itself.
    val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(text)) 4 else 2) else changed
    if ((dirty and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val textStyle = (composer.consume(H.t2.a) as Typography).o
        val colorScheme = H.U_2.a
        val textColor = (composer.consume(colorScheme) as ColorScheme).f
        val modifier = W.m_2.a
        // 8f is used both as the corner size for y.f_2.a and as the first padding value; the
        // second padding value is 6f.
        val padding = 8f
        H.l2.b(
            text,
            androidx.compose.foundation.layout.b_2.h(
                androidx.compose.foundation.a_2.a(m0.c_2.F(modifier, y.f_2.a(padding)),
                    d0.q_2.b(0.1f, (composer.consume(colorScheme) as ColorScheme).f), d0.E.a), padding, 6f
            ),
            textColor, 0L, null, null, 0L, 0L, 0, false, 0, 0, textStyle, composer, dirty and 0xe, 0, 65528
        )
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = LabelRestart(text, changed)
    }
}

/**
 * Wraps the case file in a sectionCard that starts expanded. The title joins a fixed prefix with
 * world.caseFile.title, and WorldCardContent(world, onAction, 4) supplies the body.
 */
fun caseFileCard(world: World, onAction: (Command) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(71615017)
    // 0x13 against 18 means world took 2, onAction took 16 and changed lacks bit 1; only then can
    // composer.skipping bypass the body.
    if ((((if (composer.changedInstance(world)) 4 else 2) or changed or (if (composer.changedInstance(onAction)) 32 else 16)) and 0x13) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // 432 = 256 + 128 + 32 + 16. In sectionCard it skips the composer.changed check, because the
        // 0x30 bits are set, and supplies the 128 bit that sectionCard's bypass test needs. title
        // is still checked, because 432 has neither bit 2 nor bit 4.
        sectionCard(Texts.concat("\u6f84\u6c5f\u6848\u5377 \u00b7 ", world.caseFile.title), true,
            S.w_2.d(167801033, WorldCardContent(world, onAction, 4), composer), composer, 432, 0)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // statusCard uses the same WorldPanelRestart class with the selectors 8 and 9.
        endRestartGroup.d = WorldPanelRestart(world, onAction, changed, 10)
    }
}

/**
 * Lays out one entry per item with 6f spacing through TripleContent(items, selected, onSelect, 6).
 */
fun selectionRow(items: List<String>, selected: String, onSelect: (String) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(432216852)
    // items is only checked when changed has neither bit 2 nor bit 4, and selected only when
    // changed has neither 16 nor 32; onSelect is checked on every call. With familyPanel's changed
    // = 6, items is not checked and dirty starts at 6.
    val dirty = if ((changed and 6) == 0) (if (composer.changedInstance(items)) 4 else 2) or changed else changed
    // 0x93 is 147, and the target 146 is 2 + 16 + 128. In the familyPanel case, 6 supplies bit 2,
    // so the body is bypassed when selected and onSelect take 16 and 128 and composer.skipping is true.
    if ((((if ((changed and 0x30) == 0) dirty or (if (composer.changed(selected)) 32 else 16) else dirty) or
            (if (composer.changedInstance(onSelect)) 256 else 128)) and 0x93) == 146 && composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        s.G_2.a(null, s.j_2.g(6f), null, null, 0, 0, S.w_2.d(-264695303, TripleContent(items, selected, onSelect, 6), composer),
            composer, 1572912, 61)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = PanelRestart(items, selected, onSelect, changed, 1)
    }
}

/**
 * Reads the SharedPreferences file named appearance and derives a theme index and a text scale
 * from it through PrefsReader. It wraps AppearanceBody in the color scheme that the index selects,
 * and also keeps five values keyed on the game generation.
 */
fun appearanceScreen(vm: GameViewModel, composer: Composer, changed: Int) {
    composer.startRestartGroup(-97178329)
    if ((((if (composer.changedInstance(vm)) 4 else 2) or changed) and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // uiState is derived from vm.uiState, and each generation key below reads the current
        // value from it.
        val uiState = c0.a_2.f(vm.uiState, composer)
        val context = composer.consume(AndroidCompositionLocals_androidKt.b) as Context
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            // Mode 0 is Context.MODE_PRIVATE. The preferences object is only fetched on the marker
            // path.
            rememberedValue = context.getSharedPreferences("appearance", 0)
            composer.updateRememberedValue(rememberedValue)
        }
        val preferences = rememberedValue as SharedPreferences
        composer.endReplaceGroup()
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(5004770)
        // Both readers capture preferences and are rebuilt when composer.changedInstance flags it. PrefsReader 0
        // backs themeState, cast to MutableIntState, and PrefsReader 1 backs scaleState, cast to MutableFloatState.
        val zChanged = composer.changedInstance(preferences)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (zChanged || rememberedValue2 == K.l_2.a) {
            rememberedValue2 = PrefsReader(preferences, 0)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val themeState = S1.b_2.i0(objArr, null, ref, composer, 0, 6) as MutableIntState
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(5004770)
        val zChanged2 = composer.changedInstance(preferences)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (zChanged2 || rememberedValue3 == K.l_2.a) {
            rememberedValue3 = PrefsReader(preferences, 1)
            composer.updateRememberedValue(rememberedValue3)
        }
        val ref2 = rememberedValue3 as Function0<*>
        composer.endReplaceGroup()
        // A reader that yields a different holder type than these casts expect throws
        // ClassCastException here.
        val scaleState = S1.b_2.i0(objArr2, null, ref2, composer, 0, 6) as MutableFloatState
        val objArr3 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue4: Any? = composer.rememberedValue()
        if (rememberedValue4 == K.l_2.a) {
            rememberedValue4 = DefaultValueProvider(0)
            composer.updateRememberedValue(rememberedValue4)
        }
        val ref3 = rememberedValue4 as Function0<*>
        composer.endReplaceGroup()
        val mutableIntState = S1.b_2.i0(objArr3, null, ref3, composer, 3072, 6) as MutableIntState
        val objArr4 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue5: Any? = composer.rememberedValue()
        if (rememberedValue5 == K.l_2.a) {
            rememberedValue5 = DefaultValueProvider(3)
            composer.updateRememberedValue(rememberedValue5)
        }
        val ref4 = rememberedValue5 as Function0<*>
        composer.endReplaceGroup()
        val mutableState = S1.b_2.i0(objArr4, null, ref4, composer, 3072, 6) as MutableState<*>
        // The following states are reset whenever the game generation changes
        val generation = (uiState.value as UiState).generation
        composer.startReplaceGroup(5004770)
        val zChanged3 = composer.changed(generation)
        var rememberedValue6: Any? = composer.rememberedValue()
        if (zChanged3 || rememberedValue6 == K.l_2.a) {
            // The five generation-keyed values start as null, a MutableLongState at 0L, null, an empty
            // string and a MutableIntState at 0. AppearanceBody receives all five.
            rememberedValue6 = K.b_2.j(null)
            composer.updateRememberedValue(rememberedValue6)
        }
        val mutableState2 = rememberedValue6 as MutableState<*>
        composer.endReplaceGroup()
        val generation2 = (uiState.value as UiState).generation
        composer.startReplaceGroup(5004770)
        val zChanged4 = composer.changed(generation2)
        var rememberedValue7: Any? = composer.rememberedValue()
        if (zChanged4 || rememberedValue7 == K.l_2.a) {
            rememberedValue7 = mutableLongStateOf(0L)
            composer.updateRememberedValue(rememberedValue7)
        }
        val longState = rememberedValue7 as MutableLongState
        composer.endReplaceGroup()
        val generation3 = (uiState.value as UiState).generation
        composer.startReplaceGroup(5004770)
        val zChanged5 = composer.changed(generation3)
        var rememberedValue8: Any? = composer.rememberedValue()
        if (zChanged5 || rememberedValue8 == K.l_2.a) {
            rememberedValue8 = K.b_2.j(null)
            composer.updateRememberedValue(rememberedValue8)
        }
        val mutableState3 = rememberedValue8 as MutableState<*>
        composer.endReplaceGroup()
        val generation4 = (uiState.value as UiState).generation
        composer.startReplaceGroup(5004770)
        val zChanged6 = composer.changed(generation4)
        var rememberedValue9: Any? = composer.rememberedValue()
        if (zChanged6 || rememberedValue9 == K.l_2.a) {
            rememberedValue9 = K.b_2.j("")
            composer.updateRememberedValue(rememberedValue9)
        }
        val mutableState4 = rememberedValue9 as MutableState<*>
        composer.endReplaceGroup()
        val generation5 = (uiState.value as UiState).generation
        composer.startReplaceGroup(5004770)
        val zChanged7 = composer.changed(generation5)
        var rememberedValue10: Any? = composer.rememberedValue()
        if (zChanged7 || rememberedValue10 == K.l_2.a) {
            rememberedValue10 = mutableIntStateOf(0)
            composer.updateRememberedValue(rememberedValue10)
        }
        val intState = rememberedValue10 as MutableIntState
        composer.endReplaceGroup()
        // Three color schemes; the saved theme index picks one
        val colorSchemes = arrayOfNulls<ColorScheme>(3)
        val deepGreen = d0.E.d(4279246108L)
        val pineGreen = d0.E.d(4279839529L)
        val mossGreen = d0.E.d(4280629813L)
        val pineGreenAlt = d0.E.d(4279839529L)
        val forestGreen = d0.E.d(4280301105L)
        val fernGreen = d0.E.d(4280894011L)
        val oliveGreen = d0.E.d(4282141492L)
        val sageGreen = d0.E.d(4280895038L)
        val darkTeal = d0.E.d(4279707167L)
        colorSchemes[0] = H.U_2.c(goldColor, darkTeal, oliveGreen, jadeColor, sageGreen, deepGreen, pineGreen, mossGreen,
            pineGreenAlt, forestGreen, fernGreen, 1073569624, 14)
        // The second scheme comes from H.U_2.f with four colors, while the first and third come
        // from H.U_2.c. The third passes 0L for most color slots.
        colorSchemes[1] = H.U_2.f(d0.E.d(4283721785L), d0.E.d(4281493337L), d0.E.d(4294374378L), d0.E.d(4294966775L), -40994)
        colorSchemes[2] = H.U_2.c(d0.E.d(4291345030L), 0L, 0L, d0.E.d(4289446043L), 0L, d0.E.d(4280428831L),
            d0.E.d(4281350442L), 0L, 0L, 0L, 0L, -40994, 15)
        H.p0_2.a(
            listOf(*colorSchemes)[themeState.intValue.coerceIn(0, 2)] as ColorScheme, null, null,
            S.w_2.d(
                1168430331,
                AppearanceBody(scaleState, uiState, mutableState, vm, mutableIntState, longState, mutableState2, themeState,
                    preferences, mutableState3, mutableState4, intState),
                composer
            ), composer, 3072
        )
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // SingleArgRestart with selector 2 carries vm; introScreen and verticalSection use the
        // selectors 0 and 1.
        endRestartGroup.d = SingleArgRestart(changed, 2, vm)
    }
}

/**
 * Shows the genealogy section. It builds two local states, a page index and an effect tied to the
 * entry count, then GenealogyBody renders world.genealogy with them inside verticalSection.
 */
fun genealogyPanel(changed: Int, vm: GameViewModel, composer: Composer, onAction: (Command) -> Unit, world: World) {
    composer.startRestartGroup(1700307942)
    // The bits follow world (4/2), onAction (32/16) and vm (256/128), not the parameter order, so
    // callers building changed must use that layout. 0x93 against 146 needs all three low values.
    if ((((if (composer.changedInstance(world)) 4 else 2) or changed or (if (composer.changedInstance(onAction)) 32 else 16) or
            (if (composer.changedInstance(vm)) 256 else 128)) and 0x93) == 146 && composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        val genealogy: Genealogy = world.genealogy
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            rememberedValue = InitialValueFactory(24)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val mutableState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            rememberedValue2 = InitialValueFactory(25)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref2 = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val pageState = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableIntState
        // Only the count goes with the effect, so adding or removing entries changes the first
        // value given to K.K_2.c even when world is the same object.
        val entryCount: Int = world.entries.size
        composer.startReplaceGroup(-1633490746)
        val zChanged = composer.changed(pageState) or composer.changedInstance(world)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (zChanged || rememberedValue3 == K.l_2.a) {
            // SizeEffect captures world and pageState and is rebuilt when either one is flagged;
            // its third argument is null.
            rememberedValue3 = SizeEffect(world, pageState, null)
            composer.updateRememberedValue(rememberedValue3)
        }
        val sizeEffect = rememberedValue3 as Function2<Any?, Any?, Any?>
        composer.endReplaceGroup()
        K.K_2.c(composer, entryCount, sizeEffect)
        verticalSection(S.w_2.d(-221268078, GenealogyBody(world, mutableState, onAction, vm, genealogy, pageState), composer),
            composer, 6)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = ViewModelPanelRestart(world, onAction, vm, changed)
    }
}

/**
 * Shows the tour-planning card for the region at regionIndex. Seven local states from
 * DefaultValueProvider 8 to 14 feed TourPlanBody, together with world, onAction and the index.
 */
fun actionsPanel(regionIndex: Int, world: World, onAction: (Command) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(519430540)
    // regionIndex uses composer.changed for its 4/2 bit; world takes 32/16 and onAction 256/128.
    if ((((if (composer.changed(regionIndex)) 4 else 2) or changed or (if (composer.changedInstance(world)) 32 else 16) or
            (if (composer.changedInstance(onAction)) 256 else 128)) and 0x93) == 146 && composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            rememberedValue = DefaultValueProvider(8)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val mutableState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            rememberedValue2 = DefaultValueProvider(9)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref2 = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val mutableState2 = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableState<*>
        val objArr3 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (rememberedValue3 == K.l_2.a) {
            rememberedValue3 = DefaultValueProvider(10)
            composer.updateRememberedValue(rememberedValue3)
        }
        val ref3 = rememberedValue3 as Function0<*>
        composer.endReplaceGroup()
        // Providers 10, 11 and 12 are cast to MutableIntState and providers 8, 9, 13 and 14 to MutableState. A
        // provider yielding another type throws ClassCastException at its cast.
        val mutableState3 = S1.b_2.i0(objArr3, null, ref3, composer, 3072, 6) as MutableIntState
        val objArr4 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue4: Any? = composer.rememberedValue()
        if (rememberedValue4 == K.l_2.a) {
            rememberedValue4 = DefaultValueProvider(11)
            composer.updateRememberedValue(rememberedValue4)
        }
        val ref4 = rememberedValue4 as Function0<*>
        composer.endReplaceGroup()
        val mutableState4 = S1.b_2.i0(objArr4, null, ref4, composer, 3072, 6) as MutableIntState
        val objArr5 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue5: Any? = composer.rememberedValue()
        if (rememberedValue5 == K.l_2.a) {
            rememberedValue5 = DefaultValueProvider(12)
            composer.updateRememberedValue(rememberedValue5)
        }
        val ref5 = rememberedValue5 as Function0<*>
        composer.endReplaceGroup()
        val mutableState5 = S1.b_2.i0(objArr5, null, ref5, composer, 3072, 6) as MutableIntState
        val objArr6 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue6: Any? = composer.rememberedValue()
        if (rememberedValue6 == K.l_2.a) {
            rememberedValue6 = DefaultValueProvider(13)
            composer.updateRememberedValue(rememberedValue6)
        }
        val ref6 = rememberedValue6 as Function0<*>
        composer.endReplaceGroup()
        val mutableState6 = S1.b_2.i0(objArr6, null, ref6, composer, 3072, 6) as MutableState<*>
        val objArr7 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue7: Any? = composer.rememberedValue()
        if (rememberedValue7 == K.l_2.a) {
            rememberedValue7 = DefaultValueProvider(14)
            composer.updateRememberedValue(rememberedValue7)
        }
        val ref7 = rememberedValue7 as Function0<*>
        composer.endReplaceGroup()
        val mutableState7 = S1.b_2.i0(objArr7, null, ref7, composer, 3072, 6) as MutableState<*>
        infoCard(
            "\u5b89\u6392\u5de1\u6e38",
            (world.regions[regionIndex] as Region).name + " \u00b7 " + (mutableState.value as String) +
                " \u00b7 \u968f\u884c\u4e0e\u6444\u653f\u5206\u522b\u6307\u5b9a",
            S.w_2.d(
                666957523,
                TourPlanBody(mutableState7, mutableState, mutableState2, mutableState6, mutableState5, world, mutableState3,
                    mutableState4, regionIndex, onAction),
                composer
            ), composer, 390, 0
        )
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = ActionsRestart(regionIndex, world, onAction, changed)
    }
}

/**
 * Shows the family section with four tabs that selectionRow switches through tabState. The when
 * below renders the consort panel, the dynasty card, the naming form, or the roster for any other
 * value, and a rename dialog sits on top while renameTargetState is non-negative.
 */
fun familyPanel(changed: Int, vm: GameViewModel, composer: Composer, onAction: (Command) -> Unit, world: World) {
    composer.startRestartGroup(667685979)
    // Unlike genealogyPanel, vm takes 32/16 here and onAction takes 256/128. This dirty value is
    // also forwarded to consortPanel below.
    val dirty = changed or (if (composer.changedInstance(world)) 4 else 2) or (if (composer.changedInstance(vm)) 32 else 16) or
        (if (composer.changedInstance(onAction)) 256 else 128)
    if ((dirty and 0x93) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val dynasty: Dynasty = world.dynasty
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            rememberedValue = DefaultValueProvider(1)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val tabState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            rememberedValue2 = DefaultValueProvider(2)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref2 = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val namingModeState = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableState<*>
        val rulerName = world.rulerName
        // Unlike the empty arrays used elsewhere, these three states pass their current value
        // (ruler name, era name, dynasty name) as the array. Each reader is rebuilt when world or
        // dynasty is flagged.
        val objArr3 = arrayOf<Any?>(rulerName)
        composer.startReplaceGroup(5004770)
        val zChanged = composer.changedInstance(world)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (zChanged || rememberedValue3 == K.l_2.a) {
            rememberedValue3 = WorldValueReader(world, 3)
            composer.updateRememberedValue(rememberedValue3)
        }
        val ref3 = rememberedValue3 as Function0<*>
        composer.endReplaceGroup()
        val rulerNameState = S1.b_2.i0(objArr3, null, ref3, composer, 0, 6) as MutableState<*>
        val eraName = world.eraName
        val objArr4 = arrayOf<Any?>(eraName)
        composer.startReplaceGroup(5004770)
        val zChanged2 = composer.changedInstance(world)
        var rememberedValue4: Any? = composer.rememberedValue()
        if (zChanged2 || rememberedValue4 == K.l_2.a) {
            rememberedValue4 = WorldValueReader(world, 4)
            composer.updateRememberedValue(rememberedValue4)
        }
        val ref4 = rememberedValue4 as Function0<*>
        composer.endReplaceGroup()
        val eraNameState = S1.b_2.i0(objArr4, null, ref4, composer, 0, 6) as MutableState<*>
        val objArr5 = arrayOf<Any?>(dynasty.name)
        composer.startReplaceGroup(5004770)
        val zChanged3 = composer.changedInstance(dynasty)
        var rememberedValue5: Any? = composer.rememberedValue()
        if (zChanged3 || rememberedValue5 == K.l_2.a) {
            rememberedValue5 = FieldReader(0, dynasty)
            composer.updateRememberedValue(rememberedValue5)
        }
        val ref5 = rememberedValue5 as Function0<*>
        composer.endReplaceGroup()
        val dynastyNameState = S1.b_2.i0(objArr5, null, ref5, composer, 0, 6) as MutableState<*>
        val objArr6 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue6: Any? = composer.rememberedValue()
        if (rememberedValue6 == K.l_2.a) {
            rememberedValue6 = DefaultValueProvider(4)
            composer.updateRememberedValue(rememberedValue6)
        }
        val ref6 = rememberedValue6 as Function0<*>
        composer.endReplaceGroup()
        val rosterPageState = S1.b_2.i0(objArr6, null, ref6, composer, 3072, 6) as MutableIntState
        val objArr7 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue7: Any? = composer.rememberedValue()
        if (rememberedValue7 == K.l_2.a) {
            rememberedValue7 = DefaultValueProvider(5)
            composer.updateRememberedValue(rememberedValue7)
        }
        val ref7 = rememberedValue7 as Function0<*>
        composer.endReplaceGroup()
        val namingIndexState = S1.b_2.i0(objArr7, null, ref7, composer, 3072, 6) as MutableIntState
        val objArr8 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue8: Any? = composer.rememberedValue()
        if (rememberedValue8 == K.l_2.a) {
            rememberedValue8 = DefaultValueProvider(6)
            composer.updateRememberedValue(rememberedValue8)
        }
        val ref8 = rememberedValue8 as Function0<*>
        composer.endReplaceGroup()
        val renameTargetState = S1.b_2.i0(objArr8, null, ref8, composer, 3072, 6) as MutableIntState
        val objArr9 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue9: Any? = composer.rememberedValue()
        if (rememberedValue9 == K.l_2.a) {
            rememberedValue9 = DefaultValueProvider(7)
            composer.updateRememberedValue(rememberedValue9)
        }
        val ref9 = rememberedValue9 as Function0<*>
        composer.endReplaceGroup()
        val renameTextState = S1.b_2.i0(objArr9, null, ref9, composer, 3072, 6) as MutableState<*>
        // The when below compares tabState's value against these same literals, so editing a label
        // means editing its match too.
        val tabs = listOf("\u5bb6\u65cf", "\u9009\u5983", "\u547d\u540d", "\u540d\u518c")
        val selectedTab = tabState.value as String
        composer.startReplaceGroup(5004770)
        val zChanged4 = composer.changed(tabState)
        var rememberedValue10: Any? = composer.rememberedValue()
        if (zChanged4 || rememberedValue10 == K.l_2.a) {
            // The setter captures tabState and is rebuilt only when composer.changed flags tabState.
            rememberedValue10 = StateSetter(tabState, 12)
            composer.updateRememberedValue(rememberedValue10)
        }
        val onTabSelect = rememberedValue10 as Function1<String, Unit>
        composer.endReplaceGroup()
        // changed = 6 sets bit 2, so selectionRow does not check items; see the bit notes there.
        selectionRow(tabs, selectedTab, onTabSelect, composer, 6)
        // Any stored value other than the first three literals falls to the roster branch. Each
        // branch opens its own W and closes it with p(false).
        when (tabState.value as String) {
            "\u9009\u5983" -> {
                composer.startReplaceGroup(1696138801)
                // 0x3fe is 1022. It drops the lowest bit and keeps the world, vm and onAction bits
                // computed above.
                consortPanel(dirty and 0x3fe, vm, composer, onAction, world)
                composer.endReplaceGroup()
            }
            "\u5bb6\u65cf" -> {
                composer.startReplaceGroup(1696122555)
                // The subtitle uses rulerName and eraName as read at the top of this call, not the
                // editable states.
                infoCard(
                    "\u5b97\u5ba4\u4e0e\u5bb6\u65cf",
                    "\u541b\u4e3b\uff1a" + rulerName + " \u00b7 \u7eaa\u5143\uff1a" + eraName,
                    S.w_2.d(1466215450, PairContent(6, dynasty, onAction), composer), composer, 390, 0
                )
                composer.endReplaceGroup()
            }
            "\u547d\u540d" -> {
                composer.startReplaceGroup(1696141289)
                infoCard(
                    "\u81ea\u4e3b\u547d\u540d",
                    "\u65e7\u5386\u53f2\u4fdd\u7559\uff0c\u65b0\u7684\u59d3\u540d\u4e0e\u7eaa\u5143\u4ece\u767b\u8bb0\u540e\u751f\u6548",
                    S.w_2.d(
                        -1030417246,
                        NamingBody(namingModeState, rulerNameState, onAction, eraNameState, dynastyNameState, dynasty,
                            namingIndexState, world, renameTargetState, renameTextState),
                        composer
                    ), composer, 438, 0
                )
                composer.endReplaceGroup()
            }
            else -> {
                composer.startReplaceGroup(1696187225)
                infoCard(
                    "\u5bb6\u65cf\u540d\u518c",
                    "\u6bcf\u98753\u540d\uff0c\u4fdd\u7559\u5df2\u6545\u6210\u5458\u8bb0\u5f55",
                    S.w_2.d(-307379485, RosterBody(6, dynasty, rosterPageState, world, vm), composer), composer, 438, 0
                )
                composer.endReplaceGroup()
            }
        }
        // A non-negative target index opens the rename dialog
        if (renameTargetState.intValue >= 0) {
            composer.startReplaceGroup(5004770)
            val zChanged5 = composer.changed(renameTargetState)
            var rememberedValue11: Any? = composer.rememberedValue()
            if (zChanged5 || rememberedValue11 == K.l_2.a) {
                rememberedValue11 = IndexDismisser(renameTargetState, 8)
                composer.updateRememberedValue(rememberedValue11)
            }
            val onDismiss = rememberedValue11 as Function0<*>
            composer.endReplaceGroup()
            // The confirm slot gets onAction together with the target and text states, and
            // StateTextContent with selector 7 shows renameTextState.
            H.a1_2.a(onDismiss, S.w_2.d(-1115182994, ConfirmButton(onAction, renameTargetState, renameTextState), composer), null,
                S.w_2.d(1129375404, IndexContent(4, renameTargetState), composer), ScreenLambdas.memberDialogPart,
                S.w_2.d(201245705, StateTextContent(renameTextState, 7), composer),
                null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772592, 16276)
        }
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // ViewModelPanelRestart is built here with changed and selector 8 first, while
        // genealogyPanel uses a four-argument form.
        endRestartGroup.d = ViewModelPanelRestart(changed, 8, vm, onAction, world)
    }
}

/**
 * Wraps content in an infoCard with no subtitle. PairContent(7, ...) receives a cached Boolean
 * holder seeded with the starting expanded value.
 */
fun sectionCard(title: String, expanded: Boolean, content: S.q_2, composer: Composer, changed: Int, defaults: Int) {
    var initiallyExpanded = expanded
    composer.startRestartGroup(-1586449358)
    var dirty = if ((changed and 6) == 0) (if (composer.changed(title)) 4 else 2) or changed else changed
    // Bit 2 of defaults means expanded was omitted. dirty then gets 0x30, and the flag is forced
    // to false below.
    val expandedDefault = defaults and 2
    if (expandedDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(initiallyExpanded)) 32 else 16)
    }
    if ((dirty and 0x93) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (expandedDefault != 0) {
            initiallyExpanded = false
        }
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(5004770)
        // True only when expanded's flag is exactly 32. A default, or a caller that supplies 0x30,
        // yields 48 and leaves the rebuild to the marker test; caseFileCard's 432 is such a case.
        val expandedChanged = (dirty and 0x70) == 32
        var rememberedValue: Any? = composer.rememberedValue()
        if (expandedChanged || rememberedValue == K.l_2.a) {
            rememberedValue = BooleanInitializer(initiallyExpanded)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref2 = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val mutableState = S1.b_2.i0(objArr, null, ref2, composer, 0, 6) as MutableState<*>
        // (dirty and 0xe) forwards the title bits. 0x180 sets both content bits, so infoCard skips
        // its own content check, and defaults 2 makes infoCard's subtitle null.
        infoCard(title, null, S.w_2.d(1989352633, PairContent(7, mutableState, content), composer), composer,
            (dirty and 0xe) or 0x180, 2)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // The restart keeps initiallyExpanded after the default was applied, along with the
        // original defaults.
        endRestartGroup.d = SectionCardRestart(title, initiallyExpanded, content, changed, defaults)
    }
}

/**
 * Shows the current tour, if there is one. The title joins a fixed prefix with the region name,
 * and the subtitle gives the tour title, an identity label and the companion's name.
 */
fun statusCard(world: World, onAction: (Command) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(20159541)
    // This is the usual bypass test inverted: the body runs unless all flags are low and
    // composer.skipping is true.
    if ((((if (composer.changedInstance(world)) 4 else 2) or changed or (if (composer.changedInstance(onAction)) 32 else 16)) and 0x13) != 18 || !composer.skipping) {
        val tour: Tour? = world.tour
        // With no tour nothing is drawn, but a restart with selector 8 is still stored before
        // returning; the normal end uses 9.
        if (tour == null) {
            val endRestartGroup = composer.endRestartGroup()
            if (endRestartGroup != null) {
                endRestartGroup.d = WorldPanelRestart(world, onAction, changed, 8)
            }
            return
        }
        // tour.regionIndex must index world.regions, or this lookup throws.
        val title = Texts.concat("\u884c\u5728 \u00b7 ", (world.regions[tour.regionIndex] as Region).name)
        // A revealed tour shows a fixed label; otherwise a fixed prefix is followed by
        // tour.disguise.
        val identity = if (tour.revealed) "\u8eab\u4efd\u5df2\u9a8c\u660e" else "\u4f2a\u88c5" + tour.disguise
        // A linear search for the first person whose id equals tour.companionId. With no match, or
        // an empty people list, next stays null.
        val iterator = world.people.iterator()
        var next: Any? = null
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            if ((candidate as Person).id == tour.companionId) {
                next = candidate
                break
            }
        }
        // The template receives person?.name, so a missing companion puts null into that slot
        // instead of throwing.
        val person = next as Person?
        infoCard(title, "${tour.title} \u00b7 $identity \u00b7 \u968f\u884c ${person?.name}",
            S.w_2.d(-2053291506, TripleContent(tour, world, onAction, 8), composer), composer, 384, 0)
    } else {
        composer.skipToGroupEnd()
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = WorldPanelRestart(world, onAction, changed, 9)
    }
}

/**
 * Draws a 100f canvas through EmblemDrawer, with the scheme's a color as fill and its f color as
 * stroke. The drawer is rebuilt when composer.changed flags either color.
 */
fun emblem(changed: Int, composer: Composer) {
    composer.startRestartGroup(-1288554340)
    // There are no argument bits. With changed = 0, as introScreen passes, the body is bypassed
    // whenever composer.skipping is true.
    if (changed == 0 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val colorScheme = H.U_2.a
        val strokeColor = (composer.consume(colorScheme) as ColorScheme).f
        val fillColor = (composer.consume(colorScheme) as ColorScheme).a
        val modifier = androidx.compose.foundation.layout.c_2.d(androidx.compose.foundation.layout.c_2.a, 100f)
        composer.startReplaceGroup(-1633490746)
        val zChanged = composer.changed(fillColor) or composer.changed(strokeColor)
        var rememberedValue: Any? = composer.rememberedValue()
        if (zChanged || rememberedValue == K.l_2.a) {
            rememberedValue = EmblemDrawer(fillColor, strokeColor)
            composer.updateRememberedValue(rememberedValue)
        }
        val onDraw = rememberedValue as Function1<Any?, Unit>
        composer.endReplaceGroup()
        c.e_2.b(modifier, onDraw, composer, 6)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = EmblemRestart(changed)
    }
}

/**
 * Shows a dialog backed by twelve local states. ChoiceFormBody in the confirm slot receives
 * onConfirm and the states, DismissButton wraps onDismiss, and a second ChoiceFormBody without
 * onConfirm fills a later slot.
 */
fun choicePanel(
    onDismiss: Function0<Unit>,
    onConfirm: Function11<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
    composer: Composer,
    changed: Int
) {
    composer.startRestartGroup(1180824934)
    // onDismiss gets 4/2 and onConfirm gets 32/16. (dirty and 0xe) later forwards onDismiss's bits
    // to the dialog.
    val dirty = changed or (if (composer.changedInstance(onDismiss)) 4 else 2) or (if (composer.changedInstance(onConfirm)) 32 else 16)
    if ((dirty and 0x13) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            rememberedValue = DefaultValueProvider(15)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        // mutableState comes from DefaultValueProvider 15, mutableState2 to mutableState10 from
        // InitialValueFactory 10 to 18, and mutableState11 and mutableState12 from
        // DefaultValueProvider 16 and 17.
        val mutableState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            rememberedValue2 = InitialValueFactory(10)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref2 = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val mutableState2 = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableState<*>
        val objArr3 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (rememberedValue3 == K.l_2.a) {
            rememberedValue3 = InitialValueFactory(11)
            composer.updateRememberedValue(rememberedValue3)
        }
        val ref3 = rememberedValue3 as Function0<*>
        composer.endReplaceGroup()
        val mutableState3 = S1.b_2.i0(objArr3, null, ref3, composer, 3072, 6) as MutableState<*>
        val objArr4 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue4: Any? = composer.rememberedValue()
        if (rememberedValue4 == K.l_2.a) {
            rememberedValue4 = InitialValueFactory(12)
            composer.updateRememberedValue(rememberedValue4)
        }
        val ref4 = rememberedValue4 as Function0<*>
        composer.endReplaceGroup()
        val mutableState4 = S1.b_2.i0(objArr4, null, ref4, composer, 3072, 6) as MutableState<*>
        val objArr5 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue5: Any? = composer.rememberedValue()
        if (rememberedValue5 == K.l_2.a) {
            rememberedValue5 = InitialValueFactory(13)
            composer.updateRememberedValue(rememberedValue5)
        }
        val ref5 = rememberedValue5 as Function0<*>
        composer.endReplaceGroup()
        val mutableState5 = S1.b_2.i0(objArr5, null, ref5, composer, 3072, 6) as MutableState<*>
        val objArr6 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue6: Any? = composer.rememberedValue()
        if (rememberedValue6 == K.l_2.a) {
            rememberedValue6 = InitialValueFactory(14)
            composer.updateRememberedValue(rememberedValue6)
        }
        val ref6 = rememberedValue6 as Function0<*>
        composer.endReplaceGroup()
        val mutableState6 = S1.b_2.i0(objArr6, null, ref6, composer, 3072, 6) as MutableState<*>
        val objArr7 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue7: Any? = composer.rememberedValue()
        if (rememberedValue7 == K.l_2.a) {
            rememberedValue7 = InitialValueFactory(15)
            composer.updateRememberedValue(rememberedValue7)
        }
        val ref7 = rememberedValue7 as Function0<*>
        composer.endReplaceGroup()
        val mutableState7 = S1.b_2.i0(objArr7, null, ref7, composer, 3072, 6) as MutableState<*>
        val objArr8 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue8: Any? = composer.rememberedValue()
        if (rememberedValue8 == K.l_2.a) {
            rememberedValue8 = InitialValueFactory(16)
            composer.updateRememberedValue(rememberedValue8)
        }
        val ref8 = rememberedValue8 as Function0<*>
        composer.endReplaceGroup()
        val mutableState8 = S1.b_2.i0(objArr8, null, ref8, composer, 3072, 6) as MutableState<*>
        val objArr9 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue9: Any? = composer.rememberedValue()
        if (rememberedValue9 == K.l_2.a) {
            rememberedValue9 = InitialValueFactory(17)
            composer.updateRememberedValue(rememberedValue9)
        }
        val ref9 = rememberedValue9 as Function0<*>
        composer.endReplaceGroup()
        val mutableState9 = S1.b_2.i0(objArr9, null, ref9, composer, 3072, 6) as MutableState<*>
        val objArr10 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue10: Any? = composer.rememberedValue()
        if (rememberedValue10 == K.l_2.a) {
            rememberedValue10 = InitialValueFactory(18)
            composer.updateRememberedValue(rememberedValue10)
        }
        val ref10 = rememberedValue10 as Function0<*>
        composer.endReplaceGroup()
        val mutableState10 = S1.b_2.i0(objArr10, null, ref10, composer, 3072, 6) as MutableState<*>
        val objArr11 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue11: Any? = composer.rememberedValue()
        if (rememberedValue11 == K.l_2.a) {
            rememberedValue11 = DefaultValueProvider(16)
            composer.updateRememberedValue(rememberedValue11)
        }
        val ref11 = rememberedValue11 as Function0<*>
        composer.endReplaceGroup()
        val mutableState11 = S1.b_2.i0(objArr11, null, ref11, composer, 3072, 6) as MutableState<*>
        val objArr12 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue12: Any? = composer.rememberedValue()
        if (rememberedValue12 == K.l_2.a) {
            rememberedValue12 = DefaultValueProvider(17)
            composer.updateRememberedValue(rememberedValue12)
        }
        val ref12 = rememberedValue12 as Function0<*>
        composer.endReplaceGroup()
        val mutableState12 = S1.b_2.i0(objArr12, null, ref12, composer, 3072, 6) as MutableState<*>
        H.a1_2.a(
            onDismiss,
            S.w_2.d(
                -1196597330,
                ChoiceFormBody(onConfirm, mutableState3, mutableState4, mutableState6, mutableState8, mutableState11,
                    mutableState5, mutableState9, mutableState10, mutableState7, mutableState, mutableState2),
                composer
            ),
            null,
            S.w_2.d(1791227568, DismissButton(onDismiss, 0), composer),
            ScreenLambdas.choiceDialogPart,
            S.w_2.d(
                1977997619,
                ChoiceFormBody(mutableState3, mutableState4, mutableState5, mutableState7, mutableState6, mutableState12,
                    mutableState8, mutableState9, mutableState10, mutableState11, mutableState, mutableState2),
                composer
            ),
            null, 0L, 0L, 0L, 0L, 0.0f, null, composer, (dirty and 0xe) or 0x1b0c30, 16276
        )
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = TwoArgRestart(changed, 0, onDismiss, onConfirm)
    }
}

/**
 * Emits one layout node with 14f spacing between children and 18f padding around a full-size base
 * modified by c.e_2.y, then invokes content inside it.
 */
fun verticalSection(content: S.q_2, composer: Composer, changed: Int) {
    composer.startRestartGroup(626010445)
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val modifier = androidx.compose.foundation.layout.b_2.g(
            c.e_2.y(androidx.compose.foundation.layout.c_2.b, c.e_2.q(composer)), 18f
        )
        val columnMeasurePolicy = s.q_2.a(s.j_2.g(14f), composer, 6)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = W.a_2.c(composer, modifier)
        val constructor = u0.k_2.b
        // When composer.inserting is true, composer.createNode receives the constructor u0.k_2.b; otherwise
        // composer.useNode is called. The three K.b_2.p calls then set the measure policy, the local
        // map and the modifier, using u0.k_2 f, e and d.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        K.b_2.p(composer, columnMeasurePolicy, u0.k_2.f)
        K.b_2.p(composer, localMap, u0.k_2.e)
        val setCompositeKeyHash = u0.k_2.g
        // The hash setter runs when composer.inserting is true or when composer.rememberedValue() differs from the
        // current compositeKeyHash.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            kotlin.text.g_2.m(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        K.b_2.p(composer, materializedModifier, u0.k_2.d)
        // content receives the column scope and flag 54. composer.endNode() pairs with the composer.startReusableNode call
        // above, so nothing may return between them.
        content.invoke(s.columnScope, composer, 54)
        composer.endNode()
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = SingleArgRestart(changed, 1, content)
    }
}

/**
 * Shows a card with an 18f corner shape and the scheme's p color. Its TripleContent body gets the
 * title, the possibly null subtitle and content.
 */
fun infoCard(title: String, subtitle: String?, content: S.q_2, composer: Composer, changed: Int, defaults: Int) {
    var subtitleText = subtitle
    composer.startRestartGroup(-1006529914)
    var dirty = if ((changed and 6) == 0) (if (composer.changed(title)) 4 else 2) or changed else changed
    // Bit 2 of defaults marks subtitle as omitted. dirty then gets 0x30, and subtitleText becomes
    // null.
    val subtitleDefault = defaults and 2
    if (subtitleDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(subtitleText)) 32 else 16)
    }
    // content is only checked when changed carries neither 128 nor 256. Every caller here passes
    // 384, 390, 438 or 0x180 with title bits, so that check is skipped. For example, 438 also sets
    // 48, which skips the subtitle check.
    if (((if ((changed and 0x180) == 0) dirty or (if (composer.changedInstance(content)) 256 else 128) else dirty) and 0x93) == 146 &&
        composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        if (subtitleDefault != 0) {
            subtitleText = null
        }
        H.a1_2.c(androidx.compose.foundation.layout.c_2.a, y.f_2.a(18f), H.a1_2.i((composer.consume(H.U_2.a) as ColorScheme).p, composer),
            null, null, S.w_2.d(-986787464, TripleContent(title, subtitleText, content, 9), composer), composer, 196614, 24)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = InfoCardRestart(title, subtitleText, content, changed, defaults)
    }
}

/**
 * Lays out a row with the label at width 74f, a progress bar weighted 1.0 that fills the remaining
 * width at height 5f, and the value text at width 38f.
 */
fun progressRow(label: String, value: Int, composer: Composer, changed: Int) {
    composer.startRestartGroup(441965766)
    // label is only checked if changed lacks bits 2 and 4. value is tested with composer.changed on
    // every call.
    val dirty = (if ((changed and 6) == 0) changed or (if (composer.changed(label)) 4 else 2) else changed) or
        (if (composer.changed(value)) 32 else 16)
    if ((dirty and 0x13) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val verticalAlignment = W.c_2.k
        val modifier = W.m_2.a
        val rowMeasurePolicy = s.i0.a(s.j_2.a, verticalAlignment, composer, 48)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = W.a_2.c(composer, modifier)
        val constructor = u0.k_2.b
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        K.b_2.p(composer, rowMeasurePolicy, u0.k_2.f)
        K.b_2.p(composer, localMap, u0.k_2.e)
        val setCompositeKeyHash = u0.k_2.g
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            kotlin.text.g_2.m(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        K.b_2.p(composer, materializedModifier, u0.k_2.d)
        val labelModifier = androidx.compose.foundation.layout.c_2.m(74f)
        val typography = H.t2.a
        H.l2.b(label, labelModifier, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, (composer.consume(typography) as Typography).k, composer,
            (dirty and 0xe) or 0x30, 0, 65532)
        composer.startReplaceGroup(5004770)
        // ProgressSupplier holds value and is rebuilt when value's flag is exactly 32.
        val valueChanged = (dirty and 0x70) == 32
        var rememberedValue: Any? = composer.rememberedValue()
        if (valueChanged || rememberedValue == K.l_2.a) {
            rememberedValue = ProgressSupplier(value, 1)
            composer.updateRememberedValue(rememberedValue)
        }
        val progress = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        if (!(1.0f > 0.0)) {
            t.a_2.a("invalid weight; must be greater than zero")
        }
        H.Y0_2.b(
            progress,
            androidx.compose.foundation.layout.c_2.d(LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true), 5f),
            (composer.consume(H.U_2.a) as ColorScheme).f, 0L, 0, 0.0f, null, composer, 0, 120
        )
        H.l2.b(kotlin.text.g_2.h(value, " "), androidx.compose.foundation.layout.c_2.m(38f), 0L, 0L, null, null, 0L, 0L, 0, false,
            0, 0, (composer.consume(typography) as Typography).n, composer, 48, 0, 65532)
        composer.endNode()
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = ProgressRowRestart(label, value, changed)
    }
}

/**
 * Builds two local states from InitialValueFactory 28 and 29 and passes them, with world, state,
 * vm and both callbacks, to ColumnBody inside a verticalSection.
 */
fun contentPanel(
    world: World,
    state: UiState,
    vm: GameViewModel,
    onAction: (String) -> Unit,
    onNavigate: (Command) -> Unit,
    composer: Composer,
    changed: Int
) {
    composer.startRestartGroup(551045102)
    // The five arguments take 4/2, 32/16, 256/128, 2048/1024 and 16384/8192. 0x2493 is 9363, and
    // the target 9362 is 2 + 16 + 128 + 1024 + 8192.
    if (((changed or (if (composer.changedInstance(world)) 4 else 2) or (if (composer.changedInstance(state)) 32 else 16) or
            (if (composer.changedInstance(vm)) 256 else 128) or (if (composer.changedInstance(onAction)) 2048 else 1024) or
            (if (composer.changedInstance(onNavigate)) 16384 else 8192)) and 0x2493) == 9362 && composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            rememberedValue = InitialValueFactory(28)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val mutableState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            rememberedValue2 = InitialValueFactory(29)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref2 = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val mutableState2 = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableState<*>
        verticalSection(
            S.w_2.d(-1303754598, ColumnBody(world, onAction, mutableState2, vm, state, mutableState, onNavigate), composer),
            composer, 6
        )
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // ContentPanelRestart carries selector 2 with all five arguments and the original changed.
        endRestartGroup.d = ContentPanelRestart(world, state, vm, onAction, onNavigate, changed, 2)
    }
}

/**
 * Stacks, in a column padded 28f: the emblem, a 24f spacer, a headline, a 16f spacer, body text in
 * the scheme's s color, another 24f spacer and a full-width start button that calls onStart.
 */
fun introScreen(onStart: Function0<Unit>, composer: Composer, changed: Int) {
    composer.startRestartGroup(-491681264)
    val dirty = changed or (if (composer.changedInstance(onStart)) 4 else 2)
    if ((dirty and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val modifier = W.m_2.a
        val paddedModifier = androidx.compose.foundation.layout.b_2.g(androidx.compose.foundation.layout.c_2.b, 28f)
        val columnMeasurePolicy = s.q_2.a(s.j_2.d, composer, 6)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = W.a_2.c(composer, paddedModifier)
        val constructor = u0.k_2.b
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        K.b_2.p(composer, columnMeasurePolicy, u0.k_2.f)
        K.b_2.p(composer, localMap, u0.k_2.e)
        val setCompositeKeyHash = u0.k_2.g
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            kotlin.text.g_2.m(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        K.b_2.p(composer, materializedModifier, u0.k_2.d)
        // Passing 0 gives emblem no flags to compare, so its body can be bypassed whenever
        // composer.skipping is true.
        emblem(0, composer)
        val spacing = 24f
        s.c_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))
        val headlineStyle = (composer.consume(H.t2.a) as Typography).d
        H.l2.b("\u4e00\u7eb8\u8bcf\u4ee4\uff0c\n\u5c71\u6cb3\u81ea\u6b64\u4e0d\u540c\u3002", null, 0L, 0L, null,
            J0.p_2.c, 0L, 0L, 0, false, 0, 0, headlineStyle, composer, 6, 0, 65470)
        s.c_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, 16f))
        H.l2.b(
            "\u53e4\u4ee3\u738b\u671d\u6216\u5de5\u4e1a\u521d\u5174\uff0c\u7531\u4f60\u9009\u62e9\u3002\u7ecf\u8425\u8d22\u653f\u3001\u503e\u542c\u4f17\u751f\uff0c\u6216\u6362\u4e00\u8eab\u884c\u88c5\uff0c\u4eb2\u8d74\u6f84\u6c5f\u67e5\u8bbf\u3002\n\n\u65e0\u9700\u8054\u7f51\u6216\u6a21\u578b\uff0c\u6bcf\u4e00\u6b65\u90fd\u6709\u89c4\u5219\uff0c\u6bcf\u4e2a\u51b3\u5b9a\u90fd\u4f1a\u7559\u4e0b\u8bb0\u5f55\u3002",
            null, (composer.consume(H.U_2.a) as ColorScheme).s, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066
        )
        s.c_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))
        // (dirty and 0xe) forwards onStart's flag bits to the button.
        H.a1_2.b(onStart, androidx.compose.foundation.layout.c_2.a, false, null, null, null, null, null,
            ScreenLambdas.startButtonContent, composer, (dirty and 0xe) or 0x30000030, 508)
        composer.endNode()
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = SingleArgRestart(changed, 0, onStart)
    }
}

/**
 * Holds a Boolean dialog flag and three more states. While the flag is true, a dialog with
 * DialogBody is shown, and the column body always follows it.
 */
fun chapterPanel(world: World, index: Int, vm: GameViewModel, onAction: (Command) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(-1798898177)
    // 0x493 is 1171. The target 1170 = 2 + 16 + 128 + 1024 needs world, index, vm and onAction all
    // at their low values.
    if (((changed or (if (composer.changedInstance(world)) 4 else 2) or (if (composer.changed(index)) 32 else 16) or
            (if (composer.changedInstance(vm)) 256 else 128) or (if (composer.changedInstance(onAction)) 2048 else 1024)) and 0x493) == 1170 &&
        composer.skipping
    ) {
        composer.skipToGroupEnd()
    } else {
        val objArr = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue: Any? = composer.rememberedValue()
        if (rememberedValue == K.l_2.a) {
            rememberedValue = InitialValueFactory(20)
            composer.updateRememberedValue(rememberedValue)
        }
        val ref = rememberedValue as Function0<*>
        composer.endReplaceGroup()
        val mutableState = S1.b_2.i0(objArr, null, ref, composer, 3072, 6) as MutableState<*>
        val objArr2 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue2: Any? = composer.rememberedValue()
        if (rememberedValue2 == K.l_2.a) {
            rememberedValue2 = InitialValueFactory(21)
            composer.updateRememberedValue(rememberedValue2)
        }
        val ref2 = rememberedValue2 as Function0<*>
        composer.endReplaceGroup()
        val mutableState2 = S1.b_2.i0(objArr2, null, ref2, composer, 3072, 6) as MutableIntState
        val objArr3 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue3: Any? = composer.rememberedValue()
        if (rememberedValue3 == K.l_2.a) {
            rememberedValue3 = InitialValueFactory(22)
            composer.updateRememberedValue(rememberedValue3)
        }
        val ref3 = rememberedValue3 as Function0<*>
        composer.endReplaceGroup()
        val mutableState3 = S1.b_2.i0(objArr3, null, ref3, composer, 3072, 6) as MutableIntState
        val objArr4 = arrayOfNulls<Any>(0)
        composer.startReplaceGroup(1849434622)
        var rememberedValue4: Any? = composer.rememberedValue()
        if (rememberedValue4 == K.l_2.a) {
            rememberedValue4 = InitialValueFactory(23)
            composer.updateRememberedValue(rememberedValue4)
        }
        val ref4 = rememberedValue4 as Function0<*>
        composer.endReplaceGroup()
        val mutableState4 = S1.b_2.i0(objArr4, null, ref4, composer, 3072, 6) as MutableState<*>
        // This W is closed by the p(false) after the if, so the pair encloses the dialog whether
        // or not it is shown.
        composer.startReplaceGroup(2130682657)
        // The cast requires InitialValueFactory(20) to yield a Boolean; any other value throws
        // here.
        if (mutableState.value as Boolean) {
            composer.startReplaceGroup(5004770)
            val zChanged = composer.changed(mutableState)
            var rememberedValue5: Any? = composer.rememberedValue()
            if (zChanged || rememberedValue5 == K.l_2.a) {
                // Rebuilt when mutableState is flagged, and passed as the first argument of
                // S1.b_2.G.
                rememberedValue5 = StateDismisser(mutableState, 23)
                composer.updateRememberedValue(rememberedValue5)
            }
            val ref5 = rememberedValue5 as Function0<*>
            composer.endReplaceGroup()
            S1.b_2.G(
                ref5, DialogProperties(),
                S.w_2.d(1724505265, DialogBody(world, index, mutableState, onAction, mutableState2, mutableState3, mutableState4, 1),
                    composer),
                composer, 432
            )
        }
        composer.endReplaceGroup()
        // ColumnBody gets the same flag state that gates the dialog, so both read one value.
        verticalSection(
            S.w_2.d(1836426667, ColumnBody(mutableState, world, mutableState3, mutableState2, mutableState4, vm, onAction), composer),
            composer, 6
        )
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.d = PanelRestart(index, changed, vm, onAction, world)
    }
}

/**
 * Reads the whole stream into memory and decodes it as UTF-8, throwing IllegalArgumentException
 * once the total would pass the cap. The stream is not closed here, so the caller owns it.
 */
@Throws(UnsupportedEncodingException::class)
fun readStreamToString(stream: InputStream): String {
    val output = ByteArrayOutputStream()
    // Chunks of 32768 bytes; 256 full chunks reach the cap exactly.
    val buffer = ByteArray(32768)
    // Read in chunks, refusing input larger than 8 MB
    while (true) {
        val read = stream.read(buffer)
        // A negative count marks the end of the stream, and an empty stream ends on the first
        // read.
        if (read < 0) {
            break
        }
        // The check runs before writing, so exactly 8388608 bytes are accepted and one byte more
        // throws. For example, 8380000 bytes buffered plus a 32768-byte read gives 8412768, which
        // throws before that chunk is written.
        if (output.size() + read > 8388608) {
            throw IllegalArgumentException("\u6587\u4ef6\u8d85\u8fc78MB")
        }
        output.write(buffer, 0, read)
    }
    // String decoding replaces malformed UTF-8 sequences instead of raising, and an empty stream
    // yields an empty string.
    return output.toString("UTF-8")
}

/**
 * The delegated-property key and the composition local that decompiled callers (StateResetAction,
 * CounterAdjustAction, DefaultValueProvider2, AdjustCounterAction) read and drop.
 */
@JvmField
val stateKey: compose.StateKey = compose.StateKey("stateKey")

@JvmField
val localState: androidx.compose.runtime.ProvidableCompositionLocal<Any?> = LocalPrimaryValue
