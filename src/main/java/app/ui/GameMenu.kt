/*
 * Maps the selected tab index to its tab composable, wiring each one to the shared view model and
 * hoisted state, and persists theme and text-scale changes to SharedPreferences.
 */
package app.ui

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chronicle.model.World
import app.chronicle.model.Preview

/** Content of the selected game menu tab. */
@Composable
fun MenuTabContent(
    world: World,
    vm: GameViewModel,
    menu: MutableState<MenuState>,
    lastActionAt: MutableLongState,
    status: MutableState<Preview?>,
    showHelp: MutableState<Boolean>,
    fontSize: MutableIntState,
    prefs: SharedPreferences,
    textScale: MutableFloatState,
    tab: MutableIntState,
) {
    // Binds menu, lastActionAt and status, so tabs only supply the action string to the view
    // model.
    fun perform(action: String) {
        vm.perform(action, menu, lastActionAt, status)
    }

    // A panel's command is checked and previewed (publishEvent), its confirmation issues it.
    val preview = AskReference(vm, H.unchecked(menu), lastActionAt, H.unchecked(status))

    when (tab.intValue) {
        // Besides actions, the overview tab's extra callback previews a command (publishEvent: the
        // preview goes into status, the revision it was checked on into lastActionAt).
        0 -> OverviewTab(world, menu.value, vm, ::perform, AskFunctionRef(vm, menu, lastActionAt, status))
        1 -> ActionsTab(world, vm, preview)
        // Any index other than 0, 1 or 2 falls through to the settings tab.
        2 -> PeopleTab(world, menu.value.page, vm, preview)
        else -> SettingsTab(
            menu.value,
            vm,
            { showHelp.value = !showHelp.value },
            fontSize.intValue,
            { size ->
                fontSize.intValue = size
                // State is updated first so the UI recomposes at once, and apply then saves the
                // value under "theme" without blocking; text scale follows the same pattern.
                prefs.edit().putInt("theme", size).apply()
            },
            textScale.floatValue,
            { scale ->
                textScale.floatValue = scale
                prefs.edit().putFloat("scale", scale).apply()
            },
        )
    }
}
